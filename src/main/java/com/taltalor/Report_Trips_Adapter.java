/*
 * Binds one summary row per vehicle in a trip report list. Each row shows the license title, an
 * optional friendly name, the id, trip count, distance, average and maximum speed, total time and
 * driver. It can also show a round photo that Picasso loads asynchronously. The constructor reads
 * paddings and the no-driver text from resources once and records the first item's vehicle id.
 * getView reuses rows through a holder stored as the row tag and resets every view it touches,
 * because a recycled row still shows the previous item's state.
 */
package com.taltalor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Report_Trips_Adapter extends ArrayAdapter<Report_Trips_Item> {

    private Context c;
    int layoutResourceId;
    /**
     * Vehicle id of the first entry, taken once at construction and left at 0 for an empty list;
     * getView compares every row's vehicle id to it, so any row with this id, not only position 0,
     * gets the extra top padding.
     */
    private int First_Item_Id=0;
    private int First_Item_Top_Padding=0;
    /**
     * Label padding used while no photo is shown; Label_Padding_Small replaces it once a photo
     * finishes loading, and both dimensions are cast to int, dropping any fraction of a pixel.
     */
    private int Label_Padding;
    private int Label_Padding_Small;
    private String No_Driver_Str="";

    public Report_Trips_Adapter(Context context, int layoutResourceId, ArrayList<Report_Trips_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
        Label_Padding=(int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding);
        Label_Padding_Small=(int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding_Small);
        First_Item_Top_Padding=(int) c.getResources().getDimension(R.dimen.Report_Item_Data_Margin_V);
        if (data.size()>0) First_Item_Id=data.get(0).Vehicle_Id;
        No_Driver_Str=c.getString(R.string.No_Driver_Setted);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Vehicle_Item_Holder holder = null;
        try {
            Report_Trips_Item Item = getItem(position);
            // A null convertView means there is no row to recycle, so one is inflated without
            // attaching it to parent, since the list adds it itself, and its child lookups are
            // cached in a holder so later binds skip findViewById.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.Vehicle_Id = (TextView) row.findViewById(R.id.Vehicle_Id);
                holder.Vehicle_Photo = (ImageView) row.findViewById(R.id.Vehicle_Photo);
                holder.Vehicle_License = (TextView) row.findViewById(R.id.Vehicle_License);
                holder.Vehicle_FName = (TextView) row.findViewById(R.id.Vehicle_FName);
                holder.Total_Trips = (TextView) row.findViewById(R.id.Total_Trips);
                holder.Total_Distance = (TextView) row.findViewById(R.id.Total_Distance);
                holder.Avg_Speed = (TextView) row.findViewById(R.id.Avg_Speed);
                holder.Max_Speed = (TextView) row.findViewById(R.id.Max_Speed);
                holder.Total_Time = (TextView) row.findViewById(R.id.Total_Time);
                holder.Driver_Name = (TextView) row.findViewById(R.id.Driver_Name);
                holder.Label_Cont = row.findViewById(R.id.Label_Cont);
                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder)row.getTag();
            }

            holder.Vehicle_License.setText(Item.Title);

            // A friendly name such as Van 3 is shown as (Van 3); an empty one makes the view GONE
            // so it takes no space, and both branches set visibility because the row may be
            // recycled.
            if (!Item.Friendly_Name.isEmpty()) {
                holder.Vehicle_FName.setVisibility(View.VISIBLE);
                holder.Vehicle_FName.setText("(" + Item.Friendly_Name + ")");
            } else {
                holder.Vehicle_FName.setVisibility(View.GONE);
            }
            holder.Vehicle_Id.setText("" + Item.Vehicle_Id);
            holder.Total_Trips.setText("" + Item.Total_Trips);
            // Doubles use Java's default string form with no rounding, so a distance of 12.0 shows
            // as 12.0 Kms and 7.25 as 7.25 Kms.
            holder.Total_Distance.setText(""+Item.Total_Distance+" Kms");
            holder.Avg_Speed.setText(""+Item.Avg_Speed+" Km/h");
            holder.Max_Speed.setText(""+Item.Max_Speed+" Km/h");
            holder.Total_Time.setText("" + Item.Total_Time);
            // The typeface is set in both branches so a recycled italic no-driver row returns to
            // normal for a named driver.
            if (!Item.Driver_Name.isEmpty() && !Item.Driver_Name.equals("")) {
                holder.Driver_Name.setText(Item.Driver_Name);
                holder.Driver_Name.setTypeface(null,Typeface.NORMAL);
            } else {
                holder.Driver_Name.setText(No_Driver_Str);
                holder.Driver_Name.setTypeface(null,Typeface.ITALIC);
            }

            // Each bind starts in the no-photo state and cancels any load still pending on this
            // ImageView; otherwise a request started for the row's previous item could finish
            // later and put the wrong photo here.
            holder.Vehicle_Photo.setVisibility(View.GONE);
            holder.Label_Cont.setPadding(Label_Padding, Label_Padding, Label_Padding, Label_Padding);
            Picasso.with(c).cancelRequest(holder.Vehicle_Photo);

            // The callback uses these final copies; only a successful load shows the photo and
            // switches the label to the small padding, so on failure the row stays in the no-photo
            // layout.
            final ImageView Vehicle_Photo=holder.Vehicle_Photo;
            final View Label_Cont=holder.Label_Cont;
            if (!Item.Photo.isEmpty())
                Picasso.with(c).
                        load(c.getResources().getString(R.string.Web) + "/User_Images/" + Item.Photo + ".png").
                        transform(new CircularTransform()).
                        into(holder.Vehicle_Photo, new Callback() {
                            @Override
                            public void onSuccess() {
                                Vehicle_Photo.setVisibility(View.VISIBLE);
                                Label_Cont.setPadding(Label_Padding_Small, Label_Padding_Small, Label_Padding_Small, Label_Padding_Small);
                            }

                            @Override
                            public void onError() {
                            }
                        });

            // Padding is set in both branches so a recycled row that once held the first vehicle
            // loses its extra top space.
            if (Item.Vehicle_Id==First_Item_Id) {
                row.setPadding(0, First_Item_Top_Padding, 0, 0);
            } else {
                row.setPadding(0, 0, 0, 0);
            }

        } catch(Exception e) { Log.v("Rep_Trips Adpter Exc", e.toString());}
        // Any exception while binding is logged at verbose level and swallowed, and the row is
        // returned as far as it was built.
        return row;
    }


    /**
     * Caches one row's child views; created once per inflated row, stored with setTag and fetched
     * with getTag when the row is recycled.
     */
    static class Vehicle_Item_Holder
    {
        TextView Vehicle_Id;
        ImageView Vehicle_Photo;
        TextView Vehicle_License;
        TextView Vehicle_FName;
        TextView Total_Trips;
        TextView Total_Distance;
        TextView Avg_Speed;
        TextView Max_Speed;
        TextView Total_Time;
        TextView Driver_Name;
        View Label_Cont;
    }

}
