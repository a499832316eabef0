/*
 * Fetches place suggestions for an AutoCompleteTextView off the main thread and shows them as its
 * dropdown. doInBackground sends the keyword and the saved login details to the geocode server,
 * keeps only entries with an address and non-zero coordinates, and returns them as maps keyed
 * Address, Latitude and Longitude. onPostExecute wraps that list, or a single placeholder row, in
 * a SimpleAdapter with its own row binding, attaches it to the input and opens the dropdown. The
 * task is started with the search text as its first argument.
 */
package com.taltalor;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Autocomplete_PlacesTask extends AsyncTask<String, Void, List<LinkedHashMap<String, String>>> {

    // Reference to Activity
    private Activity activity=null;
    private AutoCompleteTextView Main_Input=null;

    // constructor
    public Autocomplete_PlacesTask(Activity activity,AutoCompleteTextView Main_Input){
        this.activity = activity;
        this.Main_Input = Main_Input;
    }

    // Fetching the data from the geocode server in background
    @Override
    protected List<LinkedHashMap<String,String>> doInBackground(String... place) {

        List<LinkedHashMap<String, String>> Formatted_Places = new ArrayList<LinkedHashMap<String, String>>();

        try {
            String Keyword_Enc = URLEncoder.encode(place[0], "utf-8");
            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
            // The keyword and username are URL-encoded, while the token and device id are appended
            // as they are.
            String URL=Pages.Geocode_Server+"?search=1&q="+Keyword_Enc+"&Login_By_Token=1&Username="+Username_Enc+"&Token="+Singleton.Saved_Token+"&Device_Id="+Singleton.Device_Id;
            String Fetched_URL=Geo_Location.Download_URL(URL);
            if (Fetched_URL!=""){
                JSONArray All_Places = new JSONArray(Fetched_URL);
                for(int i=0;i<All_Places.length();i++){
                    JSONObject Place=All_Places.getJSONObject(i);
                    // An entry is dropped if its address is null or empty or either coordinate is
                    // null or exactly 0, so {Address "X", Latitude 0, Longitude 5} never reaches
                    // the list.
                    if (!Place.isNull("Address") && !Place.isNull("Latitude") && !Place.isNull("Longitude") &&
                            !Place.optString("Address","").isEmpty() && Place.optDouble("Latitude",0D)!=0D && Place.optDouble("Longitude",0D)!=0D){
                        LinkedHashMap<String, String> Formatted_Place=new LinkedHashMap<String,String>();
                        Formatted_Place.put("Address",Place.optString("Address",""));
                        // Coordinates are stored as strings because every row is a string map,
                        // e.g. 31.5 becomes "31.5".
                        Formatted_Place.put("Latitude",String.valueOf(Place.optDouble("Latitude",0D)));
                        Formatted_Place.put("Longitude",String.valueOf(Place.optDouble("Longitude",0D)));
                        Formatted_Places.add(Formatted_Place);
                    }
                }
            }
        } catch (Exception e){
            // A network or parse failure is only logged; places collected before it are still
            // returned, and an empty list leads to the placeholder row.
            Log.v("Autoc PlacesTask Exc",e.toString());
        }
        return Formatted_Places;
    }

    // Displays the Results
    @Override
    protected void onPostExecute(List<LinkedHashMap<String,String>> result) {

        super.onPostExecute(result);

        String[] from = {"Address"};
        int[] to = {R.id.Search_Item_Layout};
        int Layout=R.layout.search_item;

        // With no results, one placeholder row with the Search_None text and zero coordinates is
        // shown in the search_item_none layout, so the dropdown still opens.
        if (result.size()<=0){
            result=new ArrayList<LinkedHashMap<String, String>>();
            LinkedHashMap<String, String> item=new LinkedHashMap<String,String>();
            item.put("Address",activity.getString(R.string.Search_None));
            item.put("Latitude", String.valueOf(0));
            item.put("Longitude",String.valueOf(0));
            result.add(item);
            Layout=R.layout.search_item_none;
        }

        // Copied into a final local so the anonymous adapter inflates the same layout it was built
        // with.
        final int Orig_Layout=Layout;

        // We create an adapter from fetched data
        final SimpleAdapter adapter = new SimpleAdapter(activity.getApplicationContext(),result,Orig_Layout,from,to){

            @Override
            public View getView(int position, View convertView, ViewGroup parent){

                LayoutInflater inflater = activity.getLayoutInflater();

                ViewHolder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(Orig_Layout, null);
                    holder = new ViewHolder();
                    holder.Address   = (TextView)convertView.findViewWithTag("Address");
                    holder.Latitude  = (TextView)convertView.findViewWithTag("Latitude");
                    holder.Longitude = (TextView)convertView.findViewWithTag("Longitude");

                    convertView.setTag(holder);

                    // Even positions get a light grey background when their row view is first
                    // created.
                    if (position%2==0) {
                        convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                LinkedHashMap<String,String> Place = (LinkedHashMap<String,String>) getItem(position);

                holder.Address.setText(Place.get("Address"));
                holder.Latitude.setText(Place.get("Latitude"));
                holder.Longitude.setText(Place.get("Longitude"));

                return convertView;
            }

            class ViewHolder {
                TextView Address;
                TextView Latitude;
                TextView Longitude;
            }

        };


        // We link the adapter to attach the suggestions to the Main_Input
        Main_Input.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // Opens the suggestion popup straight away instead of waiting for further typing.
        Main_Input.showDropDown();

        // Searching_Place may be absent from the activity; when present it is passed to
        // Pages.Fast_Move with the "alpha" property and values 1 and 0.
        View Searching_Place=activity.findViewById(R.id.Searching_Place);
        if (Searching_Place!=null){
            Pages.Fast_Move(Searching_Place,"alpha",1f,0f,200L,0);
        }


    }

}
