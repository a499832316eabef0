/*
 * Fetches a trips report for each selected vehicle over HTTP on a background thread. It caches
 * each vehicle's track points and trip start/stop rows in two local SQLite tables and lists one
 * summary row per vehicle. The constructor hides the report views and shows a cancellable progress
 * dialog. doInBackground loops over the vehicles, publishing a percentage and the vehicle title,
 * and onPostExecute binds the summaries to the ListView. Clicking a row that has trips stores it
 * in the static Trip_Item and swaps the report container for a map; Map_Loaded later reads that
 * same item to reveal the map buttons and start Report_Trips_Map for the vehicle.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.taltalor.Pages.Fragment_Reports.Child_Report_Fragment;
import com.squareup.okhttp.OkHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fetch_Trips_Report extends AsyncTask<String,String,ArrayList<Report_Trips_Item>> {

    /**
     * Static so that Map_Loaded, which has no instance, can read the row the user last clicked. It
     * keeps its value across report runs until another row is clicked.
     */
    public static Report_Trips_Item Trip_Item = null;
    private Activity Host_Activity = null;
    private String Report_Name = "";
    private ProgressDialog Progress_Cont = null;
    private View No_Data_Cont = null,Report_Data = null;
    /**
     * Report settings keyed by Integer; only the entry under key 0 is read, as the vehicle
     * selection.
     */
    LinkedHashMap<Integer,Report_Settings_Value_Item> Values = new LinkedHashMap<>();
    /**
     * Starts null and is replaced by the client each Fetch_URL call returns, so the Cancel button
     * can cancel the tagged requests of the fetch in progress. onPostExecute sets it back to null.
     */
    private OkHttpClient Queue = null;
    private Child_Report_Fragment Report_Fragment = null;

    /**
     * Builds and shows the progress dialog at once, so the task must be constructed on the UI
     * thread before execute(). The two result views are hidden only when both exist in the
     * activity layout.
     */
    public Fetch_Trips_Report(Activity Host_Activity_Arg,Child_Report_Fragment Report_Fragment_Arg,String Report_Name_Arg,LinkedHashMap<Integer,Report_Settings_Value_Item> Values_Arg) {

        this.Host_Activity = Host_Activity_Arg;
        Report_Name = Report_Name_Arg;
        No_Data_Cont = Host_Activity.findViewById(R.id.No_Data_Cont);
        Report_Data = Host_Activity.findViewById(R.id.Report_Data);
        Values = Values_Arg;
        Report_Fragment = Report_Fragment_Arg;

        if (Report_Data != null && No_Data_Cont != null) {
            No_Data_Cont.setVisibility(View.GONE);
            Report_Data.setVisibility(View.GONE);
        }

        Progress_Cont = new ProgressDialog(Host_Activity);
        Progress_Cont.setTitle(Host_Activity.getString(R.string.Fetching_Report));
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Progress_Cont.setIndeterminate(false);
        Progress_Cont.setIcon(R.drawable.wifi_icon);
        Progress_Cont.setProgressNumberFormat(null);
        // Format_Dialog_Margin returns the dialog to use from here on, so the field is reassigned
        // to its result.
        Progress_Cont = Pages.Format_Dialog_Margin(Progress_Cont);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);
        Progress_Cont.setButton(DialogInterface.BUTTON_NEGATIVE,Host_Activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After cancel(true), onPostExecute does not run, so Setup_Report_Data with 0 is
                // called here instead. Pending HTTP calls are then cancelled by the shared tag.
                // Any exception is ignored, so the button still closes the dialog.
                try {
                    cancel(true);
                    Child_Report_Fragment.Setup_Report_Data(Host_Activity, 0);
                    if (Queue != null) {
                        Queue.cancel(Fetch_Report_Univ.Queue_Tag);
                    }
                } catch (Exception e) {

                }
            }
        });
        Progress_Cont.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        // values[0] is the whole percent from doInBackground and values[1] is the vehicle title,
        // which is shown where the progress count text would be.
        Progress_Cont.setProgress(Integer.parseInt(values[0]));
        Progress_Cont.setProgressNumberFormat(values[1]);
    }

    @Override
    protected ArrayList<Report_Trips_Item> doInBackground(String... Params) {

        ArrayList<Report_Trips_Item> Items = new ArrayList<>();
        // A partial wake lock keeps the CPU running if the screen turns off during a long fetch
        // over many vehicles. It is released after the outer catch, so both normal and
        // caught-exception paths release it.
        PowerManager powerManager = (PowerManager) Host_Activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake_Lock");
        wakeLock.acquire();

        try {

            // Start and end times are expected in Params[0] and Params[1]; otherwise an empty list
            // is returned. Values.get(0) looks up key 0 rather than the first entry. If that key
            // is missing, reading its Value throws, and the outer catch returns the still-empty
            // list.
            if (Params.length >= 2 && Values.size() >= 1) {

                Report_Settings_Value_Item Vehicles_Input = Values.get(0);
                // Both times pass through Reverse_Timezone before being URL-encoded as query
                // parameters.
                String Start_Time = Fetch_Report_Univ.Reverse_Timezone(Params[0]),End_Time = Fetch_Report_Univ.Reverse_Timezone(Params[1]);
                String Start_Time_E = URLEncoder.encode(Start_Time, "utf-8");
                String End_Time_E = URLEncoder.encode(End_Time,"utf-8");
                LinkedHashMap<Integer,String> Vehicles = Fetch_Report_Univ.Make_Vehicles_Array(Vehicles_Input.Value,Vehicles_Input.Value_Array);

                if (Vehicles != null && Vehicles.size() > 0){

                    // Both cache tables are emptied once, before the loop, so after the run they
                    // hold the rows of every vehicle fetched in this report together.
                    Clear_All_Trips_Data(Singleton.My_Database);
                    String Query = "INSERT INTO track_data(Username, Vehicle_Id, Date_Added, Latitude, Longitude, Speed, Status, Trip_Num) VALUES(?,?,?,?,?,?,?,?)";
                    // Prepared inserts for track points and trip start/stops. Both are closed
                    // either on cancellation or after the loop completes.
                    Database_Insert DB_Ins = new Database_Insert();
                    DB_Ins.Init(Query,Singleton.My_Database);

                    String Query2 = "INSERT INTO track_start_stops(Username, Vehicle_Id, Driver_Name, Start_Latitude, Start_Longitude, Stop_Latitude, Stop_Longitude, Start_Time, Stop_Time, Stopped_Till, Total_Violations, Trip_Num) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                    Database_Insert DB_Ins2 = new Database_Insert();
                    DB_Ins2.Init(Query2,Singleton.My_Database);

                    // One-based number of the vehicle being handled, used only for the progress
                    // percentage.
                    int Count = 1;
                    for (Map.Entry<Integer,String> entry : Vehicles.entrySet()) {

                        // Checked once per vehicle, so cancellation takes effect between fetches,
                        // not during one. The InterruptedException is thrown outside the
                        // per-vehicle try, so it reaches the outer catch, which does not log it.
                        if (isCancelled()) {

                            DB_Ins.Close(Singleton.My_Database);
                            DB_Ins2.Close(Singleton.My_Database);
                            throw new InterruptedException();
                        }

                        try{

                            int Vehicle_Id = entry.getKey();
                            Vehicle_Item Vehicle = Pages.Vehicle_Item_By_Id(Vehicle_Id);
                            String Vehicle_Id_Enc = java.net.URLEncoder.encode(Integer.toString(Vehicle_Id),"utf-8");
                            String Username_Enc = java.net.URLEncoder.encode(Singleton.Saved_Username,"utf-8");
                            String Vehicle_Title = entry.getValue();

                            // A vehicle that Vehicle_Item_By_Id does not find gets no request, but
                            // it still counts toward progress.
                            if (Vehicle != null) {

                                String Fetch_URL = Host_Activity.getString(R.string.Web) + "/Mobile_App/Reports/trips.php?Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id + "&Vehicle_Id=" + Vehicle_Id_Enc + "&Start_Time=" + Start_Time_E + "&End_Time=" + End_Time_E + Fetch_Report_Univ.Add_Lang_Param();
                                // The previous client is passed in so later requests can reuse it.
                                // A null result skips the vehicle.
                                Report_Fetched_Data Fetched_Data = Fetch_Report_Univ.Fetch_URL(Fetch_URL, Report_Name, Queue, Host_Activity);

                                if (Fetched_Data != null) {

                                    Queue = Fetched_Data.Client;

                                    JSONObject Result = new JSONObject(Fetched_Data.Data);
                                    // Only a response with Success equal to 1 produces a list row.
                                    // Any other value, or a missing key, leaves the vehicle out of
                                    // Items while progress still advances.
                                    if (!Result.isNull("Success")) {

                                        int Success = Result.getInt("Success");
                                        if (Success == 1) {

                                            // Starts from zero and empty defaults. Each summary
                                            // field below is overwritten only when its key is
                                            // present and non-null.
                                            Report_Trips_Item Item = new Report_Trips_Item(0, "", "", "", "", 0, 0, 0, 0, "", 0);
                                            Item.Vehicle_Id = Vehicle_Id;
                                            Item.Title = Vehicle.Title;
                                            Item.Friendly_Name = Vehicle.Friendly_Name;
                                            Item.Photo = Vehicle.Photo;

                                            if (!Result.isNull("Total_Start_Stops")) {

                                                Item.Total_Trips = Result.optInt("Total_Start_Stops", 0);
                                            }

                                            if (!Result.isNull("Totallest_Distance")) {

                                                Item.Total_Distance = Result.optDouble("Totallest_Distance", 0);
                                            }

                                            if (!Result.isNull("Total_Avg_Speed")) {

                                                Item.Avg_Speed = Result.optDouble("Total_Avg_Speed", 0);
                                            }

                                            if (!Result.isNull("Total_Max_Speed")) {

                                                Item.Max_Speed = Result.optDouble("Total_Max_Speed", 0);
                                            }

                                            // Total time is set only when all three durations
                                            // exist. They are summed before formatting: 100
                                            // running, 20 idle and 30 stop give 150 passed to
                                            // Format_Seconds. Ext is 1 when Pages.Left_List_On is
                                            // 1, otherwise 0.
                                            if (!Result.isNull("Totallest_Running_Time") && !Result.isNull("Totallest_Idle_Time") && !Result.isNull("Totallest_Temp_Stop_Time")) {

                                                int Total_Time = Result.optInt("Totallest_Running_Time", 0) + Result.optInt("Totallest_Idle_Time", 0) + Result.optInt("Totallest_Temp_Stop_Time", 0);
                                                int Ext = 0;
                                                if (Pages.Left_List_On == 1) {

                                                    Ext = 1;
                                                }
                                                Item.Total_Time = Fetch_Report_Univ.Format_Seconds(Total_Time, Ext, Host_Activity);
                                            }

                                            if (!Result.isNull("Totallest_Violations")) {

                                                Item.Total_Violations = Result.optInt("Totallest_Violations", 0);
                                            }

                                            // Driver names come from the same Vehicle_Starts array
                                            // that is cached below.
                                            Item.Driver_Name = Get_Driver_Names(Result);

                                            if (DB_Ins != null && !Result.isNull("All_Data")){

                                                JSONArray All_Data = Result.getJSONArray("All_Data");
                                                if (All_Data != null && All_Data.length() > 0) {

                                                    for (int i = 0; i < All_Data.length(); i++){

                                                        JSONObject Data_Obj = All_Data.getJSONObject(i);
                                                        // All seven listed keys must be present and non-null
                                                        // before a point is even built.
                                                        if (!Data_Obj.isNull("Status") && !Data_Obj.isNull("Speed") && !Data_Obj.isNull("Date_Added") && !Data_Obj.isNull("Latitude") && !Data_Obj.isNull("Longitude") && !Data_Obj.isNull("Vehicle_Id") && !Data_Obj.isNull("Trip_Num")){

                                                            String Insert_Values[] = new String[8];

                                                            Insert_Values[0] = Singleton.Saved_Username;
                                                            Insert_Values[1] = Integer.toString(Data_Obj.optInt("Vehicle_Id",0));
                                                            Insert_Values[2] = Data_Obj.optString("Date_Added","");
                                                            Insert_Values[3] = Double.toString(Data_Obj.optDouble("Latitude",0));
                                                            Insert_Values[4] = Double.toString(Data_Obj.optDouble("Longitude",0));
                                                            Insert_Values[5] = Double.toString(Data_Obj.optDouble("Speed",0));
                                                            Insert_Values[6] = Data_Obj.optString("Status","");
                                                            Insert_Values[7] = Integer.toString(Data_Obj.optInt("Trip_Num",0));

                                                            // Double.toString(0) is "0.0", and optInt or
                                                            // optDouble fall back to 0 on an unparsable value.
                                                            // These string checks therefore drop points whose
                                                            // vehicle id, latitude or longitude came back as
                                                            // zero or failed to parse. Username, status and date
                                                            // must also be non-empty.
                                                            if (!Insert_Values[0].isEmpty() && !Insert_Values[6].isEmpty() && !Insert_Values[2].isEmpty() && !Insert_Values[1].equals("0") && !Insert_Values[3].equals("0.0") && !Insert_Values[4].equals("0.0")) {

                                                                DB_Ins.Insert(Insert_Values);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (DB_Ins2 != null && !Result.isNull("Vehicle_Starts")){

                                                JSONArray Trips = Result.getJSONArray("Vehicle_Starts");
                                                if (Trips != null && Trips.length() > 0){

                                                    for (int i = 0; i < Trips.length(); i++){

                                                        JSONObject Trip_Obj = Trips.getJSONObject(i);
                                                        // All eight listed keys must be present and
                                                        // non-null. Driver_Name is optional here and becomes
                                                        // an empty string when absent.
                                                        if (!Trip_Obj.isNull("Vehicle_Id") && !Trip_Obj.isNull("Start_Latitude") && !Trip_Obj.isNull("Start_Longitude") && !Trip_Obj.isNull("Stop_Latitude") && !Trip_Obj.isNull("Stop_Longitude") && !Trip_Obj.isNull("Start_Time_Unf") && !Trip_Obj.isNull("Stop_Time_Unf") && !Trip_Obj.isNull("Trip_Num")){

                                                            String Insert_Values2[] = new String[12];

                                                            Insert_Values2[0] = Singleton.Saved_Username;
                                                            Insert_Values2[1] = Integer.toString(Trip_Obj.optInt("Vehicle_Id", 0));
                                                            Insert_Values2[2] = Trip_Obj.optString("Driver_Name", "");
                                                            Insert_Values2[3] = Double.toString(Trip_Obj.optDouble("Start_Latitude", 0));
                                                            Insert_Values2[4] = Double.toString(Trip_Obj.optDouble("Start_Longitude", 0));
                                                            Insert_Values2[5] = Double.toString(Trip_Obj.optDouble("Stop_Latitude", 0));
                                                            Insert_Values2[6] = Double.toString(Trip_Obj.optDouble("Stop_Longitude", 0));
                                                            Insert_Values2[7] = Trip_Obj.optString("Start_Time_Unf", "");
                                                            Insert_Values2[8] = Trip_Obj.optString("Stop_Time_Unf", "");
                                                            Insert_Values2[9] = Integer.toString(Trip_Obj.optInt("Stopped_Till", 0));
                                                            Insert_Values2[10] = Integer.toString(Trip_Obj.optInt("Total_Violations", 0));
                                                            Insert_Values2[11] = Integer.toString(Trip_Obj.optInt("Trip_Num", 0));

                                                            // A trip row is kept only if the vehicle id is not
                                                            // zero, all four coordinates are non-zero, and the
                                                            // start and stop times are non-empty. Stopped_Till,
                                                            // Total_Violations and Trip_Num may still be 0.
                                                            if (!Insert_Values2[1].equals("0") && !Insert_Values2[3].equals("0.0") && !Insert_Values2[4].equals("0.0") && !Insert_Values2[5].equals("0.0") && !Insert_Values2[6].equals("0.0") && !Insert_Values2[7].equals("") && !Insert_Values2[8].equals("")){

                                                                DB_Ins2.Insert(Insert_Values2);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Added after caching, so the summary row appears even
                                            // when no point or trip passed the filters.
                                            Items.add(Item);
                                        }
                                    }
                                }
                            }

                            // Integer division happens before Math.round, so the percent is
                            // truncated. With 3 vehicles, the first gives 100/3 = 33 and the third
                            // gives 100.
                            int Percent = Math.round(Count * 100 / Vehicles.size());
                            publishProgress(Integer.toString(Percent), Vehicle_Title);
                            Count++;

                        } catch (Exception e){

                            // An exception for one vehicle is logged and the loop moves to the
                            // next one. That vehicle's progress update and Count increment are not
                            // reached.
                            Log.v("Fetch_Trips Exc2",e.toString());
                        }
                    }

                    // Reached only when the loop finishes without cancellation or an exception
                    // escaping the per-vehicle try.
                    DB_Ins.Close(Singleton.My_Database);
                    DB_Ins2.Close(Singleton.My_Database);
                }
            }

        } catch (Exception e) {

            // Cancellation arrives here as InterruptedException and is not logged. Other failures
            // are logged, and the items gathered so far are still returned.
            if (!(e instanceof InterruptedException)) {

                Log.v("Fetch_Trips Exc", e.toString());
            }
        }

        wakeLock.release();

        return Items;
    }

    @Override
    protected void onPostExecute(final ArrayList<Report_Trips_Item> Items) {

        try{

            // The requests are finished, so the client is dropped and Cancel has nothing left to
            // cancel.
            Queue = null;
            Progress_Cont.dismiss();

            // A non-empty list is shown. An empty one (no vehicles, failed requests or no Success
            // responses) shows the no-data view, or an error message when that view is absent.
            if (Items.size() > 0) {

                if (Report_Data != null) {

                    Report_Data.setVisibility(View.VISIBLE);
                }

                Report_Trips_Adapter adapter = new Report_Trips_Adapter(Host_Activity, R.layout.report_trip_item, Items);
                // Looked up again as a ListView so the adapter can be set; this local shadows the
                // View field of the same name.
                ListView Report_Data = (ListView) Host_Activity.findViewById(R.id.Report_Data);
                if (Report_Data != null) {

                    Report_Data.setAdapter(adapter);

                    Report_Data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {

                            // Ignores a position beyond the captured list.
                            if (Items.size() > position) {

                                Trip_Item = Items.get(position);

                                // Only vehicles whose summary reported at least one trip open the
                                // map; others show the No_Trips message.
                                if (Trip_Item.Total_Trips > 0) {

                                    View Map_Cont = Report_Fragment.getParentFragment().getView().findViewById(R.id.Report_Map_Cont);
                                    View Report_Cont = Report_Fragment.getParentFragment().getView().findViewById(R.id.Fragment_Reports_Cont);

                                    if (Map_Cont != null){

                                        // Stored one-based, so the first row is saved as 1.
                                        Child_Report_Fragment.Current_Report_Map_Item_Pos = position + 1;
                                        FragmentManager fm = Report_Fragment.getParentFragment().getChildFragmentManager();
                                        // Reuses a map fragment already in the parent's child
                                        // fragment manager. Otherwise it creates one at
                                        // Map_Class's default camera and places it in the
                                        // Report_Map container.
                                        Report_Fragment.Map_Fragment = (SupportMapFragment) fm.findFragmentById(R.id.Report_Map);
                                        if (Report_Fragment.Map_Fragment == null) {

                                            Report_Fragment.Map_Fragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(Map_Class.Default_Camera_Position()));
                                            fm.beginTransaction().setCustomAnimations(R.anim.stay,R.anim.stay).replace(R.id.Report_Map, Report_Fragment.Map_Fragment).commit();
                                        }
                                        Fetch_Report_Univ.Hide_Map_Extras(Map_Cont,"trips");

                                        // The report list animates out and the map container
                                        // animates in before the map is requested.
                                        Report_Cont.startAnimation(AnimationUtils.loadAnimation(Host_Activity.getApplicationContext(), R.anim.left_to_out));
                                        Report_Cont.setVisibility(View.GONE);

                                        Map_Cont.setVisibility(View.VISIBLE);
                                        Map_Cont.startAnimation(AnimationUtils.loadAnimation(Host_Activity.getApplicationContext(), R.anim.right_to_left));

                                        Fetch_Report_Univ.Show_Map_Loading(Host_Activity.getString(R.string.Locating_Trips),Host_Activity);
                                        // Marks the reports map as showing, then initialises the
                                        // shared Map_Class instance with this map fragment and
                                        // requests the map.
                                        Pages.Within_Reports_Map = 1;
                                        Pages.Map_Class_V = Map_Class.Get_Instance();
                                        Pages.Map_Class_V.Init(Report_Fragment.Map_Fragment,Report_Fragment);
                                        Pages.Map_Class_V.Get_Map();

                                    } else {

                                        Pages.Show_Error_Static(Host_Activity.getString(R.string.Unable_Load_Map), "Short", 0,Host_Activity);
                                    }
                                } else {

                                    Pages.Show_Message_Static(Host_Activity.getString(R.string.No_Trips), "Short", 0,Host_Activity);
                                }
                            }
                        }
                    });
                }
            } else {

                if (No_Data_Cont != null) {

                    No_Data_Cont.setVisibility(View.VISIBLE);

                } else {

                    Pages.Show_Error_Static(Host_Activity.getString(R.string.Unable_Fetch_Report), "Long", 0,Host_Activity);
                }
            }

        } catch (Exception e) {

            Log.v("Fetch_Trips onPos Exc1",e.toString());
        }
    }

    /**
     * Deletes every row from both tables with no where clause, so cached rows of any username are
     * removed. A null database is skipped silently.
     */
    private void Clear_All_Trips_Data(SQLiteDatabase db){

        if (db != null) {

            db.delete("track_data", null, null);
            db.delete("track_start_stops", null, null);
        }
    }

    /**
     * Builds a comma-separated list of distinct driver names from Vehicle_Starts, in first-seen
     * order. Duplicates are compared on the raw name, before Small_Driver_Name shortens it. For
     * names A, B, A the result is shortened A, then ", " and shortened B. A parse error stops the
     * scan and returns the names gathered so far; no trips gives an empty string.
     */
    private String Get_Driver_Names(JSONObject Result) {

        String Return = "";
        ArrayList<String> Names = new ArrayList<>();

        if (!Result.isNull("Vehicle_Starts")) {

            try {

                JSONArray Trips = Result.getJSONArray("Vehicle_Starts");
                if (Trips != null && Trips.length() > 0) {

                    for (int i = 0; i < Trips.length(); i++){

                        JSONObject Trip = Trips.getJSONObject(i);
                        if (!Trip.isNull("Driver_Name")){

                            String Driver = Trip.optString("Driver_Name","");
                            if (!Driver.isEmpty() && !Driver.equals("") && !Names.contains(Driver)){

                                Names.add(Driver);
                                String Driver_F = Fetch_Report_Univ.Small_Driver_Name(Driver);
                                if (!Return.equals("")){

                                    Return += ", ";
                                }
                                Return += Driver_F;
                            }
                        }
                    }
                }

            } catch (Exception e){

            }
        }

        return Return;
    }

    /**
     * Static, so it takes the activity as a parameter. With no clicked row it only shows the
     * Try_Again error. Both Handler instances use the calling thread's looper, so it must be
     * called from a looper thread such as the UI thread. The 500 ms task starts the trip fetch
     * before the 2000 ms task fades in the buttons.
     */
    public static void Map_Loaded(final Activity Host_Activity){

        if (Trip_Item != null){

            final View Map_Buttons_Cont = Host_Activity.findViewById(R.id.Map_Buttons_Cont);
            final View Player = Host_Activity.findViewById(R.id.Report_Map_Trips_Player);

            // The buttons become visible but fully transparent, so they take layout space while
            // hidden until the delayed fade-in.
            Map_Buttons_Cont.setVisibility(View.VISIBLE);
            Map_Buttons_Cont.setAlpha(0);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        Map_Buttons_Cont.findViewById(R.id.Map_Button_Search).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams();
                        // Places the buttons above the trips player: with a player 120 px high and
                        // a top margin of 16, the bottom margin becomes 136. The player's height
                        // is read inside the delayed task, not when Map_Loaded is called.
                        lp.bottomMargin = Player.getHeight() + lp.topMargin;
                        Map_Buttons_Cont.setLayoutParams(lp);

                        Pages.Fast_Move(Map_Buttons_Cont,"alpha",0,1,150,150);
                        Pages.Fast_Move(Player,"alpha",Player.getAlpha(),1,200,0);

                    } catch (Exception e){

                    }
                }
            }, 2000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Reaches the current Child_Report_Fragment through the activity's
                        // container fragment, which needs the activity to be a Pages. A failed
                        // cast or lookup is caught and logged.
                        Pages.Fragment_Reports Fragment = (Pages.Fragment_Reports) ((Pages)Host_Activity).getSupportFragmentManager().findFragmentById(R.id.container);
                        if (Fragment != null){

                            Child_Report_Fragment Child_Fragment = (Child_Report_Fragment)Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
                            if (Child_Fragment != null){

                                // Records the clicked vehicle on the child fragment before the map
                                // task starts.
                                Child_Fragment.Trip_Current_Vehicle = Trip_Item.Vehicle_Id;

                                // When Current_Report_Map_Trip_Num is 0, All_Trips_Id is passed as
                                // the trip number instead.
                                int Default_Trip = Pages.All_Trips_Id;
                                if (Child_Report_Fragment.Current_Report_Map_Trip_Num != 0){

                                    Default_Trip = Child_Report_Fragment.Current_Report_Map_Trip_Num;
                                }

                                // Report_Trips_Map receives the vehicle id followed by the trip
                                // number to show.
                                Integer Trip_Nums [] = new Integer[2];
                                Trip_Nums[0] = Trip_Item.Vehicle_Id;
                                Trip_Nums[1] = Default_Trip;

                                Report_Trips_Map Trips = new Report_Trips_Map(Child_Fragment, 1);
                                Trips.execute(Trip_Nums);
                            }
                        }

                    } catch (Exception e){

                        Log.v("Fetch_Tr Map_Loaded Exc",e.toString());
                    }
                }
            }, 500);

        } else {

            Pages.Show_Error_Static(Host_Activity.getString(R.string.Try_Again), "Long", 1,Host_Activity);
        }
    }
}
