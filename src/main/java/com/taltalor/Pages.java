package com.taltalor;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Main screen holding the map, the vehicle lists, the top nav bar and the swipe box. Most state is
 * static, so it outlives a single instance across recreation and is read by other classes.
 * onDestroy is what resets it.
 *
 * Swipe state is static, so it is shared by every activity built on this class.
 *
 * Base activity for the app's pages: action bar title updates, back navigation, the sync panel and
 * the driver edit dialog. The static fields are shared by every Pages instance, so a value set by
 * one screen is still there after recreate().
 */
public class Pages extends ActionBarActivity {

	// Marker zoom levels
	public static final float Vehicle_Marker_Zoom = 17.0f;
	public static final float Violation_Marker_Zoom = 16.0f;

	// Vehicle marker zoom on the trips map
	public static final float Vehicle_Marker_Zoom_Trips_Map = 15f;

	// Zoom Speed
	public static final int Vehicle_Marker_Zoom_Speed = 1500;
	public static final int Violation_Marker_Zoom_Speed = 1500;

	// Geocoding server and map tiles
	public static String Geocode_Server = "https://maps.fleet-tracker.example/geocode/";
	public static String OSM_Tiles = "https://maps.fleet-tracker.example/carto/{z}/{x}/{y}.png";
	public static String OSM_Tiles_Retina = "https://maps.fleet-tracker.example/carto-retina/{z}/{x}/{y}.png";
	public static Float OSM_Tiles_Max_Zoom = (float) 20;
	public static int Only_English = 0;
	public static int Max_Violations_On_Map = 2500;

    /* GCM */
	public static int App_In_Foreground = 0;

	public static int Found_Play_Services = 0;

	// Vehicles update
	public static int User_Refresh_Interval = 10;
	public static int Geo_Location_Update_Interval = 30;

	// Violations
	public static int Violations_Per_Page = 25;
	/**
	 * A value other than 1 turns off shake detection in Fragment_Vehicles.
	 */
	private static int Shaking_Enabled = 1;

	// Force stop again search when exiting map
	public static int Stop_Again_Search = 0;

	// Vehicles Total count
	public static long Total_Vehicles = 0;

	// Action Bar Menu
    /* Quick Browsing - For display toggling, etc. */
    /**
     * Set_AB_Title uses these without null checks outside its try, so they must be assigned before
     * it is called; a null view only ends up logged.
     */
    /**
     * Static state is shared by every activity built on this class and survives switching between
     * them.
     */
	protected static Menu Action_Bar_Menu = null;

	// Action Bar Title
	protected static TextView Action_Bar_Title = null;

	// Violations Count
	protected static TextView Action_Bar_Count = null;

	// Control if Left List is on
    /* Left List */
    // Whether the left list is shown
    /**
     * Left_List_On, Search_Button_On and Full_Screen_Button_On are 0/1 flags.
     */
	// 0 - hide, 1 - show
    /**
     * These static int flags use 1 for on and 0 for off, and are shared by all fragments of the
     * activity.
     */
	// indicates if left vehicle list is on the bar
	protected static int Left_List_On = 0;

	// Shared toast
    /**
     * Holds the most recent toast made by the message and error methods; Fragment_Error keeps its
     * own local.
     */
	protected static Toast toast = null;

	// Action Bar
    // Action bar
	protected static ActionBar actionBar = null;

	// Screen size of the device
	protected static float Screen_Width = 0;

	// Screen Height of the device
    /**
     * Must be set before the bottom bar is set up. At 0, all bar positions are measured from the
     * screen top.
     */
	protected static float Screen_Height = 0;

	// Width of Left List based on Orientation
	protected static int Left_List_Width = 0;

	// Height of Left List based on Orientation
	// holds height for left vehicle list
	protected static float Left_List_Height = 0;

	// Fling velocity thresholds
    /**
     * The fling threshold is in pixels per second, because the velocity is computed over 1000 ms.
     */
	protected static float Velocity_For_Fling = 200;
	protected static float Velocity_For_Fling_High = 500;

	// Height of action bar and status bar
	// holds action bar's height
	protected static int Action_Bar_Height = 0;
	protected static int Status_Bar_Height = 0;

	// Bottom Bar Shown
	protected static int Bottom_Bar_Shown = 0;

	// Get velocity of swipe box
	protected static VelocityTracker MyVelocity_Tracker = null;

	// Offset of how much bar will show
	protected static int Bottom_Bar_Offset = 50;

	// Max value the top nav bar can go
    //Holds top navigation bar height
	protected static int Top_Nav_Bar_Height = 0;

	// Current vehicle tracking
	protected static int Current_Vehicle = 0;
	protected static Vehicle_Item Current_Vehicle_Item = null;

	// Selected violations
    /**
     * Set by a top-bar click and reset to 0 by Clear_Violations_Cache. The item whose id equals it
     * is the current selection.
     */
	// These Variables used through Code :
	public static int Violation_Id = 0;

	// Last violations loaded
	public static int Last_Violation_Id = 0;

	// Cache vehicle items
    /**
     * Vehicle_Items and Vehicle_Items_Ids are read as parallel lists: an id's index in
     * Vehicle_Items_Ids is used as the position in Vehicle_Items.
     */
	/**
	 * These two static lists are parallel and shared by every instance: the id at index i belongs
	 * to the vehicle at index i, so they must always be added to and removed from together.
	 */
	/**
	 * Shared static cache of vehicles, indexed in step with Vehicle_Items_Ids.
	 */
    //Holds last fetch vehicle positions array
	protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();

	// Cache vehicle items IDS only
	protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();

	// Drivers with vehicle ids - Key is Driver_id, value is the list of
	// vehicle ids
	/**
	 * Driver id mapped to the vehicle ids assigned to that driver. Insertion order is kept.
	 */
	protected static LinkedHashMap<Integer, ArrayList<Integer>> Driver_Vehicle_Ids = new LinkedHashMap<Integer, ArrayList<Integer>>();

	// If moved to another activity - Dashboard / Login
	public static int Moved_To_Another_Activity = 0;

	// Vehicles status
    /* Data Objects */
	protected static int No_Vehicles_In_Account = 0;
	protected static int Vehicles_Loaded = 0;

	// Screen size
	protected static int Screen_Size = 0;
	protected static int Screen_Orient = 0;

	// Cache Markers
	public static String Default_Marker = "car3";
	public static String Default_Marker_Flip = "car3_flip";

	// Check if sync has been done, and to reset
	public static int Sync_Completed_T = 0;
    /* Search Button */
    // Search button
	//Holds if search button on/off rightnow
	public static int Search_Button_On = 0;
    /* Top_Bottom */
    // Full screen button
	// indicates if map full screen is on
	public static int Full_Screen_Button_On = 0;
    // Satellite button
	public static int Satellite_Button_On = 0;

	// First toggle of Views
    // Whether the top bar and the left list are moved when full screen is toggled
	public static int First_Toggle_Top = 1;
	public static int First_Toggle_Bottom = 1;
	public static int First_Toggle_Left = 1;
	public static int First_Toggle_Right = 1;
    /* 1st Toggle Left List */
    /**
     * When either flag is 0, Full_Screen leaves that view in place on both toggles.
     */
	public static int First_Toggle_Left_List = 1;

	// Loading
	/**
	 * Every dialog-opening method here overwrites this one shared field, so it only ever refers to
	 * the most recent dialog.
	 */
	/**
	 * Dismissed at the end of both save methods if it is showing.
	 */
	public static Dialog dialog = null;

	// Store the selected drivers ids in accordance with vehicles
    // Selected drivers
	/**
	 * Replaced by a new map whenever Fragment_Drivers creates its view.
	 */
	public static LinkedHashMap<Integer, Boolean> Selected_Drivers = new LinkedHashMap<Integer, Boolean>();

	// Current selected fragment
    /* Transition Status */
    /**
     * Compared against "Reports" and "Violations" to pick the full-screen layout.
     */
	public static String Current_Fragment = "";

	// Back Pressed only 1 time or double time to exit app
	protected long Back_Button_Pressed;
	protected static final int Back_Button_Interval = 2000;

	// Volley request tag for logout
	protected static final String Volley_Tag_Logout = "Logout";

	// Reload only left menu
    /* Menu Button */
	public static int Reload_Menu_Only = 0;

	// Static access to Map
	// holds current map class
	public static Map_Class Map_Class_V = null;

	// Flags for which map or report view is shown
    /**
     * 0/1 flags that onBackPressed reads to decide which screen a back press should close.
     */
    /**
     * Must be 1 for the current violation to be re-centred after a full-screen toggle.
     */
	public static int Within_Violation_Map = 0;
	// indicates that report child is in use
	public static int Within_Reports_Child = 0;
	// indicates that report settings are shown
	public static int Within_Reports_Child_S = 0;
	// indicates that report data is shown
	public static int Within_Reports_Child_Data = 0;
	// indicates that report map is shown
	public static int Within_Reports_Map = 0;
	public static int InfoWindow_Shown = 0;

	// When syncing main, reload vehicles
    /* Reload Vehicles When Returning, Because Synced */
	public static int Reload_Vehicles_Because_Sync = 0;

	// GCM Registration
	public GoogleCloudMessaging GCM = null;

	// Default Vars Singleton
    // Shared variables
	protected Singleton Default_Vars = null;

	// Saved Instance
    /* Passed Vars */
	protected Bundle Saved_Instance = null;

	// Special item ids
	protected final static int All_Vehicles_Id = 999990;
	protected final static int All_Trips_Id = 999991;
	protected final static int Filter_Violations_Mark_B_Id = 999999;
	protected final static int Today_Violations_Button_Id = 999998;
	protected final static int Time_Box_Violation_Id = 5412;

	// Last button touched
    /* Top Bar */
	protected int Last_Button = 0;

	// MainView Movement Left
	protected float Screen_Width_XLeft = 0;

	// MainView Movement Right
	protected float Screen_Width_WLeft = 0;

	// MainView
    /* Left List */
	protected View Left_List_Cont = null;

	// Bottom Bar Elements && position
	protected ImageButton Bottom_Bar_Trigger_Button = null;
	protected View Bottom_Touch_Overlap = null;

	// Bottom Bar Dragging values
	protected float Bottom_Bar_Top_Start = 0;
	protected float Bottom_Bar_Top_End = 0;
	protected int Bottom_Bar_Start_Drag = 0;
	protected float Bottom_Bar_Velocity_Y = 0;
	protected float Bottom_Bar_Start_Pos_Y = 0;

	// Bottom List items / Left List items
	protected static final int Bottom_Bar_Ids_Prefix = 2200;
	protected static final int Left_Bar_Ids_Prefix = 3300;
	protected static final int Top_Bar_Ids_Prefix = 1100;
	protected static final int Top_Bar_Violation_Ids_Prefix = 4400;
	// holds variable for bottom vehicles list
	// Content View :
	protected ListView Vehicles_Bottom_List = null;
	// holds variable for left vehicles list
	protected ListView Vehicles_Left_List = null;

	// Left Touch Overlap
	protected View Left_Touch_Overlap = null;

	// Right Touch Overlap
	protected View Right_Touch_Overlap = null;

	// Swipe Box
	protected float Swipe_Box_Width = 0;
	protected float Swipe_Box_Height = 0;
	protected float Swipe_Box_Velocity_X = 0;
	protected float Swipe_Box_Start_Pos_X = 0;
	protected String Swipe_Box_Moving = null;

	// Swipe Box Elements
	protected View Swipe_Box = null;
	protected View Swipe_Box_Rect = null;
	protected View Swipe_Box_Rect_Back = null;

	// Swipe speeds
	protected final long Swipe_Velocity_Out = 400;
	protected final long Swipe_Velocity_In = 300;

	// Swipe speeds after a fling
	protected long Swipe_Velocity_In_Fling = 50;
	protected long Swipe_Velocity_Out_Fling = 250;

	// Sync Layout - To show the synchronizing dialog in top of
	protected View Sync_Layout = null;

	// Top Nav Bar BG
    /* Top Bar */
    // Top navigation bar options
	protected View Top_Nav_Bar = null;
	protected ViewGroup Top_Nav_Bar_Items = null;
	protected HorizontalScrollView Top_Nav_Bar_Scroller = null;
	protected float Top_Nav_Bar_Pos_Y = 0;

	// Dummy View for touches in Bottom Bar when Left Side List is showing
	protected View Dummy_View = null;

	// If first toggle then we want only Map elements
	protected int First_Touch_Toggle = 0;

	// Last vehicle selected in Main menu
	protected int Last_Vehicle = 0;

	// Width of Top Bar Item
	protected int Top_Bar_Item_Width = 0;

	// Selected Top Bar Item
	protected TextView Current_Top_Bar_Item = null;
	protected int Current_Top_Bar_Item_Index = 0;

	// Selected Top Bar Item - Violation
	protected RelativeLayout Current_Top_Bar_Item_Violation = null;
    /**
     * 0 means no violation item is selected, and Center_Current_Violation then does nothing.
     */
	protected int Current_Top_Bar_Item_Index_Violation = 0;

	// Top Bar Items Move Left & Right

	// Min Move - when click prev
	protected int Top_Bar_Min_Move = 0;

	// Max Move - when click next
	protected int Top_Bar_Max_Move = 0;

	// Orientation Change
	protected Configuration config = null;
	protected int Old_Orient = 0;

	// Custom Back Button

	// Save upper back elements
    /* Back Button */
	public ArrayList<MenuItem> Custom_Back_Stack = new ArrayList<MenuItem>();

	// Back was triggered flag
    /**
     * Set to skip exactly one Add_To_Back_Stack call, which resets it to 0.
     */
	public int Back_Triggered = 0;

	// Quick refresh multi fragments
    /* Fast Fragment Transition */
	public static int Fast_Fragment_Trans = 0;

	// Violation Background delete - Quick
	private static ArrayList<Integer> Reset_Vehicles = new ArrayList<Integer>();

	// When Search switching between location and vehicle, keep the
	// selected position
	/* ** Search Type Spinner System ** */
	public static int Search_Type_Spinner_Location_Position = 0;
	public static int Search_Type_Spinner_Vehicle_Position = 1;
	/* ** * * ** * ** * ** * ** * ** * ** */

	// Violations List
	public ListView Violations_List = null;

	// Maximum comparison is 5 Vehicles
	public static final int Max_Comparison_Vehicles = 5;

	// If we coming from a notification
    /**
     * Nonzero opens Violations instead of Vehicles on first load.
     */
	private int Through_Violation_N = 0;

	// For violations
	/**
	 * Kept in a field rather than a local, so the last chooser started is the one the activity
	 * holds after the click handler returns.
	 */
	private ImageChooserManager Image_Chooser_Manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Kept before super.onCreate so that it is available to code that runs during creation.
		Saved_Instance = savedInstanceState;

		super.onCreate(savedInstanceState);

		Default_Vars = Singleton.Get_Instance(this);

		setContentView(R.layout.activity_pages);

		// Keep the saved refresh interval
		User_Refresh_Interval = Singleton.Saved_Refresh_Interval;

		// Check if this activity was opened from a violation notification
		try {
			// Missing or malformed extras are ignored. Only a value of exactly 1 marks a start
			// from a notification.
			Bundle Extras = getIntent().getExtras();
			if (Extras != null && Extras.containsKey("Violation_Notification")) {
				if (Extras.getInt("Violation_Notification") == 1) {
					Through_Violation_N = 1;
				}
			}
		} catch (Exception E) {
		}

		// Google Map
		MapsInitializer.initialize(getApplicationContext());

		config = getResources().getConfiguration();

		// Get Screen Size
		Screen_Size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// Get Orientation - Landscape - Portrait
		Screen_Orient = getResources().getConfiguration().orientation;

		// Without Play Services, no action bar, screen size or touch setup happens, and
		// Screen_Width and Screen_Height keep their previous values.
		if (Login.checkPlayServices(Pages.this)) {

			Found_Play_Services = 1;

			// Get registration ID
			Get_Registration_Id();

			actionBar = getSupportActionBar();

			Display Full_Display = getWindowManager().getDefaultDisplay();
			Point Display_Size = new Point();

			Full_Display.getSize(Display_Size);

			Screen_Height = Display_Size.y;
			Screen_Width = Display_Size.x;

			Set_Custom_Screens();

			// Setup touches once the layout is ready
			Setup_Touches_Main();

			if (actionBar != null) {

				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Action_Bar_BG)));

				// Set the title
				View customView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
				actionBar.setCustomView(customView);

			}

			Action_Bar_Title = (TextView) findViewById(R.id.ActionBar_Title);
			Action_Bar_Count = (TextView) findViewById(R.id.ActionBar_Count);

		}

		Set_Violations_Delete(getApplicationContext(), null, 0);

	}

	public void Set_Custom_Screens() {

		// Left Bar Cont
		View Left_Listx = findViewById(R.id.Left_List_Cont);

		// Check if Left List will show
		if (Show_Left_List(this)) {

			// Hide the left list initially
			Left_Listx.setVisibility(RelativeLayout.INVISIBLE);
			// INVISIBLE, not GONE, keeps the list's layout width, so Setup_Touches can read
			// Left_List_Width from it after layout.
			Left_List_On = 1;

			// Tablet defaults
			Swipe_Velocity_In_Fling = 150;
			Swipe_Velocity_Out_Fling = 350;

		} else {

			// Hide it just to be sure
			Left_Listx.setVisibility(RelativeLayout.INVISIBLE);
			Left_List_On = 0;

			// Phone defaults
			Swipe_Velocity_In_Fling = 50;
			Swipe_Velocity_Out_Fling = 250;

		}

		// Force the overflow menu even on devices with a permanent menu key
		try {

			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection on a private framework field. If the field is absent or inaccessible, the
			// exception is swallowed and only the overflow menu behaviour is affected.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {

				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);

			}

		} catch (Exception ex) {
		}

	}

	public static boolean Show_Left_List(Activity a) {

		boolean Return = false;

		// Just the current orientation
		if (Screen_Orient == Configuration.ORIENTATION_LANDSCAPE)
			Return = Global_Check_Tablet(a);

		return Return;

	}

	/**
	 * Decides "tablet" by the smallest screen side in dp. For example, 1200x1920 px at density 2.0
	 * is 600x960 dp, the smallest side is 600, so the result is true.
	 */
	public static boolean Global_Check_Tablet(Activity a) {

		// Tablets have a smallest width of 600dp or more
		boolean Return = false;

		try {

			DisplayMetrics metrics = new DisplayMetrics();
			Display display = a.getWindowManager().getDefaultDisplay();

			int widthPixels = 0;
			int heightPixels = 0;

			if (Build.VERSION.SDK_INT >= 17) {
				display.getRealMetrics(metrics);
				widthPixels = metrics.widthPixels;
				heightPixels = metrics.heightPixels;
			} else {
				// Below 17 use the hidden raw size methods; the density still comes from the metrics
				display.getMetrics(metrics);
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				widthPixels = (Integer) mGetRawW.invoke(display);
				heightPixels = (Integer) mGetRawH.invoke(display);
			}

			float scaleFactor = metrics.density;

			// Guards the division below. A zero density leaves the result false.
			if (scaleFactor != 0) {

				// This works for landscape & portrait
				float widthDp = widthPixels / scaleFactor;
				float heightDp = heightPixels / scaleFactor;
				float smallestWidth = Math.min(widthDp, heightDp);

				if (smallestWidth >= 600)
					Return = true;
				else
					Return = false;

			}

		} catch (Exception E) {
			Log.v("Check_Left_List() Exc", E.toString());
		}

		return Return;

	}

	public void Setup_Touches_Main() {

		final Activity pages = this;

		// Main_Container is only used to wait for the first layout
		final View Main_Container = findViewById(R.id.main_container);

		ViewTreeObserver vto = Main_Container.getViewTreeObserver();

		// The listener removes itself on its first call, so Setup_Touches runs once per
		// Setup_Touches_Main call and not on every later relayout.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				ViewTreeObserver obs = Main_Container.getViewTreeObserver();

				// remove it for the SDK version you use...
				if (Build.VERSION.SDK_INT < 16) {

					obs.removeGlobalOnLayoutListener(this);

				} else {

					obs.removeOnGlobalLayoutListener(this);

				}

				// Posting to the Handler runs Setup_Touches after the current layout pass returns,
				// not from inside the layout callback.
				new Handler().post(new Runnable() {

					@Override
					public void run() {

						Setup_Touches(pages);

					}

				});

			}
		});

	}

	/**
	 * Runs only after the first layout pass, so the getWidth and getHeight calls below return real
	 * sizes. Any exception, including a null actionBar when Play Services were missing, is logged
	 * and the rest of the setup is skipped.
	 */
	public void Setup_Touches(Activity a) {

		try {

			// Get height of action bar for left bar margin
			Action_Bar_Height = actionBar.getHeight();

			// Status bar height
			Status_Bar_Height = getStatusBarHeight();

			// Get View
			Sync_Layout = findViewById(R.id.Sync_Layout);

			// Get View
			Left_List_Cont = findViewById(R.id.Left_List_Cont);

			// Get Vehicles bottom bar trigger
			Bottom_Bar_Trigger_Button = (ImageButton) findViewById(R.id.Bottom_Bar_Trigger_Button);

			// Calculate Main Container Screen Height
			if (Screen_Orient == Configuration.ORIENTATION_LANDSCAPE)
				Left_List_Height = Screen_Height - Action_Bar_Height - Status_Bar_Height;
			else
				Left_List_Height = Screen_Width - Action_Bar_Height - Status_Bar_Height;

			// Set the left cont height and Calculate the Width
			if (Left_List_On == 1) {

				Left_List_Width = Left_List_Cont.getWidth();

				// Set padding top to the Action Bar height - So it does not
				// occupy the Action Bar area
				Left_List_Cont.setPadding(Left_List_Cont.getPaddingLeft(), actionBar.getHeight(), Left_List_Cont.getPaddingRight(), Left_List_Cont.getPaddingBottom());

			} else {

				Left_List_Width = 0;

			}

			// Set List View Empty Text View
			View Empty_View = findViewById(R.id.Left_List_Empty_View);
			ListView LList = (ListView) findViewById(R.id.Vehicles_Left_List);
			LList.setEmptyView(Empty_View);

			// Hide the list
			Left_List_Cont.setTranslationX(Left_List_Width * -1);

			// Screen width without the left list
			Screen_Width_XLeft = Screen_Width - Left_List_Width;

			// Screen width with the left list
			Screen_Width_WLeft = Screen_Width + Left_List_Width;

			// Empty View So we can list view work
			Dummy_View = findViewById(R.id.Dummy_View);

			// Touch Overlap Left
			Left_Touch_Overlap = findViewById(R.id.Left_Touch_Overlap);

			// Touch Overlap Right
			Right_Touch_Overlap = findViewById(R.id.Right_Touch_Overlap);

			// Touch Overlap Bottom
			Bottom_Touch_Overlap = findViewById(R.id.Bottom_Touch_Overlap);

			// Top Nav Bar Get
			Top_Nav_Bar = findViewById(R.id.Top_Nav_Bar);

			// Get Top Nav Bar Height
			Top_Nav_Bar_Height = Top_Nav_Bar.getHeight();

			// Top Nav Bar Items - flexible cont to adjust all elements
			Top_Nav_Bar_Items = (ViewGroup) findViewById(R.id.Top_Nav_Bar_Items);

			// Top Nav Bar Scroller
			Top_Nav_Bar_Scroller = (HorizontalScrollView) findViewById(R.id.Top_Nav_Bar_Scroller);

			// Get Top Nav Bar Translation Y
			Top_Nav_Bar_Pos_Y = Top_Nav_Bar.getTranslationY();

			// Each top bar item takes a third of the visible width
			Top_Bar_Item_Width = Math.round(Screen_Width_XLeft / 3f);

			// Get swipe box elements + layout
			Swipe_Box = findViewById(R.id.Swipe_Box);
			Swipe_Box_Rect = findViewById(R.id.Swipe_Box_Rect);
			Swipe_Box_Rect_Back = findViewById(R.id.Swipe_Box_Rect_Back);
			Swipe_Box_Width = Swipe_Box.getWidth();
			Swipe_Box_Height = Swipe_Box.getHeight();

			// Initial properties of Swipe Box
			Swipe_Box.setAlpha(1);

			// Set Swipe Box position as Top & away from the left X
			Swipe_Box.setTranslationY(DP_To_PX(100));
			// Places the box 100dp down and its own width plus 5dp to the left, so it starts fully
			// off screen.
			Swipe_Box.setTranslationX((Swipe_Box_Width + DP_To_PX(5)) * -1);

			// Get Bottom List && Left List
			Vehicles_Bottom_List = (ListView) findViewById(R.id.Vehicles_Bottom_List);
			Vehicles_Left_List = (ListView) findViewById(R.id.Vehicles_Left_List);

			// Setup Bottom Bar
			Setup_Bottom_Bar(a);

			// Setup Left Bar
			Setup_Left_Bar(a);

			// Setup Right Bar
			Setup_Right_Bar(a);

			// Set top bar touches
			Setup_Top_Bar(a);

			// The notification flag is consumed here and reset, so any later setup takes the
			// normal toggle path.
			if (Through_Violation_N == 0) {

				// Normal start
				Toggle_Touches(this, 1, First_Toggle_Top, First_Toggle_Bottom, First_Toggle_Left, First_Toggle_Right, First_Toggle_Left_List);

			} else {

				// Start from violation notification
				Violations_Fragment_Toggle_Touches(0);

				Through_Violation_N = 0;

			}

		} catch (Exception E) {

			Log.v("Setup_Touches Exc", E.toString());

		}

	}

	// Go back to login if the database cannot be opened
	public void onStart() {

		super.onStart();

		// If the database cannot be opened, the saved token and username are dropped from
		// preferences and memory, and the user is sent to Login.
		if (Singleton.Open_DB(getApplicationContext()) == null) {

			Show_Error(getString(R.string.DB_Error2), "Long");
			Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Token_Key).commit();
			Default_Vars.Shared_Pref_Editor.remove(Default_Vars.Username_Key).commit();
			Default_Vars.Saved_Token = "";
			Default_Vars.Saved_Username = "";

			// Move to login screen instead
			Moved_To_Another_Activity = 1;
			Intent New_Intent = new Intent(Pages.this, Login.class);
			// The extra key is prefixed with the package name, for example
			// "com.taltalor_LoggedOut".
			New_Intent.putExtra(getApplicationContext().getPackageName() + "_LoggedOut", 1);
			startActivity(New_Intent);
			finish();

			// Transition
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_out_with_alpha);

		}

	}

	@Override
	public void onStop() {

		super.onStop();

		// Cancels the shared toast so that it does not stay on screen after the activity is
		// hidden.
		if (toast != null)
			toast.cancel();

	}

	// Reset values when finishing or after a sync
	public void onDestroy() {

		super.onDestroy();

		if (toast != null)
			toast.cancel();

		// The First_Toggle flags are static, so they are reset only when the activity really
		// finishes. A rotation keeps them.
		if (isFinishing()) {

			First_Toggle_Top = 1;
			First_Toggle_Bottom = 1;
			First_Toggle_Left = 1;
			First_Toggle_Right = 1;
			First_Toggle_Left_List = 1;

			// onStart sets Moved_To_Another_Activity when it hands over to Login, so the database
			// is not closed here in that case. The flag is reset instead.
			if (Moved_To_Another_Activity == 0)
				Singleton.Singleton_Close_DB();
			else
				Moved_To_Another_Activity = 0;

		}

		// A completed sync clears the caches even on a destroy that is not a finish, such as a
		// recreation. Sync_Completed_T is reset below, so this happens once per sync.
		if (isFinishing() || (Sync_Completed_T == 1)) {

			Clear_Vehicles_Cache();
			Clear_Violations_Cache();

			// For actionbar on violations
			Search_Button_On = 0;
			Satellite_Button_On = 0;
			Full_Screen_Button_On = 0;

			// Status flags off
			No_Vehicles_In_Account = 0;
			Vehicles_Loaded = 0;
			First_Touch_Toggle = 0;

			// If true, then does not close db
			Moved_To_Another_Activity = 0;

			// A new map is assigned rather than cleared, so any reference taken earlier still sees
			// the old entries.
			Driver_Vehicle_Ids = new LinkedHashMap<Integer, ArrayList<Integer>>();

			Action_Bar_Title = null;
			Action_Bar_Count = null;
			actionBar = null;

			// CONTAINER
			Left_List_Cont = null;
			Bottom_Touch_Overlap = null;
			Left_Touch_Overlap = null;
			Right_Touch_Overlap = null;
			Top_Nav_Bar = null;
			Swipe_Box = null;

			// List Reset
			Total_Vehicles = 0;
			Fragment_Vehicles.Fragment_Loaded = 0;
			Fragment_Drivers.Total_Drivers = 0;
			Fragment_Drivers.Fragment_Loaded = 0;

			// Back Stack!
			Custom_Back_Stack = new ArrayList<MenuItem>();

			// Reload vehicles after a sync
			if (Sync_Completed_T == 1) {

				Reload_Vehicles_Because_Sync = 1;
				Sync_Completed_T = 0;

			}

		}

		// Records the orientation at destroy time for comparison after recreation.
		Old_Orient = Pages.Screen_Orient;

	}

	// Clear Vehicles Items On Destroy
	public void Clear_Vehicles_Cache() {

		// Cache vehicle items
		Vehicle_Items = new ArrayList<Vehicle_Item>();

		// Cache vehicle items IDS only
		Vehicle_Items_Ids = new ArrayList<Integer>();

		// Current Top Bar Vehicle selected outside the pager
		Current_Top_Bar_Item = null;

		// Null when Setup_Touches never ran, for example without Play Services.
		if (Top_Nav_Bar_Items != null)
			Top_Nav_Bar_Items.removeAllViews();

	}

    /******************************************
    ****** STATIC FRAGMENT EXTENSIONS *********
    ******************************************/

    /* Error */
   /**
    * This nested class shares its name with the static Fragment_Error method; Java keeps the two
    * apart.
    */
    public static class Fragment_Error extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_error, container, false);

            /* Fix Margins */
            Fix_Fragment_Margins(rootView, this);

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so the action bar title is set again each time this fragment
            // returns.
            Pages.Set_AB_Title(getActivity(), R.id.Error_Button, 0, 0, Color_By_Name_Fragment("Error_Color", this), 250);
        }
    }

    /* Settings */
    public static class Fragment_Settings extends PreferenceFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_settings, container, false);

            /* Fix Margins */
            Fix_Fragment_Margins(rootView, this);

            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.layout.preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            Pages.Set_AB_Title(getActivity(), R.id.Settings_Button, 0, 0, Color_By_Name_Fragment("Settings_Color", this), 250);
        }

        @Override
        public void onStop() {
            super.onStop();
            // Drop the static preference reference once the page stops.
			// Clears the static Pref held by Settings_Violations_Select each time this screen
			// stops.
            Settings_Violations_Select.Pref = null;
        }
    }

    /* Reset Cached Violations Data */
    public void Clear_Violations_Cache() {
        // Collections are replaced with fresh empty ones rather than nulled. An empty
        // Violation_Types makes Violations_Top_List add only spacers. Violation_Id goes to 0, but
        // Last_Violation_Id is left as is.
        Fragment_Violations.Current_Time_Box = null;
        Fragment_Violations.Violation_Items = new ArrayList<>();
        Fragment_Violations.Violation_Ids_Pos = new LinkedHashMap<>();
        Fragment_Violations.Violations_Add_Query = "";
        Fragment_Violations.Filter_On = 0;
        Fragment_Violations.Filter_Item = null;
        Fragment_Violations.Violation_Types = new LinkedHashMap<>();
        Violation_Id = 0;
        Within_Violation_Map = 0;
        // The bar may not exist yet when the cache is cleared.
        if (Top_Nav_Bar_Items != null) {
            Top_Nav_Bar_Items.removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App_In_Foreground is 1 only between onResume and onPause.
        App_In_Foreground = 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        App_In_Foreground = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Action_Bar_Menu = menu;
        // Clear first so a rebuilt menu does not duplicate its items.
        menu.clear();
        getSupportActionBar().setLogo(R.drawable.actionbar_logo);
        getMenuInflater().inflate(R.menu.menu_pages, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        Action_Bar_Menu.findItem(R.id.Error_Button).setVisible(false);

        /* First Load - Show Initial Fragment */
        if (Saved_Instance == null && Singleton.My_Database != null && Reload_Menu_Only == 0) {
            // A first page is shown only on a fresh start with a database and no menu-only reload.
            // Nothing is shown unless Play Services were found.
            int In_Anim = R.anim.first_fragment_wo_left_list;
            if (Left_List_On == 1) {
                In_Anim = R.anim.first_fragment_w_left_list;
            }
            if (Found_Play_Services == 1) {
                if (Through_Violation_N == 0) {
                    Setup_Load_Vehicles();
                    // commitAllowingStateLoss avoids an IllegalStateException when the menu is
                    // built after the activity state has been saved.
                    Current_Fragment = "Vehicles";
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(In_Anim, R.anim.left_to_out)
                            .replace(R.id.container, new Fragment_Vehicles()).commitAllowingStateLoss();
                    // Both branches push the Vehicles item, so the back stack always starts from
                    // Vehicles.
                    Add_To_Back_Stack(Action_Bar_Menu.findItem(R.id.Vehicles_Button));
                } else {
                    Current_Fragment = "Violations";
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(In_Anim, R.anim.left_to_out)
                            .replace(R.id.container, new Fragment_Violations()).commitAllowingStateLoss();
                    Add_To_Back_Stack(Action_Bar_Menu.findItem(R.id.Vehicles_Button));
                }
            }
        }

        // One-shot flag, reset before the reload.
        if (Reload_Vehicles_Because_Sync == 1) {
            Reload_Vehicles_Because_Sync = 0;
            Setup_Load_Vehicles();
        }

        // One-shot flag. Any failure while setting the orientation is ignored.
        if (Reload_Menu_Only == 1) {
            Reload_Menu_Only = 0;
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void Get_Registration_Id() {
        GCM = GoogleCloudMessaging.getInstance(this);
        // executeOnExecutor exists only from API 11. The thread pool lets registration run beside
        // other tasks such as Load_Vehicles instead of queueing behind them on the default serial
        // executor.
        if (Build.VERSION.SDK_INT >= 11) {
            new Get_Registration_Id(this, GCM).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            new Get_Registration_Id(this, GCM).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel any pending toast so it does not linger over the next page.
        if (toast != null) {
            toast.cancel();
        }
        // The map, search and full-screen states are reset on every menu selection.
        Within_Violation_Map = 0;
        int id = item.getItemId();
        Search_Button_On = 0;
        Full_Screen_Button_On = 0;
        try {
            Close_Bottom_Bar(this);

            /* Transition Animations */
            int In_Anim = R.anim.right_to_left;
            int Out_Anim = R.anim.left_to_out;
            int In_Anim_Back = R.anim.left_to_right;
            int Out_Anim_Back = R.anim.right_to_out;
            // Leaving Settings slides the next page down. Entering Settings overrides that with a
            // slide up and reversed back animations, because that check runs second.
            if (Last_Button == R.id.Settings_Button) {
                In_Anim = R.anim.top_to_bottom;
                Out_Anim = R.anim.bottom_to_out;
            }
            if (id == R.id.Settings_Button) {
                In_Anim = R.anim.bottom_to_top;
                Out_Anim = R.anim.half_fade;
                In_Anim_Back = R.anim.top_to_bottom;
                Out_Anim_Back = R.anim.bottom_to_out;
            }

            /* Sync Button Only On Vehicles & Drivers */
            Sync_Layout.setVisibility(View.INVISIBLE);
            // The sync control shows only on Vehicles and Drivers, where it fades in. Elsewhere it
            // is hidden at once.
            if (id != R.id.Vehicles_Button && id != R.id.Drivers_Button) {
                findViewById(R.id.Sync_Button).setAlpha(0.0F);
            } else {
                Fast_Move(findViewById(R.id.Sync_Button), "alpha", findViewById(R.id.Sync_Button).getAlpha(), 1.0F,
                        100L, 700);
            }

            // While the account has no vehicles, every page but Logout shows the empty screen
            // again. Logout fades it out over 400 ms.
            if (No_Vehicles_In_Account == 1 && id != R.id.Logout_Button) {
                No_Vehicles();
            } else if (No_Vehicles_In_Account == 1 && id == R.id.Logout_Button) {
                Fast_Move(findViewById(R.id.No_Vehicles_Cont), "alpha", findViewById(R.id.No_Vehicles_Cont).getAlpha(),
                        0.0F, 400L, 0);
            }

            /* Leaving Violations - Reload Vehicles */
            if (Current_Fragment.equals("Violations") && id != R.id.Violations_Button
                    || Within_Reports_Child_S == 1 && id != R.id.Violations_Button) {
                // Because && binds tighter than ||, both cases require a target other than
                // Violations. On the way out, the vehicles are reloaded, the violations cache is
                // cleared and the reports child flag is reset.
                Setup_Load_Vehicles();
                Clear_Violations_Cache();
                Within_Reports_Child_S = 0;
            }

            FragmentTransaction Fragment_Trans = getSupportFragmentManager().beginTransaction();
            // Fast_Fragment_Trans is one-shot. It swaps only the forward animations for a fade on
            // this transition and is reset here.
            if (Fast_Fragment_Trans == 0) {
                Fragment_Trans.setCustomAnimations(In_Anim, Out_Anim, In_Anim_Back, Out_Anim_Back);
            } else {
                Fast_Fragment_Trans = 0;
                Fragment_Trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, In_Anim_Back, Out_Anim_Back);
            }

            if (id == R.id.Vehicles_Button) {
                Current_Fragment = "Vehicles";
                Enable_Status_Buttons();
                Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Vehicles()).commit();
            } else if (id == R.id.Drivers_Button) {
                Current_Fragment = "Drivers";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Drivers()).commit();
            } else if (id == R.id.Violations_Button) {
                Current_Fragment = "Violations";
                Disable_Status_Buttons();
                Violations_Fragment_Toggle_Touches(0);
                Fragment_Trans.replace(R.id.container, new Fragment_Violations()).commit();
            } else if (id == R.id.Reports_Button) {
                Current_Fragment = "Reports";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Reports()).commit();
            } else if (id == R.id.Settings_Button) {
                Current_Fragment = "Settings";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Settings()).commit();
            } else if (id == R.id.Logout_Button) {
                Current_Fragment = "Logout";
                Disable_Status_Buttons();
                Toggle_Touches(this, 0, 0, 0, 0, 0, 0);
                Fragment_Trans.replace(R.id.container, new Fragment_Logout()).commit();
            } else {
                Current_Fragment = "Unknown";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                // The error page is recorded as Last_Button, but the back stack still receives the
                // original item below.
                id = R.id.Error_Button;
                Fragment_Trans.replace(R.id.container, new Fragment_Error()).commit();
            }
            Add_To_Back_Stack(item);
            Last_Button = id;
        } catch (Exception error) {
            Log.i("Fragment Change Error", "Error Exception: " + error);
        }
        return super.onOptionsItemSelected(item);
    }

    public void Enable_Status_Buttons() {
        // Only adapters of the expected types are changed, and the left list only while it is on.
        if (Left_List_On == 1 && Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null
                && Vehicles_Left_List.getAdapter() instanceof Vehicle_Item_Adapter_Left) {
            ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).Enable_Status_Buttons();
        }
        if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null
                && Vehicles_Bottom_List.getAdapter() instanceof Vehicle_Item_Adapter_Bottom) {
            ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).Enable_Status_Buttons();
        }
    }

    public void Disable_Status_Buttons() {
        if (Left_List_On == 1 && Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null
                && Vehicles_Left_List.getAdapter() instanceof Vehicle_Item_Adapter_Left) {
            ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).Disabled_Status_Buttons();
        }
        if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null
                && Vehicles_Bottom_List.getAdapter() instanceof Vehicle_Item_Adapter_Bottom) {
            ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).Disabled_Status_Buttons();
        }
    }

    /**
     * Inside the map, or with the left list on, every touch area is enabled. Otherwise a reduced
     * set is enabled.
     */
    public void Violations_Fragment_Toggle_Touches(int Within_Map) {
        if (Within_Map == 0) {
            if (Left_List_On == 0) {
                Toggle_Touches(this, 1, 0, 0, 0, 0, 1);
            } else {
                Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
            }
        } else {
            Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
        }
    }

    /* Back Button - Skip Repeats Of The Last Item */
    public void Add_To_Back_Stack(MenuItem item) {
        // Back_Triggered is one-shot: when set, this call records nothing and clears it. Otherwise
        // only consecutive repeats are skipped, e.g. [Vehicles] plus Vehicles stays [Vehicles],
        // and plus Drivers gives [Vehicles, Drivers]. Any exception, including one from a null
        // Custom_Back_Stack, is swallowed and the item is not recorded.
        try {
            if (Back_Triggered == 0) {
                int Add = 1;
                if (Custom_Back_Stack != null && Custom_Back_Stack.size() > 0) {
                    int Last_Key = Custom_Back_Stack.size() - 1;
                    MenuItem Last_Item = Custom_Back_Stack.get(Last_Key);
                    if (Last_Item.getItemId() == item.getItemId()) {
                        Add = 0;
                    }
                }
                if (Add == 1) {
                    Custom_Back_Stack.add(item);
                }
            } else {
                Back_Triggered = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the flag that later menu selections check. The left list is GONE so it takes no space,
     * while the overlays are only INVISIBLE. The empty screen fades in from 0 over 2500 ms.
     */
    public void No_Vehicles() {
        No_Vehicles_In_Account = 1;
        Top_Nav_Bar.setVisibility(View.INVISIBLE);
        Bottom_Touch_Overlap.setVisibility(View.INVISIBLE);
        Left_Touch_Overlap.setVisibility(View.INVISIBLE);
        Right_Touch_Overlap.setVisibility(View.INVISIBLE);
        Left_List_Cont.setVisibility(View.GONE);
        View No_Vehicles_Cont = findViewById(R.id.No_Vehicles_Cont);
        if (No_Vehicles_Cont != null) {
            No_Vehicles_Cont.setVisibility(View.VISIBLE);
            No_Vehicles_Cont.setAlpha(0.0F);
            Fast_Move(No_Vehicles_Cont, "alpha", 0.0F, 1.0F, 2500L, 0);
        }
    }

    /**
     * Nothing happens without a database. The load runs asynchronously, and only a failure to
     * start it shows the long error.
     */
    public void Setup_Load_Vehicles() {
        if (Singleton.My_Database != null) {
            try {
                new Load_Vehicles(this).execute();
            } catch (Exception error) {
                Show_Error(getString(R.string.Unable_Fetch_Vehicles_DB), "Long");
                Log.v("Load Vehicles Exc", error.toString());
            }
        }
    }

    public void Vehicles_Top_List(ArrayList<Vehicle_Item> List) {
        try {
            // The bar is cleared only once vehicles have been loaded before. A spacer goes on each
            // side of the titles.
            if (Vehicles_Loaded == 1) {
                Top_Nav_Bar_Items.removeAllViews();
            }
            Make_Empty_Top_Item();
            for (int i = 0; i < List.size(); i++) {
                Vehicle_Item Item = List.get(i);
                String Title = Item.Title;
                int Id = Item.Id;
                TextView tv = new TextView(this);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setWidth(Math.round(Top_Bar_Item_Width));
                tv.setGravity(Gravity.CENTER);
                tv.setText(Title);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.Top_Bar_Font));
                tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                // Items with Id 0 are shown but get no view id and no click listener.
                if (Id != 0) {
                    tv.setId(Make_Id(Top_Bar_Ids_Prefix, Id));
                    // The tag holds the position i in List, not the vehicle id. The click handler
                    // parses it back and passes it to Select_Vehicle.
                    tv.setTag("Vehicle_Item_" + i);
                    View.OnClickListener tv_click = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int Index = Integer.parseInt(v.getTag().toString().replace("Vehicle_Item_", ""));
                            Pages.this.Select_Vehicle(Index, 1);
                        }
                    };
                    tv.setOnClickListener(tv_click);
                }
                Top_Nav_Bar_Items.addView(tv);
                // A preselected vehicle is clicked as soon as its view is added, while the rest of
                // the list is still being built.
                if (Item.Selected == 1 && Current_Fragment == "Vehicles") {
                    tv.performClick();
                }
            }
            Make_Empty_Top_Item();
        } catch (Exception e1) {
            Log.v("Add Top Items Exp", e1.toString());
        }
    }

    public void Violations_Top_List(ArrayList<Violation_Item> List, int Remove_Prev, int Page) {
        try {
            // Keeps the bar framed by one spacer at each end. A fresh list clears everything and
            // puts back the leading spacer. A later page removes only the trailing spacer and
            // appends its items, and the spacer is added again after the loop, so pages join
            // without a gap.
            if (Top_Nav_Bar_Items != null && Remove_Prev == 1) {
                Top_Nav_Bar_Items.removeAllViews();
                Make_Empty_Top_Item_Viol();
            } else if (Top_Nav_Bar_Items != null) {
                /* Drop The Trailing Empty Item Before Appending */
                Top_Nav_Bar_Items.removeViewAt(Top_Nav_Bar_Items.getChildCount() - 1);
            }
            int Selected = 0;
            for (int i = 0; i < List.size(); i++) {
                Violation_Item Item = List.get(i);
                // Only the spacers are added while Violation_Types is null or empty, which it is
                // right after Clear_Violations_Cache.
                if (Fragment_Violations.Violation_Types != null && Fragment_Violations.Violation_Types.size() > 0) {
                    int Add_View = 0;
                    int Click_View = 0;
                    View lv = null;
                    // Items of an unknown type are skipped unless their id is one of the two
                    // summary ids. A known type whose icon resolves to 0 is skipped too.
                    if (Fragment_Violations.Violation_Types.containsKey(Item.Type)) {
                        Violation_Type Type = Fragment_Violations.Violation_Types.get(Item.Type);
                        int Id = Item.Id;
                        lv = getLayoutInflater().inflate(R.layout.violation_list_item_top_bar, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Three items fill the width beside the left list, e.g. (1080 - 360) / 3 =
                        // 240 px each.
                        params.width = Math.round((Screen_Width - Left_List_Width) / 3.0F);
                        lv.setLayoutParams(params);
                        // The click handler parses the id back out of this "Violation_<id>" tag,
                        // so the prefix must match the replace() there.
                        lv.setTag("Violation_" + Id);
                        lv.setId(Make_Id(Top_Bar_Violation_Ids_Prefix, Id));
                        lv.setAlpha(0.5F);
                        ImageView iv = (ImageView) lv.findViewById(R.id.Violation_Icon);
                        int Icon = Drawable_By_Name(Type.Icon, this);
                        if (Icon != 0) {
                            Add_View = 1;
                            iv.setImageResource(Icon);
                            if (Item.Id == Violation_Id) {
                                Click_View = 1; // clicked once its listener is set and it is in the bar
                            }
                        }
                    } else if (Item.Id == Today_Violations_Button_Id || Item.Id == Filter_Violations_Mark_B_Id) {
                        /* Summary Items - All Today / Filtered */
                        Add_View = 1;
                        lv = getLayoutInflater().inflate(R.layout.violation_list_item_top_bar, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = Math.round((Screen_Width - Left_List_Width) / 3.0F);
                        lv.setLayoutParams(params);
                        int Id = Item.Id;
                        lv.setTag("Violation_" + Id);
                        lv.setId(Make_Id(Top_Bar_Violation_Ids_Prefix, Id));
                        lv.setAlpha(0.5F);
                        TextView tv = (TextView) lv.findViewById(R.id.Violation_Text);
                        if (Item.Id == Today_Violations_Button_Id) {
                            tv.setText(getString(R.string.All_Violations_Today_Small));
                            tv.setGravity(Gravity.CENTER);
                        } else if (List != null && List.size() > 1) {
                            tv.setText(getString(R.string.Filtered_Violations_Top));
                        }
                        tv.setVisibility(View.VISIBLE);
                        lv.findViewById(R.id.Violation_Icon).setVisibility(View.GONE);
                    }
                    if (Add_View == 1) {
                        // Captured for the error messages inside the handler.
                        Pages pages = this;
                        View.OnClickListener lv_click = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks load a violation only while the Violations page is
                                // current. Anywhere else, or on a tag that fails to parse, a short
                                // error is shown instead.
                                if (Pages.Current_Fragment.equals("Violations")) {
                                    try {
                                        String Id_S = v.getTag().toString();
                                        if (Id_S != null && !Id_S.equals("")) {
                                            int Id = Integer.parseInt(Id_S.replace("Violation_", ""));
                                            Fragment_Violations f = (Fragment_Violations) Pages.this.getSupportFragmentManager()
                                                    .findFragmentById(R.id.container);
                                            // Keep the previous selection before overwriting it,
                                            // so Last_Violation_Id trails Violation_Id by one
                                            // click.
                                            Pages.Last_Violation_Id = Pages.Violation_Id;
                                            Pages.Violation_Id = Id;
                                            Fragment_Violations.Load_Violation(f);
                                        } else {
                                            Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                                    "Short", 1, pages);
                                        }
                                    } catch (Exception e) {
                                        Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                                "Short", 1, pages);
                                    }
                                } else {
                                    Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                            "Short", 1, pages);
                                }
                            }
                        };
                        lv.setOnClickListener(lv_click);
                        Top_Nav_Bar_Items.addView(lv);
                        if (Click_View == 1) {
                            lv.performClick();
                        }

                        /* Auto-Select First Item On First Page */
                        if (Selected == 0 && Page == 1) {
                            // Selected is set even when no click is scheduled, so only the first
                            // added item of page 1 is ever considered. Its click waits 1000 ms and
                            // happens only with the left list on while First_Toggle_Left_List is
                            // 1.
                            Selected = 1;
                            View lv_f = lv;
                            if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_f.performClick();
                                    }
                                }, 1000L);
                            }
                        }
                    }
                }
            }
            Make_Empty_Top_Item_Viol();
        } catch (Exception e1) {
            Log.v("Add Viol Top Items Exp", e1.toString());
        }
    }

    /* Spacer Item For The Top Bar */
    public void Make_Empty_Top_Item() {
        // Same width as a vehicle item but empty. It is placed at both ends of the vehicle bar.
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setWidth(Math.round(Top_Bar_Item_Width));
        Top_Nav_Bar_Items.addView(tv);
    }

