package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/*
************************************************************
*           Report settings simple list dialog           *
************************************************************
*/
public class Report_Settings_List_Picker {
  //----------------------------------------------------------------------
  //Do a list dialog.
  //1) Passed activity.
  //3) Passed item id so that value can be updated in the array.
  //----------------------------------------------------------------------
  public Report_Settings_List_Picker(final Activity activity, final View list_item, final int Item_Id, final String Title, final String[] List_Items) {
    //Build a default alert dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(Title);

    builder.setItems(List_Items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int position) {

        // The chosen index is stored as the value and the item text as the display, e.g. picking
        // the third item stores "2".
        if(List_Items.length > position) {
          //Values.
          String Value = Integer.toString(position);
          String Display_Value = List_Items[position];

          //Add value back to array.
          Pages.Fragment_Reports.Values.put(Item_Id, new Report_Settings_Value_Item(Display_Value, Value, null));

          //Update text.
          TextView Value_C = (TextView) list_item.findViewById(R.id.Value);
          if(Value_C != null ) {
            Value_C.setText(Display_Value);
          }
        }

        else {
          // An out-of-range position stores nothing and shows a short error.
          Pages.Show_Error_Static(activity.getString(R.string.Unknown_Error), "Short", 1, activity);
        }

        // The dialog is dismissed in both branches.
        dialog.dismiss();
      }
    });

    //Finish dialog.
    final AlertDialog alert = builder.create();

    //Show dialog
    alert.show();
  }
}
