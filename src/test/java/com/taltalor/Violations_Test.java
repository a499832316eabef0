/*
 * Exercises the violations pages of Pages: log in as fleetdemo, open Violations from the menu,
 * fetch days through the date picker, then check the list, the map, filters, deletion and the
 * auto-delete alarm against the rows of violations_data. Helpers imitate taps: Start_Fetch and
 * Fetch_Day go through Fetch and the picker, Filter and Click_Dialog_Row work inside the latest
 * dialog, and Delete long-presses a row. Singleton.My_Database stays open across tests, so Start
 * empties violations_data, and Stop closes Pages so its statics begin fresh for the next test.
 */
package com.taltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** The violations jobs: list, map, fetch for a date, filter, delete, auto-delete. */
@RunWith(RobolectricTestRunner.class)
public class Violations_Test {

    @Before
    public void Start() throws Exception {
        App_Host.Start_Backend();
        // the app's DB stays open from test to test, as the violations stay from one log-in to the next
        if (Singleton.My_Database != null) Singleton.My_Database.delete("violations_data", null, null);
    }

    @After
    public void Stop() throws Exception {
        App_Host.Close_Pages(); // so Pages' statics are reset for the next test
        App_Host.Stop_Backend();
    }

    private static long Rows(String Where, String... Args) {
        // Every count is limited to fleetdemo's rows. Where is appended after that clause, so it
        // must start with AND, and its ? marks are bound from Args. Passing an empty Where counts
        // all of the account's rows.
        return DatabaseUtils.queryNumEntries(Singleton.My_Database, "violations_data", "Username='fleetdemo'" + Where, Args);
    }

    /** Opens the Violations page from the menu and waits for its first page. */
    private static ListView Open_Violations(Pages p) throws Exception {
        // The menu item is clicked through the activity shadow, as a tap in the options menu
        // would.
        shadowOf(p).clickMenuItem(R.id.Violations_Button);
        return Loaded_List(p);
    }

    /** The Violations list once the page's fragment is in and its first page is loaded. */
    private static ListView Loaded_List(Pages p) throws Exception {
        // Idle lets the fragment transaction run before the list is looked up. The adapter is only
        // set once the first page has loaded, which the wait covers.
        App_Host.Idle();
        ListView l = (ListView) p.findViewById(R.id.Violations_List);
        App_Host.Wait_For(() -> l.getAdapter() != null);
        return l;
    }

