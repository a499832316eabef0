/*
 * Downloads violations for each vehicle of the signed-in user on one date and stores them through
 * Put_Violations_In_DB, while a cancellable progress dialog shows how far it got. The constructor
 * builds and shows the dialog immediately, so it runs on the UI thread, and execute takes the date
 * as its first parameter. doInBackground requests one vehicle at a time with blocking calls
 * through Fetch_URL_V, publishing a percentage and plate after each. onPostExecute closes the
 * dialogs and either opens the violations page or shows an error.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.MenuItem;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fetch_Violations extends AsyncTask<String, String, Boolean> {
    private Activity activity = null;
    private ProgressDialog Progress_Cont = null;
    private String URL;
    /**
     * Set by Fetch_URL_V to the shared client. The Cancel button uses it with Queue_Tag to abort a
     * request in flight, and skips that step while it is still null.
     */
    private OkHttpClient Queue = null;
    private String Queue_Tag = "Fetch_Viol";

    public Fetch_Violations(Activity activity) {
        this.activity = activity;

        //Format Dialog Box
        Progress_Cont = new ProgressDialog(this.activity);
        Progress_Cont.setTitle(this.activity.getString(R.string.Fetching_Violations));
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Progress_Cont.setIndeterminate(false);
        Progress_Cont.setIcon(R.drawable.wifi_icon);
        Progress_Cont.setProgressNumberFormat(null);
        Progress_Cont = Pages.Format_Dialog_Margin(Progress_Cont);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);

        //Set Cancel Button
        Progress_Cont.setButton(DialogInterface.BUTTON2, this.activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // cancel(true) stops the loop at the next per-vehicle check. onPostExecute is
                    // called directly because AsyncTask does not call it for a cancelled task.
                    // Passing true opens the violations page with whatever was stored so far.
                    cancel(true);
                    onPostExecute(true);
                    if(Queue != null) {Queue.cancel(Queue_Tag);}
                }
                catch(Exception E) {}
            }
        });

        Progress_Cont.show();
    }

    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the percent from doInBackground, and values[1] is the licence plate, shown
        // in place of the numeric counter text.
        Progress_Cont.setProgress(Integer.parseInt(values[0]));
        Progress_Cont.setProgressNumberFormat(values[1]);
    }

    protected Boolean doInBackground(String... Params) {
        Boolean Return = false;
        final PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running for the length of the download. It is released
        // after the try block, which also covers exceptions and cancellation.
        final WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake_Lock");
        mWakeLock.acquire();

        // With no date argument nothing is fetched, and the result is false.
        if(Params != null) { if(Params.length > 0)
        {
            try {
                String Date = Params[0];
                ArrayList<Vehicle_Item> list = Pages.Vehicle_Items;
                int Count = 1;
                Put_Violations_In_DB Put = new Put_Violations_In_DB();
                // If Init fails, responses are still requested and progress still advances, but no
                // violation is stored.
                boolean Put_Init = Put.Init(Singleton.My_Database);

                // Vehicles come from the local table filled by Fetch_Vehicles, only for the saved
                // username, with the highest id first.
                Cursor cursor = Singleton.My_Database.rawQuery("SELECT Vehicle_Id,License_Plate FROM vehicles WHERE Username=? ORDER BY Vehicle_Id DESC", new String[]{Singleton.Saved_Username});
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {

                            // Cancellation is checked once per vehicle, before its request. After
                            // closing the cursor and inserter, the InterruptedException jumps to
                            // the catch below, which skips logging it, and the result stays false.
                            if(isCancelled()) {
                                cursor.close();
                                Put.Close(Singleton.My_Database);
                                throw new InterruptedException();
                            }
                            int Vehicle_Id = cursor.getInt(cursor.getColumnIndex("Vehicle_Id"));
                            String Vehicle_Title = cursor.getString(cursor.getColumnIndex("License_Plate"));
                            String Vehicle_Id_Enc = URLEncoder.encode(Vehicle_Id + "", "utf-8");
                            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                            String Date_Enc = URLEncoder.encode(Date + "", "utf-8");

                            String Fetch_URL = this.activity.getString(R.string.Web) + "/Mobile_App/fetch_violations.php?Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id + "&Vehicle_Id=" + Vehicle_Id_Enc + "&Date=" + Date_Enc;
                            // Fetch_URL_V returns an empty string on any network failure, and then
                            // parsing is skipped for this vehicle.
                            String Fetched_URL = Fetch_URL_V(Fetch_URL);
                            if(Fetched_URL != "") {
                                try {
                                    // A parse error or unexpected reply for one vehicle is logged,
                                    // and the loop goes on with the next vehicle.
                                    JSONObject JSON = new JSONObject(Fetched_URL);
                                    if(!JSON.isNull("Success")) {
                                        int Success=JSON.getInt("Success");
                                        if(Success == 1)
                                        {
                                            if(!JSON.isNull("Violations")) {
                                                JSONArray Violations = JSON.getJSONArray("Violations");
                                                if (Violations.length() > 0) {
                                                    if(Put_Init == true) {


                                                        for(int i = 0; i < Violations.length(); i++)
                                                        {
                                                            JSONObject Violation = Violations.getJSONObject(i);
                                                            // Violations are handed to Put_Violations_In_DB one
                                                            // object at a time.
                                                            ArrayList<String> Recently_Added = Put.Put(Violation, Singleton.My_Database);
                                                            if (Recently_Added.size() > 0) {

                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                catch(Exception E) {Log.v("Fetch_Viols Exc2", E.toString());}
                            }
                            // Integer division: with 3 vehicles the steps are 100/3 = 33, 200/3 =
                            // 66 and 300/3 = 100. Math.round receives an int and leaves it as is.
                            int Percent = Math.round((Count * 100) / cursor.getCount());
                            publishProgress(Integer.toString(Percent), Vehicle_Title);
                            Count++;
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();
                Put.Close(Singleton.My_Database);
                // True only when the loop ran through every vehicle without an exception escaping
                // the per-vehicle catch.
                Return = true;
            }
            catch(Exception E) {if(! (E instanceof InterruptedException))
            	{Log.v("Fetch_Viols Exc", E.toString());}}
        }}

        mWakeLock.release();
        return Return;
    }

    protected void onPostExecute(Boolean Return) {
        try{
            // Both the progress dialog and Pages.dialog are closed. Any exception in this method
            // is logged and otherwise ignored.
            Progress_Cont.dismiss();
            Pages.dialog.dismiss();
            if(Return == true) {
                // Menu item index 2 is passed to onOptionsItemSelected to show the violations
                // page.
                MenuItem Violations_Page = Pages.Action_Bar_Menu.getItem(2);
                activity.onOptionsItemSelected(Violations_Page);
            }
            else {Pages.Show_Error_Static(activity.getString(R.string.Unable_Fetch_Violations), "Long", 0, activity);}
        }
        catch(Exception E) {Log.v("Fet_Viols onPos Exc", E.toString());}
    }

    /**
     * Runs synchronously on the calling thread, which is why it is used from doInBackground. The
     * request is tagged so the Cancel button can abort it. Returns the body text, or an empty
     * string on any exception.
     */
    public String Fetch_URL_V(String URL)
    {
        String Return = "";
        try {
            Queue = OKHttp_Singleton.Get_Instance().getClient();
            Request request = new Request.Builder()
                    .tag(this.Queue_Tag)
                    .url(URL)
                    .build();
            Response response = Queue.newCall(request).execute();
            Return = response.body().string();
        }
        catch(Exception E) {Log.v("Fetch_Viol URL Exc2", E.toString());}
        return Return;
    }
}
