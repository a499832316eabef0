/*
 * Plain holder for one vehicle's trip report totals; its public mutable fields are set by the
 * constructor and read directly by the summary adapter.
 */
package com.taltalor;

public class Report_Trips_Item {
    public int Vehicle_Id;
    public String Title;
    public String Friendly_Name;
    public String Photo;
    public int Total_Trips;
    public double Total_Distance;
    public double Avg_Speed;
    public double Max_Speed;
    public String Total_Time;
    public int Total_Violations;
    public String Driver_Name;

    /**
     * Parameter order differs from field order: Driver_Name comes right after Photo and before the
     * numeric totals, so callers must pass it fifth.
     */
    public Report_Trips_Item(int Vehicle_Id, String Title, String Friendly_Name, String Photo, String Driver_Name, int Total_Trips, double Total_Distance,
                                double Avg_Speed, double Max_Speed, String Total_Time, int Total_Violations) {
        this.Vehicle_Id=Vehicle_Id;
        this.Title=Title;
        this.Friendly_Name=Friendly_Name;
        this.Photo=Photo;
        this.Total_Trips=Total_Trips;
        this.Total_Distance=Total_Distance;
        this.Avg_Speed=Avg_Speed;
        this.Max_Speed=Max_Speed;
        this.Total_Time=Total_Time;
        this.Total_Violations=Total_Violations;
        this.Driver_Name=Driver_Name;
    }
}
