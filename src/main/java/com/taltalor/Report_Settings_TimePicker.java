package com.taltalor;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
************************************************************
*                 Report settings time picker            *
************************************************************
*/
public class Report_Settings_TimePicker {

  //----------------------------------------------------------------------
  //Show a time picker dialog.
  //1) Passed activity.
  //3) Passed item id so that value can be updated in the array.
  //----------------------------------------------------------------------
  public Report_Settings_TimePicker(final Activity activity, final View list_item, final int Item_Id, int Default_H, int Default_M) {
    //Get saved values.
    if(Pages.Fragment_Reports.Values != null) {
      // A saved HH:mm value overrides the passed defaults. A missing or unparsable value keeps
      // them.
      if(Pages.Fragment_Reports.Values.containsKey(Item_Id)) {
        try {
          //Get saved value item.
          Report_Settings_Value_Item Item = Pages.Fragment_Reports.Values.get(Item_Id);

          //Parse selected value into date.
          SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
          // Non-lenient parsing rejects values such as "25:00" instead of rolling them into the
          // next day.
          sdf.setLenient(false); //this is important!
          Date date = sdf.parse(Item.Value);

          //Break date into HHMM components.
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          // HOUR_OF_DAY is 0-23, which matches the 24-hour dialog below.
          Default_H = calendar.get(Calendar.HOUR_OF_DAY);
          Default_M = calendar.get(Calendar.MINUTE);
        }
        catch(Exception e) {}
      }
    }

    //Time picker object.
    TimePickerDialog Time_Picker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int HH, int MM) {
        //Try to add values to menu.
        try {
          // Two-digit padding gives e.g. 9 and 5 as "09:05", which the HH:mm parse above reads
          // back.
          NumberFormat f = new DecimalFormat("00"); //setup leading zeroes.
          String Value = f.format(HH) + ":" + f.format(MM);
          String Display_Value = Value;

          //Add value back to array.
          Pages.Fragment_Reports.Values.put(Item_Id, new Report_Settings_Value_Item(Display_Value, Value, null));

          //Update text.
          TextView Value_C = (TextView) list_item.findViewById(R.id.Value);
          if(Value_C != null ) {
            Value_C.setText(Display_Value);
          }
        }
        catch (Exception e) {
          Pages.Show_Error_Static(activity.getString(R.string.Unable_Save_Report_Setting), "Long", 1, activity);
          Log.v("Rep_Set_TimeP Exc", e.toString());
        }
      }
    }, Default_H, Default_M, true);

    // The dialog is created in 24-hour mode (final argument true), so HH and MM arrive as 0-23 and
    // 0-59.
    Time_Picker.setIcon(R.drawable.time_icon);
    Pages.Format_Dialog_Margin(Time_Picker).show();
  }
}
