/*
 * Loads a vehicle's recorded GPS track and its trip start/stop records from the local database off
 * the UI thread. It then hands both to the report fragment to draw the trips map and sets up the
 * playback controls. doInBackground groups track points by trip number and builds one start/stop
 * entry per trip. onPostExecute passes the combined result and the requested trip id to
 * Make_Trips_Map. Trip_Id, Total_Trips and Total_Trip_Data are written in doInBackground and read
 * in onPostExecute, so each instance serves a single execute call.
 */
package com.taltalor;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class Report_Trips_Map extends AsyncTask<Integer,Integer,LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>,LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>>> {
    /**
     * Owning fragment; its activity supplies the loading indicator, the player views and the error
     * messages.
     */
    private Pages.Fragment_Reports.Child_Report_Fragment reportFragment = null;
    /**
     * Trip requested in the second execute parameter; Pages.All_Trips_Id means every trip of the
     * vehicle.
     */
    private int Trip_Id = 0;
    /**
     * When 1, onPostExecute also sets the Prev/Next dimming and the info panel visibility; for
     * other values those views keep their current state.
     */
    private int First_Load = 0;
    /**
     * Number of start/stop rows read, not counting the synthetic all-trips entry.
     */
    private int Total_Trips = 0;
    /**
     * Running count of track points across all trips; it also numbers each point, so the points
     * carry indices 0 to count-1.
     */
    private int Total_Trip_Data = 0;
    public Report_Trips_Map(Pages.Fragment_Reports.Child_Report_Fragment reportFragment,int First_Load){
        this.reportFragment = reportFragment;
        this.First_Load = First_Load;
    }

    /**
     * Expects exactly two parameters, vehicle id then trip id; any other count returns an empty
     * start/stop list and an empty track map. Any exception is logged, and whatever was collected
     * so far is still returned. The result is a single-entry map whose key is the start/stop list
     * and whose value holds the track points keyed by trip number.
     */
    @Override
    protected LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>,LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>> doInBackground(Integer... Params) {
        ArrayList<Report_Trips_Start_Stop_Item> Start_Stops = new ArrayList<Report_Trips_Start_Stop_Item>();
        LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>> Track_Data_Comb = new LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>();
        try {
            if(Params.length == 2) {
                int Vehicle_Id = Params[0];
                Trip_Id = Params[1];
                String Trip_Q = "";
                // Restricts both queries to one trip unless all trips were requested, in which
                // case no filter is appended.
                if(Trip_Id != Pages.All_Trips_Id) Trip_Q = " AND Trip_Num='" + Trip_Id + "'";

                // Raw timestamps are parsed with the first pattern and, once Fix_Timezone has
                // adjusted them, shown with the second as day, short month name and time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final SimpleDateFormat Formatted_sdf = new SimpleDateFormat("dd MMM HH:mm");

                // Rows arrive in time order, so the points of one trip are contiguous as long as
                // trips do not overlap in time.
                Cursor cursor = Singleton.My_Database.rawQuery("SELECT Trip_Num,Speed,Latitude,Longitude,Date_Added FROM track_data WHERE Username=? AND Vehicle_Id=? " + Trip_Q + " ORDER BY Date_Added ASC", new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id)});
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        ArrayList<Report_Trips_Map_Item> Track_Data = new ArrayList<Report_Trips_Map_Item>();
                        int Last_Trip = 0;
                        while (cursor.isAfterLast() == false) {
                            int Trip_Num = cursor.getInt(cursor.getColumnIndex("Trip_Num"));
                            // A change of trip number closes the current run: rows for trips 1,1,2
                            // store {1: two points} when the third row is read, and the final run
                            // is stored after the loop. If a trip number reappears later, put
                            // replaces its earlier list but keeps the key's original position.
                            if(Last_Trip != Trip_Num && Track_Data.size() > 0){
                                Track_Data_Comb.put(Last_Trip,Track_Data);
                                Track_Data = new ArrayList<Report_Trips_Map_Item>();
                            }
                            String Date_Added = cursor.getString(cursor.getColumnIndex("Date_Added"));
                            long Time_Millis = 0;
                            // If the timestamp cannot be parsed or adjusted, Time_Millis stays 0
                            // and the raw string is kept as the display time.
                            try {
                                Date Date_Added_D = new Fix_Timezone(Date_Added, sdf).Get_Fixed_Time();
                                Time_Millis = Date_Added_D.getTime();
                                Date_Added = Formatted_sdf.format(Date_Added_D);
                            } catch (Exception C_Exc) {

                            }

                            // Total_Trip_Data is read before it is incremented, so the first point
                            // gets index 0 and the last gets count-1, matching the seek bar
                            // maximum set in onPostExecute.
                            Report_Trips_Map_Item Item = new Report_Trips_Map_Item(Trip_Num, Total_Trip_Data, cursor.getDouble(cursor.getColumnIndex("Latitude")),
                                    cursor.getDouble(cursor.getColumnIndex("Longitude")), cursor.getDouble(cursor.getColumnIndex("Speed")), Date_Added, Time_Millis);
                            Track_Data.add(Item);
                            Last_Trip = Trip_Num;
                            Total_Trip_Data++;
                            cursor.moveToNext();
                        }
                        if(Track_Data.size() > 0) Track_Data_Comb.put(Last_Trip,Track_Data);
                    }
                }
                cursor.close();

                cursor = Singleton.My_Database.rawQuery("SELECT Trip_Num,Driver_Name,Start_Latitude,Start_Longitude,Stop_Latitude,Stop_Longitude,Start_Time,Stop_Time FROM track_start_stops WHERE Username=? AND Vehicle_Id=? " + Trip_Q + " ORDER BY Trip_Num ASC", new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id)});
                if (cursor.getCount() > 0) {
                    int Sel_First = 1;
                    int Count = 0;
                    if (cursor.moveToFirst()) {
                        // With more than one trip, an all-trips entry is inserted first and marked
                        // selected, so no real trip starts selected; with a single trip, that trip
                        // itself is marked selected.
                        if(cursor.getCount() > 1){
                            Start_Stops.add(0, new Report_Trips_Start_Stop_Item(Pages.All_Trips_Id, "", 0, 0, 0, 0, 0, "", "", Sel_First));
                            Sel_First = 0;
                        }
                        while (cursor.isAfterLast() == false) {

                            String Start_Time = cursor.getString(cursor.getColumnIndex("Start_Time"));
                            String Stop_Time = cursor.getString(cursor.getColumnIndex("Stop_Time"));
                            int Trip_Num = cursor.getInt(cursor.getColumnIndex("Trip_Num"));
                            // Format Dates
                            try {
                                Date Start_Date = new Fix_Timezone(Start_Time, sdf).Get_Fixed_Time();

                                Date Stop_Date = new Fix_Timezone(Stop_Time, sdf).Get_Fixed_Time();

                                Start_Time = Formatted_sdf.format(Start_Date);
                                Stop_Time = Formatted_sdf.format(Stop_Date);
                            } catch (Exception C_Exc) {

                            }

                            // Each trip's colour comes from its trip number via
                            // Pages.Polyline_Color and is parsed into an ARGB int.
                            Report_Trips_Start_Stop_Item Item = new Report_Trips_Start_Stop_Item(Trip_Num, cursor.getString(cursor.getColumnIndex("Driver_Name")), Color.parseColor(Pages.Polyline_Color(cursor.getInt(cursor.getColumnIndex("Trip_Num")))),
                            cursor.getDouble(cursor.getColumnIndex("Start_Latitude")), cursor.getDouble(cursor.getColumnIndex("Start_Longitude")), cursor.getDouble(cursor.getColumnIndex("Stop_Latitude")),
                            cursor.getDouble(cursor.getColumnIndex("Stop_Longitude")), Start_Time, Stop_Time, Sel_First);
                            // Only the first real row can inherit the selected flag; every later
                            // row is built with 0.
                            if(Count == 0 && Sel_First == 1) Sel_First = 0;
                            Total_Trips++;
                            Count++;
                            Start_Stops.add(Item);
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();
            }
        }catch(Exception onBG_Exc){
            Log.v("Trips_Map onBG Exc",onBG_Exc.toString());
        }
        LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>,LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>> Return = new LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>,LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>>();
        Return.put(Start_Stops,Track_Data_Comb);
        return Return;
    }

    /**
     * Runs on the UI thread once loading finishes. The map is drawn only when Pages.Map_Class_V
     * and its Map exist. Otherwise, or on any exception, a map-not-initialised error is shown, and
     * a failure while showing that error is ignored.
     */
    @Override
    protected void onPostExecute(LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>,LinkedHashMap<Integer,ArrayList<Report_Trips_Map_Item>>> Items){
        try{
            Fetch_Report_Univ.Hide_Map_Loading(reportFragment.getActivity());
            if(Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && reportFragment != null) {
                reportFragment.Make_Trips_Map(Items,Trip_Id);

                SeekBar Bar = (SeekBar)reportFragment.getActivity().findViewById(R.id.Player_Bar);
                // Seek bar positions map one-to-one onto the point indices assigned in
                // doInBackground, so 250 points give a range of 0 to 249.
                if(Bar != null) Bar.setMax(Total_Trip_Data-1);

                View Prev = reportFragment.getActivity().findViewById(R.id.Player_Prev);
                View Next = reportFragment.getActivity().findViewById(R.id.Player_Next);
                View Info = reportFragment.getActivity().findViewById(R.id.Report_Map_Trips_Info);
                if(Prev != null && Next != null){
                    if(First_Load == 1){
                        // With zero or one trip there is nothing to step between, so the
                        // previous/next buttons are dimmed and the trip info panel is hidden.
                        if(Total_Trips <= 1){
                            Prev.setAlpha(0.3f);Next.setAlpha(0.3f);
                            Info.setVisibility(View.GONE);
                        }else{
                            Prev.setAlpha(1.0f);Next.setAlpha(1.0f);
                            Info.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else{
                Pages.Show_Error_Static(reportFragment.getString(R.string.Map_Not_Init),"Long",1,reportFragment.getActivity());
            }
        }catch(Exception onPos_Exc){
            try {
                Pages.Show_Error_Static(reportFragment.getString(R.string.Map_Not_Init), "Long", 1, reportFragment.getActivity());
            }catch(Exception p_Exc){}
            Log.v("Trips_Map onPos Exc",onPos_Exc.toString());
        }
    }
}
