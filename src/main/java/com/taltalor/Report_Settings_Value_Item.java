/*
 * Holds one saved report setting: Display_Value is the text shown in the row and Value is the form
 * compared and parsed. Value_Array may be null.
 */
package com.taltalor;

import java.util.ArrayList;

/*
************************************************************
*            Prepare settings with selected values       *
************************************************************
*/
public class Report_Settings_Value_Item   {
  //Values.
  String Display_Value;
  String Value;
  ArrayList Value_Array;

  public Report_Settings_Value_Item(String Display_Value, String Value, ArrayList Value_Array) {
    this.Display_Value = Display_Value;
    this.Value         = Value;
    this.Value_Array   = Value_Array;
  }
}
