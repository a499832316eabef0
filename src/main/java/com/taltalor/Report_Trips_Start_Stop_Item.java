/*
 * Plain holder for one trip's start and stop positions, display times, driver name, polyline
 * colour and selected flag; Report_Trips_Map also uses it for the all-trips entry, with empty text
 * and zero coordinates.
 */
package com.taltalor;

public class Report_Trips_Start_Stop_Item {
    public int Trip_Num = 0;
    public String Start_Time = "";
    public String Stop_Time = "";
    public double Start_Latitude = 0;
    public double Start_Longitude = 0;
    public double Stop_Latitude = 0;
    public double Stop_Longitude = 0;
    public String Driver_Name = "";
    public int Color = 0;
    /**
     * 1 for the entry that should start selected, 0 otherwise.
     */
    public int Selected = 0;
    public Report_Trips_Start_Stop_Item(int Trip_Num,String Driver_Name,int Color,double Start_Latitude,double Start_Longitude,double Stop_Latitude,double Stop_Longitude,String Start_Time,String Stop_Time,int Selected){
        this.Trip_Num = Trip_Num; this.Color = Color; this.Start_Time = Start_Time; this.Stop_Time = Stop_Time; this.Start_Latitude = Start_Latitude; this.Start_Longitude = Start_Longitude; this.Stop_Latitude = Stop_Latitude;this.Stop_Longitude = Stop_Longitude; this.Selected = Selected; this.Driver_Name = Driver_Name;
    }
}
