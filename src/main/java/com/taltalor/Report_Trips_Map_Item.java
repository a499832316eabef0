/*
 * Plain holder for one recorded track point: trip number, global sequence index, position, speed,
 * display time and epoch milliseconds, as filled by Report_Trips_Map.
 */
package com.taltalor;

public class Report_Trips_Map_Item {
    public int Trip_Num = 0;
    public int Data_Num = 0;
    public double Latitude = 0;
    public double Longitude = 0;
    public double Speed = 0;
    public String Time = "";
    public long Time_Millis = 0;
    public Report_Trips_Map_Item(int Trip_Num,int Data_Num,double Latitude,double Longitude,double Speed,String Time,long Time_Millis){
        this.Trip_Num = Trip_Num; this.Data_Num = Data_Num; this.Latitude = Latitude;this.Longitude = Longitude; this.Speed = Speed;this.Time = Time;this.Time_Millis = Time_Millis;
    }
}