/***********************
 VEHICLE COMMONS
 ***********************/
    public void Select_Vehicle(int Position,int Move_Map){
        try {
            // Positions past the end show the load message instead of throwing. A negative
            // position throws and is caught below, which shows the same message.
            if (Vehicle_Items.size() > Position) {
                Vehicle_Item Item = Vehicle_Items.get(Position);
                int Vehicle_Id = Item.Id;
                // Last_Vehicle changes only when a different vehicle was already selected, so
                // selecting the same vehicle again never unhighlights its own tab.
                if (Current_Vehicle != 0 && Current_Vehicle != Vehicle_Id) {
                    Last_Vehicle = Current_Vehicle;
                }
                Current_Vehicle = Vehicle_Id;
                Update_Top_Bar(Current_Vehicle, 1);
                // Highlight the new tab first, then clear the old one. On the first selection
                // Last_Vehicle is 0, and Update_Top_Bar ignores it.
                Update_Top_Bar(Last_Vehicle, 0);
                Close_Bottom_Bar(this);
                Item.Selected = 1;
                // Keeps exactly one item marked Selected, so the adapters refreshed below draw a
                // single highlighted row.
                for (int i = 0; i < Vehicle_Items.size(); i++) {
                    if (i != Position) {
                        Vehicle_Items.get(i).Selected = 0;
                    }
                }
                if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null) {
                    ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).update(Vehicle_Items);
                }
                if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                    if (Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null) {
                        ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).update(Vehicle_Items);
                    }//if
                }//left on
                // Scroll failures, such as a list that was never set up, are swallowed so the rest
                // of the selection still runs.
                try {
                    Vehicles_Bottom_List.smoothScrollToPosition(Position);
                    if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                        Vehicles_Left_List.smoothScrollToPosition(Position);
                    }
                } catch (Exception error) {
                }
                if (toast != null) {
                    toast.cancel();
                }
                if (Current_Fragment == "Vehicles") {
                    if (Map_Class_V != null && Map_Class_V.Map != null) {
                        if (Move_Map == 1) {
                            Fragment_Vehicles.First_Center = 1;
                            Fragment_Vehicles.Center_Specific_Vehicle(Item, this);
                        }
                        // Current_Vehicle_Item still holds the previous selection here and is only
                        // replaced at the end. That is why its info window can be hidden before
                        // the new one opens.
                        if(Current_Vehicle_Item!=null&&Map_Class_V.Map_Markers!=null) {
                            if(Map_Class_V.Map_Markers.containsKey(Current_Vehicle_Item.Id)){
                                Map_Class_V.Map_Markers.get(Current_Vehicle_Item.Id).hideInfoWindow();
                            }
                        }
                        if(Map_Class_V.Map_Markers!=null&&Map_Class_V.Map_Markers.containsKey(Item.Id)){
                            Map_Class_V.Map_Markers.get(Item.Id).showInfoWindow();
                        }
                    }
                }else{
                    // On another screen, the chosen vehicle is saved to preferences and to
                    // Singleton, and then the Vehicles menu action is fired. This lets the
                    // vehicles screen center on it after switching.
                    if(Action_Bar_Menu!=null){
                        MenuItem Vehicles_A = Action_Bar_Menu.findItem(R.id.Vehicles_Button);
                        if (Vehicles_A != null) {
                            Singleton.Shared_Pref_Editor.putInt(Singleton.Center_Vehicle_Key, Item.Id).commit();
                            Singleton.Center_Vehicle = Item.Id;
                            Fragment_Vehicles.First_Center=1;
                            Fragment_Vehicles.Moved_From_Other_Fragment = 1;
                            onOptionsItemSelected(Vehicles_A);
                        }
                    }
                }
                // Must stay after the marker handling above, which needs the previous item.
                Current_Vehicle_Item = Item;
            } else {
                Show_Message(getString(R.string.Unable_Load_Vehicle), "Short");
            }
        }catch(Exception error){
            Show_Message(getString(R.string.Unable_Load_Vehicle), "Short");
            Log.v("Select Vehicle Ex",error.toString());
        }
    }


    /**
     * Runs 500 ms later on the vehicles screen. It picks the saved center vehicle if it is still
     * in the list, otherwise position 0. With an empty list, position 0 shows the load message.
     */
    public void Select_First_Vehicle(){
        if (Current_Fragment.equals("Vehicles")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int Found = 0;
                    try {
                        if (Singleton.Center_Vehicle != 0) {
                            int Position = Vehicle_Items_Ids.indexOf(Singleton.Center_Vehicle);
                            if (Position != -1) {
                                Select_Vehicle(Position, 0);
                                Found = 1;
                            }
                        }
                        if (Found == 0) {
                            Select_Vehicle(0, 0);
                        }
                    } catch (Exception error) {
                    }
                }
            }, 500L);
        }
    }

/***********************
   VEHICLE STATIC
 ***********************/
    public static Vehicle_Item Vehicle_Item_By_Id(final int Vehicle_Id) {
        // Returns null when the id is unknown or the two lists are out of step.
        Vehicle_Item Return = null;
        try {
            int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);
            if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
                Return = Vehicle_Items.get(Vehicle_Pos);
            }
        } catch (Exception error) {
            Log.v("Vehicle_By_Id Exc", error.toString());
        }
        return Return;
    }

    /**
     * Returns null for an unknown driver, and an empty list when none of the driver's ids are in
     * Vehicle_Items. Ids without a loaded vehicle are skipped.
     */
    public static ArrayList<Vehicle_Item> Vehicle_Items_By_Driver(final int Driver_Id) {
        ArrayList<Vehicle_Item> Items = null;

        try {
            if (Driver_Vehicle_Ids.containsKey(Driver_Id)) {
                ArrayList<Integer> Vehicle_Ids = Driver_Vehicle_Ids.get(Driver_Id);
                Items = new ArrayList<Vehicle_Item>();
                if (Vehicle_Ids.size() > 0) {
                    for (int i = 0; i < Vehicle_Ids.size(); i++) {
                        int Vehicle_Id = Vehicle_Ids.get(i);
                        Vehicle_Item Vehicle = Vehicle_Item_By_Id(Vehicle_Id);
                        if (Vehicle != null) {
                            Items.add(Vehicle);
                        }//not null
                    }//for
                }
            }//driver exists
        } catch (Exception error) {
            Log.v("Vehicle_By_Dr Exc", error.toString());
        }

        return Items;
    }

    public void Update_Top_Bar(int Vehicle_Id,int Sel){
        // An id of 0 means no vehicle and is ignored.
        if(Vehicle_Id!=0){
            int Top_Bar_V_Id = Make_Id(Top_Bar_Ids_Prefix, Vehicle_Id);
            TextView tv = (TextView) findViewById(Top_Bar_V_Id);
            if (tv != null) {
                if(Sel==1){
                    Current_Top_Bar_Item = tv;
                    Current_Top_Bar_Item_Index = ((ViewGroup) Current_Top_Bar_Item.getParent()).indexOfChild(Current_Top_Bar_Item);
                    // Scrolls so the tab sits one tab width from the left edge. For example, x=600
                    // and width=200 scroll to 400, leaving the previous tab visible.
                    Top_Nav_Bar_Scroller.smoothScrollTo(Math.round(tv.getX()-(tv.getWidth())),0);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.top_bar_border);
                    tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text));
                }else{
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                }
            }
        }
    }

    public void Update_Top_Bar_Violation(int Violation_Id,int Sel){
        if(Violation_Id!=0){
            // Same scheme as Update_Top_Bar, but with the 4400 prefix for violation tabs.
            int Top_Bar_V_Id = Make_Id(Top_Bar_Violation_Ids_Prefix, Violation_Id);
            RelativeLayout lv = (RelativeLayout) findViewById(Top_Bar_V_Id);
            if (lv != null) {
                if(Sel==1){
                    Current_Top_Bar_Item_Violation = lv;
                    Current_Top_Bar_Item_Index_Violation = ((ViewGroup) Current_Top_Bar_Item_Violation.getParent()).indexOfChild(Current_Top_Bar_Item_Violation);
                    Top_Nav_Bar_Scroller.smoothScrollTo(Math.round(lv.getX()-(lv.getWidth())),0);
                    lv.findViewById(R.id.Violation_Divider).setVisibility(View.VISIBLE);
                    // The special entries 999998 and 999999 stay opaque and change their text color instead
                    if(Violation_Id!=Today_Violations_Button_Id&&Violation_Id!=Filter_Violations_Mark_B_Id) {
                        lv.setAlpha((float)1.0);
                    }else{
                        lv.setAlpha((float)1.0);
                        TextView tv = (TextView)lv.findViewById(R.id.Violation_Text);
                        tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text));
                    }
                }else{
                    lv.findViewById(R.id.Violation_Divider).setVisibility(View.GONE);
                    if(Violation_Id!=Today_Violations_Button_Id&&Violation_Id!=Filter_Violations_Mark_B_Id) {
                        lv.setAlpha((float)0.5);
                    }else{
                        lv.setAlpha((float)1.0);
                        TextView tv = (TextView)lv.findViewById(R.id.Violation_Text);
                        tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                    }
                }
            }
        }
    }

    public void Make_Empty_Top_Item_Viol(){
        RelativeLayout lv = new RelativeLayout(this);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fixed width replaces WRAP_CONTENT, so the empty spacer takes up one tab slot.
        lv.getLayoutParams().width = Top_Bar_Item_Width;
        lv.setTag("Empty_Item");
        Top_Nav_Bar_Items.addView(lv);
    }

    public void Setup_Top_Bar(Activity activity){
    }

