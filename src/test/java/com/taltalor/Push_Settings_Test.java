/*
 * Runs the app under Robolectric against a backend that is started for each test and stopped after
 * it. Each test logs in with the violations table and the notification settings cleared. The push
 * tests deliver a message through the receive broadcast and then the intent service, and check the
 * rows stored in violations_data and the notice posted under id 1. The settings tests open the
 * settings fragment from the action-bar menu and tap preference rows and dialog rows as a user
 * would. They then read back shared preferences, preference titles, alarms, the vibrator and
 * started activities. Start must run before Log_In so that Singleton writes to this application's
 * preferences.
 */
package com.taltalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Push notices (registration, receiving, opening) and the settings screen, from a log-in. */
@RunWith(RobolectricTestRunner.class)
public class Push_Settings_Test {

    private Application App;
    /**
     * The shadow of this manager records posted notifications: the violation notice goes under id
     * 1 and the light preview under id 9.
     */
    private NotificationManager NM;

    @Before
    public void Start() throws Exception {
        // Started first so that the log-in and registration calls in each test have a server to
        // reach.
        App_Host.Start_Backend();
        App = RuntimeEnvironment.getApplication();
        NM = (NotificationManager) App.getSystemService(Context.NOTIFICATION_SERVICE);
        // One process has one application: the Singleton's preferences are this test's
        Singleton.Shared_Pref = PreferenceManager.getDefaultSharedPreferences(App);
        // Keeping the editor beside the preferences means test writes and app writes land in the
        // same file; Log_In and the settings tests commit through it.
        Singleton.Shared_Pref_Editor = Singleton.Shared_Pref.edit();
    }

    @After
    public void Stop() throws Exception {
        App_Host.Stop_Backend();
    }

