package com.taltalor;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.MapsInitializer;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Main screen holding the map, the vehicle lists, the top nav bar and the swipe box. Most state is
 * static, so it outlives a single instance across recreation and is read by other classes.
 * onDestroy is what resets it.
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

	public static int App_In_Foreground = 0;

	public static int Found_Play_Services = 0;

	// Vehicles update
	public static int User_Refresh_Interval = 10;
	public static int Geo_Location_Update_Interval = 30;

	// Violations
	public static int Violations_Per_Page = 25;
	private static int Shaking_Enabled = 1;

	// Force stop again search when exiting map
	public static int Stop_Again_Search = 0;

	// Vehicles Total count
	public static long Total_Vehicles = 0;

	// Action Bar Menu
	protected static Menu Action_Bar_Menu = null;

	// Action Bar Title
	protected static TextView Action_Bar_Title = null;

	// Violations Count
	protected static TextView Action_Bar_Count = null;

	// Control if Left List is on
	protected static int Left_List_On = 0;

	// Shared toast
	protected static Toast toast = null;

	// Action Bar
	protected static ActionBar actionBar = null;

	// Screen size of the device
	protected static float Screen_Width = 0;

	// Screen Height of the device
	protected static float Screen_Height = 0;

	// Width of Left List based on Orientation
	protected static int Left_List_Width = 0;

	// Height of Left List based on Orientation
	protected static float Left_List_Height = 0;

	// Fling velocity thresholds
	protected static float Velocity_For_Fling = 200;
	protected static float Velocity_For_Fling_High = 500;

	// Height of action bar and status bar
	protected static int Action_Bar_Height = 0;
	protected static int Status_Bar_Height = 0;

	// Bottom Bar Shown
	protected static int Bottom_Bar_Shown = 0;

	// Get velocity of swipe box
	protected static VelocityTracker MyVelocity_Tracker = null;

	// Offset of how much bar will show
	protected static int Bottom_Bar_Offset = 50;

	// Max value the top nav bar can go
	protected static int Top_Nav_Bar_Height = 0;

	// Current vehicle tracking
	protected static int Current_Vehicle = 0;
	protected static Vehicle_Item Current_Vehicle_Item = null;

	// Selected violations
	public static int Violation_Id = 0;

	// Last violations loaded
	public static int Last_Violation_Id = 0;

	// Cache vehicle items
	protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();

	// Cache vehicle items IDS only
	protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();

	// Drivers with vehicle ids - Key is Driver_id, value is the list of
	// vehicle ids
	protected static LinkedHashMap<Integer, ArrayList<Integer>> Driver_Vehicle_Ids = new LinkedHashMap<Integer, ArrayList<Integer>>();

	// If moved to another activity - Dashboard / Login
	public static int Moved_To_Another_Activity = 0;

	// Vehicles status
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
	public static int Search_Button_On = 0;
	public static int Full_Screen_Button_On = 0;
	public static int Satellite_Button_On = 0;

	// First toggle of Views
	public static int First_Toggle_Top = 1;
	public static int First_Toggle_Bottom = 1;
	public static int First_Toggle_Left = 1;
	public static int First_Toggle_Right = 1;
	public static int First_Toggle_Left_List = 1;

	// Loading
	public static Dialog dialog = null;

	// Store the selected drivers ids in accordance with vehicles
	public static LinkedHashMap<Integer, Boolean> Selected_Drivers = new LinkedHashMap<Integer, Boolean>();

	// Current selected fragment
	public static String Current_Fragment = "";

	// Back Pressed only 1 time or double time to exit app
	protected long Back_Button_Pressed;
	protected static final int Back_Button_Interval = 2000;

	// Volley request tag for logout
	protected static final String Volley_Tag_Logout = "Logout";

	// Reload only left menu
	public static int Reload_Menu_Only = 0;

	// Static access to Map
	public static Map_Class Map_Class_V = null;

	// Flags for which map or report view is shown
	public static int Within_Violation_Map = 0;
	public static int Within_Reports_Child = 0;
	public static int Within_Reports_Child_S = 0;
	public static int Within_Reports_Child_Data = 0;
	public static int Within_Reports_Map = 0;
	public static int InfoWindow_Shown = 0;

	// When syncing main, reload vehicles
	public static int Reload_Vehicles_Because_Sync = 0;

	// GCM Registration
	public GoogleCloudMessaging GCM = null;

	// Default Vars Singleton
	protected Singleton Default_Vars = null;

	// Saved Instance
	protected Bundle Saved_Instance = null;

	// Special item ids
	protected final static int All_Vehicles_Id = 999990;
	protected final static int All_Trips_Id = 999991;
	protected final static int Filter_Violations_Mark_B_Id = 999999;
	protected final static int Today_Violations_Button_Id = 999998;
	protected final static int Time_Box_Violation_Id = 5412;

	// Last button touched
	protected int Last_Button = 0;

	// MainView Movement Left
	protected float Screen_Width_XLeft = 0;

	// MainView Movement Right
	protected float Screen_Width_WLeft = 0;

	// MainView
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
	protected ListView Vehicles_Bottom_List = null;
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
	public ArrayList<MenuItem> Custom_Back_Stack = new ArrayList<MenuItem>();

	// Back was triggered flag
	public int Back_Triggered = 0;

	// Quick refresh multi fragments
	public static int Fast_Fragment_Trans = 0;

	// Violation Background delete - Quick
	private static ArrayList<Integer> Reset_Vehicles = new ArrayList<Integer>();

	// When Search switching between location and vehicle, keep the
	// selected position
	public static int Search_Type_Spinner_Location_Position = 0;
	public static int Search_Type_Spinner_Vehicle_Position = 1;

	// Violations List
	public ListView Violations_List = null;

	// Maximum comparison is 5 Vehicles
	public static final int Max_Comparison_Vehicles = 5;

	// If we coming from a notification
	private int Through_Violation_N = 0;

	// For violations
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
		int S = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		Screen_Size = S;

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
		if (Screen_Orient == 2)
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
				// Below 17 use the hidden raw size methods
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
		final View Main_Container = (View) findViewById(R.id.main_container);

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
			Sync_Layout = (View) findViewById(R.id.Sync_Layout);

			// Get View
			Left_List_Cont = (View) findViewById(R.id.Left_List_Cont);

			// Get Vehicles bottom bar trigger
			Bottom_Bar_Trigger_Button = (ImageButton) findViewById(R.id.Bottom_Bar_Trigger_Button);

			// Calculate Main Container Screen Height
			if (Screen_Orient == 2)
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
			View Empty_View = (View) findViewById(R.id.Left_List_Empty_View);
			ListView LList = (ListView) findViewById(R.id.Vehicles_Left_List);
			LList.setEmptyView(Empty_View);

			// Hide the list
			Left_List_Cont.setTranslationX(Left_List_Width * -1);

			// Screen width without the left list
			Screen_Width_XLeft = Screen_Width - Left_List_Width;

			// Screen width with the left list
			Screen_Width_WLeft = Screen_Width + Left_List_Width;

			// Empty View So we can list view work
			Dummy_View = (View) findViewById(R.id.Dummy_View);

			// Touch Overlap Left
			Left_Touch_Overlap = (View) findViewById(R.id.Left_Touch_Overlap);

			// Touch Overlap Right
			Right_Touch_Overlap = (View) findViewById(R.id.Right_Touch_Overlap);

			// Touch Overlap Bottom
			Bottom_Touch_Overlap = (View) findViewById(R.id.Bottom_Touch_Overlap);

			// Top Nav Bar Get
			Top_Nav_Bar = (View) findViewById(R.id.Top_Nav_Bar);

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
			Swipe_Box = (View) findViewById(R.id.Swipe_Box);
			Swipe_Box_Rect = (View) findViewById(R.id.Swipe_Box_Rect);
			Swipe_Box_Rect_Back = (View) findViewById(R.id.Swipe_Box_Rect_Back);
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

}
