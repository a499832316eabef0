/*
 * Binds trip entries for a left-side list whose rows share a fixed total height. The constructor
 * records the item count, the total and minimum heights and four colors, and getView sizes each
 * newly inflated row from them. Selection switches the row background and the title and time
 * colors, and the all-trips entry is centered. Regular trips get a title, a time range and an
 * optional tinted circle, with hidden views reset on every bind because rows are recycled.
 */
package com.taltalor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Report_Trips_Adapter_List_Left extends ArrayAdapter<Report_Trips_Start_Stop_Item> {

    private Context c;
    int layoutResourceId;
    int Reports_Color;
    int Left_List_Item_Title_Color;
    int Left_List_Item_Title_Hover_Color;
    int Reports_Color_Sel;
    float Total_Height;
    /**
     * Item count taken once at construction; row heights keep using this value because nothing
     * else in the class updates it.
     */
    int Total_Items;
    float Min_Height;

    public Report_Trips_Adapter_List_Left(Context context, int layoutResourceId, float Min_Height, float Total_Height, ArrayList<Report_Trips_Start_Stop_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
        Total_Items=data.size();
        this.Total_Height=Total_Height;
        this.Min_Height=Min_Height;
        Reports_Color=c.getResources().getColor(R.color.Reports_Color);
        Left_List_Item_Title_Color=c.getResources().getColor(R.color.Left_List_Item_Title);
        Left_List_Item_Title_Hover_Color=c.getResources().getColor(R.color.Left_List_Item_Title_Hover);
        Reports_Color_Sel=c.getResources().getColor(R.color.Reports_Color_Sel);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Vehicle_Item_Holder holder = null;
        try {
            Report_Trips_Start_Stop_Item Item = getItem(position);
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.Trip_Num = (TextView) row.findViewById(R.id.Trip_Num);
                holder.Trip_Title = (TextView) row.findViewById(R.id.Trip_Title);
                holder.Trip_Time_Start = (TextView) row.findViewById(R.id.Trip_Time_Start);
                holder.Trip_Time_End = (TextView) row.findViewById(R.id.Trip_Time_End);
                holder.Trip_Icon= (ImageView) row.findViewById(R.id.Trip_Icon);
                holder.Trip_Time_Cont = row.findViewById(R.id.Trip_Time_Cont);
                holder.Sel_Icon = row.findViewById(R.id.Sel_Icon);
                holder.Row_Cont = (LinearLayout) row.findViewById(R.id.Row_Cont);
                // Split the available height evenly between rows, never below the minimum
                ViewGroup.LayoutParams params = row.getLayoutParams();
                // Worked example: a Total_Height of 600 over 4 items gives 150, which is kept if
                // Min_Height is 100; 10 items give 60, so the minimum of 100 is used instead; a
                // single item gets half its share, so 600 becomes 300. Height is set only when a
                // row is inflated, so a recycled row keeps the height it was given then.
                int Height=Math.round(Total_Height/Total_Items);
                if (Height>Min_Height) {
                    if (Total_Items!=1)
                    params.height = Height;
                    else
                    params.height = Math.round(Height/2);
                } else {
                    params.height = Math.round(Min_Height);
                }
                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder)row.getTag();
            }


            // Selected 0 clears the background with resource id 0 and uses the normal colors; any
            // other value applies the selection background, the selected title color and the hover
            // time colors.
            if (Item.Selected==0) {
                row.setBackgroundResource(0);
                holder.Trip_Title.setTextColor(Reports_Color);
                holder.Trip_Time_Start.setTextColor(Left_List_Item_Title_Color);
                holder.Trip_Time_End.setTextColor(Left_List_Item_Title_Color);
            } else {
                row.setBackgroundResource(R.drawable.left_item_sel_bg);
                holder.Trip_Title.setTextColor(Reports_Color_Sel);
                holder.Trip_Time_Start.setTextColor(Left_List_Item_Title_Hover_Color);
                holder.Trip_Time_End.setTextColor(Left_List_Item_Title_Hover_Color);
            }


            // 999991 marks the "view all trips" entry
            if (Item.Trip_Num==Pages.All_Trips_Id) {
                // Both branches set gravity because a recycled row may have held the other kind of
                // entry.
                holder.Row_Cont.setGravity(Gravity.CENTER);
            } else {
                holder.Row_Cont.setGravity(Gravity.CENTER_VERTICAL);
            }


            holder.Trip_Num.setText(""+Item.Trip_Num);
            // The time block and icon are hidden first, and only a regular trip shows them again
            // below.
            holder.Trip_Time_Cont.setVisibility(View.GONE);
            holder.Trip_Icon.setVisibility(View.GONE);
            if (Item.Trip_Num!=Pages.All_Trips_Id) {
                holder.Trip_Time_Cont.setVisibility(View.VISIBLE);
                holder.Trip_Title.setText(c.getString(R.string.Report_Trip)+" "+Item.Trip_Num);
                holder.Trip_Time_Start.setText(Item.Start_Time);
                // An empty stop time leaves the end text blank, so only the start time shows.
                if (!Item.Stop_Time.equals("")) {
                    holder.Trip_Time_End.setText(" - " + Item.Stop_Time);
                } else {
                    holder.Trip_Time_End.setText("");
                }
                // A Color of 0 keeps the icon hidden; any other value tints the circle drawable
                // with MULTIPLY before it becomes the icon background.
                if (Item.Color!=0) {
                    Drawable Circle_D=c.getResources().getDrawable(R.drawable.trip_list_item_circle);
                    Circle_D.setColorFilter(new PorterDuffColorFilter(Item.Color, PorterDuff.Mode.MULTIPLY));
                    holder.Trip_Icon.setBackground(Circle_D);
                    holder.Trip_Icon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.Trip_Title.setText(c.getString(R.string.View_All_Trips));
            }
        } catch(Exception e) { Log.v("Rep_Tr_List_Itm Adp Exc", e.toString());}
        // Any binding exception is logged at verbose level and swallowed, and the row is still
        // returned.
        return row;
    }


    /**
     * Holds the same cached views as the other trip list holder, plus Row_Cont, whose gravity
     * changes per entry.
     */
    static class Vehicle_Item_Holder
    {
        TextView Trip_Num;
        TextView Trip_Title;
        TextView Trip_Time_Start;
        TextView Trip_Time_End;
        ImageView Trip_Icon;
        View Trip_Time_Cont;
        View Sel_Icon;
        LinearLayout Row_Cont;


    }

}
