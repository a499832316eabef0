/*
 * Keeps one shared Google Map and everything this code draws on it: POI markers, the place-search
 * marker, option flags with their circles and polygons, and optional OSM tiles. Callers take the
 * single instance from Get_Instance, call Init with the map fragment and its host fragment, then
 * Get_Map, which wires the place and vehicle search boxes and asks for the map asynchronously.
 * When the map is ready, Get_Map installs the click, camera and info-window handlers; each one
 * dispatches on the type stored for the clicked marker's id in Marker_Ids. Only markers registered
 * there get custom click behaviour or a custom window, and several types pack their window fields
 * into the snippet, joined by Snippet_Sep. Clear_Cache drops the map and every marker reference,
 * so the next Init and Get_Map pair rebuilds everything from scratch.
 */
package com.taltalor;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listeners created in Get_Map are anonymous inner classes that read this object's fields each
 * time they run. Replacing Marker_Ids or Map_Markers, as Clear_Cache does, therefore changes what
 * those listeners see from then on.
 */
public class Map_Class {

	/**
	 * Set by Init; Get_Map calls getMapAsync on it.
	 */
	protected SupportMapFragment Map_Fragment = null;
	/**
	 * Host fragment that supplies the activity for view lookups, resources, toasts and background
	 * tasks. Clear_Cache nulls it, so Init must run again before the next Get_Map.
	 */
	protected Fragment fragment = null;
	/**
	 * Flag icons for option markers, keyed by the three names Make_Option_Markers reads. Get_Map
	 * fills it only while it is empty. Because it is static, one fill serves every later map until
	 * Clear_Cache swaps in an empty map.
	 */
	private static LinkedHashMap<String, BitmapDescriptor> Map_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
	/**
	 * Cache for Get_Arrow_Bitmap, keyed by icon name plus "_" plus status. Clear_Cache does not
	 * reset it, so descriptors outlive the map they were made for.
	 */
	private static LinkedHashMap<String, BitmapDescriptor> Arrow_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
	
	/**
	 * Holds the overlay most recently added by Check_And_Set_OSM_Tiles; Remove_OSM_Tiles acts only
	 * on this one.
	 */
	protected TileOverlay Custom_Tile_Overlay = null;
	
	/**
	 * Null until onMapReady stores it. Get_Map does no setup while it is set, and most drawing
	 * methods here check it first.
	 */
	public GoogleMap Map = null;
	/**
	 * Joins packed fields in marker snippets. getInfoWindow splits on it with String.split, which
	 * reads it as a regular expression, so it must stay free of regex metacharacters.
	 */
	public String Snippet_Sep = "_splitx_";
	
	// This object will save "id: type" of marker for reference
	public LinkedHashMap<String, Map_Marker_Type> Marker_Ids = new LinkedHashMap<String, Map_Marker_Type>();
	
	// These will save pairs of "Item Id: Marker"
	public LinkedHashMap<Integer, Marker> Map_Markers = new LinkedHashMap<Integer, Marker>();
	public LinkedHashMap<Integer, Marker> Map_Circles = new LinkedHashMap<Integer, Marker>();
	/**
	 * The single place-search marker. Make_Search_Marker creates it lazily and moves it on later
	 * calls. It is set back to null whenever the map is cleared, because Map.clear removes the
	 * marker itself.
	 */
	private Marker Search_Marker = null; 
	/**
	 * Markers, circles and polygons from the last Make_Option_Markers call, kept so that the next
	 * call can remove them from the map before drawing the new set.
	 */
	private ArrayList<Marker> Option_Markers = new ArrayList<Marker>();
	private ArrayList<Circle> Option_Circles = new ArrayList<Circle>();
	private ArrayList<Polygon> Option_Polygons = new ArrayList<Polygon>();

	// Address used for marker InfoWindows
	public static LinkedHashMap<String, String> Addresses = new LinkedHashMap<String, String>();
	
	/**
	 * Initialization-on-demand holder. The JVM creates Instance when this nested class is first
	 * loaded, which happens on the first Get_Instance call, and class initialization is
	 * thread-safe without explicit locking.
	 */
	private static class SingletonHelper {
    	private static final Map_Class Instance = new Map_Class();
	}

	public static Map_Class Get_Instance() {
		return SingletonHelper.Instance;
	}
	
	/**
	 * Must be called before Get_Map, and again after Clear_Cache, which nulls both references.
	 */
	public void Init(SupportMapFragment Map_Fragment, Fragment fragment) {
		this.Map_Fragment = Map_Fragment;
		this.fragment = fragment;
	}
	
