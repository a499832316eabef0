/*
 * Shows a driver picker: a loading dialog appears first, the user's drivers are read from the
 * local database in the background, and the real list then replaces the loading dialog. For type
 * "filter_violation_option" it is a multi-select list whose OK button builds a driver filter
 * clause and reloads the violations. For other types it is a single-select list that starts with a
 * None entry and, for type "vehicle", writes the chosen driver into the given view. The static
 * Checked_Values map is reset by the constructor, filled by item clicks and read by the OK button.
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

public class Select_Drivers_List extends AsyncTask<String,Void,ArrayList<Custom_Dialog_Item>> {
    /**
     * Maps driver id to its current checkbox state. Unticking keeps the id with false rather than
     * removing it, so the OK handler skips false entries. Being static, it is cleared whenever a
     * new instance is created.
     */
    public static LinkedHashMap<Integer, Boolean> Checked_Values = new LinkedHashMap<>();
    private Activity activity = null;
    /**
     * View holding the vehicle driver fields that are updated in single-select mode.
     */
    private View view = null;
    /**
     * Chooses the behaviour: "filter_violation_option" turns on checkboxes, and "vehicle" writes
     * the pick back into view.
     */
    private String Type = null;
    /**
     * 1 for multi-select with checkboxes, 0 for single-select; it is also passed on to the
     * adapter.
     */
    private int Checkbox = 0;
    private AlertDialog.Builder Alert_Builder = null;
    /**
     * Replaced in onPostExecute by the real dialog; the button handlers dismiss whichever dialog
     * this field holds.
     */
    private AlertDialog Alert_Dialog = null;
    private Custom_Dialog_Search_Bar Dialog_Search_Bar = null;
    /**
     * Set in doInBackground and read on the UI thread, where it decides whether the search bar is
     * added and whether click positions are shifted.
     */
    int Total_Real_Items = 0; //Total drivers before adding the "none" field

    public Select_Drivers_List(Activity activity,View view,String type){
        this.activity = activity;
        this.view = view;
        this.Type = type;
        if(Type.equals("filter_violation_option")) Checkbox = 1;
        Checked_Values = new LinkedHashMap<>();

    }

    /**
     * Runs on the UI thread before loading and shows a one-item loading list, so the dialog
     * appears at once; onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        ArrayList<Custom_Dialog_Item> result = new ArrayList<>();
        result.add(new Custom_Dialog_Item(0,activity.getString(R.string.Loading_Drivers_Alert),"",""));
        Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity,R.layout.custom_dialog_list,"drivers",result,Checkbox);
        Alert_Builder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.Select_Driver)).setAdapter(adapter,null);
        Alert_Dialog = Alert_Builder.create();
        Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
        Alert_Builder.setIcon(R.drawable.driver_icon_simple);
        adapter.notifyDataSetChanged();
        Alert_Dialog.show();
    }

    /**
     * Builds the list for the final dialog. Single-select lists start with a None entry of id 0,
     * followed by the drivers in descending Driver_Id order. If the database cannot be opened or
     * the query fails, the list holds only that None entry in single-select mode and nothing in
     * multi-select mode.
     */
    @Override
    protected ArrayList<Custom_Dialog_Item> doInBackground(String... params) {
        ArrayList<Custom_Dialog_Item> Items = new ArrayList<>();
        Total_Real_Items = 0;

        if(Checkbox == 0){
            Custom_Dialog_Item Item_E = new Custom_Dialog_Item(0,activity.getString(R.string.None),"","");
            Items.add(Item_E);
        }

        try{
            if(Singleton.Open_DB(activity.getApplicationContext()) != null){
                Cursor cursor = Singleton.My_Database.rawQuery("SELECT Driver_Id,Photo,Name FROM drivers WHERE Username=? ORDER BY Driver_Id DESC", new String[]{Singleton.Saved_Username});
                if(cursor.getCount() > 0){
                    if(cursor.moveToFirst()){
                        while(cursor.isAfterLast() == false) {
                            Total_Real_Items++;
                            int Driver_Id = cursor.getInt(cursor.getColumnIndex("Driver_Id"));
                            String Photo = cursor.getString(cursor.getColumnIndex("Photo"));
                            // A missing photo becomes an empty string, so the item never carries
                            // null.
                            if(Photo == null) Photo = "";
                            String Name = cursor.getString(cursor.getColumnIndex("Name")),R_Name;
                            // Names longer than 25 characters are shortened to their first 24
                            // characters for display.
                            if(Name.length() > 25){
                                R_Name = Name.substring(0,24);
                            }else{
                                R_Name = Name;
                            }
                            Custom_Dialog_Item Item_A = new Custom_Dialog_Item(Driver_Id,R_Name,"",Photo);
                            Items.add(Item_A);
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();
            }
        }catch(Exception AsyncExc){
            Log.v("Select_D_V.Async",AsyncExc.toString());
        }
        return Items;
    }

    /**
     * Replaces the loading dialog with the real one built from result. Any exception here is
     * swallowed without a message.
     */
    @Override
    protected void onPostExecute(ArrayList<Custom_Dialog_Item> result) {
        try {
            final Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity, R.layout.custom_dialog_list, "drivers", result, Checkbox);
            Alert_Dialog.dismiss();
            Alert_Builder = new AlertDialog.Builder(activity);
            if(Checkbox == 0){
                Alert_Builder.setTitle(activity.getString(R.string.Select_Driver)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Only the vehicle type reacts to a pick; for other single-select
                            // types the tap just closes the dialog.
                            if(Type == "vehicle") {
                                int i = which;
                                // With more than one driver, the clicked position is shifted down
                                // by one before reading adapter.Get_Data(); with one driver or
                                // none, the position is used as is. Any lookup failure shows an
                                // unable-to-get-driver message.
                                if(Total_Real_Items > 1) i = which - 1;
                                Custom_Dialog_Item Item = adapter.Get_Data().get(i);

                                TextView Vehicle_Driver_Id = view.findViewById(R.id.Vehicle_Driver_Id);
                                // The driver id text is written before the label update, so
                                // picking None stores 0.
                                Vehicle_Driver_Id.setText(Item.Id + "");

                                if (Item.Id != 0 && Item != null) {
                                    Pages.Update_Vehicle_Driver_Text(view, Item,activity);
                                } else {
                                    Pages.Update_Vehicle_Driver_Text(view, Item,activity);
                                }
                            }
                        } catch (Exception adapterExc) {
                            Pages.Show_Error_Static(activity.getString(R.string.Unable_Get_Driver), "Short", 0,activity);
                        }
                    }
                });

                Alert_Dialog = Alert_Builder.create();
                Alert_Dialog.setIcon(R.drawable.driver_icon_simple);
                Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
                Alert_Dialog.show();

                // The search bar is added only when there is more than one driver to filter.
                if(Total_Real_Items > 1) Dialog_Search_Bar = new Custom_Dialog_Search_Bar(activity,adapter,Alert_Dialog);

                // Clears the search bar state whenever the dialog closes, whatever closed it.
                Alert_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Dialog_Search_Bar != null) Dialog_Search_Bar.Clear();
                    }
                });
            }else {
                // A null item listener leaves taps to the list-view listener set below, so a tap
                // does not close the dialog.
                Alert_Builder.setTitle(activity.getString(R.string.Select_Driver)).setAdapter(adapter, null);
                Alert_Builder.setNegativeButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Type.equals("filter_violation_option")) {
                            Alert_Dialog.dismiss();
                        }
                    }
                });
                // No listener here; the real handler is attached to the button after show(),
                // because AlertDialog buttons exist only once the dialog is shown. A listener set
                // directly on the button also keeps the dialog open when no driver is chosen.
                Alert_Builder.setPositiveButton(activity.getString(R.string.OK), null);
                Alert_Dialog = Alert_Builder.create();
                Alert_Dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Toggles the row's checkbox and records the new state under the id read from the
                // row's D_Id text. Id 0 is ignored, and an id that cannot be parsed shows a
                // try-again message.
                Alert_Dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        CheckBox CB = (CheckBox) view.findViewById(R.id.D_Checkbox);
                        TextView Id_V = (TextView) view.findViewById(R.id.D_Id);
                        Log.v("Hello", "Position: " + position); // -> Position: 0, Position: 1 etc.
                        try {
                            int Id = Integer.parseInt(Id_V.getText().toString());
                            if (Id != 0) {
                                if (!CB.isChecked()) {
                                    CB.setChecked(true);
                                    Checked_Values.put(Id, true);
                                } else {
                                    CB.setChecked(false);
                                    Checked_Values.put(Id, false);
                                }
                            }
                        } catch (Exception CB_Exc) {
                            Pages.Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
                        }
                    }
                });

                Alert_Dialog.setIcon(R.drawable.driver_icon_simple);
                Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
                Alert_Dialog.show();

                if(Total_Real_Items > 1) Dialog_Search_Bar = new Custom_Dialog_Search_Bar(activity,adapter,Alert_Dialog);

                Alert_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Dialog_Search_Bar != null) Dialog_Search_Bar.Clear();
                    }
                });

                Alert_Dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v_D) {
                        try {
                            if (Type.equals("filter_violation_option")) {
                                String Add_Query = "";
                                int Total_Checked = 0;
                                // Each ticked id adds "OR Driver_Id='<id>'", so ids 5 and 7 yield
                                // "OR Driver_Id='5'OR Driver_Id='7'". The first three characters
                                // are later dropped, giving " AND (Driver_Id='5'OR
                                // Driver_Id='7')".
                                for (Map.Entry<Integer, Boolean> entry : Checked_Values.entrySet()) {
                                    int Id = entry.getKey();
                                    Boolean Checked = entry.getValue();
                                    if (Checked) {
                                        Add_Query = Add_Query + "OR Driver_Id='" + Id + "'";
                                        Total_Checked++;
                                    }
                                }
                                // With nothing ticked, the dialog stays open and only a prompt is
                                // shown.
                                if (Total_Checked == 0) {
                                    Pages.Show_Message_Static(activity.getString(R.string.Select_One_Driver), "Short", 0, activity);
                                } else {
                                    // The list is reset and both dialogs are closed before the
                                    // filter state is stored and Load_Violations is started with
                                    // argument 1.
                                    Pages.Fragment_Violations.Reset_List();
                                    Alert_Dialog.dismiss();
                                    Pages.dialog.dismiss();
                                    Add_Query = Add_Query.substring(3);
                                    Add_Query = " AND (" + Add_Query + ")";
                                    Pages.Fragment_Violations.Filter_On = 1;
                                    Pages.Fragment_Violations.Filter_Item = new Filter_Violation_Item("driver", Add_Query);
                                    Pages.Fragment_Violations.Violations_Add_Query = Add_Query;
                                    new Load_Violations(activity).execute(1);
                                }
                            }
                        } catch (Exception v_Exc) {
                            Log.v("Select_D Pos_B Exc", v_Exc.toString());
                            Pages.Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
                        }
                    }
                });
            }
            adapter.notifyDataSetChanged();
            // Lists of more than six items get a fixed height equal to the screen height times
            // Pages.Custom_Dialog_Height(), with the other window attributes copied from the shown
            // dialog.
            if(result.size() > 6) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int Window_Height = metrics.heightPixels;
                lp.copyFrom(Alert_Dialog.getWindow().getAttributes());
                lp.height = (int) Math.round(Window_Height * Pages.Custom_Dialog_Height());
                Alert_Dialog.getWindow().setAttributes(lp);
            }
        }catch(Exception onPost_Exc){
        }
    }
}
