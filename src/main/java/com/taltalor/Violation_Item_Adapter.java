/*
 * Binds Violation_Item rows into list views and reuses each row's child views through a holder
 * kept in the row's tag. Rows of type "Time_Box" show only a header text. Other rows show an id,
 * an unread marker, time ago, driver and vehicle, plus a title and icon looked up by type in
 * Pages.Fragment_Violations.Violation_Types. Because rows are recycled, each call resets or sets
 * every field that some branch changes before applying the values for this item's type.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Violation_Item_Adapter extends ArrayAdapter<Violation_Item> {
    int layoutResourceId;
    private Context c;

    /**
     * The layout passed here must contain every view id looked up in getView, including
     * Violation_Cont and Violation_Time_Box.
     */
    public Violation_Item_Adapter(Context context, int layoutResourceId, ArrayList<Violation_Item> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;

        c = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Vehicle_Item_Holder holder = null;
        // The parent's context is used and cast to Activity for inflation and drawable lookup, so
        // the list must be hosted in an Activity.
        Context c = parent.getContext();

        try{
            Violation_Item Item = getItem(position);

            // Lookups by id run only when a new row is inflated; recycled rows get their views
            // from the holder stored in the tag.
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
                holder.Violation_Read = (LinearLayout) row.findViewById(R.id.Violation_Read);

                row.setTag(holder);
            }else
            {
                holder = (Vehicle_Item_Holder)row.getTag();
            }

            if(!Item.Type.equals("Time_Box")){
                if(Item.Read == 0){
                    holder.Violation_Read.setVisibility(View.VISIBLE);
                }else{
                    holder.Violation_Read.setVisibility(View.GONE);
                }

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

                /**Driver Name**/
                if(Item.Driver_Name != null && ! Item.Driver_Name.equals("")){
                    String Driver_Name = Item.Driver_Name;
                    // Names longer than 30 characters are cut to their first 29, so a 35-character
                    // name shows 29 characters; a name of exactly 30 is kept whole.
                    if(Item.Driver_Name.length() > 30)
                        Driver_Name = Item.Driver_Name.substring(0,29);
                    holder.Violation_Driver.setText("- " + Driver_Name);
                }else{
                    holder.Violation_Driver.setText("");
                }

                /**Type**/
                String Type_S    = Item.Type;
                // Icon, title and extra text are cleared first, so a recycled row keeps none of
                // the previous item's values when this type is not in the map.
                holder.Violation_Icon.setImageResource(0);
                holder.Violation_Title.setText(c.getString(R.string.Unknown_Violation));
                holder.Violation_Extra_Info.setText("");

                // Icon, driver and vehicle are made visible again here because the custom branch
                // hides them and the row may be reused.
                if(! Item.Type.equals("custom")){
                    /**Icon**/
                    holder.Violation_Icon.setVisibility(View.VISIBLE);

                    /**Vis**/
                    holder.Violation_Driver.setVisibility(View.VISIBLE);
                    holder.Violation_Vehicle.setVisibility(View.VISIBLE);

                    /**vehicle License Plate**/
                    if(Item.Vehicle_License != null && !Item.Vehicle_License.equals("")){
                        holder.Violation_Vehicle.setText("- " + Item.Vehicle_License);
                    }else{
                        holder.Violation_Vehicle.setText("- " + c.getString(R.string.Violation_Vehicle_NA));
                    }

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
                // Header rows get a fixed id from Pages instead of the item's own id.
                holder.Violation_Id.setText(Pages.Time_Box_Violation_Id + "");
                holder.Violation_Read.setVisibility(View.GONE);
                holder.Violation_Time_Ago.setVisibility(View.GONE);

                row.findViewById(R.id.Violation_Cont).setVisibility(View.GONE);
                row.findViewById(R.id.Violation_Time_Box).setVisibility(View.VISIBLE);

                // An empty or null label leaves the header text view unchanged.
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
     * Caches a row's child views so that binding skips findViewById on recycled rows.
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
        LinearLayout Violation_Read;
    }
}
