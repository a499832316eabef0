/*
 * Renders light colour options as list rows. Each row shows a label, its colour value and a circle
 * icon tinted with that colour, and the row whose value equals
 * Settings_Light_Select.Selected_Color is ticked. Rows are recycled through a view holder stored
 * in each row's tag.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Select_Light_Adapter extends ArrayAdapter<Custom_Dialog_Item>{
    private Context context;
    int layoutResourceId;
    public Select_Light_Adapter(Context context, int layoutResourceId, ArrayList<Custom_Dialog_Item> data){
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    /**
     * Reuses convertView when given and inflates and looks up child views only for new rows. Any
     * exception is logged, and the row is returned as far as it was filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Vehicle_Item_Holder holder = null;
        try {
            Custom_Dialog_Item Item = getItem(position);
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.D_Value = row.findViewById(R.id.D_Value);
                holder.D_Icon = (ImageView) row.findViewById(R.id.D_Icon);
                holder.D_Text = (TextView) row.findViewById(R.id.D_Text);
                holder.D_Checkbox = (CheckBox) row.findViewById(R.id.D_Checkbox);
                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder) row.getTag();
            }

            holder.D_Value.setText(Item.Text2);
            holder.D_Text.setText(Item.Text);
            // Cleared first because a recycled row may still show the tick of the item it
            // displayed before.
            holder.D_Checkbox.setChecked(false);
            if(Settings_Light_Select.Selected_Color != null) {
                if (Item.Text2.equals(Settings_Light_Select.Selected_Color))
                    holder.D_Checkbox.setChecked(true);
            }

            // Text2 must be a colour string that Color.parseColor accepts, such as #FF0000, and
            // MULTIPLY tints the circle drawable with it. Empty values hide the icon and clear its
            // image, so a recycled row does not keep an old circle.
            if (!Item.Text2.isEmpty() && Item.Text2 != "") {
                holder.D_Icon.setVisibility(View.VISIBLE);
                Drawable Circle_D = context.getResources().getDrawable(R.drawable.led_light_circle);
                Circle_D.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Item.Text2), PorterDuff.Mode.MULTIPLY));
                holder.D_Icon.setImageDrawable(Circle_D);
            } else {
                holder.D_Icon.setImageResource(0);
                holder.D_Icon.setVisibility(View.GONE);
            }

        } catch (Exception adapter_Exc) {
            Log.v("Sel_Light_Adapter Exc",adapter_Exc.toString());
        }
        return row;
    }
    /**
     * Caches the four child views of a row so that getView skips findViewById on reuse.
     */
    static class Vehicle_Item_Holder{
        CheckBox D_Checkbox;
        TextView D_Value;
        TextView D_Text;
        ImageView D_Icon;
    }
}
