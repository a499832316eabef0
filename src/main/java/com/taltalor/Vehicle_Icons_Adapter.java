/*
 * Binds a list of Vehicle_Icon_Item to rows inflated from the given layout, each showing the
 * item's image in its Vehicle_Icon_Item view. Rows are recycled through a tag that holds the found
 * ImageView. Rows that have an image get one of two grays by position parity, and an item whose
 * Icon is 0 has its image hidden.
 */
package com.taltalor;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class Vehicle_Icons_Adapter extends ArrayAdapter<Vehicle_Icon_Item>{

    private Context context;
    int layoutResourceId;
    int Color1;
    int Color2;

    public Vehicle_Icons_Adapter(Context Context, int LayoutResourceId,  ArrayList<Vehicle_Icon_Item> Icons) {
        super(Context, LayoutResourceId, Icons);

        this.context = Context;
        this.layoutResourceId = LayoutResourceId;

        // The two grays alternate between neighbouring rows.
        Color1 = Color.parseColor("#888888");
        Color2 = Color.parseColor("#999999");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Icon_Item_Holder holder;

        try {
            Vehicle_Icon_Item Item = getItem(position);

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new Icon_Item_Holder();

                holder.Icon = (ImageView) row.findViewById(R.id.Vehicle_Icon_Item);

                row.setTag(holder);
            } else {
                // A recycled row carries the holder set on it when it was inflated.
                holder = (Icon_Item_Holder) row.getTag();
            }

            if(Item.Icon != 0) {
                holder.Icon.setImageResource(Item.Icon);
                holder.Icon.setVisibility(View.VISIBLE);

                // Even positions take Color1 and odd ones Color2, e.g. position 3 gets Color2; the
                // background is only set here, so a recycled row with Icon 0 keeps its previous
                // color.
                if(position % 2 ==0){
                    row.setBackgroundColor(Color1);
                }else{
                    row.setBackgroundColor(Color2);
                }

            } else {
                holder.Icon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors are logged and the row is returned as it stands, which is null if inflation
            // itself failed.
            Log.v("Icon Adapter Exc", e.toString());
        }

        return row;
    }

    static class Icon_Item_Holder {
        ImageView Icon;
    }

}
