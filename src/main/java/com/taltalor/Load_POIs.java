/*
 * Reads the current user's points of interest from the local database off the UI thread. Each row
 * becomes a JSON object holding name, latitude, longitude, icon and color, in ascending id order.
 * The resulting array is handed to the shared map object, which draws markers from it. The task
 * relies on Singleton.My_Database and Singleton.Saved_Username already being set up by
 * Get_Instance.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Load_POIs extends AsyncTask<Void, Void, JSONArray> {
    // Variables
    private Activity activity = null;
    private Fragment fragment = null;

    // Constructor
    public Load_POIs(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    protected JSONArray doInBackground(Void... Params) {
        // Get Instance
        Singleton.Get_Instance(activity);

        // The array is created before the query, so an empty array, or the objects built before a
        // failure, is still returned if anything throws.
        JSONArray Resulted_POIs = new JSONArray();

        try {
            // Query POIs Of User
            Cursor POIs_Cursor = Singleton.My_Database.rawQuery("SELECT * FROM pois WHERE Username=? ORDER BY id ASC", new String[]{Singleton.Saved_Username});

            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            if (POIs_Cursor.getCount() > 0) {
                // Loop over rows.
                while (POIs_Cursor.moveToNext()) {
                    JSONObject POI = new JSONObject();

                    POI.put("Name", POIs_Cursor.getString(POIs_Cursor.getColumnIndex("Name")));
                    POI.put("Latitude", POIs_Cursor.getDouble(POIs_Cursor.getColumnIndex("Latitude")));
                    POI.put("Longitude", POIs_Cursor.getDouble(POIs_Cursor.getColumnIndex("Longitude")));
                    POI.put("Icon", POIs_Cursor.getString(POIs_Cursor.getColumnIndex("Icon")));
                    POI.put("Color", POIs_Cursor.getString(POIs_Cursor.getColumnIndex("Color")));

                    Resulted_POIs.put(POI);
                }
            }

            // Close Cursor
            POIs_Cursor.close();
        }
        catch (Exception exc) {
            Log.v("POI H", "2");
            Log.v("Load POIs Exc", exc.toString());
        }

        return Resulted_POIs;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        try {
            // Make POI Markers
            if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                Pages.Map_Class_V.Make_POI_Markers(result, activity);
            }
        }
        catch (Exception exc) { }
    }
}
