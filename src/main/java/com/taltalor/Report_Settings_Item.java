/*
 * Defines one settings row. The Id is both its list position and its key in the selection map.
 * Type "Checkbox" shows a checkbox, and Disabled 0 means enabled.
 */
package com.taltalor;

/*
************************************************************
*                  Report settings item                   *
************************************************************
*/
public class Report_Settings_Item {
  public int Id;
  public String Title;
  public String Summary;
  public String Type;
  public int Disabled;

  public Report_Settings_Item(int Id, String Title, String Summary, String Type, int Disabled) {
    this.Id     = Id;
    this.Title = Title;
    this.Summary = Summary;
    this.Disabled = Disabled;
    this.Type    = Type;

  }//public of constructor
}
