/*
 * Holds one row for Custom_Dialog_Adapter. The constructor replaces null strings with "", so the
 * adapter and the search filter can call string methods on them without null checks.
 */
package com.taltalor;

public class Custom_Dialog_Item {
	public int Id;
	public String Text;
	public String Text2;
	public String Photo_URL;
	
	/**
	 * Id is kept as given. Id 0 makes the adapter hide the photo, and hide the checkbox for
	 * violation settings, and the search skips Text matching for it.
	 */
	public Custom_Dialog_Item(int Id, String Text, String Text2, String Photo_URL){
		String Text_Value = Text;
		String Text2_Value = Text2;
		String Photo_URL_Value = Photo_URL;
		
		if(Text == null){
			Text_Value = "";
		}
		if(Text2 == null){
			Text2_Value = "";
		}
		if(Photo_URL == null){
			Photo_URL_Value = "";
		}
		
		this.Id = Id;
		this.Text = Text_Value;
		this.Text2 = Text2_Value;
		this.Photo_URL = Photo_URL_Value;
	}
}
