/*
 * Plain data holder for one violation row; the two violation list adapters read its fields
 * directly to fill each row.
 */
package com.taltalor;

import java.util.Date;

import org.json.JSONObject;

public class Violation_Item {
    public int Id;
    /**
     * Read by Violation_Item_Adapter: 0 shows the unread marker, and any other value hides it.
     */
    public int Read;
    public int Track_Id;
    /**
     * Besides the server types, "Time_Box" marks a header row whose text is in Vehicle_License,
     * and "custom" rows use Vehicle_License as their title.
     */
    public String Type;
    public double Latitude;
    public double Longitude;
    public Date Date_Added;
    public String Time_Ago;
    public String Vehicle_License;
    public String Driver_Name;
    public int Vehicle_Id;
    public int Driver_Id;
    public JSONObject Extra_Info;
    /**
     * Read by the bottom list adapter: 0 means unselected, and any other value draws the selection
     * badge.
     */
    public int Selected;

    public Violation_Item(int Id, int Track_Id, String Type, int Read, int Selected, double Latitude, double Longitude, Date Date_Added, String Time_Ago, int Vehicle_Id, String Vehicle_License, int Driver_Id, String Driver_Name,JSONObject Extra_Info) {
        this.Id = Id;
        this.Track_Id = Track_Id;
        this.Read = Read;
        this.Type = Type;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Date_Added = Date_Added;
        this.Vehicle_License = Vehicle_License;
        this.Driver_Name = Driver_Name;
        this.Vehicle_Id = Vehicle_Id;
        this.Driver_Id = Driver_Id;
        this.Extra_Info = Extra_Info;
        this.Time_Ago = Time_Ago;
        this.Selected = Selected;
    }
}
