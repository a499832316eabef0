/*
 * Gets a GCM registration id in the background. A saved id is reused only when it was stored for
 * the current app version; otherwise the task registers with GCM, reports the new id to the web
 * server with a GET request, and keeps and saves the id only when the server answers Success 1. On
 * the UI thread, a null or empty result shows a registration error dialog.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Get_Registration_Id extends AsyncTask<Void,Integer,String> {
 private Activity a = null;
 private GoogleCloudMessaging GCM = null;
 
 public Get_Registration_Id(Activity ax, GoogleCloudMessaging GCMx) {
  a = ax; GCM = GCMx;
 }
 @Override
 protected String doInBackground(Void... params) {
 // Id stays null on every failure path, and onPostExecute treats null as an error.
 String Id = null;
 try {	
	 Singleton.Get_Instance(a.getApplicationContext());
	 int App_Version = Pages.App_Version(a);
	 
	 if(Singleton.Saved_Registration_Id != null && !Singleton.Saved_Registration_Id.isEmpty()) {
		 int Saved_App_Version = Singleton.Saved_Reg_Id_App_Version;
		 // A saved id from another app version is ignored: an id saved under version 3 forces a
		 // new registration once the app reports version 4.
		 if(Saved_App_Version == App_Version) {
			 Id = Singleton.Saved_Registration_Id;
		 }
	 }
	 
	 if(Id == null) {
		 Log.v("Get Registration", "Id");
		   // GCM.register is a blocking network call, which is one reason this work runs in
		   // doInBackground.
		   String Id_X = GCM.register(a.getString(R.string.Google_Project_Id));
		  String Id_Enc = URLEncoder.encode(Id_X,"utf-8");
		  String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
		  String Server_URL = a.getString(R.string.Web)+"/Mobile_App/save_reg_id.php?Reg_Id="+ Id_Enc+"&Username="+ Username_Enc+"&Token="+ Singleton.Saved_Token+"&Device_Id="+Singleton.Device_Id;		  
		  String Server_Data = Send_Id_To_Server(Server_URL);
  	     
		  // When the server call fails, Server_Data is "", so the JSONObject constructor throws;
		  // the catch then leaves Id null.
		  JSONObject Result = new JSONObject(Server_Data); 
		   // The id GCM returned is dropped unless the server acknowledges it, so the next run
		   // registers again.
		   if(!Result.isNull("Success") && Result.getInt("Success") == 1) {
			   Id = Id_X;
			   Save_Registration_Id(a.getApplicationContext(), Id, App_Version);
		   }
	 }
	 else Log.v("Dont get", "Registration Id");	 
	
 }
 catch(Exception e) {
    Log.v("Get Reg Id", e.toString());
  }
  return Id;
 }
 @Override
 protected void onPostExecute(String Id) {
	 try {
		 if(Id == null || Id.isEmpty()) {
			 Pages.Error_Dialog(a.getString(R.string.Error_Reg_Title),a.getString(R.string.Error_Reg_Msg), a);
		 }
	 }
	 catch(Exception e) { }
 }
 /**
  * Updates the in-memory Singleton copies and the shared preferences under the same keys; commit
  * writes synchronously, which suits this background thread.
  */
 private void Save_Registration_Id(Context context, String Id, int App_Version) {
	 Singleton.Get_Instance(a.getApplicationContext());
	 Singleton.Saved_Registration_Id = Id;
	 Singleton.Saved_Reg_Id_App_Version = App_Version;
	 Singleton.Shared_Pref_Editor.putString(Singleton.Registration_Id_Key, Id);
	 Singleton.Shared_Pref_Editor.putInt(Singleton.Reg_Id_App_Version_Key, App_Version);
	 Singleton.Shared_Pref_Editor.commit();
 }
 /**
  * Works like a GET download with 10 s connect and 12 s read timeouts and no custom user agent; it
  * returns "" on a non-200 status or any exception.
  */
 public static String Send_Id_To_Server(String URL) {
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
		 Log.v("Send_Id_To_Server", "Non 200 Respsonse");		 
	}
  }
  catch(Exception e) {
	  Log.v("Send_Id_To_Server Exc", e.toString());	  
  }
  return builder.toString();
 }
}
