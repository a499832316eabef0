/*
 * Holds one vehicle's speed graph entry: its id, its license title, its friendly name, the photo
 * name used to build an image URL, and either a graph URL or the "No_Trips" marker.
 */
package com.taltalor;

/*
************************************************************
*                Speed graph report item                  *
************************************************************
*/
public class Report_SpeedGraph_Item {
  public int Vehicle_Id;
  public String Title;
  public String Friendly_Name;
  public String Photo;
  public String Graph_URL;

  public Report_SpeedGraph_Item(int Vehicle_Id, String Title, String Friendly_Name, String Photo, String Graph_URL) {
    this.Vehicle_Id = Vehicle_Id;
    this.Title = Title;
    this.Friendly_Name = Friendly_Name;
    this.Photo = Photo;
    this.Graph_URL     = Graph_URL;
  }
}
