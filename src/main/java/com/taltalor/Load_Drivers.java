/*
 * Loads the current user's drivers from the local database on a background thread and shows them
 * in the drivers list. The constructor resets the shared selected-drivers map. doInBackground
 * builds one Driver_Item per row, newest Driver_Id first, with that driver's vehicles and computed
 * age, and also refreshes the shared total driver count. onPostExecute binds the items to the list
 * through an adapter and pushes that count to the action bar. Exceptions in either step are only
 * logged, so the list may come out empty or partial.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Load_Drivers extends AsyncTask<String, Integer, ArrayList<Driver_Item>> {
    // Variables
    protected Activity activity = null;

    // Constructor
    public Load_Drivers(Activity my_Activity){
        activity = my_Activity;

        // A new map is assigned on every construction, which discards any selection from an
        // earlier load, so each load starts with nothing selected.
        Pages.Selected_Drivers = new LinkedHashMap<>(); // Holds Selected Drivers
    }

    @Override
    protected ArrayList<Driver_Item> doInBackground(String... Params) {
        // Variables
        int Count=0, Driver_Id = 0;
        Cursor Res = null;
        ArrayList<Driver_Item> Items = new ArrayList<>();

        try {
            // Get Instance
            Singleton.Get_Instance(activity.getApplicationContext());

            // If the database cannot be opened, no rows are read and an empty list is returned,
            // but the total count below is still queried.
            if(Singleton.Open_DB(activity.getApplicationContext())!=null) {
                // All Drivers
                Res = Singleton.My_Database.rawQuery("SELECT * FROM drivers WHERE Username=? ORDER BY Driver_Id DESC", new String[]{Singleton.Saved_Username});

                if (Res.getCount() > 0) {
                    // Move to First
                    if (Res.moveToFirst()) {
                        // Loop
                        while (!Res.isAfterLast()) {
                            // Get Driver Id
                            Driver_Id = Res.getInt(Res.getColumnIndex("Driver_Id"));

                            // Get Vehicles Of Driver
                            ArrayList<Vehicle_Item> Driver_Vehicles = Pages.Vehicle_Items_By_Driver(Driver_Id);

                            // This only logs; a null vehicle list is passed on to the item
                            // unchanged.
                            if(Driver_Vehicles != null) Log.v("Vehicles", Driver_Vehicles.size()+"");
                            else Log.v("Vehicles", "null");

                            // Photo
                            String Photo = Res.getString(Res.getColumnIndex("Photo"));
                            // A null Photo column is stored as an empty string, so items built
                            // here never carry a null photo.
                            if(Photo == null) Photo = "";

                            // Age
                            String Age = Pages.DOB_Age(Res.getString(Res.getColumnIndex("Date_of_Birth")), activity);

                            // Create Driver Item
                            Items.add(Count, new Driver_Item(Driver_Id, Res.getString(Res.getColumnIndex("Name")), Photo, Res.getString(Res.getColumnIndex("Date_of_Birth")), Age, Driver_Vehicles));

                            // Move to Next
                            Res.moveToNext();

                            // Count equals the number of items added so far, so add(Count, ...)
                            // appends and keeps the cursor's descending Driver_Id order.
                            Count++;
                        }
                    }
                }

                Res.close();
            }

            // Total Drivers In Account
            Pages.Fragment_Drivers.Total_Drivers = Singleton.Total_Drivers_In_Account(Singleton.Saved_Username);
        }
        catch (Exception exc){
            Log.v("Load_Dr Exc", exc.toString());
            // This closes the cursor when a column read or lookup throws partway through the loop;
            // the items added before the failure are still returned.
            if(Res != null) Res.close();
        }

        return Items;
    }

    @Override
    protected void onPostExecute(ArrayList<Driver_Item> Items) {
        try {
            // List View
            ListView List = (ListView) activity.findViewById(R.id.Drivers_List);

            // If the activity is not currently showing the drivers list, the loaded items are
            // dropped, but the action bar count is still set.
            if(List != null) {
                Driver_Item_Adapter Adapter = new Driver_Item_Adapter(activity, R.layout.driver_list_item, Items);

                // Bind Adapter
                List.setAdapter(Adapter);

                // Notify Data Changed
                Adapter.notifyDataSetChanged();
            }

            // Set Total Drivers On Action Bar
            Pages.Set_Action_Bar_Count(Pages.Fragment_Drivers.Total_Drivers, activity);
        }
        catch (Exception exc){
            Log.v("Load_D onPostExc Exc", exc.toString());
        }
    }
}
