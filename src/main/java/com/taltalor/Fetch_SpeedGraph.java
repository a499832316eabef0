/*
 * Runs one speed graph report in the background and shows the result as a list. The constructor,
 * run on the UI thread, hides the data and no-data views and opens a cancellable progress dialog.
 * doInBackground takes a start time, an end time and an optional compare flag, resolves the
 * vehicles selected in Values, and either requests one graph per vehicle or one graph comparing
 * all of them, publishing percent and label as it goes. onPostExecute binds the collected items to
 * the Report_Data list, and a row tap opens the image slider with every graph link gathered in
 * All_Graph_Links. Queue, All_Graph_Links and Compare_Graph carry state from the background step
 * to the dialog's cancel button and to onPostExecute.
 */
package com.taltalor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

//Start Fetch SpeedGraph Async Task
public class Fetch_SpeedGraph extends AsyncTask<String, String,ArrayList<Report_SpeedGraph_Item>> {
    private Activity a=null;
    private String Report_Name="";
    private ProgressDialog Progress_Cont=null;
    /**
     * Looked up once in the constructor; onPostExecute shows one of the two containers depending
     * on whether any items came back.
     */
    private View No_Data_Cont=null;
    private View Report_Data=null;
    /**
     * Report settings keyed by Integer; doInBackground reads key 0 (a key, not a position) as the
     * vehicle selection.
     */
    LinkedHashMap<Integer, Report_Settings_Value_Item> Values=new LinkedHashMap<>();
    /**
     * Null until the first successful fetch stores the client returned by Fetch_URL; every later
     * request then goes through it, and the cancel button cancels Queue_Tag on it.
     */
    private OkHttpClient Queue=null;
    /**
     * Keyed by vehicle id, or 9 for the compare graph, each value holding "Title" and "Link"; only
     * entries with a real graph link are stored, so rows without one do not open the slider.
     */
    private HashMap<Integer, HashMap> All_Graph_Links=new HashMap<>();
    /**
     * 1 for a single compare graph across all vehicles, 0 for one graph per vehicle; set in
     * doInBackground and passed to the adapter in onPostExecute.
     */
    private int Compare_Graph=0;
    //Start Assign Variables
    public Fetch_SpeedGraph(Activity activity,String reportName,LinkedHashMap<Integer, Report_Settings_Value_Item> values){
        a=activity;
        Report_Name=reportName;
        No_Data_Cont=a.findViewById(R.id.No_Data_Cont);
        Report_Data=a.findViewById(R.id.Report_Data);
        Values=values;
        // Both containers are hidden only when both exist, so old results don't show while the
        // dialog is up.
        if(Report_Data!=null && No_Data_Cont!=null){
            No_Data_Cont.setVisibility(View.GONE);
            Report_Data.setVisibility(View.GONE);
        }
        All_Graph_Links=new HashMap<>();
        Progress_Cont = new ProgressDialog(a);
        Progress_Cont.setTitle(a.getString(R.string.Making_Graph)); //Set Title
        Progress_Cont.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //Set Style
        Progress_Cont.setIndeterminate(false); //Set Use your own values
        Progress_Cont.setIcon(R.drawable.wifi_icon); //Dialog Icon
        // A null format hides the numeric counter until onProgressUpdate puts the vehicle label
        // there.
        Progress_Cont.setProgressNumberFormat(null);
        Progress_Cont= Pages.Format_Dialog_Margin(Progress_Cont);
        Progress_Cont.setCanceledOnTouchOutside(false);
        Progress_Cont.setCancelable(true);
        Progress_Cont .setButton(DialogInterface.BUTTON_NEGATIVE, a.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                try {
                    //Cancel Async Task
                    Fetch_SpeedGraph.this.cancel(true);
                    Pages.Fragment_Reports.Child_Report_Fragment.Setup_Report_Data(a, 0); //Show Select Report Screen
                    //Stop Requests
                    if (Queue != null) {
                        // Stops calls tagged with Queue_Tag on the stored client, when one has
                        // been stored, so a blocked execute() returns early.
                        Queue.cancel(Fetch_Report_Univ.Queue_Tag);
                    }
                } catch (Exception e) {}
            }
        });
        Progress_Cont.show();
    }
    //Start Update Progress Dialog
    protected void onProgressUpdate(String... values){
        super.onProgressUpdate(values);
        // values[0] is the percent string, values[1] the label shown in place of the counter.
        Progress_Cont.setProgress(Integer.parseInt(values[0])); //Set Progress Percent
        Progress_Cont.setProgressNumberFormat(values[1]); //Current Vehicle name Shows
    }

    @Override
    protected ArrayList<Report_SpeedGraph_Item> doInBackground(String... Params) {
        ArrayList<Report_SpeedGraph_Item> Items=new ArrayList<>();
        //for keeping cpu awake while this aynctask is running
        PowerManager pm = (PowerManager) a.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; every Exception is
        // caught below, so the release after the try is reached on both normal and failing paths.
        PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake_Lock");
        wl.acquire();
        try {
            // Params[0] and Params[1] are the start and end times; with fewer params or no
            // settings the task returns an empty list.
            if(Params.length>=2 && Values.size()>=1){
                //Make Graph Width
                DisplayMetrics metrics = new DisplayMetrics();
                a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The longer screen side converted to dp sizes the graph for landscape; e.g.
                // 1080x1920 px at density 3 gives 640.
                int Graph_Width=Math.max(metrics.widthPixels, metrics.heightPixels);
                float Density = a.getResources().getDisplayMetrics().density;
                Graph_Width=Math.round(Graph_Width/Density);
                //Get Values From ArrayList
                Report_Settings_Value_Item Vehicles_Input=Values.get(0);
                // Times in "yyyy-MM-dd HH:mm" are converted by Fix_Timezone; text in any other
                // form is passed through unchanged.
                String Start_Time = Fetch_Report_Univ.Reverse_Timezone(Params[0]); //Fix Timezone
                String End_Time = Fetch_Report_Univ.Reverse_Timezone(Params[1]); //Fix Timezone
                //Url Encode
                String Start_Time_E= URLEncoder.encode(Start_Time, "utf-8");
                String End_Time_E= URLEncoder.encode(End_Time, "utf-8");
                String Fetch_URL;
                Report_Fetched_Data Fetched_Data;
                JSONObject Result;
                Compare_Graph=0;
                // Only the exact string "1" in Params[2] switches to compare mode.
                if(Params.length>2 && Params[2].equals("1"))
                    Compare_Graph=1;
                //Make Vehicles Part
                LinkedHashMap<Integer,String> Vehicles=Fetch_Report_Univ.Make_Vehicles_Array(Vehicles_Input.Value,Vehicles_Input.Value_Array);
                if(Compare_Graph==0) {
                    if (Vehicles != null && Vehicles.size() > 0) {
                        int Count = 1;
                        for (Map.Entry<Integer, String> entry : Vehicles.entrySet()) {
                            //Check For Cancelled
                            if (isCancelled())
                                throw new InterruptedException();
                            // The per-vehicle try lets one failed vehicle be logged and skipped
                            // while the rest are still fetched.
                            try {
                                String Graph_URL = "";
                                //Fetch Vehicle item By Id
                                int Vehicle_Id = entry.getKey();
                                Vehicle_Item Vehicle = Pages.Vehicle_Item_By_Id(Vehicle_Id);
                                String Vehicle_Id_Enc = URLEncoder.encode(Integer.toString(Vehicle_Id), "utf-8");
                                String Vehicle_Title = entry.getValue();
                                String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                                // A vehicle missing from Pages gets no request, but progress still
                                // advances for it.
                                if (Vehicle != null) {
                                    Fetch_URL = a.getString(R.string.Web) + "/Mobile_App/Reports/speed_graph.php?Type=single&Graph_Width=" + Graph_Width + "&Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id + "&Vehicle_Id=" + Vehicle_Id_Enc + "&Start_Time=" + Start_Time_E + "&End_Time=" + End_Time_E + Fetch_Report_Univ.Add_Lang_Param();
                                    //Do Query
                                    Fetched_Data = Fetch_Report_Univ.Fetch_URL(Fetch_URL, Report_Name, Queue, a);
                                    //Start fetch data from fetched data
                                    if (Fetched_Data != null) {
                                        Queue = Fetched_Data.Client;
                                        Result = new JSONObject(Fetched_Data.Data);
                                        if (!Result.isNull("Success")) {
                                            int Success = Result.getInt("Success");
                                            if (Success == 1 && !Result.isNull("Graph")) {
                                                // Spaces in the returned link are escaped so it can
                                                // be loaded as a URL.
                                                Graph_URL = Result.getString("Graph").replace(" ", "%20");
                                                //Add To Items
                                                Items.add(new Report_SpeedGraph_Item(Vehicle.Id, Vehicle.Title, Vehicle.Friendly_Name, Vehicle.Photo, Graph_URL));
                                                if (Graph_URL != null && !Graph_URL.isEmpty() && !Graph_URL.equals("No_Trips")) {
                                                    HashMap<String, String> Image_Info = new HashMap<>();
                                                    Image_Info.put("Title", Vehicle_Title);
                                                    Image_Info.put("Link", Graph_URL);
                                                    All_Graph_Links.put(Vehicle_Id, Image_Info);
                                                }
                                            }
                                        }
                                    }
                                }
                                //Update Progress Bar
                                int Percent = Math.round((Count * 100) / Vehicles.size());
                                publishProgress(Integer.toString(Percent), Vehicle_Title);
                                Count++;
                            } catch (Exception e) {
                                Log.v("Fetch_SpeedGr Exc2", e.toString());
                            }
                        }
                    }
                }
                else{ //Start Compare Graph between vehicles
                    int Count_Sel=0;
                    String Vehicles_Sel="";
                    if(Vehicles!=null && Vehicles.size()>0){
                        for (Map.Entry<Integer, String> entry : Vehicles.entrySet()) {
                            try {
                                int Vehicle_Id = entry.getKey();
                                if(Count_Sel!=0)
                                    Vehicles_Sel+=",";
                                // Ids are joined in the map's order (highest first), e.g. "7,3",
                                // which URL encoding sends as "7%2C3".
                                Vehicles_Sel+=Vehicle_Id;
                                Count_Sel++;

                            } catch (Exception e) {
                                Log.v("Fetch_SpeedGr Exc3", e.toString());
                            }
                        }
                        if (Vehicles_Sel != "" && !isCancelled()) {
                            String Vehicle_Id_Enc = URLEncoder.encode(Vehicles_Sel, "utf-8");
                            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                            Fetch_URL = a.getString(R.string.Web) + "/Mobile_App/Reports/speed_graph.php?Type=compare_between&Graph_Width=" + Graph_Width + "&Username=" + Username_Enc + "&Token=" + Singleton.Saved_Token + "&Device_Id=" + Singleton.Device_Id + "&Vehicle_Id=" + Vehicle_Id_Enc + "&Start_Time=" + Start_Time_E + "&End_Time=" + End_Time_E + Fetch_Report_Univ.Add_Lang_Param();
                            //Do Query
                            Fetched_Data = Fetch_Report_Univ.Fetch_URL(Fetch_URL, Report_Name, Queue, a);
                            //Start fetch data from fetched data
                            if (Fetched_Data != null) {
                                Queue = Fetched_Data.Client;
                                Result = new JSONObject(Fetched_Data.Data);
                                //Check For Success
                                if (!Result.isNull("Success")) {
                                    int Success = Result.getInt("Success");
                                    //Fetch Data Successfully
                                    if (Success == 1 && !Result.isNull("Graph")) {
                                        String Graph_URL = Result.getString("Graph").replace(" ", "%20");
                                        String Title = Vehicles.size() + " " + a.getString(R.string.Vehicles);
                                        // 9 is used as both the row id and the All_Graph_Links
                                        // key, so tapping the compare row finds its link.
                                        int Graph_Id = 9;
                                        //Add To Items
                                        Items.add(new Report_SpeedGraph_Item(Graph_Id, Title, "", "", Graph_URL));
                                        if (Graph_URL != null && !Graph_URL.isEmpty() && !Graph_URL.equals("No_Trips")) {
                                            HashMap<String, String> Image_Info = new HashMap<>();
                                            Image_Info.put("Title", Title);
                                            Image_Info.put("Link", Graph_URL);
                                            All_Graph_Links.put(Graph_Id, Image_Info);
                                        }
                                    }
                                }
                            }
                        }
                        //Update Progress Bar
                        publishProgress(Integer.toString(100), Vehicles.size() + " " + a.getString(R.string.Vehicles));
                    }
                }
            }
        }catch (Exception e) {
            if(e instanceof InterruptedException)
            {}
            else Log.v("Fetch_SpeedGr Exc", e.toString());
        }
        wl.release(); //for keeping cpu awake
        return Items;
    }

    @Override
    protected void onPostExecute(ArrayList<Report_SpeedGraph_Item> Items) {
        try{
            // Clears the client so later cancel clicks have no request to stop.
            Queue=null;
            Progress_Cont.dismiss();
            if(Items.size()>0){ //Show Data On Screen
                if(Report_Data!=null)
                    Report_Data.setVisibility(View.VISIBLE);
                Report_SpeedGraph_Adapter adapter=new Report_SpeedGraph_Adapter(a,R.layout.report_speedgraph_item,Items,Compare_Graph);
                // This ListView shadows the Report_Data field and is the same view looked up by
                // id.
                ListView Report_Data=(ListView) a.findViewById(R.id.Report_Data);
                if(Report_Data!=null){
                    Report_Data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            try{
                                TextView Vehicle_Id_C=(TextView) view.findViewById(R.id.Vehicle_Id);
                                if(Vehicle_Id_C !=null){
                                    // The row's Vehicle_Id text holds the item id set by the
                                    // adapter; a 0 or an id without a stored link leaves the tap
                                    // ignored.
                                    Integer Vehicle_Id=Integer.parseInt(Vehicle_Id_C.getText().toString());
                                    if(Vehicle_Id!=0 && All_Graph_Links.containsKey(Vehicle_Id)){
                                        Intent intent=new Intent(a,ImageSlider_Activity.class);
                                        // The whole link map is sent so the slider can page
                                        // through every graph, opening at the tapped one in
                                        // landscape only.
                                        intent.putExtra("Image_Links", All_Graph_Links);
                                        intent.putExtra("Default_Select", Vehicle_Id);
                                        intent.putExtra("Only_Landscape", 1);
                                        a.startActivity(intent);
                                    }
                                }
                            }
                            catch(Exception e){
                                Log.v("Speed Gr onClick Exc",e.toString());
                            }
                        }
                    });
                    Report_Data.setAdapter(adapter);
                }
            }
            else{ //Show No Data on screen
                // With nothing fetched, the no-data container shows if present, otherwise a long
                // error message is shown.
                if(No_Data_Cont!=null)
                    No_Data_Cont.setVisibility(View.VISIBLE);
                else Pages.Show_Error_Static(a.getString(R.string.Unable_Fetch_Report), "Long",0,a);
            }
        }catch(Exception e){
            Log.v("Fetch_SpGr onPos Exc1", e.toString());
        }
    }
}
//End Fetch SpeedGraph Async Task
