/*
 * Binds rows of a trip list in which each entry is either one numbered trip or the single
 * all-trips entry, told apart by comparing Trip_Num to Pages.All_Trips_Id. Rows are recycled
 * through a holder kept as the row tag. Each bind first hides the time block and color icon and
 * shows them again only for a regular trip, so state from a previous item never leaks into the
 * row.
 */
package com.taltalor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Report_Trips_Adapter_List extends ArrayAdapter<Report_Trips_Start_Stop_Item> {

    private Context c;
    int layoutResourceId;
    int Reports_Color;

    public Report_Trips_Adapter_List(Context context, int layoutResourceId, ArrayList<Report_Trips_Start_Stop_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
        // Highlight color for the selected title, read once here rather than on every bind.
        Reports_Color=c.getResources().getColor(R.color.Reports_Color);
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
                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder)row.getTag();
            }

            // Selected works as a flag where 0 means not selected and any other value means
            // selected; the selected row shows Sel_Icon and a highlighted title, others a white
            // title.
            if (Item.Selected==0) {
                holder.Sel_Icon.setVisibility(View.GONE);
                holder.Trip_Title.setTextColor(Color.WHITE);
            } else {
                holder.Sel_Icon.setVisibility(View.VISIBLE);
                holder.Trip_Title.setTextColor(Reports_Color);
            }


            holder.Trip_Num.setText(""+Item.Trip_Num);
            holder.Trip_Time_Cont.setVisibility(View.GONE);
            holder.Trip_Icon.setVisibility(View.GONE);
            // 999991 marks the "view all trips" entry
            if (Item.Trip_Num!=Pages.All_Trips_Id) {
                holder.Trip_Time_Cont.setVisibility(View.VISIBLE);
                holder.Trip_Title.setText(c.getString(R.string.Report_Trip)+" "+Item.Trip_Num);
                holder.Trip_Time_Start.setText(Item.Start_Time);
                // An empty stop time clears the end text, so a trip starting 08:10 with no stop
                // shows only 08:10, while one stopped at 08:45 shows 08:10 - 08:45.
                if (!Item.Stop_Time.equals("")) {
                    holder.Trip_Time_End.setText(" - " + Item.Stop_Time);
                } else {
                    holder.Trip_Time_End.setText("");
                }
                // A Color of 0 leaves the icon hidden; otherwise the circle drawable is tinted
                // with MULTIPLY, which multiplies each channel of the circle by the trip color,
                // and set as the icon background.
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
        // Exceptions during binding are logged at verbose level and swallowed, and the row is
        // returned as far as it got.
        return row;
    }


    /**
     * Child view cache for one inflated trip row, stored as its tag.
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

    }

}
