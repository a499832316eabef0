/*
 * Filters a vehicle list held in memory against the typed text and shows the matches as the
 * dropdown of an AutoCompleteTextView. doInBackground scans Vehicle_Items in order and keeps up to
 * Max_Items matches as maps holding a display Title and the vehicle Id. onPostExecute binds those
 * maps, or a single placeholder row, through a SimpleAdapter with its own row views, opens the
 * dropdown and passes the Searching_Place view to Pages.Fast_Move. No network is used; the only
 * data is the list given to the constructor.
 */
package com.taltalor;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Autocomplete_VehiclesTask extends AsyncTask<String, Void, List<LinkedHashMap<String, String>>> {

    // Reference to Activity
    private Activity activity=null;
    private AutoCompleteTextView Main_Input=null;
    /**
     * The constructor assigns the caller's list by reference, so the filter reads it as it stands
     * when doInBackground runs.
     */
    private ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
    /**
     * Caps the dropdown at 5 suggestions; the scan stops as soon as that many matches are found.
     */
    private int Max_Items=5;

    // constructor
    public Autocomplete_VehiclesTask(Activity activity,AutoCompleteTextView Main_Input,ArrayList<Vehicle_Item> Vehicle_Items){
        this.activity = activity;
        this.Main_Input = Main_Input;
        this.Vehicle_Items = Vehicle_Items;
    }

    // Filtering the vehicle list in background
    @Override
    protected List<LinkedHashMap<String,String>> doInBackground(String... keywords) {

        List<LinkedHashMap<String, String>> Formatted_Vehicles = new ArrayList<LinkedHashMap<String, String>>();

        // Both sides are lower-cased, so matching ignores case; an empty keyword matches every
        // vehicle and yields the first 5.
        String Keyword      =keywords[0].toLowerCase();
        int Total_Found     =0;

        if (Vehicle_Items.size()>0) {
            for (int i = 0; i < Vehicle_Items.size() && Total_Found < Max_Items; i++) {
                Vehicle_Item Vehicle = Vehicle_Items.get(i);
                if (Vehicle.Title.toLowerCase().contains(Keyword) || Vehicle.Friendly_Name.toLowerCase().contains(Keyword)) {
                    LinkedHashMap<String, String> Formatted_Vehicle = new LinkedHashMap<String, String>();
                    // A friendly name is appended in brackets, e.g. Title "Van 12" with
                    // Friendly_Name "Blue" becomes "Van 12 (Blue)", and a keyword "blu" matches it
                    // through the friendly name.
                    String Complete_Title=Vehicle.Title;
                    if (!Vehicle.Friendly_Name.isEmpty()){
                        Complete_Title += " ("+Vehicle.Friendly_Name+")";
                    }
                    Formatted_Vehicle.put("Title", Complete_Title);
                    Formatted_Vehicle.put("Id", Vehicle.Id+"");
                    Formatted_Vehicles.add(Formatted_Vehicle);
                    Total_Found++;
                }
            }
        }

        return Formatted_Vehicles;
    }

    // Displays the Results
    @Override
    protected void onPostExecute(List<LinkedHashMap<String,String>> result) {

        super.onPostExecute(result);

        String[] from = {"Title"};
        int[] to = {R.id.Search_Item_Layout};
        int Layout=R.layout.search_item;

        // With no match, one placeholder row with the Search_None_Vehciles text is shown in the
        // search_item_none layout; it carries no Id entry.
        if (result.size()<=0){
            result=new ArrayList<LinkedHashMap<String, String>>();
            LinkedHashMap<String, String> item=new LinkedHashMap<String,String>();
            item.put("Title",activity.getString(R.string.Search_None_Vehciles));
            result.add(item);
            Layout=R.layout.search_item_none;
        }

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
                    holder.Address  = (TextView)convertView.findViewWithTag("Address");
                    holder.Id       = (TextView)convertView.findViewWithTag("Id");

                    convertView.setTag(holder);

                    if (position%2==0) {
                        convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                LinkedHashMap<String,String> Vehicle = (LinkedHashMap<String,String>) getItem(position);

                holder.Address.setText(Vehicle.get("Title"));
                holder.Id.setText(Vehicle.get("Id"));

                return convertView;
            }

            class ViewHolder {
                TextView Address;
                TextView Id;
            }

        };


        // We link the adapter to attach the suggestions to the Main_Input
        Main_Input.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        Main_Input.showDropDown();

        View Searching_Place=activity.findViewById(R.id.Searching_Place);
        if (Searching_Place!=null){
            Pages.Fast_Move(Searching_Place,"alpha",1f,0f,200L,0);
        }


    }

}
