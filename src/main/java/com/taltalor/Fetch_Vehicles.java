/*
 * Downloads the signed-in user's vehicles, points of interest and account options from the server,
 * mirrors them into local database tables, then moves the app on from the screen that asked. The
 * constructor builds the request and queues it on the shared OkHttp client. The network-failure,
 * parse-error and server-answer paths each end in Callback. Callback either rewrites the tables on
 * a worker thread when the server reported success, or keeps the stored rows, and both branches
 * finish in Return_Activity. Two static flags carry state between these steps, so every new
 * instance resets them before fetching. Errors are shown through Show_Error, which posts a custom
 * toast to the UI thread.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state and helpers; an instance exists just to start one fetch from its
 * constructor.
 */
public class Fetch_Vehicles {
    /**
     * Set to 1 by Callback's worker thread only after every table write finished without an
     * exception. It stays 0 when the fetch failed, when the stored rows were reused, or when an
     * insert threw.
     */
    public static int Success_Loaded = 0;
    /**
     * Reset to 0 by every new fetch and set to 1 once the server reports Success 1. Callback reads
     * it to choose between rewriting the tables and reusing the rows already stored.
     */
    protected static int Success_Fetch = 0;
    protected static final String Volley_Tag = "Fetch_Vehicles";

    /**
     * The context must be an Activity, since the callback paths cast it. When
     * Singleton.My_Database is null, this only resets the flags: no request is sent, Callback
     * never runs and the screen is not advanced.
     */
    public Fetch_Vehicles(final Context context) {
        Success_Loaded = 0;
        Success_Fetch = 0;
        // Called before reading Singleton's static fields below; its return value is not used
        // here.
        Singleton.Get_Instance(context);

        //Fetch New Vehicles & Put In DB if Database is Open
        if(Singleton.My_Database != null) {
            try {
                // Only the username is URL-encoded; the token and device id are appended as they
                // are stored.
                String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                final String Fetch_URL = context.getString(R.string.Web) + "/Mobile_App/vehicles.php?Login_By_Token=1&Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id;

                //Get OkHTTP Client
                OkHttpClient Client = OKHttp_Singleton.Get_Instance().getClient();

                //Prepare Request
                Request request = new Request.Builder()
                        .url(Fetch_URL)
                        .build();

                //Queue Request In OkHTTP Client
                Client.newCall(request).enqueue(new Callback() {
                    // Network failure arrives on an OkHttp thread, so the error and Callback are
                    // posted to the UI thread. With Success_Fetch still 0, Callback leaves the
                    // tables untouched and moves on with the last saved rows.
                    @Override
                    public void onFailure(Request request, IOException e) {
                        try {
                            Activity activity = (Activity) context;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Show_Error(context.getString(R.string.Server_Error), context);
                                            Callback(context, null, null, null);
                                        }
                                        catch(Exception E) {}
                                    }
                                });
                            }
                        }
                        catch(Exception E) {}
                    }

