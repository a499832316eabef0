package com.taltalor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
************************************************************
*                 Report settings date picker            *
************************************************************
*/
public class Report_Settings_DatePicker {

  //----------------------------------------------------------------------
  //Show a date picker dialog.
  //1) Passed activity.
  //3) Passed item id so that value can be updated in the array.
  //----------------------------------------------------------------------
  public Report_Settings_DatePicker(final Activity activity, final View list_item, final int Item_Id, int Default_Y, int Default_M, int Default_D) {
    //Get saved values.
    if(Pages.Fragment_Reports.Values != null) {
      // A saved yyyy-MM-dd value overrides the passed defaults. A missing or unparsable value
      // keeps them.
      if(Pages.Fragment_Reports.Values.containsKey(Item_Id)) {
        try {
          //Get saved value item.
          Report_Settings_Value_Item Item = Pages.Fragment_Reports.Values.get(Item_Id);

          //Parse selected value into date.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          // Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
          // over, so those fall back to the defaults.
          sdf.setLenient(false); //this is important!
          Date date = sdf.parse(Item.Value);

          //Break date into year, month and day components.
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          Default_Y = calendar.get(Calendar.YEAR);
          // Calendar.MONTH is 0-based. Adding 1 keeps Default_M 1-based like the caller's value,
          // e.g. March gives 2 + 1 = 3.
          Default_M = calendar.get(Calendar.MONTH) + 1;
          Default_D = calendar.get(Calendar.DAY_OF_MONTH);
        }
        catch(Exception e) {}
      }
    }

    //Date picker object.
    DatePickerDialog Date_Picker = new DatePickerDialog(activity, null, Default_Y, Default_M - 1, Default_D);
    // The dialog above takes a 0-based month, hence Default_M - 1. It has no date-set listener, so
    // only the Done button below saves.
    Date_Picker.setIcon(R.drawable.date_icon);

    //Hide the calendar view, show the spinner.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // This shows spinners only. setCalendarViewShown exists from Honeycomb on.
      Date_Picker.getDatePicker().setCalendarViewShown(false);
    }

    //Create a finalized date picker object.
    final DatePickerDialog Date_Picker_F = Date_Picker;
    // This replaces the dialog's own negative button. Cancel just closes without touching the
    // stored value.
    Date_Picker.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_NEGATIVE) {
          Date_Picker_F.cancel();
        }
      }
    });

    //Done button.
    Date_Picker.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Done), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //Try to add values to menu.
        try {
          //Get finalized components.
          DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();
          Calendar newDate = Calendar.getInstance();
          // getMonth is already 0-based like Calendar.set, so no adjustment is needed here.
          newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());

          // These are the same patterns and locale as the seeded default, so the value parses back
          // above on the next open.
          String Value   = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.getTime());
          String Display_Value   = new SimpleDateFormat("dd MMMM", Locale.US).format(newDate.getTime());

          //Add value back to array.
          Pages.Fragment_Reports.Values.put(Item_Id, new Report_Settings_Value_Item(Display_Value, Value, null));

          //Update text.
          TextView Value_C = (TextView) list_item.findViewById(R.id.Value);
          // Only the clicked row's text is updated directly. The map entry is what the adapter
          // shows on the next rebind.
          if(Value_C != null ) {
            Value_C.setText(Display_Value);
          }
        }
        catch (Exception e) {
          Pages.Show_Error_Static(activity.getString(R.string.Unable_Save_Report_Setting), "Long", 1, activity);
          Log.v("Rep_Set_DateP Exc", e.toString());
        }
      }
    });

    //Set max date to be today.
    Date_Picker.getDatePicker().setMaxDate(new Date().getTime());
    // The max date set above stops future days from being picked. Blocking descendant focus stops
    // the spinner fields from being edited by keyboard.
    Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    Pages.Format_Dialog_Margin(Date_Picker).show();
  }
}
