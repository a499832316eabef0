/*
 * Plain holder for one report list entry. The adapters that show it treat a Photo_Res of 0 as no
 * image and a Selected of 0 as unselected.
 */
package com.taltalor;

public class Report_Items_Item {

    public String Text;
    public String Text2;
    public int Id;
    public int Photo_Res;
    public int Selected;

    public Report_Items_Item(int Id, String Text, String Text2, int Photo_Res, int Selected) {
        super();
        this.Id = Id;
        this.Text = Text;
        this.Text2 = Text2;
        this.Photo_Res = Photo_Res;
        this.Selected = Selected;
    }
}
