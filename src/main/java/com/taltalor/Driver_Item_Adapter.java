/*
 * Binds Driver_Item entries to list rows, reusing each row's child views through a holder stored
 * in the row's tag. For each position it fills the text fields and summarises the driver's
 * vehicles. It loads the driver's photo from the web server through Picasso as a circular image,
 * and swaps the photo for a tick when the driver's id is marked true in the shared
 * Pages.Selected_Drivers map. A long press on a row toggles that selection through
 * Pages.Driver_Toggle_Tick.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Driver_Item_Adapter extends ArrayAdapter<Driver_Item>
{

    int layoutResourceId;
    private Context App_Context = null;

    public Driver_Item_Adapter(Context context, int textViewResourceId, ArrayList<Driver_Item> Drivers)
    {
        super(context, textViewResourceId, Drivers);
        this.layoutResourceId = textViewResourceId;
        App_Context = context;
    }

    @Override
    public View getView(int pos,View convertView ,ViewGroup parent)
    {
        View row = convertView;
        final Context ctx = parent.getContext();
        try {


            final Driver_Item Item = getItem(pos);

            Vehicle_Item_Holder holder = null;
            if (row == null) {
                // Casting the parent's context to Activity requires the list to sit inside an
                // Activity.
                LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
                final View listRow = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.Name = (TextView) listRow.findViewById(R.id.Driver_Name);
                holder.Photo = (ImageView) listRow.findViewById(R.id.Driver_Photo);
                holder.DOB = (TextView) listRow.findViewById(R.id.Driver_DOB);

                holder.Photo_URL = (TextView) listRow.findViewById(R.id.Driver_Photo_URL);
                holder.Id = (TextView) listRow.findViewById(R.id.Driver_Id);
                holder.Vehicle = (TextView) listRow.findViewById(R.id.Driver_Vehicle);
                holder.Tick_Select = (ImageView) listRow.findViewById(R.id.Tick_Select);
                holder.Age = (TextView) listRow.findViewById(R.id.Driver_Age);
                listRow.setTag(holder);
                row = listRow;
            } else {
                // A recycled row already carries its holder, so the findViewById lookups are not
                // repeated.
                holder = (Vehicle_Item_Holder) row.getTag();
            }

            final int Id = Item.Id;
            holder.Name.setText(Item.Name);
            holder.DOB.setText(Item.DOB);
            holder.Photo_URL.setText(Item.Photo);
            holder.Id.setText("" + Item.Id);
            holder.Age.setText(Item.Age);

            if (Item.Vehicles != null && Item.Vehicles.size() > 0)
            {
                holder.Vehicle.setText("- "+Pages.Total_Vehicles_Text(Item.Vehicles,ctx));
                holder.Vehicle.setVisibility(View.VISIBLE);
                // The tag holds the single vehicle's id, or 0 when there are several; for example,
                // one vehicle with Id 12 gives "Vehicle_Tag_12", and two vehicles give
                // "Vehicle_Tag_0".
                holder.Vehicle.setTag("Vehicle_Tag_" + (Item.Vehicles.size() == 1 ? Item.Vehicles.get(0).Id : 0));
            }
            else
            {
                // A driver with no vehicles gets a hidden label and the tag "Vehicle_Tag_0".
                holder.Vehicle.setVisibility(View.GONE);
                holder.Vehicle.setTag("Vehicle_Tag_0");
            }

            final ImageView Photo_Holder = holder.Photo;
            final ImageView Tick_Select = holder.Tick_Select;

            // A recycled row may still have a pending load for the previous driver; cancelling it
            // and resetting to the default picture stops that image from landing on this row.
            Picasso.with(ctx).cancelRequest(holder.Photo);
            holder.Photo.setImageResource(R.drawable.default_driver_photo);

            if (!Item.Photo.isEmpty()) {
                // The URL is the Web string plus "/User_Images/" + Photo + ".png"; an empty Photo
                // keeps the default picture.
                Picasso.with(ctx).load(ctx.getResources().getString(R.string.Web) + "/User_Images/" + Item.Photo + ".png")
                        .transform(new CircularTransform()).into(holder.Photo);
            }

            // The visual state is reset first because a recycled row may still show the previous
            // driver's tick.
            Photo_Holder.setVisibility(View.VISIBLE);
            Tick_Select.setVisibility(View.GONE);
            Tick_Select.setAlpha(0f);
            Photo_Holder.setAlpha(1f);

            try {
                // Drivers missing from the map or mapped to false keep the photo; any error in the
                // lookup is ignored and leaves the reset state.
                if (Pages.Selected_Drivers.containsKey(Item.Id) && Pages.Selected_Drivers.get(Item.Id)) {
                    Photo_Holder.setVisibility(View.GONE);
                    Tick_Select.setVisibility(View.VISIBLE);
                    Tick_Select.setAlpha(1f);
                    Photo_Holder.setAlpha(0f);
                }
            } catch (Exception Ex) {
            }

            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Id is captured when the row is bound, so the listener toggles the driver the
                    // row currently shows.
                    Pages.Driver_Toggle_Tick(view, Id, ctx);
                    return true;
                }
            });
        }
        catch (Exception Ex)
            {
                Log.v("Driver Item getView", Ex.toString());
            }
            return row;
    }

    static class Vehicle_Item_Holder
    {
        TextView Name;
        ImageView Photo;
        TextView DOB;
        TextView Photo_URL;
        TextView Id;
        TextView Vehicle;
        ImageView Tick_Select;
        TextView Age;
    }

}
