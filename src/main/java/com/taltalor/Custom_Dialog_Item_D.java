/*
 * Holds one row for Custom_Dialog_Adapter_D, storing every value as given, nulls included, with a
 * Photo_Res of 0 meaning no icon.
 */
package com.taltalor;

public class Custom_Dialog_Item_D {
	public int Id;
	public String Text;
	public String Text2;
	public int Photo_Res;
	
	public Custom_Dialog_Item_D(int Id, String Text, String Text2, int Photo_Res){
		this.Id = Id;
		this.Text = Text;
		this.Text2 = Text2;
		this.Photo_Res = Photo_Res;
	}
}
