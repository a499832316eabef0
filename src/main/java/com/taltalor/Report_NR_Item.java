/*
 * Plain holder for one vehicle entry, with every field stored as passed. Report_NR_Adapter reads
 * the Id, title, friendly name, photo and both time strings, but not Latitude or Longitude.
 */
package com.taltalor;

public class Report_NR_Item {

    public int Vehicle_Id;
    public String Title;
    public String Friendly_Name;
    public String Photo;
    public String Time;
    public String Time_Ago;
    public double Latitude;
    public double Longitude;

    public Report_NR_Item(int Vehicle_Id, String Title, String Friendly_Name, String Photo, String Time, String Time_Ago, double Latitude, double Longitude) {
        super();
        this.Vehicle_Id = Vehicle_Id;
        this.Title = Title;
        this.Friendly_Name = Friendly_Name;
        this.Photo = Photo;
        this.Time = Time;
        this.Time_Ago = Time_Ago;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }
}
