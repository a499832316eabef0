/*
 * Binds Report_NR_Item entries to rows that show a vehicle's title, an optional friendly name, its
 * last report time, a not-reporting-since text and an optional remote photo. getView caches the
 * child views in a Vehicle_Item_Holder tag and resets the photo and the label padding on every
 * bind. It cancels any Picasso load still pending on the reused image view, then starts a new
 * circular-cropped load whose success callback reveals the photo and tightens the label padding.
 * Rows whose Vehicle_Id equals the first item's Id, taken at construction, get extra top padding.
 */
package com.taltalor;

import android.content.Context;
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

public class Report_NR_Adapter extends ArrayAdapter<Report_NR_Item> {

    int layoutResourceId;
    private Context c;
    /**
     * Label padding in pixels, used while no photo is shown.
     */
    private int Label_Padding;
    /**
     * Smaller label padding, applied only after a photo has loaded.
     */
    private int Label_Padding_Small;
    /**
     * Holds the Vehicle_Id of the first item at construction, or stays 0 for an empty list.
     */
    private int First_Item_Id = 0;
    private int First_Item_Top_Padding = 0;

    public Report_NR_Adapter(Context context, int layoutResourceId, ArrayList<Report_NR_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
        //Set Labels Padding
        Label_Padding = (int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding);
        Label_Padding_Small = (int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding_Small);

        First_Item_Top_Padding = (int) c.getResources().getDimension(R.dimen.Report_Item_Data_Margin_V);
        if (data.size() > 0)
            First_Item_Id = data.get(0).Vehicle_Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            Report_NR_Item Item = getItem(position);
            final Vehicle_Item_Holder holder;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new Vehicle_Item_Holder();
                holder.Vehicle_Id = (TextView) row.findViewById(R.id.Vehicle_Id);
                holder.Vehicle_Photo = (ImageView) row.findViewById(R.id.Vehicle_Photo);
                holder.Vehicle_License = (TextView) row.findViewById(R.id.Vehicle_License);
                holder.Vehicle_FName = (TextView) row.findViewById(R.id.Vehicle_FName);
                holder.Last_Reported = (TextView) row.findViewById(R.id.Last_Reported);
                holder.Not_Reporting_Since = (TextView) row.findViewById(R.id.Not_Reporting_Since);
                holder.Label_Cont = row.findViewById(R.id.Label_Cont);
                holder.Not_Reporting_Since_Cont = row.findViewById(R.id.Not_Reporting_Since_Cont);
                row.setTag(holder);

            } else {
                holder = (Vehicle_Item_Holder) row.getTag();
            }

            holder.Last_Reported.setText(Item.Time);
            // A Time_Ago of "Never" hides the whole since container; any other text is shown
            // inside it. A null Time_Ago throws, and the catch below logs it.
            if (Item.Time_Ago.equals("Never"))
                holder.Not_Reporting_Since_Cont.setVisibility(View.GONE);
            else {
                holder.Not_Reporting_Since_Cont.setVisibility(View.VISIBLE);
                holder.Not_Reporting_Since.setText(Item.Time_Ago);
            }

            holder.Vehicle_License.setText(Item.Title);

            // A non-empty friendly name is shown in parentheses, so "Van" appears as "(Van)".
            if (!Item.Friendly_Name.isEmpty()) {
                holder.Vehicle_FName.setVisibility(View.VISIBLE);
                holder.Vehicle_FName.setText("(" + Item.Friendly_Name + ")");
            } else {
                holder.Vehicle_FName.setVisibility(View.GONE);
            }
            holder.Vehicle_Id.setText(Item.Vehicle_Id + "");
            // Each bind starts with the photo hidden and the full padding set, so a recycled row
            // shows no earlier vehicle's image until the new load succeeds.
            holder.Vehicle_Photo.setVisibility(View.GONE);
            holder.Label_Cont.setPadding(Label_Padding, Label_Padding, Label_Padding, Label_Padding);

            // This cancels a load still pending for this image view from the item the row showed
            // before, so that load's callback cannot reveal a stale photo.
            Picasso.with(c).cancelRequest(holder.Vehicle_Photo);

            final ImageView Vehicle_Photo = holder.Vehicle_Photo;
            final View Label_Cont = holder.Label_Cont;

            if (!Item.Photo.isEmpty()) {
                // The URL is the Web string resource, then /User_Images/, the Photo name and .png;
                // a Photo of "a1" loads Web + "/User_Images/a1.png".
                Picasso.with(c)
                        .load(c.getResources().getString(R.string.Web) + "/User_Images/" + Item.Photo + ".png")
                        .transform(new CircularTransform()).into(holder.Vehicle_Photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        Vehicle_Photo.setVisibility(View.VISIBLE);
                        Label_Cont.setPadding(Label_Padding_Small, Label_Padding_Small, Label_Padding_Small, Label_Padding_Small);
                    }

                    // On failure the photo stays hidden and the label keeps its full padding.
                    @Override
                    public void onError() {

                    }
                });
            }
            // Matching is by Vehicle_Id rather than by position, so any later item sharing the
            // first Id also gets the top padding. The else branch clears padding that a recycled
            // row may carry.
            if (Item.Vehicle_Id == First_Item_Id)
                row.setPadding(0, First_Item_Top_Padding, 0, 0);
            else
                row.setPadding(0, 0, 0, 0);
        } catch (Exception ex) {
            // The exception is logged and the row is returned as far as it was bound.
            Log.v("Rep_Trips Adpter Exc", ex.toString());
        }
        return row;
    }

    static class Vehicle_Item_Holder {
        TextView Vehicle_Id;
        ImageView Vehicle_Photo;
        TextView Vehicle_License, Vehicle_FName;
        TextView Last_Reported, Not_Reporting_Since;
        View Not_Reporting_Since_Cont;
        View Label_Cont;
    }
}
