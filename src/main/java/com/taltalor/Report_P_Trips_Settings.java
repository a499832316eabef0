/*
 * Builds the five-row report settings list (vehicles, report date, full-day toggle, time from,
 * time till) on a ListView and sends row taps to the vehicle selector, the date picker or the time
 * pickers. Selections live in the static map Pages.Fragment_Reports.Values, keyed by row id 0 to
 * 4. The constructor fills that map with defaults when it is empty, and the adapter reads it to
 * draw each row. Key 2 holds "1" for full day and "0" otherwise; while it is not "0", rows 3 and 4
 * are dimmed and ignore taps.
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

/*
************************************************************
*            Prepare a listview of Reports               *
************************************************************
*/
public class Report_P_Trips_Settings {

  //Define settings items array
  final ArrayList<Report_Settings_Item> Settings_Items = new ArrayList<Report_Settings_Item>();

  //----------------------------------------------------------------------
  //Load Report_Settings_Adapter
  //Inflate view layouts for each item
  //----------------------------------------------------------------------
  public Report_P_Trips_Settings(final Activity activity, final ListView Settings_List) {

    //Get full day option's saved value.
    int Disabled_Spec = 1;

    //Get saved values.
    if(Pages.Fragment_Reports.Values != null) {
      // Only an explicit "0" under key 2 enables the time rows. A null map, a missing key or any
      // other value leaves Disabled_Spec at 1.
      if(Pages.Fragment_Reports.Values.containsKey(2)) {
        if(Pages.Fragment_Reports.Values.get(2).Value.equals("0")) {
          Disabled_Spec = 0;
        }
      }
    }

    //If no value chosen for date - set first trips of today by default.
    if(Pages.Fragment_Reports.Values != null) {
      // Defaults are filled in only when the map exists and is completely empty. A partly filled
      // map is left as it is, so rows whose keys are missing just show no value.
      if(Pages.Fragment_Reports.Values.size() <= 0) {
        //Get current date values.
        Date Current_Date = new Date();
        // Value uses the yyyy-MM-dd pattern that Report_Settings_DatePicker parses back when the
        // dialog reopens. Display_Value is the day plus the month name shown in the row. Locale.US
        // fixes the digits and month names whatever the device language.
        String Value = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Current_Date.getTime());
        String Display_Value = new SimpleDateFormat("dd MMMM", Locale.US).format(Current_Date.getTime());

        //Populate keys.
        Pages.Fragment_Reports.Values.put(0, new Report_Settings_Value_Item(activity.getString(R.string.All_Vehicles), "All", new ArrayList()));
        Pages.Fragment_Reports.Values.put(1, new Report_Settings_Value_Item(Display_Value, Value, new ArrayList()));
        // Full day starts on ("1"). This matches Disabled_Spec, which was computed before the key
        // existed and so stayed 1.
        Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(1), Integer.toString(1), new ArrayList()));
        // Empty time values show blank text. Report_Settings_TimePicker then fails to parse "" and
        // falls back to the defaults passed in the click handler: 00:00 for row 3 and 23:59 for
        // row 4.
        Pages.Fragment_Reports.Values.put(3, new Report_Settings_Value_Item("", "", new ArrayList()));
        Pages.Fragment_Reports.Values.put(4, new Report_Settings_Value_Item("", "", new ArrayList()));
      }
    }

    //Add items.
    Settings_Items.add(new Report_Settings_Item(0, activity.getString(R.string.Select_Vehicles), activity.getString(R.string.For_Report), "", 0));
    // The ids must equal both the list positions and the map keys. The click handler looks items
    // up by position, and the toggle reaches rows 3 and 4 through get(3) and get(4) directly.
    Settings_Items.add(new Report_Settings_Item(1, activity.getString(R.string.Select_Report_Date), "", "", 0));
    // Type "Checkbox" makes the adapter show a checkbox and derive its checked state from key 2's
    // Value rather than showing display text.
    Settings_Items.add(new Report_Settings_Item(2, activity.getString(R.string.Report_Full_Day), "", "Checkbox", 0));
    Settings_Items.add(new Report_Settings_Item(3, activity.getString(R.string.Select_Report_Time_From), "", "", Disabled_Spec));
    Settings_Items.add(new Report_Settings_Item(4, activity.getString(R.string.Select_Report_Time_Till), "", "", Disabled_Spec));

    //Set the adapter.
    final Report_Settings_Adapter adapter = new Report_Settings_Adapter(activity, R.layout.report_settings_item, Settings_Items);
    // The adapter holds this same Settings_Items list, so changing an item's Disabled field and
    // then calling notifyDataSetChanged redraws the rows with the new state.
    Settings_List.setAdapter(adapter);

    //****************************
    //When clicking on the options
    //****************************
    Settings_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
          Log.v("Im here", "1");

          //Vehicles list, etc.
          if(Settings_Items.size() > position) {
            // The size check above keeps a position outside the list from reaching get().
            final Report_Settings_Item Item = Settings_Items.get(position);

            //----------------------------------------------------------------------------------------
            //When clicking on Select Vehicles
            //Get the list of vehicles.
            //----------------------------------------------------------------------------------------
            if(Item.Id == 0) {
              //Get the list of vehicles
              new Select_Vehicles_List(activity, view, "report").execute(0);
            }

            //----------------------------------------------------------------------------------------
            //When clicking on Report Date
            //Use the current date as default.
            //----------------------------------------------------------------------------------------
            else if(Item.Id == 1){
              //Get current date values.
              Date dateObj = new Date();
              // "MM" gives a 1-based month, and Report_Settings_DatePicker subtracts 1 before
              // building the dialog. These values are only used when the saved key 1 value cannot
              // be parsed as yyyy-MM-dd.
              int Default_Y = Integer.parseInt(DateFormat.format("yyyy", dateObj).toString());
              int Default_M = Integer.parseInt(DateFormat.format("MM", dateObj).toString());
              int Default_D = Integer.parseInt(DateFormat.format("dd", dateObj).toString());

              //Display date picker.
              new Report_Settings_DatePicker(activity, view, Item.Id, Default_Y, Default_M, Default_D);
            }

            //----------------------------------------------------------------------------------------
            //When clicking on full day checkbox
            //Toggle disabled state
            //----------------------------------------------------------------------------------------
            else if(Item.Id == 2){
              // With no saved value, the state counts as full day ("1"), so the first tap switches
              // full day off.
              String Full_Sel = "1";

              //Get selected status.
              if(Pages.Fragment_Reports.Values != null) {
                if(Pages.Fragment_Reports.Values.containsKey(2)) {
                  Full_Sel = Pages.Fragment_Reports.Values.get(2).Value;
                }
              }

              //Set disabled states on the subitems.
              if(Full_Sel.equals("1")) {
                // The current state is full day, so this tap turns it off: rows 3 and 4 become
                // tappable and key 2 is stored as "0".
                Settings_Items.get(3).Disabled = 0;
                Settings_Items.get(4).Disabled = 0;
                Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(0), Integer.toString(0), null));
              }

              else {
                // Any stored value other than "1" switches back to full day. The time rows are
                // dimmed again, while the times saved under keys 3 and 4 stay in the map.
                Settings_Items.get(3).Disabled = 1;
                Settings_Items.get(4).Disabled = 1;
                Pages.Fragment_Reports.Values.put(2, new Report_Settings_Value_Item(Integer.toString(1), Integer.toString(1), null));
              }

              //Notify Adapter.
              adapter.notifyDataSetChanged();
            }

            //----------------------------------------------------------------------------------------
            //When clicking on Report Time From
            //----------------------------------------------------------------------------------------
            else if(Item.Id == 3 && Item.Disabled == 0){
              //Display time picker.
              new Report_Settings_TimePicker(activity, view, Item.Id, 0, 0);
            }

            //----------------------------------------------------------------------------------------
            //When clicking on Report Time Till
            //----------------------------------------------------------------------------------------
            else if(Item.Id == 4 && Item.Disabled == 0){
              //Display time picker.
              new Report_Settings_TimePicker(activity, view, Item.Id, 23, 59);
            }
          }
        }
        catch (Exception e) {Log.v("Report_Trips_Set Exc", e.toString());}
      }
    });
  }
}
