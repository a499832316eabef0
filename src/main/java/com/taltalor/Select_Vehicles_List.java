/*
 * Shows a vehicle picker dialog for the logged-in user and applies the choice in one of three ways
 * chosen by the type string. onPreExecute shows a one-row loading dialog. doInBackground reads the
 * user's vehicles from the local database into list items and counts them. onPostExecute replaces
 * the loading dialog with a checkable list whose clicks record choices in the static
 * Checked_Values map keyed by vehicle id. The OK button then turns those choices into a violations
 * filter, a report setting, or a driver's vehicle list.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Select_Vehicles_List extends AsyncTask<Integer,Void, ArrayList<Custom_Dialog_Item>>
{
    //Dialog properties
    private Activity activity = null;
    private View parentView = null;
    /**
     * Mode string; "filter_violation_option", "report" and "driver" each have an OK handler, and
     * any other value gets a "None" row but no OK action.
     */
    private String Type =  null;
    /**
     * Passed to the adapter; 1 for the three handled modes, 0 otherwise.
     */
    private int Checkbox = 0;
    private AlertDialog.Builder Alert_Builder = null;
    private AlertDialog Alert_Dialog = null;
    /**
     * Key under which a report setting is stored; set only in report mode when an id is passed to
     * execute.
     */
    private int Item_Id = 0;
    private Custom_Dialog_Search_Bar Dialog_Search_Bar = null;
    /**
     * Counts vehicle rows only, not the None or Select All rows, so the search bar decision is
     * based on real vehicles.
     */
    int Total_Real_Items = 0;
    /**
     * Static and so shared by every instance, but each constructor replaces it, so only the most
     * recent picker's clicks are held. Only ids that were clicked get entries, and unchecking
     * keeps the entry with false. Insertion order is kept, and putting an existing id again does
     * not move it.
     */
    public static LinkedHashMap<Integer,Boolean> Checked_Values = new LinkedHashMap<Integer, Boolean>();

    public Select_Vehicles_List(Activity activity, View parentView, String typeName)
    {
        this.activity = activity;
        this.parentView = parentView;
        this.Type = typeName;
        // typeName must not be null, since equals is called on it here.
        if(Type.equals("filter_violation_option") || Type.equals("report") || Type.equals("driver"))
        {
            Checkbox = 1;
        }
        Checked_Values = new LinkedHashMap<Integer, Boolean>();
    }

    @Override
    protected void onPreExecute()
    {
        //Create loading alert
        ArrayList<Custom_Dialog_Item> result = new ArrayList<>();
        // Placeholder row with id 0, shown until onPostExecute swaps in the real list.
        result.add(new Custom_Dialog_Item(0, activity.getString(R.string.Loading_Vehicles_Alert),"",""));
        Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity, R.layout.custom_dialog_list, "vehicles", result, Checkbox);
        Alert_Builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.Select_Vehicle))
                .setAdapter(adapter, null);
        Alert_Dialog = Alert_Builder.create();
        // The formatted dialog returned here is the one shown and later dismissed.
        Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
        Alert_Builder.setIcon(R.drawable.vehicle_icon_photo);
        adapter.notifyDataSetChanged();
        Alert_Dialog.show();
    }

    @Override
    protected ArrayList<Custom_Dialog_Item> doInBackground(Integer... Params)
    {
        ArrayList<Custom_Dialog_Item> Items = new ArrayList<>();
        // Reset so a task that is run again does not keep counting from its last run.
        Total_Real_Items = 0;
        Cursor cursor = null;
        try
        {
            // Gate for the database query; report mode turns it off unless an item id was passed,
            // so "report" without a parameter yields only the Select All row.
            int Continue = 1;

            //None or All option
            if(Checkbox==0)
            {
                // None appears only when checkboxes are off, and report mode always has them on,
                // so None and Select All never share a list.
                Custom_Dialog_Item Item_E = new Custom_Dialog_Item(0, activity.getString(R.string.None), "", "");
                Items.add(Item_E);
            }
            if(Type.equals("report"))
            {
                Continue = 0;
                //All Option
                Custom_Dialog_Item Item_E = new Custom_Dialog_Item(0, activity.getString(R.string.Select_All), "", "");
                Items.add(Item_E);
                if(Params.length > 0)
                {
                    //Item Id
                    Item_Id  = Params[0];
                    Continue = 1;
                }
            }
            if(Continue == 1) {

                // Rows for the saved username only, with the highest Vehicle_Id first.
                cursor = Singleton.My_Database.rawQuery("SELECT Vehicle_Id, Friendly_name, Photo, License_Plate FROM vehicles WHERE Username=? ORDER BY Vehicle_Id DESC", new String[]{Singleton.Saved_Username});
                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        //Setting vehicle details
                        while (!cursor.isAfterLast()) {
                            Total_Real_Items++;
                            String Friendly_Name = cursor.getString(cursor.getColumnIndex("Friendly_Name"));
                            String Short_Name;
                            // Names over 15 characters keep their first 14, so a 20-character name
                            // becomes 14 characters while a 15-character name is kept whole.
                            if (Friendly_Name.length() > 15) {
                                Short_Name = Friendly_Name.substring(0, 14);
                            } else {
                                Short_Name = Friendly_Name;
                            }
                            String Photo = cursor.getString(cursor.getColumnIndex("Photo"));
                            // A missing photo becomes an empty string so the item never holds
                            // null.
                            if (Photo == null) {
                                Photo = "";
                            }
                            // The vehicle id becomes the item id, the licence plate the main text
                            // and the shortened name the second text.
                            Custom_Dialog_Item Item_A = new Custom_Dialog_Item(cursor.getInt(cursor.getColumnIndex("Vehicle_Id")), cursor.getString(cursor.getColumnIndex("License_Plate")), Short_Name, Photo);
                            Items.add(Item_A);
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();
            }
        }catch(Exception e)
        {
            // On any failure the items gathered so far are still returned, and the cursor is
            // closed if it was opened.
            Log.v("Select_D_V.Async",e.toString());
            if(cursor != null) cursor.close();
        }
        return Items;
    }

    @Override
    protected void onPostExecute(final ArrayList<Custom_Dialog_Item> result)
    {
        try
        {
            final Custom_Dialog_Adapter adapter  = new Custom_Dialog_Adapter(activity,R.layout.custom_dialog_list, "vehicles", result, Checkbox);
            // The loading dialog is closed before the real one is built from a fresh builder.
            Alert_Dialog.dismiss();
            Alert_Builder = new AlertDialog.Builder(activity);
            Alert_Builder.setTitle(activity.getString(R.string.Select_Vehicle))
                    .setAdapter(adapter, null);
            Alert_Builder.setNegativeButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    Alert_Dialog.dismiss();
                }
            });
            // The listener is left null here and replaced after show, so a click on OK does not
            // close the dialog by itself and it can stay open when nothing is selected.
            Alert_Builder.setPositiveButton(activity.getString(R.string.OK),null);
            Alert_Dialog = Alert_Builder.create();
            // Multiple choice lets several rows stay checked at once.
            Alert_Dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Alert_Dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's hidden id text identifies the item; id 0 marks the None or Select
                    // All row.
                    CheckBox CB = (CheckBox) view.findViewById(R.id.D_Checkbox);
                    TextView Id_V = (TextView) view.findViewById(R.id.D_Id);

                    //update the check values list
                    Log.v("Hello", "Position: " + position);
                    try {
                        int Id = Integer.parseInt(Id_V.getText().toString());
                        if (Id != 0)
                        { /*Single Item*/
                            // Toggles the row's checkbox and records the new state under the
                            // vehicle id.
                            if (!CB.isChecked())
                            {
                                CB.setChecked(true);
                                Checked_Values.put(Id, true);
                            } else {
                                CB.setChecked(false);
                                Checked_Values.put(Id, false);
                            }
                        } else
                        { /*All Items*/
                            // Clicking an id-0 row marks every real vehicle as checked and the
                            // id-0 row itself as unchecked. The adapter is told to redraw on each
                            // pass.
                            for (int i = 0; i < result.size(); i++)
                            {
                                Custom_Dialog_Item Item = result.get(i);
                                if (Item.Id != 0) {
                                    Checked_Values.put(Item.Id, true);
                                } else {
                                    Checked_Values.put(Item.Id, false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Reached when the hidden id text is not a number.
                        Pages.Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
                    }
                }
            });
            Alert_Dialog.setIcon(R.drawable.vehicle_icon_photo);
            Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
            Alert_Dialog.show();

            //Create Search Bar
            if(Total_Real_Items > 1)
            {
                Dialog_Search_Bar = new Custom_Dialog_Search_Bar(activity, adapter, Alert_Dialog);
            }

            // Clears the search bar, if one was made, whenever the dialog closes.
            Alert_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(Dialog_Search_Bar!=null) {
                        Dialog_Search_Bar.Clear();
                    }
                }
            });

            // getButton returns the button only after show, which is why this is set here and not
            // on the builder.
            Alert_Dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    try
                    {
                        if (Type.equals("filter_violation_option"))
                        {
                            //Filter option
                            String Add_Query = "";
                            int Total_Checked = 0;
                            for (Map.Entry<Integer, Boolean> entry : Checked_Values.entrySet())
                            {
                                //Get the selected items
                                int Id = entry.getKey();
                                Boolean Checked = entry.getValue();
                                if(Checked)
                                {
                                    //Add to query
                                    Add_Query += "OR Vehicle_Id='"+Id+"'";
                                    Total_Checked++;
                                }
                            }
                            // With nothing checked a message is shown and the dialog stays open.
                            if(Total_Checked==0)
                            {
                                Pages.Show_Message_Static(activity.getString(R.string.Select_One_Vehicle), "Short", 0, activity);
                            }else {
                                // The violations list is reset and both dialogs are closed before
                                // the filtered reload starts.
                                Pages.Fragment_Violations.Reset_List();
                                Alert_Dialog.dismiss();
                                Pages.dialog.dismiss();
                                //Getting the filter query
                                Add_Query = Add_Query.substring(3); //Removes OR
                                Add_Query = " AND (" + Add_Query + ")";

                                //Activating filter search query for list
                                Pages.Fragment_Violations.Filter_On = 1;

                                // The same fragment is saved as the active filter item and as the
                                // extra query used to load violations.
                                Pages.Fragment_Violations.Filter_Item = new Filter_Violation_Item("vehicle", Add_Query);
                                Pages.Fragment_Violations.Violations_Add_Query = Add_Query;

                                //Refresh the violation list
                                new Load_Violations(activity).execute(1);
                            }
                        } else if(Type.equals("report"))
                        {
                            //Report selection
                            final ArrayList<String> Value_Array = new ArrayList<>();
                            // Only ids still marked true are kept; the Select All row's id-0 entry
                            // is always false, so it is never included.
                            for (Map.Entry<Integer, Boolean> entry : Checked_Values.entrySet())
                            {
                                //Get the selected items
                                int Id = entry.getKey();
                                Boolean Checked = entry.getValue();
                                if(Checked) {
                                    //Add to report settings
                                    Value_Array.add(Integer.toString(Id));
                                }
                            }

                            // The label is the count plus the Vehicle string, with "s" added when
                            // more than one vehicle is checked.
                            String Display_Value = Value_Array.size() + " " + activity.getString(R.string.Vehicle);
                            if(Value_Array.size() > 1) {
                                Display_Value += "s";
                            }
                            // In report mode index 0 is Select All, so size minus one is the
                            // vehicle count. For example, 4 vehicles give 5 rows, and 4 checked
                            // vehicles are saved as "All". With no item id the list has one row,
                            // so zero checked also matches.
                            if(Value_Array.size() == (result.size()-1))
                            {
                                Pages.Fragment_Reports.Values.put(Item_Id, new Report_Settings_Value_Item(activity.getString(R.string.All_Vehicles), "All", Value_Array));
                                Display_Value = activity.getString(R.string.All_Vehicles);
                            }else
                            {
                                Pages.Fragment_Reports.Values.put(Item_Id, new Report_Settings_Value_Item(Display_Value, "", Value_Array));
                            }

                            //Set value text
                            TextView Value_C = (TextView) parentView.findViewById(R.id.Value);
                            if(Value_C!=null) {
                                Value_C.setText(Display_Value);
                            }

                            //Close dialog
                            Alert_Dialog.dismiss();
                        }else if (Type.equals("driver"))
                        {
                            //Driver vehicle selection
                            int Total_Checked = 0;
                            // Because the map keeps insertion order, this is the checked id that
                            // was clicked first.
                            int First_Checked_Id = 0;
                            String Selected_Vehicles_S = "";
                            for (Map.Entry<Integer, Boolean> entry : Checked_Values.entrySet())
                            {
                                //Get the selected items
                                int Id = entry.getKey();
                                Boolean Checked = entry.getValue();
                                if(Checked) {
                                    if(First_Checked_Id == 0)
                                    {
                                        First_Checked_Id = Id;
                                    }
                                    //Add to selected options
                                    Selected_Vehicles_S += ","+Id;
                                    Total_Checked++;
                                }
                            }

                            //Determine text to show in the vehicle button
                            if(!Selected_Vehicles_S.isEmpty()) {
                                Selected_Vehicles_S = Selected_Vehicles_S.substring(1); //Remove "," from start
                            }
                            String Vehicles_Title = Total_Checked + " " + activity.getString(R.string.Vehicles);
                            // With exactly one vehicle checked, its own title replaces the count
                            // label when the lookup finds it.
                            if(Total_Checked == 1)
                            {
                                Vehicle_Item Vehicle = Pages.Vehicle_Item_By_Id(First_Checked_Id);
                                if(Vehicle!=null)
                                {
                                    Vehicles_Title = Vehicle.Title;
                                }
                            }

                            //Save data
                            ((TextView)parentView.findViewById(R.id.Driver_Vehicle_Id)).setText(Selected_Vehicles_S);
                            // When nothing is checked the vehicle text is set to empty instead of
                            // showing "0" plus the Vehicles string.
                            if(Total_Checked!=0) {
                                Pages.Update_Driver_Vehicle_Text(parentView, Vehicles_Title, activity);
                            }else{
                                Pages.Update_Driver_Vehicle_Text(parentView, "", activity);
                            }
                            Alert_Dialog.dismiss();

                        }
                    } catch (Exception e)
                    {
                        Log.v("Select_V Pos_B Exc", e.toString());
                        // Any failure in the OK handler shows a retry message and leaves the
                        // dialog open.
                        Pages.Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
                    }
                }
            });
            adapter.notifyDataSetChanged();
            // Only lists of more than six rows get a fixed height.
            if(result.size() > 6)
            {
                //Layout size for list height
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int Window_Height = metrics.heightPixels;
                // Copying the current attributes first means only the height changes.
                lp.copyFrom(Alert_Dialog.getWindow().getAttributes());
                // The height is the screen height times the factor from Pages; a factor of 0.5 on
                // a 1920-pixel-high display gives 960 pixels.
                lp.height = (int)Math.round((double)Window_Height * Pages.Custom_Dialog_Height());
                Alert_Dialog.getWindow().setAttributes(lp);
            }
        }catch(Exception e1)
        {
        }
    }
}
