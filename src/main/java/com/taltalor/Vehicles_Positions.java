/*
 * Polls the server for vehicle positions on a repeating timer and pushes them into the vehicles
 * fragment's markers and lists. Each constructor call schedules one delayed run on a Handler. That
 * run fetches, clears First_Fetch, and constructs a new instance to schedule the next run, so the
 * chain continues until Stop_Refresh sets the flag and clears the latest Handler. Start_Refresh
 * must be called before constructing, because the constructor schedules nothing while
 * Stop_Refreshing is 1. Network results arrive on an OkHttp worker thread and are handed to the UI
 * thread before any fragment or view work.
 */
package com.taltalor;

import android.os.Handler;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vehicles_Positions {
    /**
     * Gate read by each constructor call: 0 lets the next poll be scheduled, and 1 (the starting
     * value) ends the chain after any run already posted.
     */
    public static int Stop_Refreshing = 1;
    /**
     * Holds only the Handler from the most recent constructor call, which is the one carrying the
     * pending run that Stop_Refresh removes.
     */
    private static Handler Main_Handler = null;
    private static int Started = 0;
    /**
     * When 1, the next scheduled poll waits 300 ms instead of the user interval; each run resets
     * it to 0 so later polls use the interval.
     */
    public static int First_Fetch = 0;
    protected String Volley_Tag = "Positions";

    public Vehicles_Positions(final ArrayList<Vehicle_Item> Vehicle_Items, final Pages.Fragment_Vehicles f){

        // The interval is in seconds, so a setting of 15 gives a 15000 ms delay.
        int Delay = Pages.User_Refresh_Interval * 1000;
        /**بدست آورییم موقعیت ها بعد از چند ثانیه آپدیت شوند**/
        /**در اولین درخواست یه مقدار پایین تره که زودتر بره موقعیت ها رو بگیره**/
        if(First_Fetch == 1){
            Delay = 300;
        }
        if(Stop_Refreshing == 0){
            // A Handler built without a Looper binds to the calling thread's Looper, so the
            // chained constructor inside run() keeps later polls on that same thread.
            Main_Handler = new Handler();
            Main_Handler.postDelayed(new Runnable() {
                @Override public void run() {
                    try{
                        Fetch_Positions(Vehicle_Items,f);
                        // Cleared before the chained constructor so the next delay is taken from
                        // the user interval rather than the 300 ms first-fetch value.
                        First_Fetch = 0;
                        new Vehicles_Positions(Vehicle_Items,f);
                    }catch (Exception Ex){

                    }
                }
            }, Delay);
        }
    }

    /**
     * Builds the token-login URL from the saved session in Singleton and sends it asynchronously.
     * Nothing is returned; a successful result reaches Update_Positions through the callback on
     * the UI thread.
     */
    public void Fetch_Positions(final ArrayList<Vehicle_Item> Vehicle_Items,final Pages.Fragment_Vehicles f){
        try{
            // Called for its effect of setting up Singleton, whose saved username, token and
            // device id the URL reads next.
            Singleton.Get_Instance(f.getActivity().getApplicationContext());
            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username,"utf-8");
            final String Positions_URL = f.getString(R.string.Web) + "/Mobile_App/vehicles_positions.php?Login_By_Token=1&Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id;

            OkHttpClient Client = OKHttp_Singleton.Get_Instance().getClient();
            Request request = new Request.Builder()
                    .url(Positions_URL)
                    .build();

            Client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    try{
                        // The fragment may have been detached by the time the request fails, which
                        // leaves getActivity() null; the failure is then dropped without a
                        // message.
                        if(f.getActivity() != null){
                            f.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try{
                                        Pages.Show_Error_Static(f.getString(R.string.Cant_Get_Positions),"Short",0,f.getActivity());
                                    }catch (Exception Ex3){

                                    }
                                }
                            });
                        }
                    }catch (Exception Ex2){

                    }
                }

                @Override
                public void onResponse(Response Response_S) throws IOException {
                    JSONObject Response_J = null;
                    try {
                        // A body that is not valid JSON is only logged, which leaves Response_J
                        // null, so nothing is shown to the user.
                        Response_J = new JSONObject(Response_S.body().string());
                    } catch (Exception ex) {
                        Log.v("Fetch_Vehicles Exc","Cant JSON: " + ex.toString());
                    }

                    if(Response_J != null){
                        final JSONObject Response1 = Response_J;
                        if(f.getActivity() != null){
                            f.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try{
                                        // Error is read before Success, so the response must carry
                                        // an Error key even when it succeeds; otherwise getString
                                        // throws and the empty catch below discards the whole
                                        // update.
                                        String Error = Response1.getString("Error").trim();
                                        if(Response1.getInt("Success") != 1){
                                            if(!Error.equals("")){
                                                // A non-empty Error is treated as the name of a
                                                // string resource and shown in the app's language;
                                                // an empty one falls back to the generic
                                                // Cant_Get_Positions message.
                                                String Error_String = Pages.String_By_Name_Static(Error,f.getActivity());
                                                Pages.Show_Error_Static(Error_String, "Short", 0, f.getActivity());
                                            }else{
                                                Pages.Show_Error_Static(f.getString(R.string.Cant_Get_Positions), "Short", 0, f.getActivity());
                                            }
                                        }else{
                                            Update_Positions(Response1.getJSONArray("Vehicles"),f);
                                        }
                                    }catch (Exception ex){

                                    }
                                }
                            });

                        }
                    }
                }
            });
        }catch (Exception Ex){
            Log.v("Fetch Pos Exc",Ex.toString());
        }
    }

    /**
     * Must run on the UI thread, as Fetch_Positions arranges, because it touches markers, lists
     * and messages. A null or empty array only shows the no-positions message.
     */
    public void Update_Positions(final JSONArray Vehicles,final Pages.Fragment_Vehicles f){
        if(Vehicles != null && Vehicles.length() > 0){
            f.Status_Changed = 0;
            // Stays 1 unless at least one row has both Status and Last_Data. For example, three
            // rows that carry only Status still get markers, and the message below is still shown.
            int No_Last_Data = 1;
            for(int i = 0; i < Vehicles.length(); i++){
                try{
                    JSONObject Row = Vehicles.getJSONObject(i);

                    JSONObject Status = null,Last_Data = null;
                    int Vehicle_Id = Row.getInt("id");
                    if(!Row.isNull("Status")){
                        Status = Row.getJSONObject("Status");
                        // Last_Data is read only when Status is present, so a row with Last_Data
                        // but no Status counts as having no position data.
                        if(!Row.isNull("Last_Data")){
                            Last_Data = Row.getJSONObject("Last_Data");
                            No_Last_Data = 0;
                        }
                    }
                    // Called for every row, with null Status and Last_Data when they are missing.
                    // A row that throws, such as one without an id, is logged and skipped without
                    // stopping the loop.
                    f.Make_Markers(Vehicle_Id,Status,Last_Data,f);
                }catch (Exception ex){
                    Log.v("Vehicles Pos Excp",ex.toString());
                }
            }
            // The list refresh and map centring run once after the loop, so they see the whole
            // batch of markers.
            f.Update_Vehicles_Lists();
            Pages.Fragment_Vehicles.Center_Vehicles(1,f.getActivity());

            //Show No Last Data Message
            if(No_Last_Data == 1){
                Pages.Show_Error_Static(f.getString(R.string.No_Vehicles_Positions), "Short", 0, f.getActivity());
            }
        }else{
            Pages.Show_Error_Static(f.getString(R.string.No_Vehicles_Positions), "Short", 0, f.getActivity());
        }
    }

    public static void Start_Refresh(){
        Stop_Refreshing = 0;

    }
    /**تابع تموم کردن**/
    public static void Stop_Refresh(){
        // A run that is already posted would still fire one more fetch even with the flag set;
        // clearing the Handler's queue removes that pending run.
        Stop_Refreshing = 1;

        /**real stop refresh**/
        if(Main_Handler != null){
            try{
                Main_Handler.removeCallbacksAndMessages(null);
            }catch (Exception Ex){

            }
        }
    }


}
