package com.taltalor;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Pages extends ActionBarActivity{
    public static long Total_Vehicles = 0;
	private static int Shaking_Enabled = 1;
	protected static ActionBar actionBar = null;
    
    //Holds top navigation bar height
    protected static int Top_Nav_Bar_Height = 0;
	
    //Holds last fetch vehicle positions array
    protected static ArrayList <Vehicle_Item> Vehicle_Items = new ArrayList();
	
	//Holds if search button on/off rightnow
	public static int Search_Button_On = 0;
	
	public static int Full_Screen_Button_On = 0;
	public static Map_Class Map_Class_V = null;
	
    /**
     * Most of this fragment's state is static, so it is shared across instances and survives
     * recreation. onStop resets it for the next start.
     */
    public static class Fragment_Vehicles extends Fragment {
		private SupportMapFragment Map_Fragment;
        
        private static int Fragment_Loaded = 0;
        private static int Loaded_Vehicles_Once = 0;
        
        //Handles first time we need to animate the camera to the vehicles
        private static int First_Center = 1;
        
        public static int Center_Vehicles_On = 1;
        
        /**
         * These two fields record which vehicle's panel is open. Set_Vehicle_Details compares them
         * to decide on first-time setup, and the close button clears the flag.
         */
        public static int Vehicle_Details_Opened = 0;
        public static int Vehicle_Details_Opened_Vehicle_Id = 0;
        
        private static View Vehicle_Details_Cont = null; //Toggle vehicle details
        
        public static View Map_Button_Show_Specific_V = null;
        public static View Map_Button_Show_All_V = null;
        
        private static int Map_Pending_Anim = 0;
        
        //Holds last geo location fetch time
        public static long Last_Geo_Location_Time = 0;
        
        private SensorManager mSensorManager = null;
        private ShakeEventListener mSensorListener = null;
        private Handler Sensor_Handler = null;
        
        private LinkedHashMap <String, BitmapDescriptor> Map_Bitmaps = new LinkedHashMap <String, BitmapDescriptor> ();
        private LinkedHashMap <Integer, String> Last_Statuses = new LinkedHashMap <Integer, String> ();
        private LinkedHashMap <Integer, String> Last_Icons = new LinkedHashMap <Integer, String> ();
    	
    	@Override
    	public void onResume() {
    		super.onResume();
    		
    		//Fetch the total number of vehicles for later use
    		Total_Vehicles = Singleton.Total_Vehicles_In_Account(Singleton.Saved_Username);
    		
            // Every resume centers the camera on the vehicles again.
            First_Center = 1;
            Center_Vehicles_On = 1;
            
            Fragment_Loaded = 1;
            
    		Set_AB_Title(getActivity(), R.id.Vehicles_Button, 1, Total_Vehicles, Color_By_Name_Fragment("Vehicles_Color", Fragment_Vehicles.this), 250);
            
            // These keys must match the strings returned by Vehicle_Status_String. onStop replaces
            // the map, so the descriptors are built once per start/stop cycle.
            if(Map_Bitmaps.isEmpty()){
                //We create google map bitmaps for car icons
                Map_Bitmaps.put("moving", BitmapDescriptorFactory.fromResource(R.drawable.vehicle_moving));
                Map_Bitmaps.put("stopped", BitmapDescriptorFactory.fromResource(R.drawable.vehicle_stopped));
                Map_Bitmaps.put("idle", BitmapDescriptorFactory.fromResource(R.drawable.vehicle_idle));
                Map_Bitmaps.put("nr", BitmapDescriptorFactory.fromResource(R.drawable.vehicle_nr));
            }
            
            // The locating banner slides in 1 s after resume, only while Loaded_Vehicles_Once is 0
            // and the account has vehicles. onStop resets the flag.
            if(Loaded_Vehicles_Once == 0 && Total_Vehicles != 0){
                final Fragment_Vehicles vehicles = this;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){public void run() {
                    // Total_Vehicles is static and is checked again because it can change during
                    // the 1 s delay.
                    if(Total_Vehicles != 0){
                        // The fragment may have been detached during the delay, in which case
                        // getActivity() is null. The exception is swallowed and the banner is
                        // simply not shown.
                        try{
                            View Locating_Vehicles = vehicles.getActivity().findViewById(R.id.Locating_Vehicles);
                             
                            Fast_Move(Locating_Vehicles, "alpha", 0, 1, 600, 0);
                            
                            int Top_Pos = 0;
                            
                            // Worked example: action bar 56 px + Top_Nav_Bar_Height 48 px + search
                            // box 40 px gives Top_Pos 144 px. In full screen only the search box
                            // height is added.
                            if(Pages.Full_Screen_Button_On != 1){Top_Pos = Top_Pos + Pages.actionBar.getHeight() + Top_Nav_Bar_Height;}
                            if(Search_Button_On == 1){
                                View Search_Cont = vehicles.getActivity().findViewById(R.id.Search_Cont);
                                if(Search_Cont != null){Top_Pos = Top_Pos + Search_Cont.getHeight();}
                            }
                            
                            Fast_Move(Locating_Vehicles, "translationY", 0, Top_Pos, 550, 0);
                        } catch (Exception e) {}
                    }
                }}, 1000);
            }
            
            // Vehicle_Details_Cont is static, so the lookup and the close listener happen once per
            // start/stop cycle. onStop nulls it so the next activity's view is looked up again.
            // The layout must contain this container.
            if(Vehicle_Details_Cont == null){
                //Make sure to show vehicles details cont to toggle on click
                Vehicle_Details_Cont = getActivity().findViewById(R.id.Vehicle_Details_Cont);
                
                View Close_Button = Vehicle_Details_Cont.findViewById(R.id.Close_Details_Button);
                
                if(Close_Button != null){
                    final Fragment_Vehicles vehicles = this; //target fragment
                    
                    Close_Button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                       
                            Vehicle_Details_Opened = 0;
            
                            Default_Map_Padding(0, vehicles.getActivity());
            
                            // Fades from the current alpha so a fade still in progress does not
                            // jump back to 1 first.
                            Fast_Move(Vehicle_Details_Cont, "alpha", Vehicle_Details_Cont.getAlpha(), 0, 300, 0); //Hide vehicle details
                            
                            final View Map_Buttons_Cont = vehicles.getActivity().findViewById(R.id.Map_Buttons_Cont);
                            
                            if(Map_Buttons_Cont != null){
                                Fast_Move(Map_Buttons_Cont, "alpha", 1, 0, 300, 0);
                                
                                // The 300 ms delay matches the fade-out duration above, so the
                                // panel is set GONE only after it has faded.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){public void run() {
                                    try{
                                        Vehicle_Details_Cont.setVisibility(View.GONE); //Hide vehicle details
                                        
                                        Map_Buttons_Cont.setAlpha(0); //Just to make sure alpha is set to 0
                                        
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams(); //Get layout params
                                        // This undoes the panel height that Set_Vehicle_Details
                                        // adds to bottomMargin. The buttons drop back to the same
                                        // gap as at the top.
                                        lp.bottomMargin = lp.topMargin; // Set the new height.
                                        Map_Buttons_Cont.setLayoutParams(lp); //Apply
                                        
                                        Fast_Move(Map_Buttons_Cont, "alpha", 0, 1, 150, 500); //Fade the buttons back in
                                    } catch (Exception e) {}
                                }}, 300);
                            }
                        }
                    });
                }
            }
            
            // The buttons are looked up once per start/stop cycle; onStop nulls them.
            if(Map_Button_Show_Specific_V == null){Map_Button_Show_Specific_V = getActivity().findViewById(R.id.Map_Button_Show_Specific_V);}
            if(Map_Button_Show_All_V == null){Map_Button_Show_All_V = getActivity().findViewById(R.id.Map_Button_Show_All_V);}
            
            try{
                if(Login.checkPlayServices(getActivity())){
                    // The map is initialised only when there is no Map_Class_V or it has no map
                    // yet; otherwise the refresh restarts directly. An existing SupportMapFragment
                    // in the child manager is reused so a second one is not added.
                    if(Map_Class_V == null || Map_Class_V.Map == null){
                        //Map
                        FragmentManager fm = getChildFragmentManager();
                        Map_Fragment = (SupportMapFragment) fm.findFragmentById(R.id.Vehicles_Map);
            
                        if(Map_Fragment == null) {
                            Map_Fragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(Map_Class.Default_Camera_Position()));
            
                            fm.beginTransaction().setCustomAnimations(R.anim.stay,R.anim.stay).replace(R.id.Vehicles_Map, Map_Fragment).commit();
                        }
                        
                        Map_Class_V = Map_Class.Get_Instance();
                        Map_Class_V.Init(Map_Fragment, this);
                        Map_Class_V.Get_Map();
                    }else{
                        Start_Refresh(Fragment_Vehicles.this);
                    }
                }
            } catch (Exception e) {
                Log.v("onResume Veh_Map Exc", e.toString());
                Show_Error_Static(getString(R.string.Try_Again), "Long", 1, getActivity());
            }
            
            //Sensor
            if(Shaking_Enabled == 1 && mSensorManager != null && mSensorListener != null){
                //We create an extra thread so we could create a looper and get motion event listening
                Thread t = new Thread(new Runnable(){public void run(){
                        Looper.prepare();
                        
                        //Handler bound to this thread's looper, receiving the sensor events
                        Sensor_Handler = new Handler()
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                
                            }
                        };
                        
                        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI, Sensor_Handler); 
                        
                        Looper.loop();
                    }
                });
                
                t.start();
            }
    	}
    	
    	@Override
    	public void onPause() { 
    		super.onPause();

            // Refreshing stops while paused; onResume restarts it through Start_Refresh or the map
            // setup.
            Vehicles_Positions.Stop_Refresh(); //Cancel map refreshing
            
    		if(Shaking_Enabled == 1){
    			try {
    				if(mSensorListener != null){mSensorManager.unregisterListener(mSensorListener);}
                    // Quitting the looper lets the thread started in onResume return from
                    // Looper.loop(). The listener is unregistered first so no more events are sent
                    // to that handler.
                    if(Sensor_Handler != null){Sensor_Handler.getLooper().quit();}
                } catch (Exception e) {
                	Log.v("onPause Exc", e.toString());
    			}
    		}
    	}
    	
    	//Load first fetch of vehicles and then start refreshing
    	public static void Start_Refresh(final Fragment Main_Fragment){
            if(Total_Vehicles != 0){
                // A new Vehicles_Positions is started only when refreshing is stopped, so two
                // refresh loops never run at once.
                if(Vehicles_Positions.Stop_Refreshing == 1){
                    // Main_Fragment must be a Fragment_Vehicles. The cast runs before the delayed
                    // post and outside its try block.
                    final Fragment_Vehicles f = (Fragment_Vehicles) Main_Fragment; //target fragment
            
                    // Waits 400 ms before the first fetch. Any failure in the runnable shows
                    // Unable_Fetch_Vehicles.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){public void run() {
                        try{
                            Vehicles_Positions.Start_Refresh();
                            Vehicles_Positions.First_Fetch = 1;
                            @SuppressWarnings("unused")
                            Vehicles_Positions VPs = new Vehicles_Positions(Vehicle_Items, f);
                        } catch (Exception e) {
                            Show_Error_Static(f.getString(R.string.Unable_Fetch_Vehicles), "Short", 0,f.getActivity());
                        }
                    }}, 400); //Wait before fetching vehicles
                }
            }
        }
            
    	@Override
        public void onStop() {
            super.onStop();
    		
            // Resetting the static state here makes the next onResume recenter, look the views up
            // again, rebuild the bitmaps and set up the map again.
            First_Center = 1;
            Center_Vehicles_On = 1;
            
            Loaded_Vehicles_Once = 0;
            Vehicle_Details_Cont = null; //Toggle vehicle details
    		
            Map_Button_Show_Specific_V = null;
            Map_Button_Show_All_V = null;
            
            //We clear map_bitmaps only on stop so going back and forth will still keep the list
            Map_Bitmaps = new LinkedHashMap <String, BitmapDescriptor> ();
            Last_Statuses = new LinkedHashMap <Integer, String> ();
            Last_Icons = new LinkedHashMap <Integer, String> ();
            
            Map_Pending_Anim = 0;
            
            // Nulling Map_Class_V makes the next onResume go through Init and Get_Map again
            // instead of only restarting the refresh.
            if(Map_Class_V != null){
                Map_Class_V.Clear_Cache();
                Map_Class_V = null;
            }
        }
    	
    	public static String Vehicle_Status_String(JSONObject Status){
    		// The returned strings are the keys of Map_Bitmaps and the values Status_Text and
    		// Set_Vehicle_Details compare against, so the four spellings must stay in step.
    		String Return = "nr";
    		
    		try{
    			// All four keys must be present and non-null, or the result stays "nr". Ignition
    			// "off" is checked before Idle, so a stopped vehicle never reads as idle. If
    			// Ignition is neither "off" nor "on" and Idle is not 1, the result stays "nr". Any
    			// parse error also leaves "nr".
    			if(Status != null && !Status.isNull("No_Report") && !Status.isNull("Ignition") && !Status.isNull("Signal") && !Status.isNull("Idle")){
    				//Validating requirements to loading report - no report & signal exists in obd/gps
    				if(Status.getInt("No_Report") == 0 && Status.getInt("Signal") == 1){
    					//Now we should show stopped/moving by ignition
    					if(Status.getString("Ignition").equals("off")){
    						Return = "stopped";
    					}else if(Status.getInt("Idle") == 1){
    						Return = "idle";
    					}else if(Status.getString("Ignition").equals("on")){
    						Return = "moving";
    					}
    				}
    			}
    		}catch (Exception e) {
    			
    		}
    		return Return;
    	}
    	
    	
        public static void Set_Vehicle_Details(final Vehicle_Item Vehicle, final Marker M, final Fragment f){
            try{
                // Get_Loc is always 1 here, so the address lookup runs on every call, first open
                // or not.
                int Get_Loc = 1;
                boolean First = true; //Handle if it is the first time we open the details
                
                // When the same vehicle's panel is already open, the one-time setup is skipped.
                // Only the location, status, speed and battery fields are refreshed.
                if(Vehicle_Details_Opened == 1 && Vehicle_Details_Opened_Vehicle_Id == Vehicle.Id){
                    First = false; //Same vehicle details already open, skip the one-time setup
                }
                
                if(First){
                    // Reset whenever a different vehicle's panel is opened.
                    Last_Geo_Location_Time = 0;
                    
                    Vehicle_Details_Opened = 1;
                    Vehicle_Details_Opened_Vehicle_Id = Vehicle.Id;
                    
                    final ImageView Photo = (ImageView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Photo);
                    
                    TextView License = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_License);
                    TextView FName = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_FName);
                    TextView Vehicle_Id = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Id);
                    TextView Photo_URL = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Photo_URL);
                    ImageView Driver_Details_Button = (ImageView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Button);
                    ImageView Vehicle_Details_Button = (ImageView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Vehicle_Button);
                    TextView Location = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Location);

                    Vehicle_Id.setText(Vehicle.Id+"");
                    Photo_URL.setText(Vehicle.Photo);
                    
                    License.setText("");
                    FName.setText("");
                    FName.setVisibility(View.GONE);
                    Location.setText(f.getResources().getString(R.string.Finding_Location));
                    
                    License.setText(Vehicle.Title);
                    
                    if(!Vehicle.Friendly_Name.isEmpty()){
                        // Names longer than 30 characters are cut to their first 29, e.g. a
                        // 35-character name shows 29. A name of exactly 30 shows in full.
                        String s = (Vehicle.Friendly_Name.length() > 30) ? Vehicle.Friendly_Name.substring(0, 29) : Vehicle.Friendly_Name;
                        
                        FName.setText("("+s+")");
                        FName.setVisibility(View.VISIBLE);
                    }
                    
                    // Clears the fallback image left by a previous vehicle before the new photo
                    // loads. onError puts the fallback back if the load fails.
                    Photo.setBackgroundResource(0);
                    
                    //Photo
                    if(!Vehicle.Photo.isEmpty()){
                        //Using Picasso caching image library to load images fast
                        Picasso.with(f.getActivity().getApplicationContext()).load(f.getResources().getString(R.string.Web)+"/User_Images/"+Vehicle.Photo+".png").into(Photo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }
                
                            @Override
                            public void onError() {
                                //If there is an error loading image or image doesnt exists, callback on error
                                Photo.setBackgroundResource(R.drawable.default_vehicle_photo);
                            }
                        });
                    }else{
                        Photo.setBackgroundResource(R.drawable.default_vehicle_photo);
                    }
                    
                    //Only show if not marked as No_Toggle
                    if(Vehicle_Details_Cont.getTag().toString().equals("No_Toggle") == false){
                        Toggle_Vehicle_Details(Vehicle, f);
                    }
                    
                    //////////////DRIVER
                    Integer[] Keys = new Integer[]{Vehicle.Driver_Id};
                    @SuppressWarnings("unused")
                    Load_Specific_Driver LSD = (Load_Specific_Driver) new Load_Specific_Driver(f.getActivity(), Vehicle_Details_Cont).execute(Keys);
                    
                    if(Driver_Details_Button != null){
                        Driver_Details_Button.setClickable(true);
                        Driver_Details_Button.setOnClickListener(null);
                        
                        Driver_Details_Button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Toggle_Driver_Details(Vehicle, f);
                                }
                        });
                    }
                    
                    //Vehicle
                    if(Vehicle_Details_Button != null){
                        Vehicle_Details_Button.setClickable(true);
                        Vehicle_Details_Button.setOnClickListener(null);
                        
                        Vehicle_Details_Button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Toggle_Vehicle_Details(Vehicle, f);
                            }
                        });
                    }
                    /////////////////////////
                }
                
                if(Get_Loc == 1){
                    TextView Location_T = (TextView) f.getActivity().findViewById(R.id.Vehicle_Details_Location);
                    // From API 11, execute() runs tasks one at a time, so this address lookup
                    // would wait behind Load_Specific_Driver. THREAD_POOL_EXECUTOR runs it in
                    // parallel. Below API 11, execute() is already parallel.
                    if(Build.VERSION.SDK_INT >= 11){
                        @SuppressWarnings("unused")
                        Geo_Location GL_X = (Geo_Location) new Geo_Location(f.getActivity(), Location_T, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, M.getPosition().latitude, M.getPosition().longitude);
                    }else{
                        @SuppressWarnings("unused")
                        Geo_Location GL_X = (Geo_Location) new Geo_Location(f.getActivity(), Location_T, null).execute(M.getPosition().latitude, M.getPosition().longitude);
                    }
                }
                
                //Reset old info
                TextView Last_Rep = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_LastRep);
                TextView Speed = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Speed);
                LinearLayout Status_Cont = (LinearLayout) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Status_Cont);
                ImageView Status_Image = (ImageView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Status_Image);
                TextView Status_Text = (TextView) Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Status_Text);
                
                Last_Rep.setText("");
                Speed.setText("");
                Speed.setVisibility(View.GONE);
                
                if(Vehicle.Last_Reported != ""){
                    try {
                        // Last_Reported must be in "yyyy-MM-dd HH:mm:ss" form. A parse or
                        // conversion failure shows "N/A".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Fix_Timezone FT = new Fix_Timezone(Vehicle.Last_Reported, sdf);
                        Date dateObj = null;
                        dateObj = FT.Get_Fixed_Time();
                        String Formatted_Time = new SimpleDateFormat("dd-MMM (EEE) HH:mm:ss").format(dateObj);
                        
                        Last_Rep.setText(f.getResources().getString(R.string.Last_Reported)+": "+Formatted_Time);
                    } catch (Exception e1) {
                        Last_Rep.setText(f.getResources().getString(R.string.Last_Reported)+": N/A");
                    }
                }else{
                    Last_Rep.setText(f.getResources().getString(R.string.Last_Reported)+": N/A");
                }
                
                // The speed text is always filled but stays GONE unless the status is moving. For
                // idle it is replaced by the Not_Moving text.
                Speed.setText(f.getResources().getString(R.string.Moving_At)+": "+Vehicle.Last_Speed+" Km/h");
                
                // Grey colours and the "nr" image are the defaults for "nr" and for any status not
                // matched below.
                String Status_Text_Color = "#666666";
                String Status_Border_Color = "#D3D3D3";
                String Status_BG_Color = "#E3E5E3";
                int Status_Image_I = R.drawable.status_nr;
                
                if(Vehicle.Last_Status.equals("stopped")){
                    Status_Text_Color = "#F96E6E";
                    Status_Border_Color = "#FCC8C8";
                    Status_BG_Color = "#FFDEDE";
                    Status_Image_I = R.drawable.status_stopped;
                    
                }else if(Vehicle.Last_Status.equals("idle")){
                    Status_Text_Color = "#F99900";
                    Status_Border_Color = "#F4F18E";
                    Status_BG_Color = "#FCFCB4";
                    Status_Image_I = R.drawable.status_idle;
                    
                    Speed.setText(f.getResources().getString(R.string.Not_Moving));
                    Speed.setVisibility(View.VISIBLE);
                    
                }else if(Vehicle.Last_Status.equals("moving")){
                    Status_Text_Color = "#37C408";
                    Status_Border_Color = "#C6F4B5";
                    Status_BG_Color = "#DDFFD2";
                    Status_Image_I = R.drawable.status_moving;
                    
                    Speed.setVisibility(View.VISIBLE);
                }
                
                GradientDrawable Status_D = (GradientDrawable)f.getResources().getDrawable(R.drawable.status_bg);
                Status_D.setColor(Color.parseColor(Status_BG_Color));
                // Stroke width is 1 dp converted to pixels for the screen density.
                Status_D.setStroke(DP_To_PX_Fragment(1, f), Color.parseColor(Status_Border_Color)); 
                
                // setBackground exists only from API 16; older versions use setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < 16){Status_Cont.setBackgroundDrawable(Status_D);}
                else{Status_Cont.setBackground(Status_D);}
                
                Status_Image.setImageResource(Status_Image_I);
                
                Status_Text.setText(Status_Text(Vehicle.Last_Status, f.getActivity()));
                Status_Text.setTextColor(Color.parseColor(Status_Text_Color));
                
                //Show the battery indicator only when the vehicle has one
                Battery_View Battery = (Battery_View) Vehicle_Details_Cont.findViewById(R.id.Battery);
                if(Vehicle.Battery_Indicator == 1){
                    Battery.setVisibility(View.VISIBLE);
                    
                    if(Vehicle.Battery_Indicator_Disabled == 1){
                        // A disabled indicator is drawn with fixed values 100.0 and 0, ignoring
                        // the vehicle's battery reading.
                        Battery.Set_Style("Disabled", 100.0, 0);
                    }else{
                        Battery.Set_Style("Normal", Vehicle.Battery, Vehicle.Battery_Power_Connected);
                    }
                }else{
                    Battery.setVisibility(View.GONE);
                }
                
                final View Map_Buttons_Cont = f.getActivity().findViewById(R.id.Map_Buttons_Cont);
                // On first open the margin change waits 150 ms so the details container has been
                // laid out after Toggle_Vehicle_Details. The buttons are hidden, moved, then faded
                // back in. On later calls for the same vehicle the margin is updated at once with
                // no fade.
                if(First){
                    if(Map_Buttons_Cont != null){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){public void run() {
                            try{
                                Map_Buttons_Cont.setAlpha(0); //Just to make sure alpha is set to 0
                                
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams(); //Get layout params
                                // The buttons sit above the details panel, e.g. panel height 300
                                // px + topMargin 16 px gives bottomMargin 316 px.
                                lp.bottomMargin = Vehicle_Details_Cont.getHeight() + lp.topMargin; // Set the new height + margin
                                Map_Buttons_Cont.setLayoutParams(lp); //Apply
                                
                                Fast_Move(Map_Buttons_Cont, "alpha", 0, 1, 150, 150); //Fade the buttons back in
                            } catch (Exception e) {}
                        }}, 150);
                    }
                }else{
                    //Update padding margin on the map buttons
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams(); //Get layout params
                    lp.bottomMargin = Vehicle_Details_Cont.getHeight() + lp.topMargin; // Set the new height + margin
                    Map_Buttons_Cont.setLayoutParams(lp); //Apply
                }
                
            } catch (Exception e) {
                Log.v("Set_Vehicle_Details Exc", e.toString());
                Show_Error_Static(f.getActivity().getString(R.string.Try_Again), "Short", 1, f.getActivity());
            }
        }
        
        //Returns status in string format
        public static String Status_Text(String Status, Activity activity){
            // Unknown statuses map to Status_NR. "N/A" is returned only if the lookup throws, e.g.
            // when Status or activity is null.
            String Text = "N/A";
            int Status_Text_I = R.string.Status_NR;
            
            try {
                if(Status.equals("stopped")){
                    Status_Text_I = R.string.Status_Stopped;
                }else if(Status.equals("idle")){
                    Status_Text_I = R.string.Status_Idle;
                }else if(Status.equals("moving")){
                    Status_Text_I = R.string.Status_Moving;
                }
                
                Text = activity.getString(Status_Text_I);
                
                if(Text != null && Text.isEmpty()){}
            } catch (Exception e) {
                
            }
            
            return Text;
        }
    }
}
