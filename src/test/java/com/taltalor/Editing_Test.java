/*
 * Robolectric tests that log in, edit vehicles and drivers through the dialogs Pages opens, and
 * then check the app's in-memory lists, its SQLite table and what the backend process returns over
 * HTTP. Start gives each test a seeded backend and no open database, and Stop closes Pages and the
 * backend afterwards, so every test begins from the same data. The helpers find rows, dialogs and
 * grids by walking view trees. Server and Get read the backend directly, using the token and
 * device id the log-in saved.
 */
package com.taltalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Vehicle and driver editing (jobs J15-J18), from a log-in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Editing_Test {

    // A 1x1 PNG, handed to the image chooser as the picture the system returns
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void Start() throws Exception {
        // Each test has a fresh app data dir and a fresh backend: drop the database an earlier test left open
        if (Singleton.My_Database != null) Singleton.My_Database.close();
        Singleton.My_Database = null;
        // Start_Backend stops any server still running first, so a backend left behind by a failed
        // test is replaced.
        App_Host.Start_Backend();
    }

    @After
    public void Stop() throws Exception {
        App_Host.Close_Pages(); // so Pages' statics are reset for the next test
        App_Host.Stop_Backend();
    }

    /**
     * Opens vehicle 101 from its map marker, changes its name, icon, driver and photo, saves, and
     * then checks the details panel, the Vehicle_Item and the backend record.
     */
    @Test
    public void Edit_Vehicle_Saves_Name_Icon_Driver_And_Photo() throws Exception {
        Pages p = Log_In();
        View Panel = p.findViewById(R.id.Vehicle_Details_Cont);
        // Map_Markers is keyed by vehicle id, so this taps the marker of vehicle 101 as a user
        // would.
        Pages.Map_Class_V.Map.Click_Marker(Pages.Map_Class_V.Map_Markers.get(101));
        App_Host.Wait_For(() -> Panel.getVisibility() == View.VISIBLE);
        p.findViewById(R.id.Vehicle_Details_Edit).performClick();
        // The root view of a field is the dialog's decor view, so later lookups search the whole
        // edit dialog.
        View Edit = Pages.dialog.findViewById(R.id.Vehicle_FName).getRootView();

        ((EditText) Edit.findViewById(R.id.Vehicle_FName)).setText("Reefer 9");
        Edit.findViewById(R.id.Vehicle_Icon_Cont).performClick();
        // The icon chooser may be filled only after the main looper runs, so the test waits until
        // a GridView shows up in the latest dialog.
        App_Host.Wait_For(() -> Grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        GridView g = Grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        g.performItemClick(g.getAdapter().getView(3, null, g), 3, 3); // the grid's arrow_green
        assertEquals("arrow_green", ((TextView) Edit.findViewById(R.id.Vehicle_Icon_String)).getText().toString());
        assertEquals(R.drawable.arrow_green,
                shadowOf(((ImageView) Edit.findViewById(R.id.Vehicle_Icon)).getDrawable()).getCreatedFromResId());

        // The tappable row is the parent of the text view, so the click goes to the parent.
        Row_Of(Edit, R.id.Vehicle_Driver).performClick();
        AlertDialog Drivers = Wait_List_Dialog(5); // search bar, None, drivers 3, 2, 1
        // Position 0 is the search bar and 1 is None, so position 2 is the first driver listed,
        // driver 3, which is the Driver_Id asserted after saving.
        Click_Item(Drivers, 2);
        assertEquals("Youssef Amrani", ((TextView) Edit.findViewById(R.id.Vehicle_Driver)).getText().toString());
        // Pick_Photo returns only once Vehicle_Photo_Changed reads "1", so the photo is part of
        // the save.
        Pick_Photo(p, Edit, R.id.Vehicle_Photo_Changed);

        Edit.findViewById(R.id.Save_Button).performClick();
        TextView Driver_Name = (TextView) p.findViewById(R.id.Vehicle_Details_Driver_Name);
        // The save finishes in the background, so the test waits until both the marker icon and
        // the panel's driver name have changed before it asserts.
        App_Host.Wait_For(() -> Icon_Name(p, 101).startsWith("arrow_green")
                && Driver_Name.getText().toString().equals("Youssef Amrani"));
        assertEquals("(Reefer 9)", ((TextView) p.findViewById(R.id.Vehicle_Details_FName)).getText().toString());
        assertEquals(3, Vehicle(101).Driver_Id);
        assertEquals("arrow_green", Vehicle(101).String_Icon);

        // Reads the backend's own record, so the check covers what was sent, not only what the app
        // shows.
        JSONObject v = Find(Server().getJSONArray("Vehicles"), 101);
        assertEquals("Reefer 9", v.getString("Friendly_Name"));
        assertEquals("arrow_green", v.getString("Icon"));
        assertEquals(3, v.getInt("Driver_Id"));
        // The photo name comes from the backend record, and the file it serves must equal the PNG
        // bytes handed in.
        assertArrayEquals(PNG, Get("/User_Images/" + v.getString("Photo") + ".png"));
    }

    /**
     * Checks one driver row field by field, plus the vehicle text of a second driver.
     */
    @Test
    public void Drivers_List_Shows_Each_Driver_With_Age_And_Vehicle() throws Exception {
        Pages p = Open_Drivers();
        assertEquals(3, ((ListView) p.findViewById(R.id.Drivers_List)).getCount());
        View Row = Driver_Row(p, "Karim Benali");
        assertEquals("1984-03-12", Text(Row, R.id.Driver_DOB));
        // The expected age comes from Pages.DOB_Age itself, so the test does not depend on today's
        // date; the next line checks only the unit.
        assertEquals(Pages.DOB_Age("1984-03-12", p), Text(Row, R.id.Driver_Age));
        assertTrue(Text(Row, R.id.Driver_Age).endsWith("years old"));
        // A linked vehicle is shown as a dash followed by its plate.
        assertEquals("- 12345-A-6", Text(Row, R.id.Driver_Vehicle));
        assertEquals("driver_1", Text(Row, R.id.Driver_Photo_URL));
        ImageView Photo = Row.findViewById(R.id.Driver_Photo);
        assertEquals(1f, Photo.getAlpha(), 0f);
        // Both the view alpha and the image alpha are checked, so the photo counts as drawn only
        // when neither hides it.
        assertEquals(255, Photo.getImageAlpha());                  // the photo is drawn, not see-through
        assertEquals("- COURIER-4", Text(Driver_Row(p, "Youssef Amrani"), R.id.Driver_Vehicle));
    }

    /**
     * Adds a driver with a vehicle and a photo, and checks the new row, the vehicle's link and the
     * backend record.
     */
    @Test
    public void Add_Driver_With_Photo_And_Vehicle() throws Exception {
        Pages p = Open_Drivers();
        App_Host.Click_Text(p.findViewById(R.id.Drivers_List).getRootView(), "Add driver");
        View Edit = Pages.dialog.findViewById(R.id.Driver_Name).getRootView();
        ((EditText) Edit.findViewById(R.id.Driver_Name)).setText("Leila Haddad");
        Row_Of(Edit, R.id.Driver_Vehicle).performClick();
        // The list here has a positive button, so ticking an item does not close it; the list
        // starts with the search bar, so position 2 is vehicle 103.
        AlertDialog Vehicles = Wait_List_Dialog(5); // search bar, vehicles 104, 103, 102, 101
        Click_Item(Vehicles, 2);
        Vehicles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("103", Text(Edit, R.id.Driver_Vehicle_Id));
        Pick_Photo(p, Edit, R.id.Driver_Photo_Changed);

        Edit.findViewById(R.id.Save_Button).performClick();
        App_Host.Wait_For(() -> Driver_Row(p, "Leila Haddad") != null);
        View Row = Driver_Row(p, "Leila Haddad");
        // No birth date is typed, so this is the date a new driver is saved with.
        assertEquals("1980-01-01", Text(Row, R.id.Driver_DOB));
        assertEquals("- 24680-C-9", Text(Row, R.id.Driver_Vehicle));
        // The id the new driver was given is read from the row's Driver_Id text and then used to
        // find the backend record.
        int New_Id = Integer.parseInt(Text(Row, R.id.Driver_Id));
        assertEquals(New_Id, Vehicle(103).Driver_Id);

        JSONObject d = Find(Server().getJSONObject("All_User_Options").getJSONArray("Drivers"), New_Id);
        assertEquals("Leila Haddad", d.getString("Name"));
        assertEquals(d.getString("Photo"), Text(Row, R.id.Driver_Photo_URL));
        assertArrayEquals(PNG, Get("/User_Images/" + d.getString("Photo") + ".png"));
        assertEquals(New_Id, Find(Server().getJSONArray("Vehicles"), 103).getInt("Driver_Id"));
    }

    /**
     * A save with an empty birth date must be refused with a toast; the test then picks a date and
     * a new vehicle and saves again.
     */
    @Test
    public void Edit_Driver_Refuses_An_Empty_Birth_Date_Then_Saves() throws Exception {
        Pages p = Open_Drivers();
        Driver_Row(p, "Youssef Amrani").performClick();
        View Edit = Pages.dialog.findViewById(R.id.Driver_Name).getRootView();
        ((EditText) Edit.findViewById(R.id.Driver_Name)).setText("Youssef Alaoui");
        TextView DOB = Edit.findViewById(R.id.Driver_DOB);
        DOB.setText("");
        Edit.findViewById(R.id.Save_Button).performClick();
        assertEquals("The birth date cannot be empty", App_Host.Last_Toast());

        DOB.performClick();
        DatePickerDialog Picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the field must read 1990-05-20.
        Picker.getDatePicker().updateDate(1990, 4, 20);
        Picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK button posted to the main looper, so the field has been updated before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", DOB.getText().toString());
        Row_Of(Edit, R.id.Driver_Vehicle).performClick();
        AlertDialog Vehicles = Wait_List_Dialog(5);
        // Position 3 is vehicle 102, and this driver starts out linked to 104.
        Click_Item(Vehicles, 3); // 102 instead of 104
        Vehicles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Edit.findViewById(R.id.Save_Button).performClick();
        App_Host.Wait_For(() -> Vehicle(102).Driver_Id == 3 && Driver_Row(p, "Youssef Alaoui") != null);
        View Row = Driver_Row(p, "Youssef Alaoui");
        assertEquals("1990-05-20", Text(Row, R.id.Driver_DOB));
        // Vehicle 102 had been linked to another driver, whose row hides its vehicle line once the
        // link moves.
        App_Host.Wait_For(() -> Driver_Row(p, "Sara Idrissi").findViewById(R.id.Driver_Vehicle).getVisibility() == View.GONE); // 102 left her
        App_Host.Wait_For(() -> Pages.DOB_Age("1990-05-20", p).equals(Text(Row, R.id.Driver_Age)));
        // Reads the app's SQLite table directly, because vehicle 104 now has no driver and so is
        // not on any row.
        android.database.Cursor c = Singleton.My_Database.rawQuery("SELECT Driver_Id FROM vehicles WHERE Vehicle_Id=?", new String[]{"104"});
        c.moveToFirst();
        assertEquals(0, c.getInt(0)); // unlinked in the app's table
        c.close();

        JSONObject s = Server();
        JSONObject d = Find(s.getJSONObject("All_User_Options").getJSONArray("Drivers"), 3);
        assertEquals("Youssef Alaoui", d.getString("Name"));
        assertEquals("1990-05-20", d.getString("Date_of_Birth"));
        assertEquals(3, Find(s.getJSONArray("Vehicles"), 102).getInt("Driver_Id"));
        // The backend must also hold 0 for vehicle 104, not only the app's table.
        assertEquals(0, Find(s.getJSONArray("Vehicles"), 104).getInt("Driver_Id"));
    }

    @Test
    public void Delete_Drivers_Removes_The_Ticked_Ones() throws Exception {
        Pages p = Open_Drivers();
        // A long press ticks a row for deletion, and the counter shows how many are ticked.
        Driver_Row(p, "Sara Idrissi").performLongClick();
        Driver_Row(p, "Youssef Amrani").performLongClick();
        assertEquals("2", ((TextView) p.findViewById(R.id.Delete_Drivers_Total)).getText().toString());
        App_Host.Click_Text(p.findViewById(R.id.Delete_Drivers_Cont), "Delete");
        // Confirms the deletion in the alert dialog that the Delete button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView List = (ListView) p.findViewById(R.id.Drivers_List);
        App_Host.Wait_For(() -> List.getCount() == 1 && Driver_Row(p, "Karim Benali") != null);
        assertEquals("2 drivers deleted", App_Host.Last_Toast());
        assertNull(Driver_Row(p, "Sara Idrissi"));
        assertEquals(View.GONE, p.findViewById(R.id.Delete_Drivers_Cont).getVisibility());
        JSONArray Drivers = Server().getJSONObject("All_User_Options").getJSONArray("Drivers");
        // The backend keeps deleted drivers and sets their Deleted flag to 1; the driver that was
        // not ticked keeps 0.
        assertEquals(1, Find(Drivers, 2).getInt("Deleted"));
        assertEquals(1, Find(Drivers, 3).getInt("Deleted"));
        assertEquals(0, Find(Drivers, 1).getInt("Deleted"));
    }

    // Logs in and waits for the vehicles on the map
    private static Pages Log_In() throws Exception {
        Pages p = App_Host.Log_In("fleetdemo", "demo1234");
        // Waits until the marker for vehicle 104 is on the map, so the vehicles have loaded before
        // any test uses them.
        App_Host.Wait_For(() -> Pages.Map_Class_V.Map_Markers.containsKey(104));
        return p;
    }

    // Logs in and opens the drivers page from the menu, once its rows are drawn
    private static Pages Open_Drivers() throws Exception {
        Pages p = Log_In();
        // Opens the drivers page the same way the menu does.
        shadowOf(p).clickMenuItem(R.id.Drivers_Button);
        App_Host.Wait_For(() -> Driver_Row(p, "Karim Benali") != null);
        return p;
    }

    // Taps the photo row of an edit dialog, picks the gallery, and answers with the PNG as the system would
    private static void Pick_Photo(Pages p, View Edit, int Changed_Id) throws Exception {
        TextView Changed = Edit.findViewById(Changed_Id);
        Row_Of(Edit, Changed_Id).performClick();
        // Item 1 of the photo source dialog is the one that asks for content, as the next
        // assertion checks.
        Click_Item(ShadowAlertDialog.getLatestAlertDialog(), 1);
        Intent Asked = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, Asked.getAction());
        // Writes the PNG to the app's files directory and hands back its file Uri as the result a
        // gallery would return.
        File f = new File(p.getFilesDir(), "picked.png");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(PNG); }
        shadowOf(p).receiveResult(Asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Returns only once the app has read the picture and set the row's changed flag to "1".
        App_Host.Wait_For(() -> Changed.getText().toString().equals("1"));
    }

    /**
     * Dialog lists are filled after their data arrives, so this waits until the latest alert
     * dialog's list has exactly Count items, the search bar included.
     */
    private static AlertDialog Wait_List_Dialog(int Count) throws Exception {
        App_Host.Wait_For(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == Count);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Calls performItemClick with the adapter's view and item id, so the dialog's own item
     * listener runs just as for a tap.
     */
    private static void Click_Item(AlertDialog a, int Pos) {
        ListView l = a.getListView();
        l.performItemClick(l.getAdapter().getView(Pos, null, l), Pos, l.getAdapter().getItemId(Pos));
    }

    private static View Row_Of(View Root, int Id) {
        return (View) Root.findViewById(Id).getParent();
    }

    /**
     * Depth-first search that returns the first GridView under v, or null when there is none.
     */
    private static GridView Grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = Grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    /**
     * Scans only the rows the ListView has laid out and returns null when none shows the name, so
     * it can serve directly as a wait condition.
     */
    private static View Driver_Row(Pages p, String Name) {
        ListView l = (ListView) p.findViewById(R.id.Drivers_List);
        for (int i = 0; l != null && i < l.getChildCount(); i++)
            if (Name.equals(Text(l.getChildAt(i), R.id.Driver_Name))) return l.getChildAt(i);
        return null;
    }

    private static String Text(View Root, int Id) {
        return ((TextView) Root.findViewById(Id)).getText().toString();
    }

    /**
     * The vehicle's position in Vehicle_Items_Ids picks the entry at the same position in
     * Vehicle_Items.
     */
    private static Vehicle_Item Vehicle(int Id) {
        return Pages.Vehicle_Items.get(Pages.Vehicle_Items_Ids.indexOf(Id));
    }

    // The drawable's name of the vehicle's marker on the map
    private static String Icon_Name(Pages p, int Id) {
        // Turns the marker icon's resource id back into its drawable name.
        return p.getResources().getResourceEntryName(Pages.Map_Class_V.Map_Markers.get(Id).Get_Icon().Get_Resource_Id());
    }

    /**
     * Matches on the "id" field and fails the test when no element has it.
     */
    private static JSONObject Find(JSONArray a, int Id) throws Exception {
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getInt("id") == Id) return a.getJSONObject(i);
        throw new AssertionError("no id " + Id);
    }

    // What the backend stand-in now holds for the signed-in user
    private static JSONObject Server() throws Exception {
        // Sends the token and device id that the log-in saved, so the reply holds that user's
        // data.
        return new JSONObject(new String(Get("/Mobile_App/vehicles.php?Username=fleetdemo&Token="
                + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id), "UTF-8"));
    }

    /**
     * Reads the whole body; HttpURLConnection throws for an error status instead of returning a
     * body.
     */
    private static byte[] Get(String Path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App_Host.Backend + Path).openConnection();
        try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
    }
}
