/*
 * Loads stored violations for the signed-in user from the local SQLite database on a background
 * thread and puts them on the shared map as markers. Params[0] picks the query: the id equal to
 * Pages.Today_Violations_Button_Id loads today's rows, the id equal to
 * Pages.Filter_Violations_Mark_B_Id uses the saved filter query, and any other value is treated as
 * one violation id. doInBackground turns each row into a one-entry map from its Violation_Type to
 * a Violation_Item. onPostExecute then either clusters the results and fits the camera around
 * them, or draws one marker and opens its info window. Formatted_Violation_Details builds the
 * marker text and is also public and static for use elsewhere.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// ------------ Load_Specific_Violations Class ------------
    public class Load_Specific_Violations extends AsyncTask<Integer, Integer, ArrayList<LinkedHashMap<Violation_Type, Violation_Item>>> {
        /**
         * The fragment that started the task; both background and UI steps use its activity for
         * context, resources and messages, so it must still be attached when the task runs.
         */
        protected Fragment f=null;
        /**
         * One Calendar taken at construction and handed to every Pages.Time_Ago call, so all rows
         * in one load are measured against the same instance.
         */
        protected Calendar Calendar_Instance=null;
        /**
         * Set from Params[0] in doInBackground and read again in onPostExecute to pick the drawing
         * mode; it stays 0 if no parameter is passed.
         */
        protected int Violation_Id=0;

        /**
         * Created only in onPostExecute, and only for today or filtered loads; single-violation
         * loads leave it null.
         */
        private ClusterManager<Marker_Cluster_Item> mClusterManager;

        /**
         * Only stores state; no query runs until execute is called with an id.
         */
        public Load_Specific_Violations(Fragment F) {
            f=F;
            Calendar_Instance=Calendar.getInstance();
            mClusterManager=null;
            // Detaching the camera listener here means an earlier cluster manager stops getting
            // camera events from now on; only a later today or filtered draw attaches a new one.
            if (Pages.Map_Class_V!=null && Pages.Map_Class_V.Map!=null) {
                Pages.Map_Class_V.Map.setOnCameraChangeListener(null);
            }
        }

        /**
         * Runs off the UI thread and returns an empty list on any failure, missing types or
         * missing parameter, so onPostExecute always gets a non-null list.
         */
        @Override
        protected ArrayList<LinkedHashMap<Violation_Type, Violation_Item>> doInBackground(Integer... Params) {
            ArrayList<LinkedHashMap<Violation_Type, Violation_Item>> Items=new ArrayList<LinkedHashMap<Violation_Type, Violation_Item>>();

            // Parses the stored Date_Added text of each row, using the device's default locale.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Cursor cursor=null;
            try {
                // Without the violation type table no row could be matched to a type, so nothing
                // is queried at all.
                if (Pages.Fragment_Violations.Violation_Types!=null && Pages.Fragment_Violations.Violation_Types.size()>0) {
                    if (Params.length>0) {
                        Violation_Id=Params[0];

                        // Sets up the shared instance before Open_DB; a null result from Open_DB
                        // skips all queries and leaves the list empty.
                        Singleton.Get_Instance(f.getActivity().getApplicationContext());
                        if (Singleton.Open_DB(f.getActivity().getApplicationContext())!=null) {
                            // Today's range runs from the start of the current day to the current
                            // moment, both taken from the same adjusted date.
                            if (Violation_Id==Pages.Today_Violations_Button_Id) {
                                // Load Today Violations:
                                Date Current_Date=new Date();
                                SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                // The current time goes through Fix_Timezone.Fix_Timezone_Reverse
                                // before formatting, so both range bounds are in the same form as
                                // the stored Date_Added strings.
                                Date Date_Added_Fixed=Fix_Timezone.Fix_Timezone_Reverse(Current_Date, sdf2);

                                String End_Time=sdf2.format(Date_Added_Fixed);
                                // In this pattern the digits and colons are literal text, so it
                                // prints the day of the adjusted date followed by 00:00:00, giving
                                // the start of that day.
                                SimpleDateFormat Day_Start_Format=new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
                                String Start_Time=Day_Start_Format.format(Date_Added_Fixed);

                                // Only the username and the two times are bound parameters;
                                // Violations_Add_Query is joined into the SQL text as it stands
                                // and must begin with its own AND or similar connector.
                                cursor=Singleton.My_Database.rawQuery("SELECT * FROM violations_data WHERE Username=? "+ Pages.Fragment_Violations.Violations_Add_Query+" AND Date_Added >=? AND Date_Added <= ?", new String[] { Singleton.Saved_Username, Start_Time, End_Time });
                            } else if (Violation_Id==Pages.Filter_Violations_Mark_B_Id) {
                                // Load Filtered Violations:
                                if (Pages.Fragment_Violations.Filter_Item!=null && !Pages.Fragment_Violations.Filter_Item.Query.isEmpty()) {
                                    // The filter's Query text is appended directly after the
                                    // username condition; an empty query leaves the cursor null,
                                    // so the result is an empty list.
                                    cursor=Singleton.My_Database.rawQuery("SELECT * FROM violations_data WHERE Username=? "+ Pages.Fragment_Violations.Filter_Item.Query , new String[]{Singleton.Saved_Username});
                                }
                            } else {
                                // Any other id is treated as one violation row id, stringified for
                                // the bound argument.
                                cursor=Singleton.My_Database.rawQuery("SELECT * FROM violations_data WHERE Username=? AND id=?", new String[] { Singleton.Saved_Username, Integer.toString(Violation_Id) });
                            }
                            if (cursor!=null && cursor.getCount()>0) {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        // Each row's Date_Added text is parsed through
                                        // Fix_Timezone with the default-locale format, and the
                                        // result feeds both the relative Time_Ago text and the
                                        // item itself.
                                        Date Date_Added = new Fix_Timezone(cursor.getString(cursor.getColumnIndex("Date_Added")), sdf).Get_Fixed_Time();
                                        long Date_Millis = Date_Added.getTime();
                                        String Time_Ago = Pages.Time_Ago(Date_Millis, f.getActivity(), Calendar_Instance);
                                        String Extra_Info_S = cursor.getString(cursor.getColumnIndex("Extra_Info"));
                                        JSONObject Extra_Info=null;
                                        // Extra_Info stays null when the text is empty, null, an
                                        // empty JSON array, or fails to parse;
                                        // Formatted_Violation_Details later reads it as a
                                        // JSONObject.
                                        if (Extra_Info_S!="" && Extra_Info_S!=null && !Extra_Info_S.equals("[]")) {
                                            try {
                                                Extra_Info = new JSONObject(Extra_Info_S);
                                            } catch (Exception Ex) {
                                            }
                                        }
                                        int Driver_Id=cursor.getInt(cursor.getColumnIndex("Driver_Id"));
                                        int Vehicle_Id=cursor.getInt(cursor.getColumnIndex("Vehicle_Id"));
                                        String Type=cursor.getString(cursor.getColumnIndex("Type"));

                                        // The fifth argument is passed as a constant 0; licence
                                        // plate and driver name go through Load_Violations helpers
                                        // that also receive the ids, so stored names are not used
                                        // as they stand.
                                        Violation_Item Viol_Item = new Violation_Item(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("Track_Id")), Type,
                                                cursor.getInt(cursor.getColumnIndex("Read")), 0, cursor.getDouble(cursor.getColumnIndex("Latitude")), cursor.getDouble(cursor.getColumnIndex("Longitude")),
                                                Date_Added, Time_Ago,
                                                Vehicle_Id, Load_Violations.Get_Vehicle_License(Vehicle_Id, cursor.getString(cursor.getColumnIndex("License_Plate"))),
                                                Driver_Id, Load_Violations.Get_Driver_Name(Driver_Id, cursor.getString(cursor.getColumnIndex("Driver_Name"))), Extra_Info);

                                        // Rows whose Type is not in the shared type table are
                                        // skipped, so the returned list can be shorter than the
                                        // cursor.
                                        if (Pages.Fragment_Violations.Violation_Types.containsKey(Type)) {
                                            Violation_Type Viol_Type = Pages.Fragment_Violations.Violation_Types.get(Type);
                                            // Check Icon Bitmap
                                            if (!Viol_Type.Icon.isEmpty() && Viol_Type.Icon_Bitmap == null) {
                                                BitmapDescriptor Viol_Icon_Bitmap = null;
                                                // The icon is resolved once and cached on the shared
                                                // Violation_Type; when no drawable is found
                                                // Icon_Bitmap stays null, so the lookup is retried
                                                // on the next row or load.
                                                int Drawable_Icon = Pages.Drawable_By_Name(Viol_Type.Icon, f.getActivity());
                                                if (Drawable_Icon != 0) {
                                                    Viol_Icon_Bitmap = BitmapDescriptorFactory.fromResource(Drawable_Icon);
                                                }
                                                Pages.Fragment_Violations.Violation_Types.get(Type).Icon_Bitmap = Viol_Icon_Bitmap;
                                            }
                                            // Each result is its own one-entry map, keeping the
                                            // type and the item together while the list keeps
                                            // cursor order.
                                            LinkedHashMap<Violation_Type, Violation_Item> Item = new LinkedHashMap<Violation_Type, Violation_Item>();
                                            Item.put(Viol_Type, Viol_Item);

                                            Items.add(Item);
                                        }

                                        // Advancing is the loop's only exit path, ending once the
                                        // cursor passes the last row.
                                        cursor.moveToNext();
                                    }
                                }
                            }
                            // Runs after the today, filter and id branches alike; a failure here
                            // is caught below, which logs it and still returns what was collected.
                            cursor.close();
                        }
                    }
                } else {
                    Log.v("Load_Spec_Viol","No Types");
                }
            } catch (Exception Ex) {
                Log.v("Load_Spec_Viol Exc", Ex.toString());
                if (cursor!=null) cursor.close();
            }
            // Holds every matched row, or none when any step failed before the loop.
            return Items;
        }

        /**
         * Runs on the UI thread after the query; any exception in drawing ends in the
         * Unable_Get_Violation message instead of a crash.
         */
        @Override
        protected void onPostExecute(ArrayList<LinkedHashMap<Violation_Type, Violation_Item>> All_Violations) {
            try {
                View Locating_Violations=f.getActivity().findViewById(R.id.Locating_Violations);
                if (Locating_Violations!=null) {
                    // The locating indicator is moved back toward alpha 0 and translationY 0
                    // before results are checked, so it goes away both on success and on failure.
                    Pages.Fast_Move(Locating_Violations, "alpha", Locating_Violations.getAlpha(), 0f, 350L, 0);
                    Pages.Fast_Move(Locating_Violations, "translationY", Locating_Violations.getTranslationY(), 0f, 500L, 0);
                }
                if (All_Violations!=null && All_Violations.size()>0) {
                    // Larger result sets draw nothing at all; a message shows the limit instead.
                    if (All_Violations.size()<=Pages.Max_Violations_On_Map) {
                        LatLngBounds.Builder Lat_Long_Bounds_B=null;
                        // Today and filtered loads clear the map, create a fresh cluster manager
                        // with a custom renderer, and collect a bounds builder so the camera can
                        // fit all points.
                        if (Violation_Id==Pages.Today_Violations_Button_Id || Violation_Id==Pages.Filter_Violations_Mark_B_Id) {
                            Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(f.getActivity());
                            Lat_Long_Bounds_B=new LatLngBounds.Builder();
                            mClusterManager = new ClusterManager<Marker_Cluster_Item>(f.getActivity(), Pages.Map_Class_V.Map);
                            mClusterManager.setRenderer(new Marker_Cluster_Renderer(f.getActivity().getApplicationContext(), Pages.Map_Class_V.Map, mClusterManager));
                            // The cluster manager must receive camera changes to re-cluster when
                            // the map zooms; this is the only place it is attached.
                            Pages.Map_Class_V.Map.setOnCameraChangeListener(mClusterManager);

                        }
                        // If the previous load was a today or filtered view, the map is cleared
                        // again so its clusters do not stay under a single-violation marker; this
                        // task does not update Last_Violation_Id.
                        if (Pages.Last_Violation_Id==Pages.Today_Violations_Button_Id || Pages.Last_Violation_Id==Pages.Filter_Violations_Mark_B_Id) {
                            Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(f.getActivity());
                        }
                        for (int i = 0; i < All_Violations.size(); i++) {
                            LinkedHashMap<Violation_Type, Violation_Item> Violation = All_Violations.get(i);
                            if (Violation != null) {

                                if (Pages.Map_Class_V!=null) {
                                    if (Pages.Map_Class_V.Map != null) {
                                        for (Map.Entry<Violation_Type, Violation_Item> V : Violation.entrySet()) {
                                            Violation_Item Item = V.getValue();
                                            Violation_Type Type = V.getKey();
                                            // Get Vehicle Options:
                                            if (Item.Vehicle_Id != 0 && Violation_Id != 0 && Violation_Id!=Pages.Today_Violations_Button_Id && Violation_Id!=Pages.Filter_Violations_Mark_B_Id && All_Violations.size()<=1) {
                                                // Vehicle options are fetched only when exactly one
                                                // specific violation is shown and it has a vehicle;
                                                // bulk views skip this extra task.
                                                new Vehicle_OptionsTask(f.getActivity(), f).execute(Item.Vehicle_Id);
                                            }
                                            String Formatted_Time = "";
                                            if (Item.Date_Added != null) {
                                                // Marker time uses day, short month and weekday, for
                                                // example 05-Mar (Tue) 14:07:09, in the default
                                                // locale.
                                                Formatted_Time = new SimpleDateFormat("dd-MMM (EEE) HH:mm:ss").format(Item.Date_Added);
                                            }
                                            LatLng Pos = new LatLng(Item.Latitude, Item.Longitude);

                                            String Marker_Title = Type.Title;
                                            String Snippet = "";

                                            // The helper returns one entry, mapping the formatted
                                            // details text to its extra line.
                                            LinkedHashMap<String,String> Formatted_Details=Formatted_Violation_Details(Type.Name, Item, f.getActivity());
                                            for (Map.Entry<String, String> entry :  Formatted_Details.entrySet()) {
                                                String Details=entry.getKey();
                                                String Extra_Info=entry.getValue();
                                                // A snippet is built only when details text exists,
                                                // as seven fields each followed by Snippet_Sep:
                                                // details, extra info, licence, driver, time,
                                                // relative time and icon name; otherwise the snippet
                                                // stays empty.
                                                if (!Details.isEmpty() && !Details.equals("")) {
                                                    Snippet += Details + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Extra_Info + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Item.Vehicle_License + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Item.Driver_Name + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Formatted_Time + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Item.Time_Ago + Pages.Map_Class_V.Snippet_Sep;
                                                    Snippet += Type.Icon + Pages.Map_Class_V.Snippet_Sep;
                                                }
                                            }

                                            // Clustering is used for today or filtered loads and
                                            // for any load returning more than one item; only a
                                            // lone specific violation gets a plain marker.
                                            if (Violation_Id==Pages.Today_Violations_Button_Id || Violation_Id==Pages.Filter_Violations_Mark_B_Id || All_Violations.size()>1) {
                                                Marker_Cluster_Item offsetItem = new Marker_Cluster_Item(Item.Latitude, Item.Longitude, "Violation_Marker", Type.Icon_Bitmap, 0.5f, 0.5f, Marker_Title, Snippet, 1);
                                                mClusterManager.addItem(offsetItem);
                                                if (Lat_Long_Bounds_B != null) {
                                                    Lat_Long_Bounds_B.include(Pos);
                                                }
                                            } else {
                                                // A plain marker uses the cached type icon, which
                                                // can be null when no drawable was found, and is
                                                // centred on its position by the 0.5 anchors.
                                                final Marker M = Pages.Map_Class_V.Map.addMarker(new MarkerOptions()
                                                        .icon(Type.Icon_Bitmap)
                                                        .position(Pos)
                                                        .anchor(0.5f, 0.5f));
                                                // Registering the marker id with a type lets the
                                                // map's marker handlers recognise it as a violation
                                                // marker.
                                                Pages.Map_Class_V.Marker_Ids.put(M.getId(), new Map_Marker_Type("Violation_Marker", 0));

                                                M.setTitle(Marker_Title);
                                                M.setSnippet(Snippet);

                                                // The info window is opened 500 ms later on the UI
                                                // thread's handler rather than at once.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        M.showInfoWindow();   // Show info window, after a delay:
                                                    }
                                                }, 500);
                                            }

                                        }
                                    } else {
                                        Pages.Show_Error_Static(f.getString(R.string.Map_Not_Init),"Short",0, f.getActivity());
                                    }
                                } else {
                                    Pages.Show_Error_Static(f.getString(R.string.Map_Not_Init),"Short",0, f.getActivity());
                                }
                            } else {
                                Pages.Show_Error_Static(f.getString(R.string.Unable_Get_Violation),"Short",0, f.getActivity());
                            }
                        }
                        // The builder exists only in cluster mode, so only those loads move the
                        // camera to fit all collected points.
                        if (Lat_Long_Bounds_B!=null) {
                            LatLngBounds Lat_Long_Bounds = Lat_Long_Bounds_B.build();
                            // Bounds are applied with 20 pixels of padding so edge markers are not
                            // drawn on the map border.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(Lat_Long_Bounds,20);
                            Pages.Map_Class_V.Map.animateCamera(cu);
                        }
                    } else {
                        // The string resource is formatted with Max_Violations_On_Map so the user
                        // sees the limit.
                        Pages.Show_Message_Static(String.format(f.getString(R.string.Max_Mark_Violations_Reached), Pages.Max_Violations_On_Map) ,"Long",0, f.getActivity());
                    }
                } else {
                    // An empty result gets a message matched to the query mode; a specific id with
                    // no row, or a missing parameter, falls to the generic failure text.
                    if (Violation_Id==Pages.Today_Violations_Button_Id) {
                        Pages.Show_Done_Message(f.getString(R.string.No_Violations_Today), "Short", f.getActivity());
                    } else if (Violation_Id==Pages.Filter_Violations_Mark_B_Id) {
                        Pages.Show_Error_Static(f.getString(R.string.Unable_Get_Violations_Filtered),"Short",0, f.getActivity());
                    }  else {
                        Pages.Show_Error_Static(f.getString(R.string.Unable_Get_Violation),"Short",0, f.getActivity());
                    }
                }
            } catch (Exception Ex) {
                // Showing the error needs the fragment's resources and activity, so this inner try
                // keeps a failure there, such as a detached fragment, from escaping.
                try {
                    Pages.Show_Error_Static(f.getString(R.string.Unable_Get_Violation),"Short",0, f.getActivity());
                } catch (Exception Ex1) {

                }
                Log.v("Load_Spec_Viol_PE Exc", Ex.toString());
            }
        }

        /**
         * Fills the type's string resource template with values from the item's Extra_Info JSON
         * and returns one entry mapping the details text to an extra line that is empty unless the
         * type defines one.
         */
        public static LinkedHashMap<String,String> Formatted_Violation_Details(String Type, Violation_Item Item, Activity activity) {
            LinkedHashMap<String,String> Return=new LinkedHashMap<String,String>();
            // The template is looked up by the resource name Violation_ plus the type, for example
            // Violation_harsh_brake.
            String Details=Pages.String_By_Name_Static("Violation_"+Type, activity);
            String Extra_Info="";
            try {
                // Templates that are empty or equal to the bare type name are returned unformatted
                // with no extra line.
                if (!Details.isEmpty() && !Details.equals("") && !Details.equals(Type)) {
                    // Acceleration and braking templates take two values, the start and end
                    // speeds, with N/A for both when either key is missing or null.
                    if (Type.equals("excess_accelerate") || Type.equals("harsh_brake")) {
                        if (!Item.Extra_Info.isNull("Speed_From") && !Item.Extra_Info.isNull("Speed_To")) {
                            Details = String.format(Details, Item.Extra_Info.getString("Speed_From"), Item.Extra_Info.getString("Speed_To"));
                        } else {
                            Details = String.format(Details, "N/A", "N/A");
                        }
                    } else if (Type.equals("time")) {
                        if (!Item.Extra_Info.isNull("Movement_Time")) {
                            Details = String.format(Details, Item.Extra_Info.getString("Movement_Time"));
                        } else {
                            Details = String.format(Details, "N/A");
                        }

                        // Time violations also fill an allowed-time template with the allowed
                        // windows; a missing key, an empty array or any error inside yields N/A.
                        Extra_Info = activity.getString(R.string.Violation_Details_Allowed_Time);
                        if (!Item.Extra_Info.isNull("Allowed_Times")) {
                            try {
                                JSONArray Allowed_Times_A = Item.Extra_Info.getJSONArray("Allowed_Times");
                                if (Allowed_Times_A.length() > 0) {
                                    String Allowed_Times = "";
                                    // Entries missing either Start_Time or End_Time are skipped;
                                    // each kept one adds a newline and start - end.
                                    for (int i = 0; i < Allowed_Times_A.length(); i++) {
                                        JSONObject Allowed_Time = Allowed_Times_A.getJSONObject(i);
                                        if (!Allowed_Time.isNull("Start_Time") && !Allowed_Time.isNull("End_Time")) {
                                            Allowed_Times += "\n" + Allowed_Time.getString("Start_Time") + " - " + Allowed_Time.getString("End_Time");
                                        }
                                    }
                                    // Trimming drops the leading newline, so windows 08:00-12:00
                                    // and 13:00-17:00 become 08:00 - 12:00, a newline, then 13:00
                                    // - 17:00.
                                    Allowed_Times = Allowed_Times.trim();
                                    Extra_Info = String.format(Extra_Info, Allowed_Times);
                                } else {
                                    Extra_Info = String.format(Extra_Info, "N/A");
                                }
                            } catch (Exception Ex) {
                                Extra_Info = String.format(Extra_Info, "N/A");
                            }
                        } else {
                            Extra_Info = String.format(Extra_Info, "N/A");
                        }
                    } else if (Type.equals("speed_notice") || Type.equals("speed_violation")) {
                        // Both speed notice and speed violation show the actual speed in the
                        // details text.
                        if (!Item.Extra_Info.isNull("Actual_Speed")) {
                            Details = String.format(Details, Item.Extra_Info.getString("Actual_Speed"));
                        } else {
                            Details = String.format(Details, "N/A");
                        }

                        Extra_Info = activity.getString(R.string.Violation_Details_Allowed_Speed);
                        // The allowed-speed line needs both the notice and violation limits; if
                        // either is missing both print N/A.
                        if (!Item.Extra_Info.isNull("Speed_Notice_Limit") && !Item.Extra_Info.isNull("Speed_Violation_Limit")) {
                            Extra_Info = String.format(Extra_Info, Item.Extra_Info.getString("Speed_Notice_Limit"), Item.Extra_Info.getString("Speed_Violation_Limit"));
                        } else {
                            Extra_Info = String.format(Extra_Info, "N/A", "N/A");
                        }
                    } else if (Type.equals("speed_dangerous")) {
                        if (!Item.Extra_Info.isNull("Actual_Speed")) {
                            Details = String.format(Details, Item.Extra_Info.getString("Actual_Speed"));
                        } else {
                            Details = String.format(Details, "N/A");
                        }

                        // Dangerous speed uses its own template with the single Speed_Limit value.
                        Extra_Info = activity.getString(R.string.Violation_Details_Allowed_Speed_Dangerous);
                        if (!Item.Extra_Info.isNull("Speed_Limit")) {
                            Extra_Info = String.format(Extra_Info, Item.Extra_Info.getString("Speed_Limit"));
                        } else {
                            Extra_Info = String.format(Extra_Info, "N/A");
                        }
                    } else if (Type.equals("geofence")) {
                        // Geofence has no details values and only formats the extra line with how
                        // far outside the fence the vehicle was.
                        Extra_Info = activity.getString(R.string.Violation_Details_Allowed_Geofence);
                        if (!Item.Extra_Info.isNull("Outside_Distance") && !Item.Extra_Info.isNull("Outside_Distance")) {
                            double Outside_Distance=0;

                            // An unparsable distance stays 0 and is then shown as N/A, the same as
                            // a real distance of zero.
                            try {
                                Outside_Distance=Item.Extra_Info.getDouble("Outside_Distance");
                            } catch (Exception Exc) {

                            }

                            if (Outside_Distance!=0d) {
                                String Outside_Distance_Str="";
                                // Below 1000 the value is rounded to whole meters, so 999.6 prints
                                // as 1000 meters; 2345.6 goes to the kilometre branch and prints
                                // as 2.35.
                                if (Outside_Distance<1000) {
                                    Outside_Distance_Str+=String.format("%.0f", Outside_Distance)+" "+activity.getString(R.string.Meters_St);
                                }
                                else {
                                    Outside_Distance_Str+=String.format("%.2f", (Outside_Distance)/1000) +" "+activity.getString(R.string.Kilomters_St);
                                }
                                Extra_Info = String.format(Extra_Info, Outside_Distance_Str);
                            } else {
                                Extra_Info = String.format(Extra_Info, "N/A");
                            }
                        } else {
                            Extra_Info = String.format(Extra_Info, "N/A");
                        }
                    }
                }
            } catch (Exception Ex) {
                // Any exception in the branches, including reading keys from a null Extra_Info,
                // empties both strings, so the caller then builds an empty snippet.
                Details="";
                Extra_Info="";
                Log.v("Form_Viol_Det Exc", Ex.toString());
            }
            // Because the details text is the key, the map always holds exactly one entry, even
            // when both strings are empty.
            Return.put(Details, Extra_Info);
            return Return;
        }
    }
