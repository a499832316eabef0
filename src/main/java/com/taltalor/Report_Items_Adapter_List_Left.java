/*
 * Binds Report_Items_Item entries to rows that share a fixed total height and highlights the
 * selected entry. The constructor records the item count and the height limits and resolves four
 * colors once. getView inflates rows with a cached Vehicle_Item_Holder and sizes each newly
 * inflated row from Total_Height divided by the item count, with Min_Height as the floor. It then
 * applies selected or normal styling and shows Text2 and the photo only when they are present.
 * Exceptions during binding are logged and the row is returned as far as it was bound.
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

public class Report_Items_Adapter_List_Left extends ArrayAdapter<Report_Items_Item> {

    /**
     * This is in pixels, since it is written directly to LayoutParams.height.
     */
    float Min_Height;
    float Total_Height;
    int Total_Items;
    int layoutResourceId;
    int Reports_Color;
    int Reports_Color_Sel;
    int Left_List_Item_Title_Color;
    int Left_List_Item_Title_Hover_Color;
    private Context c;



    public Report_Items_Adapter_List_Left(Context context, int layoutResourceId, float Min_Height, float Total_Height, ArrayList<Report_Items_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        c = context;
        // The count is taken once here, so rows inflated later are sized by this count even if the
        // backing list changes.
        Total_Items = data.size();
        this.Total_Height = Total_Height;
        this.Min_Height = Min_Height;
        //Colors
        Reports_Color = c.getResources().getColor(R.color.Reports_Color);
        Left_List_Item_Title_Color = c.getResources().getColor(R.color.Left_List_Item_Title);
        Left_List_Item_Title_Hover_Color = c.getResources().getColor(R.color.Left_List_Item_Title_Hover);
        Reports_Color_Sel = c.getResources().getColor(R.color.Reports_Color_Sel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

                // The height is set only for newly inflated rows. A recycled row keeps the height
                // it was given when it was inflated.
                ViewGroup.LayoutParams params = row.getLayoutParams();
                // For example, a Total_Height of 600 over 4 items rounds to 150. With a Min_Height
                // of 100 each row gets 150; with a Min_Height of 200 each row gets 200.
                int Height = Math.round(Total_Height / Total_Items);

                if (Height > Min_Height) {
                    // A single item would otherwise take the whole height, so it gets half
                    // instead: 600 becomes 300 through integer division of the rounded value.
                    if (Total_Items != 1) {
                        params.height = Height;
                    } else {
                        params.height = Math.round((Height / 2));
                    }
                } else {
                    // When the even share is at or below the floor, for example 600 over 10 items
                    // giving 60 with a Min_Height of 100, each row gets the floor.
                    params.height = Math.round(Min_Height);
                }
                row.setTag(holder);
            } else {
                holder = (Vehicle_Item_Holder) row.getTag();
            }

            // Both branches set the background and both text colors because a recycled row may
            // still carry the other state. A Selected of 0 means unselected, and any other value
            // is styled as selected.
            if (Item.Selected == 0) {
                row.setBackgroundResource(0);
                holder.D_Text.setTextColor(Reports_Color);
                holder.D_Text2.setTextColor(Left_List_Item_Title_Color);
            } else {
                row.setBackgroundResource(R.drawable.left_item_sel_bg);
                holder.D_Text.setTextColor(Reports_Color_Sel);
                holder.D_Text2.setTextColor(Left_List_Item_Title_Hover_Color);
            }

            // The Id is turned into a string so that setText does not treat it as a resource id.
            holder.D_Id.setText(Item.Id + "");
            holder.D_Text.setText(Item.Text);

            // An empty Text2 is hidden. A null Text2 throws, and the catch below logs it.
            if (!Item.Text2.isEmpty() && !Item.Text2.equals("")) {
                holder.D_Text2.setText(Item.Text2);
                holder.D_Text2.setVisibility(View.VISIBLE);
            } else {
                holder.D_Text2.setVisibility(View.GONE);
            }
            //ImageView, Photo Holder
            final ImageView Photo_Holder = holder.D_Photo;
            // A Photo_Res of 0 means no image, and the view is removed from the layout.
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

    static class Vehicle_Item_Holder {
        TextView D_Id;
        ImageView D_Photo;
        TextView D_Text;
        TextView D_Text2;
    }
}
