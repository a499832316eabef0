/*
 * Fetches one of the current user's drivers by id in the background and fills a driver detail view
 * with the name, age and photo. doInBackground reads the id from its first parameter, queries at
 * most one matching row and also refreshes the shared total driver count. onPostExecute writes
 * into the view given to the constructor. When no driver was found, it shows a placeholder name
 * and the default photo. When there is no view, or filling it throws, it shows a short error
 * message. The photo is fetched with Picasso from the web base string resource and falls back to
 * the default image on failure.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Load_Specific_Driver extends AsyncTask<Integer, Integer, Driver_Item> {
    // Variables
    protected Activity activity = null;
    private View view = null;

    // Constructor
    public Load_Specific_Driver(Activity my_Activity, View view){
        activity = my_Activity;
        this.view = view;
    }

    @Override
    protected Driver_Item doInBackground(Integer... Params) {
        Driver_Item Item = null;

        try {
            if(Singleton.Open_DB(activity.getApplicationContext())!=null) {
                // An id of 0 skips the query, so Item stays null and the view shows the no-driver
                // state.
                if(Params[0] != 0) {
                    // Query For Driver
                    Cursor Res = Singleton.My_Database.query("drivers", // Table
                            new String[]{"Driver_Id", "Name", "Date_of_Birth", "Photo"}, //Columns
                            "Username=? AND Driver_Id=?",
                            new String[]{Singleton.Saved_Username, Integer.toString(Params[0])},
                            null,
                            null,
                            null,
                            "1"); // limit as string

                    // The query is limited to "1" row; if no row matches the id for this username,
                    // Item stays null.
                    if (Res.getCount() > 0) {
                        // Move to First
                        Res.moveToFirst();
                        // Calculate Age
                        String Age = Pages.DOB_Age(Res.getString(Res.getColumnIndex("Date_of_Birth")), activity);
                        // The vehicle list is null here; onPostExecute uses only the name, photo,
                        // date of birth and age.
                        Item = new Driver_Item(Res.getInt(Res.getColumnIndex("Driver_Id")), Res.getString(Res.getColumnIndex("Name")), Res.getString(Res.getColumnIndex("Photo")), Res.getString(Res.getColumnIndex("Date_of_Birth")), Age, null);
                    }

                    Res.close();
                }
            }

            // Total Drivers In Account
            Pages.Fragment_Drivers.Total_Drivers = Singleton.Total_Drivers_In_Account(Singleton.Saved_Username);
        }
        catch (Exception exc){
            Log.v("Load_Dr Exc", exc.toString());
        }

        return Item;
    }

    @Override
    protected void onPostExecute(Driver_Item Driver) {
        try {
            if(view != null) {
                // Drivers Layout View
                final TextView Name_C = (TextView) view.findViewById(R.id.Vehicle_Details_Driver_Name);
                TextView Photo_URL_C = (TextView) view.findViewById(R.id.Driver_Photo_URL);
                final ImageView Photo_C = (ImageView) view.findViewById(R.id.Driver_Photo);
                TextView DOB_C = (TextView) view.findViewById(R.id.Vehicle_Details_Driver_DOB);

                // Set Fields
                if (Driver != null) {
                    // Driver Name
                    String Up_Name;
                    // Names longer than 30 characters are cut with substring(0, 29). A
                    // 35-character name therefore shows its first 29 characters, while a name of
                    // exactly 30 characters is shown in full.
                    if(Driver.Name.length() > 30) Up_Name = Driver.Name.substring(0, 29);
                    else Up_Name = Driver.Name;
                    // Set Driver Name
                    Name_C.setText(Up_Name);

                    // Set Photo URL
                    Photo_URL_C.setText(Driver.Photo);

                    // Set Photo
                    Photo_C.setBackgroundResource(0); // Clear Background
                    // The date-of-birth field shows the computed age string, not the raw stored
                    // date.
                    DOB_C.setText(Driver.Age);

                    // An empty photo name uses the default image directly. A null photo, which
                    // this task does not replace with an empty string, throws here and ends in the
                    // catch below, which shows the error message.
                    if (!Driver.Photo.isEmpty()) {
                        // Picasso
                        Picasso.with(activity.getApplicationContext())
                                .load(activity.getResources().getString(R.string.Web) + "/User_Images/" + Driver.Photo + ".png")
                                .into(Photo_C, new Callback() {
                                    @Override
                                    public void onSuccess() { }

                                    @Override
                                    public void onError() {
                                        // Runs when Picasso cannot load the image, for example
                                        // when the file is missing or there is no network, and
                                        // puts the default drawable in its place.
                                        Photo_C.setImageResource(R.drawable.default_driver_photo);
                                    }
                                });
                    } else Photo_C.setImageResource(R.drawable.default_driver_photo);
                } else {
                    // Name
                    Name_C.setText(activity.getString(R.string.No_Driver_Setted));

                    // Set Photo
                    Photo_C.setImageResource(R.drawable.default_driver_photo);
                    // Clearing these fields ensures that no earlier driver's photo name or age
                    // stays visible in a reused view.
                    Photo_URL_C.setText("");

                    // Date Of Birth
                    DOB_C.setText("");
                }
            }
            else Pages.Show_Error_Static(activity.getString(R.string.Unable_Get_Driver), "Short", 0, activity);
        }
        catch (Exception exc){
            Log.v("Load_Sp_Dr Exc", exc.toString());
            // Any failure while filling the view, such as a missing view id, ends in the same
            // short error message used when there is no view.
            Pages.Show_Error_Static(activity.getString(R.string.Unable_Get_Driver), "Short", 0, activity);
        }
    }
}
