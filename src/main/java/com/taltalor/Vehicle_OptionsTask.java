/*
 * An AsyncTask that, given a vehicle id, reads the current user's allowed locations, dangerous
 * locations and geofences from the app's SQLite database on a background thread. It keeps rows
 * whose Fleet_Ids name that vehicle or "All" and turns each kept row into a JSON object. The
 * result maps three fixed keys to JSON arrays. onPostExecute passes the map to Pages.Map_Class_V
 * to draw option markers when a map exists.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vehicle_OptionsTask extends AsyncTask<Integer, Void, LinkedHashMap<String, JSONArray>>{

    private Activity Host_Activity = null;
    private Fragment Host_Fragment = null;
    public Vehicle_OptionsTask(Activity context, Fragment Host_Fragment) {
        this.Host_Activity = context;
        this.Host_Fragment = Host_Fragment;
    }

    @Override
    protected LinkedHashMap<String, JSONArray> doInBackground(Integer... Vehicle_Ids) {

        // Called before Singleton.My_Database and Singleton.Saved_Username are read below.
        Singleton.Get_Instance(Host_Activity);

        // LinkedHashMap keeps the key order allowed, dangerous, geofences when callers iterate.
        LinkedHashMap<String, JSONArray> Options = new LinkedHashMap<String, JSONArray>();

        JSONArray Allowed_Locs = new JSONArray();
        JSONArray Dangerous_Locs = new JSONArray();
        JSONArray Geofences = new JSONArray();
        Cursor cursor = null;
        // Only the first id is used; execute must get at least one id, or this index throws.
        int Vehicle_Id = Vehicle_Ids[0];
        // An id of 0 skips every query, so the result holds three empty arrays.
        if(Vehicle_Id != 0) {
            // Each table has its own try, so a failure in one still lets the others load, and the
            // objects added before a failure stay in the array.
            try {
                cursor = Singleton.My_Database.rawQuery("SELECT * FROM allowed_locations WHERE Username=? ORDER BY id ASC", new String[]{Singleton.Saved_Username});

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Worked match: Fleet_Ids "3,12,40" becomes ",3,12,40,". Vehicle 12 finds
                        // ",12," and matches, while vehicle 1 looks for ",1," and does not, even
                        // though "12" starts with 1.
                        String Fleet_Ids = cursor.getString(cursor.getColumnIndex("Fleet_Ids"));

                        if (Fleet_Ids != "") {
                            // A row applies when Fleet_Ids is "All" or names the vehicle id among
                            // its comma-separated ids.
                            if (Fleet_Ids.equals("All") || ("," + Fleet_Ids + ",").indexOf("," + Vehicle_Id + ",") != -1) {
                                JSONObject Allowed_Loc = new JSONObject();
                                Allowed_Loc.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                                Allowed_Loc.put("Latitude", cursor.getDouble(cursor.getColumnIndex("Latitude")));
                                Allowed_Loc.put("Longitude", cursor.getDouble(cursor.getColumnIndex("Longitude")));
                                Allowed_Loc.put("Radius", cursor.getDouble(cursor.getColumnIndex("Radius")));
                                Allowed_Loc.put("Info_Text", cursor.getString(cursor.getColumnIndex("Info_Text")));
                                Allowed_Locs.put(Allowed_Loc);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Log.v("Allowed Locs(Op) Exc", e.toString());
            }


            try {
                // Dangerous locations are rectangles given by start and end corner coordinates,
                // and they also carry an integer speed limit, a photo and a description.
                cursor = Singleton.My_Database.rawQuery("SELECT * FROM dangerous_locations WHERE Username=? ORDER BY id ASC", new String[]{Singleton.Saved_Username});

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String Fleet_Ids = cursor.getString(cursor.getColumnIndex("Fleet_Ids"));
                        if (Fleet_Ids != "") {
                            // The same Fleet_Ids rule as for allowed locations.
                            if (Fleet_Ids.equals("All") || ("," + Fleet_Ids + ",").indexOf("," + Vehicle_Id + ",") != -1) {
                                JSONObject Dangerous_Loc = new JSONObject();
                                Dangerous_Loc.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                                Dangerous_Loc.put("Bounds_Start_Latitude", cursor.getDouble(cursor.getColumnIndex("Bounds_Start_Latitude")));
                                Dangerous_Loc.put("Bounds_Start_Longitude", cursor.getDouble(cursor.getColumnIndex("Bounds_Start_Longitude")));
                                Dangerous_Loc.put("Bounds_End_Latitude", cursor.getDouble(cursor.getColumnIndex("Bounds_End_Latitude")));
                                Dangerous_Loc.put("Bounds_End_Longitude", cursor.getDouble(cursor.getColumnIndex("Bounds_End_Longitude")));
                                Dangerous_Loc.put("Speed_Limit", cursor.getInt(cursor.getColumnIndex("Speed_Limit")));
                                Dangerous_Loc.put("Photo", cursor.getString(cursor.getColumnIndex("Photo")));
                                Dangerous_Loc.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                                Dangerous_Loc.put("Info_Text", cursor.getString(cursor.getColumnIndex("Info_Text")));
                                Dangerous_Locs.put(Dangerous_Loc);
                            }
                        }
                    }

                }
                cursor.close();
            } catch (Exception e) {
                Log.v("Dangerous Locs(Op) Exc", e.toString());
            }

            try {
                // Geofence rows have the same columns and JSON shape as allowed locations: a
                // centre point and a radius.
                cursor = Singleton.My_Database.rawQuery("SELECT * FROM geo_fences WHERE Username=? ORDER BY id ASC", new String[]{Singleton.Saved_Username});

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String Fleet_Ids = cursor.getString(cursor.getColumnIndex("Fleet_Ids"));
                        if (Fleet_Ids != "") {
                            if (Fleet_Ids.equals("All") || ("," + Fleet_Ids + ",").indexOf("," + Vehicle_Id + ",") != -1) {
                                JSONObject Geofence = new JSONObject();
                                Geofence.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                                Geofence.put("Latitude", cursor.getDouble(cursor.getColumnIndex("Latitude")));
                                Geofence.put("Longitude", cursor.getDouble(cursor.getColumnIndex("Longitude")));
                                Geofence.put("Radius", cursor.getDouble(cursor.getColumnIndex("Radius")));
                                Geofence.put("Info_Text", cursor.getString(cursor.getColumnIndex("Info_Text")));
                                Geofences.put(Geofence);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                Log.v("Geofences(Op) Exc", e.toString());
            }

        }
        // The keys are added after all queries, so all three are always present, even when a query
        // failed or the id was 0.
        Options.put("Allowed_Locations", Allowed_Locs);
        Options.put("Dangerous_Locations", Dangerous_Locs);
        Options.put("Geofences", Geofences);

        return Options;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, JSONArray> result) {
        try {
            // Markers are drawn only when both the map holder and its map exist; otherwise the
            // result is dropped.
            if(Pages.Map_Class_V != null && Pages.Map_Class_V.Map !=null) {
                Pages.Map_Class_V.Make_Option_Markers(result, Host_Activity);
            }
        }
        catch(Exception e) {
        }
    }
}
