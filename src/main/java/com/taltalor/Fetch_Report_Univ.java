/*
 * Provides helpers that the report fetch tasks share: a blocking HTTP GET whose request carries a
 * tag so it can be cancelled, a lookup of the user's vehicles from the local database, duration
 * and name formatting, and show/hide animations for the map's loading box and extra controls.
 * Fetch_URL and Queue_Tag work as a pair: any request sent through Fetch_URL can be stopped by
 * cancelling Queue_Tag on the returned client. Reverse_Timezone and Add_Lang_Param prepare the
 * time and language parts of report URLs.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Fetch_Report_Univ {
    /**
     * Tag set on every request built by Fetch_URL; Fetch_SpeedGraph passes it to
     * OkHttpClient.cancel to stop requests still in flight.
     */
    public static String Queue_Tag="Report_Queue";
    //Start Fetch Report From Url
    public static Report_Fetched_Data Fetch_URL(String URL,String Name,OkHttpClient Client,Activity activity){
        Report_Fetched_Data data;
        try {
            // A null client falls back to the shared singleton, and that client is returned in the
            // result so later calls can reuse it and cancel by tag.
            if(Client==null)
                Client =OKHttp_Singleton.Get_Instance().getClient();
            Request request=new Request.Builder()
                    .tag(Queue_Tag)
                    .url(URL)
                    .build();
            // execute() blocks until the response arrives, so this must run off the UI thread, as
            // in an AsyncTask's doInBackground.
            Response response=Client.newCall(request).execute();
            String Body=response.body().string();
            data= new Report_Fetched_Data(Body,Client);
        }
        catch (Exception e){
            Log.v("Fetch_Rep URL Exc2","-"+Name+"- "+e.toString());
            // Any failure (network, bad URL, body read) gives null, so callers must null-check
            // before reading Data or Client.
            data=null;
        }
        return data;
    }
    //Start Make Vehicles Array For Reports
    public static LinkedHashMap<Integer,String> Make_Vehicles_Array(String Value, ArrayList<String> Value_Array){
        LinkedHashMap<Integer,String> Return=new LinkedHashMap<>();
        try{
            boolean Continue=false;
            String Where_Query="";
            int Count=0;
            int i;
            //Check For Vehicles Value
            if(!Value.equals("All")){
                if(Value_Array!=null && Value_Array.size()>0){
                    Continue=true;
                    Where_Query=" AND ("; //Set Where Fragments
                    //Make Vehicles where
                    for (i=0;i<Value_Array.size();i++){
                        String Vehicle_Id=Value_Array.get(i);
                        if(Count!=0)
                            Where_Query+=" OR ";
                        // parseInt keeps only numbers in the SQL text; e.g. ["3"," 7"] builds "
                        // AND (Vehicle_Id=3 OR Vehicle_Id=7)". A non-numeric id throws before the
                        // query, and the catch below returns an empty map.
                        Where_Query+="Vehicle_Id="+Integer.parseInt(Vehicle_Id.trim()); //Only numeric ids in query
                        Count++;
                    }
                    Where_Query+=")";
                }
            }
            else Continue=true;
            //Do Query
            if(Continue){
                // The username is bound as a parameter; the ORDER BY gives the LinkedHashMap
                // insertion order of highest Vehicle_Id first.
                Cursor cursor = Singleton.My_Database.rawQuery("SELECT Vehicle_Id,License_Plate FROM vehicles WHERE Username=? "+Where_Query+" ORDER BY Vehicle_Id DESC", new String[]{Singleton.Saved_Username});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int Vehicle_Id=cursor.getInt(cursor.getColumnIndex("Vehicle_Id"));
                        String Title=cursor.getString(cursor.getColumnIndex("License_Plate"));
                        Return.put(Vehicle_Id,Title);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }catch(Exception e){}
        return Return;
    }
    //Start Seconds to Minutes-Hours-Days
    public static String Format_Seconds(double Seconds,int Ext,Activity activity){
        String Return="";
        try{
            // Up to and including 60 seconds stays in seconds, so 60 gives "60" with the plural
            // second string.
            if(Seconds<=60) //its Seconds
                Return=Add_S(Math.round(Seconds),R.string.Small_Second,R.string.Small_Second_P,activity);
            else{
                double Minutes=Seconds/60;
                if(Minutes<60){ //its minutes
                    long Minutes_F=(long)Minutes;
                    // The fractional part of the minutes turns back into seconds; e.g. 90 s gives
                    // 1.5 minutes, Minutes_F=1, Seconds_E=30, and with Ext==1 the result is 1 plus
                    // Small_Minute, then ", 30" plus Small_Second_P.
                    double Seconds_E=Minutes-Minutes_F;
                    Seconds_E=Seconds_E * 60;
                    Return=Add_S(Minutes_F,R.string.Small_Minute,R.string.Small_Minute_P,activity);
                    if(Seconds_E>0 && Ext==1){
                        long Seconds_F=Math.round(Math.floor(Seconds_E));
                        if(Seconds_F>0) //Add Extra Seconds To Minutes
                            Return+=", "+Add_S(Seconds_F,R.string.Small_Second,R.string.Small_Second_P,activity);
                    }
                }
                else{
                    double Hours=Minutes/60;
                    if(Hours<24){ //its Hours
                        long Hours_F=(long)Hours;
                        // e.g. 3725 s gives Hours of about 1.035, Hours_F=1, Minutes_E of about
                        // 2.08, floored to 2 extra minutes when Ext==1.
                        double Minutes_E=Hours-Hours_F;
                        Minutes_E=Minutes_E * 60;
                        Return=Add_S(Hours_F,R.string.Small_Hour,R.string.Small_Hour_P,activity);
                        if(Minutes_E>0 && Ext==1){
                            long Minutes_F=Math.round(Math.floor(Minutes_E));
                            if(Minutes_F>0) //Add Extra Minutes To Hours
                                Return+=", "+Add_S(Minutes_F,R.string.Small_Minute,R.string.Small_Minute_P,activity);
                        }
                    }
                    else{ //its Days
                        // Days are truncated and never get a remainder part, so 1.9 days shows as
                        // 1.
                        double Days=Hours/24;
                        long Days_F=(long)Days;
                        Return=Add_S(Days_F,R.string.Day,R.string.Day_P,activity);
                    }
                }
            }
        }catch(Exception e){
            Log.v("Univ Format_Seconds",e.toString());
        }
        return Return;
    }
    //Start Add S To Numbers
    public static String Add_S(long Number,int Without_S_String,int With_S_String,Activity activity){
        // Zero and negative values use the singular string too, so 0 gives "0" plus the singular
        // form.
        if(Number<=1)
            return Number+" "+activity.getString(Without_S_String);
        else return Number+" "+activity.getString(With_S_String);
    }
    //Start Show Map Loading Box Over Map
    public static void Show_Map_Loading(String Text,final Activity activity){
        final View v=activity.findViewById(R.id.Loading_Map);
        if(v!=null){
            TextView Loading_Text=(TextView) v.findViewById(R.id.Loading_Map_Text);
            if(Loading_Text!=null){
                Loading_Text.setText(Text);
                // The panel shows only after the slide duration, and heights are read inside the
                // runnable at run time. The no-argument Handler binds to the calling thread's
                // Looper, so this must be called on the UI thread.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        Pages.Fast_Move(v, "alpha", 0, 1, 600, 0);
                        int Top_Pos = 0;
                        // The box slides down from fully above its position to just under the
                        // action bar (only when full screen is off) plus the report title
                        // container when that is visible.
                        if (Pages.Full_Screen_Button_On == 0)
                            Top_Pos += Pages.Action_Bar_Height; //Top action bar height
                        //Check Report_Title_Main_Cont
                        View Report_Title_Cont = activity.findViewById(R.id.Report_Title_Main_Cont);
                        if (Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE)
                            Top_Pos += Report_Title_Cont.getHeight(); //Report title height
                        Pages.Fast_Move(v, "translationY", v.getHeight() * -1, Top_Pos, 550, 0);
                    }
                }, activity.getResources().getInteger(R.integer.Slide_Duration));
            }
        }
    }
    //Start Hide Map Loading Box
    public static void Hide_Map_Loading(final Activity activity){
        final View v=activity.findViewById(R.id.Loading_Map);
        if(v!=null){
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    Pages.Fast_Move(v,"translationY",v.getTranslationY(),v.getHeight()*-1,300,0);
                    // GONE is set after 300 ms, matching the slide-up duration, so the animation
                    // finishes before the view leaves the layout.
                    v.postDelayed(new Runnable(){ public void run() { v.setVisibility(View.GONE); }},300);
                }
            },200);
        }
    }
    //Start Hide Map Extra Items
    public static void Hide_Map_Extras(View Map_Cont,String Type){
        //Hide Back Button
        View Report_Map_Back=Map_Cont.findViewById(R.id.Report_Map_Back);
        if(Report_Map_Back!=null){
            // The back button shows only for "nr", the trip player and trip info only for "trips",
            // and the map buttons container is always hidden. Type must be non-null whenever these
            // views exist.
            if(!Type.equals("nr"))
                Report_Map_Back.setVisibility(View.GONE);
            else Report_Map_Back.setVisibility(View.VISIBLE);
        }
        //Hide Trips Play button
        View Report_Map_Player=Map_Cont.findViewById(R.id.Report_Map_Trips_Player);
        if(Report_Map_Player!=null){
            if(!Type.equals("trips"))
                Report_Map_Player.setVisibility(View.GONE);
            else{
                Report_Map_Player.setVisibility(View.VISIBLE);
                Pages.Fast_Move(Report_Map_Player,"alpha",Report_Map_Player.getAlpha(),1,500,0);
            }
        }
        //Hide Trips Info Cont
        View Info_Cont=Map_Cont.findViewById(R.id.Report_Map_Trips_Info);
        if(Info_Cont!=null){
            if(!Type.equals("trips"))
                Info_Cont.setVisibility(View.GONE);
            else{
                Info_Cont.setVisibility(View.VISIBLE);
                // Trip info becomes visible but fully transparent.
                Info_Cont.setAlpha(0);
            }
        }
        //Hide Map Buttons Cont
        View Map_Buttons_Cont=Map_Cont.findViewById(R.id.Map_Buttons_Cont);
        if(Map_Buttons_Cont!=null){
            Map_Buttons_Cont.setVisibility(View.GONE);
        }
    }
    //Start Make Small Driver Name
    public static String Small_Driver_Name(String Driver){
        // With a space the second word is kept; e.g. "AB CDEF" becomes "Cdef". A double space
        // makes the second element empty, which yields an empty result.
        if(Driver.indexOf(" ")!=-1){
            String[] Driver_S=Driver.split(" ");
            if(Driver_S.length>=2)
                Driver=Driver_S[1];
        }
        Driver=Driver.toLowerCase(); //All String To Lower Case
        if(!Driver.isEmpty())
            Driver=Driver.substring(0, 1).toUpperCase() + Driver.substring(1); //First Char to Upper
        // Longer than 15 chars is cut to 14 plus "...", so a 16-char name becomes 17 chars.
        if(Driver.length()>15)
            Driver=Driver.substring(0,14)+"...";
        return Driver;
    }
    //Start Reverse timezone For Reports
    public static String Reverse_Timezone(String Time){
        String Return=Time;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            // SimpleDateFormat.parse throws on text that doesn't match the pattern, and the catch
            // then returns the input unchanged.
            Date d=sdf.parse(Time);
            if(d!=null){
                Date Date_Added_Fixed=Fix_Timezone.Fix_Timezone_Reverse(d,sdf);
                Return=sdf.format(Date_Added_Fixed);
            }
        }catch(Exception e){
            Log.v("Fetch_Rep Reverse_TZ",e.toString());
        }
        return Return;
    }
    //Start Add Language param
    public static String Add_Lang_Param(){
        String param="";
        try{
            // Starts with "&", so it must be appended to a URL that already has a query string.
            param="&Mobile_Lang="+ URLEncoder.encode(Locale.getDefault().getLanguage().toLowerCase(),"utf-8");
        }
        catch(Exception e){}
        return param;
    }
}