    /** Logs in, then starts from no stored violations and the settings as installed. */
    private Pages Log_In() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        // A null where clause deletes every row, so Stored counts only the rows that the test's
        // own pushes add.
        Singleton.My_Database.delete("violations_data", null, null);
        // Removing the keys rather than writing values makes each read fall back to its default,
        // which the settings test expects to show as checked, All and White.
        Singleton.Shared_Pref_Editor.remove("Settings_Notifications").remove("Settings_Violation_Types")
                .remove("Settings_Violations_Sound").remove("Settings_Violations_Vibrate")
                .remove("Settings_Violations_Light").remove("Settings_Violations_Popup")
                .remove("Settings_Map_Style").commit();
        return p;
    }

    /** A track message in the shape Put_Violations_In_DB reads, dated now (UTC). */
    private static JSONObject Message(String User, String Track, String Plate, String... Types) throws Exception {
        // A US locale and UTC keep the date in ASCII digits in the server's form, even after a
        // test has set a Persian default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray v = new JSONArray();
        // Each type becomes one violation with an empty Extra_Info list, so several types give one
        // message that carries several violations.
        for (String t : Types) v.put(new JSONObject().put("Type", t).put("Extra_Info", "[]"));
        // The plate given here is what the notification text shows before the violation's display
        // name.
        return new JSONObject().put("Username", User).put("Track_Id", Track).put("Latitude", "45.5")
                .put("Longitude", "-73.6").put("Date_Added", f.format(new Date())).put("Vehicle_Id", "101")
                .put("Driver_Id", "1").put("License_Plate", Plate).put("Driver_Name", "Ann").put("Violations", v);
    }

    /** Hands the message over as the push service does, and runs the service the receiver started. */
    private void Push(JSONObject Msg) {
        // Matches the push service's receive broadcast for this package, with the message carried
        // as JSON text in the Violations extra.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.taltalor")
                .putExtra("Violations", Msg.toString());
        App.sendBroadcast(i);
        // Runs the pending broadcast, so the receiver has started its service before the next line
        // looks for it.
        App_Host.Idle();
        Intent Started = shadowOf(App).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), Started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service and calls
        // onHandleIntent itself; storing and notifying are finished when Push returns.
        Robolectric.buildService(GcmIntentService.class, Started).create().get().onHandleIntent(Started);
    }

    private static long Stored(String Track) {
        // Counts the stored rows for one track id; a repeated message must leave this at 1.
        return DatabaseUtils.queryNumEntries(Singleton.My_Database, "violations_data", "Track_Id=?", new String[]{Track});
    }

    private static String Title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String Text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static boolean Dialog_Titled(String Title) {
        // Only dialogs still showing count, so a dialog that was shown and then dismissed does not
        // satisfy the check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof android.app.AlertDialog
                    && Title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) return true;
        }
        return false;
    }

    @Test
    public void Registration_Saves_The_Id_And_The_Next_Start_Reuses_It() throws Exception {
        Pages p = Log_In();
        // Polls until registration has finished in the background and saved its id.
        App_Host.Wait_For(() -> !Singleton.Saved_Registration_Id.isEmpty());
        String Id = Singleton.Saved_Registration_Id;
        assertEquals(Id, Singleton.Shared_Pref.getString("com.taltalor_Reg_Id", ""));
        // The id is saved together with the app version it was made for.
        assertEquals(Pages.App_Version(p), Singleton.Shared_Pref.getInt("com.taltalor_Reg_Id_App_Version", -1));
        String Title = p.getString(R.string.Error_Reg_Title);
        assertFalse(Dialog_Titled(Title));

        // Next start, server away: the saved id is reused, nothing is sent, no error
        App_Host.Stop_Backend();
        // A fresh Pages with the same intent runs start-up again; with the backend stopped, only a
        // path that skips the server can avoid the error dialog.
        Robolectric.buildActivity(Pages.class, p.getIntent()).setup();
        long End = System.currentTimeMillis() + 2000;
        // Waits a fixed two seconds, giving an error dialog time to appear if start-up had tried
        // the server.
        App_Host.Wait_For(() -> System.currentTimeMillis() > End);
        assertFalse(Dialog_Titled(Title));
        assertEquals(Id, Singleton.Saved_Registration_Id);

        // Without a saved id the save must reach the server; it can't, so the error shows
        Singleton.Saved_Registration_Id = "";
        Robolectric.buildActivity(Pages.class, p.getIntent()).setup();
        App_Host.Wait_For(() -> Dialog_Titled(Title));
    }

    @Test
    public void Push_Stores_Once_And_Notifies_The_Logged_In_User() throws Exception {
        Locale.setDefault(new Locale("fa", "IR"));     // a device whose digits are Persian; the server's dates are ASCII
        Log_In();
        Push(Message("fleetdemo", "T1", "12345-A-6", "harsh_brake"));
        assertEquals(1, Stored("T1"));
        // getNotification returns null when nothing is posted under the id.
        Notification n = shadowOf(NM).getNotification(1);
        // A single stored unread violation gives the singular title. The text is the plate, a
        // colon and the type's display name, so harsh_brake reads as Sudden Low Speed.
        assertEquals("1 unread violation", Title(n));
        assertEquals("12345-A-6: Sudden Low Speed", Text(n));
        // With the settings at their defaults, the notice uses the service's vibrate pattern, a
        // white light and the raw sound named after the type.
        assertArrayEquals(GcmIntentService.Vibrate_Pattern, n.vibrate);
        assertEquals(Color.parseColor("#FFFFFF"), n.ledARGB);
        assertEquals(Uri.parse("android.resource://com.taltalor/" + R.raw.harsh_brake), n.sound);

        // The same message again stores nothing and does not notify
        NM.cancelAll();
        Push(Message("fleetdemo", "T1", "12345-A-6", "harsh_brake"));
        assertEquals(1, Stored("T1"));
        assertNull(shadowOf(NM).getNotification(1));

        // A second vehicle: the count and both plates
        Push(Message("fleetdemo", "T2", "67890-B-1", "sos"));
        n = shadowOf(NM).getNotification(1);
        assertEquals("2 unread violations", Title(n));
        // Two stored tracks give the plural title; both orders of the plates pass, since the test
        // does not fix their order.
        assertTrue(Text(n), Text(n).equals("67890-B-1, 12345-A-6") || Text(n).equals("12345-A-6, 67890-B-1"));
    }

    @Test
    public void Push_For_Another_User_Or_With_Notifications_Off_Stores_Without_Notifying() throws Exception {
        Log_In();
        // A message for another user name is still stored, but the logged-in user is not notified.
        Push(Message("secure.ops", "T3", "FARM-201", "sos"));
        assertEquals(1, Stored("T3"));
        assertNull(shadowOf(NM).getNotification(1));

        // Written with the same key the settings screen uses, so the service reads it as a user's
        // choice.
        Singleton.Shared_Pref_Editor.putBoolean("Settings_Notifications", false).commit();
        Push(Message("fleetdemo", "T4", "12345-A-6", "sos"));
        assertEquals(1, Stored("T4"));
        assertNull(shadowOf(NM).getNotification(1));

        // A type without a sound of its own takes the default sound
        Singleton.Shared_Pref_Editor.putBoolean("Settings_Notifications", true).commit();
        Push(Message("fleetdemo", "T5", "12345-A-6", "door_open"));
        assertEquals(Uri.parse("android.resource://com.taltalor/" + R.raw.notification_default), shadowOf(NM).getNotification(1).sound);
    }

    @Test
    public void Tapping_The_Notification_Opens_Violations_And_Clears_It() throws Exception {
        Pages p = Log_In();
        Push(Message("fleetdemo", "T6", "12345-A-6", "sos"));
        // Unwraps the notice's pending intent to the intent it would send, so the test can deliver
        // it as a tap would.
        Intent Tap = shadowOf(shadowOf(NM).getNotification(1).contentIntent).getSavedIntent();

        // Pages running: it switches to Violations
        assertEquals("Vehicles", Pages.Current_Fragment);
        // A running activity receives the tap through onNewIntent rather than through a new start.
        p.onNewIntent(Tap);
        App_Host.Wait_For(() -> p.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Pages.Fragment_Violations);
        assertEquals("Violations", Pages.Current_Fragment);
        // Opening Violations cancels the notice, so the manager ends up empty.
        App_Host.Wait_For(() -> shadowOf(NM).size() == 0);

        // Pages not running: it opens on Violations
        Push(Message("fleetdemo", "T7", "12345-A-6", "sos"));
        assertNotNull(shadowOf(NM).getNotification(1));
        // A new Pages built with the tap's intent stands for opening the app from the notice.
        Pages p2 = Robolectric.buildActivity(Pages.class, Tap).setup().get();
        App_Host.Wait_For(() -> p2.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Pages.Fragment_Violations);
        App_Host.Wait_For(() -> shadowOf(NM).size() == 0);
    }

    private static Pages.Fragment_Settings Open_Settings(Pages p) throws Exception {
        // Selects the menu item as a tap would, then waits until the container holds the settings
        // fragment, so the cast below cannot meet another fragment.
        p.onOptionsItemSelected(Pages.Action_Bar_Menu.findItem(R.id.Settings_Button));
        App_Host.Idle();
        App_Host.Wait_For(() -> p.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Pages.Fragment_Settings);
        return (Pages.Fragment_Settings) p.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row of the preference as the settings list shows it. */
    private static View Row(Pages.Fragment_Settings f, String Key) {
        ListView lv = f.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // The row is built from the adapter rather than read from the list's children, so a
            // preference scrolled out of view is still found; an unknown key fails the test.
            if (o instanceof Preference && Key.equals(((Preference) o).getKey())) return lv.getAdapter().getView(i, null, lv);
        }
        throw new AssertionError("no preference " + Key);
    }

    /** Taps the preference's row in the settings list. */
    private static void Tap(Pages.Fragment_Settings f, String Key) {
        ListView lv = f.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof Preference && Key.equals(((Preference) o).getKey())) {
                // Clicking with a freshly built view runs the preference's click handling; Idle
                // then runs posted work, such as showing its dialog.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                App_Host.Idle();
                return;
            }
        }
        throw new AssertionError("no preference " + Key);
    }

    private static AlertDialog Dialog() {
        // The latest alert dialog that Robolectric recorded, which is the one opened by the last
        // tap.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row of the shown list dialog. */
    private static void Tap_Row(AlertDialog d, int Pos) {
        ListView lv = d.getListView();
        lv.performItemClick(lv.getAdapter().getView(Pos, null, lv), Pos, lv.getAdapter().getItemId(Pos));
        App_Host.Idle();
    }

    @Test
    public void Settings_Screen_Shows_Each_Preference_And_Keeps_Its_Value() throws Exception {
        Pages p = Log_In();
        Pages.Fragment_Settings f = Open_Settings(p);
        assertEquals("Settings", Pages.Current_Fragment);
        // Shown_Texts lists the row's visible texts in order, so title and summary are checked
        // together.
        assertEquals("[Violation notifications]", App_Host.Shown_Texts(Row(f, "Settings_Notifications")).toString());
        assertTrue(((CheckBox) Row(f, "Settings_Notifications").findViewById(android.R.id.checkbox)).isChecked());
        assertEquals("[Notification types: All]", App_Host.Shown_Texts(Row(f, "Settings_Violation_Types")).toString());
        assertEquals("[Notification light: White]", App_Host.Shown_Texts(Row(f, "Settings_Violations_Light")).toString());
        assertEquals("[Map style, Google]", App_Host.Shown_Texts(Row(f, "Settings_Map_Style")).toString());
        for (String Key : new String[]{"Settings_Violations_Sound", "Settings_Violations_Vibrate", "Settings_Violations_Popup", "Settings_Auto_Delete", "Settings_Help"})
            assertFalse(App_Host.Shown_Texts(Row(f, Key)).isEmpty());

        // Notifications off: kept when the screen opens again, and a push then only stores
        Tap(f, "Settings_Notifications");
        // Going to Vehicles and back rebuilds the settings fragment, so the unchecked box below
        // must come from the stored preference.
        p.onOptionsItemSelected(Pages.Action_Bar_Menu.findItem(R.id.Vehicles_Button));
        f = Open_Settings(p);
        assertFalse(((CheckBox) Row(f, "Settings_Notifications").findViewById(android.R.id.checkbox)).isChecked());
        Push(Message("fleetdemo", "T8", "12345-A-6", "sos"));
        assertEquals(1, Stored("T8"));
        assertNull(shadowOf(NM).getNotification(1));

        // Auto-delete on sets the weekly alarm, off cancels it
        ShadowAlarmManager Alarms = shadowOf((AlarmManager) App.getSystemService(Context.ALARM_SERVICE));
        Tap(f, "Settings_Auto_Delete");
        assertEquals(608400000, Alarms.getNextScheduledAlarm().getIntervalMs());
        Tap(f, "Settings_Auto_Delete");
        // Tapping again turns the setting off and cancels the alarm, leaving none scheduled.
        assertNull(Alarms.getNextScheduledAlarm());
    }

    @Test
    public void Notification_Settings_Shape_The_Notification() throws Exception {
        Pages p = Log_In();
        Pages.Fragment_Settings f = Open_Settings(p);

        // Types: select all, untick "Sudden Low Speed", OK
        Tap(f, "Settings_Violation_Types");
        // The list has 13 rows, with row 0 selecting all, leaving 12 types. Selecting all and then
        // unticking row 12 leaves 11 types, hence the title checked below.
        App_Host.Wait_For(() -> Dialog().isShowing() && Dialog().getListView().getAdapter().getCount() == 13);
        AlertDialog d = Dialog();
        Tap_Row(d, 0);
        Tap_Row(d, 12);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App_Host.Idle();
        assertEquals("Notification types: 11", f.findPreference("Settings_Violation_Types").getTitle().toString());
        // Row 12 is the harsh_brake type, so the stored set lacks it.
        assertFalse(Singleton.Shared_Pref.getStringSet("Settings_Violation_Types", null).contains("harsh_brake"));

        // Sound off; vibrate off, on (a preview), off
        Tap(f, "Settings_Violations_Sound");
        Tap(f, "Settings_Violations_Vibrate");
        Tap(f, "Settings_Violations_Vibrate");
        // Turning vibrate back on vibrates once with the notification pattern as a preview.
        assertArrayEquals(GcmIntentService.Vibrate_Pattern, shadowOf((Vibrator) p.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        Tap(f, "Settings_Violations_Vibrate");

        // Light: a pick shows a test notification in that colour, OK keeps it
        Tap(f, "Settings_Violations_Light");
        d = Dialog();
        Tap_Row(d, 2);
        // Picking a row posts a test notification in that colour under id 9 at once, before OK is
        // pressed.
        assertEquals(Color.parseColor("#00FF00"), shadowOf(NM).getNotification(9).ledARGB);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App_Host.Idle();
        // Pressing OK removes the preview notification.
        assertNull(shadowOf(NM).getNotification(9));
        assertEquals("Notification light: Green", f.findPreference("Settings_Violations_Light").getTitle().toString());

        // An unticked type does not notify; a ticked one does, silent, still, green
        Push(Message("fleetdemo", "T9", "12345-A-6", "harsh_brake"));
        // harsh_brake was unticked above, so its message is stored but posts nothing.
        assertNull(shadowOf(NM).getNotification(1));
        Push(Message("fleetdemo", "T10", "12345-A-6", "sos"));
        Notification n = shadowOf(NM).getNotification(1);
        // Sound and vibrate are both off, so both fields are null, while the light keeps the green
        // chosen above.
        assertNull(n.vibrate);
        assertNull(n.sound);
        assertEquals(Color.parseColor("#00FF00"), n.ledARGB);
    }

    @Test
    public void Popup_Setting_Shows_The_Chosen_Entry() throws Exception {
        Pages p = Log_In();
        Pages.Fragment_Settings f = Open_Settings(p);
        Tap(f, "Settings_Violations_Popup");
        Tap_Row(Dialog(), 3);
        // Row 3 stores the string "3", and the summary shows the entry text for that value.
        assertEquals("3", Singleton.Shared_Pref.getString("Settings_Violations_Popup", ""));
        assertEquals("Always", f.findPreference("Settings_Violations_Popup").getSummary().toString());
        p.onOptionsItemSelected(Pages.Action_Bar_Menu.findItem(R.id.Vehicles_Button));
        f = Open_Settings(p);
        assertTrue(App_Host.Shown_Texts(Row(f, "Settings_Violations_Popup")).contains("Always"));
    }

    @Test
    public void Map_Style_OSM_Draws_The_Map_From_OSM_Tiles() throws Exception {
        Pages p = Log_In();
        Pages.Fragment_Settings f = Open_Settings(p);
        Tap(f, "Settings_Map_Style");
        Tap_Row(Dialog(), 1);
        // Row 1 stores "OSM", and the row's summary shows that style's name.
        assertEquals("OSM", Singleton.Shared_Pref.getString("Settings_Map_Style", ""));
        assertEquals("[Map style, OpenStreetMap]", App_Host.Shown_Texts(Row(f, "Settings_Map_Style")).toString());

        p.onOptionsItemSelected(Pages.Action_Bar_Menu.findItem(R.id.Vehicles_Button));
        // Map type none turns off the base map, so only the tile overlay with its provider draws
        // the map.
        App_Host.Wait_For(() -> Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Pages.Map_Class_V.Map.getMapType() == GoogleMap.MAP_TYPE_NONE);
        assertTrue(Pages.Map_Class_V.Map.Get_Tile_Overlays().get(0).Get_Tile_Provider() != null);
    }

    @Test
    public void Help_Offers_Email_Or_Call() throws Exception {
        Pages p = Log_In();
        Pages.Fragment_Settings f = Open_Settings(p);
        Tap(f, "Settings_Help");
        Tap_Row(Dialog(), 0);
        // The send intent arrives wrapped in a chooser, so the mail intent is read from its
        // EXTRA_INTENT.
        Intent Mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, Mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, Mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Tap(f, "Settings_Help");
        Tap_Row(Dialog(), 1);
        // Row 1 of the help dialog starts a dial intent directly, with no chooser around it.
        Intent Call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, Call.getAction());
        assertEquals("tel:+1-555-0100", Call.getDataString());
    }
}
