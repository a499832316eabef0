/*
 * Reverse geocodes a latitude/longitude pair off the UI thread by sending it, with the saved
 * username, token and device id, to the geocode server, and turns the JSON reply into a localized
 * "exactly on" or "near" address line. On the UI thread the line is written into the given
 * TextView; when a marker was given, the line is also cached under the marker's id and the
 * marker's info window is opened. Creating the task while the "Vehicles" fragment is current
 * stamps that fragment's last geocode time. The class also holds helpers for distance, compass
 * direction text and a plain HTTP GET download, and the task uses the download helper.
 */
package com.taltalor;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * execute must be given exactly two Doubles, latitude then longitude; any other count skips the
 * request and yields the unable-to-get-location text.
 */
public class Geo_Location extends AsyncTask<Double, Integer, String> {
	private Activity a = null;
	private TextView tv = null;
	private Marker M = null;
	public static String Types = "accounting|airport|amusement_park|aquarium|art_gallery|atm|bakery|bank|bar|beauty_salon|bicycle_store|book_store|bowling_alley|bus_station|cafe|campground|car_dealer|car_rental|car_repair|car_wash|casino|cemetery|church|city_hall|clothing_store|convenience_store|courthouse|dentist|department_store|doctor|electrician|electronics_store|embassy|establishment|finance|fire_station|florist|food|funeral_home|furniture_store|gas_station|general_contractor|grocery_or_supermarket|gym|hair_care|hardware_store|health|hindu_temple|home_goods_store|hospital|insurance_agency|jewelry_store|laundry|lawyer|library|liquor_store|local_government_office|locksmith|lodging|meal_delivery|meal_takeaway|mosque|movie_rental|movie_theater|moving_company|museum|night_club|painter|park|parking|pet_store|pharmacy|physiotherapist|place_of_worship|plumber|police|post_office|real_estate_agency|restaurant|roofing_contractor|rv_park|school|shoe_store|shopping_mall|spa|stadium|storage|store|subway_station|synagogue|taxi_stand|train_station|travel_agency|university|veterinary_care|zoo";
	private static int Min_Distance_Gap = 5;
	private static int Min_Distance_City = 1000;
	