    /** The violation rows the list holds (no headers). */
    private static List<Violation_Item> Shown_Violations(ListView l) {
        List<Violation_Item> Items = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Violation_Item v = (Violation_Item) l.getAdapter().getItem(i);
            // Time_Box items are time headers and custom items are the list's extra rows, such as
            // item 0. Both are skipped, so sizes match the stored violations.
            if (!v.Type.equals("Time_Box") && !v.Type.equals("custom")) Items.add(v);
        }
        return Items;
    }

    /** Picks the day so many days back in the shown date picker and presses Done. */
    private static void Pick_Day(int Days_Back) {
        // The latest dialog must be the date picker. updateDate takes Calendar's 0-based month, so
        // the fields are passed as Calendar gives them, and Done runs the date listener.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -Days_Back);
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App_Host.Idle();
    }

    /** Fetch -> Select date -> the day so many days back -> Done; returns the fetch's progress dialog. */
    private static ProgressDialog Start_Fetch(Pages p, int Days_Back) {
        // Fetch opens Pages.dialog, whose Select date row opens the picker. After Done, the latest
        // dialog is the fetch's progress dialog.
        App_Host.Click_Text(p.findViewById(R.id.Filter_Violations_Cont), "Fetch");
        App_Host.Click_Text(Pages.dialog.getWindow().getDecorView(), p.getString(R.string.Select_Date));
        Pick_Day(Days_Back);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Fetches a day as a user does, and waits for the Violations page it opens. */
    private static ListView Fetch_Day(Pages p, int Days_Back) throws Exception {
        ProgressDialog Progress = Start_Fetch(p, Days_Back);
        // The progress dialog closes when the fetch ends, and only then is the list read.
        App_Host.Wait_For(() -> !Progress.isShowing());
        return Loaded_List(p);
    }

    /** Clicks the row showing the text in the latest dialog's list. */
    private static void Click_Dialog_Row(String Text) {
        App_Host.Idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The rows may sit in an AlertDialog's own list, or in a custom dialog's List_View or
        // Filter_Violation_Options list, tried in that order.
        ListView lv = d instanceof AlertDialog && ((AlertDialog) d).getListView() != null ? ((AlertDialog) d).getListView()
                : (ListView) (d.findViewById(R.id.List_View) != null ? d.findViewById(R.id.List_View) : d.findViewById(R.id.Filter_Violation_Options));
        // Only rows that are laid out are searched. The clicked position adds
        // getFirstVisiblePosition, so a scrolled list still selects the right item. If no row
        // shows the text, the helper fails.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (App_Host.Find_Text(lv.getChildAt(i), Text) != null) {
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                App_Host.Idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + Text);
    }

    /** Long-presses the first violation row and picks the delete option; waits for the toast. */
    private static void Delete(Pages p, ListView l, String Option) throws Exception {
        // Earlier toasts are cleared, so the wait below sees only the delete's toast.
        org.robolectric.shadows.ShadowToast.reset();
        // Position 2 is the first violation: item 0 is the All today row (Id 999998) and item 1 is
        // a time header.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(2, null, l), 2, 0);
        Click_Dialog_Row(Option);
        App_Host.Wait_For(() -> App_Host.Last_Toast() != null);
        // After the toast, the list is read again once its reloaded adapter is set.
        Loaded_List(p);
    }

    /** Filter -> the option -> (for lists) the row and OK; waits for the list's new first page. */
    private static ListView Filter(Pages p, String Option, String Row) throws Exception {
        ListView l = (ListView) p.findViewById(R.id.Violations_List);
        // The adapter before the filter is kept, because the filter ends by setting a new one, and
        // that change marks the new first page.
        Object Before = l.getAdapter();
        App_Host.Click_Text(p.findViewById(R.id.Filter_Violations_Cont), "Filter");
        Click_Dialog_Row(Option);
        if (Row != null) {
            // The options may first show in a dialog without a visible OK button. The wait holds
            // until the list dialog with OK is up.
            App_Host.Wait_For(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE); // not the loading list
            Click_Dialog_Row(Row);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        App_Host.Wait_For(() -> l.getAdapter() != Before);
        return l;
    }

    /** A device whose digits are Persian (۰-۹); the stored dates keep ASCII digits. */
    private static void Persian_Digits() {
        // Changes the JVM default locale, which String.format and other default-locale formatting
        // then use, as in the header check.
        Locale.setDefault(new Locale("fa", "IR"));
    }

    private static String Header(ListView l) {
        // Item 0's Vehicle_License carries the header line, such as Show these 12 violations on
        // the map.
        return ((Violation_Item) l.getAdapter().getItem(0)).Vehicle_License;
    }

    @Test
    public void List_Pages_Marks_Unread_And_Counts_Them() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        // With nothing stored yet, the page shows the No violations view.
        assertEquals(View.VISIBLE, p.findViewById(R.id.No_Violations_Cont).getVisibility());
        assertEquals("No violations", ((TextView) p.findViewById(R.id.No_Violations_Cont)).getText().toString());

        // The first fetch's rows are all marked read once their page loads, so no unread row is
        // left.
        Fetch_Day(p, 2);
        long Older = Rows("");
        assertEquals(0, Rows(" AND Read=0"));             // the loaded page marked them read
        ListView l = Fetch_Day(p, 1);
        // Newer is what the second day added. A total above 25 makes a second page exist.
        long Newer = Rows("") - Older;
        assertTrue(Older + Newer > 25);
        // page 1: the "All today" row, time headers and 25 rows, newest first, the new ones marked unread
        assertEquals(999998, ((Violation_Item) l.getAdapter().getItem(0)).Id);
        assertEquals("Time_Box", ((Violation_Item) l.getAdapter().getItem(1)).Type);
        List<Violation_Item> Page_1 = Shown_Violations(l);
        assertEquals(25, Page_1.size());
        // On page 1, exactly the newly fetched rows are unread, and each unread row shows the
        // Violation_Read mark.
        assertEquals(Newer, Page_1.stream().filter(v -> v.Read == 0).count());
        View Row = l.getAdapter().getView(2, null, l);
        assertEquals(View.VISIBLE, Row.findViewById(R.id.Violation_Read).getVisibility());
        // The action bar count equals the number of unread violations.
        assertEquals(Long.toString(Newer), ((TextView) p.findViewById(R.id.ActionBar_Count)).getText().toString());

        // scrolling near the end loads the next page
        App_Host.Wait_For(() -> { l.setSelection(l.getAdapter().getCount() - 1); return Shown_Violations(l).size() == Older + Newer; });
        assertEquals(0, Rows(" AND Read=0"));

        // a speed violation's row shows the speed driven
        int Speed = 0;
        while (!((Violation_Item) l.getAdapter().getItem(Speed)).Type.equals("speed_violation")) Speed++;
        View Speed_Row = l.getAdapter().getView(Speed, null, l);
        assertTrue(((TextView) Speed_Row.findViewById(R.id.Violation_Extra_Info)).getText().toString().matches(" - \\d+ Km/h"));

        // a row's time reads "Today" only within the last day, not on the same weekday a week back
        String Week_Back = Pages.Time_Ago(System.currentTimeMillis() - 7 * 86400000L + 60000, p, Calendar.getInstance());
        assertFalse(Week_Back, Week_Back.startsWith(p.getString(R.string.Today)));
    }

    @Test
    public void Row_And_Today_Tab_Show_Violations_On_The_Map() throws Exception {
        // Persian digits make sure the map and lists still handle stored dates written with ASCII
        // digits.
        Persian_Digits();
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        ListView l = Fetch_Day(p, 0);
        Violation_Item First = Shown_Violations(l).get(0);
        int Pos = 0;
        while (((Violation_Item) l.getAdapter().getItem(Pos)).Id != First.Id) Pos++;
        l.performItemClick(l.getAdapter().getView(Pos, null, l), Pos, 0);
        // Map_Class_V and its map may still be null until the map page opens, so the wait checks
        // both.
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null
                && Pages.Map_Class_V.Map.Get_Info_Window_Marker() != null);
        GoogleMap Map = Pages.Map_Class_V.Map;
        assertEquals(View.VISIBLE, p.findViewById(R.id.map_container).getVisibility());
        Marker M = Map.Get_Info_Window_Marker();
        // The marker title comes from the type table of Fragment_Violations. The info window shows
        // that title, the licence and the type text.
        String Title = Pages.Fragment_Violations.Violation_Types.get(First.Type).Title;
        assertEquals(Title, M.getTitle());
        List<String> Window = App_Host.Shown_Texts(Map.Get_Info_Window_View());
        assertTrue(Window.toString(), Window.contains(Title) && Window.contains(First.Vehicle_License));
        assertTrue(((TextView) Map.Get_Info_Window_View().findViewById(R.id.InfoWindow_Desc1)).getText().length() > 0); // type text
        App_Host.Wait_For(() -> Map.Get_Circles().size() + Map.Get_Polygons().size() > 0); // the vehicle's zones
        // a turn of the screen builds the top bar again, and the shown violation's tab is selected at once
        p.onConfigurationChanged(new android.content.res.Configuration(p.getResources().getConfiguration()));
        App_Host.Idle();
        // The tab is found by its tag Violation_<Id>. Full alpha is what the test takes as
        // selected.
        assertEquals(1f, p.getWindow().getDecorView().findViewWithTag("Violation_" + First.Id).getAlpha(), 0f);

        // the bottom list binds the selected row again (a redraw) and its time-ago padding stays
        ListView Bottom = p.Vehicles_Bottom_List;
        int Sel = 0;
        while (((Violation_Item) Bottom.getAdapter().getItem(Sel)).Selected == 0) Sel++;
        View Sel_Row = Bottom.getAdapter().getView(Sel, null, Bottom);
        int Padding = Sel_Row.findViewById(R.id.Violation_Time_Ago).getPaddingRight();
        Bottom.getAdapter().getView(Sel, Sel_Row, Bottom);
        assertEquals(Padding, Sel_Row.findViewById(R.id.Violation_Time_Ago).getPaddingRight());

        // "All today" draws the day's violations through the cluster renderer, and the camera keeps them all in view
        p.getWindow().getDecorView().findViewWithTag("Violation_999998").performClick();
        // All today removes the single violation's marker and draws several markers in its place.
        App_Host.Wait_For(M::Is_Removed);
        App_Host.Wait_For(() -> Map.Get_Markers().stream().filter(m -> !m.Is_Removed()).count() > 1);
        long Rendered = System.currentTimeMillis() + 1000;
        App_Host.Wait_For(() -> System.currentTimeMillis() > Rendered);          // the renderer's last markers
        LatLngBounds Shown = Map.getProjection().getVisibleRegion().latLngBounds;
        // The query reads every stored row, and Start emptied the table, so each position checked
        // comes from this test's fetch and must lie within the visible bounds.
        android.database.Cursor c = Singleton.My_Database.rawQuery("SELECT Latitude, Longitude FROM violations_data", null);
        while (c.moveToNext()) assertTrue(Shown.contains(new LatLng(c.getDouble(0), c.getDouble(1))));
        c.close();

        // Back leaves the violation map for the normal page and clears Within_Violation_Map.
        p.onBackPressed();
        App_Host.Idle();
        App_Host.Wait_For(() -> p.findViewById(R.id.Fragment_Normal).getVisibility() == View.VISIBLE);
        assertEquals(0, Pages.Within_Violation_Map);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void Tablet_Left_List_Keeps_Time_Headers_On_Recycled_Rows() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        shadowOf(p).clickMenuItem(R.id.Violations_Button);
        App_Host.Idle();
        ProgressDialog Progress = Start_Fetch(p, 1);
        App_Host.Wait_For(() -> !Progress.isShowing());
        // On a tablet in landscape, the fetch fills Vehicles_Left_List with a
        // Violation_Item_Adapter_Left.
        ListView l = p.Vehicles_Left_List;
        App_Host.Wait_For(() -> l.getAdapter() instanceof Violation_Item_Adapter_Left && l.getAdapter().getCount() > 2);
        assertEquals("Time_Box", ((Violation_Item) l.getAdapter().getItem(1)).Type);
        // a row made for a violation is bound to a time header, as the list recycles rows
        View Row = l.getAdapter().getView(2, null, l);
        // Row 2's view is bound to header row 1, as recycling does. It must get the same height as
        // a header row made fresh.
        l.getAdapter().getView(1, Row, l);
        assertEquals(l.getAdapter().getView(1, null, l).getLayoutParams().height, Row.getLayoutParams().height);
    }

    @Test
    public void Fetch_Stores_The_Day_Once_And_Opens_The_List() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        ListView l = Fetch_Day(p, 1);
        long Stored = Rows("");
        assertTrue(Stored > 0);
        // Every stored row carries the fetched day's date prefix, and the shown violations count
        // all of them.
        assertEquals(Stored, Rows(" AND Date_Added LIKE ?", Day(1) + "%"));
        assertEquals("Violations", Pages.Current_Fragment);
        assertEquals(Stored, Shown_Violations(l).size());
        Fetch_Day(p, 1);
        // A second fetch of the same day leaves the count unchanged.
        assertEquals(Stored, Rows(""));                   // fetched again: no duplicates
    }

    @Test
    public void Cancel_Stops_The_Fetch_At_Once() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        // The backend is found as a child process whose command line contains server.py. SIGSTOP
        // freezes it, so requests hang, and the finally block sends SIGCONT whatever happens.
        long Server = ProcessHandle.current().children().filter(h -> h.info().commandLine().orElse("").contains("server.py"))
                .findFirst().get().pid();
        Runtime.getRuntime().exec(new String[]{"kill", "-STOP", Long.toString(Server)}).waitFor(); // the backend stops answering
        try {
            PowerManager.WakeLock Before = ShadowPowerManager.getLatestWakeLock();
            ProgressDialog Progress = Start_Fetch(p, 1);
            // The fetch's wake lock is a new latest lock that is held. Its release later shows
            // that the fetch stopped.
            App_Host.Wait_For(() -> ShadowPowerManager.getLatestWakeLock() != Before && ShadowPowerManager.getLatestWakeLock().isHeld());
            PowerManager.WakeLock Fetching = ShadowPowerManager.getLatestWakeLock();
            Thread.sleep(300);                            // its first request is waiting for the backend
            long Clicked = System.currentTimeMillis();
            // Cancel must open the Violations page and release the lock within 3 s of the click,
            // polled every 50 ms.
            Progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            App_Host.Idle();                                       // the Violations page opens
            assertTrue("the fetch waited for the backend", System.currentTimeMillis() - Clicked < 3000);
            while (Fetching.isHeld() && System.currentTimeMillis() - Clicked < 3000) Thread.sleep(50);
            assertFalse(Fetching.isHeld());
            assertFalse(Progress.isShowing());
        } finally {
            Runtime.getRuntime().exec(new String[]{"kill", "-CONT", Long.toString(Server)}).waitFor();
        }
        Loaded_List(p);
        assertEquals("Violations", Pages.Current_Fragment);
        // The cancelled fetch stored nothing.
        assertEquals(0, Rows(""));
    }

    @Test
    public void Filter_By_Vehicles_Drivers_Types_And_Date_Then_Remove() throws Exception {
        Persian_Digits();
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        Fetch_Day(p, 2);
        ListView l = Fetch_Day(p, 1);
        long All = Rows("");
        // Each entry holds the filter option, the row to tick (null for By date) and the SQL
        // clause the shown rows must match.
        String[][] Filters = {{"By vehicles", "67890-B-1", " AND Vehicle_Id=102"}, {"By drivers", "Sara Idrissi", " AND Driver_Id=2"},
                {"By types", "Battery Low", " AND Type='battery'"}, {"By date", null, " AND Date_Added LIKE '" + Day(1) + "%'"}};
        for (String[] F : Filters) {
            // By date opens the date picker instead of a list, so yesterday is picked there. The
            // adapter change marks the filtered page.
            if (F[1] == null) {
                App_Host.Click_Text(p.findViewById(R.id.Filter_Violations_Cont), "Filter");
                Click_Dialog_Row(F[0]);
                Object Before = l.getAdapter();
                Pick_Day(1);
                App_Host.Wait_For(() -> l.getAdapter() != Before);
            } else {
                Filter(p, F[0], F[1]);
            }
            long Matching = Rows(F[2]);
            // Each filter must narrow the list to some but not all rows. The header counts them
            // with String.format, so its digits follow the default locale.
            assertTrue(F[0], Matching > 0 && Matching < All);
            assertEquals(F[0], Matching, Shown_Violations(l).size());
            assertEquals(String.format("Show these %d violations on the map", Matching), Header(l)); // in the device's digits
            // After Remove filter, the first page again holds min(25, All) rows behind the All
            // today row.
            Filter(p, "Remove filter", null);
            assertEquals(Math.min(25, All), Shown_Violations(l).size());
            assertEquals(999998, ((Violation_Item) l.getAdapter().getItem(0)).Id);
        }
    }

    @Test
    public void Delete_Older_Than_7_Days_Or_All() throws Exception {
        Persian_Digits();
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        Open_Violations(p);
        Fetch_Day(p, 8);
        ListView l = Fetch_Day(p, 1);
        // Day 8 back is older than 7 days and day 1 is not. The first delete therefore removes
        // exactly Old rows, and its toast gives that count.
        long Old = Rows(" AND Date_Added LIKE ?", Day(8) + "%"), All = Rows("");
        assertTrue(Old > 0 && Old < All);
        Delete(p, l, "Older than 7 days");
        assertEquals(Old + " violations deleted", App_Host.Last_Toast());
        assertEquals(All - Old, Rows(""));
        App_Host.Wait_For(() -> Shown_Violations(l).size() == All - Old);      // the list reloaded
        // A second delete finds nothing old. All violations then removes the rest, and the empty
        // view shows.
        Delete(p, l, "Older than 7 days");
        assertEquals("No violations were deleted", App_Host.Last_Toast());
        Delete(p, l, "All violations");
        assertEquals((All - Old) + " violations deleted", App_Host.Last_Toast());
        assertEquals(0, Rows(""));
        App_Host.Wait_For(() -> p.findViewById(R.id.No_Violations_Cont).getVisibility() == View.VISIBLE);
    }

    @Test
    public void Auto_Delete_Setting_Sets_The_Alarm_That_Removes_Old_Violations() throws Exception {
        Persian_Digits();
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        // Violations 15 and 13 days old: after the service runs, only the 13-day one is left, with
        // none before 14 days back.
        Put_Violation(15);                                // as a push message brings them
        Put_Violation(13);
        shadowOf(p).clickMenuItem(R.id.Settings_Button);
        App_Host.Idle();
        // Turning the setting on schedules a repeating RTC_WAKEUP alarm with the interval checked
        // here.
        Click_Setting(p, "Delete old violations automatically");
        AlarmManager Alarms = (AlarmManager) p.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm Alarm = shadowOf(Alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, Alarm.getType());
        assertEquals(608400000L, Alarm.getIntervalMs());

        // Sending the alarm's PendingIntent only records a started service under Robolectric. The
        // test builds Auto_Delete_Violations itself and calls onHandleIntent.
        Alarm.operation.send();                      // the alarm goes off
        App_Host.Idle();
        Intent Started = shadowOf(p.getApplication()).getNextStartedService();
        assertEquals(Auto_Delete_Violations.class.getName(), Started.getComponent().getClassName());
        Robolectric.buildService(Auto_Delete_Violations.class, Started).create().get().onHandleIntent(Started);
        assertEquals(1, Rows(""));
        assertEquals(0, Rows(" AND Date_Added < ?", Day(14)));

        // Turning the setting off again cancels the alarm, so none stays scheduled.
        Click_Setting(p, "Delete old violations automatically");
        assertNull(shadowOf(Alarms).getNextScheduledAlarm());
    }

    private static String Day(int Days_Back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -Days_Back);
        // Locale.US keeps ASCII digits even when the default is fa-IR, matching the stored
        // Date_Added text.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    /** Stores one violation dated so many days back through Put_Violations_In_DB, as the app calls it. */
    private static void Put_Violation(int Days_Back) throws Exception {
        Put_Violations_In_DB Put = new Put_Violations_In_DB();
        // Init must succeed before Put. Track_Id is 7 followed by the days back (715, 713), which
        // keeps the two stored violations apart.
        assertTrue(Put.Init(Singleton.My_Database));
        JSONObject m = new JSONObject().put("Track_Id", "7" + Days_Back).put("Username", "fleetdemo").put("Vehicle_Id", "101")
                .put("Driver_Id", "1").put("License_Plate", "12345-A-6").put("Latitude", "33.58").put("Longitude", "-7.61")
                .put("Date_Added", Day(Days_Back) + " 10:00:00")
                .put("Violations", new JSONArray().put(new JSONObject().put("Type", "battery").put("Extra_Info", "")));
        // One Violations entry is given, so Put must return one stored item. Close then ends the
        // helper's use of the database.
        assertEquals(1, Put.Put(m, Singleton.My_Database).size());
        Put.Close(Singleton.My_Database);
    }

    /** Clicks the Settings row with the title, as a tap on it does. */
    private static void Click_Setting(Pages p, String Title) {
        // Settings rows are Preferences in android.R.id.list. The click passes the adapter's item
        // id, as a tap would, and fails if no title matches.
        ListView lv = (ListView) p.findViewById(android.R.id.list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object Row = lv.getAdapter().getItem(i);
            if (Row instanceof android.preference.Preference && Title.equals(String.valueOf(((android.preference.Preference) Row).getTitle()))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                App_Host.Idle();
                return;
            }
        }
        throw new AssertionError("no setting " + Title);
    }
}
