/*
 * Drives the vehicle screens of Pages under Robolectric. Each test starts the backend in Start,
 * logs in (mostly as fleetdemo through Open, which waits for four vehicle markers), then acts on
 * views, the map and the sensor shadow. It checks markers, lists, toasts and the app's tables.
 * Tests share state through statics such as Pages.Map_Class_V, Pages_C and Singleton.My_Database,
 * so Stop closes Pages before stopping the backend. Helpers such as Wait_Poll, Swipe, Pick and
 * Restart turn user gestures and app timing into waits the assertions can rely on.
 */
package com.taltalor;

import static com.taltalor.App_Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The vehicle jobs of Pages after a log-in against the backend stand-in (seed: fleetdemo's 101-104). */
@RunWith(RobolectricTestRunner.class)
public class Vehicles_Test {

    /**
     * The Pages activity under test. Restart replaces it, so helpers and tests read this field
     * again rather than holding their own reference.
     */
    private Pages p;
    /**
     * The map of Pages.Map_Class_V, taken right after a log-in. It must be read again after
     * Restart, because a new Pages brings its own map.
     */
    private GoogleMap Map;

    @Before
    public void Start() throws Exception {
        Start_Backend();
    }

    @After
    public void Stop() throws Exception {
        // Pages is closed before the backend stops, so the next test begins without a leftover
        // activity or its statics.
        Close_Pages();
        Stop_Backend();
    }

    /** Logs in as fleetdemo and waits for the four vehicles' markers. */
    private void Open() throws Exception {
        // Every test that reads Vehicle_Marker depends on this wait first.
        p = Log_In("fleetdemo", "demo1234");
        Map = Pages.Map_Class_V.Map;
        // Map_Markers is keyed by vehicle Id, so a size of 4 means each of the seed's vehicles
        // 101-104 has a marker on the map.
        Wait_For(() -> Pages.Map_Class_V.Map_Markers.size() == 4);
    }

    private static Marker Vehicle_Marker(int Id) {
        // Looks up by vehicle Id, such as 103, not by the vehicle's position in any list.
        return Pages.Map_Class_V.Map_Markers.get(Id);
    }

    private static int Rows(String Table) {
        // The table name is joined into the SQL text, so only the fixed names used by these tests
        // go here. COUNT(*) always yields a single row, which moveToFirst selects before getInt(0)
        // reads it.
        Cursor c = Singleton.My_Database.rawQuery("SELECT COUNT(*) FROM " + Table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static void Assert_Near(LatLng a, LatLng b) {
        // A tolerance of 1e-4 degrees, roughly eleven metres of latitude, lets a camera target and
        // a marker position compare equal despite small rounding.
        assertEquals(a.latitude, b.latitude, 1e-4);
        assertEquals(a.longitude, b.longitude, 1e-4);
    }

    @Test
    public void Sync_Refills_The_Tables_And_Rebuilds_The_Screen() throws Exception {
        Open();
        int[] Nav_At = new int[2], Sync_At = new int[2];
        // getLocationInWindow fills [x, y]. Only the y values are compared: the top bar must start
        // at the action bar's height, and the sync button must lie below the bar's bottom edge.
        p.findViewById(R.id.Top_Nav_Bar).getLocationInWindow(Nav_At);
        p.findViewById(R.id.Sync_Button).getLocationInWindow(Sync_At);
        assertEquals(Pages.Action_Bar_Height, Nav_At[1]);              // the bar lies over the page, as its code pads for
        assertTrue(Sync_At[1] >= Nav_At[1] + p.findViewById(R.id.Top_Nav_Bar).getHeight()); // not hidden by a bar
        // The button only opens Sync_Layout. Its Sync text must then be clicked to start the sync
        // itself.
        p.findViewById(R.id.Sync_Button).performClick();
        Click_Text(p.findViewById(R.id.Sync_Layout), "Sync");
        Wait_For(() -> "Sync completed".equals(Last_Toast()));
        // The counts are those of the seed: four vehicles, one geofence and three drivers,
        // refilled by the sync.
        assertEquals(4, Rows("vehicles"));
        assertEquals(1, Rows("geo_fences"));
        assertEquals(3, Rows("drivers"));
        // The sync rebuilds Pages, so the instance in Pages_C must differ from p. The view made by
        // Make_Id(1100, 101) is the tab of vehicle 101 in the rebuilt bar.
        Wait_For(() -> Pages_C.get() != p && Pages_C.get().findViewById(Pages.Make_Id(1100, 101)) != null); // recreated
    }

    @Test
    public void Sync_That_Fails_Keeps_The_Stored_Vehicles() throws Exception {
        Open();                                         // the log-in's fetch stored them
        // With the backend down, the sync's request fails. The failure is checked as a toast
        // carrying its own view whose texts include Server error.
        Stop_Backend();
        p.findViewById(R.id.Sync_Button).performClick();
        Click_Text(p.findViewById(R.id.Sync_Layout), "Sync");
        // Only toasts that carry a view are searched; toasts without one are passed over.
        Wait_For(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() != null && Shown_Texts(t.getView()).contains("Server error")));
        // A further second passes after the toast, so that a late clearing of the tables would
        // show in the row counts below.
        long End = System.currentTimeMillis() + 1000;
        Wait_For(() -> System.currentTimeMillis() > End);
        assertEquals(4, Rows("vehicles"));
        assertEquals(3, Rows("drivers"));
    }

    @Test
    public void Live_Map_Shows_Each_Vehicle_With_Status_And_Follows_Polls() throws Exception {
        Open();
        // The snippet holds the status word. A moving vehicle's title is its speed in the form
        // 42.5 Km/h, while a stopped one's title is Stopped.
        assertEquals("stopped", Vehicle_Marker(101).getSnippet());
        assertEquals("Stopped", Vehicle_Marker(101).getTitle());
        assertEquals("moving", Vehicle_Marker(102).getSnippet());
        assertTrue(Vehicle_Marker(102).getTitle().matches("[0-9.]+ Km/h"));
        assertEquals("idle", Vehicle_Marker(103).getSnippet());
        assertEquals("nr", Vehicle_Marker(104).getSnippet());
        // Vehicle 101 is stopped, so the poll that Wait_Poll waits for must put its marker back
        // where it was.
        LatLng At = Vehicle_Marker(101).getPosition();
        Wait_Poll();
        Assert_Near(At, Vehicle_Marker(101).getPosition());
    }

    @Test
    public void Account_Without_Vehicles_Shows_No_Vehicles() throws Exception {
        // newcomer has no vehicles, so Open's wait for four markers would never end. The test logs
        // in directly and waits for the empty view.
        p = Log_In("newcomer", "start999");
        Wait_For(() -> p.findViewById(R.id.No_Vehicles_Cont).getVisibility() == View.VISIBLE);
        assertTrue(Shown_Texts(p.findViewById(R.id.No_Vehicles_Cont)).contains("No vehicles"));
    }

    @Test
    public void Tapping_A_Listed_Vehicle_Selects_Highlights_And_Centres_It() throws Exception {
        Open();
        ListView l = p.Vehicles_Bottom_List;
        int Pos = -1;
        java.util.List<Vehicle_Item> Rows = ((Vehicle_Item_Adapter_Bottom) l.getAdapter()).Vehicle_Items;
        // Rows in the bottom list are not in Id order, so the position of vehicle 103 is searched.
        // Pos stays -1 if the vehicle is absent.
        for (int i = 0; i < Rows.size(); i++) if (Rows.get(i).Id == 103) Pos = i;
        // performItemClick needs a row view, so one is built through the adapter's getView.
        View Row = l.getAdapter().getView(Pos, null, l);
        l.performItemClick(Row, Pos, 0);
        // Selecting a vehicle zooms to 17 and centres on its marker. The tab's text colour and the
        // open info window then show which vehicle is selected.
        Wait_For(() -> Map.getCameraPosition().zoom == 17f);
        Assert_Near(Vehicle_Marker(103).getPosition(), Map.getCameraPosition().target);
        TextView Tab = (TextView) p.findViewById(Pages.Make_Id(1100, 103));
        assertEquals(p.getResources().getColor(R.color.Top_Bar_Text), Tab.getCurrentTextColor());
        assertEquals(Vehicle_Marker(103), Map.Get_Info_Window_Marker());
    }

    @Test
    public void Tapping_A_Vehicle_Marker_Opens_Its_Details() throws Exception {
        Open();
        Vehicle_Item v = Pages.Vehicle_Item_By_Id(104);
        // a zone for vehicles 1040 and 1041 of a bigger fleet, stored as a fetch stores it: not 104's
        Singleton.My_Database.execSQL("INSERT INTO allowed_locations(Username, Fleet_Ids, Name, Random_Id, Latitude, Longitude, Radius, Info_Text)"
                + " VALUES('fleetdemo', '1040,1041', 'North Yard', 5199, 33.6, -7.6, 300, '')");
        // The test waits for the location line to read the depot before it compares the panel's
        // texts.
        Map.Click_Marker(Vehicle_Marker(104));
        View d = p.findViewById(R.id.Vehicle_Details_Cont);
        TextView Where = (TextView) d.findViewById(R.id.Vehicle_Details_Location);
        Wait_For(() -> Where.getText().toString().equals("Exactly on: Central Depot"));
        // Last_Reported is read as UTC and formatted in the device's default zone, so the expected
        // line holds in whatever time zone the tests run.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String Local = new SimpleDateFormat("dd-MMM (EEE) HH:mm:ss").format(f.parse(v.Last_Reported));
        assertEquals(Arrays.asList("COURIER-4", "(Bike Courier)", "Edit", "Exactly on: Central Depot",
                "Last reported: " + Local, "Not reporting"), Shown_Texts(d));
        // The battery view is expected to be visible for vehicle 104, which is not reporting.
        assertEquals(View.VISIBLE, d.findViewById(R.id.Battery).getVisibility());
        Wait_For(() -> ((ImageView) d.findViewById(R.id.Vehicle_Details_Photo)).getDrawable() != null);
        Wait_For(() -> Map.Get_Circles().size() == 2); // Depot Yard (all vehicles) and City Area (101,102,104)
        assertTrue(Titles().containsAll(Arrays.asList("Allowed location: Depot Yard", "Geofence: City Area")));
        assertFalse(Titles().contains("Ring Road Works")); // 101 and 103 only
        // The zone inserted above names 1040 and 1041, whose digits begin with 104. It must still
        // not be drawn for vehicle 104.
        assertFalse(Titles().contains("Allowed location: North Yard"));
        // The driver and vehicle buttons switch the panel's first text between the driver's name
        // and the licence. Close then hides the whole panel.
        d.findViewById(R.id.Vehicle_Details_Driver_Button).performClick();
        Wait_For(() -> Shown_Texts(d).get(0).equals("Youssef Amrani"));
        d.findViewById(R.id.Vehicle_Details_Vehicle_Button).performClick();
        Wait_For(() -> Shown_Texts(d).get(0).equals("COURIER-4"));
        d.findViewById(R.id.Close_Details_Button).performClick();
        Wait_For(() -> d.getVisibility() == View.GONE);
    }

    @Test
    public void Search_Finds_Places_And_Vehicles() throws Exception {
        Open();
        p.findViewById(R.id.Map_Button_Search).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.Search_Cont).getVisibility());
        AutoCompleteTextView Places = (AutoCompleteTextView) p.findViewById(R.id.Autocomplete_Places_Input);
        // Picking a place adds a marker titled with its name and moves the camera to zoom 16.
        Pick(Places, "market", "Market Square");
        Wait_For(() -> Titles().contains("Market Square"));
        assertEquals(16f, Map.getCameraPosition().zoom, 0);
        ((Spinner) p.findViewById(R.id.Map_Search_Type)).setSelection(1);
        AutoCompleteTextView Vehicles = (AutoCompleteTextView) p.findViewById(R.id.Autocomplete_Vehicles_Input);
        Wait_For(() -> Vehicles.getVisibility() == View.VISIBLE);
        // Picking the van's suggestion selects vehicle 102: the camera zooms to 17 on its marker
        // and Current_Vehicle becomes 102.
        Pick(Vehicles, "van", "67890-B-1 (Van 3)");
        Wait_For(() -> Map.getCameraPosition().zoom == 17f);
        Assert_Near(Vehicle_Marker(102).getPosition(), Map.getCameraPosition().target);
        assertEquals(102, p.Current_Vehicle);
        // A search with no match offers a single No vehicles found row. Picking it gives the
        // Unable to search toast.
        Pick(Vehicles, "zzz", "No vehicles found");
        assertEquals("Unable to search", Last_Toast());
    }

    /** Types into a search input, waits for the suggestion shown and picks it as a tap does. */
    private static void Pick(AutoCompleteTextView Input, String Typed, String Shown) throws Exception {
        Wait_For(() -> Pages.Stop_Again_Search == 0); // the user types a moment after the last pick
        Input.setText(Typed);
        // The wait ends only when the first suggestion shows the expected text, so a stale or
        // empty adapter is never picked.
        Wait_For(() -> Input.getAdapter() != null && Input.getAdapter().getCount() > 0
                && Shown.equals(Shown_Texts(Input.getAdapter().getView(0, null, null)).get(0)));
        View Row = Input.getAdapter().getView(0, null, null);
        // The listener is called directly with a null parent, as a tap in the dropdown would,
        // since the popup is never shown in the test.
        Input.getOnItemClickListener().onItemClick(null, Row, 0, 0);
        // Clearing the adapter makes the next Pick wait for new suggestions instead of matching
        // the previous ones.
        Input.setAdapter(null);
    }

    private List<String> Titles() {
        List<String> t = new ArrayList<>();
        // Collects the title of each marker Get_Markers returns: vehicles, places, POIs and zones
        // alike.
        for (Marker m : Map.Get_Markers()) t.add(m.getTitle());
        return t;
    }

    @Test
    public void Status_Buttons_Filter_The_List_And_Open_Vehicle_Search() throws Exception {
        Open();
        Vehicle_Item_Adapter_Bottom a = (Vehicle_Item_Adapter_Bottom) p.Vehicles_Bottom_List.getAdapter();
        // Position 0 of the bottom adapter is the row holding the status buttons. Its item, Id
        // 999990, stays first in every filtered list.
        View Buttons = a.getView(0, null, p.Vehicles_Bottom_List);
        Buttons.findViewById(R.id.Bottom_Bar_Status_Moving_Button).performClick();
        // Moving leaves only 102 beside that row, and NR only 104. The search button brings back
        // all five items and opens the vehicle search.
        assertEquals(Arrays.asList(999990, 102), Ids(a.Vehicle_Items));
        Buttons.findViewById(R.id.Bottom_Bar_Status_NR_Button).performClick();
        assertEquals(Arrays.asList(999990, 104), Ids(a.Vehicle_Items));
        Buttons.findViewById(R.id.Bottom_Bar_Status_Search_Button).performClick();
        assertEquals(5, a.Vehicle_Items.size());
        assertEquals(View.VISIBLE, p.findViewById(R.id.Search_Cont).getVisibility());
        Wait_For(() -> p.findViewById(R.id.Autocomplete_Vehicles_Input).getVisibility() == View.VISIBLE);
    }

    private static List<Integer> Ids(List<Vehicle_Item> Items) {
        List<Integer> l = new ArrayList<>();
        for (Vehicle_Item v : Items) l.add(v.Id);
        return l;
    }

    @Test
    public void POIs_Show_Their_Coloured_Icons_And_Info_Windows() throws Exception {
        Open();
        Marker Pump = null;
        // Pump stays null if no marker has that title.
        for (Marker m : Map.Get_Markers()) if ("Depot Fuel Pump".equals(m.getTitle())) Pump = m;
        Assert_Near(new LatLng(33.5894, -7.612), Pump.getPosition());
        // Get_Icon().Get_Resource_Id() gives the drawable the icon was made from, so the red
        // fuel-pump colour is checked by resource.
        assertEquals(R.drawable.red_fuel_pump, Pump.Get_Icon().Get_Resource_Id());
        assertTrue(Titles().contains("North Warehouse Gate"));
        assertFalse(Titles().contains("Farm Office")); // another account's
        Map.Click_Marker(Pump);
        assertEquals(Pump, Map.Get_Info_Window_Marker());
        assertEquals(Arrays.asList("Depot Fuel Pump"), Shown_Texts(Map.Get_Info_Window_View()));
    }

    @Test
    public void Dangerous_Location_Window_Shows_Its_Photo() throws Exception {
        Open();
        // The Ring Road Works marker appears only after vehicle 101 is selected, so 101's marker
        // is clicked first.
        Map.Click_Marker(Vehicle_Marker(101));
        Wait_For(() -> Titles().contains("Ring Road Works"));
        Marker Zone = null;
        for (Marker m : Map.Get_Markers()) if ("Ring Road Works".equals(m.getTitle())) Zone = m;
        Map.Click_Marker(Zone);
        // The photo arrives after the window opens, so the wait is on the ImageView's drawable.
        Wait_For(() -> ((ImageView) Map.Get_Info_Window_View().findViewById(R.id.InfoWindow_Photo)).getDrawable() != null);
        assertEquals(Zone, Map.Get_Info_Window_Marker());
        assertTrue(Shown_Texts(Map.Get_Info_Window_View()).contains("Lane closed, workers on the road"));
    }

    @Test
    public void Map_Buttons_Satellite_Full_Screen_And_OSM_Style() throws Exception {
        Open();
        // On the default style, Satellite gives the hybrid map.
        p.findViewById(R.id.Map_Button_Satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, Map.getMapType());
        Singleton.Shared_Pref_Editor.putString("Settings_Map_Style", "OSM").commit(); // as the settings dialog does
        Restart();
        // After the switch to OSM and a restart, the hybrid type stays and there is no tile
        // overlay until the button is pressed again. That press turns the base map off
        // (MAP_TYPE_NONE) and adds the OSM tiles.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, Map.getMapType());
        assertEquals(0, Map.Get_Tile_Overlays().size());
        p.findViewById(R.id.Map_Button_Satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NONE, Map.getMapType());
        UrlTileProvider t = (UrlTileProvider) Map.Get_Tile_Overlays().get(0).Get_Tile_Provider();
        // getTileUrl(x=4, y=5, zoom=3) must equal the template with {z}=3, {x}=4 and {y}=5.
        // Distinct numbers catch any swapped argument.
        assertEquals(Pages.OSM_Tiles_Retina.replace("{z}", "3").replace("{x}", "4").replace("{y}", "5"), t.getTileUrl(4, 5, 3).toString());
        p.findViewById(R.id.Map_Button_Full_Screen).performClick();
        // Full screen hides the action bar and sets Full_Screen_Button_On to 1. A second press
        // shows the bar again and sets it back to 0.
        Wait_For(() -> !p.getSupportActionBar().isShowing() && Pages.Full_Screen_Button_On == 1);
        p.findViewById(R.id.Map_Button_Full_Screen).performClick();
        Wait_For(() -> p.getSupportActionBar().isShowing() && Pages.Full_Screen_Button_On == 0);
    }

    @Test
    public void Tracking_Follows_Drag_Stops_Shake_Recentres_And_Show_All_Fits() throws Exception {
        // The accelerometer is added before the log-in, so Pages finds one when it registers its
        // shake listener.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor Acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(Acc);
        Open();
        // Tapping tab 103 makes the map track that vehicle. Moving the camera away is then undone
        // by the next poll.
        Tab(103).performClick();
        Wait_For(() -> Map.getCameraPosition().zoom == 17f);
        Map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.0, -7.0), 17));
        Wait_Poll(); // each poll centres the tracked vehicle again
        Assert_Near(Vehicle_Marker(103).getPosition(), Map.getCameraPosition().target);
        View Wrapper = p.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // A drag is a down on the map fragment's view, a camera move, 300 ms of looper time and an
        // up. It stops tracking and shows Map_Button_Show_Specific_V.
        Wrapper.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0));
        Map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.0, -7.0), 17)); // the map pans with the finger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Wrapper.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 100, 0));
        assertEquals(View.VISIBLE, p.findViewById(R.id.Map_Button_Show_Specific_V).getVisibility());
        Wait_Poll();
        // With tracking stopped, the poll no longer recentres, so the camera stays at 33.0, -7.0.
        Assert_Near(new LatLng(33.0, -7.0), Map.getCameraPosition().target);
        Wait_For(() -> !shadowOf(sm).getListeners().isEmpty());
        // Readings of 20, -20 and 20 along x make a shake. The shake recentres on 103, which moves
        // the latitude more than 0.1 away from 33.0.
        for (float x : new float[] {20, -20, 20}) shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(Acc, new float[] {x, 0, 0}).build());
        Wait_For(() -> Math.abs(Map.getCameraPosition().target.latitude - 33.0) > 0.1);
        Assert_Near(Vehicle_Marker(103).getPosition(), Map.getCameraPosition().target);
        // Show all clears the tracked vehicle (Center_Vehicle 0) and zooms out below 17 until each
        // marker lies in the visible bounds.
        p.findViewById(R.id.Map_Button_Show_All_V).performClick();
        Wait_For(() -> Map.getCameraPosition().zoom < 17f);
        assertEquals(0, Singleton.Center_Vehicle);
        for (Marker m : Pages.Map_Class_V.Map_Markers.values()) assertTrue(Visible(m.getPosition()));
    }

    private boolean Visible(LatLng l) {
        LatLngBounds b = Map.getProjection().getVisibleRegion().latLngBounds;
        return b.contains(l);
    }

    /** Waits for the next position poll (it puts back a marker moved away). */
    private static void Wait_Poll() throws Exception {
        Marker m = Vehicle_Marker(101);
        // A poll sets the marker back to vehicle 101's real place, so a non-zero latitude shows a
        // poll has run. This relies on 101 not being at latitude 0.
        m.setPosition(new LatLng(0, 0));
        Wait_For(() -> m.getPosition().latitude != 0);
    }

    private TextView Tab(int Vehicle_Id) {
        return (TextView) p.findViewById(Pages.Make_Id(1100, Vehicle_Id));
    }

    @Test
    public void Swiping_The_Edges_Selects_The_Previous_And_Next_Vehicle() throws Exception {
        Open();
        Tab(103).performClick();
        // Each swipe runs from 2 px inside one edge to 2 px inside the other. From 103, a
        // left-edge swipe selects 104, and two right-edge swipes go 104, then 103, then 102.
        int w = (int) Pages.Screen_Width;
        Swipe(p.findViewById(R.id.Left_Touch_Overlap), 2, w - 2);
        assertEquals(104, p.Current_Vehicle); // the bar lists 104, 103, 102, 101
        Swipe(p.findViewById(R.id.Right_Touch_Overlap), w - 2, 2);
        Swipe(p.findViewById(R.id.Right_Touch_Overlap), w - 2, 2);
        assertEquals(102, p.Current_Vehicle);
    }

    /** A slow drag from one x to another across the middle of the screen. */
    private static void Swipe(View Edge, float From, float To) {
        long t = SystemClock.uptimeMillis();
        // All events share downTime t, with event times a second apart and y fixed at 400, so the
        // drag is slow and purely horizontal.
        Edge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, From, 400, 0));
        Edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, (From + To) / 2, 400, 0));
        Edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, To, 400, 0));
        Edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, To, 400, 0));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void Rotation_Keeps_Page_And_Selection_And_Shows_The_Left_List_On_Tablets() throws Exception {
        Open();
        Tab(103).performClick();
        // The test starts in tablet portrait, where the left list is not shown.
        assertNotEquals(View.VISIBLE, p.findViewById(R.id.Left_List_Cont).getVisibility());
        // Only the qualifiers and a configuration change reach the same activity. Pages must keep
        // itself, the Vehicles page and vehicle 103 while the left list appears with five items.
        RuntimeEnvironment.setQualifiers("sw600dp-w960dp-h600dp-land");
        Pages_C.configurationChange(p.getResources().getConfiguration());
        Wait_For(() -> p.findViewById(R.id.Left_List_Cont).getVisibility() == View.VISIBLE);
        assertSame(p, Pages_C.get());
        assertEquals("Vehicles", Pages.Current_Fragment);
        assertEquals(103, p.Current_Vehicle);
        Wait_For(() -> p.Vehicles_Left_List.getAdapter() != null && p.Vehicles_Left_List.getAdapter().getCount() == 5);
    }

    @Test
    public void Back_Returns_Through_Pages_And_Exits_On_A_Second_Press() throws Exception {
        Open();
        // Back from Drivers returns to Vehicles. On Vehicles the first back only shows a toast,
        // and the second finishes the activity.
        shadowOf(p).clickMenuItem(R.id.Drivers_Button);
        Wait_For(() -> "Drivers".equals(Pages.Current_Fragment));
        p.onBackPressed();
        Wait_For(() -> "Vehicles".equals(Pages.Current_Fragment));
        p.onBackPressed();
        assertEquals("Press back again to exit", Last_Toast());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /** Leaves Pages as a log-out does and starts the app again (log-in with the saved token). */
    private void Restart() throws Exception {
        // Close_Pages ends the old activity. Launcher() gives the launch intent, and Login, using
        // the saved token, finishes by itself. Open_Pages(l) then gives the new Pages, whose map
        // is read again.
        Close_Pages();
        Login l = Start_Login(Launcher());
        Wait_For(l::isFinishing);
        p = Open_Pages(l);
        Map = Pages.Map_Class_V.Map;
    }
}