	/**
	 * The activity is required for string resources in both phases; tv and M may be null, which
	 * only limits what onPostExecute updates.
	 */
	public Geo_Location(Activity a, TextView tv, Marker M) {
		this.a = a;
		this.tv = tv;
		this.M = M;
		
		// Pages.Current_Fragment must be non-null here, since equals is called on it.
		if(Pages.Current_Fragment.equals("Vehicles")) {
		 Pages.Fragment_Vehicles.Last_Geo_Location_Time = System.currentTimeMillis();
		}
	}
	@Override
	protected String doInBackground(Double... params) {
	// Found_Place stays 0 unless a recognised Type with a non-empty Address is parsed, and 0
	// triggers the fallback text at the end.
	String Return = ""; int Found_Place = 0;
		if(params.length == 2){
			Double Lat = params[0]; Double Long = params[1];
			
			 try {
			 // Username, latitude and longitude are URL-encoded, but the token and device id are
			 // appended as they are, so they must already be URL-safe.
			 String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
			 String Lat_Enc = URLEncoder.encode(Lat.toString(), "utf-8");
			 String Long_Enc = URLEncoder.encode(Long.toString(), "utf-8");			 
			 	 String URL = Pages.Geocode_Server+"?reverse_geocode=1&lat="+Lat_Enc+"&lon="+Long_Enc+"&Login_By_Token=1&Username="+Username_Enc+"&Token="+Singleton.Saved_Token+"&Device_Id="+Singleton.Device_Id;
				 String Fetched_URL = Download_URL(URL);
				 // Download_URL returns an empty string on a non-200 status or any exception, so
				 // empty means the request failed.
				 if(!Fetched_URL.isEmpty()) {					 
					 JSONObject JSON = new JSONObject(Fetched_URL);					 
					 // Error must be present and not equal to 1, and optInt's default of 1 makes a
					 // non-numeric Error count as failure too: {"Error":0} passes, while
					 // {"Error":1} or no Error key does not.
					 if(!JSON.isNull("Error") && !(JSON.optInt("Error", 1) == 1)) {
						 if(!JSON.isNull("Type") && !JSON.isNull("Address")) {
							 String Near_Type = JSON.optString("Type","");
							 String Address = JSON.optString("Address","");
							 
							 if(!Address.isEmpty()) {
								 
								 // Each recognised Type produces "<localized prefix>: <Address>",
								 // and "near" can add a suffix: with a Formatted_Distance and a
								 // Formatted_Direction the result is "<Near>: <Address> <distance>
								 // <direction>".
								 if(Near_Type.equals("exactly")) {
									 Found_Place = 1;
									 Return = a.getResources().getString(R.string.Exactly_On)+": "+Address;
								 }
								 else if(Near_Type.equals("near")) {
									 Found_Place = 1; String Gap = "";
									 if(!JSON.isNull("Extra_Details")) {
										 // getJSONObject throws when Extra_Details is not an
										 // object; Found_Place is already 1 by then, so the task
										 // returns an empty string instead of the fallback text.
										 JSONObject Extra_Details = JSON.getJSONObject("Extra_Details");
										 if(!Extra_Details.isNull("Formatted_Distance")) {
											String Formatted_Distance = Extra_Details.optString("Formatted_Distance","");
											if(!Formatted_Distance.isEmpty()) {
												Gap += " "+Formatted_Distance;
											}										 
										 }
										 if(!Extra_Details.isNull("Formatted_Direction")) {
											 String Formatted_Direction = Extra_Details.optString("Formatted_Direction","");
											 if(!Formatted_Direction.isEmpty()) {
												 Gap += " "+Formatted_Direction;
											 }
										 }
									 }
									 Return = a.getResources().getString(R.string.Near)+": "+Address+Gap;
								 }
								 else if(Near_Type.equals("road")) {
									 Found_Place = 1;
									 Return = a.getResources().getString(R.string.Near)+": "+Address;
								 }	
								 else Log.v("Reverse Geocode", "Unknown Type: "+Near_Type);
							 }
						 }
					 }					
				 }				
			}
			catch(Exception e) {
				// Encoding, network and JSON errors all end up here and are only logged.
				Log.v("Reverse Geocode Exc", e.toString());				
			}
		}
		if(Found_Place == 0) {
			Return = a.getString(R.string.Unable_Get_Location);
		}
	return Return;
	}
	@Override
	protected void onPostExecute(String s) {
	  try {
		if(tv != null) {
		  tv.setText(s);
		  if(M != null) {
			  if(Map_Class.Addresses != null) {
				  Map_Class.Addresses.put(M.getId(), s);
			  }
			  M.showInfoWindow();			 
		  }
	    }
	  }
	  catch(Exception e) {
	    Log.v("Geocode onPos Exc", e.toString());
	  }
	}
	/**
	 * Converts metres to kilometres with two decimals, so 1534.0 gives "1.53 Kms"; String.format
	 * uses the default locale, so the decimal separator may be a comma.
	 */
	public String Format_Distance(double Distance) {
	  String Text = (String.format("%.2f", (Distance/1000)))+" Kms";
	  return Text;
	}
	/**
	 * bearingTo returns degrees in -180..180, and adding 360 before the modulo maps this into
	 * 0..360. Dividing by 45 and rounding picks one of eight sectors. For example, -100 becomes
	 * 260, and 260/45 = 5.78 rounds to 6, which gives "West ←". Angles of 337.5 or more round to
	 * 8, which is why North appears twice.
	 */
	public String Get_Compass(double Lat1, double Long1, double Lat2, double Long2) {
	  String Return = ""; 
	  Location Origin = new Location("Origin");
	  Origin.setLatitude(Lat1);
	  Origin.setLongitude(Long1);
	  
	 Location Destination = new Location("Destination");
	 Destination.setLatitude(Lat2);
	 Destination.setLongitude(Long2);
	 
	 double Bearing = Origin.bearingTo(Destination); 

	 double Angle = (Bearing + 360) % 360;	 
	 
	 String[] Angle_Texts = new String[] {
			 "North ↑",  "North East ↗", "East →", 
			 "South East ↘", "South ↓", "South West ↙",
			 "West ←", "North West ↖", "North ↑",
			
	 };
	 int Angle_Text_A = (int) Math.round(Angle/45);
	 // Because Angle stays below 360, the rounded index is at most 8 and falls within the nine
	 // entries.
	 if(Angle_Texts.length > Angle_Text_A && Angle_Texts[Angle_Text_A] != null) {
		 Return = Angle_Texts[Angle_Text_A];
	 }	 
	 return Return;
	}
	/**
	 * Returns the distance in metres from Location.distanceTo.
	 */
	public double Get_Distance(double Lat1, double Long1, double Lat2, double Long2) {
	
		Location Origin = new Location("Origin");
		Origin.setLatitude(Lat1);
		Origin.setLongitude(Long1);
		
		Location Destination = new Location("Destination");
		Destination.setLatitude(Lat2);
		Destination.setLongitude(Long2);
		
		double Distance = Origin.distanceTo(Destination);
	return Distance;
	}
	/**
	 * Uses 10 s for the connection and 12 s for reads. Lines are joined with no separator, so line
	 * breaks are dropped. The method returns "" on a non-200 status or an error, and may return
	 * partial text if an error occurs mid-read.
	 */
	public static String Download_URL(String URL) {
	 StringBuilder builder = new StringBuilder();
	 try {
		HttpGet httpGet = new HttpGet(URL);
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 12000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			// The user agent carries the device's Android release string.
			String customUserAgent = "Android "+Build.VERSION.RELEASE+" Browser";
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, customUserAgent);
		
	 	HttpResponse response = httpClient.execute(httpGet);
	 	StatusLine statusLine = response.getStatusLine();
		 int statusCode = statusLine.getStatusCode();
		 if (statusCode == 200) {
		   HttpEntity entity = response.getEntity();
			 InputStream content = entity.getContent();
			 BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			 String line;
			 while ((line = reader.readLine()) != null) {
			   builder.append(line);
			 }
			reader.close();
		 }
		 else {
			 Log.v("Unable to Dlod URL", "Non 200 Respsonse");
		 }
	 }
	 catch(Exception e) {
		Log.v("Download URL Exc", e.toString());
	 }
	 return builder.toString();
	}
	
}
