/*
 * Builds the not-reporting report: for each vehicle in Pages.Vehicle_Items it asks the web server
 * for the last report time and position, then turns each reply into a Report_NR_Item with a
 * readable time and elapsed duration. The results fill the Report_Data list. A progress dialog
 * shown on construction advances per vehicle, and its Cancel button stops the task and goes back.
 * Tapping a row with a known position stores it in the static NR_Item, slides the map in and
 * starts the map load. Map_Loaded later reads NR_Item to place and open its marker.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.OkHttpClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Fetch_NR_Report extends AsyncTask<String, String, ArrayList<Report_NR_Item>> {
    /**
     * Holds the row picked in the list, shared between the click handler and the static
     * Map_Loaded, which runs later without an instance.
     */
    public static Report_NR_Item NR_Item = null;

    private Activity Host_Activity = null;
    private String Report_Name = "";
    private ProgressDialog Progress_Cont = null;
    private View No_Data_Cont = null;
    private View Report_Data = null;
    /**
     * Holds the HTTP client returned by each fetch and handed to the next, so requests share one
     * client and the Cancel button can cancel them by Fetch_Report_Univ.Queue_Tag; it is null
     * until the first response.
     */
    private OkHttpClient Queue = null;
    private String Not_Yet_Reported = "";
    private SimpleDateFormat sdf = null;
    private SimpleDateFormat Formatted_sdf = null;
    private Pages.Fragment_Reports.Child_Report_Fragment Report_Fragment = null;

    public Fetch_NR_Report(Activity activity, Pages.Fragment_Reports.Child_Report_Fragment The_Fragment,
                           String report_name) {

        Host_Activity = activity;
        Report_Fragment = The_Fragment;
        Report_Name = report_name;

        //Setup Defaults.
        No_Data_Cont = Host_Activity.findViewById(R.id.No_Data_Cont);
        Report_Data = Host_Activity.findViewById(R.id.Report_Data);
        // Both views start hidden; onPostExecute reveals one of them depending on whether any
        // items were built.
        if (Report_Data != null && No_Data_Cont != null) {
            No_Data_Cont.setVisibility(View.GONE);
            Report_Data.setVisibility(View.GONE);
        }

        Not_Yet_Reported = Host_Activity.getString(R.string.Not_Yet_Reported);
        // Parses the server's timestamps in the device's default locale and time zone;
        // Formatted_sdf renders them for the row as day, short month, weekday and time.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Formatted_sdf = new SimpleDateFormat("dd-MMM (EEE) HH:mm:ss");

        Progress_Cont = new ProgressDialog(Host_Activity);

        Progress_Cont.setTitle(Host_Activity.getString(R.string.Fetching_Report));
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Progress_Cont.setIndeterminate(false);
        Progress_Cont.setIcon(R.drawable.wifi_icon);
        // A null format hides the numeric counter until onProgressUpdate puts the vehicle title in
        // its place.
        Progress_Cont.setProgressNumberFormat(null);
        // The dialog returned by Pages.Format_Dialog_Margin is the one used from here on.
        Progress_Cont = Pages.Format_Dialog_Margin(Progress_Cont);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);
        Progress_Cont.setButton(DialogInterface.BUTTON_NEGATIVE, Host_Activity.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int iw) {

                        // Cancelling first makes the loop's isCancelled check stop before the next
                        // vehicle; going back and cancelling the tagged calls also abandons the
                        // request in flight, and any failure there is ignored.
                        Fetch_NR_Report.this.cancel(true);
                        try {
                            //Call OnBackPressed
                            ((Pages) Host_Activity).onBackPressed();
                            if (Queue != null) {
                                Queue.cancel(Fetch_Report_Univ.Queue_Tag);
                            }
                        } catch (Exception Ex) {
                        }
                    }
                });
        Progress_Cont.show();
    }

    @Override
    protected void onProgressUpdate(String... Progress) {
        super.onProgressUpdate(Progress);
        // Progress[0] is a percent string, and Progress[1] is the title of the vehicle just
        // handled.
        Progress_Cont.setProgress(Integer.parseInt(Progress[0]));
        Progress_Cont.setProgressNumberFormat(Progress[1]);
    }

    @Override
    protected ArrayList<Report_NR_Item> doInBackground(String... Params) {
        ArrayList<Report_NR_Item> Items = new ArrayList<>();

        PowerManager pManager = (PowerManager) Host_Activity.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running through the per-vehicle requests even if the
        // screen turns off.
        PowerManager.WakeLock wLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake_Lock");

        wLock.acquire();
        try {
            int Count = 0;

            if (Pages.Vehicle_Items != null && Pages.Vehicle_Items.size() > 0) {


                for (int i = 0; i < Pages.Vehicle_Items.size(); i++) {
                    // This is checked before each vehicle; the InterruptedException ends the loop
                    // and is swallowed without logging by the outer catch, so the items gathered
                    // so far are still returned.
                    if (isCancelled()) {
                        throw new InterruptedException();
                    }
                    try {
                        //Initialize Params.
                        Vehicle_Item Vehicle = Pages.Vehicle_Items.get(i);
                        String Url = "";
                        // The vehicle id and username are URL-encoded; the token and device id go
                        // into the URL as stored.
                        String Vehicle_Id_Enc = URLEncoder.encode(Integer.toString(Vehicle.Id), "utf-8");
                        String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");

                        if (Vehicle != null) {


                            Url = (Host_Activity.getString(R.string.Web) +
                                    "/Mobile_App/Reports/nr.php?Username=" +
                                    Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" +
                                    Singleton.Device_Id + "&Vehicle_Id=" +
                                    Vehicle_Id_Enc + Fetch_Report_Univ.Add_Lang_Param());

                            // Fetch_URL receives the current client and returns the response body
                            // together with the client to reuse; a null result skips this vehicle.
                            Report_Fetched_Data Fetched_Data = Fetch_Report_Univ.Fetch_URL(Url, Report_Name, Queue, Host_Activity);

                            if (Fetched_Data != null) {

                                //Return The Client.
                                Queue = Fetched_Data.Client;

                                JSONObject jsonObj = new JSONObject(Fetched_Data.Data);
                                // Only a reply with Success == 1 and a Last_Reported_Time yields a
                                // row; other replies add nothing but still advance the progress.
                                if (!jsonObj.isNull("Success")) {
                                    int Success = jsonObj.getInt("Success");

                                    if (Success == 1) {
                                        if (!jsonObj.isNull("Last_Reported_Time")) {

                                            String Last_Reported_Time = jsonObj.getString("Last_Reported_Time");

                                            String Last_Reported = "N/A";
                                            String Not_Reported_Since = "N/A";
                                            double Latitude = 0;
                                            double Longitude = 0;

                                            // "Never" keeps latitude and longitude at 0, which the
                                            // row click later treats as having no location.
                                            if (Last_Reported_Time.equals("Never")) {
                                                Last_Reported = Not_Yet_Reported;
                                                Not_Reported_Since = "Never";
                                            } else {

                                                try {
                                                    Date Time = sdf.parse(Last_Reported_Time);
                                                    // Whole seconds elapsed since the last report; for
                                                    // example, a report two minutes ago gives 120000 /
                                                    // 1000 = 120.
                                                    long Time_Diff = Math.round((System.currentTimeMillis() - Time.getTime()) / 1000);
                                                    // A timestamp at or after the current time leaves
                                                    // both display strings as "N/A".
                                                    if (Time_Diff > 0) {
                                                        Not_Reported_Since = Fetch_Report_Univ.Format_Seconds(Time_Diff, 1, Host_Activity);
                                                        Last_Reported = Formatted_sdf.format(Time);
                                                    }

                                                    //Add Latitude and Longitude.
                                                    try {
                                                        // Missing coordinates keep 0 without dropping the
                                                        // row.
                                                        Latitude = jsonObj.getDouble("Last_Latitude");
                                                        Longitude = jsonObj.getDouble("Last_Longitude");
                                                    }
                                                    catch (Exception Ex) { }

                                                } catch (Exception Ex) {
                                                    // A timestamp that fails to parse is logged, and the
                                                    // row is still added with "N/A" text and zero
                                                    // coordinates.
                                                    Log.v("Fetch_NR_Rep Exc3", Ex.toString());
                                                }
                                            }
                                            //Add The Item.
                                            Items.add(new Report_NR_Item(Vehicle.Id, Vehicle.Title,
                                                    Vehicle.Friendly_Name, Vehicle.Photo,
                                                    Last_Reported, Not_Reported_Since,
                                                    Latitude,Longitude));
                                        }
                                    }
                                }
                            }
                        }
                        // Percent uses Count before the increment, so with 4 vehicles the updates
                        // read 0, 25, 50 and 75; a vehicle whose handling throws does not advance
                        // Count.
                        int Percent = Math.round(((Count * 100) / Pages.Vehicle_Items.size()));
                        this.publishProgress(Integer.toString(Percent), Vehicle.Title);
                        Count++;

                    } catch (Exception Ex) {
                        Log.v("Fetch_NR_Rep Exc2", Ex.toString());
                    }

                }
            }

        } catch (Exception Ex) {
            if (!(Ex instanceof InterruptedException)) {
                Log.v("Fetch_NR_Rep Exc", Ex.toString());
            }
        }
        // Reached after both normal completion and a swallowed exception, so the lock taken above
        // is given back.
        wLock.release();
        return Items;
    }

    @Override
    protected void onPostExecute(final ArrayList<Report_NR_Item> Items) {
        try {
            // After the loop no request remains for the Cancel button to abort.
            Queue = null;
            Progress_Cont.dismiss();

            // This branch only runs for a finished task, since a cancelled one goes to onCancelled
            // instead.
            if (Items.size() > 0) {
                if (Report_Data != null) {
                    Report_Data.setVisibility(View.VISIBLE);
                }
                Report_NR_Adapter Adapter = new Report_NR_Adapter(Host_Activity, R.layout.report_nr_item, Items);
                // The same Report_Data view found in the constructor is used as the ListView.
                ListView List = (ListView) Host_Activity.findViewById(R.id.Report_Data);
                if (List != null) {
                    List.setAdapter(Adapter);
                    List.setOnItemClickListener(
                            new ListView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> adp, final View v, final int pos, long id) {
                                    try {
                                        // Guards against a position beyond the items list.
                                        if (Items.size() > pos) {
                                            NR_Item = Items.get(pos);
                                            // Only rows whose Time_Ago is not "Never" and whose
                                            // coordinates are both non-zero open the map; any
                                            // other row gets a "no last location" message.
                                            if (!NR_Item.Time_Ago.equals("Never") &&
                                                    NR_Item.Latitude != 0 && NR_Item.Longitude!=0)
                                            {
                                                //Load Map in Fragment.
                                                final View Map_Cont = Report_Fragment.getParentFragment().getView().findViewById(R.id.Report_Map_Cont);
                                                final View Report_Cont = Report_Fragment.getParentFragment().getView().findViewById(R.id.Fragment_Reports_Cont);
                                                //Initialize The Map.

                                                if (Map_Cont != null)
                                                {
                                                    // Stores a one-based position; for example, the
                                                    // first row (pos 0) is saved as 1.
                                                    Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Item_Pos = pos + 1;
                                                    FragmentManager fm = Report_Fragment.getParentFragment().getChildFragmentManager();
                                                    // An existing map fragment is reused; only when none
                                                    // exists is one created at the default camera and
                                                    // put in place with the "stay" animations.
                                                    Report_Fragment.Map_Fragment = (SupportMapFragment) fm.findFragmentById(R.id.Report_Map);

                                                    if (Report_Fragment.Map_Fragment == null) {
                                                        Report_Fragment.Map_Fragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(Map_Class.Default_Camera_Position()));
                                                        fm.beginTransaction().setCustomAnimations(R.anim.stay,R.anim.stay)
                                                                .replace(R.id.Report_Map, Report_Fragment.Map_Fragment).commit();
                                                    }
                                                    //Set Initial Visibility of Map Items.
                                                    Fetch_Report_Univ.Hide_Map_Extras(Map_Cont,"nr");
                                                    // The report slides out to the left while the map
                                                    // slides in; the loading message stays up until
                                                    // Map_Loaded hides it.
                                                    Report_Cont.startAnimation(AnimationUtils.loadAnimation(Host_Activity.getApplicationContext(),
                                                            R.anim.left_to_out));

                                                    Report_Cont.setVisibility(View.GONE);

                                                    Map_Cont.setVisibility(View.VISIBLE);
                                                    Map_Cont.startAnimation(AnimationUtils.loadAnimation(Host_Activity.getApplicationContext(),
                                                            R.anim.right_to_left));
                                                    Fetch_Report_Univ.Show_Map_Loading(Host_Activity.getString(R.string.Locating_NR_Location), Host_Activity);
                                                    // Within_Reports_Map is set to 1 and the shared
                                                    // Map_Class instance is initialised with this
                                                    // fragment before Get_Map starts loading the map.
                                                    Pages.Within_Reports_Map = 1;
                                                    Pages.Map_Class_V = Map_Class.Get_Instance();
                                                    Pages.Map_Class_V.Init(Report_Fragment.Map_Fragment, Report_Fragment);
                                                    Pages.Map_Class_V.Get_Map();
                                                }
                                                else
                                                {Pages.Show_Error_Static(Host_Activity.getString(R.string.Unable_Load_Map),
                                                        "Short",0,Host_Activity);}
                                            }
                                            else {
                                                Pages.Show_Message_Static(Host_Activity.getString(R.string.No_Last_Location),
                                                        "Short",0,Host_Activity);
                                            }
                                        }
                                    }
                                    catch (Exception Ex)
                                    {
                                        Log.v("Fetch_NR onPos M.Exc", Ex.toString());
                                        Pages.Show_Error_Static(Host_Activity.getString(R.string.Unable_Load_Map),
                                                "Short",1,Host_Activity);
                                    }
                                }
                            });
                }
            } else {
                // An empty result shows the No_Not_Reporting text, which requires No_Data_Cont to
                // be a TextView.
                No_Data_Cont.setVisibility(View.VISIBLE);
                ((TextView) No_Data_Cont).setText(R.string.No_Not_Reporting);
            }

        } catch (Exception Ex) {
            Log.v("Fetch_Nr onPos Exc1", Ex.toString());
        }
    }

    //Called Post Map Load.
    public static void Map_Loaded(final Activity activity)
    {
        try
        {
            // Does nothing unless a row was picked and the shared map is ready.
            if (NR_Item != null && Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null)
            {
                Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(activity);

                //Set The Marker.
                if (Pages.Fragment_Reports.Child_Report_Fragment.NR_Marker_Bitmap == null)
                {
                    // The marker icon is created once and cached in a static field for later maps.
                    Pages.Fragment_Reports.Child_Report_Fragment.NR_Marker_Bitmap = BitmapDescriptorFactory.fromResource(R.drawable.last_location_icon);
                }
                final View Map_Buttons_Cont = activity.findViewById(R.id.Map_Buttons_Cont);
                final View Back_Button = activity.findViewById(R.id.Report_Map_Back);
                Map_Buttons_Cont.setVisibility(View.VISIBLE);
                // The buttons are laid out but transparent; one second later the search button is
                // hidden, the bottom margin becomes the back button's height plus the top margin,
                // and the bar fades in.
                Map_Buttons_Cont.setAlpha(0f);
                new Handler().postDelayed(new Runnable() { @Override public void run() {
                    try {
                        Map_Buttons_Cont.findViewById(R.id.Map_Button_Search).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams();
                        lp.bottomMargin = Back_Button.getHeight() + lp.topMargin;
                        Map_Buttons_Cont.setLayoutParams(lp);
                        Pages.Fast_Move(Map_Buttons_Cont, "alpha", 0f, 1f, 150, 150);
                    } catch (Exception ex2) {
                    }
                }}, 1000);

                // The marker goes at the picked row's stored coordinates.
                final LatLng Marker_P = new LatLng(NR_Item.Latitude,NR_Item.Longitude);
                final Marker M = Pages.Map_Class_V.Map.addMarker(new MarkerOptions()
                        .icon(Pages.Fragment_Reports.Child_Report_Fragment.NR_Marker_Bitmap).position(Marker_P));


                // The snippet joins Time_Ago and Time with Map_Class's separator.
                String Snippet = NR_Item.Time_Ago + Pages.Map_Class_V.Snippet_Sep + NR_Item.Time;
                M.setSnippet(Snippet);
                M.setTitle(NR_Item.Title);

                // Registers the marker's id as type "NR_Marker" with index 0, and stores the
                // marker itself under key 0 in Map_Markers.
                Pages.Map_Class_V.Marker_Ids.put(M.getId(), new Map_Marker_Type("NR_Marker", 0));
                Pages.Map_Class_V.Map_Markers.put(0, M);

                // After half a second the info window opens and the loading overlay is hidden.
                new Handler().postDelayed(new Runnable() { @Override public void run() {
                    M.showInfoWindow();
                    Fetch_Report_Univ.Hide_Map_Loading(activity);
                }}, 500);
            }


        }
        catch (Exception Ex)
        {
            Log.v("Fetch_NR Map_Loaded Exc",Ex.toString());
        }
    }

}