	/**
	 * Does its setup only once: while Map is set, only the activity lookup runs. On first use it
	 * wires the search boxes, fills the flag icons and requests the map asynchronously. Every map
	 * listener is installed later, in onMapReady, which the Maps SDK calls on the main thread.
	 */
	public void Get_Map() {

		final Activity activity = fragment.getActivity();
		
		try {
			
			if(Map_Fragment == null && fragment == null) {
				Log.v("Map_Class Get_Map", "Map_Fragment or Fragment not Initialized.");
			}

			// This guard makes repeated calls harmless; Clear_Cache sets Map back to null so that
			// a rebuild can happen.
			if(Map == null) {
	            
	            Setup_Place_Search(fragment);
	            Setup_Vehicle_Search(fragment);
	            
	            // Flag bitmaps for option markers
	            if(Map_Bitmaps.isEmpty()) {
	            	// Filled only while the cache is empty; Make_Option_Markers looks up exactly
	            	// these three keys.
	            	Map_Bitmaps.put("allowed_location", BitmapDescriptorFactory.fromResource(R.drawable.flag_allowed));
	            	Map_Bitmaps.put("geofence", BitmapDescriptorFactory.fromResource(R.drawable.flag_geofence));
	            	Map_Bitmaps.put("dangerous_location", BitmapDescriptorFactory.fromResource(R.drawable.flag_dangerous));
	    		}
	            
	            // Reset so that no info window counts as open on the new map.
	            Pages.InfoWindow_Shown = 0;
    
	            // Captured for use inside the callback, where "this" refers to the anonymous
	            // OnMapReadyCallback.
	            final Map_Class mc = this;
	            
	            Map_Fragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(final GoogleMap Map) {
						
						// Runs before the Singleton fields Saved_Map_Type and Shared_Pref are read
						// below.
						Singleton.Get_Instance(activity.getApplicationContext());
						
			            // Stored on the instance before Setup_POI_Markers starts loading POIs, so
			            // the other methods here can draw on this map.
			            mc.Map = Map;
			
			            // Load POI markers
			            mc.Setup_POI_Markers();
			            
			            try {
			            	// A nonzero saved map type is restored by clicking the satellite
			            	// button view. This sends the change through the button's own handler
			            	// instead of setting the map type here.
			            	if(Singleton.Saved_Map_Type != 0) {
					            Pages.Satellite_Button_On = 0; // So that the satellite button will change it
					            View Map_Button_Satellite = activity.findViewById(R.id.Map_Button_Satellite);
					            Map_Button_Satellite.performClick();
			            	}
			            	
			            	// Set tiles for OSM if set in settings and satellite button is off
			            	mc.Check_And_Set_OSM_Tiles(activity);
			            }
			            catch(Exception e2) { Log.v("Set Map Type Exc", e2.toString()); }
			            
			            // Padding mode 4 is used on the Reports screen and 0 elsewhere;
			            // Pages.Default_Map_Padding defines what the modes mean.
			            if(Pages.Current_Fragment.equals("Reports")) {
			            	Pages.Default_Map_Padding(4, activity);
			            }
			            else {
					        Pages.Default_Map_Padding(0, activity);
			            }

						// The map-loaded callback is registered 2 seconds after the map is ready.
						// If registering throws, the error is only logged, and Map_Loaded_Callback
						// then never runs for this map.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
				            		Map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				            			@Override
										public void onMapLoaded() {
				            				mc.Map_Loaded_Callback(fragment);
										}
				            		});
				            	}
				            	catch (Exception e) { 
				            		Log.v("Map_Loaded Callb", e.toString());
				            	}
							}
						}, 2000);
						

			            // The style preference is read again on every camera change, so a change
			            // of style takes effect without registering the listener again.
			            Map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

							@Override
							public void onCameraChange(CameraPosition cameraPosition) {

								String Map_Style = Singleton.Shared_Pref.getString("Settings_Map_Style", activity.getResources().getString(R.string.Settings_Map_Style_Default));
								
								// Limit the zoom to the OSM tiles max zoom while OSM tiles are shown
								if(Map != null && Map_Style.equals("OSM") && Pages.Satellite_Button_On == 0 && cameraPosition.zoom > Pages.OSM_Tiles_Max_Zoom) {
									// Example: with OSM_Tiles_Max_Zoom at 18 and a pinch to 19.5,
									// the camera animates back to 18. The camera change that this
									// animation causes then passes the check.
									Map.animateCamera(CameraUpdateFactory.zoomTo(Pages.OSM_Tiles_Max_Zoom.floatValue()));
								}
							}
			            });
			            
			            // Setup Map Itself Click Listener
			            Map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							// A tap on empty map only clears the open-window flag; the Maps SDK
							// closes any open info window by itself.
							@Override
							public void onMapClick(LatLng latLng) {
								// Reset Vars
								Pages.InfoWindow_Shown = 0;
							}
						});
			                        
			            // Setup Map Marker Click Listener
			            Map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
							// Always returns true, which tells the Maps SDK the click is handled,
							// so its default centering and info-window display never run; each
							// branch below does its own. Return records whether a branch
							// succeeded. It stays false for ids missing from Marker_Ids, for
							// unknown types, for a vehicle whose top-bar view is absent, or on any
							// exception, and an error toast then follows on the Vehicles and
							// Violations screens.
							@SuppressWarnings("deprecation")
							@Override
							public boolean onMarkerClick(Marker M) {
								
								float Current_Zoom;
								boolean Return = false;
								try {
									
									// Read once so that each branch can keep the user's zoom when
									// it is already deeper than the branch's target.
									Current_Zoom = Map.getCameraPosition().zoom;
									
									// The key is Marker.getId, which is registered by whichever
									// code added the marker.
									if(Marker_Ids.containsKey(M.getId())) {
										
										Map_Marker_Type Marker_Type_O = Marker_Ids.get(M.getId());
										
										int Vehicle_Id = Marker_Type_O.Vehicle_Id;
										String Marker_Type = Marker_Type_O.Type;
										
										// Vehicle Main and Vehicle Circle Marker
										if(Marker_Type.equals("Vehicle_Marker") || Marker_Type.equals("Vehicle_Circle_Marker")) {
											Pages.InfoWindow_Shown = 0; // Just make sure no infowindow shown to make it easy on showing clicked v infowindow directly
											// Vehicle_Items_Ids and Vehicle_Items are parallel
											// lists. The vehicle id's index selects the item, and
											// the size check keeps a stale index from throwing.
											int Vehicle_Pos = Pages.Vehicle_Items_Ids.indexOf(Vehicle_Id);
											if(Vehicle_Pos != -1 && Pages.Vehicle_Items.size() > Vehicle_Pos) { 
												final Vehicle_Item Vehicle = Pages.Vehicle_Items.get(Vehicle_Pos);
												Pages.Current_Vehicle_Item = Vehicle;

									  			// The top-bar entry's view id is derived from the
									  			// vehicle id. If the bar has no entry for this
									  			// vehicle, tv is null and nothing below runs.
									  			final int Top_Bar_V_Id = Pages.Make_Id(Pages.Top_Bar_Ids_Prefix, Vehicle_Id);
									  	   
					            				// Click Top Bar Vehicle Data
									  			TextView tv = (TextView) fragment.getActivity().findViewById(Top_Bar_V_Id);
				            				    if(tv != null) {
				            				    	 
				           	         	  	    	// Simulating the click reuses the top bar's own
				           	         	  	    	// selection handling before the details panel is
				           	         	  	    	// filled.
				           	         	  	    	tv.performClick();
					           	         			Return = true;
					           	         		 
					           	         			// Put it in SharedPrefs
													Singleton.Shared_Pref_Editor.putInt(Singleton.Center_Vehicle_Key, Vehicle_Id).commit();
													// The stored preference and the in-memory
													// Center_Vehicle are updated together, so the two do
													// not drift apart.
													Singleton.Center_Vehicle = Vehicle_Id;

					           	         			// Set Vehicle Details Cont
				           	         	  	    	Pages.Fragment_Vehicles.Set_Vehicle_Details(Vehicle, M, fragment);
				           	         	  	     
						            				// Set Map Views for proper display and correct centering of marker
				           	         	  	    	Pages.Default_Map_Padding(1, fragment.getActivity());
				       				            	View Vehicle_Details_Cont = activity.findViewById(R.id.Vehicle_Details_Cont);
				       				        
				       				            	if(Vehicle_Details_Cont != null) {
				       				            		Vehicle_Details_Cont.setVisibility(View.VISIBLE);
														Pages.Fast_Move(Vehicle_Details_Cont, "alpha", Vehicle_Details_Cont.getAlpha(), 1.0f, 300, 0);
				       				            	}
										            	
						            				// Center vehicle after a short delay till the view is rendered
				            						Handler handler = new Handler();
				 						        	handler.postDelayed(new Runnable() {
				 						        		public void run() {
				 						        			try {
										          				Pages.Fragment_Vehicles.Center_Specific_Vehicle(Vehicle, fragment.getActivity());
				 						        			}
				 						        			catch(Exception e) {}
				 						        		}
				 						        	}, 300);
									        	
									        		// The clicked marker may be the vehicle's circle
									        		// marker, so the info window is opened on the main
									        		// marker stored in Map_Markers under the vehicle id.
									        		if(Map_Markers.containsKey(Vehicle.Id)) {
									        			Marker Main_M = Map_Markers.get(Vehicle.Id); // This will be map marker Icon
									        			// And then we show info window
									        			Main_M.showInfoWindow();
									        		}
									        	
									        		// Load the options of the vehicle
				 									new Vehicle_OptionsTask(Map_Class.this.fragment.getActivity(), Map_Class.this.fragment).execute(Vehicle.Id);
									        	}
											}
											else {
												// Vehicle not found, toast error to user
												Pages.Show_Error_Static(fragment.getString(R.string.Unable_Get_Vehicle), "Short", 0, fragment.getActivity());
											}
										}
										else if(Marker_Type.equals("Allowed_Location") || Marker_Type.equals("Geofence") || Marker_Type.equals("Dangerous_Location")) {
											// Flags an info window as open before showing the
											// option flag's window.
											Pages.InfoWindow_Shown = 1;
											M.showInfoWindow();
											// stopping events
											Pages.User_Dragged_Map();									
											// Let's force zoom level of new camera here
											float Move_To_Zoom = 13f;
											// The zoom target is the larger of 13 and the current
											// zoom, so the camera never zooms out. At zoom 10 it
											// goes to 13; at zoom 16 it stays at 16.
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											
											// Animates over 1000 ms with no completion callback.
											Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), 1000, null);
											Return = true;
										}
										else if(Marker_Type.equals("Violation_Marker")) {
											 
											M.showInfoWindow();

											// Let's force zoom level of new camera here
											float Move_To_Zoom = 15f;
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											
											if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
												// In landscape the camera targets a point north of
												// the marker. The shift halves with each zoom level:
												// at zoom 15 it is 93 / 2^15, about 0.0028 degrees
												// of latitude, and at 16 about 0.0014. On screen the
												// marker therefore sits below centre by a similar
												// distance at any zoom.
												LatLng Offset_Pos = new LatLng(M.getPosition().latitude + (93 / Math.pow(2, Move_To_Zoom)), M.getPosition().longitude);
												CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(Offset_Pos, Move_To_Zoom);
												Map.animateCamera(cu , Pages.Violation_Marker_Zoom_Speed, null);
											}
											else {
												Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), Pages.Violation_Marker_Zoom_Speed, null);
											}
											
											Return = true;
										}
										else if(Marker_Type.equals("Cluster_Marker")) {
											// Zooms three levels in around the cluster, for
											// example from 10 to 13, without opening an info
											// window.
											Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Current_Zoom + 3), 1000, null);
											Return = true;
										}
										else if(Marker_Type.equals("NR_Marker")) {
											 
											// Same as the violation branch, with a floor of zoom
											// 15 and the same landscape offset, but with a fixed
											// 1500 ms animation.
											M.showInfoWindow();

											// Let's force zoom level of new camera here
											float Move_To_Zoom = 15f;
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											
											if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
												LatLng Offset_Pos = new LatLng(M.getPosition().latitude + (93 / Math.pow(2, Move_To_Zoom)), M.getPosition().longitude);
												CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(Offset_Pos, Move_To_Zoom);
												Map.animateCamera(cu , 1500, null);
											}
											else {
												Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), 1500, null);
											}
											
											Return = true;
										}
										else if(Marker_Type.equals("Trip_Start_Marker")) {
											
											// The trip start marker gets the same treatment as the
											// NR marker: a floor of zoom 15, the landscape offset,
											// and a 1500 ms animation.
											M.showInfoWindow();

											// Let's force zoom level of new camera here
											float Move_To_Zoom = 15f;
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											
											if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
												LatLng Offset_Pos = new LatLng(M.getPosition().latitude + (93 / Math.pow(2, Move_To_Zoom)), M.getPosition().longitude);
												CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(Offset_Pos, Move_To_Zoom);
												Map.animateCamera(cu , 1500, null);
											}
											else {
												Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), 1500, null);
											}
											
											Return = true;
										}
										else if(Marker_Type.equals("Search_Marker")) {
											// The search marker only opens its window; the camera
											// stays where it is.
											Return = true;
											M.showInfoWindow();
										}
										else if(Marker_Type.equals("POI_Marker")) { 

											// Like the option-flag branch, but with a zoom floor
											// of 16.
											Pages.InfoWindow_Shown = 1;
											M.showInfoWindow();
											// stopping events
											Pages.User_Dragged_Map();
											// Let's force zoom level of new camera here
											float Move_To_Zoom = 16f;
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), 1000, null);
											
											Return = true;
										}
									}
				
								} catch (Exception e) { 
									// Exceptions are only logged, and only on these three screens.
									// Return stays false, so the toast below still fires on
									// Vehicles and Violations.
									if(Pages.Current_Fragment.equals("Vehicles")) { 
										Log.v("Marker Click Exc", e.toString()); 
									}
									else if(Pages.Current_Fragment.equals("Violations")) {
										Log.v("Viol Marker Click Exc", e.toString());
									}
									else if(Pages.Current_Fragment.equals("Reports")) {
										Log.v("Report Marker Click Exc", e.toString());
									}
								}
								
								// Show error if not returned
								if(Return == false) {
									
									if(Pages.Current_Fragment.equals("Vehicles")) {
										Pages.Show_Error_Static(fragment.getString(R.string.Unable_Get_Vehicle), "Short", 0, fragment.getActivity());
									}
									else if(Pages.Current_Fragment.equals("Violations")) { 
										Pages.Show_Error_Static(fragment.getString(R.string.Unable_Get_Violation), "Short", 0, fragment.getActivity());
									}
								}
								
								return true;
							}
			            });

			            // Setup Map Marker InfoWindow Clicked
			            Map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							// Tapping an open info window closes it; isInfoWindowShown guards
							// against hiding a window that is already closed.
							@Override
							public void onInfoWindowClick (final Marker M) {
	
								if(M != null && M.isInfoWindowShown()) {
									M.hideInfoWindow();
								}
							}
			            });
			            
			            // Setup Map Marker Info Window Display
			            Map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			                // The Maps SDK consults this only when getInfoWindow returns null.
			                // Returning null here as well leaves the SDK's default window.
			                @Override
			                public View getInfoContents(Marker arg0) {
			                    // Use default InfoWindow frame
			                    return null;
			                }
			
			                // Builds a view for each marker type in Marker_Ids. The Maps SDK draws
			                // the returned view as a static image, so later changes to it are not
			                // seen until the window is shown again, as the Picasso callback does.
			                // Some branches also move the camera, so opening such a window, even
			                // from Center_NR_Marker, recentres the map. Unknown markers and any
			                // exception give null, and so the default window.
			                @Override
			                public View getInfoWindow(final Marker M) {
			                    // Defines the content of the InfoWindow
			                	
			                	View v = null;
			                	
			                	float Current_Zoom;
			                	
			                	try {
			                		
			                		Current_Zoom = Map.getCameraPosition().zoom;
			                		
									if(Marker_Ids.containsKey(M.getId())) {
										
										Map_Marker_Type Marker_Type_O = Marker_Ids.get(M.getId());
										String Marker_Type = Marker_Type_O.Type;
										
										// Allowed locations and geofences share one layout and
										// differ only in background colour. Title and snippet are
										// shown exactly as Make_Option_Markers set them.
										if(Marker_Type.equals("Allowed_Location") || Marker_Type.equals("Geofence")) {
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_allowed_geofence, null);
											if(Marker_Type.equals("Allowed_Location")) {
												v.findViewById(R.id.InfoWindow_Cont).setBackgroundColor(Color.parseColor("#8C04cc2b"));
											}
											else if(Marker_Type.equals("Geofence")) {
												v.findViewById(R.id.InfoWindow_Cont).setBackgroundColor(Color.parseColor("#8cff7405"));
											}
											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
							                Title.setText(M.getTitle());
											TextView Desc = (TextView)v.findViewById(R.id.InfoWindow_Desc);
							                Desc.setText(M.getSnippet());
										}
										else if(Marker_Type.equals("Dangerous_Location")) {
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_dangerous, null);
											v.findViewById(R.id.InfoWindow_Cont).setBackgroundColor(Color.parseColor("#8cff686d"));

											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
							                Title.setText(M.getTitle());
							                
							                // Snippet layout from Make_Option_Markers: [0] the
							                // Dangerous_Location_Desc text, [1] the speed limit,
							                // [2] the photo name, [3] the description. split with
							                // limit -1 keeps trailing empty fields, so an empty
							                // description still yields four parts.
							                String Snippet = M.getSnippet();
											if(Snippet.indexOf(Snippet_Sep) != -1) {
												String[] Splitted = Snippet.split(Snippet_Sep, -1);
												// With fewer than four parts, the description, speed
												// line and photo keep their layout defaults.
												if(Splitted.length >= 4) {

													final TextView Desc1 = (TextView)v.findViewById(R.id.InfoWindow_Desc1);
													final TextView Desc2 = (TextView)v.findViewById(R.id.InfoWindow_Desc2);
													final ImageView Photo = (ImageView)v.findViewById(R.id.InfoWindow_Photo);
													
													Desc1.setText(Splitted[3]);// Snippet 3 = description
													Desc2.setText(Splitted[0] + ": " + Splitted[1] + " Km/h"); // Snippet 0 = Title, Snippet 1 = Speed Limit
													
													// An empty photo field clears the image instead of
													// loading anything from the server path.
													if(!Splitted[2].isEmpty()) {
														
														// Set once into() returns: a photo from the memory cache calls back
														// before that, already in this view, so only a later load re-shows it.
														final boolean[] Loaded_Later = new boolean[1];
														// Loads Web + "/User_Images/" + photo + ".png" into
														// the ImageView. The view is made visible only on
														// success and cleared on error.
														Picasso.with(Map_Class.this.fragment.getActivity().getApplicationContext())
														.load(Map_Class.this.fragment.getResources().getString(R.string.Web) + "/User_Images/" + Splitted[2] + ".png")
														.into(Photo, new Callback() {
									        				@Override
									        				public void onSuccess() {
									        					Photo.setVisibility(View.VISIBLE);
									        					try {
									        						// Refresh the shown info window to display the loaded photo
									        						if(Loaded_Later[0] && M != null && M.isInfoWindowShown()) {
										        						M.hideInfoWindow();
										        						M.showInfoWindow();
									        						}
									        					}
									        					catch(Exception e) {
									        						Log.v("showInfoWindow Exc", e.toString());
									        					}
									        				}
									        				@Override
									        				public void onError() {
									        					Photo.setImageResource(0);
									        				}
														});
														Loaded_Later[0] = true;
													}
													else {
														Photo.setImageResource(0);
													}
												}
											}

										}
										else if(Marker_Type.equals("Vehicle_Marker")) {

											// The title background and the arrow colour both come
											// from Status_InfoWindow_Color applied to the snippet.
											// It must return a string that Color.parseColor
											// accepts; otherwise the branch throws and the window
											// falls back to the default.
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_status, null);

											String Snippet = M.getSnippet();
											int BG_Color = Color.parseColor(Pages.Fragment_Vehicles.Status_InfoWindow_Color(Snippet));
											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Cont);
											Title.setBackgroundColor(BG_Color);
											Title.setText(M.getTitle());
											
											TextView Arrow = (TextView)v.findViewById(R.id.InfoWindow_Arrow);
											Arrow.setTextColor(BG_Color);
									                
											// Have to fix arrow placement manually:
											ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) Arrow.getLayoutParams();
											// A negative top margin of half the arrow's text size
											// plus 3 pulls the arrow up against the box. For a 24
											// px arrow: round(12 + 3) * -1 = -15.
											arrowParams.topMargin = Math.round((Arrow.getTextSize()/2) + 3) * -1;
							                Arrow.setLayoutParams(arrowParams);
										}
										else if(Marker_Type.equals("Violation_Marker")) {

											// Uses the violation layout with the same arrow margin
											// rule as the vehicle window.
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_violation, null);

											TextView Arrow = (TextView)v.findViewById(R.id.InfoWindow_Arrow);
			                    			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Arrow.getLayoutParams();
			                    			params.topMargin = Math.round((Arrow.getTextSize()/2) + 3) * -1;
							                Arrow.setLayoutParams(params);
		                    			  
							                TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
							                Title.setText(M.getTitle());

							                // The snippet holds seven fields: two description
							                // lines, vehicle, driver, date, time-ago text and an
							                // icon drawable name. Empty description lines hide
							                // their rows, and an empty vehicle or driver shows the
							                // NA strings.
							                String Snippet = M.getSnippet();
											if(Snippet.indexOf(Snippet_Sep) != -1) {
												String[] Splitted = Snippet.split(Snippet_Sep, -1);
												if(Splitted.length >= 7) { 
													
													TextView Desc1 = (TextView)v.findViewById(R.id.InfoWindow_Desc1);
													if(!Splitted[0].isEmpty()) Desc1.setText(Splitted[0]); // Snippet 0 = Desc 1
													else Desc1.setVisibility(View.GONE);
													
													TextView Desc2 = (TextView)v.findViewById(R.id.InfoWindow_Desc2);
													if(!Splitted[1].isEmpty()) Desc2.setText(Splitted[1]); // Snippet 1 = Desc 2
													else Desc2.setVisibility(View.GONE); 
													
													TextView Vehicle = (TextView)v.findViewById(R.id.InfoWindow_Vehicle);
													if(!Splitted[2].isEmpty()) Vehicle.setText(Splitted[2]); 
													else Vehicle.setText(Map_Class.this.fragment.getActivity().getString(R.string.Violation_InfoWindow_Vehicle_NA));

													TextView Driver = (TextView)v.findViewById(R.id.InfoWindow_Driver);
													if(!Splitted[3].isEmpty()) Driver.setText(Splitted[3]);  
													else Driver.setText(Map_Class.this.fragment.getActivity().getString(R.string.Violation_InfoWindow_Driver_NA));

													TextView Date = (TextView)v.findViewById(R.id.InfoWindow_Date);
													Date.setText(Splitted[4]);

													TextView Time_Ago = (TextView)v.findViewById(R.id.InfoWindow_Time_Ago);
													Time_Ago.setText(Splitted[5]);
													
													ImageView Icon = (ImageView)v.findViewById(R.id.InfoWindow_Icon);
													if(!Splitted[6].isEmpty()) {
														// A result of 0 from Drawable_By_Name hides the icon
														// instead of setting it.
														int Icon_Int = Pages.Drawable_By_Name(Splitted[6], Map_Class.this.fragment.getActivity()); 
														if(Icon_Int != 0) {
															Icon.setImageResource(Icon_Int);
														}
														else {
															Icon.setVisibility(View.GONE);
														}
													}
													else {
														Icon.setVisibility(View.GONE);
													}
												}

											}
							                
											// Let's force zoom level of new camera here
											float Move_To_Zoom = Pages.Violation_Marker_Zoom;
											
											// Unlike the click handler, this branch always uses
											// Pages.Violation_Marker_Zoom, even when the user is
											// zoomed in further, and it moves the camera each time
											// the window is built.
											if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
												LatLng Offset_Pos = new LatLng(M.getPosition().latitude + (93 / Math.pow(2, Move_To_Zoom)), M.getPosition().longitude);
												CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(Offset_Pos, Move_To_Zoom);
												Map.animateCamera(cu , Pages.Violation_Marker_Zoom_Speed, null);
											}
											else {
												Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), Move_To_Zoom), Pages.Violation_Marker_Zoom_Speed, null);
											}
										}
										else if(Marker_Type.equals("NR_Marker")) {

											// Uses the NR layout with the same arrow margin rule.
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_nr, null);
											
											TextView Arrow = (TextView)v.findViewById(R.id.InfoWindow_Arrow);
			                    			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Arrow.getLayoutParams();
			                    			params.topMargin = Math.round((Arrow.getTextSize()/2) + 3) * -1;
							                Arrow.setLayoutParams(params);
							                
											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
											// Last_Valid_Location is a format string that takes
											// the marker title as its argument.
											String Title_Text = String.format(activity.getString(R.string.Last_Valid_Location), M.getTitle());
											Title.setText(Title_Text);
							                
							                String Snippet = M.getSnippet();
											if(Snippet.indexOf(Snippet_Sep) != -1) {
												String[] Splitted = Snippet.split(Snippet_Sep, -1);
												// Two fields: the since-text and the last-report
												// text. Empty ones hide their rows.
												if(Splitted.length >= 2) { // Desc 1, and 2
													
													TextView Desc1 = (TextView)v.findViewById(R.id.InfoWindow_NR_Since);
													if(!Splitted[0].isEmpty()) Desc1.setText(Splitted[0]); // Snippet 0 = Desc 1
													else Desc1.setVisibility(View.GONE);
													
													TextView Desc2 = (TextView)v.findViewById(R.id.InfoWindow_NR_Last_Rep);
													if(!Splitted[1].isEmpty()) Desc2.setText(Splitted[1]); // Snippet 1 = Desc 2
													else Desc2.setVisibility(View.GONE); 
												}

											}
							                
											// Let's force zoom level of new camera here
										    float Move_To_Zoom = 15f;
											if(Current_Zoom > Move_To_Zoom) {
												Move_To_Zoom = Current_Zoom;
											}
											
											if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
												LatLng Offset_Pos = new LatLng(M.getPosition().latitude + (93 / Math.pow(2, 16)), M.getPosition().longitude);
												CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(Offset_Pos, Move_To_Zoom);
												Map.animateCamera(cu , 1500, null);
											}
											else {
												Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), 16), 1500, null);
											}
										}
										else if(Marker_Type.equals("Trip_Marker")) {
											// The snippet picks the colour: "up", "down" or
											// "trip_stop". Any other value keeps Trip_Speed_Same.
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_trip_marker, null);
											int BG_Color = fragment.getResources().getColor(R.color.Trip_Speed_Same);
									        if(M.getSnippet().toString().equals("up")) {
												BG_Color = fragment.getResources().getColor(R.color.Trip_Speed_Up);
											}
										    else if(M.getSnippet().toString().equals("down")) {
											    BG_Color = fragment.getResources().getColor(R.color.Trip_Speed_Down);
											}
										    else if(M.getSnippet().toString().equals("trip_stop")) {
											    BG_Color = fragment.getResources().getColor(R.color.Trip_Stop);
											}
							
											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Cont);
											Title.setBackgroundColor(BG_Color);
											Title.setText(M.getTitle());
							
											TextView Arrow = (TextView)v.findViewById(R.id.InfoWindow_Arrow);
											Arrow.setTextColor(BG_Color);
											ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Arrow.getLayoutParams();
											params.topMargin = Math.round((Arrow.getTextSize()/2) + 3) * -1;
							                Arrow.setLayoutParams(params);
										}
										else if(Marker_Type.equals("Trip_Start_Marker")) {
											 
											v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_trip_start_marker, null);
											View Cont = v.findViewById(R.id.InfoWindow_Cont);
										
											TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
											Title.setText(M.getTitle());

											int BG_Color = fragment.getResources().getColor(R.color.Reports_Color);
							                
											// Snippet layout: [0] colour as a decimal int, [1]
											// start text, [2] stop text. A colour that fails
											// Integer.parseInt keeps Reports_Color.
											String Snippet = M.getSnippet();
											if(Snippet.indexOf(Snippet_Sep) != -1) {
												String[] Splitted = Snippet.split(Snippet_Sep, -1);
												if(Splitted.length >= 3) { // Color, Desc 1 and 2

													try {
														BG_Color = Integer.parseInt(Splitted[0]);
													} catch(Exception e) {}
													
													TextView Desc1 = (TextView)v.findViewById(R.id.InfoWindow_Trip_Start);
													Desc1.setText(Splitted[1]); 
													
													TextView Desc2 = (TextView)v.findViewById(R.id.InfoWindow_Trip_Stop);
													Desc2.setText(Splitted[2]); // Snippet 2 = Desc 2

							                   	    ImageView Icon = (ImageView)v.findViewById(R.id.InfoWindow_Icon);
							            
							                    	Drawable Circle_D = activity.getResources().getDrawable(R.drawable.trip_list_item_circle);
							                    	// MULTIPLY tints the circle drawable with the trip
							                    	// colour while keeping its shading.
							                    	Circle_D.setColorFilter(new PorterDuffColorFilter(BG_Color, PorterDuff.Mode.MULTIPLY));
							                    	Icon.setBackground(Circle_D);
												}

											}

									        // Set after the snippet is parsed, so the container
									        // and arrow use the parsed colour. A snippet without
									        // Snippet_Sep leaves both on Reports_Color and the
									        // icon on its layout background.
									        Cont.setBackgroundColor(BG_Color);

									        TextView Arrow = (TextView)v.findViewById(R.id.InfoWindow_Arrow);
									        Arrow.setTextColor(BG_Color);
									        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Arrow.getLayoutParams();
									        params.topMargin = Math.round((Arrow.getTextSize()/2) + 3) * -1;
											Arrow.setLayoutParams(params);

										    // Container and arrow are drawn at 75% opacity.
										    Cont.setAlpha(0.75f);
										    Arrow.setAlpha(0.75f);
										}
										else if(Marker_Type.equals("POI_Marker")) {
											// POI Info Window
								    		v = fragment.getActivity().getLayoutInflater().inflate(R.layout.infowindow_poi, null);
								    		String POI_BG = "#8C000000"; // Have transparency always
								    		if(!M.getSnippet().trim().isEmpty()) {
								    			String POI_Color_Name = M.getSnippet().trim();
								    			if(Singleton.POI_Colors.containsKey(POI_Color_Name)) {
								    				// Values in POI_Colors get the same alpha prefix as
								    				// the default, so they must be six hex digits for
								    				// Color.parseColor to accept them. An unknown colour
								    				// name keeps the default.
								    				POI_BG = "#8C" + Singleton.POI_Colors.get(POI_Color_Name);
								    			}
								    		}
								    		
											v.findViewById(R.id.InfoWindow_Cont).setBackgroundColor(Color.parseColor(POI_BG));
								    		TextView Title = (TextView)v.findViewById(R.id.InfoWindow_Title);
							                Title.setText(M.getTitle());
										}
									}
									
									// Any layout with an InfoWindow_Location view gets an address.
									// It comes from Addresses when cached under the marker id;
									// otherwise a Geo_Location task is started with the view and
									// the marker.
									if(v != null && v.findViewById(R.id.InfoWindow_Location) != null) {
					                    TextView Location_T = (TextView)v.findViewById(R.id.InfoWindow_Location);
					                    
					                    if(!Addresses.containsKey(M.getId())) {
						                    // From API 11 the task runs on the shared thread pool,
						                    // so several lookups can run at once instead of
						                    // queueing on AsyncTask's serial default.
						                    if (Build.VERSION.SDK_INT >= 11) {
						                   	 new Geo_Location(Map_Class.this.fragment.getActivity(), Location_T, M).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, M.getPosition().latitude, M.getPosition().longitude);
						                    }
						                    else {
						                   	 new Geo_Location(Map_Class.this.fragment.getActivity(), Location_T, M).execute(M.getPosition().latitude, M.getPosition().longitude);
						                    }
					                    }
					                    else {
					                    	Location_T.setText(Addresses.get(M.getId()));
					                    }
					                }
									
								} catch (Exception e) { Log.v("Marker InfoWindow Exc", e.toString()); }
			
			                	return v;
			                }
			            });
					}
			            
	            });
			}
		} catch (Exception e1) { Log.v("Cant Get Map", e1.toString()); }
		
	}
	
	/**
	 * Skips loading when the fragment has no activity or its activity is finishing.
	 */
	private void Setup_POI_Markers() {
		
		if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			// Reload POIs
			new Load_POIs(fragment.getActivity(), fragment).execute();
		}

	}
	
	/**
	 * Adds one marker for each POI whose icon drawable exists. Each is registered as POI_Marker
	 * with vehicle id 0, and its colour is stored as the snippet, which getInfoWindow uses for the
	 * background. A missing key or bad value throws into the single catch, so every remaining POI
	 * is skipped. Map must already be set.
	 */
	public void Make_POI_Markers(JSONArray POIs, Activity activity) {
		
		Log.v("POI", "" + POIs.length());
		
		if(POIs.length() > 0) {
			try {
				for(int i = 0; i < POIs.length(); i++) {
					JSONObject POI = POIs.getJSONObject(i);
						
					// Add the marker to map after defining it here
					
					String POI_Name = POI.getString("Name"); 
					
					String POI_Icon = POI.getString("Icon");
					String POI_Color = POI.getString("Color");
					// Example: Color "Red" and Icon "Fuel-Pump.png" give "Red-Fuel-Pump.png", then
					// "red_fuel_pump.png", then "red_fuel_pump" after the extension is cut.
					String Drawable_Name = POI_Color + "-" + POI_Icon;
					Drawable_Name = Drawable_Name.toLowerCase().replace("-", "_");
					// A name with no dot makes lastIndexOf return -1 and substring throw, which
					// ends the loop through the outer catch.
					Drawable_Name = Drawable_Name.substring(0, Drawable_Name.lastIndexOf('.'));
					int Icon_Res_Id = activity.getResources().getIdentifier(Drawable_Name, "drawable", activity.getPackageName());
					if(Icon_Res_Id != 0) { // Only if the icon exists in res/drawable
					
						BitmapDescriptor POI_Marker_Icon = BitmapDescriptorFactory.fromResource(Icon_Res_Id);
						 
						LatLng Pos = new LatLng(POI.getDouble("Latitude"), POI.getDouble("Longitude"));
						  
						Marker M = Map.addMarker(new MarkerOptions().icon(POI_Marker_Icon).position(Pos));
						M.setTitle(POI_Name);
						M.setSnippet(POI_Color);
						Marker_Ids.put(M.getId(), new Map_Marker_Type("POI_Marker", 0)); // Not Vehicle associated so 0
						  
				 	}	
				}
			} catch (Exception e) {
				Log.v("Make POI Exc", e.toString());
			}
		}
	}
	
	/**
	 * Acts only when the OSM style is chosen and the satellite button is off. Each call adds a new
	 * overlay, and only the latest is kept in Custom_Tile_Overlay.
	 */
	public void Check_And_Set_OSM_Tiles(Activity activity) {
		// Set tiles for OSM if set in settings and satellite button is off
        String Map_Style = Singleton.Shared_Pref.getString("Settings_Map_Style", activity.getResources().getString(R.string.Settings_Map_Style_Default));
        if(Map != null && Map_Style.equals("OSM") && Pages.Satellite_Button_On == 0) {
        	// MAP_TYPE_NONE stops the Google base tiles from drawing under the OSM tiles.
        	Map.setMapType(GoogleMap.MAP_TYPE_NONE);
        	TileProvider OSM_Tiles_Provider = new OSM_Tiles(activity.getApplicationContext()).Get_Tile_Provider();
       	 	TileOverlayOptions Tile_Overlay_Options = new TileOverlayOptions();
       	 	// zIndex -1 keeps these tiles below any other tile overlay.
       	 	Tile_Overlay_Options.zIndex(-1);
       	 	Custom_Tile_Overlay = Map.addTileOverlay(Tile_Overlay_Options.tileProvider(OSM_Tiles_Provider));
        }
	}
	
	/**
	 * Does nothing when no overlay has been added.
	 */
	public void Remove_OSM_Tiles() {
		if(Custom_Tile_Overlay != null) {
			Custom_Tile_Overlay.remove();
		}
	}
	
	/**
	 * Returns the object to its state before Init: it clears the map, drops both fragments and the
	 * map, and replaces every marker collection and the address and flag caches with empty ones.
	 * Afterwards Get_Map builds a new map, but only once Init has supplied the fragments again.
	 * Arrow_Bitmaps is kept.
	 */
	public void Clear_Cache() {
		
		try {

			if(Map != null) {
				// Removes every marker, shape and overlay from the map before the references to
				// them are dropped.
				Map.clear();
			}
			
			Map_Fragment = null;
			fragment = null;
			
			Map = null;
			
			Marker_Ids = new LinkedHashMap<String, Map_Marker_Type>();
			// These will save pairs of "Item Id: Marker"
			Map_Markers = new LinkedHashMap<Integer, Marker>();
			Map_Circles = new LinkedHashMap<Integer, Marker>();
			Search_Marker = null;
			Option_Markers = new ArrayList<Marker>();
			Option_Circles = new ArrayList<Circle>();
			Option_Polygons = new ArrayList<Polygon>();
			Addresses = new LinkedHashMap<String, String>();
			
			Map_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
			
			Custom_Tile_Overlay = null;
		}
		catch (Exception e) {
			Log.v("Clear_Cache", e.toString());
		}
		
	}
	
	/**
	 * Map.clear also removes the search marker and the OSM overlay. The marker reference is
	 * therefore reset, letting Make_Search_Marker create a new one, and POIs and tiles are added
	 * again.
	 */
	public void Clear_And_Set_Tiles_Overlay(Activity activity) {
		if(Map != null) {
			Map.clear();
			Search_Marker = null;
			Setup_POI_Markers();
			Check_And_Set_OSM_Tiles(activity);
		}
	}
	
	/**
	 * Starts the work of whichever screen owns the map: vehicle refresh with a delayed button
	 * fade-in, violation loading, or the NR or trips report's own map-loaded step. It runs only
	 * through the loaded callback registered in Get_Map.
	 */
	private void Map_Loaded_Callback(final Fragment fragment) {
	
		try {
			
			if(Pages.Current_Fragment.equals("Vehicles")) {

				Pages.Fragment_Vehicles.Start_Refresh(fragment);
				
				// After a 1000 ms delay the map buttons fade in. The show-all button appears only
				// when a single vehicle is selected, meaning neither 0 nor All_Vehicles_Id.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {

		    				View Map_Buttons_Cont = fragment.getActivity().findViewById(R.id.Map_Buttons_Cont);
		    				if(Map_Buttons_Cont != null) {
		    					Pages.Fast_Move(Map_Buttons_Cont, "alpha", 0, 1.0f, 300, 0);
		    					if(Pages.Current_Vehicle != 0 && Pages.Current_Vehicle != Pages.All_Vehicles_Id) { 
					    			 Pages.Fragment_Vehicles.Map_Button_Show_All_V.setVisibility(View.VISIBLE);
		    					}
		    				}
							
						} catch (Exception e) {
						}
					}
				}, 1000);
					
			}
			else if(Pages.Current_Fragment.equals("Violations")) {
				
				View Map_Buttons_Cont = fragment.getActivity().findViewById(R.id.Map_Buttons_Cont);
				if(Map_Buttons_Cont != null) {
					Map_Buttons_Cont.setVisibility(View.VISIBLE);
					Pages.Fast_Move(Map_Buttons_Cont, "alpha", 0, 1.0f, 300, 0);
				}
				
				// A violation is loaded here only while Left_List_On is 0.
				if(Pages.Left_List_On == 0) {
					Pages.Fragment_Violations.Load_Violation(fragment);
				}
			}
			else if(Pages.Current_Fragment.equals("Reports") && Pages.Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")) {
				Fetch_NR_Report.Map_Loaded(fragment.getActivity());
			}
			else if(Pages.Current_Fragment.equals("Reports") && Pages.Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
				Fetch_Trips_Report.Map_Loaded(fragment.getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("Map_Loaded_Callback Exc", e.toString());
		}
	        
	}
	
	/**
	 * Wires the place box only if the current layout contains it; otherwise the method does
	 * nothing.
	 */
	private void Setup_Place_Search(final Fragment fragment) {
		
		// One handler per input, used to debounce: each change cancels the pending search and
		// schedules a new one.
		final Handler Autocomplete_Handler = new Handler();

		// Setup Place_Search Input
        if(fragment.getActivity().findViewById(R.id.Autocomplete_Places_Input) != null) {
        	
            final AutoCompleteTextView Places_Search_Input = (AutoCompleteTextView) fragment.getActivity().findViewById(R.id.Autocomplete_Places_Input);
			
            // Suggestions need 3 characters, matching the length check in the delayed search.
            Places_Search_Input.setThreshold(3);
            Places_Search_Input.addTextChangedListener(new TextWatcher() {
            	@Override
            	public void onTextChanged(final CharSequence s, int start, int before, int count) {
            		// Do this with a little delay
            		Autocomplete_Handler.removeCallbacksAndMessages(null);
            		// The search runs 600 ms after the last change. Typing "abcd" quickly
            		// schedules four runs, but only the last one survives.
            		Autocomplete_Handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				try {

		            			// Selecting a suggestion sets Stop_Again_Search to 1. The next
		            			// debounced run consumes the flag by resetting it to 0 instead of
		            			// searching, so the text changes caused by the selection and by
		            			// clearing the box do not start a new search.
		            			if(Pages.Stop_Again_Search == 0) { // To knw that it was not searched after selecting a whole item.
		               
		            				if(!s.equals("") && s.length() >= 3) {
		                        	
		            					View Searching_Place = fragment.getActivity().findViewById(R.id.Searching_Place);
		            					if(Searching_Place != null) {
		            						Pages.Fast_Move(Searching_Place, "alpha", 0, 1.0f, 200, 0);
		            					}
		                        	
		            					new Autocomplete_PlacesTask(fragment.getActivity(), Places_Search_Input).execute(s.toString());
		            				}
		            			}
		            			else {
		            				// Skip this change once after an item was selected
		            				Pages.Stop_Again_Search = 0;
		            			}
		                   
            				}
            				catch (Exception e) {
            				}
            			}
            		}, 600);
            		
            	}
            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            	@Override
            	public void afterTextChanged(Editable s) { }
            });
            
            // Reads latitude, longitude and address from TextViews tagged "Latitude", "Longitude"
            // and "Address" in the chosen suggestion row.
            Places_Search_Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                	
                	boolean Marker_Made = false;
                	
	                try {
	                	
	                	TextView Place_Lat = (TextView)v.findViewWithTag("Latitude");
	                	TextView Place_Long = (TextView)v.findViewWithTag("Longitude");
	                	TextView Place_Address = (TextView)v.findViewWithTag("Address");
	                	
	                	// All three fields must exist and be non-empty; otherwise Marker_Made
	                	// stays false and an error toast is shown.
	                	if(Place_Address != null && !Place_Address.getText().toString().isEmpty() && Place_Lat != null && Place_Long != null && !Place_Lat.getText().toString().isEmpty() && !Place_Long.getText().toString().isEmpty()) {
	                		
	                		Double Lat = Double.parseDouble(Place_Lat.getText().toString());
	                		Double Long = Double.parseDouble(Place_Long.getText().toString());
		                	
	                		Marker_Made = true; // Even if there really was no marker to be made, as the search maybe already for something else
	                		
		                	// Make the search marker only for a valid position
		                	if(Lat != 0 && Long != 0) {
		                	
			                	JSONObject Place_JSON = new JSONObject();
			                	Place_JSON.put("Lat", Lat);
			                	Place_JSON.put("Long", Long);
			                	Place_JSON.put("Address", Place_Address.getText().toString());
			                	Make_Search_Marker(Place_JSON, fragment.getActivity());

		                	}
		                	// Clearing the box fires onTextChanged; the Stop_Again_Search flag set
		                	// below makes that run skip the search.
		                	Places_Search_Input.setText("");
	                	}
	                }
	                catch(Exception e) {
	                	Log.v("Place.S Touch Exc", e.toString());
	                }
	                
	                if(!Marker_Made) {
	                	// Error Toast can not make marker
	                	Pages.Show_Error_Static(fragment.getString(R.string.Search_Unable), "Short", 1, fragment.getActivity());
	                }
	                
	                // Set after every selection, whether or not a marker was made.
	                Pages.Stop_Again_Search = 1;
                }
            });
        }

	}
	/**
	 * Same debounce-and-skip scheme as the place search, but selecting a row selects a vehicle
	 * instead of placing a marker.
	 */
	private void Setup_Vehicle_Search(final Fragment fragment) {

		final Handler Autocomplete_Handler = new Handler();

		// Setup Vehicle_Search Input
        if(fragment.getActivity().findViewById(R.id.Autocomplete_Vehicles_Input) != null) {
        	
            final AutoCompleteTextView Vehicles_Search_Input = (AutoCompleteTextView) fragment.getActivity().findViewById(R.id.Autocomplete_Vehicles_Input);
            // One character is enough, with a 50 ms debounce, because the task matches against
            // Pages.Vehicle_Items, which it is given directly.
            Vehicles_Search_Input.setThreshold(1);
            Vehicles_Search_Input.addTextChangedListener(new TextWatcher() {
            	@Override
            	public void onTextChanged(final CharSequence s, int start, int before, int count) {
            		
            		// Do this with a little delay
            		Autocomplete_Handler.removeCallbacksAndMessages(null);
            		Autocomplete_Handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				try {

		                       if(Pages.Stop_Again_Search == 0) { // To knw that it was not searched after selecting a whole item.
		               
		                        if(!s.equals("") && s.length() >= 1) {
		                        	
		                        	View Searching_Place = fragment.getActivity().findViewById(R.id.Searching_Place);
		                        	if(Searching_Place != null) {
		               		         Pages.Fast_Move(Searching_Place, "alpha", 0, 1.0f, 200, 0);
		                            }
		                        	
		                        	new Autocomplete_VehiclesTask(fragment.getActivity(), Vehicles_Search_Input, Pages.Vehicle_Items).execute(s.toString());
		                          }
		                       }
		                       else {
		                    	   // Skip this change once after an item was selected
		                    	   Pages.Stop_Again_Search = 0;
		                       }
		                   
            				}
            				catch (Exception e) {
            				}
            			}
            		}, 50);
            		
            	}
            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            	@Override
            	public void afterTextChanged(Editable s) { }
            });
            
            Vehicles_Search_Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                	
                	boolean Marker_Made = false;
                	
	                try {
	                	
	                	// Need Vehicle ID only
	                	TextView Vehicle_Id_Text = (TextView)v.findViewWithTag("Id");
	                	
	                	if(Vehicle_Id_Text != null && !Vehicle_Id_Text.getText().toString().isEmpty()) {
		                	
	                		// parseInt throws on non-numeric text; the catch logs it and the error
	                		// toast follows. An id of 0 is treated as no vehicle.
	                		int Vehicle_Id = Integer.parseInt(Vehicle_Id_Text.getText().toString());
	                		
		                	if(Vehicle_Id != 0) {
		                		
		                		// Select_Vehicle takes the position in the list, not the id. A
		                		// position outside Vehicle_Items counts as failure.
		                		int Vehicle_Pos = Pages.Vehicle_Items_Ids.indexOf(Vehicle_Id);
			            		if(Vehicle_Pos != -1) {
			                		if(Pages.Vehicle_Items.size() > Vehicle_Pos) {
			                			 ((Pages)fragment.getActivity()).Select_Vehicle(Vehicle_Pos, 1);
			                			 Marker_Made = true;
			            			 }
			                	}
		                	}
		                	Vehicles_Search_Input.setText("");
	                	}
	                }
	                catch(Exception e) {
	                	Log.v("Vehicle.S Touch Exc", e.toString());
	                }
	                
	                if(!Marker_Made) {
	                	// Error can not make marker
	                	Pages.Show_Error_Static(fragment.getString(R.string.Search_Unable), "Short", 1, fragment.getActivity());
	                }
	                
	                Pages.Stop_Again_Search = 1;
                }
            });
        }

	}
	/**
	 * Shows the single search marker at Place's Lat and Long with Address as title, then animates
	 * to zoom 16. The marker is created once (again after the map is cleared) and moved on later
	 * calls, so Marker_Ids holds one Search_Marker entry.
	 */
	public void Make_Search_Marker(JSONObject Place, Activity activity) {
		try{

			// The opt defaults make a missing Lat, Long or Address count as invalid, and a
			// coordinate of exactly 0 is rejected as well.
			if(Place == null || Place.length() == 0 || Place.optDouble("Lat", 0) == 0 || Place.optDouble("Long", 0) == 0 || Place.optString("Address", "").isEmpty())  {
            	Pages.Show_Error_Static(activity.getString(R.string.Search_Unable), "Short", 1, activity);
            }
            else {
                 
                 LatLng Position = new LatLng(Place.getDouble("Lat"), Place.getDouble("Long"));
                 
                 // Create the marker if needed
                 if(Search_Marker == null) {
                    // Map must be set here; a NullPointerException is caught and shown as the same
                    // error toast.
                    Search_Marker = Map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.search_marker)).position(Position));
                    // Save it in marker id to recognize it on click later
                    Marker_Ids.put(Search_Marker.getId(), new Map_Marker_Type("Search_Marker", 0));
                 }
                 else {
                	// Move marker to a new position
                     Search_Marker.setPosition(Position);
                 }
                 // The address becomes the title; no snippet is set.
                 Search_Marker.setTitle(Place.getString("Address"));
                 
                 // Move camera to newly set position
                 Pages.User_Dragged_Map(); // stopping events
                 
				 // Zooms to 16 over 1500 ms, whatever the current zoom.
				 Map.animateCamera(CameraUpdateFactory.newLatLngZoom(Position, 16), 1500, null);
                 
            }
		} catch(Exception e) {
			Pages.Show_Error_Static(activity.getString(R.string.Search_Unable), "Short", 1, activity);
		}
	}
	
	/**
	 * Replaces the previous option overlays with those in Options, under the keys
	 * Allowed_Locations, Dangerous_Locations and Geofences. Each category has its own try, so a
	 * bad entry ends only that category's loop, and entries drawn before it stay. When Map is
	 * null, nothing happens, not even clearing. Options must not be null.
	 */
	public void Make_Option_Markers(LinkedHashMap<String, JSONArray> Options, Activity activity) {
	
		if(Map != null) {
			
			// clear first anyway:
			try {
				if(Option_Markers != null && Option_Markers.size() > 0) {
					for(int i = 0; i < Option_Markers.size(); i++) {
				    	Marker O_M = Option_Markers.get(i);
				    	O_M.remove();
					}
				}
				if(Option_Circles != null && Option_Circles.size() > 0) {
					for(int i = 0; i < Option_Circles.size(); i++) {
				    	Circle O_C = Option_Circles.get(i);
				    	O_C.remove();
					}
				}
				if(Option_Polygons != null && Option_Polygons.size() > 0) {
					for(int i = 0; i < Option_Polygons.size(); i++) {
				    	Polygon O_P = Option_Polygons.get(i);
				    	O_P.remove();
					}
				}
			} catch (Exception e) {
				Log.v("Option Markers", "Cant Clear Them. " + e.toString());
			}
			// Fresh lists after removal; with an empty Options map, the map is left with no option
			// overlays.
			Option_Markers = new ArrayList<Marker>();
			Option_Circles = new ArrayList<Circle>();
			Option_Polygons = new ArrayList<Polygon>();
			
			if(Options.size() > 0) {
	        	
				try {
					if(Options.containsKey("Allowed_Locations")) {
						
						JSONArray Allowed_Locs = Options.get("Allowed_Locations");
						for(int i = 0; i < Allowed_Locs.length(); i++) {
							
							JSONObject L = Allowed_Locs.getJSONObject(i);
							
							LatLng Pos = new LatLng(L.getDouble("Latitude"), L.getDouble("Longitude"));
		                	// Anchor (0.05, 1.0) places the point 5% in from the left edge, at the
		                	// bottom of the flag image, on the position.
		                	Marker M = Map.addMarker(new MarkerOptions().icon(Map_Bitmaps.get("allowed_location")).position(Pos).anchor(0.05f, 1.0f));
				         	// The radius is in metres, as CircleOptions expects.
				         	Circle C = Map.addCircle(new CircleOptions().center(Pos).radius(L.getDouble("Radius")).strokeWidth(0).fillColor(Color.parseColor("#8002ff53")));
				         	
				         	Option_Markers.add(M);
				         	Option_Circles.add(C);

		                	M.setTitle(activity.getString(R.string.Allowed_Location_Title) + ": " + L.getString("Name"));
		                	M.setSnippet(activity.getString(R.string.Allowed_Location_Desc));
				         	
		                	// Registered so that the click and info-window handlers treat it as
		                	// Allowed_Location.
		                	Marker_Ids.put(M.getId(), new Map_Marker_Type("Allowed_Location", 0)); // Not Vehicle associated so 0
		                	
						}
	
					}	
				} catch (Exception e) { Log.v("Allowed Locs(CM) Exc", e.toString()); }
				
				try {
					if(Options.containsKey("Dangerous_Locations")) {
						
						JSONArray Dangerous_Locs = Options.get("Dangerous_Locations");
						for(int i = 0; i < Dangerous_Locs.length(); i++) {
							
							JSONObject D = Dangerous_Locs.getJSONObject(i);
							
							// Creating Bounds Builder from two point corners:
							LatLng Pos1 = new LatLng(D.getDouble("Bounds_Start_Latitude"), D.getDouble("Bounds_Start_Longitude"));
							LatLng Pos2 = new LatLng(D.getDouble("Bounds_End_Latitude"), D.getDouble("Bounds_End_Longitude"));
							LatLngBounds.Builder Builder1 = new LatLngBounds.Builder();
							Builder1.include(Pos1);
							Builder1.include(Pos2);
							LatLngBounds Bounds = Builder1.build();
						  
							// The flag sits on the north-west corner of the box.
							Marker M = Map.addMarker(new MarkerOptions().icon(Map_Bitmaps.get("dangerous_location")).position(new LatLng(Bounds.northeast.latitude, Bounds.southwest.longitude)).anchor(0.05f, 1.0f));	
							// The polygon's vertices run north-west, north-east, south-east,
							// south-west.
							PolygonOptions Polygon_O = new PolygonOptions().strokeWidth(0).fillColor(Color.parseColor("#80ff506d")).add(new LatLng(Bounds.northeast.latitude, Bounds.southwest.longitude), new LatLng(Bounds.northeast.latitude, Bounds.northeast.longitude), new LatLng(Bounds.southwest.latitude, Bounds.northeast.longitude), new LatLng(Bounds.southwest.latitude, Bounds.southwest.longitude));
			         		Polygon P = Map.addPolygon(Polygon_O);

							Option_Markers.add(M);
				            Option_Polygons.add(P);
				         	
			                	M.setTitle(D.getString("Name")); 
			                	// Packs the four fields that getInfoWindow's Dangerous_Location
			                	// branch reads back. Speed_Limit must be an int, or the entry
			                	// throws.
			                	String Snippet = (activity.getString(R.string.Dangerous_Location_Desc) + Snippet_Sep + D.getInt("Speed_Limit") + Snippet_Sep + D.getString("Photo") + Snippet_Sep + D.getString("Description"));
			                	M.setSnippet(Snippet);
				         		
			                	Marker_Ids.put(M.getId(), new Map_Marker_Type("Dangerous_Location", 0)); // Not Vehicle associated so 0
			                	
						}
	
					}	
				} catch (Exception e) { Log.v("Dangerous Locs(CM) Exc", e.toString()); }

				// Geofences
				try {
					if(Options.containsKey("Geofences")) {
						
						JSONArray Geofences = Options.get("Geofences");
						for(int i = 0; i < Geofences.length(); i++) {
							
							JSONObject G = Geofences.getJSONObject(i);
							
							LatLng Pos = new LatLng(G.getDouble("Latitude"), G.getDouble("Longitude"));
							// Geofences use the same flag anchor as allowed locations; the circle
							// radius is also in metres.
							Marker M = Map.addMarker(new MarkerOptions().icon(Map_Bitmaps.get("geofence")).position(Pos).anchor(0.05f, 1.0f));	
				         	
							Circle C = Map.addCircle(new CircleOptions().center(Pos).radius(G.getDouble("Radius")).strokeWidth(0).fillColor(Color.parseColor("#33F8FF4A")));

							Option_Markers.add(M);
				            Option_Circles.add(C);
				            
		                	M.setTitle(activity.getString(R.string.Geofence_Title) + ": " + G.getString("Name")); 
		                	M.setSnippet(activity.getString(R.string.Geofence_Desc));
			         		
		                	Marker_Ids.put(M.getId(), new Map_Marker_Type("Geofence", 0)); // Not Vehicle associated so 0
		                	
						}
	
					}	
				} catch (Exception e) { Log.v("Geofences Exc", e.toString()); }
							
			}
		}
	}

	/**
	 * Opens the info window of the first marker in Map_Markers that is registered as NR_Marker.
	 * The camera move comes from getInfoWindow's NR branch, which animates to the marker when the
	 * window is built. Nothing happens if no such marker exists.
	 */
	public void Center_NR_Marker() {
		
		if(Map_Markers != null && Map_Markers.size() > 0 && Marker_Ids != null && Marker_Ids.size() > 0 && Map != null) {
			
			try {
				// Find the NR Marker and show its info window
				 for(java.util.Map.Entry<Integer, Marker> V_M_O : Map_Markers.entrySet()) {
				 	Marker M = V_M_O.getValue();
				 	if(Marker_Ids.containsKey(M.getId())) {
						Map_Marker_Type Type = Marker_Ids.get(M.getId());
						if(Type.Type.equals("NR_Marker")) {
							M.showInfoWindow();
							break;
						}
				 	}
				 }
			 
			}
			catch(Exception e) {}
		}
		
	}
	
	/**
	 * Works on Pages.Map_Class_V's map, not on this instance's map, and needs a non-null
	 * Trip_Bounds even for Type 2. Type 1 animates to the stored Trip_Bounds with 50 px padding.
	 * Type 2 rebuilds the bounds from every point of every trip, animates there, then stores the
	 * resulting visible region as the new Trip_Bounds. Any other Type does nothing.
	 */
	public void Center_Trips(int Type, Activity activity) {

		if(Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Pages.Fragment_Reports.Child_Report_Fragment.Trip_Bounds != null) {
			
			if(Type == 1) {
				// We can here ONLY center on trip bounds (obj).
				try {
					Pages.Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Pages.Fragment_Reports.Child_Report_Fragment.Trip_Bounds, 50), 1500, null);
				} catch (Exception e) { Log.v("Center Trips Exc", e.toString()); }  
			}
			else if(Type == 2) {
				try {
		           		// The report fragment is looked up in the activity's container, then its
		           		// child and map fragments by view id. If any of them, or Trip_Items, is
		           		// null, centering is skipped silently.
		           		Pages.Fragment_Reports Fragment = (Pages.Fragment_Reports) ((Pages)activity).getSupportFragmentManager().findFragmentById(R.id.container);
						if(Fragment != null) {
							
							final Pages.Fragment_Reports.Child_Report_Fragment Child_Fragment = (Pages.Fragment_Reports.Child_Report_Fragment)Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
							SupportMapFragment Map_Fragment = (SupportMapFragment)Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Map);

		       	            if(Child_Fragment != null && Map_Fragment != null && Child_Fragment.Trip_Items != null) {
						
			           			// Include all trip points in the bounds
		       	            	LatLngBounds.Builder Lat_Long_Builder = new LatLngBounds.Builder();
			           		   	// Each entry's value is one trip's list of points; null or empty
			           		   	// lists add nothing.
			           		   	for(java.util.Map.Entry<Integer, ArrayList<Report_Trips_Map_Item>> Trips : Child_Fragment.Trip_Items.entrySet()) {
			           		   		ArrayList<Report_Trips_Map_Item> Trip_Items = Trips.getValue();
				           		   if(Trip_Items != null && Trip_Items.size() > 0) {
				           			  for(int j = 0; j < Trip_Items.size(); j++) {
				           				   Report_Trips_Map_Item Item = Trip_Items.get(j);
				           				   Lat_Long_Builder.include(new LatLng(Item.Latitude, Item.Longitude));
				           			   }
			           		    	}
			           		   	}
								
			           		   	// Builder.build throws IllegalStateException when no point was
			           		   	// included, for example when every trip list is empty; the catch
			           		   	// logs it.
			           		   	final LatLngBounds Bounds = Lat_Long_Builder.build();

								// The visible region is read only after the animation ends, so it
								// reflects the final camera. If the animation is cancelled,
								// Trip_Bounds keeps its old value.
								Pages.Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 50), 1500, new GoogleMap.CancelableCallback() {
					   	            @Override // After onfinish it's possible to call getProjection
					   	            public void onFinish() {
					   	            	try {
					   	            		if(Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
						   		                
						   	            		// Set static Trip_Bounds from map visible region
						   	            		Pages.Fragment_Reports.Child_Report_Fragment.Trip_Bounds = Pages.Map_Class_V.Map.getProjection().getVisibleRegion().latLngBounds;
					   	            		}
					   	            	}
					   	            	catch (Exception e) { }
					   	            }
						
					   	            @Override
					   	            public void onCancel() {
					   	            }
				           		});

		               }
		               
		            }
					
				} catch (Exception e) { 
					Log.v("Center Trips Exc", e.toString()); 
				}
			}

		}
    }

	/**
	 * A fixed fallback camera at zoom 8.
	 */
	public static CameraPosition Default_Camera_Position() {
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(-18.9183740070978,47.5164485409824)).zoom(8).build();
		return cameraPosition;
	}

	/**
	 * Looks up the drawable named String_Icon + "_" + Status and caches the descriptor statically
	 * under that name, so each later call with the same pair reuses it. Example: icon "a" with
	 * status "b" uses drawable "a_b".
	 */
	public static BitmapDescriptor Get_Arrow_Bitmap(String String_Icon, String Status, Fragment fragment) {

		BitmapDescriptor Arrow_Icon = null;
		String Arrow_Icon_With_Status = String_Icon + "_" + Status;

		// Load and cache the icon if it is not cached yet
		if(!Arrow_Bitmaps.containsKey(Arrow_Icon_With_Status)) {

			Arrow_Icon = BitmapDescriptorFactory.fromResource(fragment.getResources().getIdentifier(Arrow_Icon_With_Status, "drawable", fragment.getActivity().getPackageName()));

			if(Arrow_Icon != null) Arrow_Bitmaps.put(Arrow_Icon_With_Status, Arrow_Icon);
			else Arrow_Icon = null;
		}
		else {
			Arrow_Icon = Arrow_Bitmaps.get(Arrow_Icon_With_Status);
		}
		
		return Arrow_Icon;
	}

	/**
	 * A bearing strictly between 90 and 270 anchors the window at the icon's bottom centre (y
	 * 1.0); any other bearing anchors it at the top centre (y 0). So 180 gives the bottom, while
	 * 90 and 270 give the top.
	 */
	public static void Fix_Arrow_Marker_InfoWindow_Anchor(long Bearing, Marker M) {
		if(Bearing > 90 && Bearing < 270) {
		    M.setInfoWindowAnchor(0.5f, 1.0f);
		}
		else {
		    M.setInfoWindowAnchor(0.5f, 0);
		}
	}

	/**
	 * Always the top centre, as for bearings outside 90 to 270 in the method above.
	 */
	public static void Fix_Vehicle_Marker_InfoWindow_Anchor(Marker M) {
	    M.setInfoWindowAnchor(0.5f, 0);
	}

}
