/*
 * Builds the speed graph report's settings list and handles taps on it. Chosen values live in the
 * shared map Pages.Fragment_Reports.Values, keyed by setting Id 0 to 5. The constructor fills
 * defaults when that map exists but is empty and decides from the full-day flag under key 2
 * whether the time rows start disabled. It then creates six Report_Settings_Item rows whose list
 * positions equal their Ids and attaches a Report_Settings_Adapter. The click listener dispatches
 * on the tapped item's Id to a vehicle selector, a date picker, the full-day toggle, the time
 * pickers or the graph type picker.
 */
package com.taltalor;

import android.app.Activity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Report_P_SpeedGraph_Settings {

    /**
     * Each item's index in this list equals its Id. The full-day toggle relies on this when it
     * reaches items 3 and 4 by index.
     */
    final ArrayList<Report_Settings_Item> Settings_Items = new ArrayList<>();

    public Report_P_SpeedGraph_Settings(final Activity activity, ListView Settings_List) {

        // A value of 1 starts the From and Till rows disabled. It becomes 0 only when key 2
        // already holds "0", meaning full day is off.
        int Disabled_Spec = 1;

        if (Pages.Fragment_Reports.Values != null) {
            if (Pages.Fragment_Reports.Values.containsKey(2) && Pages.Fragment_Reports.Values.get(2).Value.equals("0"))
                Disabled_Spec = 0;

            //Put Default Date For Today if no Value Is Set
            if (Pages.Fragment_Reports.Values.size() <= 0) {
                // Defaults are filled only for an empty map: all vehicles, today as yyyy-MM-dd
                // with a dd MMMM display form in Locale.US, full day set to "1" and empty times.
                Date Current_Date = new Date();
                String Value = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Current_Date.getTime());
                String Display_Value = new SimpleDateFormat("dd MMMM", Locale.US).format(Current_Date.getTime());
                String[] Speed_Graphs_Types = activity.getResources().getStringArray(R.array.Speed_Graph_Types);

                Pages.Fragment_Reports.Values.put(0, new Report_Settings_Value_Item(activity.getString(R.string.All_Vehicles), "All", new ArrayList<>()));
                Pages.Fragment_Reports.Values.put(1, new Report_Settings_Value_Item(Display_Value, Value, new ArrayList<>()));
                Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(1), Integer.toString(1), new ArrayList<>()));
                Pages.Fragment_Reports.Values.put(3, new Report_Settings_Value_Item("", "", new ArrayList<>()));
                Pages.Fragment_Reports.Values.put(4, new Report_Settings_Value_Item("", "", new ArrayList<>()));
                // The default graph type pairs the first entry of Speed_Graph_Types with the value
                // "0".
                Pages.Fragment_Reports.Values.put(5, new Report_Settings_Value_Item(Speed_Graphs_Types[0], "0", new ArrayList<>()));
            }
        }
        Settings_Items.add(new Report_Settings_Item(0, activity.getString(R.string.Select_Vehicles), activity.getString(R.string.For_Report), "", 0));
        Settings_Items.add(new Report_Settings_Item(1, activity.getString(R.string.Select_Report_Date), "", "", 0));
        Settings_Items.add(new Report_Settings_Item(2, activity.getString(R.string.Report_Full_Day), "", "Checkbox", 0));
        // Disabled_Spec, passed as the last argument, sets the starting disabled state of the From
        // and Till rows.
        Settings_Items.add(new Report_Settings_Item(3, activity.getString(R.string.Select_Report_Time_From), "", "", Disabled_Spec));
        Settings_Items.add(new Report_Settings_Item(4, activity.getString(R.string.Select_Report_Time_Till), "", "", Disabled_Spec));
        Settings_Items.add(new Report_Settings_Item(5, activity.getString(R.string.Speed_Graph_Type_Title), activity.getString(R.string.Speed_Graph_Type_Desc), "", 0));

        final Report_Settings_Adapter adapter = new Report_Settings_Adapter(activity, R.layout.report_settings_item, Settings_Items);
        Settings_List.setAdapter(adapter);

        Settings_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Ignores a position beyond the end of the item list.
                    if (Settings_Items.size() > position) {

                        Report_Settings_Item Item = Settings_Items.get(position);

                        if (Item.Id == 0) {
                            Select_Vehicles_List select = new Select_Vehicles_List(activity, view, "report");
                            select.execute(0);
                        } else if (Item.Id == 1) {

                            Date dateObj = new Date();

                            // Today's date is split into numbers for the picker's starting value;
                            // "MM" gives a month from 1 to 12, so March gives 3.
                            int Default_Y = Integer.parseInt(DateFormat.format("yyyy", dateObj).toString());
                            int Default_M = Integer.parseInt(DateFormat.format("MM", dateObj).toString());
                            int Default_D = Integer.parseInt(DateFormat.format("dd", dateObj).toString());

                            new Report_Settings_DatePicker(activity, view, Item.Id, Default_Y, Default_M, Default_D);

                        } else if (Item.Id == 2) {

                            // A missing key 2 counts as full day on, so the first tap switches
                            // full day off.
                            String Full_Sel = "1";

                            if (Pages.Fragment_Reports.Values != null && Pages.Fragment_Reports.Values.containsKey(2))
                                Full_Sel = Pages.Fragment_Reports.Values.get(2).Value;

                            // The toggle turns "1" into "0" and enables rows 3 and 4; any other
                            // value becomes "1" and disables them. notifyDataSetChanged then
                            // redraws the rows in their new state.
                            if (Full_Sel.equals("1")) {
                                Settings_Items.get(3).Disabled = 0;
                                Settings_Items.get(4).Disabled = 0;
                                Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(0), Integer.toString(0), null));
                            } else {
                                Settings_Items.get(3).Disabled = 1;
                                Settings_Items.get(4).Disabled = 1;
                                Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(1), Integer.toString(1), null));
                            }
                            adapter.notifyDataSetChanged();

                        } else if (Item.Id == 3 && Item.Disabled == 0) {
                            // The time pickers open only while their row is enabled. From starts
                            // at 0:00 and Till at 23:59.
                            new Report_Settings_TimePicker(activity, view, Item.Id, 0, 0);
                        } else if (Item.Id == 4 && Item.Disabled == 0) {
                            new Report_Settings_TimePicker(activity, view, Item.Id, 23, 59);
                        }else if (Item.Id == 5) {
                            // The picker's options come from the same array that supplied the
                            // default graph type.
                            String[] List = activity.getResources().getStringArray(R.array.Speed_Graph_Types);
                            new Report_Settings_List_Picker(activity, view, Item.Id, Item.Title, List);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception from a handler is logged and the tap is otherwise ignored.
                    Log.v("Report_Trips_Set Exc", ex.toString());
                }
            }
        });
    }
}