                    @Override
                    public void onResponse(Response Response_S) throws IOException {
                        JSONObject Response_J = null;
                        // The body is read here on the OkHttp thread, before anything is handed to
                        // the UI thread.
                        try {
                            //Get Server Response
                            Response_J = new JSONObject(Response_S.body().string());
                        }
                        catch(Exception E) {Log.v("Fetch_Vehicles Exc" ,"Cant JSON: " + E.toString());
                            // A body that is not a JSON object shows a generic error and falls
                            // back to the saved rows. Response_J stays null, so the block below is
                            // skipped.
                            try {Show_Error(context.getString(R.string.Unknown_Error), context); Callback(context, null, null, null);}catch(Exception F) {}
                        }

                        if(Response_J != null) {
                            final JSONObject Response1 = Response_J;
                            Activity activity = (Activity) context;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //Error field must be present
                                            Response1.getString("Error").trim();
                                            // A missing Success reads as 0, so any value other
                                            // than 1 shows an error and reuses the saved rows.
                                            int Success = Response1.optInt("Success", 0);
                                            if (Success != 1) {Show_Error(context.getString(R.string.Unknown_Error), context);Callback(context, null, null, null);}
                                            else {
                                                // Must be set before Callback, which reads it to
                                                // decide whether to rewrite the tables.
                                                Success_Fetch = 1;
                                                // If any of the three keys is missing or null,
                                                // Callback still runs with Success_Fetch at 1 and
                                                // null arguments. All six tables are then emptied
                                                // and nothing is inserted.
                                                if (!Response1.isNull("Vehicles") && !Response1.isNull("All_User_Options") && !Response1.isNull("POIs")) {Callback(context, Response1.getJSONArray("Vehicles"), Response1.getJSONObject("All_User_Options"), Response1.getJSONArray("POIs"));}
                                                else {Callback(context, null, null, null);}
                                            }
                                        }
                                        catch(Exception E) {}
                                    }
                                });
                            }
                        }
                    }
                });
            }
            catch (Exception E) {Log.v("Fetch Vehicles Exc", E.toString());
                // Any exception while building or queueing the request runs on the calling thread
                // and takes the same fallback as a network failure: a generic error, then the
                // saved rows.
                try{Show_Error(context.getString(R.string.Unknown_Error), context); Callback(context, null, null, null);}catch(Exception F) {}
            }
        }
    }

    /**
     * The arguments are read only when Success_Fetch is 1. In that case the whole
     * delete-and-insert runs on a new thread, and Return_Activity is called from that thread
     * afterwards. Otherwise Return_Activity runs at once on the caller's thread.
     */
    public static void Callback(final Context context, final JSONArray Vehicles, final JSONObject Options, final JSONArray POIs) {
        final Singleton Default_Vars = Singleton.Get_Instance(context);
        if(Success_Fetch == 1) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the database cannot be opened, nothing is cleared or written and
                    // Success_Loaded stays 0, but the screen still advances below.
                    if(Singleton.Open_DB(context) != null)
                    {
                        try{
                            //Clear tables before inserting new data
                            Singleton.My_Database.execSQL("DELETE FROM vehicles");
                            Singleton.My_Database.execSQL("DELETE FROM pois");
                            Singleton.My_Database.execSQL("DELETE FROM allowed_locations");
                            Singleton.My_Database.execSQL("DELETE FROM dangerous_locations");
                            Singleton.My_Database.execSQL("DELETE FROM geo_fences");
                            Singleton.My_Database.execSQL("DELETE FROM drivers");

                            // Every row needs all listed keys, with id and Driver_Id as integers.
                            // One bad row throws, and all later inserts in this method are
                            // abandoned.
                            if(Vehicles != null) {
                                String Query = "INSERT INTO vehicles(Username, Vehicle_Id, Driver_Id, License_Plate, Friendly_Name, Icon, Photo, Custom_Status_Id) VALUES(?,?,?,?,?,?,?,?)";
                                Database_Insert DB_Ins = new Database_Insert();
                                DB_Ins.Init(Query, Singleton.My_Database);
                                for(int i = 0; i < Vehicles.length(); i++) {
                                    JSONObject Row = Vehicles.getJSONObject(i);
                                    // Icon is lowercased before storage. Each row is tagged with
                                    // the saved username, which later queries on the vehicles
                                    // table filter by.
                                    String[] Insert_Values = new String[]{Singleton.Saved_Username, Integer.toString(Row.getInt("id")), Integer.toString(Row.getInt("Driver_Id")), Row.getString("License_Plate"), Row.getString("Friendly_Name"), Row.getString("Icon").toLowerCase(), Row.getString("Photo"), Row.getString("Custom_Status_Id")};
                                    DB_Ins.Insert(Insert_Values);
                                    // The loaded flag is written once per row, so it ends as 1
                                    // whenever at least one row was inserted here or in the POI
                                    // loop. An empty array leaves the flag unchanged.
                                    Singleton.Shared_Pref_Editor.putInt(Singleton.Vehicles_Loaded_Key, 1).commit();
                                }
                                DB_Ins.Close(Singleton.My_Database);
                            }

                            if(POIs != null) {
                                String Query = "INSERT INTO pois(Username, POI_Id, Name, Icon, Color, Latitude, Longitude) VALUES(?,?,?,?,?,?,?)";
                                Database_Insert DB_Ins = new Database_Insert();
                                DB_Ins.Init(Query, Singleton.My_Database);
                                for(int i = 0; i < POIs.length(); i++) {
                                    JSONObject Row = POIs.getJSONObject(i);
                                    // Coordinates are stored as the text form of doubles; for
                                    // example 32.5 is stored as "32.5".
                                    String[] Insert_Values = new String[]{Singleton.Saved_Username, Integer.toString(Row.getInt("id")), Row.getString("Name"), Row.getString("Icon"), Row.getString("Color"), Double.toString(Row.getDouble("Latitude")), Double.toString(Row.getDouble("Longitude"))};
                                    DB_Ins.Insert(Insert_Values);
                                    Singleton.Shared_Pref_Editor.putInt(Singleton.Vehicles_Loaded_Key, 1).commit();
                                }
                                DB_Ins.Close(Singleton.My_Database);
                            }

                            // Each option section is written only when its key is present and its
                            // array has at least one entry. Otherwise its table stays empty after
                            // the deletes above.
                            if(Options != null) {
                                if (!Options.isNull("Allowed_Locations")) {
                                    JSONArray A_Ls = Options.getJSONArray("Allowed_Locations");
                                    if(A_Ls.length() > 0) {
                                        String Query = "INSERT INTO allowed_locations(Username, Fleet_Ids, Name, Random_Id, Latitude, Longitude, Radius, Info_Text) VALUES(?,?,?,?,?,?,?,?)";
                                        Database_Insert DB_Ins = new Database_Insert();
                                        DB_Ins.Init(Query, Singleton.My_Database);

                                        for(int i =0; i < A_Ls.length(); i++) {
                                            JSONObject A_L = A_Ls.getJSONObject(i);
                                            String[] Insert_Values = new String[]{Singleton.Saved_Username, A_L.getString("Fleet_Ids"), A_L.getString("Name"), Integer.toString(A_L.getInt("Random_Id")), Double.toString(A_L.getDouble("Latitude")), Double.toString(A_L.getDouble("Longitude")), Double.toString(A_L.getDouble("Radius")), A_L.getString("Info_Text")};
                                            DB_Ins.Insert(Insert_Values);
                                        }
                                        DB_Ins.Close(Singleton.My_Database);
                                    }
                                }

                                if (!Options.isNull("Dangerous_Locations")) {
                                    JSONArray D_Ls = Options.getJSONArray("Dangerous_Locations");
                                    if(D_Ls.length() > 0) {
                                        String Query = "INSERT INTO dangerous_locations(Username, Fleet_Ids, Name, Random_Id, Bounds_Start_Latitude, Bounds_Start_Longitude, Bounds_End_Latitude, Bounds_End_Longitude, Info_Text, Photo, Speed_Limit, Description) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                                        Database_Insert DB_Ins = new Database_Insert();
                                        DB_Ins.Init(Query, Singleton.My_Database);

                                        for(int i = 0; i < D_Ls.length(); i++) {
                                            JSONObject D_L = D_Ls.getJSONObject(i);
                                            String[] Insert_Values = new String[]{Singleton.Saved_Username, D_L.getString("Fleet_Ids"), D_L.getString("Name"), Integer.toString(D_L.getInt("Random_Id")), Double.toString(D_L.getDouble("Bounds_Start_Latitude")), Double.toString(D_L.getDouble("Bounds_Start_Longitude")), Double.toString(D_L.getDouble("Bounds_End_Latitude")), Double.toString(D_L.getDouble("Bounds_End_Longitude")), D_L.getString("Info_Text"), D_L.getString("Photo"), Integer.toString(D_L.getInt("Speed_Limit")), D_L.getString("Description")};
                                            DB_Ins.Insert(Insert_Values);
                                        }
                                        DB_Ins.Close(Singleton.My_Database);
                                    }
                                }

                                if (!Options.isNull("Geofences")) {
                                    JSONArray G_Ls = Options.getJSONArray("Geofences");
                                    if(G_Ls.length() > 0) {
                                        String Query = "INSERT INTO geo_fences(Username, Fleet_Ids, Name, Random_Id, Latitude, Longitude, Radius, Info_Text) VALUES(?,?,?,?,?,?,?,?)";
                                        Database_Insert DB_Ins = new Database_Insert();
                                        DB_Ins.Init(Query, Singleton.My_Database);

                                        for(int i =0; i < G_Ls.length(); i++) {
                                            JSONObject G_L = G_Ls.getJSONObject(i);
                                            String[] Insert_Values = new String[]{Singleton.Saved_Username, G_L.getString("Fleet_Ids"), G_L.getString("Name"), Integer.toString(G_L.getInt("Random_Id")), Double.toString(G_L.getDouble("Latitude")), Double.toString(G_L.getDouble("Longitude")), Double.toString(G_L.getDouble("Radius")), G_L.getString("Info_Text")};
                                            DB_Ins.Insert(Insert_Values);
                                        }
                                        DB_Ins.Close(Singleton.My_Database);
                                    }
                                }

                                if (!Options.isNull("Drivers")) {
                                    JSONArray Drs = Options.getJSONArray("Drivers");
                                    if(Drs.length() > 0) {
                                        String Query = "INSERT INTO drivers(Username, Driver_Id, Name, Date_of_Birth, Photo) VALUES(?,?,?,?,?)";
                                        Database_Insert DB_Ins = new Database_Insert();
                                        DB_Ins.Init(Query, Singleton.My_Database);

                                        for(int i =0; i < Drs.length(); i++) {
                                            JSONObject Dr = Drs.getJSONObject(i);
                                            // Drivers whose Deleted value is not 0 are skipped. A
                                            // missing Deleted key throws, like any other missing
                                            // field.
                                            if(Dr.getInt("Deleted") == 0) {
                                                String[] Insert_Values = new String[]{Singleton.Saved_Username, Integer.toString(Dr.getInt("id")), Dr.getString("Name"), Dr.getString("Date_of_Birth"), Dr.getString("Photo")};
                                                DB_Ins.Insert(Insert_Values);
                                            }
                                        }
                                        DB_Ins.Close(Singleton.My_Database);
                                    }
                                }
                            }
                            // Reached only when every insert above succeeded.
                            Success_Loaded = 1;
                        }
                        catch(Exception E) {Log.v("Vehicles Insert Exp", E.toString());
                            // Show_Error posts to the UI thread, so it can be raised from this
                            // worker thread.
                            Show_Error(context.getString(R.string.Unable_Fetch_Vehicles), context);
                        }
                    }
                    // Runs after the writes whether they succeeded, failed, or the database did
                    // not open.
                    Return_Activity(context);
                }});
            t.start();
        }
        else { //Load Last Saved Vehicles
            // The fetch failed or was not reported as successful, so whatever rows an earlier
            // fetch stored stay in place.
            Return_Activity(context);
        }
    }

    /**
     * Chooses the next step from the simple class name of the context. From Login it opens Pages
     * and closes the login screen; from Pages it reports that syncing finished. Any other activity
     * gets no follow-up.
     */
    public static void Return_Activity(Context context) {
        Activity activity = (Activity) context;
        String Activity_Name = context.getClass().getSimpleName();

        if(Activity_Name.equals("Login")) {
            Intent New_Intent = new Intent(context, Pages.class);
            // The refresh interval chosen on the login screen is kept both in memory and in shared
            // preferences before Pages starts.
            Singleton.Saved_Refresh_Interval = Login.Refresh_Time;
            Singleton.Shared_Pref_Editor.putInt(Singleton.Refresh_Interval_Key, Login.Refresh_Time).commit();
            context.startActivity(New_Intent);

            activity.finish();
            // Called right after finish so that this slide animation applies to the switch to
            // Pages.
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_out_with_alpha);
        }
        else if(Activity_Name.equals("Pages")) {
            Pages.Sync_Completed(activity);
        }
    }

    /**
     * Can be called from any thread, because the toast is built and shown inside runOnUiThread.
     * The context must be an Activity, or the cast throws.
     */
    public static void Show_Error(final String Message, final Context context) {
        final Activity activity = (Activity) context;
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LayoutInflater inflater = activity.getLayoutInflater();
                    // The message is placed in the error_text view of a custom layout, then shown
                    // as a long toast centred on screen.
                    View layout = inflater.inflate(R.layout.error_layout_fragment, null);
                    TextView text = (TextView) layout.findViewById(R.id.error_text);
                    text.setText(Message);

                    Toast toast = new Toast(activity);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setView(layout);
                    toast.show();
                }});
        }
    }
}
