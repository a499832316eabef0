package com.taltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The reports jobs: list, trips with map and player, speed graph with the slider, not reporting. */
@RunWith(RobolectricTestRunner.class)
public class Reports_Test {

    @Before
    public void Start() throws Exception {
        App_Host.Start_Backend();
        // a report left open by an earlier test keeps its trip, as no log-out destroyed it
        Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Trip_Num = 0;
        Pages.Fragment_Reports.Child_Report_Fragment.Current_Trip_Pos = 0;
    }

    @After
    public void Stop() throws Exception {
        App_Host.Close_Pages(); // so Pages' statics are reset for the next test
        App_Host.Stop_Backend();
    }

    /** Logs in, opens Reports from the menu and waits for the reports list. */
    private Pages Open_Reports() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        shadowOf(p).clickMenuItem(R.id.Reports_Button);
        App_Host.Wait_For(() -> List(p, R.id.Reports_List) != null && List(p, R.id.Reports_List).getCount() == 3);
        return p;
    }

    private static ListView List(Pages p, int Id) {
        return (ListView) p.findViewById(Id);
    }

    private static void Tap(ListView l, int Position) {
        l.performItemClick(l.getAdapter().getView(Position, null, l), Position, Position);
    }

    /** Picks the day before today in the report's date row. */
    private static void Pick_Yesterday(Pages p) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        Pick_Date(p, c);
    }

    /** Picks the day in the report's date row and presses Done. */
    private static void Pick_Date(Pages p, Calendar c) {
        Tap(List(p, R.id.Report_Settings), 1);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(0);
    }

    /** Picks the time in the report's time row (3 from, 4 till) and presses Done. */
    private static void Pick_Time(ListView Settings, int Row, int Hour, int Minute) {
        Tap(Settings, Row);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(Hour, Minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(0);
    }

    /** The position of the row of the list that shows the text. */
    private static int Row_With(ListView l, String Text) {
        for (int i = 0; i < l.getCount(); i++)
            if (App_Host.Shown_Texts(l.getAdapter().getView(i, null, l)).contains(Text)) return i;
        throw new AssertionError("no row shows " + Text);
    }

    /** The markers now on the report map whose titles start with the text. */
    private static List<Marker> Markers(String Title) {
        List<Marker> Found = new ArrayList<>();
        for (Marker m : Pages.Map_Class_V.Map.Get_Markers())
            if (!m.Is_Removed() && m.getTitle() != null && m.getTitle().startsWith(Title)) Found.add(m);
        return Found;
    }

    /** Opens the report at the position of the reports list and waits for its settings. */
    private static void Open_Report(Pages p, int Position) throws Exception {
        Tap(List(p, R.id.Reports_List), Position);
        App_Host.Wait_For(() -> List(p, R.id.Report_Settings) != null && List(p, R.id.Report_Settings).getAdapter() != null);
    }

    /** Presses Submit and waits for the report's rows. */
    private static ListView Submit(Pages p) throws Exception {
        p.findViewById(R.id.Submit).performClick();
        App_Host.Wait_For(() -> List(p, R.id.Report_Data).getAdapter() != null);
        return List(p, R.id.Report_Data);
    }

    /** The texts of the list's row at the position, as its adapter makes it. */
    private static List<String> Row(ListView l, int Position) {
        return App_Host.Shown_Texts(l.getAdapter().getView(Position, null, l));
    }

    /** Taps the view's centre through the window, as a finger does (down and up to the decor view). */
    private static void Finger_Tap(Pages p, View v) {
        int[] At = new int[2];
        v.getLocationInWindow(At);
        float X = At[0] + v.getWidth() / 2f, Y = At[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, X, Y, 0));
    }

    private static void Idle(long Ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Ms));
    }

    @Test
    public void Reports_List_Opens_Each_Report_With_Its_Settings() throws Exception {
        Pages p = Open_Reports();
        ListView l = List(p, R.id.Reports_List);
        assertEquals(Arrays.asList("Speed graph", "Speed over the day, or several vehicles compared"), Row(l, 1));
        ImageView Icon = (ImageView) l.getAdapter().getView(1, null, l).findViewById(R.id.D_Photo);
        assertEquals(R.drawable.report_speed_graph, shadowOf(Icon.getDrawable()).getCreatedFromResId());
        Open_Report(p, 1);
        assertEquals("Speed graph", ((TextView) p.findViewById(R.id.Report_Title)).getText().toString());
        ListView Settings = List(p, R.id.Report_Settings);
        assertEquals(Arrays.asList("Select vehicles", "for the report", "All vehicles"), Row(Settings, 0));
        assertTrue(Row(Settings, 5).contains("One graph per vehicle"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text of real height, so the player's row is as a device lays it out
    public void Trips_Report_Shows_Totals_Then_Maps_And_Plays_The_Trips() throws Exception {
        Pages p = Open_Reports();
        Open_Report(p, 0);
        Pick_Yesterday(p);
        ListView Data = Submit(p);
        int Van = Row_With(Data, "(Van 3)");
        List<String> Totals = Row(Data, Van);
        // the van's three daily trips, and one more when a trip ran over midnight into that day
        int Count = Integer.parseInt(Totals.get(Totals.indexOf("Trips: ") + 1));
        assertTrue(Count == 3 || Count == 4);
        Tap(Data, Van);
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Markers("Trip " + Count).size() == 1);
        assertEquals(Count, Pages.Map_Class_V.Map.Get_Polylines().size());
        assertEquals(1, Markers("Trip 1").size());
        assertEquals(1, Markers("Trip 2").size());
        assertEquals(Count, Markers("Trip").size());    // one start marker a trip, none for "View all trips"
        App_Host.Wait_For(() -> p.findViewById(R.id.Report_Map_Trips_Player).getAlpha() == 1f);

        // a finger's tap on Next reaches Next (not the bottom list's trigger), and one on the trigger opens the list
        Finger_Tap(p, p.findViewById(R.id.Player_Next));
        App_Host.Wait_For(() -> Pages.Map_Class_V.Map.Get_Polylines().size() == 1);
        assertEquals(1, Pages.Fragment_Reports.Child_Report_Fragment.Current_Trip_Pos);
        Finger_Tap(p, p.findViewById(R.id.Bottom_Bar_Trigger_Button));
        App_Host.Wait_For(() -> Pages.Bottom_Bar_Shown == 1);
        ListView Trips = p.Vehicles_Bottom_List;
        Tap(Trips, Row_With(Trips, "View all trips"));
        App_Host.Wait_For(() -> Pages.Map_Class_V.Map.Get_Polylines().size() == Count);

        // the player moves the vehicle along the first trip
        p.findViewById(R.id.Player_Play).performClick();
        Idle(3000);
        Marker Vehicle = Markers("").stream().filter(m -> m.getTitle().endsWith("Km/h")).findFirst().get();
        assertNotEquals(Markers("Trip 1").get(0).getPosition(), Vehicle.getPosition());
        assertTrue(((TextView) p.findViewById(R.id.Player_Time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d+"));
        assertEquals("Sara Idrissi", ((TextView) p.findViewById(R.id.Player_Driver)).getText().toString());
        assertEquals("", Fetch_Report_Univ.Small_Driver_Name(""));       // a driver saved without a name

        // a tap on a trip in the list shows that trip alone; "View all trips" brings all back,
        // and the trip kept for the map's next load is that row's trip number
        Tap(Trips, Row_With(Trips, "Trip 2"));
        App_Host.Wait_For(() -> Pages.Map_Class_V.Map.Get_Polylines().size() == 1);
        assertEquals(Arrays.asList("Trip 2"), Markers("Trip").stream().map(Marker::getTitle).collect(Collectors.toList()));
        Tap(Trips, Row_With(Trips, "View all trips"));
        App_Host.Wait_For(() -> Pages.Map_Class_V.Map.Get_Polylines().size() == Count);
        assertEquals(999991, Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Trip_Num);

        // a seek to the second trip's first point puts the vehicle there
        Pages.Fragment_Reports.Child_Report_Fragment f = (Pages.Fragment_Reports.Child_Report_Fragment) p.getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager().findFragmentById(R.id.Report_Cont);
        Iterator<ArrayList<Report_Trips_Map_Item>> Trips_Data = f.Trip_Items.values().iterator();
        int First = Trips_Data.next().size();
        Report_Trips_Map_Item Second = Trips_Data.next().get(0);
        SeekBar Bar = (SeekBar) p.findViewById(R.id.Player_Bar);
        shadowOf(Bar).getOnSeekBarChangeListener().onStartTrackingTouch(Bar);
        Bar.setProgress(First);
        shadowOf(Bar).getOnSeekBarChangeListener().onStopTrackingTouch(Bar);
        assertEquals(new LatLng(Second.Latitude, Second.Longitude), Pages.Map_Class_V.Map.getCameraPosition().target);
    }

    @Test
    public void Arrow_Vehicle_Speeding_Up_Shows_Its_Moving_Icon() throws Exception {
        Pages p = Open_Reports();
        Open_Report(p, 0);
        Pick_Yesterday(p);
        ListView Data = Submit(p);
        Tap(Data, Row_With(Data, "(Pickup 7)"));
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Markers("Trip 1").size() == 1);
        App_Host.Wait_For(() -> p.findViewById(R.id.Report_Map_Trips_Player).getAlpha() == 1f);
        p.findViewById(R.id.Player_Play).performClick();
        App_Host.Wait_For(() -> Markers("").stream().anyMatch(m -> "up".equals(m.getSnippet())));
        Marker Vehicle = Markers("").stream().filter(m -> "up".equals(m.getSnippet())).findFirst().get();
        assertEquals(R.drawable.arrow_green_moving, Vehicle.Get_Icon().Get_Resource_Id());
    }

    @Test
    public void A_Single_Trip_Dims_Previous_And_Next_Trip() throws Exception {
        Pages p = Open_Reports();
        Open_Report(p, 0);
        // an hour from 10 min before the truck's second daily trip, which starts 7 h before the backend did,
        // yesterday; the hour stays within the day the trip starts
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -1440 - 420);
        Pick_Date(p, c);
        ListView Settings = List(p, R.id.Report_Settings);
        Tap(Settings, 2); // full day off
        int From = Math.max(0, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) - 10), Till = Math.min(1439, From + 60);
        Pick_Time(Settings, 3, From / 60, From % 60);
        Pick_Time(Settings, 4, Till / 60, Till % 60);
        ListView Data = Submit(p);
        int Truck = Row_With(Data, "(Truck 12)");
        assertEquals("1", Row(Data, Truck).get(Row(Data, Truck).indexOf("Trips: ") + 1));
        Tap(Data, Truck);
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Markers("Trip 1").size() == 1);
        App_Host.Wait_For(() -> p.findViewById(R.id.Player_Prev).getAlpha() < 1f);
        assertEquals(0.3f, p.findViewById(R.id.Player_Next).getAlpha(), 0.01f);
        assertEquals(View.GONE, p.findViewById(R.id.Report_Map_Trips_Info).getVisibility());
    }

    @Test
    public void End_Time_Before_Start_Is_Refused() throws Exception {
        Pages p = Open_Reports();
        Open_Report(p, 0);
        Pick_Yesterday(p);
        ListView Settings = List(p, R.id.Report_Settings);
        Tap(Settings, 2); // full day off
        Pick_Time(Settings, 3, 10, 0);
        Pick_Time(Settings, 4, 9, 0);
        p.findViewById(R.id.Submit).performClick();
        assertEquals(p.getString(R.string.Higher_From_Time), App_Host.Last_Toast());
        assertEquals(View.GONE, p.findViewById(R.id.Report_Data_Cont).getVisibility());
    }

    @Test
    public void Speed_Graphs_Open_In_The_Image_Slider() throws Exception {
        Locale.setDefault(new Locale("fa", "IR"));     // a device whose digits are Persian; the backend reads ASCII
        Pages p = Open_Reports();
        Open_Report(p, 1);
        Pick_Yesterday(p);
        ListView Data = Submit(p);
        assertEquals(4, Data.getCount());
        App_Host.Wait_For(() -> Data.getChildCount() > 0
                && Data.getChildAt(0).findViewById(R.id.Graph_Image_Cont).getVisibility() == View.VISIBLE);
        Tap(Data, Row_With(Data, "(Pickup 7)"));
        Intent Slider = shadowOf(p).getNextStartedActivity();
        assertEquals(ImageSlider_Activity.class.getName(), Slider.getComponent().getClassName());
        ImageSlider_Activity a = Robolectric.buildActivity(ImageSlider_Activity.class, Slider).setup().get();
        ViewPager Pager = (ViewPager) a.findViewById(R.id.pager);
        App_Host.Wait_For(() -> Pager.getChildCount() == 3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(4, Pager.getAdapter().getCount());
        int Shown = Pager.getCurrentItem();
        for (int i = 0; i < Pager.getChildCount(); i++) {
            View Page = Pager.getChildAt(i);
            boolean Current = Page.getLeft() == Pager.getScrollX();
            // ImageSlider_Anim hides the pages beside the shown one
            assertEquals(Current ? 1f : 0f, Page.getAlpha(), 0.01f);
            if (Current) {
                assertEquals("24680-C-9", ((TextView) Page.findViewById(R.id.Image_Title)).getText().toString());
                App_Host.Wait_For(() -> Page.findViewById(R.id.Image_Cont).getVisibility() == View.VISIBLE);
            }
        }
        a.onBackPressed();
        assertEquals(Shown - 1, Pager.getCurrentItem());
        assertFalse(a.isFinishing());
    }

    @Test
    public void Compare_Graph_Without_Trips_Shows_No_Trips() throws Exception {
        Pages p = Open_Reports();
        Open_Report(p, 1);
        ListView Settings = List(p, R.id.Report_Settings);
        Tap(Settings, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // compare vehicles
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10); // before the track points begin
        Pick_Date(p, c);
        ListView Data = Submit(p);
        assertEquals(1, Data.getCount());
        assertEquals(Arrays.asList("4 vehicles", "No trips made"), Row(Data, 0));
    }

    @Test
    public void Not_Reporting_Lists_Times_And_Maps_The_Last_Place() throws Exception {
        Pages p = Open_Reports();
        Tap(List(p, R.id.Reports_List), 2);
        App_Host.Wait_For(() -> List(p, R.id.Report_Data) != null && List(p, R.id.Report_Data).getAdapter() != null);
        ListView Data = List(p, R.id.Report_Data);
        assertEquals(4, Data.getCount());
        int Courier = Row_With(Data, "(Bike Courier)");
        List<String> Texts = Row(Data, Courier);
        assertTrue(Texts.toString(), Texts.get(Texts.indexOf("Not reporting since: ") + 1).matches("5 hrs, \\d+ mins"));
        Tap(Data, Courier);
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null
                && Pages.Map_Class_V.Map.Get_Info_Window_Marker() != null);
        Marker Last = Pages.Map_Class_V.Map.Get_Info_Window_Marker();
        assertEquals("COURIER-4", Last.getTitle());
        assertEquals(R.drawable.last_location_icon, Last.Get_Icon().Get_Resource_Id());
        assertEquals(new LatLng(33.589, -7.6114), Last.getPosition());

        // a finger's tap on Back's centre reaches Back, not the bottom list's trigger
        Finger_Tap(p, p.findViewById(R.id.Report_Map_Back));
        App_Host.Wait_For(() -> Pages.Within_Reports_Map == 0 && Data.isShown());
        assertEquals(0, Pages.Bottom_Bar_Shown);
        // leaving the report removes its map
        p.onBackPressed();
        android.support.v4.app.Fragment F = p.getSupportFragmentManager().findFragmentById(R.id.container);
        App_Host.Wait_For(() -> List(p, R.id.Reports_List).isShown() && F.getChildFragmentManager().findFragmentById(R.id.Report_Map) == null);
    }
}
