/*
 * Binds Violation_Item rows into the bottom bar list with the same type handling as
 * Violation_Item_Adapter, plus a selection state. A selected row shows a badge, colours its title
 * with Violations_Color and widens the right padding of its time-ago text by the badge width. An
 * unselected row hides the badge, turns its title white and restores the padding captured when the
 * row was inflated. The holder in each row's tag keeps both the child views and those two
 * measurements, so recycled rows reuse them without measuring again.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Violation_Item_Adapter_Bottom extends ArrayAdapter<Violation_Item> {
    int layoutResourceId;
    private Context c;

    /**
     * Read once in the constructor so getView does not look up the colour resource for every row.
     */
    int Violations_Color;

    public Violation_Item_Adapter_Bottom(Context context, int layoutResourceId, ArrayList<Violation_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;

        c = context;
        Violations_Color = this.c.getResources().getColor(R.color.Violations_Color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Vehicle_Item_Holder holder = null;
        // The parent's context, cast to Activity below, is used for the views; the field c is only
        // read in the constructor.
        Context c = parent.getContext();

        try{
            Violation_Item Item = getItem(position);

            if(row == null)
            {
                LayoutInflater inflater = ((Activity) c).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new Vehicle_Item_Holder();
                holder.Violation_Id = (TextView) row.findViewById(R.id.Violation_Id);
                holder.Violation_Title = (TextView) row.findViewById(R.id.Violation_Title);
                holder.Violation_Icon = (ImageView) row.findViewById(R.id.Violation_Icon);
                holder.Violation_Vehicle = (TextView) row.findViewById(R.id.Violation_Vehicle);
                holder.Violation_Driver = (TextView) row.findViewById(R.id.Violation_Driver);
                holder.Violation_Time_Box = (TextView) row.findViewById(R.id.Violation_Time_Box);
                holder.Violation_Time_Ago = (TextView) row.findViewById(R.id.Violation_Time_Ago);
                holder.Violation_Extra_Info = (TextView) row.findViewById(R.id.Violation_Extra_Info);

                /*Selected Icon*/
                holder.Sel_Icon = (RelativeLayout)row.findViewWithTag("Sel_Icon");

                // The right padding is captured once at inflation, before any selection change.
                // Unselected rows get it back, and selected rows add the badge width to it.
                holder.Violation_Time_Ago_Padding_Right = holder.Violation_Time_Ago.getPaddingRight();
                // The badge size comes from a dimension resource and is truncated to whole pixels
                // by the cast.
                holder.Sel_Icon_Width = (int)c.getResources().getDimension(R.dimen.Bottom_Bar_List_Sel_BG_Size);

                row.setTag(holder);
            }else
            {
                holder = (Vehicle_Item_Holder)row.getTag();
            }

            /**Select**/
            if(Item.Selected == 0){
                holder.Sel_Icon.setVisibility(View.GONE);

                /**padding Time Ago**/
                holder.Violation_Time_Ago.setPadding(holder.Violation_Time_Ago.getPaddingLeft(),holder.Violation_Time_Ago.getPaddingTop(),holder.Violation_Time_Ago_Padding_Right,holder.Violation_Time_Ago.getPaddingBottom());

                /*Set Title Color*/
                holder.Violation_Title.setTextColor(Color.WHITE);

            }else{
                holder.Sel_Icon.setVisibility(View.VISIBLE);

                /**padding Time Ago**/
                int Time_Ago_Padding_Right = holder.Violation_Time_Ago_Padding_Right + holder.Sel_Icon_Width;
                holder.Violation_Time_Ago.setPadding(holder.Violation_Time_Ago.getPaddingLeft(),holder.Violation_Time_Ago.getPaddingTop(),Time_Ago_Padding_Right,holder.Violation_Time_Ago.getPaddingBottom());

                /*Set Title Color*/
                holder.Violation_Title.setTextColor(Violations_Color);
            }

            if(!Item.Type.equals("Time_Box")){
                // Both containers are set on every call because a recycled row may last have been
                // a Time_Box header.
                row.findViewById(R.id.Violation_Cont).setVisibility(View.VISIBLE);
                row.findViewById(R.id.Violation_Time_Box).setVisibility(View.GONE);

                holder.Violation_Id.setText(Item.Id + "");

                /**time ago**/
                if( Item.Time_Ago != null && !Item.Time_Ago.equals("")){
                    holder.Violation_Time_Ago.setVisibility(View.VISIBLE);
                    holder.Violation_Time_Ago.setText(Item.Time_Ago);
                }else{
                    holder.Violation_Time_Ago.setVisibility(View.GONE);
                }

                /**vehicle License Plate**/
                if(Item.Vehicle_License != null && !Item.Vehicle_License.equals("")){
                    holder.Violation_Vehicle.setText("- " + Item.Vehicle_License);
                }else{
                    holder.Violation_Vehicle.setText("- " + c.getString(R.string.Violation_Vehicle_NA));
                }

                /**Driver Name**/
                if(Item.Driver_Name != null && ! Item.Driver_Name.equals("")){
                    String Driver_Name = Item.Driver_Name;
                    // Names longer than 30 characters are cut to their first 29; for example, a
                    // 40-character name shows 29 characters.
                    if(Item.Driver_Name.length() > 30)
                        Driver_Name = Item.Driver_Name.substring(0,29);
                    holder.Violation_Driver.setText("- " + Driver_Name);
                }else{
                    holder.Violation_Driver.setText("");
                }

                /**Type**/
                String Type_S    = Item.Type;
                // Icon, title and extra text are cleared first, so a type missing from the map
                // leaves nothing from the previous item.
                holder.Violation_Icon.setImageResource(0);
                holder.Violation_Title.setText(c.getString(R.string.Unknown_Violation));
                holder.Violation_Extra_Info.setText("");

                // Icon, driver and vehicle are made visible again because the custom branch hides
                // them on rows that may be reused.
                if(! Item.Type.equals("custom")){
                    /**Icon**/
                    holder.Violation_Icon.setVisibility(View.VISIBLE);

                    /**Vis**/
                    holder.Violation_Driver.setVisibility(View.VISIBLE);
                    holder.Violation_Vehicle.setVisibility(View.VISIBLE);

                    // A type that is not in the map keeps the Unknown_Violation title and no icon.
                    if(Pages.Fragment_Violations.Violation_Types != null && Pages.Fragment_Violations.Violation_Types.size() > 0 && Pages.Fragment_Violations.Violation_Types.containsKey(Type_S) != false){
                        Violation_Type Type = Pages.Fragment_Violations.Violation_Types.get(Type_S);

                        int Icon = Pages.Drawable_By_Name(Type.Icon,(Activity)c);
                        holder.Violation_Icon.setImageResource(Icon);
                        holder.Violation_Title.setText(Type.Title);

                        /**Extra**/
                        if((Type_S.equals("speed_notice") || Type_S.equals("speed_violation")) && !Item.Extra_Info.isNull("Actual_Speed")){
                            int Actual_Speed = Item.Extra_Info.optInt("Actual_Speed",0);
                            // A speed of 0 or one that is missing leaves the extra text empty; a
                            // speed of 87 shows " - 87 Km/h".
                            if(Actual_Speed != 0){
                                Actual_Speed = Math.round(Actual_Speed);
                                holder.Violation_Extra_Info.setText(" - " + Actual_Speed + " Km/h");
                            }
                        }
                    }
                }else{
                    holder.Violation_Icon.setVisibility(View.GONE);

                    /*Item Title*/
                    holder.Violation_Title.setText(Item.Vehicle_License);

                    holder.Violation_Driver.setVisibility(View.GONE);
                    holder.Violation_Vehicle.setVisibility(View.GONE);
                }
            }else{
                // Header rows here leave the id text as it was and only hide the time-ago text,
                // besides swapping the two containers.
                holder.Violation_Time_Ago.setVisibility(View.GONE);

                row.findViewById(R.id.Violation_Cont).setVisibility(View.GONE);
                row.findViewById(R.id.Violation_Time_Box).setVisibility(View.VISIBLE);

                if(Item.Vehicle_License != null && ! Item.Vehicle_License.equals("")){
                    holder.Violation_Time_Box.setText(Item.Vehicle_License);
                }
            }

        }catch (Exception Ex){
            // Any failure is only logged, and the row is still returned even if it was only partly
            // bound.
            Log.v("Violation Item getView",Ex.toString());
        }

        return row;
    }

    /**
     * Caches a row's child views and the padding and badge measurements taken when the row was
     * inflated.
     */
    static class Vehicle_Item_Holder
    {
        TextView Violation_Id;
        TextView Violation_Title;
        ImageView Violation_Icon;
        TextView Violation_Vehicle;
        TextView Violation_Driver;
        TextView Violation_Extra_Info;
        TextView Violation_Time_Ago;
        TextView Violation_Time_Box;

        /**icon**/
        RelativeLayout Sel_Icon;
        /**
         * The time-ago text's right padding at inflation, which is the base for both selection
         * states.
         */
        int Violation_Time_Ago_Padding_Right;
        /**
         * The badge width in pixels, added to that base padding when the row is selected.
         */
        int Sel_Icon_Width;
    }
}
