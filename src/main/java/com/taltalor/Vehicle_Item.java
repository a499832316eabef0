/*
 * Holds one vehicle as shown in the bottom list: ids, display texts, icon and marker images, last
 * status, speed and time, and battery fields. The constructor copies its arguments into the public
 * fields and derives two flags from the icon name, Human and isArrow. p_String_Icon must not be
 * null, since both checks call methods on it.
 */
package com.taltalor;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class Vehicle_Item {

    public int Id;
    public int Driver_Id;
    public int Human;
    public String Photo;
    public Drawable Drawable_Icon;
    public String Title;
    public String Friendly_Name;
    /**
     * Vehicle_Item_Adapter_Bottom treats 0 as not selected and any other value as selected.
     */
    public int Selected;
    public BitmapDescriptor Marker_Icon;
    public BitmapDescriptor Marker_Icon_Flipped;
    public BitmapDescriptor Marker_Icon_Zero;
    /**
     * The bottom adapter's filter and colors know "stopped", "idle", "moving", and "nr" or "" for
     * no report.
     */
    public String Last_Status;
    public String Last_Reported;
    public double Last_Speed;
    public int Battery_Indicator;
    public int Battery_Indicator_Disabled;
    public int Battery_Power_Connected;
    public double Battery;

    public String String_Icon;

    public boolean isArrow = false;

    public Vehicle_Item(int p_Id, int p_Driver_Id, Drawable p_Icon, String p_String_Icon,
                        String p_Photo, String p_Title, String p_Friendly_Name, int p_Selected,
                        BitmapDescriptor p_Marker_Icon, BitmapDescriptor p_Marker_Icon_Flipped, BitmapDescriptor p_Marker_Icon_Zero,
                        String p_Last_Status, String p_Last_Reported, double p_Last_Speed,
                        int p_Battery_Indicator, int p_Battery_Indicator_Disabled, int p_Battery_Power_Connected, double p_Battery
    ) {

        Id = p_Id;
        Driver_Id = p_Driver_Id;
        Human = 0;
        // The test ignores case and looks anywhere in the name, e.g. "Truck_HUMAN_2" gives Human =
        // 1.
        if(p_String_Icon.toLowerCase().contains("human_")){
            Human = 1;
        }
        Drawable_Icon = p_Icon;
        Photo = p_Photo;
        Title = p_Title;
        Friendly_Name = p_Friendly_Name;
        Selected = p_Selected;
        Marker_Icon = p_Marker_Icon;
        Marker_Icon_Flipped = p_Marker_Icon_Flipped;
        Marker_Icon_Zero = p_Marker_Icon_Zero;
        Last_Status = p_Last_Status;
        Last_Reported = p_Last_Reported;
        Last_Speed = p_Last_Speed;

        String_Icon = p_String_Icon;

        Battery_Indicator = p_Battery_Indicator;
        Battery_Indicator_Disabled = p_Battery_Indicator_Disabled;
        Battery_Power_Connected = p_Battery_Power_Connected;
        Battery = p_Battery;

        // Unlike the Human test this one is case-sensitive and needs the prefix, so "Arrow_car"
        // leaves isArrow false.
        if(p_String_Icon.startsWith("arrow_")){
            isArrow = true;
        }
    }
}
