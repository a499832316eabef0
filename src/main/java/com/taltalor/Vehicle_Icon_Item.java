/*
 * Pairs an image resource id with a name, as plain data.
 */
package com.taltalor;

public class Vehicle_Icon_Item {

    public int Icon;
    public String Icon_Name;

    public Vehicle_Icon_Item(int p_Icon, String p_Icon_Name){
        Icon = p_Icon;
        Icon_Name = p_Icon_Name;
    }

}
