/*
 * Plain data row for one driver as shown by the driver list adapter; Age and DOB stay as text, and
 * Vehicles may be null or empty.
 */
package com.taltalor;

import java.util.ArrayList;

public class Driver_Item {

    public int Id;
    public String Photo;
    public String Name;
    public String DOB;
    public String Age;
    public ArrayList<Vehicle_Item> Vehicles;

    public Driver_Item(int the_id,String the_name,String photo_url,String the_dob,String Age,ArrayList<Vehicle_Item> Vehicles)
    {
        Id = the_id;
        Photo = photo_url;
        Name = the_name;
        DOB = the_dob;
        this.Age = Age;
        this.Vehicles = Vehicles;
    }


}
