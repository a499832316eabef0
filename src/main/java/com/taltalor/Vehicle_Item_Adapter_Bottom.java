/*
 * Feeds the bottom list: vehicle rows, plus the item whose Id equals Pages.All_Vehicles_Id, drawn
 * as a bar of status filter buttons. Two lists are kept: Original_Vehicle_Items as last set by
 * updateOriginalData, and Vehicle_Items, the filtered list that getCount and getView read. A
 * button click stores its type in Vehicle_Status_Selected_Button and refilters the original list;
 * the "search" button resets the filter to "all" and then opens the vehicle search on the Pages
 * activity. Status_Buttons_Enabled dims the button bar and makes clicks do nothing.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class Vehicle_Item_Adapter_Bottom extends ArrayAdapter<Vehicle_Item> {
    /**
     * The list actually displayed; getCount and getView read only this one.
     */
    ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<>();
    /**
     * The unfiltered source that every status filter starts from.
     */
    ArrayList<Vehicle_Item> Original_Vehicle_Items = new ArrayList<>();
    int layoutResourceId;
    int Vehicles_Color;
    /**
     * Separate tag keys keep the two row kinds apart: a recycled row of the other kind has null
     * under the key and is inflated afresh.
     */
    int Vehicle_Item_Tag = R.string.Bottom_List_Vehicle_Tag;
    int All_Vehicles_Item_Tag = R.string.Bottom_List_All_Vehicles_Tag;
    /**
     * One of "all", "moving", "stopped", "idle" or "nr"; a "search" click is stored as "all".
     */
    String Vehicle_Status_Selected_Button = "all";
    Boolean Status_Buttons_Enabled = true;
    protected Activity activity;

    public Vehicle_Item_Adapter_Bottom(Activity context, int layoutResourceId, ArrayList<Vehicle_Item> vehicle_Items) {
        // No list is passed to the base adapter, which is why getCount is overridden to use
        // Vehicle_Items.
        super(context, layoutResourceId);
        this.activity = context;
        this.layoutResourceId = layoutResourceId;
        Vehicles_Color = context.getResources().getColor(R.color.Vehicles_Color);

        updateOriginalData(vehicle_Items);
    }

    public void update(ArrayList<Vehicle_Item> vehicle_Items){
        // The "all" filter, a null list or an empty list skips filtering and shows the original
        // list.
        if(Vehicle_Status_Selected_Button.equals("all") || vehicle_Items == null || vehicle_Items.size() == 0){
            vehicle_Items = Original_Vehicle_Items;
        }else{
            // Example: with filter "idle" and items whose statuses are moving, idle and the button
            // row, New_Data holds the idle item and the button row.
            ArrayList<Vehicle_Item> New_Data = new ArrayList<>();
            for(int i = 0; i < vehicle_Items.size(); i++){
                Vehicle_Item Item = vehicle_Items.get(i);

                Boolean Add_Item = false;

                // The button row is kept under every filter, so the user can still switch filters.
                if(Item.Id == Pages.All_Vehicles_Id){
                    Add_Item = true;
                }

                if(Item.Last_Status.equals("stopped") && Vehicle_Status_Selected_Button.equals("stopped")){
                    Add_Item = true;
                }else if(Item.Last_Status.equals("idle") && Vehicle_Status_Selected_Button.equals("idle")){
                    Add_Item = true;
                }else if(Item.Last_Status.equals("moving") && Vehicle_Status_Selected_Button.equals("moving")){
                    Add_Item = true;
                }else if((Item.Last_Status.equals("nr") || Item.Last_Status.equals("")) && Vehicle_Status_Selected_Button.equals("nr")){
                    Add_Item = true;
                }

                if(Add_Item){
                    New_Data.add(Item);
                }
            }

            vehicle_Items = New_Data;
        }


        // The filtered list, or else the original one, becomes the displayed list.
        Vehicle_Items = vehicle_Items;

        notifyDataSetChanged();
    }

    public void updateOriginalData(ArrayList<Vehicle_Item> vehicle_Items){
        Vehicle_Items = vehicle_Items;
        // Both fields then point to the same list object, which a later "all" update shows again.
        Original_Vehicle_Items = vehicle_Items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Vehicle_Items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is cast to Activity for its inflater, so the list must live in an
        // Activity.
        Context context = parent.getContext();
        View row = convertView;

        try {
            final Vehicle_Item Item = Vehicle_Items.get(position);

            if(Item.Id != Pages.All_Vehicles_Id) {
                Vehicle_Item_Holder holder = null;

                // A convertView is reused only if it carries a vehicle holder, not the button
                // bar's.
                if (row == null || row.getTag(Vehicle_Item_Tag) == null) {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);

                    holder = new Vehicle_Item_Holder();
                    holder.Id = (TextView) row.findViewById(R.id.Vehicle_Item_Id);
                    holder.Icon = (ImageView) row.findViewById(R.id.Vehicle_Item_Icon);
                    holder.Title2 = (TextView) row.findViewById(R.id.Vehicle_Item_Title2);
                    holder.Title= (TextView) row.findViewById(R.id.Vehicle_Item_Title);
                    holder.Friendly_Name = (TextView) row.findViewById(R.id.Vehicle_Item_Friendly_Name);
                    // These two views are found by view tag strings rather than by id.
                    holder.Sel_Icon = (RelativeLayout) row.findViewWithTag("Sel_Icon");
                    holder.Status_Ind = (LinearLayout) row.findViewById(R.id.Status_Ind);
                    holder.Row = (RelativeLayout) row.findViewWithTag("Vehicle_List_Item_Row");

                    row.setTag(Vehicle_Item_Tag, holder);
                } else {
                    holder = (Vehicle_Item_Holder) row.getTag(Vehicle_Item_Tag);
                }

                // The row id follows the bound item, as rows are recycled.
                holder.Row.setId(Pages.Make_Id(2200, Item.Id));

                // Unselected rows hide the selection icon through zero alpha and use white titles;
                // selected ones show it and use Vehicles_Color.
                if (Item.Selected == 0) {
                    holder.Sel_Icon.setAlpha(0.0f);
                    holder.Title.setTextColor(Color.WHITE);
                    holder.Title2.setTextColor(Color.WHITE);
                } else {
                    holder.Sel_Icon.setAlpha(1.0f);

                    // The fade-in runs each time a selected row is bound, such as after every
                    // notifyDataSetChanged.
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_item);
                    holder.Row.setAnimation(anim);
                    anim.start();

                    holder.Title.setTextColor(Vehicles_Color);
                    holder.Title2.setTextColor(Vehicles_Color);
                }

                holder.Id.setText(Item.Id + "");
                holder.Title.setText(Item.Title);
                holder.Title2.setText(Item.Title);

                // With no friendly name Title2 shows the title alone; otherwise Friendly_Name and
                // Title show together and Title2 is hidden.
                if(Item.Friendly_Name.equals("")){
                    holder.Friendly_Name.setVisibility(View.GONE);
                    holder.Title.setVisibility(View.GONE);
                    holder.Title2.setVisibility(View.VISIBLE);
                }else {
                    holder.Friendly_Name.setVisibility(View.VISIBLE);
                    holder.Title.setVisibility(View.VISIBLE);
                    holder.Friendly_Name.setText(Item.Friendly_Name);
                    holder.Title2.setVisibility(View.GONE);
                }

                if (Item.Drawable_Icon != null) {
                    try{
                        holder.Icon.setImageDrawable(Item.Drawable_Icon);
                        holder.Icon.setVisibility(View.VISIBLE);
                    }catch (Exception e){Log.v("Drawable Set Excp", e.toString());}
                } else {
                    holder.Icon.setVisibility(View.GONE);
                }

                holder.Status_Ind.setBackgroundColor(0);
                holder.Status_Ind.setVisibility(View.VISIBLE);
                // Red, yellow and green mark stopped, idle and moving; any other status, including
                // "nr" and "", gets dark gray.
                if(Item.Last_Status.equals("stopped")){
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#ff8f97"));
                }else if(Item.Last_Status.equals("idle")){
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#ffff69"));
                }else if(Item.Last_Status.equals("moving")){
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#92fc70"));
                }else{
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#555555"));
                }
            }else{
                Vehicle_Status_Buttons_Holder holder = null;
                if(row == null || row.getTag(All_Vehicles_Item_Tag) == null) {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    // The button bar uses its own fixed layout, not layoutResourceId.
                    row = inflater.inflate(R.layout.status_buttons_list_item, parent, false);

                    holder = new Vehicle_Status_Buttons_Holder();

                    // Listeners are attached only when the bar is inflated; they read the
                    // adapter's fields at click time, so a recycled bar stays current.
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_All_Button), "all");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Search_Button), "search");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Moving_Button), "moving");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Stopped_Button), "stopped");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Idle_Button), "idle");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_NR_Button), "nr");

                    row.setTag(All_Vehicles_Item_Tag, holder);
                }else{
                    holder = (Vehicle_Status_Buttons_Holder)row.getTag(All_Vehicles_Item_Tag);
                }

                // A disabled bar is dimmed to 0.3 alpha; its clicks are ignored in the listener.
                if(Status_Buttons_Enabled){
                    row.setAlpha(1f);
                }else{
                    row.setAlpha(0.3f);
                }

                View Status_All_Button = row.findViewById(R.id.Bottom_Bar_Status_All_Button);
                View Status_Moving_Button = row.findViewById(R.id.Bottom_Bar_Status_Moving_Button);
                View Status_Stopped_Button = row.findViewById(R.id.Bottom_Bar_Status_Stopped_Button);
                View Status_Idle_Button = row.findViewById(R.id.Bottom_Bar_Status_Idle_Button);
                View Status_NR_Button = row.findViewById(R.id.Bottom_Bar_Status_NR_Button);

                // All five backgrounds are cleared first, so a recycled bar never keeps an old
                // highlight; the search button is not among them and stays unhighlighted.
                Status_All_Button.setBackgroundColor(0);
                Status_Moving_Button.setBackgroundColor(0);
                Status_Stopped_Button.setBackgroundColor(0);
                Status_Idle_Button.setBackgroundColor(0);
                Status_NR_Button.setBackgroundColor(0);

                int Vehicle_Status_Selected_Button_Color = context.getResources().getColor(R.color.Black);

                // Only the button matching the current filter gets the selected color; an unknown
                // value leaves none highlighted.
                switch (Vehicle_Status_Selected_Button){
                    case "all":
                        Status_All_Button.setBackgroundColor(Vehicle_Status_Selected_Button_Color);
                        break;
                    case "moving":
                        Status_Moving_Button.setBackgroundColor(Vehicle_Status_Selected_Button_Color);
                        break;
                    case "stopped":
                        Status_Stopped_Button.setBackgroundColor(Vehicle_Status_Selected_Button_Color);
                        break;
                    case "idle":
                        Status_Idle_Button.setBackgroundColor(Vehicle_Status_Selected_Button_Color);
                        break;
                    case "nr":
                        Status_NR_Button.setBackgroundColor(Vehicle_Status_Selected_Button_Color);
                        break;

                }
            }

        }catch (Exception e){
            // Errors are logged and the row is returned as it stands, which may be the unbound
            // convertView or null.
            Log.v("Adapter Bottom getView", e.toString());
        }

        return row;
    }

    public void Set_Status_Button_Click_Listener(View row, View Status_Button, final String Type){
        Status_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Status_Buttons_Enabled){
                    // "search" is stored as "all", so the list is unfiltered before the search
                    // opens.
                    String Selected_Button_Type = Type;
                    if(Selected_Button_Type.equals("search")){
                        Selected_Button_Type = "all";
                    }

                    Vehicle_Status_Selected_Button = Selected_Button_Type;
                    // Filtering starts from the original list, so going from "idle" to "moving"
                    // does not filter an already filtered list.
                    update(Original_Vehicle_Items);

                    // Type keeps the value the button was given, so only the search button opens
                    // the search.
                    if(Type.equals("search")){
                        Open_Vehicle_Search_Dialog();
                    }
                }
            }
        });
    }

    /**
     * Empty on purpose: its presence under All_Vehicles_Item_Tag just marks a row as the button
     * bar.
     */
    static class Vehicle_Status_Buttons_Holder{}
    static class Vehicle_Item_Holder {
        TextView Id;
        ImageView Icon;
        TextView Title;
        TextView Title2;
        TextView Friendly_Name;
        RelativeLayout Sel_Icon;
        LinearLayout Status_Ind;
        RelativeLayout Row;
    }

    /**
     * The activity passed to the constructor must be a Pages. This closes the bottom bar, turns
     * search on if it is off, and sets the search type spinner to vehicles.
     */
    public void Open_Vehicle_Search_Dialog(){
        Pages pages = (Pages)activity;
        pages.Close_Bottom_Bar_Through_Button(null);

        //Activate search function
        if(Pages.Search_Button_On == 0) {
            // performClick runs the search button's own listener, as if it were tapped; skipping
            // it when search is on keeps it from being turned off.
            pages.findViewById(R.id.Map_Button_Search).performClick();
        }
        
        Spinner Search_Type_Spinner = (Spinner) pages.findViewById(R.id.Map_Search_Type); 
        Search_Type_Spinner.setSelection(Pages.Search_Type_Spinner_Vehicle_Position, true);
    }

    /**
     * notifyDataSetChanged re-binds the rows, so the button bar returns to full alpha.
     */
    public void Enable_Status_Buttons(){
        Status_Buttons_Enabled = true;
        notifyDataSetChanged();
    }

    /**
     * The re-bind dims the button bar, and its click listeners then do nothing.
     */
    public void Disabled_Status_Buttons(){
        Status_Buttons_Enabled = false;
        notifyDataSetChanged();
    }
}
