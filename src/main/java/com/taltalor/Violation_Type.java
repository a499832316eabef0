/*
 * Holds one violation type: its icon name and prebuilt map marker bitmap, two titles, a sound, a
 * default alarm value and two ids, set only through the constructor.
 */
package com.taltalor;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class Violation_Type 
{
	public int Id;
	public int Violation_Id;
	/**
	 * The list adapter passes this name to Pages.Drawable_By_Name to get the row icon.
	 */
	public String Icon;
	public String Name;
	public String Title;
	public String Title_2;
	public String Sound;
	
	public int Default_Alarm;
	
	public BitmapDescriptor Icon_Bitmap;
	
	public Violation_Type(int Id, int Violation_Id, String Icon, BitmapDescriptor Icon_Bitmap, String Name, String Title, String Title_2, String Sound, int Default_Alarm)
	{
		this.Id = Id;
		this.Violation_Id = Violation_Id;
		this.Icon = Icon;
		this.Name = Name;
		this.Title = Title;
		this.Title_2 = Title_2;
		this.Sound = Sound;
		this.Default_Alarm = Default_Alarm;
		this.Icon_Bitmap = Icon_Bitmap;
	}
}