/***********************
   CUSTOM LIMIT LISTS
 ***********************/
    public Vehicle_Item_Adapter_Bottom Vehicles_List_Limit(Vehicle_Item_Adapter_Bottom arrayAdapter,ListView view) {
        // Small and normal screens in landscape allow a different number of visible rows.
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==Configuration.ORIENTATION_LANDSCAPE&&(Screen_Size==Configuration.SCREENLAYOUT_SIZE_NORMAL||Screen_Size==Configuration.SCREENLAYOUT_SIZE_SMALL)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        // Row height comes from the first row only, so all rows are taken to be the same height.
        // measure(0,0) asks for the row's unconstrained natural size.
        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            // The cap is half a row more than the limit, so a partial row peeks out and shows the
            // list scrolls. For example, a limit of 4 with 100px rows gives 450px.
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

    public Violation_Item_Adapter_Bottom Violations_List_Limit(Violation_Item_Adapter_Bottom arrayAdapter, ListView view) {
        int Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==Configuration.ORIENTATION_LANDSCAPE&&(Screen_Size==Configuration.SCREENLAYOUT_SIZE_NORMAL||Screen_Size==Configuration.SCREENLAYOUT_SIZE_SMALL)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        // Unlike the other limits, this one resizes only when the list is over the limit and
        // otherwise keeps its existing height.
        if (arrayAdapter.getCount() > Max_Items) {
            View item = arrayAdapter.getView(0, null, view);
            item.measure(0,0);
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((Max_Items+0.5) * item.getMeasuredHeight()));
            view.setLayoutParams(params);
        }

        return arrayAdapter;
    }

    public Report_Items_Adapter_List Reports_List_Limit(Report_Items_Adapter_List arrayAdapter, ListView view) {
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==Configuration.ORIENTATION_LANDSCAPE&&(Screen_Size==Configuration.SCREENLAYOUT_SIZE_NORMAL||Screen_Size==Configuration.SCREENLAYOUT_SIZE_SMALL)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

    public Report_Trips_Adapter_List Reports_Trips_List_Limit(Report_Trips_Adapter_List arrayAdapter, ListView view) {
        // Trip lists show one row fewer than the other bottom lists.
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items)-1;
        if(Screen_Orient==Configuration.ORIENTATION_LANDSCAPE&&(Screen_Size==Configuration.SCREENLAYOUT_SIZE_NORMAL||Screen_Size==Configuration.SCREENLAYOUT_SIZE_SMALL)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small)-1;
        }

        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

    public void Setup_Left_Bar(final Activity activity){

        View.OnTouchListener Left_Touch_Listener = new View.OnTouchListener(){

            @Override
            public boolean onTouch (View v, MotionEvent event){
                Swipe_Box_Rect.setVisibility(View.VISIBLE);
                Swipe_Box_Rect_Back.setVisibility(View.GONE);

                // Parks the box just off the left edge: its full width plus a 5dp gap.
                float Left_Swipe_In_Pos = (Swipe_Box.getWidth() + DP_To_PX(5)) * -1;
                float Left_Swipe_Out_Pos = (Screen_Width_XLeft + DP_To_PX(5)) + Screen_Width;
                float Left_Swipe_End_Pos;

                float Left_Swipe_MarginX = DP_To_PX(20);
                // Centres the box on the touch, shifted by half the action bar height. The bar
                // half uses integer division.
                float Left_Swipe_MarginY = (Swipe_Box_Height / 2) + (Action_Bar_Height / 2);
                int Pointer_Id = event.getPointerId(event.getActionIndex());

                View C_Top_Bar_Item = null;
                int C_Top_Bar_Item_Index = 0;

                // Violations keeps its own current item and index, and its bar children are
                // RelativeLayouts instead of TextViews.
                if(Current_Fragment.equals("Violations") == false){
                    if(Current_Top_Bar_Item != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index;
                    }
                }else{
                    if(Current_Top_Bar_Item_Violation != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item_Violation;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index_Violation;
                    }
                }


                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Swipe_Box_Start_Pos_X = 0;
                    Swipe_Box_Moving = null;
                    Swipe_Box.setTranslationY(event.getRawY() - Left_Swipe_MarginY);
                    Swipe_Box.setTranslationX(Left_Swipe_In_Pos);

                    // The tracker is static and shared with the other edge listener, so DOWN
                    // either creates it or clears the samples left from an earlier gesture.
                    if(MyVelocity_Tracker == null){
                        MyVelocity_Tracker = VelocityTracker.obtain();
                    }else{
                        MyVelocity_Tracker.clear();
                    }

                    MyVelocity_Tracker.addMovement(event);
                    Swipe_Box_Velocity_X = 0;
                    Top_Bar_Max_Move = 0;
                    Top_Bar_Min_Move = 0;
                    if(C_Top_Bar_Item != null) {
                        Top_Bar_Min_Move = Math.round(C_Top_Bar_Item.getX() - Top_Bar_Item_Width);
                        // Max is one item width left of Min, so dragging right scrolls the bar
                        // back one item. Example: item x 600, width 200 gives Min 400, Max 200,
                        // and halfway across gives 300.
                        Top_Bar_Max_Move = Top_Bar_Min_Move - Top_Bar_Item_Width;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(MyVelocity_Tracker != null){
                        Boolean Move_In;
                        Boolean Fling;
                        long Custom_Velocity_In = Swipe_Velocity_In;
                        long Custom_Velocity_Out = Swipe_Velocity_Out;

                        Left_Swipe_End_Pos = event.getRawX();
                        float End_Screen_Pos = Screen_Width - DP_To_PX(30);
                        Swipe_Box_Velocity_X = VelocityTrackerCompat.getXVelocity(MyVelocity_Tracker, Pointer_Id);
                        Swipe_Box_Velocity_X = Math.abs(Swipe_Box_Velocity_X);

                        Fling = false;

                        // A fast rightward drag completes the switch and a fast leftward one
                        // cancels it, whatever the release position. Otherwise only a release
                        // within 30dp of the right edge completes it.
                        if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Right" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = false;
                            Fling = true;
                        }else if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Left" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = true;
                            Fling = true;
                        }else{
                            if(Left_Swipe_End_Pos > End_Screen_Pos)
                            {
                                Move_In = false;
                            }else{
                                Move_In = true;
                            }
                        }

                        // A fling replaces the default 300 and 400 values with the fling values.
                        if(Fling == true){
                            Custom_Velocity_In = Swipe_Velocity_In_Fling;
                            Custom_Velocity_Out = Swipe_Velocity_Out_Fling;
                        }


                        // Switch to the previous top bar item; if there is none, the box moves back in
                        if(Move_In == false){
                            // The box goes out only if a previous page was actually clicked;
                            // otherwise it slides back in. Index 0 is never chosen, because the
                            // check below needs 1 or more.
                            Move_In = true;
                            int Prev_Item_I = C_Top_Bar_Item_Index - 1;

                            if(Prev_Item_I > 0){
                                if(Current_Fragment.equals("Violations") == false){
                                    // Outside Violations children must be TextViews, and a
                                    // placeholder has empty text.
                                    TextView Prev_Item = (TextView) Top_Nav_Bar_Items.getChildAt(Prev_Item_I);

                                    if(Prev_Item != null && Prev_Item.getText() != ""){
                                        Move_In = false;
                                        Prev_Item.performClick();
                                    }
                                }else{
                                    RelativeLayout Prev_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Prev_Item_I);

                                    // In Violations every child must be a RelativeLayout with a
                                    // tag, and "Empty_Item" marks a placeholder that must not be
                                    // clicked.
                                    if(Prev_Item != null && Prev_Item.getTag().toString().equals("Empty_Item") == false){
                                        Move_In = false;
                                        Prev_Item.performClick();
                                    }
                                }
                            }
                        }

                        if(Move_In == false){
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Left_Swipe_Out_Pos, Custom_Velocity_Out, 0);
                            Fast_Move(Swipe_Box_Rect, "alpha", Swipe_Box_Rect.getAlpha(), 1, 400, 0);
                        }else{
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Left_Swipe_In_Pos, Custom_Velocity_In, 0);
                            Fast_Move(Swipe_Box_Rect, "alpha", Swipe_Box_Rect.getAlpha(), 0, Custom_Velocity_In, 0);

                            if(C_Top_Bar_Item != null) {
                                Top_Nav_Bar_Scroller.smoothScrollTo(Top_Bar_Min_Move, 0);
                            }
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_MOVE){
                    if(MyVelocity_Tracker != null){
                        float Perc_X;

                        MyVelocity_Tracker.addMovement(event);
                        // Units of 1000 give pixels per second, which is the scale of
                        // Velocity_For_Fling_High. UP does not recompute, so the release uses the
                        // velocity from the last MOVE.
                        MyVelocity_Tracker.computeCurrentVelocity(1000);
                        Perc_X = event.getRawX() / (Screen_Width_XLeft + DP_To_PX(25));

                        // Keeps the box's right edge 20dp ahead of the finger.
                        Swipe_Box.setTranslationX(event.getRawX() - Swipe_Box_Width + Left_Swipe_MarginX);
                        // Alpha grows as the finger moves right. Example: halfway to the right
                        // bound gives 0.65.
                        Swipe_Box_Rect.setAlpha(Perc_X + 0.15f);

                        // Zero means unset, so the first MOVE after DOWN only records a position
                        // and sets no direction; without a direction the release cannot count as a
                        // fling. A real x of exactly 0 is also treated as unset.
                        if(Swipe_Box_Start_Pos_X != 0){
                            if(event.getX() > Swipe_Box_Start_Pos_X){
                                Swipe_Box_Moving = "Right";
                            }else{
                                Swipe_Box_Moving = "Left";
                            }
                        }

                        Swipe_Box_Start_Pos_X = event.getX();

                        if(C_Top_Bar_Item != null){
                            int Scroller_X;
                            Perc_X = event.getRawX() / Screen_Width_XLeft;
                            Scroller_X = Math.round(((Top_Bar_Max_Move - Top_Bar_Min_Move) * Perc_X) + Top_Bar_Min_Move);
                            Top_Nav_Bar_Scroller.smoothScrollTo(Scroller_X, 0);
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
                    // After cancel the tracker is released and nulled, so MOVE and UP are ignored
                    // until the next DOWN creates a new one.
                    if(MyVelocity_Tracker != null){
                        MyVelocity_Tracker.recycle();
                        MyVelocity_Tracker = null;
                    }
                }

                // Consuming every event is what keeps MOVE and UP coming to this listener.
                return true;
            }
        };


        Left_Touch_Overlap.setOnTouchListener(null);
        Left_Touch_Overlap.setOnTouchListener(Left_Touch_Listener);
    }

    public void Setup_Right_Bar(final Activity activity){
        View.OnTouchListener Right_Touch_Listener = new View.OnTouchListener(){

            @Override
            public boolean onTouch (View v, MotionEvent event){
                Swipe_Box_Rect.setVisibility(View.GONE);
                Swipe_Box_Rect_Back.setVisibility(View.VISIBLE);

                float Right_Swipe_MarginX = DP_To_PX(20);
                float Right_Swipe_MarginY = (Swipe_Box_Height / 2) + (Action_Bar_Height / 2);
                int Pointer_Id = event.getPointerId(event.getActionIndex());
                float Right_Swipe_In_Pos = Screen_Width;
                // Out position clears the left list and the box width plus 5dp.
                float Right_Swipe_Out_Pos = (Left_List_Width + Swipe_Box.getWidth() + DP_To_PX(5)) * -1;
                float Right_Swipe_End_Pos;

                View C_Top_Bar_Item = null;
                int C_Top_Bar_Item_Index = 0;

                if(Current_Fragment.equals("Violations") == false){
                    if(Current_Top_Bar_Item != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index;
                    }
                }else{
                    if(Current_Top_Bar_Item_Violation != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item_Violation;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index_Violation;
                    }
                }

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Swipe_Box_Start_Pos_X = 0;
                    Swipe_Box_Moving = null;
                    Swipe_Box.setTranslationY(event.getRawY() - Right_Swipe_MarginY);
                    Swipe_Box.setTranslationX(Right_Swipe_In_Pos);

                    if(MyVelocity_Tracker == null){
                        MyVelocity_Tracker = VelocityTracker.obtain();
                    }else{
                        MyVelocity_Tracker.clear();
                    }

                    MyVelocity_Tracker.addMovement(event);
                    Swipe_Box_Velocity_X = 0;

                    if(C_Top_Bar_Item != null) {
                        Top_Bar_Min_Move = Math.round(C_Top_Bar_Item.getX() - Top_Bar_Item_Width);
                        // Max is one item width right of Min, so dragging toward the left edge
                        // scrolls the bar forward one item. Unlike the left edge, Min and Max keep
                        // their old values when there is no current item, but then they are not
                        // used.
                        Top_Bar_Max_Move = Top_Bar_Min_Move + Top_Bar_Item_Width;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(MyVelocity_Tracker != null){
                        Boolean Move_In;
                        Boolean Fling;
                        long Custom_Velocity_In = Swipe_Velocity_In;
                        long Custom_Velocity_Out = Swipe_Velocity_Out;

                        Right_Swipe_End_Pos = event.getRawX();
                        float End_Screen_Pos = Left_List_Width + DP_To_PX(50);
                        Swipe_Box_Velocity_X = VelocityTrackerCompat.getXVelocity(MyVelocity_Tracker, Pointer_Id);
                        Swipe_Box_Velocity_X = Math.abs(Swipe_Box_Velocity_X);

                        Fling = false;

                        // Mirror of the left edge: a fast leftward drag completes, a fast
                        // rightward one cancels. Otherwise only a release left of the list width
                        // plus 50dp completes it.
                        if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Right" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = true;
                            Fling = true;
                        }else if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Left" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = false;
                            Fling = true;
                        }else{
                            if(Right_Swipe_End_Pos < End_Screen_Pos)
                            {
                                Move_In = false;
                            }else{
                                Move_In = true;
                            }
                        }

                        if(Fling == true){
                            Custom_Velocity_In = Swipe_Velocity_In_Fling;
                            Custom_Velocity_Out = Swipe_Velocity_Out_Fling;
                        }


                        // Switch to the next top bar item; if there is none, the box moves back in
                        if(Move_In == false){
                            Move_In = true;
                            int Next_Item_I = C_Top_Bar_Item_Index + 1;

                            if(Next_Item_I > 0){
                                if(Current_Fragment.equals("Violations") == false){
                                    TextView Next_Item = (TextView) Top_Nav_Bar_Items.getChildAt(Next_Item_I);

                                    if(Next_Item != null && Next_Item.getText() != ""){
                                        Move_In = false;
                                        Next_Item.performClick();
                                    }
                                }else{
                                    RelativeLayout Next_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Next_Item_I);

                                    if(Next_Item != null && Next_Item.getTag().toString().equals("Empty_Item") == false){
                                        Move_In = false;
                                        Next_Item.performClick();
                                    }
                                }
                            }
                        }

                        if(Move_In == false){
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Right_Swipe_Out_Pos, Custom_Velocity_Out, 0);
                            Fast_Move(Swipe_Box_Rect_Back, "alpha", Swipe_Box_Rect_Back.getAlpha(), 1, 400, 0);
                        }else{
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Right_Swipe_In_Pos, Custom_Velocity_In, 0);
                            Fast_Move(Swipe_Box_Rect_Back, "alpha", Swipe_Box_Rect_Back.getAlpha(), 0, Custom_Velocity_In, 0);

                            if(C_Top_Bar_Item != null) {
                                Top_Nav_Bar_Scroller.smoothScrollTo(Top_Bar_Min_Move, 0);
                            }
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_MOVE){
                    if(MyVelocity_Tracker != null){
                        float Perc_X;

                        MyVelocity_Tracker.addMovement(event);
                        MyVelocity_Tracker.computeCurrentVelocity(1000);
                        Perc_X =  event.getRawX() / (Screen_Width + Right_Swipe_MarginX + DP_To_PX(10));

                        // Keeps the box's left edge 20dp behind the finger.
                        Swipe_Box.setTranslationX(event.getRawX() - Right_Swipe_MarginX);
                        // Alpha grows as the finger moves left, from about 0.15 at the right edge.
                        Swipe_Box_Rect_Back.setAlpha(0.15f + (1 - Perc_X));

                        if(Swipe_Box_Start_Pos_X != 0){
                            if(event.getX() > Swipe_Box_Start_Pos_X){
                                Swipe_Box_Moving = "Right";
                            }else{
                                Swipe_Box_Moving = "Left";
                            }
                        }

                        Swipe_Box_Start_Pos_X = event.getX();

                        if(C_Top_Bar_Item != null) {
                            int Scroller_X;
                            // Runs from 0 at the right edge to 1 at the left edge. Example: width
                            // 1080, rawX 540 gives 0.5, so the scroll lands at Min plus half an
                            // item width.
                            Perc_X = ((Screen_Width - event.getRawX()) / Screen_Width);
                            Scroller_X = Math.round(((Top_Bar_Max_Move - Top_Bar_Min_Move) * Perc_X) + Top_Bar_Min_Move);
                            Top_Nav_Bar_Scroller.smoothScrollTo(Scroller_X, 0);
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
                    if(MyVelocity_Tracker != null){
                        MyVelocity_Tracker.recycle();
                        MyVelocity_Tracker = null;
                    }
                }

                return true;
            }
        };


        Right_Touch_Overlap.setOnTouchListener(null);
        Right_Touch_Overlap.setOnTouchListener(Right_Touch_Listener);
    }

    public static void Close_Bottom_Bar(Activity activity){
        View Bottom_Touch_Cont = activity.findViewById(R.id.Bottom_Touch_Cont);

        float Bottom_Cont_Height = Bottom_Touch_Cont.getHeight();

        // Moves the bar below the screen by the screen height plus its own height. The height is 0
        // if the view has not been laid out yet.
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height + Bottom_Cont_Height, 500, 0);

        Bottom_Bar_Shown = 0;
    }

    public static int Make_Id(int Prefix, int Id){
        
        int ret = 0;
        try{
            // The two ids are joined as decimal text, not added: Prefix 12 and Id 345 give 12345.
            // A result above Integer.MAX_VALUE or a negative Id makes parseInt throw, and 0 is
            // returned.
            String Ret = Integer.toString(Prefix) + Integer.toString(Id);
            ret = Integer.parseInt(Ret);
        }   
        catch(Exception e){Log.v("Make Id Exception",e.toString()); }
        
        return ret;
    }
    
    
    
    public static int Fetch_Vehicle_Id(int Prefix, int Id){
        
        int ret = 0;
        try{
            // Only the leading prefix digits are removed, as Make_Id put them there. Prefix 12
            // and Id 12125 give "125", so 125. If nothing is left, or the text will not parse,
            // 0 is returned.
            String Vehicle_Id = Integer.toString(Id).replaceFirst("^" + Prefix, "");
            ret = Integer.parseInt(Vehicle_Id);
        }   
        catch(Exception e){Log.v("Fetch Id Exception",e.toString()); }
        
        return ret;
    }
    
    
    
    
    
    public static void Fast_Move(View obj, String Trans, float Start, float End, long Duration, int Delay){
        if(obj != null){
            try{
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(obj, Trans, Start,End);
                AnimatorSet animSetXY = new AnimatorSet();
                objectAnimator.setDuration(Duration);
                objectAnimator.setStartDelay(Delay);
                animSetXY.play(objectAnimator);
                animSetXY.start(); 
            }
            catch(Exception e){Log.v("Fast_Move Exc", e.toString()); }
        }
    }
    

    /**
     * Vehicles_Bottom_List, Bottom_Touch_Overlap and Screen_Height must be set before this runs. A
     * null view throws; the exception is logged and the listeners stay unset.
     */
    public void Setup_Bottom_Bar(Activity a){
        
        try{
            
            final View Bottom_Touch_Cont = a.findViewById(R.id.Bottom_Touch_Cont);
            Vehicles_Bottom_List.setEmptyView(a.findViewById(R.id.Vehicles_Bottom_List_Loading));
            
            
            final View Bottom_Bar_Top_Cont = a.findViewById(R.id.Bottom_Bar_Top);
            
            // The bar starts fully below the screen. Screen_Height must be set first, and before
            // layout getHeight returns 0.
            Bottom_Touch_Cont.setTranslationY(Screen_Height+Bottom_Touch_Cont.getHeight());
            Bottom_Touch_Cont.setAlpha(1);
            
            View.OnTouchListener Bottom_Touch_Listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    
                    
                // One listener serves both views. Only the container reacts while the bar is open,
                // and only the overlap strip reacts while it is closed, so a gesture never drives
                // the bar through both.
                if( (v.getId() ==  R.id.Bottom_Touch_Cont && Bottom_Bar_Shown == 1) ||
                    (v.getId() ==  R.id.Bottom_Touch_Overlap && Bottom_Bar_Shown == 0) ){
                    
                    int Pointer_Id = event.getPointerId(event.getActionIndex());

                    
                    float Touch_Y = event.getRawY();
                    
                    float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
                    // Half the action bar height, integer-divided, minus DP_To_PX(6). This keeps
                    // the open bar off the bottom edge.
                    float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
                    
                    
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        Bottom_Bar_Start_Pos_Y = event.getRawY();
                        
                        // The top edge and the strip bottom of the bar as if it were fully open,
                        // ignoring the margin.
                        Bottom_Bar_Top_Start = Screen_Height - Bottom_Cont_Height;
                        Bottom_Bar_Top_End = Bottom_Bar_Top_Start + Bottom_Bar_Top_Cont.getHeight();
                        
                        // Dragging an open bar is only allowed from its top strip
                        Bottom_Bar_Start_Drag = 0;
                        if(Touch_Y < Bottom_Bar_Top_End){Bottom_Bar_Start_Drag = 1;}

                        // One tracker is shared by all instances. It is reused on each DOWN, and a
                        // new one is obtained after a CANCEL has released it.
                        if(MyVelocity_Tracker == null) { MyVelocity_Tracker = VelocityTracker.obtain(); } 
                        else { MyVelocity_Tracker.clear(); }                        
                        MyVelocity_Tracker.addMovement(event);
                        
                        Bottom_Bar_Velocity_Y = 0;
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP){
                        
                        if( MyVelocity_Tracker != null){
                            
                            // This reads the velocity last computed during ACTION_MOVE, in pixels
                            // per second. Only the speed is kept; the direction comes from
                            // comparing the raw Y with the DOWN position.
                            Bottom_Bar_Velocity_Y = Math.abs(VelocityTrackerCompat.getYVelocity(MyVelocity_Tracker, Pointer_Id));

                            
                            int Show_Bar;
                            // A fast upward flick opens the bar and a fast downward flick closes
                            // it, whatever the finger position.
                            if(event.getRawY() < Bottom_Bar_Start_Pos_Y && Bottom_Bar_Velocity_Y > Velocity_For_Fling){
                                Show_Bar = 1;        
                            }
                            else if(event.getRawY() > Bottom_Bar_Start_Pos_Y && Bottom_Bar_Velocity_Y > Velocity_For_Fling){
                                Show_Bar = 0;        
                            }
                            else{
                                // On a slow release, with Screen_Height 1920 and a 600 px
                                // container, the bar opens if the finger lifts above y 1620, which
                                // is more than half the container from the bottom.
                                if( (Screen_Height - Touch_Y) > (Bottom_Cont_Height/2.0F) ){
                                    Show_Bar = 1;
                                }
                                else{
                                    Show_Bar = 0;
                                }                
                            }

                            if(Show_Bar == 1){
                                Bottom_Bar_Shown = 1;
                                // The open bar sits the margin above the bottom edge.
                                // Screen_Height 1920, a 600 px container, action bar 112 and
                                // DP_To_PX(6) of 18 give a margin of 38 and translationY 1282.
                                Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height-(Bottom_Cont_Height+Bottom_Cont_Height_Margin), 150, 0);
                            }
                            else{
                                Bottom_Bar_Shown = 0;
                                // The closed position is one full container height below the
                                // screen bottom, the same as the start position set during setup.
                                Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height+Bottom_Cont_Height, 300, 0);
                            }
                        }                        
                    }
                    else if(event.getAction() == MotionEvent.ACTION_MOVE){
                        
                        if(MyVelocity_Tracker != null){
                            
                            MyVelocity_Tracker.addMovement(event);
                            MyVelocity_Tracker.computeCurrentVelocity(1000);
                            
                            // The bar follows the finger only while the finger is within one
                            // container height of the screen bottom. An open bar moves only when
                            // the drag began on its top strip.
                            if( (Bottom_Bar_Shown == 0 || (Bottom_Bar_Shown == 1 && Bottom_Bar_Start_Drag == 1) ) && (Screen_Height - Touch_Y) <= Bottom_Cont_Height ){
                                // Keeps the bar's top the margin above the finger.
                                float Move_To = Touch_Y - Bottom_Cont_Height_Margin;
                                Bottom_Touch_Cont.setTranslationY(Move_To);
                            }
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Bottom_Touch_Cont.getLayoutParams();
                            
                        }                              
                    }
                    else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        if (MyVelocity_Tracker != null ) {
                            // After recycle the reference is cleared, so later MOVE and UP events
                            // skip velocity work until the next DOWN.
                            MyVelocity_Tracker.recycle();
                            MyVelocity_Tracker = null;
                        }                            
                    }
                }
                
                // Every event is consumed, even ignored ones, so the view keeps receiving MOVE and
                // UP after its DOWN.
                return true;
            }
            };            
            
            
            // Replaces any listener left by an earlier setup.
            Bottom_Touch_Overlap.setOnTouchListener(null); 
            Bottom_Touch_Overlap.setOnTouchListener(Bottom_Touch_Listener);       
            
            a.findViewById(R.id.Bottom_Touch_Cont).setOnTouchListener(null); 
            a.findViewById(R.id.Bottom_Touch_Cont).setOnTouchListener(Bottom_Touch_Listener);
            

            
        }
        catch(Exception e){Log.v("Bottom Bar Exception", e.toString()); }
    }
    
    /**
     * Opens to the same position, at the same speed, as an upward fling.
     */
    public void Open_Bottom_Bar_Through_Button(View view){
        
        Bottom_Bar_Shown = 1;
        
        final View Bottom_Touch_Cont = findViewById(R.id.Bottom_Touch_Cont);
            
            
        float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
        float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height-(Bottom_Cont_Height+Bottom_Cont_Height_Margin), 150, 0);
    }    
    
    /**
     * Closes to the same position, at the same speed, as a downward fling.
     */
    public void Close_Bottom_Bar_Through_Button(View view){
        
        Bottom_Bar_Shown = 0;
        
        final View Bottom_Touch_Cont = findViewById(R.id.Bottom_Touch_Cont);
            
            
        float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
        float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height+Bottom_Cont_Height, 300, 0);
    }  
    



    
    
    
    
    /**
     * All flags are 0 or 1. With Save_Toggle 1 the requested state is recorded in the static
     * First_Toggle_ fields.
     */
    public void Toggle_Touches(final Activity a, int Save_Toggle, int Top, int Bottom, int Left, int Right, int Left_List){
        
        try{
            
            // The action bar is shown or hidden even when the account has no vehicles, because
            // this runs before the early return below.
            if(Full_Screen_Button_On == 0){
                actionBar.show();  
            }
            else{
                actionBar.hide(); 
            }
            
            if(No_Vehicles_In_Account == 1){
                return;
            }
            
            
            int Anim_Delay = 0;
            // First_Touch_Toggle starts at 0 for each instance, so only the first call on an
            // activity delays its animations, by 500 ms.
            if(First_Touch_Toggle == 0){
                First_Touch_Toggle = 1;
                Anim_Delay = 500;
            }        
            final int Anim_Delay_F = Anim_Delay; 


            Bottom_Bar_Trigger_Button.setVisibility(View.VISIBLE);
            
            
            

            
            
            int Bottom_Enabled = 1;
            if(Left_List_On == 1){
                if(Left_List == 1){
                    
                    Left_List_Cont.setVisibility(View.VISIBLE);
                    Bottom_Bar_Trigger_Button.setVisibility(View.GONE);
                    
                    // The total wait is 500 ms plus Anim_Delay. Full screen is checked again when
                    // the runnable runs, so switching to full screen in the meantime leaves the
                    // list where it is.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if(Full_Screen_Button_On == 0){
                                Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), 0, 800, Anim_Delay_F);
                            }
                        }
                    }, 500);                    
                    
                    // While the left list is shown, the bottom overlap stays invisible whatever
                    // Bottom asks.
                    Bottom_Enabled = 0;

                }
                else{
                    Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), Left_List_Cont.getWidth()*-1, 800, Anim_Delay);
                }
            }
            

                        
            // Full screen hides the top bar whatever Top says, sliding it up by the action bar
            // height.
            if(Top == 0 || Full_Screen_Button_On == 1){
                Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), actionBar.getHeight()*-1, 800, Anim_Delay); 
                Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 0, 800, Anim_Delay);
            }
            else{
                
                // On Violations with the left list on, the top bar sits lower by the filter button
                // height.
                int Top_Pos = actionBar.getHeight();
                if(Current_Fragment.equals("Violations") && Left_List_On == 1){
                    Top_Pos += getResources().getDimensionPixelSize(R.dimen.Filter_Violation_Button_Height);
                }               
                // Starts from 0 rather than the current translation, so the bar always slides in
                // from the top.
                Fast_Move(Top_Nav_Bar, "translationY", 0, Top_Pos, 800, Anim_Delay); 
                Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 1, 800, Anim_Delay);
            }     




            
            if(Search_Button_On == 1){
                View Search_Cont = findViewById(R.id.Search_Cont);
                if( Search_Cont != null && Current_Fragment != "Vehicles" ){
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(), Search_Cont.getHeight()*-1, 800, 0); 
                }            
            }

            
            if(findViewById(R.id.Locating_Vehicles) != null){
                View Locating_Vehicles = findViewById(R.id.Locating_Vehicles);
                Fast_Move(Locating_Vehicles, "translationY", Locating_Vehicles.getTranslationY(), Locating_Vehicles.getHeight()*-1, 800, 0); 
            }
            
            
            if(Bottom == 1 && Bottom_Enabled == 1){
                Bottom_Touch_Overlap.setVisibility(View.VISIBLE);
            }
            else{
                Bottom_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            
            
            if(Left == 0){
                Left_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            else{
                Left_Touch_Overlap.setVisibility(View.VISIBLE);
            }
            
            if(Right == 0){
                Right_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            else{
                Right_Touch_Overlap.setVisibility(View.VISIBLE);
            }            


            
            
            
            // Only calls with Save_Toggle 1 change the saved state; other calls are temporary.
            if(Save_Toggle == 1){
                First_Toggle_Top = Top;
                First_Toggle_Bottom = Bottom;
                First_Toggle_Left = Left;
                First_Toggle_Right = Right;
                First_Toggle_Left_List = Left_List;
            }
            
        }
        catch(Exception e){Log.v("Toggle_Touches Exc",e.toString()); }
        
    }    
    
    
    public static void Set_Action_Bar_Count(long Count, Activity a){
        
        TextView Count_View = (TextView) a.findViewById(R.id.ActionBar_Count);
        if(Count_View != null){
            Count_View.setText(""+Count);
            
            // Shrink the text as the number gets longer
            int Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count);
            // 1500 gets the smallest size, 250 the small size, and 42 the default.
            if(Count > 999){
                Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count_Smallest);
            }
            else if(Count > 99){
                Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count_Small);
            }
            
            // getDimensionPixelSize already returns pixels, so the unit is PX to avoid scaling the
            // size a second time.
            Count_View.setTextSize(TypedValue.COMPLEX_UNIT_PX, Text_Size);
        }
    }
    
    
    
    
    
    public static void Fragment_Error(String Message, Fragment w){
        
        LayoutInflater inflater = w.getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) w.getActivity().findViewById(R.id.error_layout));
        


        TextView text = (TextView) layout.findViewById(R.id.error_text);        
        text.setText(Message);
        

        
        // A local toast, so the shared static field is left untouched.
        Toast toast = new Toast(w.getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast = Format_Toast_Margin(toast,1);
        toast.setView(layout);
        toast.show();   
    }
    
    public void Show_Error(String Message, String Length){
        
        
        // Errors are dropped while the app is not in the foreground.
        if(App_In_Foreground == 1){

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) findViewById(R.id.error_layout));



            TextView text = (TextView) layout.findViewById(R.id.error_text);        
            text.setText(Message);


            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            if(Length == "Short"){
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            else{
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast = Format_Toast_Margin(toast,1);
            toast.setView(layout);
            toast.show();  
        }
    }
    
    public static void Show_Error_Static(final String Message, final String Length, final int Center, final Activity a){
        
        if(a != null && App_In_Foreground == 1){
            
            // Posted to the UI thread so this can be called from background threads. Nothing shows
            // when the activity is null or the app is not in the foreground.
            a.runOnUiThread(new Runnable() {
                public void run() {
                    LayoutInflater inflater = a.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) a.findViewById(R.id.error_layout));



                    TextView text = (TextView) layout.findViewById(R.id.error_text);        
                    text.setText(Message);


                    toast = new Toast(a.getApplicationContext());
                    // With Center 0 the toast keeps its default gravity. Center is also passed on
                    // to Format_Toast_Margin.
                    if(Center == 1){
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    
                    if(Length == "Short"){
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else{
                        toast.setDuration(Toast.LENGTH_LONG);
                    }
                    toast = Format_Toast_Margin(toast,Center);
                    toast.setView(layout);
                    toast.show(); 
                }
            });
            

        }
    }
    
    public void Show_Message(String Message, String Length){
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,1);
        toast.setView(layout);
        toast.show();  
    }
    
    
    
    public void Show_Message_Bottom(String Message, String Length){
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(getApplicationContext());
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,0);
        toast.setView(layout);
        toast.show();  
    }    
    

    public static void Show_Message_Static(String Message, String Length, int Center, Activity a){
        
        LayoutInflater inflater = a.getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) a.findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(a.getApplicationContext());
        if(Center == 1){toast.setGravity(Gravity.CENTER, 0, 0);}
        
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,Center);
        toast.setView(layout);
        toast.show();  
    }    
    
    public static void Show_Done_Message(String Message, String Length, Activity a){
        
        LayoutInflater inflater = a.getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_done_layout_fragment,(ViewGroup) a.findViewById(R.id.message_layout));

        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);

        toast = new Toast(a.getApplicationContext());
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,0);
        toast.setView(layout);
        toast.show();  
    }     
    
    
    public static void Logout(Fragment Parent_Fragment){
        
        try{

            // Called before the static editor and saved fields are used.
            Singleton.Get_Instance( Parent_Fragment.getActivity() );

            // Each removal is committed on its own.
            Singleton.Shared_Pref_Editor.remove(Singleton.Token_Key).commit();
            Singleton.Shared_Pref_Editor.remove(Singleton.Username_Key).commit();
            Singleton.Shared_Pref_Editor.remove(Singleton.Registration_Id_Key).commit();


            Singleton.Saved_Token = "";
            Singleton.Saved_Username = "";
            Singleton.Saved_Registration_Id = "";
            
            Moved_To_Another_Activity = 1;
            

            Intent New_Intent = new Intent(Parent_Fragment.getActivity(), Login.class);
            
            // The extra key is the package name followed by "_LoggedOut", with value 1.
            New_Intent.putExtra(Parent_Fragment.getActivity().getApplicationContext().getPackageName() + "_LoggedOut", 1);
            
            
            Parent_Fragment.startActivity(New_Intent);
            
            Parent_Fragment.getActivity().finish(); 
            
            // Called right after startActivity and finish so the switch to Login uses these
            // animations.
            Parent_Fragment.getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_out_with_alpha);


        }
        catch(Exception e){

            // On failure the logout control is hidden and the error container is shown. Any
            // further exception is ignored.
            try{
                Fragment_Error( Parent_Fragment.getActivity().getString(R.string.Unable_Logout), Parent_Fragment);
                Parent_Fragment.getActivity().findViewById(R.id.Logout_Cont).setAlpha((float) 0);
                Parent_Fragment.getActivity().findViewById(R.id.Logout_Error_Cont).setAlpha((float) 1);
                Log.i("Logout Shared Pref Excp",e.toString());  
            }
            catch(Exception e2){}
        } 
    }

    /**
     * Fades the title out while the count fades from its current alpha, then fades the title back
     * in once Anim_Dur has passed. The new text and colours are applied when the count fade ends,
     * while the title is invisible, so the old title is never seen in the new colour. The count
     * only fades back in when Show_Number is not 0.
     */
    public static void Set_AB_Title(final Activity a, final int Button_Id, final int Show_Number, final long Number, final String Button_Color, final int Anim_Dur) {
        try {
            AnimatorSet Anim_Set = new AnimatorSet();

            ObjectAnimator Anim = ObjectAnimator.ofFloat(Action_Bar_Title,View.ALPHA, 1, 0);
            Anim.setDuration(Anim_Dur);

            ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Action_Bar_Count,View.ALPHA, Action_Bar_Count.getAlpha(), 0);
            Anim2.setDuration(Anim_Dur);

            ObjectAnimator Anim3 = ObjectAnimator.ofFloat(Action_Bar_Title,View.ALPHA, 0, 1);
            Anim3.setDuration(Anim_Dur);

            Anim_Set.play(Anim);
            Anim_Set.play(Anim2);
            // after(Anim_Dur) delays the fade-in by one duration, so it starts just as the
            // fade-out ends.
            Anim_Set.play(Anim3).after(Anim_Dur);

            Anim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(Action_Bar_Menu != null) {
                        try {
                            if (Show_Number != 0) {
                                Fast_Move(Action_Bar_Count, "alpha", 0, 1, Anim_Dur, 0);
                                Set_Action_Bar_Count(Number, a);
                            }
                            MenuItem Button = Action_Bar_Menu.findItem(Button_Id);
                            // parseColor throws on a malformed colour string; that is caught
                            // below, and the title text then stays unchanged.
                            Action_Bar_Count.setTextColor(Color.parseColor(Button_Color));
                            Action_Bar_Title.setTextColor(Color.parseColor(Button_Color));
                            Action_Bar_Title.setText((Button.getTitle()).toString());
                        } catch (Exception e) {
                            Log.i("Ab onAnimEnd", e.toString());
                        }
                    }
                }
            });

            Anim_Set.start();
        }catch (Exception error) {
            Log.i("Set AB title (" + Button_Id + ")", error.toString());
        }
    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px; 15 dp at density 1.5 gives 22.5, which rounds to
     * 23.
     */
    public static int DP_To_PX_Fragment(float dp, Fragment f) {
        // Get the screen's density scale
        final float scale = f.getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return Math.round(dp * scale);
    }

    public int DP_To_PX(int dp) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * If no string has this name, getString fails and the name itself is returned unchanged.
     */
    private String String_By_Name(String aString) {
        try {
            int stringId = getResources().getIdentifier(aString, "string", getApplicationContext().getPackageName());
            aString = getString(stringId);
        }catch(Exception e) {
        }
        return aString;
    }

    public static String String_By_Name_Static(String aString, Activity a) {
        try {
            int stringId = a.getResources().getIdentifier(aString, "string", a.getApplicationContext().getPackageName());
            aString = a.getString(stringId);
        }catch(Exception e) {
        }
        return aString;
    }

    /**
     * Falls back to white ("#FFFFFF") whenever the lookup fails.
     */
    private static String Color_By_Name_Fragment(String aString, Fragment f) {
        String Color_N = "#FFFFFF";
        try {
            int stringId = f.getActivity().getResources().getIdentifier(aString, "color", f.getActivity().getApplicationContext().getPackageName());
            Color_N = f.getActivity().getString(stringId);
        }catch(Exception e) {
        }
        return Color_N;
    }

    /**
     * Returns a drawable id for the name, or the Default_Marker drawable when the name is unknown.
     * Returns 0 only on an exception.
     */
    public static int Drawable_By_Name(String aString, Activity a) {
        int Drawable_Id = 0;
        try {
            Drawable_Id = a.getResources().getIdentifier(aString, "drawable", a.getPackageName());

            if(Drawable_Id != 0) {
                // A name made only of digits can come back from getIdentifier as that same number.
                // That is not treated as a real drawable name, so the default marker is used.
                if(aString.equals(Drawable_Id + "")) {
                    // The default name is lowercased because drawable resource names are
                    // lowercase.
                    Drawable_Id = a.getResources().getIdentifier(Default_Marker.toLowerCase(), "drawable", a.getPackageName());
                }
            }else {
                Drawable_Id = a.getResources().getIdentifier(Default_Marker.toLowerCase(), "drawable", a.getPackageName());
            }
        }catch(Exception Drawable_EXC) {
            Log.v("Drawable exception",   Drawable_EXC.toString());
            Drawable_Id = 0;
        }
        return Drawable_Id;
    }

    /**
     * Same as Drawable_By_Name, but falls back to the flipped default marker.
     */
    public static int Drawable_By_Name_F(String aString, Activity a) {
        int Drawable_Id = 0;
        try {
            Drawable_Id = a.getResources().getIdentifier(aString, "drawable", a.getPackageName());
            if(Drawable_Id != 0) {
                if(aString.equals(Drawable_Id + "")) {
                    Drawable_Id = a.getResources().getIdentifier(Default_Marker_Flip.toLowerCase(), "drawable", a.getPackageName());
                }
            }else {
                Drawable_Id = a.getResources().getIdentifier(Default_Marker_Flip.toLowerCase(), "drawable", a.getPackageName());
            }
        }catch(Exception Drawable_EXC) {
            Log.v("Drawable F exception",   Drawable_EXC.toString());
            Drawable_Id = 0;
        }
        return Drawable_Id;
    }

    private String Color_By_Name(String aString) {
        String Color_N = "#FFFFFF";
        try {
            int stringId = getResources().getIdentifier(aString, "color", getApplicationContext().getPackageName());
            Color_N = getString(stringId);
        }catch(Exception e) {
        }
        return Color_N;
    }

    @Override
    public void onBackPressed() {
        try {
            if(Within_Reports_Child == 1 || Within_Reports_Child_Data == 1) {
                if(Within_Reports_Map == 1) {
                    Fragment_Reports Fragment = (Fragment_Reports) getSupportFragmentManager().findFragmentById(R.id.container);
                    if(Fragment != null) {
                        Fragment_Reports.Child_Report_Fragment Child_Fragment = (Fragment_Reports.Child_Report_Fragment) Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
                        SupportMapFragment Map_Fragment = (SupportMapFragment) Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Map);
                        if (Child_Fragment != null && Map_Fragment != null) {
                            Fragment_Reports.Child_Report_Fragment.Remove_Map(Child_Fragment);
                            // Only the trips report reloads its adapters after its map is removed.
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Fragment.Load_Adapters();
                            }
                        }
                    }
                }else if(Within_Reports_Child_Data == 1){
                    Fragment_Reports.Child_Report_Fragment.Setup_Report_Data(this, 0);
                }else {
                    Fragment_Reports Fragment = (Fragment_Reports) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (Fragment != null) {
                        Fragment_Reports.Clear_Child_Fragment(Fragment);
                    }

                    try {
                        final View Report_Title_Cont = findViewById(R.id.Report_Title_Cont);
                        if(Report_Title_Cont != null) {
                            Report_Title_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right_to_out));

                            // Hiding is delayed by Slide_Duration so the slide-out can play before
                            // the view becomes GONE.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Report_Title_Cont.setVisibility(View.GONE);
                                }
                            }, getResources().getInteger(R.integer.Slide_Duration));
                        }
                        Setup_Load_Vehicles();
                        Clear_Violations_Cache();
                        Within_Reports_Child_S = 0;
                    }catch (Exception e1) {
                    }
                }
            }else if(Within_Violation_Map == 1) {
                Within_Violation_Map = 0;
                //Slide violation map closed and unhide list.
                View Map_Cont = findViewById(R.id.map_container);
                View List_Cont = findViewById(R.id.Fragment_Normal);
                if(Map_Cont != null) {
                    Map_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right_to_out));
                    Map_Cont.setVisibility(View.GONE);
                }
                if(List_Cont != null) {
                    List_Cont.setVisibility(View.VISIBLE);
                    List_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.left_to_right));
                }
                Violations_Fragment_Toggle_Touches(0);
            }else {
                // The last entry is the current screen, so the previous one is at size - 2.
                // Example: with 3 entries, index 1 is reselected and then removed.
                if(Custom_Back_Stack != null && Custom_Back_Stack.size() > 1) {
                    //Get last menu item
                    int Back_Item = 2;
                    int Remove_Last = 1;

                    int Last_Key = (Custom_Back_Stack.size() - Back_Item);
                    MenuItem Last_Item = Custom_Back_Stack.get(Last_Key);

                    if (Last_Item != null) {
                        // Set before the call so the selection handler can see that it was
                        // triggered by back.
                        Back_Triggered = 1;
                        onOptionsItemSelected(Last_Item);
                        if (Remove_Last == 1) {
                            Custom_Back_Stack.remove(Last_Key);
                        }
                    }
                }else {
                    // Back_Button_Pressed starts at 0, so the first press always shows the hint. A
                    // second press within 2000 ms finishes the activity.
                    if ((Back_Button_Pressed) < (System.currentTimeMillis() - Back_Button_Interval)) {
                        Show_Message(getString(R.string.Tap_Back_Twice), "Short");
                        Back_Button_Pressed = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        }catch(Exception Back_Press_Exc) {
            Show_Error(getString(R.string.Unknown_Error),"Short");
            Log.v("onBackPressed Exc", Back_Press_Exc.toString());
        }
    }

    //SYNC
    public void Sync_Button(View v) {
        try {
            Sync_Layout.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 so the fade always starts from fully transparent, even if the
            // panel was only left invisible.
            Sync_Layout.setAlpha(0.0f);
            Fast_Move(Sync_Layout, "alpha", 0.0f, 1.0f, 300, 0);
        }catch (Exception Sync_EXC) {
            Log.v("Sync Button Excp",Sync_EXC.toString());
        }
    }

    public void Start_Sync_Button(View v) {
        try {
            Show_Message_Bottom(getString(R.string.Sync_in_Progress), "Long");
            Fast_Move(Sync_Layout, "alpha", Sync_Layout.getAlpha(), 0.0f, 200, 0);
            // Constructing Fetch_Vehicles starts the sync; the instance is not kept.
            new Fetch_Vehicles(this);
        }catch (Exception start_EXC) {
            Show_Error(getString(R.string.Unable_Sync), "Long");
            Log.v("Start Sync Excp", start_EXC.toString());
        }
    }

    /**
     * May be called off the UI thread, so all view work is posted with runOnUiThread. Nothing
     * happens unless Fetch_Vehicles.Success_Loaded is 1.
     */
    public static void Sync_Completed(final Activity a) {
        if(a != null) {
            a.runOnUiThread(new Runnable() {
                public void run() {
                    if(Fetch_Vehicles.Success_Loaded == 1) {
                        // toast must be non-null here; cancel is called without a check.
                        toast.cancel();
                        Show_Done_Message(a.getString(R.string.Sync_Completed), "Long", a);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    // Set before recreate() so the recreated activity can read
                                    // that a sync has just finished.
                                    Sync_Completed_T = 1;
                                    a.recreate();
                                }catch (Exception e) {}
                            }
                        }, 5000);
                    }
                }
            });
        }
    }

    public void Close_Sync_Layout(View v) {
        try {
            // INVISIBLE keeps the panel's space in the layout; Sync_Button makes it visible again.
            Sync_Layout.setVisibility(View.INVISIBLE);
        }catch (Exception Sync_EXC) {
            Log.v("Close Sync Excp",Sync_EXC.toString());
        }
    }

    public void Add_Driver_Click(View v) {
        Driver_Dialog(v, "Add");
    }

    public void Edit_Driver_Click(View v) {
        Driver_Dialog(v, "Edit");
    }

    public void Edit_Vehicle_Click(View v) {
        Vehicle_Dialog(v);
    }

    /**
     * Type is "Edit" or "Add"; any other value leaves Continue at 0 and shows Unable_Get_Driver.
     * For "Edit", v must contain a Driver_Id TextView holding an integer. A non-numeric value
     * throws and ends in the same error message.
     */
    public void Driver_Dialog(View v, String Type) {
        int Dialog_Width_DP = Get_Dialog_Width(this);
        try {
            if (Singleton.Open_DB(this.getApplicationContext()) != null) {

                String Orig_Name = "";
                String Orig_DOB = "";
                String Orig_Photo = "";
                int Id = 0;
                int Continue = 0;

                if (Type.equals("Edit")) {
                    TextView Orig_Id = (TextView) v.findViewById(R.id.Driver_Id);
                    Id = Integer.parseInt(Orig_Id.getText().toString());

                    // Limited to one row and scoped to the signed-in user, so a driver id
                    // belonging to another user finds nothing.
                    Cursor cursor = Singleton.My_Database.query("drivers",
                            new String[]{"Driver_Id", "Name", "Date_of_Birth", "Photo"},
                            "Username=? AND Driver_Id=?",
                            new String[]{Singleton.Saved_Username, Integer.toString(Id)},
                            null, null, null, "1");

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Orig_Name = cursor.getString(cursor.getColumnIndex("Name"));
                        Orig_DOB = cursor.getString(cursor.getColumnIndex("Date_of_Birth"));
                        Orig_Photo = cursor.getString(cursor.getColumnIndex("Photo"));
                        Continue = 1;
                    }
                    cursor.close();
                } else if (Type.equals("Add")) {
                    Orig_Name = getString(R.string.Driver_Name);
                    // "Add" keeps Id at 0 and starts from a placeholder name and birth date.
                    Orig_DOB = "1980-01-01";
                    Continue = 1;
                }

                if (Continue == 1) {
                    final Pages pages = this;
                    // Kept in the static field, so only the most recently opened dialog is
                    // referenced there.
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    final View Layout = getLayoutInflater().inflate(R.layout.driver_edit, null);
                    dialog = Format_Dialog_Margin(dialog);

                    EditText Name_C = (EditText) Layout.findViewById(R.id.Driver_Name);
                    TextView Name_Title_C = (TextView) Layout.findViewById(R.id.Driver_Name_Title);

                    String Small_Name = Orig_Name;
                    // Names longer than 30 characters are cut to their first 29 for the title.
                    // Example: a 35-character name shows 29 characters; a 30-character name is
                    // shown in full.
                    if(Orig_Name.length() > 30) {
                        Small_Name = Orig_Name.substring(0, 29);
                    }

                    Name_C.setText(Orig_Name);
                    if(Type.equals("Edit")) {
                        Name_Title_C.setText(Small_Name);
                    }else {
                        Name_Title_C.setText(getString(R.string.Add_Driver));
                    }
                    // Puts the cursor after the existing name.
                    Name_C.setSelection(Name_C.getText().length());

                    TextView Id_C = (TextView) Layout.findViewById(R.id.Driver_Id);
                    Id_C.setText(Id + "");

                    TextView V_Id_C = (TextView) Layout.findViewById(R.id.Driver_Vehicle_Id);
                    ArrayList<Vehicle_Item> Driver_Vehicles = Vehicle_Items_By_Driver(Id);

                    if (Driver_Vehicles != null && Driver_Vehicles.size() > 0) {
                        String Vehicle_Ids_S = "";
                        for (int i = 0; i < Driver_Vehicles.size(); i++) {
                            // Builds ",4,7" for vehicles 4 and 7; substring(1) drops the leading
                            // comma to give "4,7". With no vehicles the field keeps its layout
                            // text.
                            Vehicle_Ids_S += "," + Driver_Vehicles.get(i).Id;
                        }
                        Vehicle_Ids_S = Vehicle_Ids_S.substring(1);
                        V_Id_C.setText(Vehicle_Ids_S);
                    }

                    Update_Driver_Vehicle_Text(Layout, Total_Vehicles_Text(Driver_Vehicles, this), this);

                    final TextView DOB_C = (TextView) Layout.findViewById(R.id.Driver_DOB);
                    DOB_C.setText(Orig_DOB);
                    DOB_C.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TextView t = (TextView) v;
                            t.requestFocus();

                            // Used when the field text cannot be parsed as yyyy-MM-dd.
                            int Default_Y = 2000;
                            int Default_M = 1;
                            int Default_D = 1;

                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date dateObj = sdf.parse(t.getText().toString());
                                Default_Y = Integer.parseInt(DateFormat.format("yyyy", dateObj).toString());
                                Default_M = Integer.parseInt(DateFormat.format("MM", dateObj).toString());
                                Default_D = Integer.parseInt(DateFormat.format("dd", dateObj).toString());
                            }catch (Exception e1) {
                            }

                            // The parsed month is 1-based but DatePickerDialog expects 0-based
                            // months. Example: "1980-01-01" opens at (1980, 0, 1).
                            DatePickerDialog Date_Picker = new DatePickerDialog(pages, null, Default_Y, Default_M - 1, Default_D);
                            Date_Picker.setIcon(R.drawable.calender_icon);

                            // setCalendarViewShown exists only from API 11.
                            if (Build.VERSION.SDK_INT >= 11) {
                                Date_Picker.getDatePicker().setCalendarViewShown(false);
                            }

                            final DatePickerDialog Date_Picker_F = Date_Picker; //As final for the on click listener
                            Date_Picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, pages.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DatePickerDialog.BUTTON_NEGATIVE)
                                        Date_Picker_F.cancel();
                                }
                            });
                            Date_Picker.setButton(DatePickerDialog.BUTTON_POSITIVE, pages.getString(R.string.Done), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (which == DatePickerDialog.BUTTON_POSITIVE) {
                                        DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();
                                        Calendar newDate = Calendar.getInstance();
                                        newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());

                                        // Locale.US keeps the stored date in ASCII digits and the
                                        // same yyyy-MM-dd shape whatever the device locale.
                                        DOB_C.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.getTime()));
                                    }
                                }
                            });

                            Date_Picker = Format_Dialog_Margin(Date_Picker);
                            // Stops the picker's inner text fields from taking focus, so the date
                            // is changed only through the picker controls.
                            Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                            Date_Picker.show();
                        }
                    });

                    final ImageView Photo = (ImageView) Layout.findViewById(R.id.Driver_Photo);
                    final TextView Photo_URL = (TextView) Layout.findViewById(R.id.Driver_New_Photo);
                    Photo_URL.setText(Orig_Photo);

                    // With no stored photo, or when loading fails, the default driver photo is
                    // shown.
                    if (!Orig_Photo.isEmpty() && !Orig_Photo.equals("")) {
                        Picasso.with(this).load(getResources().getString(R.string.Web) + "/User_Images/" + Orig_Photo + ".png").into(Photo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError() {
                                Photo.setImageResource(R.drawable.default_driver_photo);
                            }
                        });
                    }else {
                        Photo.setImageResource(R.drawable.default_driver_photo);
                    }

                    final View View_Data = v;
                    final String Type_F = Type;
                    Button Save = (Button) Layout.findViewById(R.id.Save_Button);
                    if(Save != null) {
                        Save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View Button_View) {
                               // Passes the original clicked view and Type so the save step can
                               // tell an edit from an add.
                               Pages.this.Save_Driver_Details(Layout, View_Data, Type_F);
                            }
                        });
                    }

                    dialog.setContentView(Layout);
                    // The width is given in dp and converted to pixels; example: 300 dp at density
                    // 2.0 is 600 px. The height wraps the content.
                    dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } else {
                    Show_Error(getString(R.string.Unable_Get_Driver), "Short");
                }
            } else {
                Show_Error(getString(R.string.DB_Error), "Short");
            }
        }catch(Exception edit_EXC) {
            edit_EXC.printStackTrace();
            Log.v("Driver_Click Exc", edit_EXC.toString());
            Show_Error(getString(R.string.Unable_Get_Driver), "Short");
        }
    }

	//Vehicles
	public void Vehicle_Dialog(View v)
	{
        int Dialog_Width_DP = Get_Dialog_Width(this);

		try {

            // Nothing is opened unless the database opens; a null result shows DB_Error.
            if (Singleton.Open_DB(getApplicationContext()) != null) {

                final View Main_Cont = findViewById(R.id.Vehicle_Details_Cont);

                // The edit dialog reads its starting values from the details panel, so it only
                // opens while that panel is shown; otherwise Try_Again is shown.
                if (Main_Cont != null && Main_Cont.getVisibility() == View.VISIBLE)
                {
                    TextView Orig_Id = (TextView) Main_Cont.findViewById(R.id.Vehicle_Id);
                    // Empty or non-numeric id text throws NumberFormatException, which the outer
                    // catch turns into Unable_Get_Vehicle.
                    int Vehicle_Id = Integer.parseInt(Orig_Id.getText().toString());
                    int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);

                    // The id must be present in Vehicle_Items_Ids and its index must still be
                    // inside Vehicle_Items; otherwise nothing opens.
                    if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos)
                    {
                        Vehicle_Item Vehicle = Vehicle_Items.get(Vehicle_Pos);

                        String Orig_Licence = Vehicle.Title;
                        String Orig_FName = Vehicle.Friendly_Name;
                        // Strips one leading "(" and one trailing ")", so "(Van)" is edited as
                        // "Van"; a name without them is left as it is.
                        if (Orig_FName.startsWith("("))
                            Orig_FName = Orig_FName.substring(1);
                        if (Orig_FName.endsWith(")"))
                            Orig_FName = Orig_FName.substring(0, Orig_FName.length() - 1);
                        final String Orig_Photo = Vehicle.Photo;

                        dialog = new Dialog(this);
                        // requestWindowFeature must come before setContentView, which follows
                        // later; Android throws if a window feature is requested after content is
                        // added.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog = Pages.Format_Dialog_Margin(dialog);
                        final View Layout = getLayoutInflater().inflate(R.layout.vehicle_edit, null);

                        TextView Title_C = (TextView) Layout.findViewById(R.id.Vehicle_Title);
                        Title_C.setText(Orig_Licence);

                        EditText FName_C = (EditText) Layout.findViewById(R.id.Vehicle_FName);
                        FName_C.setText(Orig_FName);
                        // Puts the cursor after the last character of the name.
                        FName_C.setSelection(FName_C.length());

                        TextView Id_C = (TextView) Layout.findViewById(R.id.Vehicle_Id);
                        Id_C.setText(Vehicle_Id + "");
                        TextView V_Id_C = (TextView) Layout.findViewById(R.id.Vehicle_Driver_Id);
                        V_Id_C.setText(Vehicle.Driver_Id + "");

                        final ImageView Photo = (ImageView) Layout.findViewById(R.id.Vehicle_Photo);

                        TextView Photo_URL = (TextView) Layout.findViewById(R.id.Vehicle_New_Photo);
                        Photo_URL.setText(Orig_Photo);

                        // An empty photo name shows the default picture and makes no network
                        // request.
                        if (Orig_Photo.isEmpty() || Orig_Photo.equals(""))
                            Photo.setImageResource(R.drawable.default_vehicle_photo);
                        else {
                            // The URL is the Web string + "/User_Images/" + name + ".png"; if the
                            // load fails, the default picture replaces it.
                            Picasso.with(this).load(getResources().getString(R.string.Web) + "/User_Images/" + Orig_Photo + ".png").into(Photo, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Photo.setImageResource(R.drawable.default_vehicle_photo);
                                }
                            });
                        }

                        final Pages pages = this;
                        LinearLayout Vehicle_Icon_Cont = (LinearLayout) Layout.findViewById(R.id.Vehicle_Icon_Cont);
                        Vehicle_Icon_Cont.setClickable(true);
                        Vehicle_Icon_Cont.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog layout is passed in so that the chosen icon updates
                                // this dialog's views, not the details panel.
                                new Select_Vehicle_Icon_List(pages, Layout).execute();
                            }
                        });

                        if (Vehicle.Drawable_Icon != null) {
                            ImageView Icon = (ImageView) Layout.findViewById(R.id.Vehicle_Icon);
                            if (Icon != null)
                                Icon.setImageDrawable(Vehicle.Drawable_Icon);
                        }

                        TextView Vehicle_Icon_String_C = (TextView) Layout.findViewById(R.id.Vehicle_Icon_String);
                        Vehicle_Icon_String_C.setText(Vehicle.String_Icon);

                        //Driver
                        TextView Driver_Name = (TextView) Main_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);
                        // The driver name is taken from the details panel text, not from the
                        // vehicle item; only the id comes from the item.
                        Update_Vehicle_Driver_Text(Layout, new Custom_Dialog_Item(Vehicle.Driver_Id, Driver_Name.getText().toString(), "", ""), this);

                        //Final Save
                        Button Save = (Button) Layout.findViewById(R.id.Save_Button);
                        if (Save != null) {
                            Save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View Button_View) {
                                    // Saving receives both the dialog layout and the details
                                    // panel.
                                    Save_Vehicle_Details(Layout, Main_Cont);
                                }
                            });
                        }

                        dialog.setContentView(Layout);
                        // The width is converted from dp to pixels, e.g. 300 dp at density 2.0
                        // gives 600 px. The layout must be set after setContentView.
                        dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    } else
                        Show_Error(getString(R.string.Unable_Get_Vehicle), "Short");
                }
                else
                    Show_Error(getString(R.string.Try_Again),"Short");
            }
            else
                Show_Error(getString(R.string.DB_Error),"Short");
		} 
		catch(Exception e1) 
		{
			// Any failure above, including a missing view or a null field, ends up here with the
			// same Unable_Get_Vehicle message.
			Log.v("Vehicle_Click Exc",e1.toString());
			Show_Error(getString(R.string.Unable_Get_Vehicle),"Short");
		}
	}
	public void Fetch_Violations_Dialog(View v)
	{
        int Dialog_Width_DP = Get_Dialog_Width(this);
		try
		{
			dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View Layout = getLayoutInflater().inflate(R.layout.fetch_violations_dialog, null);
            dialog = Format_Dialog_Margin(dialog);
			
			dialog.setContentView(Layout);
			// Same dp-to-pixel width conversion as in the vehicle dialog; the height wraps the
			// content.
			dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch(Exception e)
		{
			Log.v("Filter_Viol Click Exc",e.toString());
			Show_Error(getString(R.string.Unknown_Error),"Short");
		}
	}
	public static void Delete_Violations_Dialog(View v, Fragment f)
	{
        final Activity a = f.getActivity();
		try
		{				
			final String[] Options = new String[] {a.getString(R.string.Delete_Violations_Option1), a.getString(R.string.Delete_Violations_Option2)};
			AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(a);
			
			View layout = a.getLayoutInflater().inflate(R.layout.simple_list, null);
            ListView lv = (ListView) layout.findViewById(R.id.List_View);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position must match the order of Options: the first entry runs
                    // Delete_Violations with 7 and the second with 0. Reordering Options without
                    // changing these branches swaps the two actions.
                    if (position == 0)
                        new Delete_Violations(a).execute(7);
                    else if (position == 1)
                        new Delete_Violations(a).execute(0);
                    else
                        Show_Error_Static(a.getString(R.string.Unknown_Error), "Short", 0, a);
                }
            });


            ArrayAdapter<String> adapter = new ArrayAdapter<>(a,
                    R.layout.simple_list_item, Options);
            lv.setAdapter(adapter);

            Alert_Builder.setTitle(a.getString(R.string.Delete_Violations));

			Alert_Builder.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() 
			{
		        public void onClick(DialogInterface dialog, int id) 
		        {
		            dialog.dismiss();
		        }
		    });
			
		    Alert_Builder.setIcon(R.drawable.trash_icon_simple);
		    Alert_Builder.setView(layout);
			AlertDialog alert = Alert_Builder.create();
			// The alert replaces whatever the shared static dialog field held before.
			dialog = Format_Dialog_Margin(alert);
			dialog.show();
		}
		catch(Exception e)
		{
			Log.v("Del_Viol_Dialog Exc",e.toString());
			Show_Error_Static(a.getString(R.string.Unknown_Error),"Short", 0, a);
		}
	}
	
	public void Fetch_Violations_Dialog_C(View v)
	{
		try
		{			
	        //Set Default Date
	        Date Old_Date = new Date(System.currentTimeMillis()-(7*24*60*60*1000));
	        // The default date is exactly one week back: 7*24*60*60*1000 = 604,800,000 ms, which
	        // still fits in an int, so the int arithmetic does not overflow.
	        int Default_Y = Integer.parseInt(DateFormat.format("yyyy", Old_Date).toString());
	        int Default_M = Integer.parseInt(DateFormat.format("MM", Old_Date).toString());
	        int Default_D = Integer.parseInt(DateFormat.format("dd", Old_Date).toString());

			// DateFormat "MM" gives 1 to 12, but DatePickerDialog months are zero-based, so the
			// month is reduced by one (March, "03", becomes 2).
			final DatePickerDialog Date_Picker = new Custom_DatePicker_Dialog(this, getString(R.string.Select_Date), null, Default_Y, Default_M-1, Default_D);
			Date_Picker.setIcon(R.drawable.wifi_icon);
			// setCalendarViewShown exists only from Honeycomb (API 11), so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			    Date_Picker.getDatePicker().setCalendarViewShown(false);
			final DatePickerDialog Date_Picker_F = Format_Dialog_Margin(Date_Picker);
			// Cancel only closes the picker; no fetch is started.
			Date_Picker.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        if (which == Dialog.BUTTON_NEGATIVE) 
			        {
			            dialog.cancel();
			        }
			    }
			});

            final Pages pages = this;
			// Done builds the date from the picker as it is at the moment of the tap, not from the
			// one-week default.
			Date_Picker.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.Done), new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        if (which == Dialog.BUTTON_POSITIVE) 
			        {
			        	//Grab new Date Data
			        	DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();
				        Calendar newDate = Calendar.getInstance();
				        // DatePicker.getMonth() and Calendar months are both zero-based, so the
				        // month is passed through unchanged.
				        newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());
				        // Locale.US keeps the digits ASCII and the pattern fixed as yyyy-MM-dd,
				        // e.g. 2 March 2015 becomes "2015-03-02", whatever the device language.
				        String Selected_Date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.getTime());
					
				        new Fetch_Violations(pages).execute(Selected_Date);
			        }
			    }
			});
			Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //Stops Focus on the Input
			Date_Picker_F.show();
			// This runs after show(), on the picker of the shown dialog, and stops the user from
			// picking any day after today.
			Date_Picker_F.getDatePicker().setMaxDate(new Date().getTime());
		}
		catch(Exception e)
		{
			Log.v("Filter_Viol Click Exc",e.toString());
			Show_Error(getString(R.string.Unknown_Error),"Short");
		}
	}
	public void Filter_Violations_Dialog(View v)
	{
		// The Filter_Violations constructor is all that is called here; no execute follows.
		new Filter_Violations(this,v);
	}
	public static void Vehicle_Icon_Selected(Vehicle_Icon_Item Item, View v, Activity a)
	{
		try
		{
			//Change the Vehicle Icon and its Text
			ImageView Icon = (ImageView) v.findViewById(R.id.Vehicle_Icon);
			TextView Icon_String = (TextView) v.findViewById(R.id.Vehicle_Icon_String);
			
			Icon.setImageResource(Item.Icon);
			Icon_String.setText(Item.Icon_Name);
		}
		catch(Exception e)
		{
			Log.v("Vehicle_Icon_S Exc",e.toString());
			Show_Error_Static(a.getString(R.string.Try_Again),"Short", 0, a);
		}
	}
	
	public static void Update_Driver_Vehicle_Text(View Layout, String Title, Activity a)
	{
		TextView Vehicle_T = (TextView) Layout.findViewById(R.id.Driver_Vehicle);
		TextView Select_Change_T = (TextView) Layout.findViewById(R.id.Select_Change_Vehicle);

		// Titles longer than 12 characters are cut to their first 11, so the shown title is at
		// most 12 characters long.
		if (Title.length() > 12)
		{
			Title = Title.substring(0, 11);
		}
		
		// An empty title hides the vehicle text and switches the label back to the plain select
		// prompt.
		if (Title.isEmpty() || Title.equals(""))
		{
			Vehicle_T.setText("");
			Vehicle_T.setVisibility(View.GONE);
			
			if (Select_Change_T != null)
			{
				Select_Change_T.setText(a.getString(R.string.Select_Vehicle));
				Select_Change_T.setTypeface(null, Typeface.NORMAL);
			}
		}
		else
		{
			Vehicle_T.setVisibility(View.VISIBLE);
			
			// The vehicle text gets the title only when the select/change label exists in this
			// layout; without it, only the visibility changes.
			if (Select_Change_T != null)
			{
				Vehicle_T.setText(Title);
				Select_Change_T.setText(" - "+a.getString(R.string.Change_Vehicle));
				Select_Change_T.setTypeface(null, Typeface.ITALIC);
			}
		}
	}
	public static void Update_Vehicle_Driver_Text(View Layout, Custom_Dialog_Item Driver, Activity a)
	{
		TextView Driver_T = (TextView) Layout.findViewById(R.id.Vehicle_Driver);
		TextView Select_Change_T = (TextView) Layout.findViewById(R.id.Select_Change_Driver);
		
		int Id = Driver.Id;
		String Title = Driver.Text;
		// Names longer than 17 characters are cut to their first 16.
		if (Title.length() > 17)
		{
			Title = Title.substring(0, 16);
		}

		// Driver id 0 means no driver, whatever the name text is; the driver text is hidden and
		// the select prompt comes back.
		if (Id == 0)
		{
			Driver_T.setText("");
			Driver_T.setVisibility(View.GONE);
			
			if (Select_Change_T != null)
			{
				Select_Change_T.setText(a.getString(R.string.Select_Driver));
				Select_Change_T.setTypeface(null, Typeface.NORMAL);
			}
		}
		else
		{
			Driver_T.setVisibility(View.VISIBLE);
			// As with vehicles, the name is written only when the select/change label exists.
			if (Select_Change_T != null)
			{
				Driver_T.setText(Title);
				Select_Change_T.setText(" - "+a.getString(R.string.Change));
				Select_Change_T.setTypeface(null, Typeface.ITALIC);
			}
		}
	}
	
	public void Select_Driver_Vehicle(View v)
	{
		try
		{
			// The literal "driver" is passed to the list task as given.
			new Select_Vehicles_List(this,v,"driver").execute();
		}
		catch(Exception e)
		{
			Show_Error(getString(R.string.Try_Again),"Short");
		}
	}
	public void Select_Vehicle_Driver(View v)
	{
		try
		{
			// The literal "vehicle" is passed to the list task as given.
			new Select_Drivers_List(this,v,"vehicle").execute();
		}
		catch(Exception e)
		{
			Show_Error(getString(R.string.Try_Again),"Short");
		}
	}
	
	public void Select_Driver_Photo(View v)
	{
		final View Final_V = v;
		final Activity pages = this;

        ArrayList<Custom_Dialog_Item_D> Items = new ArrayList<>();

        // Item order matters: the click handler treats index 0 as camera and every other index as
        // gallery.
        Items.add(new Custom_Dialog_Item_D(1, getString(R.string.Camera_Option), "", 0));
        Items.add(new Custom_Dialog_Item_D(2, getString(R.string.Gallery_Option), "", 0));

        Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D(this,R.layout.custom_dialog_list, Items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.Select_Driver_Photo))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 294 = take a picture with the camera, 291 = pick one from the gallery
                            if (which == 0)
                                Image_Chooser_Manager = new ImageChooserManager(pages, 294);
                            else
                                Image_Chooser_Manager = new ImageChooserManager(pages, 291);

                            if (Image_Chooser_Manager != null) {
                                Image_Chooser_Manager.setImageChooserListener(new ImageChooserListener() {
                                    @Override
                                    public void onImageChosen(final ChosenImage chosenImage) {
                                        try {
                                            if (pages != null) {
                                                // The chooser callback is not assumed to arrive on
                                                // the UI thread, while Picasso's into() and view
                                                // updates must run on it.
                                                pages.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        final ImageView Photo = (ImageView) Final_V.findViewById(R.id.Driver_Photo);
                                                        Uri Image_Path = Uri.fromFile(new File(chosenImage.getFilePathOriginal()));

                                                        Picasso.with(pages).load(Image_Path).fit().centerCrop().into(Photo, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {

                                                                try {
                                                                    // The path and the "1" changed flag are written only
                                                                    // after Picasso has shown the image, so a failed
                                                                    // load leaves the earlier photo values untouched.
                                                                    TextView New_Photo = (TextView) Final_V.findViewById(R.id.Driver_New_Photo);
                                                                    New_Photo.setText(chosenImage.getFilePathOriginal());

                                                                    TextView Photo_Changed = (TextView) Final_V.findViewById(R.id.Driver_Photo_Changed);
                                                                    // "1" marks that a new local photo was picked;
                                                                    // Driver_New_Photo then holds a local file path, not
                                                                    // a server photo name.
                                                                    Photo_Changed.setText("1");

                                                                    Photo.setVisibility(View.VISIBLE);
                                                                } catch (Exception e) {
                                                                    // getString is the activity's own, so this still
                                                                    // works inside the nested callbacks.
                                                                    Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                    Log.v("ImageChoosen P3", e.toString());
                                                                }
                                                            }

                                                            @Override
                                                            public void onError() {
                                                                Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                Log.v("ImageChoosen P2", "Picasso Error");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                            Log.v("ImageChoosen P", e.toString());
                                        }
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                        Log.v("ImageChoosen M", s);
                                    }
                                });

                                Image_Chooser_Manager.choose();
                            }
                        } catch (Exception e1) {
                            Log.v("ImageManager error", e1.toString());
                            Show_Error(getString(R.string.Photo_Choose_Error), "Short");
                        }
                    }
                });

        builder.setIcon(R.drawable.driver_icon_photo);

        AlertDialog alert = builder.create();
        alert = Format_Dialog_Margin(alert);
        alert.show();
	}
	
	public void Select_Vehicle_Photo(View v)
	{
		final View Final_V = v;
		final Activity pages = this;

        ArrayList<Custom_Dialog_Item_D> Items = new ArrayList<>();

        // Same order rule as for driver photos: index 0 is camera, anything else is gallery.
        Items.add(new Custom_Dialog_Item_D(1, getString(R.string.Camera_Option), "", 0));
        Items.add(new Custom_Dialog_Item_D(2, getString(R.string.Gallery_Option), "", 0));

        Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D(this,R.layout.custom_dialog_list, Items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.Select_Vehicle_Photo))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 294 = take a picture with the camera, 291 = pick one from the gallery
                            if (which == 0)
                                Image_Chooser_Manager = new ImageChooserManager(pages, 294);
                            else
                                Image_Chooser_Manager = new ImageChooserManager(pages, 291);

                            if (Image_Chooser_Manager != null) {
                                Image_Chooser_Manager.setImageChooserListener(new ImageChooserListener() {
                                    @Override
                                    public void onImageChosen(final ChosenImage chosenImage) {
                                        try {
                                            if (pages != null) {
                                                // Hop to the UI thread for the same reason as in the
                                                // driver photo chooser.
                                                pages.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        final ImageView Photo = (ImageView) Final_V.findViewById(R.id.Vehicle_Photo);
                                                        Uri Image_Path = Uri.fromFile(new File(chosenImage.getFilePathOriginal()));

                                                        Picasso.with(pages).load(Image_Path).fit().centerCrop().into(Photo, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                try {
                                                                    TextView New_Photo = (TextView) Final_V.findViewById(R.id.Vehicle_New_Photo);
                                                                    // Vehicle_New_Photo first held the server photo name
                                                                    // set by Vehicle_Dialog; it now holds the local file
                                                                    // path instead.
                                                                    New_Photo.setText(chosenImage.getFilePathOriginal());

                                                                    TextView Photo_Changed = (TextView) Final_V.findViewById(R.id.Vehicle_Photo_Changed);
                                                                    // The changed flag is set only once the new image
                                                                    // has loaded into the view.
                                                                    Photo_Changed.setText("1");

                                                                    Photo.setVisibility(View.VISIBLE);
                                                                } catch (Exception e) {
                                                                    Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                    Log.v("ImageChoosen P3", e.toString());
                                                                }

                                                            }

                                                            @Override
                                                            public void onError() {
                                                                Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                Log.v("ImageChoosen P2", "Picasso Error");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {

                                            Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                            Log.v("ImageChoosen P", e.toString());
                                        }
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                        Log.v("ImageChoosen M", s);
                                    }
                                });

                                Image_Chooser_Manager.choose();
                            }
                        } catch (Exception e1) {
                            Log.v("ImageManager error", e1.toString());
                            Show_Error(getString(R.string.Photo_Choose_Error), "Short");
                        }
                    }
                });

        builder.setIcon(R.drawable.vehicle_icon_photo);

        AlertDialog alert = builder.create();
        alert = Format_Dialog_Margin(alert);
        alert.show();
	}

	@Override
	protected void onActivityResult(int Caller, int Result_Code, Intent Data) {
		if (Result_Code == RESULT_OK) {
			// If user picked an image from the phone or captured one with the camera
			if (Caller == 291 || Caller == 294) {
				// The result is passed back to the chooser manager, which finishes handling the
				// chosen image.
				Image_Chooser_Manager.submit(Caller, Data);
			}
		}
	}

	//#######################################
	//########                       ########
	//########     Driver Pages      ########
	//########                       ########
	//#######################################

	// Expects a view to the saved edit form, and a view to the item that launched
	// the Driver Edit Form and therefore to the selected/Clicked on item (ie edit item)
	public static void Driver_Saved(final String Type, final View Edit_V, final View List_V, final String New_Photo_PHP, final int New_Id, final Activity activity) {
		// The success message is shown before any view or database work, so it appears whatever
		// happens next.
		Show_Done_Message(activity.getString(R.string.Successfully_Saved), "Long", activity);

		try {
			final EditText New_Name = (EditText) Edit_V.findViewById(R.id.Driver_Name);
			final TextView New_DOB = (TextView) Edit_V.findViewById(R.id.Driver_DOB);
			final TextView New_Vehicle = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle);
			final String New_Vehicle_Text = New_Vehicle.getText().toString();
			final TextView New_Vehicle_Id_V = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle_Id);
			final TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Driver_New_Photo);
			final TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Driver_Photo_Changed);
			final String New_Photo_URL = New_Photo.getText().toString();
			final ListView Drivers_List = (ListView) activity.findViewById(R.id.Drivers_List);

			//#######################################
			// If editing an existing driver rather than creating a new one
			if (Type.equals("Edit")) {
				// Update name
				final TextView Old_Name = (TextView) List_V.findViewById(R.id.Driver_Name);
				Old_Name.setText(New_Name.getText().toString());
				// Update DoB
				final TextView Old_DOB = (TextView) List_V.findViewById(R.id.Driver_DOB);
				Old_DOB.setText(New_DOB.getText().toString());
				// Update vehicle
				final TextView Old_Vehicle = (TextView) List_V.findViewById(R.id.Driver_Vehicle);
				if (New_Vehicle_Text.isEmpty() || New_Vehicle_Text.equals("")) {
					Old_Vehicle.setText("");
					Old_Vehicle.setVisibility(View.GONE);
				} else {
					Old_Vehicle.setVisibility(View.VISIBLE);
					Old_Vehicle.setText("- " + New_Vehicle_Text);
				}
				// Driver Id
				final TextView Driver_Id_V = (TextView) List_V.findViewById(R.id.Driver_Id);
				// Update vehicles which driver now linked to in device Drivers_List and Internal Database
				int Driver_Id = 0;
				// Parsing the id field: "3, 7" gives [3, 7] and "3,x" gives [3]. A single
				// non-numeric id with no comma throws into the outer catch, which leaves the list
				// empty. If the driver id itself fails to parse, Driver_Id stays 0 and the vehicle
				// ids are never read.
				final ArrayList<Integer> Vehicle_Ids = new ArrayList<Integer>();

				try {
					Driver_Id = Integer.parseInt(Driver_Id_V.getText().toString());

					String Vehicle_Ids_S = New_Vehicle_Id_V.getText().toString();

					if (!Vehicle_Ids_S.isEmpty()) {
						if (Vehicle_Ids_S.indexOf(",") != -1) {
							String[] Vehicle_Ids_E = Vehicle_Ids_S.split(",");

							for (int i = 0; i < Vehicle_Ids_E.length; i++) {
								try {
									String Vehicle_Id_S = Vehicle_Ids_E[i];
									Vehicle_Id_S = Vehicle_Id_S.trim();
									Vehicle_Ids.add(Integer.parseInt(Vehicle_Id_S));
								} catch (Exception e) { }
							}
						} else {
							Vehicle_Ids.add(Integer.parseInt(Vehicle_Ids_S));
						}
					}

				} catch (Exception e) {	}

				// The Runnable below can only capture final locals, so the parsed values are
				// copied into final variables.
				final int Driver_Id_F = Driver_Id;
				final ArrayList<Integer> Vehicle_Ids_F = Vehicle_Ids;
				// Photo
				final TextView Old_Photo = (TextView) List_V.findViewById(R.id.Driver_Photo_URL);
				Old_Photo.setText(New_Photo_URL);
				final ImageView Old_Photo_I = (ImageView) List_V.findViewById(R.id.Driver_Photo);

				// If photo was selected and it's different from the previous photo of this driver
				if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
					// If a new photo path is set
					if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("")) {
						Uri Image_Path = Uri.fromFile(new File(New_Photo_URL));
						Picasso.with(activity).load(Image_Path).fit().centerCrop()
								.into(Old_Photo_I,
										new com.squareup.picasso.Callback() {
											@Override
											public void onSuccess() { }

											@Override
											public void onError() {
												Old_Photo_I.setImageResource(R.drawable.default_driver_photo);
											}
										});
					} else {
						// No photo set, so display the default photo
						Old_Photo_I.setImageResource(R.drawable.default_driver_photo);
					}
				}

				// Update database
				if (Driver_Id != 0 && Singleton.Open_DB(activity.getApplicationContext()) != null) {
					try {
						// Database writes run on a worker thread. View changes are posted back
						// through runOnUiThread because views may only be touched on the UI
						// thread.
						new Thread(new Runnable() {
							public void run() {
								ContentValues Update = new ContentValues();
								Update.put("Name", New_Name.getText().toString());
								Update.put("Date_of_Birth", New_DOB.getText().toString());
								// If photo was selected and it's new
								if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
									Update.put("Photo", New_Photo_PHP);
								}
								Singleton.My_Database.update("drivers", Update, "Username=? AND Driver_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Driver_Id_F)});


								// Now update vehicle driver ids in internal database, to allow add/
								// edit to change this
								// Remove all previous driver links
								ContentValues DB_Insert_Values1 = new ContentValues();
								// Every vehicle linked to this driver is unlinked first, then only
								// the selected ones are linked again. Without this step, a vehicle
								// deselected in the form would keep the driver id.
								DB_Insert_Values1.put("Driver_Id", 0);
								Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Driver_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Driver_Id_F)});

								// Remove previous link between driver id and vehicle ids
								if (Driver_Vehicle_Ids != null && Driver_Vehicle_Ids.size() > 0) {
									if (Driver_Vehicle_Ids.containsKey(Driver_Id_F)) {
										// The driver's map entry is dropped here and rebuilt by
										// Update_Driver_In_Class for each selected vehicle. With
										// nothing selected, the driver ends up with no entry.
										Driver_Vehicle_Ids.remove(Driver_Id_F);
									}
								}
								// Assign newly selected vehicles to this driver id
								if (Vehicle_Ids_F.size() > 0) {
									for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
										int Vehicle_Id_F = Vehicle_Ids_F.get(i);

										DB_Insert_Values1 = new ContentValues();
										DB_Insert_Values1.put("Driver_Id", Driver_Id_F);
										Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Vehicle_Id=?",
												new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

										Update_Driver_In_Class(Vehicle_Id_F, Driver_Id_F);
										Log.v("Vehicle", "" + Vehicle_Id_F);
									}
								}


								// Update visual representation of existing vehicles in device memory and Drivers_List
								if (activity != null) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											if (Drivers_List != null) {
												// Remove driver id and name from previous vehicle link
												if (Vehicle_Ids_F.size() > 0) {
													for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
														int Vehicle_Id_F = Vehicle_Ids_F.get(i);

														// List rows tag their vehicle label as
														// "Vehicle_Tag_<id>". Any row of another driver that
														// still shows one of these vehicles has its label
														// hidden.
														TextView Old_D_V = (TextView) Drivers_List.findViewWithTag("Vehicle_Tag_" + Vehicle_Id_F);
														if (Old_D_V != null) {
															View Parent = (View) Old_D_V.getParent();
															if (Parent != null) {
																TextView Id_C = (TextView) Parent.findViewById(R.id.Driver_Id);
																if (Id_C != null) {
																	if (!Id_C.getText().toString().equals("" + Driver_Id_F)) {
																		Old_D_V.setText("");
																		Old_D_V.setVisibility(View.GONE);
																	}
																}
															}
														}
													}
												}

												// Update DOB ages in driver list
												TextView DOB_V = (TextView) List_V.findViewById(R.id.Driver_Age);
												if (DOB_V != null) {
													DOB_V.setText(DOB_Age(New_DOB.getText().toString(), activity));
												}
											}
										}
									});
								}
							}
						}).start();
					} catch (Exception e) {
						Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
						Log.v("Driver_Saved Exc2", e.toString());
					}

				} else {
					Show_Error_Static(activity.getString(R.string.Unable_Get_Driver), "Short", 0, activity);
				}

			// If creating a new driver rather than editing an existing one
			} else {
				// Update database and list of drivers so they take effect on device now
				final ArrayList<Integer> Vehicle_Ids = new ArrayList<Integer>();

				try {
					String Vehicle_Ids_S = New_Vehicle_Id_V.getText().toString();

					if (!Vehicle_Ids_S.isEmpty()) {
						if (Vehicle_Ids_S.indexOf(",") != -1) {
							String[] Vehicle_Ids_E = Vehicle_Ids_S.split(",");

							for (int i = 0; i < Vehicle_Ids_E.length; i++) {
								try {
									String Vehicle_Id_S = Vehicle_Ids_E[i];
									Vehicle_Id_S = Vehicle_Id_S.trim();
									Vehicle_Ids.add(Integer.parseInt(Vehicle_Id_S));
								} catch (Exception e) { }
							}
						} else {
							Vehicle_Ids.add(Integer.parseInt(Vehicle_Ids_S));
						}
					}

				} catch (Exception e) { }

				final ArrayList<Integer> Vehicle_Ids_F = Vehicle_Ids;

				new Thread(new Runnable() {
					public void run() {
						ContentValues Insert_Values = new ContentValues();
						Insert_Values.put("Username", Singleton.Saved_Username);
						Insert_Values.put("Driver_Id", New_Id);
						Insert_Values.put("Name", New_Name.getText().toString());
						Insert_Values.put("Date_of_Birth", New_DOB.getText().toString());
						if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
							Insert_Values.put("Photo", New_Photo_PHP);
						} else {
							// When no new photo was picked, the photo is stored as an empty
							// string.
							Insert_Values.put("Photo", "");
						}

						Singleton.My_Database.insert("drivers", null, Insert_Values);

						// Now update vehicle driver ids in internal database, to allow add/
						// edit to change this
						ContentValues DB_Insert_Values1;
						// Assign newly selected vehicles to this driver id
						if (Vehicle_Ids_F.size() > 0) {
							for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
								int Vehicle_Id_F = Vehicle_Ids_F.get(i);

								DB_Insert_Values1 = new ContentValues();
								DB_Insert_Values1.put("Driver_Id", New_Id);
								Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Vehicle_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

								Update_Driver_In_Class(Vehicle_Id_F, New_Id);
								Log.v("Vehicle", "" + Vehicle_Id_F);
							}
						}

						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// A new driver has no list row to patch yet, so a fresh
									// Load_Drivers task reloads the whole list.
									new Load_Drivers(activity).execute();
								}
							});
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.v("Driver_Saved Exc", e.toString());
		}

		// The dialog closes as soon as the worker threads are started, not after they finish.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Points the cached vehicle at the given driver and files the vehicle under that driver in
	 * Driver_Vehicle_Ids without adding it twice. It then strips the vehicle from every other
	 * driver's list, so each vehicle id sits under at most one key. A Driver_Id of 0 is handled
	 * like any other key, so vehicles whose driver was cleared gather under key 0.
	 */
	public static void Update_Driver_In_Class(int Vehicle_Id, int Driver_Id) {
		int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);

		// Vehicle_Items and Vehicle_Items_Ids are read as parallel lists, with the id at position
		// n belonging to the item at position n. The size check skips the update if the two lists
		// have different lengths.
		if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
			Vehicle_Item Update_Vehicle_D = Vehicle_Items.get(Vehicle_Pos);

			if (Update_Vehicle_D != null) {
				Update_Vehicle_D.Driver_Id = Driver_Id;
				Vehicle_Items.set(Vehicle_Pos, Update_Vehicle_D);
			}
		}

		if (Driver_Vehicle_Ids != null) {
			if (Driver_Vehicle_Ids.containsKey(Driver_Id)) {
				ArrayList<Integer> Driver_Vehicles = Driver_Vehicle_Ids.get(Driver_Id);

				if (!Driver_Vehicles.contains(Vehicle_Id)) {
					Driver_Vehicle_Ids.get(Driver_Id).add(Vehicle_Id);
				}
			} else {
				ArrayList<Integer> Driver_Vehicles = new ArrayList<Integer>();
				Driver_Vehicles.add(Vehicle_Id);
				Driver_Vehicle_Ids.put(Driver_Id, Driver_Vehicles);
			}

			// Remove all instances of vehicle id from other drivers
			for (Map.Entry<Integer, ArrayList<Integer>> entry : Driver_Vehicle_Ids.entrySet()) {
				Integer Current_Driver_Id = entry.getKey();
				ArrayList<Integer> Current_Driver_Vehicles = entry.getValue();

				// Current_Driver_Id is an Integer and Driver_Id an int, so the Integer is unboxed
				// and the two values are compared, not the references.
				if (Current_Driver_Id != Driver_Id && Current_Driver_Vehicles != null
						&& Current_Driver_Vehicles.contains(Vehicle_Id)) {
					int Current_Vehicle_Pos = Current_Driver_Vehicles.indexOf(Vehicle_Id);
					if (Current_Vehicle_Pos != -1) {
						// Current_Vehicle_Pos is an int, so this calls remove(int index) and not
						// remove(Object). That is why the position is looked up first. Only the
						// list inside the entry changes, never the map, so the iteration stays
						// valid.
						Driver_Vehicle_Ids.get(Current_Driver_Id).remove(Current_Vehicle_Pos);
					}
				}
			}
		}
	}

	//#######################################
	//########                       ########
	//########    Vehicle Pages      ########
	//########                       ########
	//#######################################

	public static void Vehicle_Saved(final View Edit_V, final View List_V, final String New_Photo_PHP, final Activity activity) {
		Show_Done_Message(activity.getString(R.string.Successfully_Saved), "Long", activity);

		try {
			final EditText New_Name = (EditText) Edit_V.findViewById(R.id.Vehicle_FName);
			final TextView New_Driver_Id_V = (TextView) Edit_V.findViewById(R.id.Vehicle_Driver_Id);
			final TextView New_Icon = (TextView) Edit_V.findViewById(R.id.Vehicle_Icon_String);
			final TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Vehicle_New_Photo);
			final TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Vehicle_Photo_Changed);
			final String New_Photo_URL = New_Photo.getText().toString();

			// Update name
			final TextView Old_Name = (TextView) List_V.findViewById(R.id.Vehicle_Details_FName);
			if (!New_Name.getText().toString().isEmpty()) {
				Old_Name.setText("(" + New_Name.getText().toString() + ")");
				Old_Name.setVisibility(View.VISIBLE);
			} else {
				Old_Name.setText("");
				Old_Name.setVisibility(View.GONE);
			}

			// Vehicle Id
			final TextView Vehicle_Id_V = (TextView) List_V.findViewById(R.id.Vehicle_Id);
			// A non-numeric id throws to the outer catch, which shows Try_Again after the success
			// message has already been shown.
			final int Vehicle_Id = Integer.parseInt(Vehicle_Id_V.getText().toString());

			// Driver Id
			int Driver_Id = 0;
			if (!New_Driver_Id_V.getText().toString().isEmpty()) {
				Driver_Id = Integer.parseInt(New_Driver_Id_V.getText().toString());
			}
			// The driver shown on the row is reloaded from the chosen id, which is 0 when no
			// driver is chosen.
			new Load_Specific_Driver(activity, List_V).execute(Driver_Id);
			final int Driver_Id_F = Driver_Id;
			final int Vehicle_Id_F = Vehicle_Id;

			// Photo
			final TextView Old_Photo = (TextView) List_V.findViewById(R.id.Driver_Photo_URL);
			Old_Photo.setText(New_Photo_URL);
			final ImageView Old_Photo_I = (ImageView) List_V.findViewById(R.id.Vehicle_Details_Photo);

			// If photo was selected and it's different from the previous photo of this vehicle
			if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
				// If a new photo path is set
				if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("")) {
					Uri Image_Path = Uri.fromFile(new File(New_Photo_URL));
					Picasso.with(activity).load(Image_Path).fit().centerCrop()
							.into(Old_Photo_I,
									new com.squareup.picasso.Callback() {
										@Override
										public void onSuccess() { }

										@Override
										public void onError() {
											Old_Photo_I.setImageResource(R.drawable.default_vehicle_photo);
										}
									});
				} else {
					// No photo set, so display the default photo
					Old_Photo_I.setImageResource(R.drawable.default_vehicle_photo);
				}
			}


			// Update database
			if (Vehicle_Id != 0 && Singleton.Open_DB(activity.getApplicationContext()) != null) {
				try {

					new Thread(new Runnable() {
						public void run() {
							ContentValues DB_Insert_Values = new ContentValues();
							DB_Insert_Values.put("Friendly_Name", New_Name.getText().toString());
							DB_Insert_Values.put("Icon", New_Icon.getText().toString());
							if (!Photo_Changed.getText().toString().isEmpty()
									&& Photo_Changed.getText().toString().equals("1")) {
								DB_Insert_Values.put("Photo", New_Photo_PHP);
							}

							Singleton.My_Database.update("vehicles", DB_Insert_Values, "Username=? AND Vehicle_Id=?",
									new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

							// Save driver id
							DB_Insert_Values = new ContentValues();
							DB_Insert_Values.put("Driver_Id", Driver_Id_F);

							Singleton.My_Database.update("vehicles", DB_Insert_Values, "Username=? AND Vehicle_Id=?",
									new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

							// The driver link is written to the database and the in-memory map
							// before the row is read back below.
							Update_Driver_In_Class(Vehicle_Id_F, Driver_Id_F);

							// Update vehicle item in vehicle items in class
							try {
								int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id_F);

								if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
									// The row is read again so the cached Vehicle_Item matches
									// what was just saved. "1" limits the query to one row.
									Cursor Vehicle_Cursor = Singleton.My_Database.query("vehicles", null,
											"Username=? AND Vehicle_Id=?",
											new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)},
											null,
											null,
											null,
											"1");

									if (Vehicle_Cursor.getCount() > 0) {
										Vehicle_Cursor.moveToFirst();
										final Vehicle_Item New_Item = Load_Vehicles.Formatted_Vehicle_Item(Vehicle_Cursor, 0, activity);
										Vehicle_Items.set(Vehicle_Pos, New_Item);

										if (activity != null) {
											// Update vehicle marker icon
											activity.runOnUiThread(new Runnable() {
												public void run() {
													if (Map_Class_V != null && Map_Class_V.Map_Markers != null
															&& Map_Class_V.Map_Markers.size() > 0
															&& Map_Class_V.Map_Markers.containsKey(Vehicle_Id_F)) {
														Marker M = Map_Class_V.Map_Markers.get(Vehicle_Id_F);

														BitmapDescriptor Marker_Icon = New_Item.Marker_Icon;
														// A vehicle with Human set to 1 uses
														// Marker_Icon_Zero when one exists. Rotation is
														// reset to 0 so the new icon is drawn upright.
														if (New_Item.Human == 1 && New_Item.Marker_Icon_Zero != null) {
															Marker_Icon = New_Item.Marker_Icon_Zero;
														}

														M.setIcon(Marker_Icon);
														M.setRotation(0);
													}

													Reset_Vehicles.add(Vehicle_Id_F);

													// If it's the currently selected vehicle, display vehicle view as it might have changed
													int Top_Bar_V_Id = Make_Id(Top_Bar_Ids_Prefix, Vehicle_Id_F);
													TextView tv = (TextView) activity.findViewById(Top_Bar_V_Id);
													if (tv != null) {
														tv.performClick();
													}
												}
											});
										}
									}
									Vehicle_Cursor.close();
								}
							} catch (Exception e) {
								Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
								Log.v("Vehicle_Saved Exc3", e.toString());
							}
						}
					}).start();

				} catch (Exception e) {
					Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
					Log.v("Vehicle_Saved Exc2", e.toString());
				}
			} else {
				Show_Error_Static(activity.getString(R.string.Unable_Get_Vehicle), "Short", 0, activity);
			}
		} catch (Exception e) {
			Log.v("Vehicle_Saved Exc", e.toString());

			Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

    // Saving driver details
    public void Save_Driver_Details(View Edit_V, View List_V, String Type) {
        try {

            // Fetching
            TextView Id_C = (TextView) Edit_V.findViewById(R.id.Driver_Id);
            String Id = Id_C.getText().toString().trim();
            EditText Name_C = (EditText) Edit_V.findViewById(R.id.Driver_Name);
            String Name = Name_C.getText().toString().trim();
            TextView DOB_C = (TextView) Edit_V.findViewById(R.id.Driver_DOB);
            String DOB = DOB_C.getText().toString().trim();
            TextView Vehicle_Id_C = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle_Id);
            String Vehicle_Id = Vehicle_Id_C.getText().toString().trim();

            // Checks run in order Id, Name, DOB, and only the first missing field is reported.
            if (!Id.isEmpty() && !Id.equals("")) {
                if (!Name.isEmpty() && !Name.equals("")) {
                    if (!DOB.isEmpty() && !DOB.equals("")) {

                        // Check date format
                        int Continue = 0;
                        try {
                            // SimpleDateFormat is lenient by default and parse(String) may stop
                            // before the end of the text. Out-of-range months or days roll over,
                            // and trailing text is ignored. Only text that fails at its start is
                            // rejected here.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.parse(DOB);
                            Continue = 1;
                        } catch (Exception e) {
                            Show_Error(getString(R.string.DOB_Cant_Empty), "Short");
                        }

                        if (Continue == 1) {

                            // URL Encoding
                            String Name_T = URLEncoder.encode(Name, "utf-8");
                            String DOB_T = URLEncoder.encode(DOB, "utf-8");
                            String Id_T = URLEncoder.encode(Id, "utf-8");
                            String Vehicle_Id_T = URLEncoder.encode(Vehicle_Id, "utf-8");

                            // Building URL
                            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                            String Web_Url = getString(R.string.Web);
                            String Token = Singleton.Saved_Token;
                            String URL = Web_Url + "/Mobile_App/edit_driver.php?Username=" + Username_Enc + "&Token=" + Token + "&Device_Id=" + Singleton.Device_Id + "&id=" + Id_T + "&Name=" + Name_T + "&DOB=" + DOB_T + "&Vehicle_Id=" + Vehicle_Id_T;

                            // Check if this update is for add button
                            if (Type.equals("Add")) {
                                URL = URL + "&Add=1";
                            }

                            // Fetch photo
                            String New_Photo_Path = "";
                            TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Driver_New_Photo);
                            TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Driver_Photo_Changed);
                            int File_Size_Ok = 1;
                            // The limit is in KB, so 4096 means 4 MiB. The same number is
                            // formatted into the error text, so change both together.
                            int Max_File_Size = 4096;
                            // An upload happens only when a path is present and the changed flag
                            // is exactly "1". Otherwise the path stays "" and the request goes out
                            // without a photo.
                            if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("") && !Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
                                New_Photo_Path = New_Photo.getText().toString();

                                // The flag is cleared before measuring, so any exception while
                                // reading the size blocks the upload instead of letting it
                                // through.
                                File_Size_Ok = 0;

                                // Check size
                                try {
                                    // File.length() is in bytes and integer division by 1024
                                    // truncates to whole KB, so 4,194,303 bytes gives 4095 and
                                    // passes while 4,194,304 gives 4096 and still passes. A path
                                    // that does not exist reads as length 0 and also passes.
                                    int File_Size = Integer.parseInt(String.valueOf(new File(New_Photo_Path).length() / 1024));
                                    if (File_Size <= Max_File_Size) {
                                        // Can upload
                                        File_Size_Ok = 1;
                                    } else {
                                        // Too large, can't upload
                                    }
                                } catch (Exception e) {
                                    Log.v("File Size Exc", e.toString());
                                }
                            }

                            if (File_Size_Ok == 1) {
                                // Sending to server
                                MultipartRequest MReq = new MultipartRequest(this, "driver", Type, Edit_V, List_V, URL, New_Photo_Path);
                                MReq.execute();
                            } else {
                                Show_Error(String.format(getString(R.string.Image_File_Size_Exceed), Max_File_Size), "Short");
                            }

                        }
                    } else {
                        Show_Error(getString(R.string.DOB_Cant_Empty), "Short");
                    }
                } else {
                    Show_Error(getString(R.string.Name_Cant_Empty), "Short");
                }
            } else {
                Show_Error(getString(R.string.Driver) + " " + getString(R.string.Id_Not_Found), "Short");
            }

        } catch (Exception e) {
            Show_Error(getString(R.string.Try_Again), "Short");
            Log.v("Save_Driver_D Exc", e.toString());
        }
    }

    // Saving vehicle details
    public void Save_Vehicle_Details(View Edit_V, View List_V) {
        try {
            // Fetching
            TextView Id_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Id);
            String Id = Id_C.getText().toString().trim();
            EditText Name_C = (EditText) Edit_V.findViewById(R.id.Vehicle_FName);
            String Name = Name_C.getText().toString().trim();
            TextView Icon_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Icon_String);
            String Icon = Icon_C.getText().toString().trim();
            TextView Driver_Id_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Driver_Id);
            String Driver_Id = Driver_Id_C.getText().toString().trim();

            // For vehicles the name may be empty. Only the id and the icon are required.
            if (!Id.isEmpty() && !Id.equals("")) {
                if (!Icon.isEmpty() && !Icon.equals("")) {
                    // URL Encoding
                    String Name_T = URLEncoder.encode(Name, "utf-8");
                    String Id_T = URLEncoder.encode(Id, "utf-8");
                    String Driver_Id_T = URLEncoder.encode(Driver_Id, "utf-8");
                    String Icon_T = URLEncoder.encode(Icon, "utf-8");

                    // Building URL
                    String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                    String Web_Url = getString(R.string.Web);
                    String Token = Singleton.Saved_Token;
                    String URL = Web_Url + "/Mobile_App/edit_vehicle.php?Username=" + Username_Enc + "&Token=" + Token + "&Device_Id=" + Singleton.Device_Id + "&id=" + Id_T + "&FName=" + Name_T + "&Icon=" + Icon_T + "&Driver_Id=" + Driver_Id_T;

                    // Fetch photo
                    String New_Photo_Path = "";
                    TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Vehicle_New_Photo);
                    TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Vehicle_Photo_Changed);
                    int File_Size_Ok = 1;
                    int Max_File_Size = 4096;
                    if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("") && !Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
                        New_Photo_Path = New_Photo.getText().toString();

                        File_Size_Ok = 0;

                        // Check size
                        try {
                            int File_Size = Integer.parseInt(String.valueOf(new File(New_Photo_Path).length() / 1024));
                            Log.v("File size", "" + File_Size);
                            if (File_Size <= Max_File_Size) {
                                // Can upload
                                File_Size_Ok = 1;
                            } else {
                                // Too large, can't upload
                            }
                        } catch (Exception e) {
                            Log.v("File Size Exc", e.toString());
                        }
                    }

                    if (File_Size_Ok == 1) {
                        // Sending to server
                        MultipartRequest MReq = new MultipartRequest(this, "vehicle", "", Edit_V, List_V, URL, New_Photo_Path);
                        MReq.execute();
                    } else {
                        Show_Error(String.format(getString(R.string.Image_File_Size_Exceed), Max_File_Size), "Short");
                    }
                } else {
                    Show_Error(getString(R.string.Icon_Cant_Empty), "Short");
                }
            } else {
                Show_Error(getString(R.string.Vehicle) + " " + getString(R.string.Id_Not_Found), "Short");
            }
        } catch (Exception e) {
            Show_Error(getString(R.string.Try_Again), "Short");
            Log.v("Save_Vehicle_D Exc", e.toString());
        }
    }

    // Deleting drivers (id's)
    public void Driver_Delete_Button(View v) {
        ListView Drivers_List = (ListView) findViewById(R.id.Drivers_List);
        if (Drivers_List != null) {
            if (Selected_Drivers != null && Selected_Drivers.size() > 0) {
                AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(this);
                Alert_Builder.setTitle(getString(R.string.Delete_Drivers_Ask));
                // Captured so the anonymous listener can pass the activity to the delete task.
                Pages pages = this;
                Alert_Builder.setMessage(Selected_Drivers.size() + " " + getString(R.string.Drivers_Will_Be_Deleted))
                        .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The static map is passed itself, not a copy. Changes to the
                                // selection before the task reads it are therefore included, even
                                // though the dialog text shows the count from when it was built.
                                new Delete_Drivers(pages).execute(Selected_Drivers);
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                Alert_Builder.setIcon(R.drawable.delete_driver);
                AlertDialog alert = Alert_Builder.create();
                alert = Format_Dialog_Margin(alert);
                alert.show();
            } else {
                Show_Error(getString(R.string.No_Delete_Drivers_Sel), "Short");
            }
        } else {
            Show_Error(getString(R.string.Try_Again), "Short");
        }

    }

    // Buttons
    public void Set_Map_Satellite(View v) {
        try {
            if (Pages.Map_Class_V != null) {
                if (Pages.Map_Class_V.Map != null) {
                    if (Satellite_Button_On == 0) {
                        // The same value is written to preferences so it can be restored later.
                        int Map_Type = GoogleMap.MAP_TYPE_HYBRID;
                        v.setBackgroundResource(R.drawable.map_button_focuss);
                        // commit() writes synchronously, so the saved type is on disk before the
                        // tiles are swapped.
                        Default_Vars.Shared_Pref_Editor.putInt(Default_Vars.Map_Type_Key, Map_Type).commit();
                        Default_Vars.Saved_Map_Type = Map_Type;
                        Satellite_Button_On = 1;
                        Map_Class_V.Map.setMapType(Map_Type);
                        Pages.Map_Class_V.Remove_OSM_Tiles();
                    } else {
                        v.setBackgroundResource(R.drawable.map_button);
                        Default_Vars.Shared_Pref_Editor.putInt(Default_Vars.Map_Type_Key, 0).commit();
                        Default_Vars.Saved_Map_Type = 0;
                        Satellite_Button_On = 0;
                        Map_Class_V.Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        Pages.Map_Class_V.Check_And_Set_OSM_Tiles(this);
                    }
                } else {
                    Show_Error(getString(R.string.Try_Again), "Short");
                }
            }
        } catch (Exception e) {
            Log.v("Satellite Set Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    public void Full_Screen(View v) {
        try {
            // All three views are required. If any is missing, the toggle is refused and no state
            // flag changes.
            if (actionBar != null && Top_Nav_Bar != null && Left_List_Cont != null) {
                int Anim_Delay = 0;
                // The action bar is hidden on both paths. The restore branch shows it again before
                // reading its height for Top_Pos.
                actionBar.hide();
                if (Full_Screen_Button_On == 0) {

                    Pages.Set_Left_List_Paddings(0, this);

                    v.setBackgroundResource(R.drawable.map_button_focuss);

                    if (First_Toggle_Left_List == 1) {
                        Pages.Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), Left_List_Cont.getWidth() * -1, 200, Anim_Delay);
                    }
                    if (First_Toggle_Top == 1) {
                        Pages.Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), actionBar.getHeight() * -1, 200, Anim_Delay);
                    }
                    // Reports handles its own map padding, so the default padding is applied only
                    // on other pages.
                    if(Pages.Map_Class_V != null && !Current_Fragment.equals("Reports") && Pages.Map_Class_V.Map != null) {
                        Pages.Default_Map_Padding(2, this);
                    }
                    if (Search_Button_On == 1) {
                        View Search_Cont = findViewById(R.id.Search_Cont);
                        if (Search_Cont != null) {
                            Pages.Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(),  0, 200, 0);
                        }
                    }
                    // The filter fades out only when the left list is open and actually moves with
                    // full screen.
                    if(Left_List_On == 1 && First_Toggle_Left_List == 1 && Current_Fragment.equals("Violations")) {
                        View Filter_Cont = findViewById(R.id.Filter_Violations_Cont);
                        if (Filter_Cont != null) {
                            Pages.Fast_Move(Filter_Cont, "alpha", Filter_Cont.getAlpha(), 0, 200, Anim_Delay);
                        }
                    }
                    if(Current_Fragment.equals("Reports")) {

                        View Report_Title_Cont = findViewById(R.id.Report_Title_Main_Cont);
                        int Top_Pos_R = 0;
                        float Top_Pos_RY = 0;
                        int Report_Title_Height = 0;
                        if (Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Report_Title_Cont, "translationY", Report_Title_Cont.getTranslationY(), 0, 200, Anim_Delay);
                            Report_Title_Height = Report_Title_Cont.getHeight();
                            Top_Pos_R += Report_Title_Height;
                            Top_Pos_RY = Report_Title_Cont.getTranslationY();
                        }

                        View Map_Loading_Cont = findViewById(R.id.Loading_Map);
                        if (Map_Loading_Cont != null && Map_Loading_Cont.getVisibility() == View.VISIBLE) {
                            // Starts from the title's current offset and ends just below the
                            // title. In full screen Top_Pos_R is only the title height, so a 120
                            // px title puts the loading view at 120.
                            Pages.Fast_Move(Map_Loading_Cont, "translationY", Top_Pos_RY, Top_Pos_R, 200, Anim_Delay);
                        }

                        View Info_Cont = findViewById(R.id.Report_Map_Trips_Info);
                        if (Info_Cont != null && Info_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Info_Cont, "translationY", Info_Cont.getTranslationY(), Report_Title_Height, 200, Anim_Delay);
                        }

                        if(Map_Class_V != null && Map_Class_V.Map != null) {
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Toggle_Trips_Player(0);
                            }
                        }
                    }

                    // The flag flips only after every move above has run. An exception before this
                    // line leaves the state unchanged, so the next press repeats the same
                    // direction.
                    Full_Screen_Button_On = 1;
                } else {
                    Pages.Set_Left_List_Paddings(1, this);
                    v.setBackgroundResource(R.drawable.map_button);
                    actionBar.show();
                    int Top_Pos = actionBar.getHeight();
                    if(Current_Fragment.equals("Violations") && Left_List_On == 1) {
                        // On Violations with the left list open, the filter button sits under the
                        // action bar, so the nav bar drops by its height too. For example, a 112
                        // px bar plus a 48 px button gives 160.
                        Top_Pos += getResources().getDimensionPixelSize(R.dimen.Filter_Violation_Button_Height);
                    }
                    if (First_Toggle_Left_List == 1) {
                        Pages.Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), 0, 500, Anim_Delay);
                    }
                    if (First_Toggle_Top == 1) {
                        Pages.Fast_Move(Top_Nav_Bar, "translationY", 0, Top_Pos, 500, Anim_Delay);
                        Pages.Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 1, 800, Anim_Delay);
                    }
                    if(Pages.Map_Class_V != null && !Current_Fragment.equals("Reports") && Pages.Map_Class_V.Map != null) {
                        Pages.Default_Map_Padding(1, this);
                    }
                    if (Search_Button_On == 1) {
                        View Search_Cont = findViewById(R.id.Search_Cont);
                        if (Search_Cont != null) {
                            // This adds both bar heights to the current offset, so it relies on
                            // the full-screen branch having left the search box at 0. Two restores
                            // in a row without entering full screen would push it down twice.
                            Pages.Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(),  Search_Cont.getTranslationY() + Action_Bar_Height + Top_Nav_Bar_Height, 200, 0);
                        }
                    }
                    if(Left_List_On == 1 && First_Toggle_Left_List == 1 && Current_Fragment.equals("Violations")) {
                        View Filter_Cont = findViewById(R.id.Filter_Violations_Cont);
                        if (Filter_Cont != null) {
                            Pages.Fast_Move(Filter_Cont, "alpha", Filter_Cont.getAlpha(), 1, 200, Anim_Delay);
                        }
                    }
                    if(Current_Fragment.equals("Reports")) {

                        View Report_Title_Cont = findViewById(R.id.Report_Title_Main_Cont);
                        // On restore the report views stack below the action bar. With a 112 px
                        // bar and a 120 px title, the loading view ends at 232.
                        int Top_Pos_R = Top_Pos;
                        float Top_Pos_RY = 0;
                        int Report_Title_Height = 0;
                        if (Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Report_Title_Cont, "translationY", Report_Title_Cont.getTranslationY(), Top_Pos_R, 500, Anim_Delay);
                            Report_Title_Height = Report_Title_Cont.getHeight();
                            Top_Pos_R += Report_Title_Height;
                            Top_Pos_RY = Report_Title_Cont.getTranslationY();
                        }

                        View Map_Loading_Cont = findViewById(R.id.Loading_Map);
                        if (Map_Loading_Cont != null && Map_Loading_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Map_Loading_Cont, "translationY", Top_Pos_RY, Top_Pos_R, 200, Anim_Delay);
                        }

                        View Info_Cont = findViewById(R.id.Report_Map_Trips_Info);
                        if (Info_Cont != null && Info_Cont.getVisibility() == View.VISIBLE) {
                            // Uses the bare action bar height plus the title and never adds the
                            // filter button height, because this branch only runs on Reports.
                            int Info_Top_Pos = actionBar.getHeight() + Report_Title_Height;
                            Pages.Fast_Move(Info_Cont, "translationY", Info_Cont.getTranslationY(), Info_Top_Pos, 200, Anim_Delay);
                        }

                        if(Map_Class_V != null && Map_Class_V.Map != null) {
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Toggle_Trips_Player(1);
                            }
                        }
                    }

                    Full_Screen_Button_On = 0;
                }

                if(Current_Fragment.equals("Violations")) {
                    Center_Current_Violation();
                }
                if(Current_Fragment.equals("Reports") && Map_Class_V != null && Map_Class_V.Map != null && Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")) {
                    Map_Class_V.Center_NR_Marker();
                }
            } else {
                Show_Error(getString(R.string.Try_Again), "Short");
            }
        } catch (Exception e) {
            Log.v("Full Screen Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    public void Toggle_Trips_Player(int Show) {
        View Trips_Player = findViewById(R.id.Report_Map_Trips_Player);
        View Map_Buttons_Cont = findViewById(R.id.Map_Buttons_Cont);
        float Map_Buttons_Margin = getResources().getDimension(R.dimen.Map_Button_Margin_Main);
        if (Trips_Player != null && Map_Buttons_Cont != null) {

            // The outer check already guarantees both views are non-null.
            if (Trips_Player != null) {
                int Trans_Time = 200;
                int To_Alpha = 1;
                if (Show == 0) {
                    To_Alpha = 0;
                }
                Pages.Fast_Move(Trips_Player, "alpha", Trips_Player.getAlpha(), To_Alpha, Trans_Time, 0);

                if(Map_Buttons_Cont != null) {
                    Pages.Fast_Move(Map_Buttons_Cont, "alpha", Map_Buttons_Cont.getAlpha(), 0, 200, 0);
                    // After the fade, show or hide the player and move the map buttons above it
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        if (Show == 0) {
                                            Trips_Player.setVisibility(View.GONE);
                                        } else {
                                            Trips_Player.setVisibility(View.VISIBLE);
                                        }

                                        if (Map_Buttons_Cont != null && Trips_Player != null) {
                                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams();
                                            if (Show == 0) {
                                                lp.bottomMargin = Math.round(Map_Buttons_Margin);
                                            } else {
                                                // Lifts the map buttons above the player. A 16 px
                                                // margin with an 80 px player gives 96. The player
                                                // height is read here, just after it is made
                                                // visible.
                                                lp.bottomMargin = Math.round(Trips_Player.getHeight() + Map_Buttons_Margin);
                                            }
                                            Map_Buttons_Cont.setLayoutParams(lp);

                                            Pages.Fast_Move(Map_Buttons_Cont, "alpha", Map_Buttons_Cont.getAlpha(), 1, 200, 0);
                                        }
                                    } catch (Exception e) {}
                                }
                            },
                            Trans_Time);
                }
            }
        }
    }

    public void Center_Current_Violation() {
        // Index 0 means no violation is selected, and the map must be open. Clicking the stored
        // item again re-centres it after the layout shift.
        if(Current_Top_Bar_Item_Index_Violation != 0 && Within_Violation_Map == 1) {
            RelativeLayout Viol_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Current_Top_Bar_Item_Index_Violation);
            if (Viol_Item != null) {
                // Items tagged "Empty_Item" are placeholders with nothing to centre on, so they
                // are not clicked.
                if (!Viol_Item.getTag().toString().equals("Empty_Item")) {
                    Viol_Item.performClick();
                }
            }
        }
    }

    /**
     * Toggles the map search panel. Search_Button_On tracks whether it is open: 0 means closed, 1
     * means open. If the container, action bar or nav bar is missing, nothing moves and an error
     * toast is shown.
     */
    public void Search_Place(View v){
        try {
            View Search_Cont = findViewById(R.id.Search_Cont);
            final Spinner Search_Type_Spinner = (Spinner) findViewById(R.id.Map_Search_Type);
            if(Search_Cont != null && actionBar != null && Top_Nav_Bar != null) {
                final View Cont = Search_Cont;
                if (Search_Button_On == 0) {
                    v.setBackgroundResource(R.drawable.map_button_focuss);
                    Search_Cont.setVisibility(View.VISIBLE);
                    Fast_Move(Search_Cont, "alpha", 0, 1, 400, 0);
                    // The panel slides in just under the action bar and top nav bar, or to the
                    // very top in full-screen mode.
                    int Top_Pos = actionBar.getHeight() + Top_Nav_Bar.getHeight();
                    if (Full_Screen_Button_On == 1) {
                        Top_Pos = 0;
                    }
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getHeight() * -1, Top_Pos, 250, 0);
                    Handler handler = new Handler();
                    // Focus is requested after 500 ms, once the 400 ms fade and the 250 ms slide
                    // are done. Spinner position 0 focuses the places input and 1 the vehicles
                    // input.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Search_Type_Spinner.getSelectedItemPosition() == Search_Type_Spinner_Location_Position) { // Places
                                    Cont.findViewById(R.id.Autocomplete_Places_Input).requestFocus();
                                } else if (Search_Type_Spinner.getSelectedItemPosition() == Search_Type_Spinner_Vehicle_Position) { // Vehicles
                                    Cont.findViewById(R.id.Autocomplete_Vehicles_Input).requestFocus();
                                }
                            }
                            catch(Exception e){}
                        }
                    }, 500);
                    Search_Button_On = 1;

                } else {
                    v.setBackgroundResource(R.drawable.map_button);
                    Fast_Move(Search_Cont, "alpha", Search_Cont.getAlpha(), 0, 400, 0);
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(), Search_Cont.getHeight() * -1, 250, 0);
                    Handler handler = new Handler();
                    // The panel is set to GONE only after 500 ms, so the 400 ms fade-out can
                    // finish first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Cont.setVisibility(View.GONE);
                            }
                            catch(Exception e){}
                        }
                    }, 500);
                    Search_Button_On = 0;

                }
            }
            else{
                Show_Error(getString(R.string.Try_Again), "Short");
            }
        }
        catch(Exception e){
            Log.v("Search Button Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    /**
     * Toggles a driver's selection between photo and tick. The running total is kept as text in
     * Delete_Drivers_Total and parsed back each time, so non-numeric text makes the whole call do
     * nothing.
     */
    public static void Driver_Toggle_Tick(View v, int Id, Context c){
        try {
            Activity a = (Activity) c;
            View Delete_Cont = a.findViewById(R.id.Delete_Drivers_Cont);
            TextView Total_Cont = (TextView) a.findViewById(R.id.Delete_Drivers_Total);
            int Total = Integer.parseInt(Total_Cont.getText().toString());

            final View v1 = v.findViewById(R.id.Driver_Photo);
            final View v2 = v.findViewById(R.id.Tick_Select);
            Boolean Tick_Value = false;
            // A driver with no map entry counts as not selected. Deselecting removes the key
            // rather than storing false.
            if(Selected_Drivers.containsKey(Id)){
                Tick_Value= Selected_Drivers.get(Id);
            }
            if(!Tick_Value){
                // Hide photo and show tick
                Fast_Move(v1, "alpha", 1, 0, 150, 0);
                // The 150 ms delay matches the fade-out, so the views swap only after it ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v1.setVisibility(View.GONE);
                        v2.setVisibility(View.VISIBLE);
                        Fast_Move(v2, "alpha", 0, 1, 150, 0);
                    }
                }, 150);
                Selected_Drivers.put(Id, true);
                Total++;
            }
            else{
                // Hide tick and show photo
                Fast_Move(v2, "alpha", 1, 0, 150, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v2.setVisibility(View.GONE);
                        v1.setVisibility(View.VISIBLE);
                        Fast_Move(v1, "alpha", 0, 1, 150, 0);
                    }
                }, 150);
                Selected_Drivers.remove(Id);
                Total--;
            }
            // Keeps the total from going below zero. The delete bar is shown only while at least
            // one driver is selected.
            if(Total <= 0){
                Total = 0;
            }
            if(Total > 0) {
                if (Delete_Cont.getVisibility() == View.GONE) {
                    Delete_Cont.setVisibility(View.VISIBLE);
                    Fast_Move(Delete_Cont, "alpha", 0, 1, 150, 0);
                }
            }
            else{
                if (Delete_Cont.getVisibility() == View.VISIBLE) {
                    Delete_Cont.setVisibility(View.GONE);
                }
            }
            Total_Cont.setText(""+Total);

        }
        catch(Exception e){}
    }

    /**
     * Acts on the two map buttons. With a null view, it picks the button from Current_Vehicle: 0
     * and 999990 both take the show-all branch. Needs a map with at least one marker and at least
     * one vehicle item.
     */
    public void Find_Current_Vehicle(View V){
        try {
            if(Map_Class_V != null) {
                if (Vehicle_Items != null && Vehicle_Items.size() > 0) {
                    if (Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0) {
                        View v;
                        if(V == null) {
                            // Check with findViewById
                            if (Current_Vehicle != 0 && Current_Vehicle != All_Vehicles_Id) {
                                v = findViewById(R.id.Map_Button_Show_Specific_V);
                            } else {
                                v = findViewById(R.id.Map_Button_Show_All_V);
                            }
                        }
                        else{
                            v = V;
                        }
                        // Centering on the specific vehicle swaps in the show-all button. Showing
                        // all selects vehicle 0 and hides both buttons.
                        if (v.getId() == R.id.Map_Button_Show_Specific_V) {
                            // Show specific vehicle
                            Fragment_Vehicles.Center_Specific_Vehicle(Current_Vehicle_Item, this);
                            v.setVisibility(View.GONE);
                            findViewById(R.id.Map_Button_Show_All_V).setVisibility(View.VISIBLE);
                        } else if (v.getId() == R.id.Map_Button_Show_All_V) {
                            // Show all vehicles
                            Select_Vehicle(0, 1);
                            v.setVisibility(View.GONE);
                            findViewById(R.id.Map_Button_Show_Specific_V).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch(Exception e){
        }
    }
    /**
     * Repeats whichever map button is visible. If both are visible, the specific-vehicle button
     * wins.
     */
    public static void Find_Current_Vehicle_Static(Activity a){
        try{
            View Show_Specific = a.findViewById(R.id.Map_Button_Show_Specific_V);
            View Show_All = a.findViewById(R.id.Map_Button_Show_All_V);
            if(Show_Specific != null && Show_All != null){
                if(Show_Specific.getVisibility() == View.VISIBLE){
                    Show_Specific.performClick();
                }
                else if(Show_All.getVisibility() == View.VISIBLE){
                    Show_All.performClick();
                }
            }
        }
        catch(Exception e){}
    }

    /**
     * Also slides the top nav bar back to its untranslated position over 400 ms.
     */
    public void Hide_Action_Bar(){
        actionBar.hide();
        Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), 0, 400, 0);
    }

    public void Close_Dialog(final View v){
        if(dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Waits for the first layout pass before applying paddings. The listener removes itself, so
     * this runs only once per call.
     */
    public static void Fix_Fragment_Margins(final View v, final Fragment f){
        try{
            ViewTreeObserver vto = v.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = v.getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older
                    // devices use the older method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                    View Fragment_T_AB = v.findViewWithTag("Fragment_T_AB");
                    if (Fragment_T_AB != null) {
                        Normal_Fragment_Paddings(Fragment_T_AB, f);
                    }
                    Set_Left_List_Paddings(1, f.getActivity());
                }
            });

        }
        catch(Exception e){}
    }

    /**
     * Pushes content below the action bar by replacing only the top padding and keeping the other
     * three sides.
     */
    public static void Normal_Fragment_Paddings(View v, Fragment f){
        if(v != null) {
            v.setPadding(v.getPaddingLeft(), Action_Bar_Height, v.getPaddingRight(), v.getPaddingBottom());
        }

    }

    /**
     * Turns a "yyyy-MM-dd" birth date into an age text. If the date cannot be parsed, it returns
     * an empty string.
     */
    public static String DOB_Age(String DOB, Activity a){
        String s = "";
        try {
            SimpleDateFormat Date_Format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar DOB_Cal = Calendar.getInstance();
            DOB_Cal.setTime(Date_Format.parse(DOB));
            Calendar todayCal = Calendar.getInstance();
            int age = todayCal.get(Calendar.YEAR) - DOB_Cal.get(Calendar.YEAR);
            // Subtracts a year if this year's birthday has not come yet. For example, a birthday
            // on day 15 of month 6 checked on day 14 of month 6 gives the year difference minus
            // one.
            if (todayCal.get(Calendar.MONTH) < DOB_Cal.get(Calendar.MONTH)) {
                age--;
            } else if (todayCal.get(Calendar.MONTH) == DOB_Cal.get(Calendar.MONTH) && todayCal.get(Calendar.DAY_OF_MONTH) < DOB_Cal.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            s = age + " " + a.getString(R.string.Years_Old);
        }
        catch(Exception e){}
            return s;
    }


    /**
     * Returns the dialog width in dp, from a separate dimension in landscape, capped at 90% of the
     * screen width. For example, with a 1000 px screen, density 2 and a 1000 px dimension, the cap
     * gives round(900 / 2) = 450 dp.
     */
    public static int Get_Dialog_Width(Activity a){
        int Width_PX = (int) a.getResources().getDimension(R.dimen.Dialog_Width);
        if(Screen_Orient == Configuration.ORIENTATION_LANDSCAPE){
           Width_PX = (int) a.getResources().getDimension(R.dimen.Dialog_Width_LS);
        }
        int Width_DP = Math.round(Width_PX / a.getResources().getDisplayMetrics().density);
        if(Width_PX > Screen_Width * 0.9){
           Width_DP = Math.round((int)Math.round(Screen_Width * 0.9) / a.getResources().getDisplayMetrics().density);
        }
        return Width_DP;
    }

    /**
     * While the left list is shown, the toast is shifted right by half the list width so it sits
     * in the middle of the area beside it. The integer division truncates, so a 301 px list gives
     * 150.
     */
    public static Toast Format_Toast_Margin(Toast toast, int Center){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            if(Center == 1){
                toast.setGravity(Gravity.CENTER, Math.round(Left_List_Width / 2), 0);
            }
            else{
                toast.setGravity(Gravity.BOTTOM, Math.round(Left_List_Width / 2), 100); //set Toast position
            }
        }
        return toast;
    }
    /**
     * Same offset rule as for toasts. The typed overloads hand the caller back its own dialog type
     * without a cast.
     */
    public static Dialog Format_Dialog_Margin(Dialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static DatePickerDialog Format_Dialog_Margin(DatePickerDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static TimePickerDialog Format_Dialog_Margin(TimePickerDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static AlertDialog Format_Dialog_Margin(AlertDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static ProgressDialog Format_Dialog_Margin(ProgressDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
       return dialog;
    }

    /**
     * A map drag turns off automatic centering and shows the button for re-centering. That is the
     * specific-vehicle button when a vehicle other than 0 or 999990 is current, and show-all
     * otherwise.
     */
    public static void User_Dragged_Map(){
        if(Current_Fragment.equals("Vehicles")) {
            Fragment_Vehicles.Center_Vehicles_On = 0;
            if (Fragment_Vehicles.Map_Button_Show_Specific_V != null && Fragment_Vehicles.Map_Button_Show_All_V != null) {
                try {
                    if (Current_Vehicle_Item != null && Current_Vehicle_Item.Id != 0 && Current_Vehicle_Item.Id != All_Vehicles_Id) {
                        // Show specific vehicle button
                        ImageView Vehicle_B = (ImageView) Fragment_Vehicles.Map_Button_Show_Specific_V.findViewById(R.id.Map_Button_Vehicle);
                        Vehicle_B.setImageDrawable(Current_Vehicle_Item.Drawable_Icon);
                        Fragment_Vehicles.Map_Button_Show_Specific_V.setVisibility(View.VISIBLE);
                        Fragment_Vehicles.Map_Button_Show_All_V.setVisibility(View.GONE);
                    } else {
                        Fragment_Vehicles.Map_Button_Show_Specific_V.setVisibility(View.GONE);
                        Fragment_Vehicles.Map_Button_Show_All_V.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception e){Log.v("User_Drag_M Exc", e.toString());}
            }
        }
    }


    /**
     * Sets the map's padding so camera moves keep markers clear of the side list, bars and panels.
     * Each side also gets 10% of the screen, e.g. a 1080 x 1920 screen adds 108 px left and right
     * and 192 px top and bottom. Does nothing when there is no map.
     */
    public static void Default_Map_Padding(int Type, Activity a){
        if(Map_Class_V != null && Map_Class_V.Map != null){
            float Vertical_Padding = Screen_Height * 10 / 100;
            float Horizontal_Padding = Screen_Width * 10 / 100;
            int Vehicle_Details_Height = 0;
            if(Fragment_Vehicles.Vehicle_Details_Opened == 1 && Current_Fragment.equals("Vehicles")){
                View Vehicle_Details_Cont = a.findViewById(R.id.Vehicle_Details_Cont);
                if(Vehicle_Details_Cont != null){
                    Vehicle_Details_Height = Vehicle_Details_Cont.getHeight();
                }
            }

            // The bottom trigger button is shown while the left list is hidden; Type 1 hides it
            // again below.
            if(Left_List_On == 0) {
                a.findViewById(R.id.Bottom_Bar_Trigger_Button).setVisibility(View.VISIBLE);
            }
            if(Type == 1){ // Map with left panel visible
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Top_Nav_Bar_Height + Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
                a.findViewById(R.id.Bottom_Bar_Trigger_Button).setVisibility(View.GONE);
            }
            else if(Type == 2){ // Map with left panel hidden
                Map_Class_V.Map.setPadding(Math.round(Horizontal_Padding), Math.round(Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
            }
            else if(Type == 4){ // Reports
                int Bottom_Padding = 0;
                int Top_Padding = 0;
                View Report_Title_Cont = a.findViewById(R.id.Report_Title_Main_Cont);
                if(Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE){
                    Top_Padding += Report_Title_Cont.getHeight();
                }
                if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")){
                    View Report_Map_Back = a.findViewById(R.id.Report_Map_Back);
                    if(Report_Map_Back != null){
                        Bottom_Padding += Report_Map_Back.getHeight();
                    }
                }
                else if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")){
                    View Report_Map_Player = a.findViewById(R.id.Report_Map_Trips_Player);
                    if(Report_Map_Player != null){
                        Bottom_Padding += Report_Map_Player.getHeight();
                    }
                }
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Vertical_Padding + Top_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Bottom_Padding);
            }
            else{
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Top_Nav_Bar_Height + Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
            }
            // Recentering runs after the padding is set, so it uses the new visible area.
            if(Current_Fragment.equals("Vehicles")) {
                Fragment_Vehicles.Center_Vehicles(0, a);
            }
            else if(Current_Fragment.equals("Violations")){
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       try {
           super.onConfigurationChanged(newConfig);
           Display Full_Display = getWindowManager().getDefaultDisplay();
           Point Display_Size = new Point();
           Full_Display.getSize(Display_Size);
           Screen_Height = Display_Size.y;
           Screen_Width = Display_Size.x;
           config = getResources().getConfiguration();
           Screen_Size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
           Screen_Orient = getResources().getConfiguration().orientation;
           Set_Custom_Screens();
           if (Left_List_On == 1) {
               Set_Left_List_Paddings(1, this);
           } else {
               Set_Left_List_Paddings(0, this);
           }
           if (Action_Bar_Menu != null) {
               // Requests the orientation the device has just switched to, so the activity stays
               // in that orientation.
               if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE){
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
               }
               else{
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               }

               // Set before invalidateOptionsMenu so the menu rebuild can tell it was triggered
               // here and only the menu needs reloading.
               Reload_Menu_Only = 1;
               invalidateOptionsMenu();
           }
           Setup_Touches_Main();
           if (Current_Fragment.equals("Vehicles")) {
               Setup_Load_Vehicles(); // Load vehicles again
           }
           else if (Current_Fragment.equals("Violations")) {
               if (Global_Check_Tablet(this)) {
                   if (Action_Bar_Menu != null) {
                       MenuItem Violations_A = Action_Bar_Menu.findItem(R.id.Violations_Button);
                       if (Violations_A != null) {
                           // Set before re-selecting the Violations item so the fragment
                           // transaction it starts runs in its fast mode.
                           Fast_Fragment_Trans = 1;
                           onOptionsItemSelected(Violations_A);
                       }
                   }
               } else {
                   if (Fragment_Violations.Violation_Items != null && Fragment_Violations.Violation_Items.size() > 0) {
                       Violations_Top_List(Fragment_Violations.Violation_Items, 1, 0);
                       // Centering is deferred by 1000 ms so it runs after the top list rebuild
                       // above rather than in the same pass.
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               Center_Current_Violation();
                           }
                       }, 1000);
                   }
               }
           }
           else if (Current_Fragment.equals("Reports")) {
               if(Map_Class_V != null && Map_Class_V.Map != null){
                   if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")) { // NR Report: center marker
                      Map_Class_V.Center_NR_Marker();
                   }
                   else if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) { // Trips Report
                       // Reset so the trips player treats the next play as the first one after the
                       // change.
                       Player_Buttons.First_Play = 1;
                       final Activity a = this;
                       Handler handler = new Handler();
                       handler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               Map_Class_V.Center_Trips(2, a);
                           }
                       }, 500);
                   }
               }
               Set_Report_Title_Visib(Left_List_On,findViewById(R.id.Fragment_Reports), this);
           }
       }
       catch (Exception e){Log.v("onConfigChange Exc", e.toString());}
    }


    /**
     * The app's own package name is looked up, so NameNotFoundException is rethrown as an
     * unchecked exception rather than returned as a value.
     */
    public static int App_Version(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The margin is applied after create(), since Format_Dialog_Margin works on the dialog's
     * window.
     */
    public static void Error_Dialog(String Title, String Message, Activity a){
        AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(a).setTitle(Title);
        Alert_Builder.setPositiveButton("OK", null);
        AlertDialog Alert_Dialog = Alert_Builder.create();
        Alert_Dialog= Pages.Format_Dialog_Margin(Alert_Dialog);
        Alert_Dialog.setIcon(R.drawable.error);
        Alert_Dialog.setMessage(Message);
        Alert_Dialog.show();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Bundle Extras = intent.getExtras();
		if(Extras != null) {
			try {
				if (Extras.containsKey("Violation_Notification")) {
					int Violation_N = Extras.getInt("Violation_Notification");
					// Opens the violations screen when a notification carries
					// Violation_Notification = 1. It needs the action bar menu to be built
					// already, otherwise nothing happens.
					if (Violation_N == 1 && Action_Bar_Menu != null) {
						MenuItem Violations_A = Action_Bar_Menu.findItem(R.id.Violations_Button);
						if (Violations_A != null) {
							onOptionsItemSelected(Violations_A);
						}
					}
				}
			} catch (Exception e) {}
		}
	}
	
	
	
	
	public static void Set_Left_List_Paddings (int Show, Activity a) {
		// Reset first, so a hidden list or Show != 1 leaves every offset at 0. The width is only
		// measured while First_Toggle_Left_List is 1.
		Left_List_Width = 0;
		if (Show_Left_List(a) && Show == 1) {
			if (First_Toggle_Left_List == 1) {
				View Left_List_Cont = a.findViewById(R.id.Left_List_Cont);
				// getWidth() is 0 until the view has been laid out.
				Left_List_Width = Left_List_Cont.getWidth();
			}
		}
		
		View Top_Nav_Bar = a.findViewById(R.id.Top_Nav_Bar);
		if (Top_Nav_Bar != null) {
			Top_Nav_Bar.setPadding(Left_List_Width, Top_Nav_Bar.getPaddingTop(), Top_Nav_Bar.getPaddingRight(), Top_Nav_Bar.getPaddingBottom());
		}

		View Left_Touch_Overlap = a.findViewById(R.id.Left_Touch_Overlap);
		if (Left_Touch_Overlap != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Left_Touch_Overlap.getLayoutParams();
			params.leftMargin = Left_List_Width;
			Left_Touch_Overlap.setLayoutParams(params);
		}
		
		
		if (Current_Fragment == "Vehicles") {
			View Map_Buttons_Cont = a.findViewById(R.id.Map_Buttons_Cont);
			if (Map_Buttons_Cont != null) {
				Map_Buttons_Cont.setPadding(Left_List_Width, Map_Buttons_Cont.getPaddingTop(), Map_Buttons_Cont.getPaddingRight(), Map_Buttons_Cont.getPaddingBottom());
			}
			
			View Search_Cont = a.findViewById(R.id.Search_Cont);
			if (Search_Cont != null) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Search_Cont.getLayoutParams();
				params.leftMargin = Left_List_Width;
				Search_Cont.setLayoutParams(params);
			}
			
			View Details_Cont = a.findViewById(R.id.Vehicle_Details_Cont);
			if (Details_Cont != null) {
				Details_Cont.setPadding(Left_List_Width, Details_Cont.getPaddingTop(), Details_Cont.getPaddingRight(), Details_Cont.getPaddingBottom());
			}
			
			if (Map_Class_V != null && Map_Class_V.Map != null) {
				// An opened details panel takes precedence over full screen when choosing the map
				// padding type.
				int Type = 0;
				if (Fragment_Vehicles.Vehicle_Details_Opened == 1) {
					Type = 1;
				} else {
					if (Full_Screen_Button_On == 1) {
						Type = 2;
					}
				}
				Default_Map_Padding(Type, a);
				// Re-centres the vehicles after the map padding changes.
				Fragment_Vehicles.Center_Vehicles(0, a);
			}			
		}	
		

		View Fragment_T_AB = a.findViewById(R.id.Fragment_Normal);
		if (Fragment_T_AB != null) {
			Fragment_T_AB.setPadding(Left_List_Width, Fragment_T_AB.getPaddingTop(), Fragment_T_AB.getPaddingRight(), Fragment_T_AB.getPaddingBottom());
		}


		View Locating_Vehicles = a.findViewById(R.id.Locating_Vehicles);
		if (Locating_Vehicles != null) {
			Locating_Vehicles.setPadding(Left_List_Width, Locating_Vehicles.getPaddingTop(), Locating_Vehicles.getPaddingRight(), Locating_Vehicles.getPaddingBottom());
		}
		
		if (Current_Fragment.equals("Reports")) {
			View Reports_Cont = a.findViewById(R.id.Fragment_Reports_Cont);
			if (Reports_Cont != null) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Reports_Cont.getLayoutParams();
				params.leftMargin = Left_List_Width;
				Reports_Cont.setLayoutParams(params);
			}
			
			View Report_Loading = a.findViewById(R.id.Loading_Map);
			if (Report_Loading != null) {
				Report_Loading.setPadding(Left_List_Width, Report_Loading.getPaddingTop(), Report_Loading.getPaddingRight(), Report_Loading.getPaddingBottom());
			}
			
			View Report_Map_Player = a.findViewById(R.id.Report_Map_Trips_Player);
			if (Report_Map_Player != null) {
				Report_Map_Player.setPadding(Left_List_Width, Report_Map_Player.getPaddingTop(), Report_Map_Player.getPaddingRight(), Report_Map_Player.getPaddingBottom());
			}
			
			View Report_Map_Back = a.findViewById(R.id.Report_Map_Back);
			if (Report_Map_Back != null) {
				Report_Map_Back.setPadding(Left_List_Width, Report_Map_Back.getPaddingTop(), Report_Map_Back.getPaddingRight(), Report_Map_Back.getPaddingBottom());
			}
			
			if (Map_Class_V != null && Map_Class_V.Map != null) {
				// The report map always uses padding type 4.
				Default_Map_Padding(4, a);
			}
		}
	}         


	public static class Fragment_Logout extends Fragment {
		private Singleton Default_Vars = null;
		public Fragment_Logout() {
			Default_Vars = Singleton.Get_Instance(getActivity());
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_logout, container, false);
			Fix_Fragment_Margins(rootView, this);
			return rootView;
		}
		
		@Override
		public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			final Fragment logout = this;
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					try {
						logout.getActivity().findViewById(R.id.Logout_Cont).setAlpha(1F);
						logout.getActivity().findViewById(R.id.Logout_Error_Cont).setAlpha(0F);

						String Username_Enc = URLEncoder.encode(Default_Vars.Saved_Username, "utf-8");
						String Logout_URL = getString(R.string.Web) + "/Mobile_App/logout.php?Username=" + Username_Enc + "&Token=" +Default_Vars.Saved_Token + "&Device_Id=" + Default_Vars.Device_Id;

						OkHttpClient Client = new OkHttpClient();
						Request request = new Request.Builder().url(Logout_URL).build();					
						Client.newCall(request).enqueue(new Callback() {
							@Override
							public void onFailure(Request request, IOException ioexception) {

								// Local logout happens on network failure too, so the user is
								// never stuck logged in when the server cannot be reached.
								Logout(logout);								
							}

							@Override
							public void onResponse(final Response Response_S) throws IOException {
								JSONObject Response_J = null;
								try {
									Response_J = new JSONObject(Response_S.body().string());					
								} catch (Exception exception) {
									Log.v("Login_Request2","Cant JSON: " + exception.toString());
								}
								
								// A body that is not JSON skips the error logging but still
								// reaches the logout below.
								if (Response_J != null) {
									final JSONObject Response1 = Response_J;
									// The UI-thread logging runs only while the fragment is still
									// attached to an activity.
									if (logout.getActivity() != null) {
										logout.getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {														
												try {
													String Error = Response1.getString("Error").trim();

													if (Response1.getInt("Success") != 1) {
														if (!Error.equals("")) {
															String Error_String = String_By_Name_Static(Error, logout.getActivity());
															Log.i("Logout Error",Error_String);
														} else {
															Log.i("Logout Error",logout.getActivity().getString(R.string.Unknown_Error));															
														}
													}
												} catch (Exception exception) {
													Log.i("Logout Request","Error Exception: " + exception);														
												}
											}
										});
									}
								}
								
								// Runs whatever Success the server returned.
								try {
									Logout(logout);							
								} catch (Exception exception){}
							}
						});
					} catch (Exception exception) {Log.v("Logout Exc",exception.toString());}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			return anim;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);


		}

		@Override
		public void onResume() {
			super.onResume();
			Pages.Set_AB_Title(getActivity(), R.id.Logout_Button, 0, 0, Pages.Color_By_Name_Fragment("Logout_Color", this),250);
		}
	}


	

	
	public static void Set_Report_Title_Visib (int Left_List_Show, View v, Activity a) {
		if (v != null) {
			try {
				View Report_Title_Main_Cont = a.findViewById(R.id.Report_Title_Main_Cont);
				View Trip_Info = a.findViewById(R.id.Report_Map_Trips_Info);
				float Top_Margin_V =  v.getResources().getDimension(R.dimen.Report_Cont_Margin_TOp);

				if (Report_Title_Main_Cont != null) {
					float Top_Margin = 0;

					// On a tablet with the left list shown, the report title is hidden; otherwise
					// it is shown and the top margin applied.
					if (Global_Check_Tablet(a) && Left_List_Show == 1) {
						// Trip info is shifted only when the title's visibility actually changes,
						// so repeated calls do not add the offset twice. A trip info view with
						// alpha 0 is not moved.
						if (Report_Title_Main_Cont.getVisibility() == View.VISIBLE) {
							if (Trip_Info != null && Trip_Info.getAlpha() != 0F) {				
								Trip_Info.setTranslationY(Trip_Info.getTranslationY() - Top_Margin_V);
							}
						}
						Report_Title_Main_Cont.setVisibility(View.GONE); 						
					}
					else {
						if (Report_Title_Main_Cont.getVisibility() == View.GONE) {
							if (Trip_Info != null && Trip_Info.getAlpha() != 0F) {
								Trip_Info.setTranslationY(Trip_Info.getTranslationY() + Top_Margin_V);
							}
						}

						Report_Title_Main_Cont.setVisibility(View.VISIBLE); 
						Top_Margin = Top_Margin_V;
					}

					View Report_Main_Cont = a.findViewById(R.id.Report_Cont);
					if (Report_Main_Cont != null) {
						// In full screen the container margin is left as is, and only the title's
						// translation is reset.
						if (Full_Screen_Button_On == 0) {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Report_Main_Cont.getLayoutParams();				
							params.topMargin = Math.round(Top_Margin);
							Report_Main_Cont.setLayoutParams(params);
						}
						else {
							Report_Title_Main_Cont.setTranslationY(0);
						}

					}
				}
			} catch (Exception e) {Log.v("Set_Report_Title_V Exc",e.toString());}
		}
	}

	/**
	 * Returns "" when Last_Time_Millis is 0 or lies in the future. It moves Calendar_Instance to
	 * the current time as a side effect.
	 */
	public static String Time_Ago (long Last_Time_Millis, Activity a, Calendar Calendar_Instance) {
		String Return = ""; 
		String Ago = a.getString(R.string.Ago);

		if (Last_Time_Millis != 0) {
			long Diff_Millis = System.currentTimeMillis() - Last_Time_Millis;			
			if (Diff_Millis >= 0) {
				// Diff_Millis/1000 is integer division, so Diff always holds whole seconds;
				// 5400000 ms gives 5400, not 5400.0 plus a fraction.
				float Diff = Diff_Millis/1000;
				Date dateObj = new Date (Last_Time_Millis);

				// Branches run from coarsest to finest: over 7 days shows a date, over 3 hours a
				// day label, over 1 hour hours, over 60 s minutes, otherwise seconds.
				if (Diff > (7 * 86400)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm:ss");	
					Return = dateFormat.format(dateObj);
				}
				else {
					// Day names are matched by DAY_OF_WEEK, so "Today" also needs the time to be
					// less than a day old: the same weekday six and a half days back is not today.
					if (Diff > (3 * 3600)) {						
						Calendar_Instance.setTimeInMillis(Last_Time_Millis);
						int Day_Of_Week1 = Calendar_Instance.get(Calendar.DAY_OF_WEEK);

						Calendar_Instance.setTimeInMillis(System.currentTimeMillis());
						int Day_Of_Week2 = Calendar_Instance.get(Calendar.DAY_OF_WEEK);

						String Day_Str = "";
						if (Day_Of_Week1 == Day_Of_Week2 && Diff < 86400) {
							Day_Str = a.getString(R.string.Today);
						}
						else {
							// Calendar numbers days from Sunday = 1 to Saturday = 7. Yesterday is
							// detected only when the current weekday number is one higher.
							if ((Day_Of_Week2 - 1) == Day_Of_Week1) {
								Day_Str = a.getString(R.string.Yesterday);
							}
						}

						if (Day_Str.equals("")) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, HH:mm:ss");	
							Return = dateFormat.format(dateObj);														
						}
						else {
							SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");							
							String Time_Str = dateFormat2.format(dateObj);							
							Return = Day_Str + ", " + Time_Str;
						}
					}
					else  {															
						if (Diff > 3600) {						
							// Rounded, not truncated: 5400 s gives Math.round(1.5) = 2 hours.
							int Hours = Math.round(Diff / 3600);
							Return = Hours + " ";

							if (Hours > 1) {
								Return = Return + a.getString(R.string.Hour_P);
							}
							else {
								Return = Return + a.getString(R.string.Hour);									
							}

							SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
							String Time_Str = dateFormat1.format(dateObj);							

							Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
						} 
						else {						
							if (Diff > 60) {
								int Minutes = Math.round(Diff / 60);
								Return =  Minutes + " ";

								if (Minutes > 1) {
									Return = Return + a.getString(R.string.Minute_P);
								}
								else {
									Return = Return + a.getString(R.string.Minute);									
								}

								SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
								String Time_Str = dateFormat1.format(dateObj);							

								Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
							}
							else {
								int Seconds = Math.round(Diff);
								Return = Seconds + " ";

								if (Seconds > 1) {
									Return = Return + a.getString(R.string.Second_P);
								}
								else {
									Return = Return + a.getString(R.string.Second);									
								}

								SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");	
								String Time_Str = dateFormat1.format(dateObj);							

								Return = Setup_Ago(Return,Ago) + ", " + Time_Str;
							}
						}
					}
				}			
			}
		}

		return Return;
	}

	public static void Toggle_Map_Search(int Show, View v) {
		View Button = v.findViewById(R.id.Map_Button_Search);
		if (Button != null) {
			// 0 hides the search button; any other value shows it.
			if (Show == 0) {
				Button.setVisibility(View.GONE);
			} else {
				Button.setVisibility(View.VISIBLE);
			}
		}
	}   

	public static void Update_Bottom_Bar_Title (String Main_Title, String Sub_Title, int Icon, Activity a) {
		((TextView)a.findViewById(R.id.Bottom_Bar_Main_Title)).setText(Main_Title);
		((TextView)a.findViewById(R.id.Bottom_Bar_Sub_Title)).setText(Sub_Title);
		((ImageView)a.findViewById(R.id.Bottom_Bar_Icon)).setImageResource(Icon);
	}


	public static String Setup_Ago (String Delay_String, String Ago_String) {
		String Return;
		// French puts the ago word first, unless Only_English is set; then the English order is
		// kept.
		if (Locale.getDefault().getLanguage().toLowerCase().equals("fr") && Only_English == 0) {
			Return = Ago_String + " " + Delay_String;
		}
		else {
			Return = Delay_String + " " + Ago_String;
		}
		return Return;
	}

	public static void Set_Violations_Delete (Context c, Boolean newValue, int Reboot) {
		Singleton.Get_Instance(c);
		if (Singleton.Shared_Pref != null) {
			boolean Enabled;
			// A null newValue means use the saved preference, falling back to the resource
			// default.
			if (newValue == null) {
				Enabled = Singleton.Shared_Pref.getBoolean("Settings_Auto_Delete", c.getResources().getBoolean(R.bool.Violations_Auto_Delete_Default));
			} else { 
				Enabled = newValue;
			}  	
			int Alarm_Started = Singleton.Shared_Pref.getInt("Delete_Alarm_Started", 0); 

			Intent alarmIntent = new Intent(c, AlarmReceiver.class);
			// Request code 0 and an identical intent mean the cancel below matches the alarm set
			// above.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, alarmIntent, 0);
			AlarmManager manager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

			if (Enabled) {
				// Delete_Alarm_Started keeps the alarm from being scheduled again on every call.
				// Reboot == 1 forces a new schedule because the system clears alarms on restart.
				if (Alarm_Started == 0 || Reboot == 1) {
					// 608400000 ms is 169 hours, seven days and one hour. The first run comes one
					// interval from now, not immediately.
					int Interval = 608400000;
					manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Interval, Interval, pendingIntent);
					Singleton.Shared_Pref_Editor.putInt("Delete_Alarm_Started", 1).commit();
				}

			} else { // Kill alarm
				if (pendingIntent != null)
					manager.cancel(pendingIntent);

				Singleton.Shared_Pref_Editor.putInt("Delete_Alarm_Started", 0).commit();
			}
		}
	}

	/**
	 * Gives "" for null or empty, the vehicle's Title for one vehicle, and "count + label" for
	 * more than one.
	 */
	public static String Total_Vehicles_Text (ArrayList<Vehicle_Item> Vehicles, Context c) {
		String Return = ""; 
		if (Vehicles != null) {
			int Total = Vehicles.size();

			if (Total > 0) {
				if (Total > 1) {
					Return = Total + " " + c.getString(R.string.Vehicles);
				}
				else {
					Vehicle_Item First_Vehicle = Vehicles.get(0);
					Return = First_Vehicle.Title;
				}
			}
		}
		return Return;
	}

	public static String Polyline_Color (int Trip_Num) {
		String Return = "";

		// Larger divisors are tested first, so the largest matching divisor from 15 down picks the
		// colour. 30 and 0 both match % 15; 12 matches % 12 before % 6 or % 4; 17 and 1 reach the
		// % 1 branch.
		if (Trip_Num % 15 == 0){
			Return  = "#CC6600";
		}
		else if (Trip_Num % 14 == 0){
			Return  = "#CCCC99";
		}
		else if (Trip_Num % 13 == 0){
			Return  = "#FF00FF";
		}
		else if (Trip_Num % 12 == 0){
			Return  = "#CC99FF";
		}
		else if (Trip_Num % 11 == 0) {
			Return  = "#00D9D9";
		}
		else if (Trip_Num % 10 == 0) {		
			Return  = "#af5f5f";
		}	
		else if (Trip_Num % 9 == 0) { 			
			Return  = "#ff80c0";
		}	
		else if (Trip_Num % 8 == 0) {			
			Return  = "#46a3ff"; 
		}	
		else if (Trip_Num % 7 == 0) {	
			Return  = "#CC9900"; 
		}	
		else if (Trip_Num % 6 == 0) {  
			Return  = "#b0b0b0"; 
		}	
		else if (Trip_Num % 5 == 0) {
			Return  = "#8080c0";
		}
		else if (Trip_Num % 4 == 0) {
			Return  = "#61E00E";
		}
		else if (Trip_Num % 3 == 0) { 
			Return  = "#ff952b";
		}
		else if (Trip_Num % 2 == 0) {  
			Return  = "#ff48a4";
		}
		else if (Trip_Num % 1 == 0) {  
			Return  = "#0099FF";
		}
		else {
			Return  = "#0099FF";
		}
		return Return; 
	}

	/**
	 * Fraction of screen height for dialogs. Any orientation other than landscape, including the
	 * initial 0, gets 0.65.
	 */
	public static double Custom_Dialog_Height() {
		double Height_P = 0.65;
		if (Screen_Orient == Configuration.ORIENTATION_LANDSCAPE) {
			Height_P = 0.85;
		}
		return Height_P;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status bar dimension by name and returns 0 if the resource does
		// not exist.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}  

    // REPORTS FRAGMENT
    public static class Fragment_Reports extends Fragment {

        // Holds report values
        public static LinkedHashMap<Integer, Report_Settings_Value_Item> Values = new LinkedHashMap<>();

        // holds reports names
        private String[] Report_Names = new String[0];

        // holds report items
        private String[] Report_Items_S = new String[0];

        // holds current report name
        private String Current_Report = "";

        // holds reports list
        private ArrayList<Report_Items_Item> Report_Items = new ArrayList<Report_Items_Item>();

        // holds Report_Pos
        private int Report_Pos = 0;

        // ONCREATEVIEW
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = getLayoutInflater(null).inflate(R.layout.fragment_reports, container, false);

            View Fragment_Reports = rootView.findViewById(R.id.Fragment_Reports_Cont);

            if(Fragment_Reports != null) {
                // The cast assumes the container's parent gives MarginLayoutParams; any other
                // parent layout throws here. The top margin keeps the reports below the action
                // bar.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Fragment_Reports.getLayoutParams();
                params.topMargin = Action_Bar_Height;
                Fragment_Reports.setLayoutParams(params);

                View Title_Cont = rootView.findViewById(R.id.Report_Title_Cont);
                View Main_Title_Cont = rootView.findViewById(R.id.Report_Title_Main_Cont);

                if(Title_Cont != null && Main_Title_Cont != null) {
                    // The main title moves down by the same action bar height. The per-report
                    // title stays hidden until a child report fragment shows it.
                    Main_Title_Cont.setTranslationY(Action_Bar_Height);

                    Title_Cont.setVisibility(View.GONE);
                }

                Setup_Margins(rootView); // setup margins
            }

            return rootView;
        }

        // CUSTOM MARGINS FOR LEFT PANEL LIST
        public void Setup_Margins(final View v) {
            // get view tree observer
            final ViewTreeObserver vto = v.getViewTreeObserver();

            // wait for layout
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    ViewTreeObserver obs = v.getViewTreeObserver(); // get observer

                    // The listener removes itself on its first call, so paddings are set only once
                    // per view. removeOnGlobalLayoutListener exists only from API 16, so older
                    // versions need the deprecated name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) obs.removeGlobalOnLayoutListener(this); // if SDK < 16
                    else obs.removeOnGlobalLayoutListener(this); // Remove the listener or perform action when finished

                    // Left_List_On is read when layout finishes, not when the listener is
                    // registered.
                    Set_Left_List_Paddings(Left_List_On, getActivity()); // setup bottom and left lists paddings
                }
            });
        }

        // ONSTART
        @Override
        public void onStart() {
            super.onStart();

            // The report names are reloaded on every start, because Load_Report indexes this
            // array.
            Report_Names = getResources().getStringArray(R.array.Report_Names); // get report names

            ListView Reports_List = (ListView) getActivity().findViewById(R.id.Reports_List); // get reports list

            // setup reports values
            if (Reports_List != null && (Report_Items == null || Report_Items.size() == 0)) { // if variables are ready
                // load all reports items
                Report_Items_S = getResources().getStringArray(R.array.Reports); // get reports items
                String[] Report_Descs_S = getResources().getStringArray(R.array.Report_Descs); // get reports descriptions

                // check if reports exist
                if (Report_Items_S.length > 0) {
                    // Each item's index is later the Position passed to Load_Report, which indexes
                    // Report_Names and Report_Items_S. The three arrays must stay in the same
                    // order.
                    int i = 0; // create item position

                    while (i < Report_Items_S.length) {
                        // A missing description falls back to "".
                        String Desc = ""; // create temp desc string
                        if (Report_Descs_S.length > i) {
                            Desc = Report_Descs_S[i]; // if report desc exist, set it to temp desc string
                        }

                        // A missing name leaves icon 0.
                        int Icon = 0; // create icon int variable
                        // get and set up icon
                        if (Report_Names.length > i) {
                            Icon = Drawable_By_Name(Report_Names[i], getActivity());
                        }

                        // add new report item
                        Report_Items.add(new Report_Items_Item(i, Report_Items_S[i], Desc, Icon, 0));

                        i++; // increase item position
                    }

                    // setup adapter for reports list
                    Report_Items_Adapter Report_Items_A = new Report_Items_Adapter(getActivity().getApplicationContext(), R.layout.report_item, Report_Items);

                    Reports_List.setAdapter(Report_Items_A); // set up adapter on list

                    // The activity is captured at setup time, so the click handler does not call
                    // getActivity() later.
                    final Activity a = getActivity(); // create activity variable

                    // setup on report item click
                    Reports_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Clicks from the main list slide it out (Anim 1).
                            Load_Report(position, 1); // load report details

                            Close_Bottom_Bar(a); // close bottom bar
                        }
                    });
                }
                else Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
            }
            else Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
        }

        // ONACTIVITYCREATED
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        // ONRESUME
        @Override
        public void onResume() {
            super.onResume();

            // The Reports button is recolored on every resume, because other pages change the
            // action bar title.
            Set_AB_Title(getActivity(), R.id.Reports_Button, 0, 0, Color_By_Name_Fragment("Reports_Color", Fragment_Reports.this), 250); // set button on action bar to default color title
        }

        // ONSTOP
        @Override
        public void onStop() {
            super.onStop();

            // clear variables and resources
            Report_Items = new ArrayList<Report_Items_Item>();
        }

        // ONDESTROY
        @Override
        public void onDestroy() {
            super.onDestroy();

            // clear variables and resources
            Values = new LinkedHashMap<Integer, Report_Settings_Value_Item>();
        }

        // LOAD REPORT VALUES
        private void Load_Report(final int Position, final int Anim) {
            try {
                // check that position exists in Report_Names and Report_Items_S
                if (Report_Names.length > Position && Report_Items_S.length > Position) {
                    // Check if map is on
                    if(Within_Reports_Map == 1) {
                        View Map_Cont = getView().findViewById(R.id.Report_Map_Cont);
                        View Report_Cont = getView().findViewById(R.id.Fragment_Reports_Cont);

                        Map_Cont.setVisibility(View.GONE);
                        Report_Cont.setVisibility(View.VISIBLE);

                        Within_Reports_Map = 0;

                        if(Map_Class_V != null) {
                            Map_Class_V.Clear_Cache();
                            Map_Class_V = null;
                        }
                    }

                    String Report_Name = Report_Names[Position]; // get report name

                    // reset Values
                    if (!Report_Name.equals(Current_Report)) Values = new LinkedHashMap<Integer, Report_Settings_Value_Item>();

                    // get main list container
                    View Report_Cont = getActivity().findViewById(R.id.Report_Cont);
                    View List_Cont = getActivity().findViewById(R.id.Reports_List);

                    // make animation with report list
                    if(Anim == 1) {
                        List_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_out)); // animate report's list
                        List_Cont.setVisibility(View.GONE);
                        Report_Cont.setVisibility(View.VISIBLE);
                        Report_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_to_left));
                    }
                    else {
                        Report_Cont.setVisibility(View.VISIBLE);
                        Report_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in_fast));
                    }

                    // The bottom and left lists are refilled on every report load, so they exist
                    // once the first report has opened.
                    Load_Adapters();

                    Within_Reports_Child_S = 1; // set that report setting is enabled

                    FragmentManager fm = getChildFragmentManager(); // create fragment manager

                    Child_Report_Fragment Fragment = new Child_Report_Fragment(); // create settings fragment var

                    Bundle bundle = new Bundle(); // create bundle var
                    bundle.putString("Report_Name", Report_Name); // put report name in bundle
                    bundle.putString("Report_Title", Report_Items_S[Position]); // put report title in bundle
                    bundle.putInt("Report_Pos", Position); // put report pos in bundle
                    // This is saved before the transaction commits, so the check above compares
                    // against it on the next call.
                    Current_Report = Report_Name; // save current report

                    Fragment.setArguments(bundle);

                    // load report settings fragment
                    fm.beginTransaction().replace(R.id.Report_Cont, Fragment).commit();

                    // select current report on left list
                    if(((Pages) getActivity()).Vehicles_Left_List != null) {
                        // Report_Pos still holds the previous selection here, so the old item is
                        // cleared before the new one is marked. On the first call it is 0, so item
                        // 0 is cleared. If the left list holds an adapter of another type, the
                        // cast throws and the whole selection step is skipped, but Report_Pos is
                        // still updated below.
                        try {
                            Object Sel_Item_Object = ((Pages) getActivity()).Vehicles_Left_List.getAdapter().getItem(Report_Pos); // get previously selected report on left list
                            // switch previous position
                            if(Sel_Item_Object != null) {
                                Report_Items_Item Sel_Item_A = (Report_Items_Item) Sel_Item_Object; // previously selected report
                                Sel_Item_A.Selected = 0; // set Selected
                            }

                            Sel_Item_Object = ((Pages) getActivity()).Vehicles_Left_List.getAdapter().getItem(Position); // get currently selected report on left list

                            // switch current position
                            if(Sel_Item_Object != null) {
                                Report_Items_Item Sel_Item_B = (Report_Items_Item) Sel_Item_Object; // currently selected report
                                Sel_Item_B.Selected = 1; // set Selected
                            }

                            ((Report_Items_Adapter_List_Left) ((Pages) getActivity()).Vehicles_Left_List.getAdapter()).notifyDataSetChanged(); // reload adapter
                        }
                        catch (Exception e) {
                            // don't do anything
                        }
                    }
                    // end select

                    Report_Pos = Position;
                }
                else {
                    // report unknown exc
                    Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
                }
            }
            catch (Exception e) {
                // Any failure, such as a null view while detached, is logged and shown as
                // Unknown_Error.
                Log.v("Load Report Exc", e.toString());

                // report unknown exc
                Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
            }
        }

        // CREATE ADAPTERS
        public void Load_Adapters() {
            // create both adapters and assign them to left and bottom lists
            try {
                // With no items, for example between onStop and the next onStart, the lists keep
                // their current adapters.
                if (Report_Items != null && Report_Items.size() > 0) {
                    final Fragment reports = Fragment_Reports.this; // holds fragment for items click

                    AdapterView.OnItemClickListener Report_Items_A_Click = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Clicks from the bottom or left list use Anim 0, since the main list
                            // is not the one being left.
                            Load_Report(position, 0); // load report details

                            Close_Bottom_Bar(reports.getActivity()); // close bottom bar
                        }
                    }; // assign report click

                    // load reports adapter
                    Report_Items_Adapter_List Report_Items_A = new Report_Items_Adapter_List(getActivity().getApplicationContext(), R.layout.report_item_list, Report_Items);

                    Report_Items_Adapter_List Bottom_Adapter = ((Pages) getActivity()).Reports_List_Limit(Report_Items_A, ((Pages) getActivity()).Vehicles_Bottom_List); // check if elements in adapter less than list width and cut them if more

                    ((Pages) getActivity()).Vehicles_Bottom_List.setAdapter(Bottom_Adapter); // set adapter on bottom vehicles list
                    ((Pages) getActivity()).Vehicles_Bottom_List.setOnItemClickListener(Report_Items_A_Click); // assign report click

                    // check if device is a tablet
                    if (Global_Check_Tablet(getActivity())) {
                        // load left adapter
                        Report_Items_Adapter_List_Left Report_Items_A_Left = new Report_Items_Adapter_List_Left(getActivity().getApplicationContext(), R.layout.report_item_list_left, DP_To_PX_Fragment(Math.round(getResources().getDimension(R.dimen.Left_Bar_List_Item_Min_Height)), Fragment_Reports.this), Left_List_Height, Report_Items);

                        ((Pages) getActivity()).Vehicles_Left_List.setAdapter(Report_Items_A_Left); // set adapter on left vehicles list
                        ((Pages) getActivity()).Vehicles_Left_List.setOnItemClickListener(Report_Items_A_Click); // assign report click
                    }
                }
            } catch (Exception e1) {
                Log.v("Reports Load_Adapt Exc", e1.toString());
            }
        }

        // CLEAR CHILD FRAGMENT
        public static void Clear_Child_Fragment(final Fragment_Reports f) {
            // Both containers must exist in the activity, because these lookups are not guarded
            // and throw if either is missing.
            View Report_Cont = f.getActivity().findViewById(R.id.Report_Cont);
            View List_Cont = f.getActivity().findViewById(R.id.Reports_List);

            // animate back to reports list
            Report_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.right_to_out));
            Report_Cont.setVisibility(View.GONE);
            List_Cont.setVisibility(View.VISIBLE);
            List_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.left_to_right));

            // remove child report fragment once the slide is over
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Child_Report_Fragment Child_Fragment = (Child_Report_Fragment) f.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
                        if(Child_Fragment != null) f.getChildFragmentManager().beginTransaction().remove(f.getChildFragmentManager().findFragmentById(R.id.Report_Cont)).commit();
                    }
                    catch (Exception e) {
                        // don't do anything
                    }
                }
            }, f.getResources().getInteger(R.integer.Slide_Duration));

            // remove report map fragment
            try {
                SupportMapFragment Map_Fragment = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.Report_Map);
                if(Map_Fragment != null) f.getChildFragmentManager().beginTransaction().remove(Map_Fragment).commit();
            }
            catch (Exception e1) {
                Log.v("Remove Reports Map_F", e1.toString());
            }
        }

        // CHILD REPORT FRAGMENT
        public static class Child_Report_Fragment extends Fragment {

            /**
             * This is static and read by Load_Report_Settings, so only one child report can be
             * active at a time. onDestroy resets it to "".
             */
            public static String Report_Name = ""; // holds report name

            public SupportMapFragment Map_Fragment = null; // holds map fragment if needed

            private int Report_Pos = 0; // holds report pos

            /* NR REPORT VARIABLES */

            public static BitmapDescriptor NR_Marker_Bitmap = null; // holds bitmap for NR marker

            /* END NR REPORT VARIABLES */

            /* TRIPS REPORT VARIABLES */

            /**
             * These statics are shared by all instances and keep the selected trip and map state
             * between fragment recreations.
             */
            public static int Current_Trip_Pos = 0; // holds current trip position

            /* END TRIPS REPORT VARIABLES */

            /* REPORT MAP */

            public static LatLngBounds Trip_Bounds = null; // holds trip bounds
            public static int Current_Report_Map_Item_Pos = 0; // position + 1 of clicked list item, 0 if none
            public static int Current_Report_Map_Trip_Num = 0; // holds current map trip num
            public static int Current_Report_Map_Trip_Data_Progress = 0; // holds map slider progress

            public LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>> Trip_Items = new LinkedHashMap<>();
            public LinkedHashMap<Integer, String> Trip_Drivers = new LinkedHashMap<>();
            public int Trip_Current_Vehicle = 0;

            public Player_Buttons Player_Buttons_Class = null; // holds instance of player class
            public Report_Trips_Adapter_List Report_Trips_A = null; // holds current adapter

            // ONCREATEVIEW
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                // This flag is cleared again in onDestroy.
                Within_Reports_Child = 1; // set flag that report child in use
                // This is reset on every view creation, so onResume only reopens a data item when
                // the fragment resumes without rebuilding its view.
                Current_Report_Map_Item_Pos = 0;

                Report_Name = getArguments().getString("Report_Name"); // get report name from a bundle
                Report_Pos = getArguments().getInt("Report_Pos", 0); // get report pos

                // The layout is looked up by the report's name, so each entry in
                // R.array.Report_Names must match a layout resource name exactly. A result of 0
                // means no such layout exists, and the generic report_unknown layout is used
                // instead.
                int Root_Layout_Id = getActivity().getApplicationContext().getResources().getIdentifier(Report_Name, "layout", getActivity().getApplicationContext().getPackageName()); // layout name

                // inflate layout
                View rootView;
                if(Root_Layout_Id != 0) {
                    rootView = getLayoutInflater(savedInstanceState).inflate(Root_Layout_Id, container, false); // inflate settings list on view

                    // set report title
                    String Report_Title = getArguments().getString("Report_Title"); // get report title from bundle
                    // The title lives in the parent fragment's view. Clicking it reloads the same
                    // report with Anim 0, which returns to its settings screen and keeps Values.
                    View Report_Title_Cont = getParentFragment().getView().findViewById(R.id.Report_Title_Cont);
                    if(Report_Title_Cont != null) {
                        TextView Report_Title_C = (TextView) Report_Title_Cont.findViewById(R.id.Report_Title);
                        Report_Title_C.setText(Report_Title);
                        Report_Title_Cont.setVisibility(View.VISIBLE);
                        Report_Title_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_to_left));
                        Report_Title_Cont.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Fragment_Reports Fragment = (Fragment_Reports) Child_Report_Fragment.this.getParentFragment();
                                    if(Fragment != null) Fragment.Load_Report(Report_Pos, 0);
                                }
                                catch (Exception e) {
                                    // do nothing
                                }
                            }
                        });
                    }
                }
                else rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.report_unknown, container, false); // holds unknown report

                // Title visibility follows whether the left list is shown.
                Set_Report_Title_Visib(Left_List_On, rootView, getActivity());

                return rootView;
            }

            // ONACTIVITYCREATED
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);

                // This runs here rather than in onCreateView because Load_Report_Settings reads
                // getView(), which is only set once onCreateView has returned.
                Load_Report_Settings(); // load report settings
            }

            // ONPAUSE
            @Override
            public void onPause() {
                super.onPause();

                // Playback stops whenever the fragment leaves the foreground.
                Pause_Trips_Player(); // pause player for trips report
            }

            // ONRESUME
            @Override
            public void onResume() {
                super.onResume();

                try {
                    // open report item, if opened before
                    if(Current_Report_Map_Item_Pos != 0) {
                        // The position is stored as position + 1, so 0 can mean "nothing opened".
                        // The click is replayed with a freshly built row view, and only if the
                        // adapter still has that many rows.
                        int Position = Current_Report_Map_Item_Pos - 1;
                        ListView Report_Data = (ListView) getActivity().findViewById(R.id.Report_Data);
                        if(Report_Data != null && Report_Data.getAdapter().getCount() > Position) Report_Data.performItemClick(Report_Data.getAdapter().getView(Position, null, null), Position, Position);
                    }
                }
                catch (Exception e) {
                    Log.v("Child_Rep onStart Exc", e.toString());
                }
            }

            // ONSTOP
            @Override
            public void onStop() {
                super.onStop();

                // clear map
                Clear_Map_Fragment(Child_Report_Fragment.this);

                // pause player for trips report
                Pause_Trips_Player();
            }

            // CLEAR MAP FRAGMENT
            public void Clear_Map_Fragment(Child_Report_Fragment f) {
                // This drops only the reference. The map fragment itself stays in the fragment
                // manager.
                f.Map_Fragment = null; // null map fragment

                // clear map class cache
                if(Map_Class_V != null) {
                    Map_Class_V.Clear_Cache();
                    Map_Class_V = null;
                }
            }

            // PAUSE PLAYER
            public void Pause_Trips_Player() {
                // pause player for trips report
                if(Player_Buttons_Class != null && Player_Buttons_Class.Currently_Playing == 1) Player_Buttons_Class.Player_Pause();
            }

            // CLEAR TRIPS PLAYER
            public static void Clear_Trips_Player(Child_Report_Fragment f) {
                // if there is a player, clear its cache from memory and variables
                if(f.Player_Buttons_Class != null) {
                    // The player is cleared and then nulled, so a second call does nothing.
                    f.Player_Buttons_Class.Clear_Cache();
                    f.Player_Buttons_Class = null;
                }
            }

            // REMOVE MAP
            public static void Remove_Map(Child_Report_Fragment f) {
                try {
                    // if full screen was enabled, exit full screen
                    if (Full_Screen_Button_On == 1 && f.getActivity().findViewById(R.id.Map_Button_Full_Screen) != null) f.getActivity().findViewById(R.id.Map_Button_Full_Screen).performClick();

                    // All trip and map state is reset before any view is touched. If the parent
                    // view lookup below throws, the state is still cleared.
                    Within_Reports_Map = 0; // disable map flag

                    // clear trip items and current pos
                    f.Trip_Items = new LinkedHashMap<>(); // create new trip items LinkedHashMap
                    f.Trip_Drivers = new LinkedHashMap<>(); // create new trip drivers LinkedHashMap
                    f.Trip_Current_Vehicle = 0;
                    Current_Trip_Pos = 0;
                    f.Report_Trips_A = null; // clear report trips adapter ptr
                    Trip_Bounds = null; // set empty trips bounds
                    Current_Report_Map_Item_Pos = 0;
                    Current_Report_Map_Trip_Num = 0;
                    Current_Report_Map_Trip_Data_Progress = 0;

                    // clear trips player
                    Clear_Trips_Player(f);

                    if(f != null) {
                        View Map_Cont = f.getParentFragment().getView().findViewById(R.id.Report_Map_Cont);
                        View Report_Cont = f.getParentFragment().getView().findViewById(R.id.Fragment_Reports_Cont);

                        if (Map_Cont != null && Report_Cont != null) {
                            Map_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.right_to_out)); // animate map
                            Map_Cont.setVisibility(View.GONE);
                            Report_Cont.setVisibility(View.VISIBLE);
                            Report_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.left_to_right));
                        }

                        f.Clear_Map_Fragment(f); // destroy & clear map fragment
                    }
                }
                catch (Exception e) {
                    // don't do anything
                }
            }

            // ONDESTROY
            @Override
            public void onDestroy() {
                super.onDestroy();

                // clear variables and resources

                Report_Name = ""; // clear report name

                // disable reporting flags
                Within_Reports_Child = 0;
                Within_Reports_Child_Data = 0;

                // The NR item is dropped together with the report.
                Fetch_NR_Report.NR_Item = null; // clear NR item

                // clear trip items and current pos
                Trip_Items = new LinkedHashMap<>(); // create new trip items LinkedHashMap
                Trip_Drivers = new LinkedHashMap<>(); // create new trip drivers LinkedHashMap
                Trip_Current_Vehicle = 0;
                Current_Trip_Pos = 0;
                Clear_Trips_Player(Child_Report_Fragment.this); // clear trips player
                Report_Trips_A = null; // clear report trips adapter ptr
                Trip_Bounds = null; // set empty trips bounds
                Current_Report_Map_Item_Pos = 0;
                Current_Report_Map_Item_Pos = 0;
                Current_Report_Map_Trip_Num = 0;
                Current_Report_Map_Trip_Data_Progress = 0;
            }

            // LOAD REPORT VALUES
            public void Load_Report_Settings () {
                try {
                    // check if report selected
                    if (!Report_Name.equals("") && !Report_Name.isEmpty()) {
                        // NR REPORT
                        if(Report_Name.equals("report_nr")) {
                            // The NR report has no settings list and is submitted as soon as it
                            // opens.
                            View Report_Data = getActivity().findViewById(R.id.Report_Data_Cont); // hold data cont
                            if(Report_Data != null) Report_Data.setVisibility(View.VISIBLE); // show data cont
                            Submit_Button_NR(); // submit NR report
                        }
                        // OTHER REPORT
                        else {
                            ListView Settings_List = (ListView) getView().findViewById(R.id.Report_Settings);

                            if (Settings_List != null) {
                                Settings_List.setOnItemClickListener(null); // disable item click
                                Settings_List.setOnItemLongClickListener(null);

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE); // create inflater
                                View footerView = inflater.inflate(R.layout.report_footer, null, false);
                                // The footer is added before the settings classes receive the
                                // list. Before API 19, ListView allows addFooterView only while no
                                // adapter is set, so this call must stay ahead of any adapter
                                // assignment.
                                Settings_List.addFooterView(footerView); // add footer view

                                // TRIPS REPORT
                                if (Report_Name.equals("report_trips")) {
                                    new Report_P_Trips_Settings(getActivity(), Settings_List); // load report settings

                                    // submit button
                                    View Submit = getView().findViewById(R.id.Submit);
                                    if(Submit != null) Submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Submit_Button_Trips();
                                        }
                                    });
                                }
                                // SPEED GRAPH REPORT
                                else if (Report_Name.equals("report_speed_graph")) {
                                    new Report_P_SpeedGraph_Settings(getActivity(), Settings_List); // load report settings

                                    // submit button
                                    View Submit = getView().findViewById(R.id.Submit);
                                    if(Submit != null)
                                    Submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Submit_Button_Speed_Graph();
                                        }
                                    });
                                }
                                else Show_Error_Static(getString(R.string.Unknown_Report), "Short", 1, getActivity()); // report Unknown_Report
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.v("Load_Rep_Set Exc", e.toString());

                    Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity()); // report Unknown_Error
                }
            }

            public void Submit_Button_Trips() {
                try {
                    // Settings are read by position: 0 vehicles, 1 date, 2 full-day flag, 3 from
                    // time, 4 to time. With fewer entries, nothing happens and no message is
                    // shown.
                    if (Fragment_Reports.Values.size() >= 5) {
                        Report_Settings_Value_Item Vehicles = Fragment_Reports.Values.get(0);
                        Report_Settings_Value_Item Date = Fragment_Reports.Values.get(1);
                        Report_Settings_Value_Item Full_Day = Fragment_Reports.Values.get(2);
                        Report_Settings_Value_Item Time_From = Fragment_Reports.Values.get(3);
                        Report_Settings_Value_Item Time_To = Fragment_Reports.Values.get(4);

                        // A selection is valid if it is "All" and the account has vehicles, or if
                        // it lists at least one vehicle.
                        if ((Vehicles.Value.equals("All") &&
                            Pages.Total_Vehicles > 0) ||
                            (Vehicles.Value_Array != null && Vehicles.Value_Array.size() > 0)) {
                            LinkedHashMap<String, String> Times = Validate_Date(Date, Full_Day, Time_From, Time_To);
                            if (Times.size() > 0) {
                                // The data panel is switched in before the fetch starts. An
                                // invalid date range never reaches this point.
                                Setup_Report_Data(getActivity(), 1);
                                new Fetch_Trips_Report(getActivity(), this, Child_Report_Fragment.Report_Name, Fragment_Reports.Values).execute(Times.get("Start_Time"), Times.get("End_Time"));
                            }
                        } else {
                            Pages.Show_Error_Static(getString(R.string.No_Vehicles_Selected), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Submit_B_Trips Exc", e.toString());
                    Pages.Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity());
                }
            }
            public void Submit_Button_Speed_Graph() {
                try {
                    if (Fragment_Reports.Values.size() >= 5) {
                        Report_Settings_Value_Item Vehicles = Fragment_Reports.Values.get(0);
                        Report_Settings_Value_Item Date = Fragment_Reports.Values.get(1);
                        Report_Settings_Value_Item Full_Day = Fragment_Reports.Values.get(2);
                        Report_Settings_Value_Item Time_From = Fragment_Reports.Values.get(3);
                        Report_Settings_Value_Item Time_To = Fragment_Reports.Values.get(4);
                        Report_Settings_Value_Item Graph_Type = Fragment_Reports.Values.get(5);

                        String[] Speed_Graphs_Types = getResources().getStringArray(R.array.Speed_Graph_Types);
                        long Total_Vehicles_Sel = 0;
                        if ((Vehicles.Value.equals("All") &&
                            Pages.Total_Vehicles > 0) ||
                            (Vehicles.Value_Array != null && Vehicles.Value_Array.size() > 0)) {
                            if (Vehicles.Value.equals("All")) {
                                // For "All", the count comes from the saved account rather than
                                // from the selection list.
                                Total_Vehicles_Sel = Singleton.Total_Vehicles_In_Account(Singleton.Saved_Username);
                            } else {
                                Total_Vehicles_Sel = Vehicles.Value_Array.size();
                            }
                            // A graph type other than "0" compares vehicles, which requires
                            // between 2 and 5 vehicles. Type "0" skips both limits.
                            if (Total_Vehicles_Sel > Max_Comparison_Vehicles && !Graph_Type.Value.equals("0")) {
                                Pages.Show_Error_Static(String.format(getString(R.string.Max_Comparison_Vehicles_Exceed), Max_Comparison_Vehicles), "Short", 1, getActivity());
                            } else if (Total_Vehicles_Sel <= 1 && !Graph_Type.Value.equals("0")) {
                                Pages.Show_Error_Static(String.format(getString(R.string.Comparison_Vehicles_More), Max_Comparison_Vehicles), "Short", 1, getActivity());
                            } else if (!Graph_Type.Value.isEmpty()) {
                                // A non-numeric type throws here, and the outer catch reports
                                // Unknown_Error.
                                int Graph_Type_I = Integer.parseInt(Graph_Type.Value);
                                if (Speed_Graphs_Types.length > Graph_Type_I) {
                                    LinkedHashMap<String, String> Times = Validate_Date(Date, Full_Day, Time_From, Time_To);
                                    if (Times.size() > 0) {
                                        Setup_Report_Data(getActivity(), 1);
                                        new Fetch_SpeedGraph(getActivity(), Child_Report_Fragment.Report_Name, Fragment_Reports.Values).execute(Times.get("Start_Time"), Times.get("End_Time"), Graph_Type.Value);
                                    }
                                } else {
                                    Pages.Show_Error_Static(getString(R.string.Invalid_Graph_Type), "Short", 1, getActivity());
                                }
                            } else {
                                Pages.Show_Error_Static(getString(R.string.Invalid_Graph_Type), "Short", 1, getActivity());
                            }
                        } else {
                            Pages.Show_Error_Static(getString(R.string.No_Vehicles_Selected), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Submit_B_Graph Exc", e.toString());
                    Pages.Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity());
                }
            }
            /**
             * The back button is wired on the parent fragment's view, and the report is fetched
             * whether or not that button exists.
             */
            public void Submit_Button_NR() {
                View Report_Map_Back = getParentFragment().getView().findViewById(R.id.Report_Map_Back);
                if (Report_Map_Back != null) {
                    final Child_Report_Fragment fragment = this;
                    Report_Map_Back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.getActivity().onBackPressed();
                        }
                    });
                }
                new Fetch_NR_Report(getActivity(), this, Child_Report_Fragment.Report_Name).execute();
            }

            /**
             * A Toggle of 1 slides the report data in and the settings out. Any other value
             * reverses this. Nothing changes unless both containers are present.
             */
            public static void Setup_Report_Data(Activity activity, int Toggle) {
                View Within_Report_Cont = activity.findViewById(R.id.Within_Report_Cont);
                View Report_Data_Cont = activity.findViewById(R.id.Report_Data_Cont);
                if (Report_Data_Cont != null && Within_Report_Cont != null) {
                    if (Toggle == 1) {
                        // This static flag records that the report data panel is the one currently
                        // shown.
                        Within_Reports_Child_Data = 1;

                        Within_Report_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.left_to_out));
                        Within_Report_Cont.setVisibility(View.GONE);

                        Report_Data_Cont.setVisibility(View.VISIBLE);
                        Report_Data_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.right_to_left));
                    } else {
                        Within_Reports_Child_Data = 0;

                        Report_Data_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.right_to_out));
                        Report_Data_Cont.setVisibility(View.GONE);

                        Within_Report_Cont.setVisibility(View.VISIBLE);
                        Within_Report_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.left_to_right));
                    }
                }
            }

            public void Make_Trips_Map(LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>, LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>>> Items, int Trip_Num) {
                if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                    if (Items != null) {
                        // The existing player and map overlays are cleared before redrawing, so no
                        // previous trip is left on the map.
                        Clear_Trips_Player(this);

                        Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(getActivity());
                        Iterator it = Items.entrySet().iterator();
                        // Only the first entry is used. Its key holds the start/stop items and its
                        // value holds the track points grouped by key.
                        if (it.hasNext()) {
                            Map.Entry pair = (Map.Entry)it.next();

                            Trip_Items = (LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>>) pair.getValue();

                            Make_Trips_Data();
                            Make_Trips_Start_Stops((ArrayList<Report_Trips_Start_Stop_Item>)pair.getKey(), Trip_Num);
                        }
                        // The player is recreated whenever Items is non-null, even if Items is
                        // empty.
                        Player_Buttons_Class = new Player_Buttons(this);
                    } else {
                        Pages.Show_Message_Static(getString(R.string.No_Trips), "Short", 1, getActivity());
                    }
                }
            }
            public void Make_Trips_Data() {
                try {
                    if (Trip_Items != null && Trip_Items.size() > 0 && Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                            Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(getActivity());

                            LatLngBounds.Builder Lat_Long_Builder = new LatLngBounds.Builder();
                            for (Map.Entry<Integer, ArrayList<Report_Trips_Map_Item>> Trip_Items_Map_E : Trip_Items.entrySet()) {
                                // This local list hides the Trip_Items field for the rest of the
                                // loop.
                                ArrayList<Report_Trips_Map_Item> Trip_Items = Trip_Items_Map_E.getValue();
                                if (Trip_Items != null && Trip_Items.size() > 0) {
                                    LatLng[] Poss = new LatLng[Trip_Items.size()];
                                    int Trip_Num = 0;
                                    for (int j = 0; j < Trip_Items.size(); j++) {
                                        Report_Trips_Map_Item Item = Trip_Items.get(j);
                                        LatLng Pos = new LatLng(Item.Latitude, Item.Longitude);
                                        Poss[j] = Pos;
                                        // The polyline colour comes from the first non-zero trip
                                        // number in this list.
                                        if (Trip_Num == 0)
                                            Trip_Num = Item.Trip_Num;
                                        Lat_Long_Builder.include(Pos);
                                    }
                                    int L_Color = Color.parseColor(Polyline_Color(Trip_Num));
                                    if (Poss.length > 0) {
                                        int L_Width = (int) getResources().getDimension(R.dimen.Report_Polyline_Width);
                                        Pages.Map_Class_V.Map.addPolyline(new PolylineOptions().add(Poss).width(L_Width).color(L_Color));
                                    }
                                }
                            }

                            // build() throws if no point was included, for example when every trip
                            // list is empty. The catch below then reports Unable_Load_Map.
                            final LatLngBounds Bounds = Lat_Long_Builder.build();
                            // The camera fits all trips with 50 pixels of padding over 1.5
                            // seconds.
                            Pages.Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 50), 1500, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    try {
                                        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null)
                                            Child_Report_Fragment.Trip_Bounds = Pages.Map_Class_V.Map.getProjection().getVisibleRegion().latLngBounds;
                                    } catch (Exception e) { }
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            Pages.Show_Message_Static(getString(R.string.Map_Not_Init), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Make_Trips_Data Exc", e.toString());
                    Pages.Show_Message_Static(getString(R.string.Unable_Load_Map), "Short", 1, getActivity());
                }
            }
            public void Make_Trips_Start_Stops(ArrayList<Report_Trips_Start_Stop_Item> Start_Stops, int Trip_Num) {
                if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Start_Stops != null && Start_Stops.size() > 0) {
                    for (int i = 0; i < Start_Stops.size(); i++) {
                        Report_Trips_Start_Stop_Item Item = Start_Stops.get(i);
                        // The "all trips" row (999991) is for the lists alone and has no start.
                        if (Item.Trip_Num == All_Trips_Id) continue;
                        // A new generator is made per item, so each marker gets its own colour and
                        // its own trip-number label.
                        IconGenerator iconFactory = new IconGenerator(getActivity().getApplicationContext());
                        iconFactory.setStyle(IconGenerator.STYLE_BLUE);
                        iconFactory.setColor(Item.Color);
                        iconFactory.setContentPadding(Pages.DP_To_PX_Fragment(5f, this), Pages.DP_To_PX_Fragment(2f, this), Pages.DP_To_PX_Fragment(5f, this), Pages.DP_To_PX_Fragment(2f, this));
                        LatLng Pos = new LatLng(Item.Start_Latitude, Item.Start_Longitude);
                        MarkerOptions markerOptions = new MarkerOptions().
                            icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(Integer.toString(Item.Trip_Num)))).
                            position(Pos).
                            anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

                        Marker M = Pages.Map_Class_V.Map.addMarker(markerOptions);
                        Map_Marker_Type Map_Marker_TypeM = new Map_Marker_Type("Trip_Start_Marker", 0);
                        // Marker_Ids maps each marker id to its type, so marker handlers can tell
                        // a trip start from other markers.
                        Pages.Map_Class_V.Marker_Ids.put(M.getId(), Map_Marker_TypeM);

                        M.setTitle(getString(R.string.Report_Trip) + " " + Item.Trip_Num);
                        // The snippet packs the colour, start time and stop time, joined by
                        // Snippet_Sep. Any code reading it must split on the same separator and
                        // expect this order.
                        M.setSnippet(Item.Color + Pages.Map_Class_V.Snippet_Sep + Item.Start_Time + Pages.Map_Class_V.Snippet_Sep + Item.Stop_Time);

                        // This is keyed by trip number, so a repeated trip number keeps only the
                        // last driver name.
                        Trip_Drivers.put(Item.Trip_Num, Item.Driver_Name);
                    }

                    // The trip lists are built only when Trip_Num equals this exact value. Any
                    // other value draws the start markers and leaves both lists as they were.
                    if (Trip_Num == All_Trips_Id) {
                        AdapterView.OnItemClickListener Report_Trips_A_Click = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Load_Specific_Map_Trip(position);
                            }
                        };

                        Report_Trips_A = new Report_Trips_Adapter_List(getActivity().getApplicationContext(), R.layout.report_trips_list_item, Start_Stops);
                        // The bottom list shows the adapter returned by Reports_Trips_List_Limit,
                        // while clicks index into Report_Trips_A. The click position is used as an
                        // index into the full start/stop list.
                        Report_Trips_Adapter_List Bottom_Adapter = ((Pages) getActivity()).Reports_Trips_List_Limit(Report_Trips_A, ((Pages) getActivity()).Vehicles_Bottom_List);

                        ((Pages) getActivity()).Vehicles_Bottom_List.setAdapter(Bottom_Adapter);
                        ((Pages)getActivity()).Vehicles_Bottom_List.setOnItemClickListener(Report_Trips_A_Click);

                        // The left list is filled only on tablets, and it shares the same click
                        // handler as the bottom list.
                        if (Pages.Global_Check_Tablet(getActivity())) {
                            Report_Trips_Adapter_List_Left Report_Trips_A_Left = new Report_Trips_Adapter_List_Left(getActivity().getApplicationContext(), R.layout.report_trips_list_item, Pages.DP_To_PX_Fragment(Math.round(getResources().getDimension(R.dimen.Left_Bar_Trip_Item_Min_Height)), this), Pages.Left_List_Height, Start_Stops);

                            ((Pages)getActivity()).Vehicles_Left_List.setAdapter(Report_Trips_A_Left);
                            ((Pages)getActivity()).Vehicles_Left_List.setOnItemClickListener(Report_Trips_A_Click);
                        }
                    }
                }
            }
            public void Load_Specific_Map_Trip(int Position) {
                boolean Loaded = false;
                try {
                    View Info = getActivity().findViewById(R.id.Report_Map_Trips_Info);
                    // The info panel fades out over 500 ms only if it is currently visible.
                    if (Info != null && Info.getAlpha() != 0) {
                        Pages.Fast_Move(Info, "alpha", 1, 0, 500, 0);
                    }

                    Pages.Close_Bottom_Bar(getActivity());
                    if (((Pages)getActivity()).Vehicles_Bottom_List != null) {
                        try {
                            // The previously selected row is deselected before the new row is
                            // marked. Errors here are swallowed, so a list problem does not stop
                            // the trip from loading.
                            Object Sel_Item_Object = ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter().getItem(Child_Report_Fragment.Current_Trip_Pos);
                            if (Sel_Item_Object != null) {
                                Report_Trips_Start_Stop_Item Sel_Item_A = (Report_Trips_Start_Stop_Item) Sel_Item_Object;
                                Sel_Item_A.Selected = 0;
                            }
                            Sel_Item_Object = ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter().getItem(Position);
                            if (Sel_Item_Object != null) {
                                Report_Trips_Start_Stop_Item Sel_Item_B = (Report_Trips_Start_Stop_Item) Sel_Item_Object;
                                Sel_Item_B.Selected = 1;
                            }

                            ((Report_Trips_Adapter_List) ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter()).notifyDataSetChanged();
                            if (((Pages) getActivity()).Vehicles_Left_List != null)
                                ((Report_Trips_Adapter_List_Left) ((Pages) getActivity()).Vehicles_Left_List.getAdapter()).notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }

                    // The trip loads only if Position is within the full start/stop list.
                    // Otherwise Loaded stays false and the error below is shown.
                    if (Report_Trips_A.getCount() > Position) {
                        Report_Trips_A.getItem(Position).Selected = 1;
                        new Report_Trips_Map(this, 0).execute(Trip_Current_Vehicle, Report_Trips_A.getItem(Position).Trip_Num);
                        Loaded = true;
                    }

                    Child_Report_Fragment.Current_Trip_Pos = Position;
                    // This stores the item's Trip_Num, which Map_Loaded reads back as the trip to load.
                    Child_Report_Fragment.Current_Report_Map_Trip_Num = Report_Trips_A.getItem(Position).Trip_Num;
                    // Progress is reset so the newly chosen trip starts from its first point.
                    Child_Report_Fragment.Current_Report_Map_Trip_Data_Progress = 0;
                } catch (Exception e) {
                    Log.v("Load_Spec_Trip Exc", e.toString());
                }
                if (!Loaded)
                    Pages.Show_Error_Static(getString(R.string.Unable_Load_Trip), "Short", 1, getActivity());
            }

            public LinkedHashMap<String, String> Validate_Date(Report_Settings_Value_Item Date1, Report_Settings_Value_Item Full_Day, Report_Settings_Value_Item Time_From, Report_Settings_Value_Item Time_To) {
                LinkedHashMap<String, String> Return = new LinkedHashMap<>();
                String Error = getString(R.string.Try_Again);

                // By default the whole selected day is covered, from 00:00 to 23:59.
                String From = Date1.Value + " 00:00";
                String To = Date1.Value + " 23:59";
                int Continue = 1;

                if (Full_Day.Value.equals("0")) { // Not a full day: use the selected time range
                    if (!Time_From.Value.isEmpty() && !Time_To.Value.isEmpty()) {
                        From = Date1.Value + " " + Time_From.Value;
                        To = Date1.Value + " " + Time_To.Value;
                    } else {
                        Continue = 0;
                        // If both times are empty, only the From error is reported.
                        if (Time_From.Value.isEmpty())
                            Error = getString(R.string.Invalid_From_Time);
                        else if (Time_To.Value.isEmpty())
                            Error = getString(R.string.Invalid_To_Time);
                    }
                }

                if (Continue == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // With lenient parsing off, a month of 13 or an hour of 25 fails to parse
                    // instead of rolling over. A failed parse leaves both dates null, and the
                    // generic Try_Again message is shown.
                    sdf.setLenient(false);

                    Date Date_Obj_From = null;
                    Date Date_Obj_To = null;
                    try {
                        Date_Obj_From = sdf.parse(From);
                        Date_Obj_To = sdf.parse(To);
                    } catch (Exception e) {
                    }

                    if (Date_Obj_From != null && Date_Obj_To != null) {
                        // The start must not be later than the current time, but the end may be.
                        // Both strings are parsed in the device's default time zone before being
                        // compared with the clock.
                        if (Date_Obj_From.getTime() <= System.currentTimeMillis()) {
                            // The end must be strictly after the start, so a range of 10:00 to
                            // 10:00 is rejected with Higher_From_Time.
                            if (Date_Obj_To.getTime() > Date_Obj_From.getTime()) {
                                Error = "";
                                // The original strings are returned rather than the parsed dates,
                                // so the request gets exactly the "yyyy-MM-dd HH:mm" text the user
                                // picked.
                                Return.put("Start_Time", From);
                                Return.put("End_Time", To);
                            } else
                                Error = getString(R.string.Higher_From_Time);
                        } else
                            Error = getString(R.string.Future_Time);
                    }
                }
                // Every failure path ends here with an empty map, and the error is shown in this
                // method. Callers therefore only need to check the map's size and must not show
                // their own message.
                if (Return.size() <= 0) {
                    Pages.Show_Error_Static(Error, "Short", 1, getActivity());
                }
                return Return;
            }

        }
    }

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
				if (Violation_Id != Time_Box_Violation_Id && Login.checkPlayServices(getActivity())) { // Play Services Check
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
	
    /**
     * Most of this fragment's state is static, so it is shared across instances and survives
     * recreation. onStop resets it for the next start.
     */
    // ******************* Fragment Specific
	public static class Fragment_Vehicles extends Fragment {
		
		private static int Fragment_Loaded = 0;
        /**
         * Static, so the value outlives any single instance of the fragment.
         */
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
		//Toggle vehicle details
		private static View Vehicle_Details_Cont = null;

		public static View Map_Button_Show_Specific_V = null;
		public static View Map_Button_Show_All_V = null;

		private static int Map_Pending_Anim = 0;
		private SupportMapFragment Map_Fragment;

		private SensorManager mSensorManager = null;
		private ShakeEventListener mSensorListener = null;
		private Handler Sensor_Handler = null;
		
		private LinkedHashMap<String, BitmapDescriptor> Map_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
        /**
         * Per vehicle id, this holds the last status string drawn. It is used to skip redrawing
         * icons when the status has not changed.
         */
		private LinkedHashMap<Integer, String> Last_Statuses = new LinkedHashMap<Integer, String>();
        /**
         * Per vehicle id, this holds the last orientation icon set: Normal, Flipped or Zero.
         */
		private LinkedHashMap<Integer, String> Last_Icons = new LinkedHashMap<Integer, String>();
		public int Status_Changed = 0;
		
        //Holds last geo location fetch time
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

        /**
         * Returns an ARGB color string for the info window. The leading B3 alpha is shared by all
         * four colors, and unknown statuses get grey. Status must not be null.
         */
        public static String Status_InfoWindow_Color(String Status)
        {
            String Color = "#B3555555";
            if (Status.equals("stopped")) {
                Color = "#B3ff8f97";
            }
            else if (Status.equals("idle")) {
                Color = "#B3e5cf07";
            }
            else if (Status.equals("moving")) {
                Color = "#b344dd40";
            }
            return Color;
        }

        public static void Toggle_Vehicle_Details(final Vehicle_Item Vehicle, final Fragment f) {
            try {
                if (Vehicle_Details_Cont != null) {
                    final View Vehicle_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Vehicle_Cont);
                    final View License = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_License);
                    final View FName = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_FName);
                    final View Edit = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Edit);
                    final View Driver_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Cont);
                    final View Driver_Name = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);

                    Pages.Fast_Move(Driver_Cont, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(Driver_Name, "alpha", 1.0f, 0.0f, 100, 0);

                    // The 100 ms delay matches the fade-out length, so the views are hidden only
                    // after they have faded.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Driver_Name.setVisibility(View.GONE);
                                Driver_Name.setAlpha(0);
                                Driver_Cont.setVisibility(View.GONE);
                                Driver_Cont.setAlpha(0);
                                // Alpha is set to 0 before the views become visible so they do not
                                // flash at full opacity before the fade-in.
                                Vehicle_Cont.setAlpha(0);
                                License.setAlpha(0);
                                FName.setAlpha(0);
                                Edit.setAlpha(0);
                                Vehicle_Cont.setVisibility(View.VISIBLE);
                                License.setVisibility(View.VISIBLE);
                                FName.setVisibility(View.VISIBLE);
                                Edit.setVisibility(View.VISIBLE);
                                Pages.Fast_Move(Vehicle_Cont, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(License, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(FName, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(Edit, "alpha", 0.0f, 1.0f, 100, 0);
                            } catch (Exception e) {
                                Log.v("V_F_Driver_Det Exc2", e.toString());
                            }
                        }
                    }, 100);
                }

            }
            catch (Exception e) {
                Log.v("V_F_Driver_Det Exc", e.toString());
                Pages.Show_Error_Static(f.getActivity().getString(R.string.Try_Again), "Short", 1, f.getActivity());
            }

        }

        public static void Toggle_Driver_Details(final Vehicle_Item Vehicle, final Fragment f) {
            try {
                if (Vehicle_Details_Cont != null) {
                    final View Vehicle_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Vehicle_Cont);
                    final View License = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_License);
                    final View FName = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_FName);
                    final View Edit = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Edit);
                    final View Driver_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Cont);
                    final View Driver_Name = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);

                    Pages.Fast_Move(Vehicle_Cont, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(License, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(FName, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(Edit, "alpha", 1.0f, 0.0f, 100, 0);

                    // This is the mirror of Toggle_Vehicle_Details: the vehicle views fade out and
                    // the driver views fade in after the same 100 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Vehicle_Cont.setVisibility(View.GONE);
                                License.setVisibility(View.GONE);
                                FName.setVisibility(View.GONE);
                                Edit.setVisibility(View.GONE);
                                Vehicle_Cont.setAlpha(0);
                                License.setAlpha(0);
                                FName.setAlpha(0);
                                Edit.setAlpha(0);
                                Driver_Cont.setAlpha(0);
                                Driver_Name.setAlpha(0);
                                Driver_Cont.setVisibility(View.VISIBLE);
                                Driver_Name.setVisibility(View.VISIBLE);
                                Pages.Fast_Move(Driver_Cont, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(Driver_Name, "alpha", 0.0f, 1.0f, 100, 0);
                            } catch (Exception e) {
                                Log.v("V_F_Driver_Det Exc2", e.toString());
                            }
                        }
                    }, 100);
                }

            } catch (Exception e) {
                Log.v("V_F_Driver_Det Exc", e.toString());
                Pages.Show_Error_Static(f.getActivity().getString(R.string.Try_Again), "Short", 1, f.getActivity());
            }

        }

        public void Make_Markers(int Id, JSONObject Status, JSONObject Last_Data, Fragment f) {
            // Loaded_Vehicles_Once is static, so the Locating_Vehicles overlay fades out only on
            // the first marker update while the process lives, even if the fragment is recreated.
            if (Loaded_Vehicles_Once == 0) {
                Loaded_Vehicles_Once = 1;
                View Locating_Vehicles = f.getActivity().findViewById(R.id.Locating_Vehicles);
                Pages.Fast_Move(Locating_Vehicles, "alpha", f.getActivity().findViewById(R.id.Locating_Vehicles).getAlpha(), 0.0f, 350, 0);
                Pages.Fast_Move(Locating_Vehicles, "translationY", Locating_Vehicles.getTranslationY(), 0.0f, 500, 0);
            }


            try {
                if (!Pages.Vehicle_Items_Ids.isEmpty()) {
                    Vehicle_Item Vehicle = null;
                    int Position = Pages.Vehicle_Items_Ids.indexOf(Id);
                    // Vehicle_Items and Vehicle_Items_Ids are parallel lists matched by index. An
                    // unknown id or a position past the end of Vehicle_Items skips the update
                    // without any error.
                    if (Position != -1 && Pages.Vehicle_Items.size() > Position) {
                        Vehicle = Pages.Vehicle_Items.get(Position);
                    }
                    if (Last_Data != null && Vehicle != null) {
                        LatLng Marker_P = new LatLng(Last_Data.getDouble("Latitude"), Last_Data.getDouble("Longitude"));

                        String Status_St = Fragment_Vehicles.Vehicle_Status_String(Status);
                        Vehicle.Last_Status = Status_St;
                        // Fields that are missing or null in Status keep the values from earlier
                        // reports.
                        if (Status.isNull("Last_Reported") == false) {
                            Vehicle.Last_Reported = Status.getString("Last_Reported");
                        }
                        if (Status.isNull("Last_Speed") == false) {
                            Vehicle.Last_Speed = Status.getDouble("Last_Speed");
                        }
                        // Battery values are copied only when all four fields are present, so a
                        // partial report never mixes old and new battery data.
                        if (Status.isNull("Battery_Indicator") == false && Status.isNull("Battery_Indicator_Disabled") == false && Status.isNull("Power_Connected") == false && Status.isNull("Battery") == false) {
                            Vehicle.Battery_Indicator = Status.optInt("Battery_Indicator", 0);
                            Vehicle.Battery_Indicator_Disabled = Status.optInt("Battery_Indicator_Disabled", 0);
                            Vehicle.Battery_Power_Connected = Status.optInt("Power_Connected", 0);
                            Vehicle.Battery = Status.optDouble("Battery", 0);
                        }

                        // A vehicle in Reset_Vehicles has its circle, marker and cached status and
                        // icon dropped. The change check below then sees a null status and builds
                        // both markers again from scratch.
                        if (Reset_Vehicles.contains(Vehicle.Id)) {
                            // Clear old Markers
                            Reset_Vehicles.remove(Reset_Vehicles.indexOf(Integer.valueOf(Vehicle.Id)));

                            if (Map_Class_V.Map_Circles.containsKey(Vehicle.Id)) {
                                Map_Class_V.Map_Circles.get(Vehicle.Id).remove();
                                Map_Class_V.Map_Circles.remove(Vehicle.Id);
                            }
                            if (Map_Class_V.Map_Markers.containsKey(Vehicle.Id)) {
                                Map_Class_V.Map_Markers.get(Vehicle.Id).remove();
                                Map_Class_V.Map_Markers.remove(Vehicle.Id);
                            }
                            if (Last_Statuses.containsKey(Vehicle.Id)) {
                                Last_Statuses.remove(Vehicle.Id);
                            }
                            if (Last_Icons.containsKey(Vehicle.Id)) {
                                Last_Icons.remove(Vehicle.Id);
                            }
                        }

                        Marker C = Map_Class_V.Map_Circles.get(Vehicle.Id);
                        Marker M = Map_Class_V.Map_Markers.get(Vehicle.Id);
                        String Last_Status = Last_Statuses.get(Vehicle.Id);
                        String Last_Icon = Last_Icons.get(Vehicle.Id);

                        // Check for Change
                        if (Last_Status == null || Status_St.equals(Last_Status) == false) {
                            Status_Changed = 1;

                            // Statuses
                            if (C == null) {
                                C = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Map_Bitmaps.get(Status_St)).position(Marker_P).anchor(0.5f, 0.5f));
                                Map_Class_V.Map_Circles.put(Vehicle.Id, C);
                                Map_Class_V.Marker_Ids.put(C.getId(), new Map_Marker_Type("Vehicle_Circle_Marker", Vehicle.Id));
                            } else {
                                C.setIcon(Map_Bitmaps.get(Status_St));
                            }

                            // Arrow vehicles keep their status circle but make it invisible. It
                            // still exists in Map_Circles and follows the marker's position.
                            if (Vehicle.isArrow == true){
                                C.setAlpha(0);
                            } else{
                                C.setAlpha(1);
                            }

                            //Icons
                            if (M == null) {
                                Map_Marker_Type Current_Map_Marker_Type = new Map_Marker_Type("Vehicle_Marker", Vehicle.Id);
                                if (Vehicle.isArrow == false) {
                                    BitmapDescriptor Marker_Icon = Vehicle.Marker_Icon;
                                    if (Vehicle.Marker_Icon_Zero != null) {
                                        Marker_Icon = Vehicle.Marker_Icon_Zero;
                                    }
                                    M = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Marker_Icon).position(Marker_P).anchor(0.5f, 0.5f));
                                } else {
                                    M = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, Status_St, this)).position(Marker_P).anchor(0.5f, 0.5f));
                                    Current_Map_Marker_Type.isArrow = true;
                                }
                                Map_Class_V.Map_Markers.put(Vehicle.Id, M);
                                // A new marker is recorded as Normal even when it was drawn with
                                // the zero icon or an arrow. The bearing block compares against
                                // the older Last_Icon, so it still applies the right icon on this
                                // call.
                                Last_Icons.put(Vehicle.Id, "Normal");
                                Map_Class_V.Marker_Ids.put(M.getId(), Current_Map_Marker_Type);
                            } else {
                                if (Vehicle.isArrow == false) {
                                    // An existing non-arrow marker keeps its orientation when the
                                    // status changes. Any last icon other than Normal, including
                                    // Zero, gets the flipped icon here.
                                    if (Last_Icon != null && Last_Icon.equals("Normal") == false) {
                                        M.setIcon(Vehicle.Marker_Icon_Flipped);
                                    } else {
                                        M.setIcon(Vehicle.Marker_Icon);
                                    }
                                }  else {
                                    // The arrow bitmap depends on the status, so it is fetched
                                    // again whenever the status changes.
                                    M.setIcon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, Status_St, this));
                                }
                            }

                            Last_Statuses.put(Vehicle.Id, Status_St);
                            M.setTitle(Status_Text(Vehicle.Last_Status, f.getActivity()));
                            M.setSnippet(Vehicle.Last_Status);
                        }

                        // This title overrides the status text set above and is applied on every
                        // update, so a moving vehicle always shows its latest speed.
                        if (Vehicle.Last_Status.equals("moving")) {
                            M.setTitle(Vehicle.Last_Speed + " Km/h");
                        }

                        if (M != null && C != null) {
                            M.setPosition(Marker_P);
                            C.setPosition(Marker_P);
                            // Bearing must be present in Last_Data. If it is missing, getInt
                            // throws, and the catch below shows Cant_Get_Positions.
                            int Bearing = Last_Data.getInt("Bearing");
                            if (Vehicle.isArrow == false) {
                                // A bearing of exactly 0 means no rotation. It uses the zero icon
                                // when the vehicle has one, so north and no heading look the same.
                                if (Bearing != 0) {
                                    if (Bearing < 180) {
                                        // Last_Icon holds the value read before this update.
                                        // setIcon runs only when the orientation icon differs from
                                        // that value, which avoids setting the same bitmap on
                                        // every position report.
                                        if (Last_Icon == null || Last_Icon.equals("Flipped") == false) {
                                            M.setIcon(Vehicle.Marker_Icon_Flipped);
                                            Last_Icons.put(Vehicle.Id, "Flipped");
                                        }
                                        // Rotation for a bearing below 180 with the flipped icon.
                                        // For example, bearing 90 gives 90 - 360 - 90 = -360,
                                        // which is no turn, so an east heading draws the flipped
                                        // icon upright. Human vehicles get a further 10 degrees,
                                        // giving -350.
                                        Bearing = Bearing - 360 - 90;
                                        if (Vehicle.Human == 1) {
                                            Bearing = Bearing + 10;
                                        }
                                    } else {
                                        if (Last_Icon == null || Last_Icon.equals("Normal") == false) {
                                            M.setIcon(Vehicle.Marker_Icon);
                                            Last_Icons.put(Vehicle.Id, "Normal");
                                        }
                                        // Rotation for a bearing from 180 up with the normal icon.
                                        // For example, bearing 270 gives 270 - 360 + 90 = 0, so a
                                        // west heading draws the normal icon upright. Human
                                        // vehicles get 10 degrees less.
                                        Bearing = Bearing - 360 + 90;
                                        if (Vehicle.Human == 1) {
                                            Bearing = Bearing - 10;
                                        }
                                    }
                                    M.setRotation(Bearing);
                                } else {
                                    M.setRotation(0);
                                    if (Vehicle.Marker_Icon_Zero != null && (Last_Icon == null || Last_Icon.equals("Zero") == false)) {
                                        M.setIcon(Vehicle.Marker_Icon_Zero);
                                        Last_Icons.put(Vehicle.Id, "Zero");
                                    }
                                }
                            } else {
                                M.setRotation(Bearing);
                                // Arrow markers rotate by the raw bearing. The info window anchor
                                // must be adjusted to match that rotation.
                                Map_Class.Fix_Arrow_Marker_InfoWindow_Anchor(Bearing, M);
                            }
                        }


                        // Update displayed Details
                        if (M != null && Vehicle_Details_Opened == 1 && Vehicle_Details_Opened_Vehicle_Id == Vehicle.Id) {
                            // The open details panel is refreshed only for the vehicle it shows.
                            Fragment_Vehicles.Set_Vehicle_Details(Vehicle, M, f);
                        }

                        // This opens the info window for the selected vehicle on each update,
                        // unless an info window is already shown.
                        if (Current_Vehicle_Item != null && Current_Vehicle_Item.Id == Vehicle.Id && InfoWindow_Shown == 0) {
                            M.showInfoWindow();
                        }
                    }
                }
            }
            catch (Exception e) {
                Log.v("Cant Make Marker", e.toString());
                Pages.Show_Error_Static(f.getString(R.string.Cant_Get_Positions), "Short", 0, f.getActivity());
            }

        }

        public void Update_Vehicles_Lists() {
            Pages p = (Pages) getActivity();
            // The lists are refreshed only after some vehicle's status changed. The left list is
            // refreshed only while Left_List_On is 1.
            if (Status_Changed == 1) {
                if (p.Vehicles_Bottom_List != null && p.Vehicles_Bottom_List != null) {
                    if (p.Vehicles_Bottom_List.getAdapter() != null) {
                        ((Vehicle_Item_Adapter_Bottom) p.Vehicles_Bottom_List.getAdapter()).update(Pages.Vehicle_Items);
                    }
                }
                if (Left_List_On == 1) {
                    if (p.Vehicles_Left_List != null && p.Vehicles_Left_List != null) {
                        if (p.Vehicles_Left_List.getAdapter() != null) {
                            ((Vehicle_Item_Adapter_Left) p.Vehicles_Left_List.getAdapter()).update(Pages.Vehicle_Items);
                        }
                    }

                }
            }
        }

        public static void Center_Vehicles( int Consider_Pending_Anim, Activity activity) {
            // A new centering starts only when no camera animation is pending. Passing 0 for
            // Consider_Pending_Anim skips that wait.
            if (Map_Class_V != null && Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0 && Center_Vehicles_On == 1 && (Map_Pending_Anim == 0 || Consider_Pending_Anim == 0)) {

                if (Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.isEmpty() == false) {

                    GoogleMap.CancelableCallback Callback = new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // Only a finished animation clears the pending flag.
                            Map_Pending_Anim = 0;
                        }

                        @Override
                        public void onCancel() {
                        }
                    };

                    boolean Center_All = true;

                    // A nonzero Singleton.Center_Vehicle follows that one vehicle. If it has no
                    // marker, the stored choice is cleared and the camera falls back to fitting
                    // all markers.
                    if (Singleton.Center_Vehicle != 0) {
                        if (Map_Class_V.Map_Markers.containsKey(Singleton.Center_Vehicle)) {
                            Marker M = Map_Class_V.Map_Markers.get(Singleton.Center_Vehicle);
                            if (M != null) {
                                float M_Zoom = Map_Class_V.Map.getCameraPosition().zoom;
                                int M_Zoom_Speed = 400;

                                // The first centering after a reset zooms to 17 over 1500 ms.
                                // Later ones keep the user's current zoom and take 400 ms.
                                if (First_Center == 1) {
                                    M_Zoom = Vehicle_Marker_Zoom;
                                    M_Zoom_Speed = Vehicle_Marker_Zoom_Speed;
                                    First_Center = 0;
                                }

                                Map_Pending_Anim = 1;
                                Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), M_Zoom), M_Zoom_Speed, Callback);
                                Center_All = false;
                            }
                        } else {

                            if (Moved_From_Other_Fragment == 1) {
                                Pages.Show_Message_Static(activity.getString(R.string.This_Vehicle_Not_Reporting), "Long", 1, activity);
                                Moved_From_Other_Fragment = 0;
                            }

                            // commit writes the preference synchronously, so the cleared choice is
                            // stored before the camera fallback runs.
                            Singleton.Shared_Pref_Editor.remove(Singleton.Center_Vehicle_Key).commit();
                            Singleton.Center_Vehicle = 0;
                        }
                    }

                    if (Center_All == true) {
                        LatLngBounds.Builder Lat_Long_Builder = new LatLngBounds.Builder();

                        for (Map.Entry<Integer, Marker> entry : Map_Class_V.Map_Markers.entrySet()) {
                            Marker M = entry.getValue();
                            if (M != null) {
                                Lat_Long_Builder.include(M.getPosition());
                            }
                        }

                        // Markers is not empty here, so at least one position is included. Without
                        // any, build would throw.
                        LatLngBounds Bounds = Lat_Long_Builder.build();
                        int Speed = 400;

                        if (First_Center == 1) {
                            Speed = 2500;
                            First_Center = 0;
                        }

                        Map_Pending_Anim = 1;
                        // 50 is the padding in pixels kept between the markers and the map edge.
                        // The first fit animates over 2500 ms.
                        Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 50), Speed, Callback);
                    }
                }
            }
        }

        public static void Center_Specific_Vehicle(Vehicle_Item Vehicle, final Activity activity)
        {
            try {
                if (Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0) {
                    int Vehicle_Id = Vehicle.Id;

                    // Ids 999990 and 0 clear the stored choice and fit all markers. Both map
                    // buttons are hidden afterwards.
                    if (Vehicle_Id == All_Vehicles_Id || Vehicle_Id == 0) {
                        Singleton.Shared_Pref_Editor.remove(Singleton.Center_Vehicle_Key).commit();
                        Singleton.Center_Vehicle = 0;

                        Center_Vehicles_On = 1;
                        // Resetting First_Center makes the next centering use the long first
                        // animation and the fixed zoom.
                        First_Center = 1;

                        Center_Vehicles(0, activity);

                        if (Map_Button_Show_Specific_V != null && Map_Button_Show_All_V != null) {
                            Map_Button_Show_Specific_V.setVisibility(View.GONE);
                            Map_Button_Show_All_V.setVisibility(View.GONE);
                        }
                    } else {
                        // The choice is stored even when the vehicle has no marker yet, so later
                        // calls to Center_Vehicles pick it up once it reports.
                        Singleton.Shared_Pref_Editor.putInt(Singleton.Center_Vehicle_Key, Vehicle_Id).commit();
                        Singleton.Center_Vehicle = Vehicle_Id;

                        if (Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0 && Map_Class_V.Map != null) {
                            if (Map_Class_V.Map_Markers.containsKey(Vehicle_Id)) {
                                Marker M = Map_Class_V.Map_Markers.get(Vehicle_Id);
                                if (M != null) {
                                    Center_Vehicles_On = 1;
                                    First_Center = 1;
                                    Center_Vehicles(0, activity);
                                }
                            } else {
                                Pages.Show_Message_Static(Vehicle.Title + " " + activity.getString(R.string.Vehicle_Not_Reporting), "Long", 1, activity);
                            }
                        }


                        if (Map_Button_Show_Specific_V != null && Map_Button_Show_All_V != null) {
                            Map_Button_Show_Specific_V.setVisibility(View.GONE);
                            Map_Button_Show_All_V.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.v("Center_S_V Exc", e.toString());
                Pages.Show_Message_Static(activity.getString(R.string.Unable_Load_Vehicle), "Long", 1, activity);
            }
        }
	}

}
