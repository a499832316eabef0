package com.taltalor;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Pages extends ActionBarActivity {

	/**
	 * A value other than 1 turns off shake detection in Fragment_Vehicles.
	 */
	private static int Shaking_Enabled = 1;
	protected static int Left_List_On = 0;
	protected static ActionBar actionBar = null;
	protected static int Left_List_Width = 0;
	protected static int Top_Nav_Bar_Height = 0;
	
	// These Variables used through Code :
	public static int Violation_Id = 0;
	public static int Last_Violation_Id = 0;
	public static int Search_Button_On = 0;
	public static int Full_Screen_Button_On = 0;
	public static int First_Toggle_Left_List = 1;
	/**
	 * Replaced by a new map whenever Fragment_Drivers creates its view.
	 */
	public static LinkedHashMap<Integer, Boolean> Selected_Drivers = new LinkedHashMap<Integer, Boolean>();

	public static Map_Class Map_Class_V = null;
	public static int Within_Violation_Map = 0;

	/* ** Search Type Spinner System ** */
	public static int Search_Type_Spinner_Location_Position = 0;
	public static int Search_Type_Spinner_Vehicle_Position = 1;
	/* ** * * ** * ** * ** * ** * ** * ** */
	
	// Content View :
	protected ListView Vehicles_Bottom_List = null;
	protected ListView Vehicles_Left_List = null;
	public ListView Violations_List;

	
	/* Violations Fragment */
	public static class Fragment_Violations extends Fragment {
			
		public static long Total_Unread_Violations = 0;
		public static LinkedHashMap<String, Violation_Type> Violation_Types = new LinkedHashMap<String, Violation_Type>(); // All Violation Types
		public static ArrayList<JSONObject> Violation_Times = new ArrayList<JSONObject>(); // All Violation Times
		public static String Current_Time_Box = null; // Current time Box
		public static ArrayList<Violation_Item> Violation_Items = new ArrayList<Violation_Item>(); // Loaded Violation Items
		
		/**
		 * Maps a violation id to its index in Violation_Items.
		 */
		public static LinkedHashMap<Integer, Integer> Violation_Ids_Pos = new LinkedHashMap<Integer, Integer>();
		public static String Violations_Add_Query = "";

		public static int Filter_On = 0;
		public static Filter_Violation_Item Filter_Item = null;
		private SupportMapFragment Map_Fragment = null;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_violations, container, false);
			Pages.Fix_Fragment_Margins(rootView, this);
			
			Reset_List();
			
			Toggle_Map_Search(0, rootView);
			
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Clear Notifications :
			NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
			
			((Pages) getActivity()).Clear_Vehicles_Cache();
			
			((Pages)getActivity()).Violations_List = (ListView) getActivity().findViewById(R.id.Violations_List);
			Fragment_Violations violations = this;
			((Pages)getActivity()).Violations_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {
					Pages.Delete_Violations_Dialog(v, violations);
					return true;
				}
				
			});
			((Pages)getActivity()).Violations_List.setOnItemClickListener(new Main_List_Item_Click_Listener(getActivity(), this, "Violations"));
			if (((Pages)getActivity()).Vehicles_Left_List != null) {
				((Pages)getActivity()).Vehicles_Left_List.setOnItemClickListener(null);
				((Pages)getActivity()).Vehicles_Left_List.setOnItemClickListener(new Main_List_Item_Click_Listener(getActivity(), this, "Violations"));
			}
			if (((Pages)getActivity()).Vehicles_Bottom_List != null) {
				((Pages)getActivity()).Vehicles_Bottom_List.setOnItemClickListener(null);
				((Pages)getActivity()).Vehicles_Bottom_List.setOnItemClickListener(new Main_List_Item_Click_Listener(getActivity(), this, "Violations"));
			}
			// In left list mode the list container is hidden and the map is shown in full, and
			// long clicks on the left list also open the delete dialog.
			if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
				// Show full map if not toggle on left list on click
				View Map_Cont = getActivity().findViewById(R.id.map_container);
				getActivity().findViewById(R.id.Violations_List_Cont).setVisibility(ListView.GONE);
				Map_Cont.setVisibility(ListView.VISIBLE);
				
				((Pages)getActivity()).Vehicles_Left_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View v,
							int position, long id) {
						Pages.Delete_Violations_Dialog(v, violations);
						return true;
					}
					
				});
			}
			
			//Normal List :
			int Delay = 800;
			// With the left list showing on first toggle, violations load at once. Otherwise
			// loading is deferred by 800 ms. The Handler posts to the thread that called
			// onActivityCreated.
			if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
				Delay = 0;
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						new Load_Violations_Fragment(getActivity(), 1).execute(new String[] {});
					} catch (Exception e) {
						Log.v("Load_Violations Exc", e.toString());
					}
				}
			},Delay);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			
			Total_Unread_Violations = Singleton.Total_Unread_Violations_In_Account(Singleton.Saved_Username);
			Pages.Set_AB_Title(getActivity(), R.id.Violations_Button, 1, Total_Unread_Violations, Color_By_Name_Fragment("Violations_Color", this), 250);
			Pages.Update_Bottom_Bar_Title(Singleton.Saved_Username, getString(R.string.Violations), R.drawable.actionbar_violations, getActivity());
			
			// Buckets are rebuilt only when the list is empty. onStop empties it, so each resume
			// after a stop recomputes the cutoffs from the current clock rather than keeping stale
			// ones.
			if (Violation_Times == null || Violation_Times.size() <= 0) {
				Make_Violation_Times();
			}
			
			// The map is loaded when a violation is already selected, or when the left list is
			// shown.
			if (Violation_Id != 0) {
				Load_Map();
			} else if (Left_List_On == 1) {
				Load_Map();
			}
		}
		
		/**
		 * Dropping Map_Class_V makes the next Load_Map build the map again.
		 */
		@Override
		public void onStop() {
			super.onStop();
			// A new empty list here makes the next onResume call Make_Violation_Times again.
			Violation_Times = new ArrayList<JSONObject>();
			Map_Fragment = null;
			if (Map_Class_V != null) {
				Map_Class_V.Clear_Cache();
				Map_Class_V = null;
			}
		}
		
		/**
		 * These statics are shared by every instance. This resets paging and filter state, and is
		 * called when the view is created and when the fragment is destroyed.
		 */
		public static void Reset_List() {
			Current_Time_Box = null;
			Violations_Add_Query = "";
			Filter_On = 0;
			Filter_Item = null;
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			Reset_List();
		}
		
		/**
		 * Appends seven buckets, newest first. Each "Time" is a cutoff in epoch milliseconds, now
		 * minus the window. At now = 1,000,000,000 the 5 minute cutoff is 999,700,000. The last
		 * entry holds the string "old" instead of a number, so readers of "Time" must allow for
		 * both types.
		 */
		private void Make_Violation_Times() {
			try {
				long Current_Time =  System.currentTimeMillis();
				
				JSONObject Time = new JSONObject();
				Time.put("Title", getString(R.string.Last_5_Min));
				Time.put("Time", Current_Time - 300000); // 5 minutes
				Time.put("Key", "last_5_min");
				Violation_Times.add(Time);
				
				JSONObject Time1 = new JSONObject();
				Time1.put("Title", getString(R.string.Last_30_Min));
				// 30 × 60 × 1000 = 1,800,000 ms. The other windows follow the same arithmetic:
				// 604,800,000 = 7 × 86,400,000.
				Time1.put("Time", Current_Time - 1800000); // 30 minutes
				Time1.put("Key", "last_30_min");
				Violation_Times.add(Time1);
				
				JSONObject Time2 = new JSONObject();
				Time2.put("Title", getString(R.string.Last_2_Hours));
				Time2.put("Time", Current_Time - 7200000); // 2 hours
				Time2.put("Key", "last_2_hours");
				Violation_Times.add(Time2);
				
				JSONObject Time3 = new JSONObject();
				Time3.put("Title", getString(R.string.Last_6_Hours));
				Time3.put("Time", Current_Time - 21600000); // 6 hours
				Time3.put("Key", "last_6_hours");
				Violation_Times.add(Time3);
				
				JSONObject Time4 = new JSONObject();
				Time4.put("Title", getString(R.string.Last_24_Hours));
				Time4.put("Time", Current_Time - 86400000); // 1 day
				Time4.put("Key", "last_24_hours");
				Violation_Times.add(Time4);
				
				JSONObject Time5 = new JSONObject();
				Time5.put("Title", getString(R.string.Last_7_Days));
				Time5.put("Time", Current_Time - 604800000); // 7 days
				Time5.put("Key", "last_7_days");
				Violation_Times.add(Time5);
				
				JSONObject Time6 = new JSONObject();
				Time6.put("Title", getString(R.string.Older_7_Days));
				Time6.put("Time", "old"); // Older than 7 days
				Time6.put("Key", "old");
				Violation_Times.add(Time6);
			} catch (Exception e) {
				Log.v("Violations Time Exc", e.toString());
			}
		}
		
		public void Violation_Item_Click(int position, View v) {
			try {
				TextView Violation_Id_Cont = (TextView) v.findViewById(R.id.Violation_Id);
				// The previous id is kept before it is overwritten, so the old row can be
				// unselected later.
				Last_Violation_Id = Violation_Id;
				// The id comes from a TextView in the clicked row. Non-numeric text throws here
				// and falls through to the catch, which shows the error.
				Violation_Id = Integer.parseInt(Violation_Id_Cont.getText().toString());
				// An id of 5412 does nothing at all and shows no error.
				if (Violation_Id != 5412 && Login.checkPlayServices(getActivity())) { // Play Services Check
					if (Violation_Id != 0) {
						// The first click from the normal list swaps the list for the map.
						// Within_Violation_Map then stays 1, so later clicks only reload the map.
						if (Within_Violation_Map == 0 && Left_List_On == 0) {
							// Normal List
							final View Map_Cont = getActivity().findViewById(R.id.map_container);
							View List_Cont = getActivity().findViewById(R.id.Fragment_Normal);
							
							// Animate List Out and Map In :
							List_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_out));
							List_Cont.setVisibility(ListView.GONE);
							
							Map_Cont.setVisibility(ListView.VISIBLE);
							Map_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_to_left));

							Within_Violation_Map = 1;
							((Pages) getActivity()).Violations_Fragment_Toggle_Touches(Within_Violation_Map);
							Load_Map();
						} else {
							// Left List
							Load_Map();
						}
					} else {
						Show_Error_Static(getString(R.string.Unable_Load_Violation), "Short", 1, getActivity());
					}
				}
			} catch (Exception e) {
				Log.v("Viol_Item_Click Exc", e.toString());
				Show_Error_Static(getString(R.string.Unable_Load_Violation), "Short", 1, getActivity());
			}
		}
		
		// Load Map If Not Loaded first and Show Current Violation
		private void Load_Map() {
		    // When a map already exists, only the violation is loaded. Otherwise the child map
		    // fragment is reused by its id, or created and committed, before Map_Class_V is set up
		    // from it.
		    if (Map_Class_V != null && Map_Class_V.Map != null) {
				Load_Violation(this);
			} else {
				FragmentManager fm = getChildFragmentManager();
				Map_Fragment = (SupportMapFragment) fm.findFragmentById(R.id.Violations_Map);
			    if (Map_Fragment == null) {
			        Map_Fragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(Map_Class.Default_Camera_Position()));
					fm.beginTransaction().setCustomAnimations(R.anim.stay, R.anim.stay).replace(R.id.Violations_Map, Map_Fragment).commit();
				}
			    
			    // The locating banner fades in and slides down after 700 ms, once the bars have
			    // their measured heights. Its offset sums the visible bars: for example, 56 for
			    // the action bar, 48 for the navigation bar and 40 for the search bar give 144 px.
			    if (Left_List_On == 0) { // Show Locating View :
			    	final View Locating_Violations = getActivity().findViewById(R.id.Locating_Violations);
					if (Locating_Violations != null) {
				    	final Fragment_Violations violations = this;
				    	new Handler().postDelayed(new Runnable() {
				    		@Override
				    		public void run() {
								Fast_Move(Locating_Violations, "alpha", 0, 1, 600, 0);
								
								int Top_Pos = 0;
								
								if (Full_Screen_Button_On != 1) {
									// actionBar is static and must be set before this runnable
									// runs.
									Top_Pos += actionBar.getHeight() + Top_Nav_Bar_Height;
								}
								if (Search_Button_On == 1) {
									View Search_Cont = violations.getActivity().findViewById(R.id.Search_Cont);
									if (Search_Cont != null) {
										Top_Pos += Search_Cont.getHeight();
									}
								}
								
								// Left_List_On is read again when the runnable runs, not when it
								// was posted.
								if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
									Top_Pos += getResources().getDimensionPixelSize(R.dimen.Filter_Violation_Button_Height);
									Locating_Violations.setPadding(Left_List_Width, Locating_Violations.getPaddingTop(), Locating_Violations.getPaddingRight(), Locating_Violations.getPaddingBottom());
								}

								Fast_Move(Locating_Violations, "translationY", 0, Top_Pos, 550, 0);
							}
						}, 700);
					}
				}
				Map_Class_V = Map_Class.Get_Instance();
				Map_Class_V.Init(Map_Fragment, this);
				Map_Class_V.Get_Map();
			}
		}

		/**
		 * Static so that map callbacks can call it with any Fragment whose activity is a Pages.
		 * Last_Violation_Id must already hold the previous id, as set in Violation_Item_Click, so
		 * the old top bar entry and list selection can be cleared.
		 */
		public static void Load_Violation(Fragment f) {
			if (Violation_Id != 0) {
				try {
					new Load_Specific_Violations(f).execute(new Integer[]{ Violation_Id });
					((Pages)f.getActivity()).Update_Top_Bar_Violation(Last_Violation_Id, 0); // Remove
					((Pages)f.getActivity()).Update_Top_Bar_Violation(Violation_Id, 1); // Add
					
					// Selection flags change only when the id actually changed. An id missing from
					// Violation_Ids_Pos leaves New_Pos at 0, so the list scrolls to the top.
					if (Violation_Id != Last_Violation_Id) {
						// Change Violations List Selected :
						int New_Pos = 0; // 0 = First Item
						if (Violation_Ids_Pos.containsKey(Violation_Id)) {
							New_Pos = Violation_Ids_Pos.get(Violation_Id);
							// The size checks skip positions that no longer exist in the currently
							// loaded items.
							if (Violation_Items.size() > New_Pos) {
								Violation_Items.get(New_Pos).Selected = 1;
							}
						}
						if (Violation_Ids_Pos.containsKey(Last_Violation_Id)) {
							int Old_Pos = Violation_Ids_Pos.get(Last_Violation_Id);
							if (Violation_Items.size() > Old_Pos) {
								Violation_Items.get(Old_Pos).Selected = 0;
							}
						}
						
						// Only the adapter of the list that is on screen in this mode is refreshed
						// and scrolled.
						if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
							if (((Pages)f.getActivity()).Vehicles_Left_List != null && ((Pages)f.getActivity()).Vehicles_Left_List.getAdapter() != null) {
								((Violation_Item_Adapter_Left) ((Pages)f.getActivity()).Vehicles_Left_List.getAdapter()).notifyDataSetChanged();
							}
							((Pages)f.getActivity()).Vehicles_Left_List.smoothScrollToPosition(New_Pos);
						} else {
							if (((Pages)f.getActivity()).Violations_List != null && ((Pages)f.getActivity()).Violations_List.getAdapter() != null) {
								((Violation_Item_Adapter) ((Pages)f.getActivity()).Violations_List.getAdapter()).notifyDataSetChanged();
							}
							if (((Pages)f.getActivity()).Vehicles_Bottom_List != null && ((Pages)f.getActivity()).Vehicles_Bottom_List.getAdapter() != null) {
								((Violation_Item_Adapter_Bottom) ((Pages)f.getActivity()).Vehicles_Bottom_List.getAdapter()).notifyDataSetChanged();
							}
							((Pages)f.getActivity()).Vehicles_Bottom_List.smoothScrollToPosition(New_Pos);
							Close_Bottom_Bar(f.getActivity());
						}
					}
				} catch (Exception e) {
					Log.v("Load_Violation Exc", e.toString());
					Show_Error_Static(f.getString(R.string.Unable_Load_Violation), "Short", 1, f.getActivity());
				}
			} else {
				Show_Error_Static(f.getString(R.string.Unable_Load_Violation), "Short", 1, f.getActivity());
			}
		}
	}
	
	/**
	 * Fragment_Loaded is static, so the driver total is fetched only once per process, not on each
	 * resume.
	 */
	public static class Fragment_Drivers extends Fragment {
		
		public static int Fragment_Loaded = 0;
		public static long Total_Drivers = 0;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_drivers, container, false);
			Pages.Fix_Fragment_Margins(rootView, this);
			// A new fragment view starts with no drivers selected.
			Selected_Drivers = new LinkedHashMap<Integer, Boolean>();
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			try {
				new Load_Drivers(getActivity()).execute(new String[] {});
			} catch (Exception e) {
				Log.v("Load_Drivers Exc", e.toString());
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();

			if (Fragment_Loaded == 0) {
				Fragment_Loaded = 1;
				Total_Drivers = Singleton.Total_Drivers_In_Account(Singleton.Saved_Username);
			}
			
			// Loading Empty Screen
			ListView Drivers_List = (ListView) getActivity().findViewById(R.id.Drivers_List);
			// The empty view is attached only when the list exists in the current layout.
			if (Drivers_List != null) {
				View Empty_View = getActivity().findViewById(R.id.No_Drivers_Cont);
				Drivers_List.setEmptyView(Empty_View);
			}
			
			// Title :
			Pages.Set_AB_Title(getActivity(), R.id.Drivers_Button, 1, Total_Drivers, Color_By_Name_Fragment("Drivers_Color", this), 250);
		}
	}
	
	public static class Fragment_Vehicles extends Fragment {
		
		private static int Fragment_Loaded = 0;
		private static int Loaded_Vehicles_Once = 0;
		private static int First_Center = 1;
		
		public static int Center_Vehicles_On = 1;
		public static int Vehicle_Details_Opened = 0;
		public static int Vehicle_Details_Opened_Vehicle_Id = 0;
		private static View Vehicle_Details_Cont = null;

		public static View Map_Button_Show_Specific_V = null;
		public static View Map_Button_Show_All_V = null;

		private static int Map_Pending_Anim = 0;
		private SupportMapFragment Map_Fragment;

		private SensorManager mSensorManager = null;
		private ShakeEventListener mSensorListener = null;
		private Handler Sensor_Handler = null;
		
		private LinkedHashMap<String, BitmapDescriptor> Map_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
		private LinkedHashMap<Integer, String> Last_Statuses = new LinkedHashMap<Integer, String>();
		private LinkedHashMap<Integer, String> Last_Icons = new LinkedHashMap<Integer, String>();
		public int Status_Changed = 0;
		
		public static long Last_Geo_Location_Time = 0;
		public static int Moved_From_Other_Fragment = 0;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_vehicles, container, false);
			Pages.Fix_Fragment_Margins(rootView, this);
			
			// The root view is wrapped, and the wrapper, not rootView, is what this method returns
			// as the fragment view.
			final Map_TouchableWrapper mTouchView = new Map_TouchableWrapper(getActivity());
		    mTouchView.addView(rootView);

			Vehicle_Details_Opened = 0;
			
		    final Activity a = getActivity();
		    // The shake listener is created only when Shaking_Enabled is 1. Its callback is posted
		    // with runOnUiThread because it touches views.
		    if (Shaking_Enabled == 1) {
			    mSensorManager = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
				mSensorListener = new ShakeEventListener();
				
				mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
					@Override
					public void onShake() {
						if (a != null) {
							a.runOnUiThread(new Runnable() { // UI Thread
								@Override
								public void run() {
									Find_Current_Vehicle_Static(a);
								}
							});
						}
					}
				});
			}
		    
			Toggle_Map_Search(1, rootView);
			
			// Set Empty View :
			TextView Left_List_Empty_View = (TextView) getActivity().findViewById(R.id.Left_List_Empty_View);
			if (Left_List_Empty_View != null) {
				Left_List_Empty_View.setText(getString(R.string.No_Vehicles));
			}
			
			// Setup Search Bar :
			Setup_Search_Bar(rootView);
			
			return mTouchView;
		}
		
		/**
		 * Spinner indexes must match the order of items: 0 is location and 1 is vehicle, as in the
		 * Search_Type_Spinner_*_Position statics. Reordering items means changing those values
		 * too. Any other position, or a missing input view, leaves visibility unchanged.
		 */
		public void Setup_Search_Bar(final View rootView) {
			// Spinner
			final Spinner Search_Type_Spinner = (Spinner) rootView.findViewById(R.id.Map_Search_Type);
			String[] items = new String[] { getString(R.string.Search_Type_Location), getString(R.string.Search_Type_Vehicle) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
			Search_Type_Spinner.setAdapter(adapter);
			Search_Type_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Show and Hide :
					View Autocomplete_Places_Input = rootView.findViewById(R.id.Autocomplete_Places_Input);
					View Autocomplete_Vehicles_Input = rootView.findViewById(R.id.Autocomplete_Vehicles_Input);
					if (Autocomplete_Places_Input != null && Autocomplete_Vehicles_Input != null) {
						if (position == Search_Type_Spinner_Location_Position) { // Location
							Autocomplete_Places_Input.setVisibility(View.VISIBLE);
							Autocomplete_Vehicles_Input.setVisibility(View.GONE);
						} else if (position == Search_Type_Spinner_Vehicle_Position) { // Vehicle
							Autocomplete_Vehicles_Input.setVisibility(View.VISIBLE);
							Autocomplete_Places_Input.setVisibility(View.GONE);
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}
}
