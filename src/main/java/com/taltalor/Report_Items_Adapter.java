/*
 * Binds each Report_Items_Item to a row inflated from the layout resource given at construction,
 * showing its Id, Text, an optional second line and an optional image. getView inflates a row only
 * when the list supplies no recycled view. It finds the four child views once and keeps them in a
 * Vehicle_Item_Holder stored as the row's tag, and recycled rows read the holder back from that
 * tag. Each bind sets the visibility of Text2 and the photo explicitly, so a recycled row does not
 * keep the previous item's second line or image.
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

import java.util.ArrayList;

public class Report_Items_Adapter extends ArrayAdapter<Report_Items_Item> {

    int layoutResourceId;
    private Context c;

    public Report_Items_Adapter(Context context, int layoutResourceId, ArrayList<Report_Items_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is null the first time a row is needed; otherwise it is a row returned
        // earlier by this method, which already carries its holder tag.
        View row = convertView;
        try {

            Report_Items_Item Item = getItem(position);
            final Vehicle_Item_Holder holder;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new Vehicle_Item_Holder();
                holder.D_Id = (TextView) row.findViewById(R.id.D_Id);
                holder.D_Photo = (ImageView) row.findViewById(R.id.D_Photo);
                holder.D_Text = (TextView) row.findViewById(R.id.D_Text);
                holder.D_Text2 = (TextView) row.findViewById(R.id.D_Text2);

                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder) row.getTag();
            }

            // Appending "" turns the int Id into a string, so setText treats it as text rather
            // than as a resource id.
            holder.D_Id.setText(Item.Id + "");
            holder.D_Text.setText(Item.Text);

            // An empty Text2 is hidden with GONE so the row collapses. A null Text2 throws here,
            // and the catch below logs it and returns the row as bound so far.
            if (!Item.Text2.isEmpty() && !Item.Text2.equals("")) {
                holder.D_Text2.setText(Item.Text2);
                holder.D_Text2.setVisibility(View.VISIBLE);
            } else {
                holder.D_Text2.setVisibility(View.GONE);
            }
            //ImageView, Photo Holder
            final ImageView Photo_Holder = holder.D_Photo;
            // A Photo_Res of 0 means there is no drawable, so the image view is removed from the
            // layout instead of keeping an earlier image.
            if (Item.Photo_Res != 0) {

                Photo_Holder.setImageResource(Item.Photo_Res);
                Photo_Holder.setVisibility(View.VISIBLE);
            } else {
                Photo_Holder.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            Log.v("Reports Adapter Exc", ex.toString());
        }
        return row;
    }

    /**
     * Holds the child views of one row, found once at inflation so that later binds skip
     * findViewById.
     */
    static class Vehicle_Item_Holder {
        TextView D_Id;
        ImageView D_Photo;
        TextView D_Text;
        TextView D_Text2;
    }
}
