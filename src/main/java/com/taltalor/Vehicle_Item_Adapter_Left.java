/*
 * An ArrayAdapter for a vehicle list in which one item, the one whose Id equals
 * Pages.All_Vehicles_Id, is drawn as a row of status filter buttons and every other item as a
 * vehicle row with titles, an optional icon and a status colour bar. updateOriginalData stores the
 * full list, update filters it by the selected status into Vehicle_Items, and getCount and getView
 * read only Vehicle_Items. A click on a status button stores the chosen status and filters the
 * original list again; "search" also resets the filter to "all" and opens the host Pages
 * activity's vehicle search. Enable_Status_Buttons and Disabled_Status_Buttons toggle a flag that
 * dims the button row and makes its clicks do nothing.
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

public class Vehicle_Item_Adapter_Left extends ArrayAdapter<Vehicle_Item> {

    /**
     * Open_Vehicle_Search_Dialog casts this to Pages, so the search button works only when the
     * adapter is hosted by a Pages activity.
     */
    protected Activity Host_Activity;
    int layoutResourceId;
    ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
    ArrayList<Vehicle_Item> Original_Vehicle_Items = new ArrayList<Vehicle_Item>();
    /**
     * Both tag keys are resource ids, as View.setTag(int, Object) requires. Each row stores its
     * holder under the key for its layout, so getView can tell which layout a recycled view holds.
     */
    int Vehicle_Item_Tag = R.string.Bottom_List_Vehicle_Tag;
    int All_Vehicles_Item_Tag = R.string.Bottom_List_All_Vehicles_Tag;
    /**
     * Set once in the constructor from the initial data size; update and updateOriginalData leave
     * it unchanged, yet it drives both the row height and the last-row border.
     */
    int Total_Items;
    /**
     * Both heights end up in LayoutParams.height, so they are pixel values.
     */
    float Total_Height;
    float Min_Height;
    /**
     * Holds "all", "moving", "stopped", "idle" or "nr"; the "search" button stores "all" instead.
     */
    String Vehicle_Status_Selected_Button = "all";

    int Reports_Color;
    int Left_List_Item_Title_Color;
    int Left_List_Item_Title_Hover_Color;
    int Reports_Color_Sel;
    int FName_Color;
    int FName_Color_Hover;

    /**
     * When false, getView dims the button row and the click listeners ignore clicks.
     */
    Boolean Status_Buttons_Enabled = true;

    /**
     * The ArrayAdapter is built without data, so its own list stays empty and getCount is
     * overridden to use Vehicle_Items. data must not be null, since its size is read here.
     */
    public Vehicle_Item_Adapter_Left(Activity context, int layoutResourceId, float Min_Height, float Total_Height, ArrayList<Vehicle_Item> data) {
        super(context, layoutResourceId);
        Log.v("Hello","Create Left List");
        this.Host_Activity = context;
        this.layoutResourceId = layoutResourceId;
        this.Total_Items = data.size();
        this.Total_Height = Total_Height;
        this.Min_Height = Min_Height;

        // Colours are resolved once here so that getView does not look them up on every bind.
        Reports_Color = context.getResources().getColor(R.color.Reports_Color);
        Left_List_Item_Title_Color = context.getResources().getColor(R.color.Left_List_Item_Title);
        Left_List_Item_Title_Hover_Color = context.getResources().getColor(R.color.Left_List_Item_Title_Hover);
        Reports_Color_Sel = context.getResources().getColor(R.color.Reports_Color_Sel);
        FName_Color = context.getResources().getColor(R.color.Left_List_Item_FName);
        FName_Color_Hover = context.getResources().getColor(R.color.Left_List_Item_FName_Hover);

        updateOriginalData(data);
    }

    /**
     * Filters data by the selected status button. The button row (Id 999990) is always kept. "nr"
     * matches both "nr" and an empty status. With "all", or with null or empty data, the original
     * data is shown.
     */
    public void update(ArrayList<Vehicle_Item> data) {
        if(!Vehicle_Status_Selected_Button.equals("all") && (data != null) && (data.size() != 0)) {
            ArrayList<Vehicle_Item> New_Data = new ArrayList<Vehicle_Item>();
            // Example with filter "nr" and items [button row, A "idle", B "", C "nr"]: the result
            // is [button row, B, C]. With "idle" it is [button row, A]. Last_Status must not be
            // null, or equals throws.
            for(int i=0; i<data.size(); i++) {
                Vehicle_Item Item = data.get(i);
                boolean Add_Item = false;
                if(Item.Id == Pages.All_Vehicles_Id) {
                    Add_Item = true;
                }
                if(Item.Last_Status.equals("stopped") && Vehicle_Status_Selected_Button.equals("stopped")) {
                    Add_Item = true;
                }
                else if(Item.Last_Status.equals("idle") && Vehicle_Status_Selected_Button.equals("idle")) {
                    Add_Item = true;
                }
                else if(Item.Last_Status.equals("moving") && Vehicle_Status_Selected_Button.equals("moving")) {
                    Add_Item = true;
                }
                else if((Item.Last_Status.equals("nr") || Item.Last_Status.equals("")) && Vehicle_Status_Selected_Button.equals("nr")) {
                    Add_Item = true;
                }

                if(Add_Item) {
                    New_Data.add(Item);
                }
            }
            data = New_Data;
        }
        else {
            // Not a copy: Vehicle_Items then refers to the same list object as
            // Original_Vehicle_Items.
            data = Original_Vehicle_Items;
        }
        Vehicle_Items = data;
        notifyDataSetChanged();
    }

    /**
     * Both fields end up referring to the same list. The stored status filter is not applied here,
     * so the full list shows until update runs.
     */
    public void updateOriginalData(ArrayList<Vehicle_Item> data) {
        Vehicle_Items = data;
        Original_Vehicle_Items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Counts the filtered list, so the ListView asks only for positions that exist in
        // Vehicle_Items.
        return Vehicle_Items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView may be null or a recycled row of either layout, so each branch checks its
        // own tag before reusing it.
        View row = convertView;
        // The parent's context is cast to Activity to get an inflater, so the list must live in an
        // Activity context.
        Context c = parent.getContext();
        try
        {
            Vehicle_Item Item = Vehicle_Items.get(position);
            // Id 999990 marks the row holding the status filter buttons
            if(Item.Id != Pages.All_Vehicles_Id) {
                Vehicle_Item_Holder holder;
                // A recycled view without the vehicle tag is a button row, so a new vehicle row is
                // inflated rather than reused.
                if(row == null || row.getTag(Vehicle_Item_Tag)==null)
                {
                    LayoutInflater inflater = ((Activity)c).getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);

                    holder = new Vehicle_Item_Holder();
                    holder.Id = (TextView)row.findViewById(R.id.Vehicle_Item_Id);
                    holder.Icon = (ImageView)row.findViewById(R.id.Vehicle_Item_Icon);
                    holder.Title = (TextView)row.findViewById(R.id.Vehicle_Item_Title);
                    holder.Friendly_Name = (TextView)row.findViewById(R.id.Vehicle_Item_Friendly_Name);
                    holder.Title2 = (TextView)row.findViewById(R.id.Vehicle_Item_Title2);
                    holder.Status_Ind = (LinearLayout)row.findViewById(R.id.Status_Ind);
                    holder.Row = (RelativeLayout)row.findViewWithTag("Vehicle_List_Item_Row");

                    ViewGroup.LayoutParams params = holder.Row.getLayoutParams();

                    // The height is set only when a row is inflated, as it is the same for every
                    // row.
                    // Example: Total_Height 600 and Total_Items 4 give 150. That height is used
                    // when it is above Min_Height; otherwise Min_Height is used. A single item
                    // gets 600 / 2 = 300, and an odd Height is halved with integer division before
                    // rounding.
                    int Height = Math.round(Total_Height/Total_Items);
                    if(Height > Min_Height)
                    {
                        if(Total_Items != 1) {
                            params.height = Height;
                        }
                        else {
                            params.height = Math.round(Height/2);
                        }
                    }
                    else
                    {
                        params.height = Math.round(Min_Height);
                    }

                    row.setTag(Vehicle_Item_Tag, holder);
                }
                else
                {
                    holder = (Vehicle_Item_Holder)row.getTag(Vehicle_Item_Tag);
                }

                // The id and bottom border follow the bound item, as rows are recycled.
                holder.Row.setId(Pages.Make_Id(3300, Item.Id));

                // Alpha 0 hides the border on the last row. With Total_Items 5, only position 4
                // hides it.
                holder.Row.findViewWithTag("Vehicle_Item_Bottom_Border").setAlpha(position == Total_Items-1 ? 0 : 1);

                // Any nonzero Selected value counts as selected. The fade-in animation is loaded
                // and started again on every bind of a selected row.
                if(Item.Selected == 0)
                {
                    // Resource 0 clears the background, which a recycled row may still carry from
                    // a selected item.
                    holder.Row.setBackgroundResource(0);
                    holder.Title.setTextColor(Left_List_Item_Title_Color);
                    holder.Title2.setTextColor(Left_List_Item_Title_Color);
                    holder.Friendly_Name.setTextColor(FName_Color);
                }
                else
                {
                    holder.Row.setBackgroundResource(R.drawable.left_item_sel_bg);
                    holder.Title.setTextColor(Left_List_Item_Title_Hover_Color);
                    holder.Title2.setTextColor(Left_List_Item_Title_Hover_Color);
                    holder.Friendly_Name.setTextColor(FName_Color_Hover);

                    Animation anim = AnimationUtils.loadAnimation(c,R.anim.fade_in_item);
                    holder.Row.setAnimation(anim);
                    anim.start();
                }

                holder.Id.setText(""+ Item.Id);
                holder.Title.setText(Item.Title);
                holder.Title2.setText(Item.Title);

                // With no friendly name, only Title2 shows the title. Otherwise Title and the
                // friendly name show and Title2 is hidden. Friendly_Name must not be null.
                if(Item.Friendly_Name.equals("")) {

                    holder.Friendly_Name.setVisibility(View.GONE);
                    holder.Title.setVisibility(View.GONE);
                    holder.Title2.setVisibility(View.VISIBLE);
                }
                else {

                    holder.Friendly_Name.setVisibility(View.VISIBLE);
                    holder.Title.setVisibility(View.VISIBLE);
                    holder.Friendly_Name.setText(Item.Friendly_Name);
                    holder.Title2.setVisibility(View.GONE);
                }


                // If setting the drawable throws, the error is logged and the icon keeps whatever
                // visibility the recycled row had.
                if(Item.Drawable_Icon != null)
                {
                    try
                    {
                        holder.Icon.setImageDrawable(Item.Drawable_Icon);
                        holder.Icon.setVisibility(View.VISIBLE);
                    }
                    catch(Exception e)
                    {
                        Log.v("Drawable Set Excp", e.toString());
                    }

                }
                else
                {
                    holder.Icon.setVisibility(View.GONE);
                }


                holder.Status_Ind.setBackgroundColor(0);
                holder.Status_Ind.setVisibility(View.VISIBLE);

                // Only "stopped", "idle" and "moving" get their own colours. Every other status,
                // including "nr" and "", gets the last colour, the same grouping that the "nr"
                // filter uses.
                if(Item.Last_Status.equals("stopped")) {
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#ff8f97"));
                }
                else if(Item.Last_Status.equals("idle")) {
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#ffff69"));
                }
                else if(Item.Last_Status.equals("moving")) {
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#92fc70"));
                }
                else {
                    holder.Status_Ind.setBackgroundColor(Color.parseColor("#555555"));
                }
            }
            else {
                Vehicle_Status_Buttons_Holder holder;
                // The same reuse check, but keyed by the button-row tag, so a recycled vehicle row
                // is never reused here.
                if(row == null || row.getTag(All_Vehicles_Item_Tag) == null) {
                    LayoutInflater inflater = ((Activity)c).getLayoutInflater();
                    row = inflater.inflate(R.layout.status_buttons_list_item, parent, false);

                    holder = new Vehicle_Status_Buttons_Holder();

                    // Listeners are attached only when the row is inflated. They read the
                    // adapter's fields when clicked, so a reused button row keeps working without
                    // binding them again.
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_All_Button), "all");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Search_Button), "search");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Moving_Button), "moving");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Stopped_Button), "stopped");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_Idle_Button), "idle");
                    Set_Status_Button_Click_Listener(row, row.findViewById(R.id.Bottom_Bar_Status_NR_Button), "nr");

                    row.setTag(All_Vehicles_Item_Tag, holder);
                }
                else {
                    holder = (Vehicle_Status_Buttons_Holder)row.getTag(All_Vehicles_Item_Tag);
                }

                // Rebinding through notifyDataSetChanged is what makes a change of the enabled
                // flag show up here.
                if(Status_Buttons_Enabled) {
                    row.setAlpha(1.0f);
                }
                else {
                    row.setAlpha(0.3f);
                }

                View Status_All_Button = row.findViewById(R.id.Bottom_Bar_Status_All_Button);
                View Status_Moving_Button = row.findViewById(R.id.Bottom_Bar_Status_Moving_Button);
                View Status_Stopped_Button = row.findViewById(R.id.Bottom_Bar_Status_Stopped_Button);
                View Status_Idle_Button = row.findViewById(R.id.Bottom_Bar_Status_Idle_Button);
                View Status_NR_Button = row.findViewById(R.id.Bottom_Bar_Status_NR_Button);

                // All five backgrounds are cleared first, so a reused row keeps no stale
                // highlight. The search button is never highlighted, because "search" is never
                // stored as the selection.
                Status_All_Button.setBackgroundColor(0);
                Status_Moving_Button.setBackgroundColor(0);
                Status_Stopped_Button.setBackgroundColor(0);
                Status_Idle_Button.setBackgroundColor(0);
                Status_NR_Button.setBackgroundColor(0);

                int Vehicle_Status_Selected_Button_Color = c.getResources().getColor(R.color.Black);
                // Exactly one of the five buttons is highlighted, the one matching the stored
                // status.
                switch (Vehicle_Status_Selected_Button) {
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
        }
        catch(Exception e)
        {
            // An exception anywhere in binding is only logged, and whatever row holds at that
            // point is returned.
            Log.v("Adapter Left getView",e.toString());
        }

        return row;
    }

    public void Set_Status_Button_Click_Listener(View row, View Status_Button, final String Type) {
        Status_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Status_Buttons_Enabled) {
                    String Selected_Button_Type = Type;
                    
                    // Search shows the whole list, so the filter resets to "all" before the search
                    // opens.
                    if (Selected_Button_Type.equals("search")) {
                        Selected_Button_Type = "all";
                    }

                    Vehicle_Status_Selected_Button = Selected_Button_Type;
                    // The filter always starts from the original list, not from the currently
                    // shown one, so switching between filters never narrows the data further.
                    update(Original_Vehicle_Items);
                    
                    // This tests the unmapped Type, because Selected_Button_Type has already
                    // become "all" for search.
                    if (Type.equals("search")) {
                        Open_Vehicle_Search_Dialog();
                    }
                }

            }
        });
    }

    /**
     * Closes the bottom bar, opens the map search by simulating a click on its button, then
     * selects the vehicle entry in the search type spinner.
     */
    public void Open_Vehicle_Search_Dialog() {
        Pages p = (Pages)Host_Activity;
        p.Close_Bottom_Bar_Through_Button(null);
        p.findViewById(R.id.Map_Button_Search).performClick();
        Spinner Search_Type_Spinner = (Spinner) p.findViewById(R.id.Map_Search_Type);
        Search_Type_Spinner.setSelection(Pages.Search_Type_Spinner_Vehicle_Position, true);
    }

    /**
     * notifyDataSetChanged makes getView rebind the button row with the new alpha.
     */
    public void Enable_Status_Buttons() {
        Status_Buttons_Enabled = true;
        notifyDataSetChanged();
    }

    public void Disabled_Status_Buttons() {
        Status_Buttons_Enabled = false;
        notifyDataSetChanged();
    }

    /**
     * Caches the child lookups so that a recycled row is bound without calling findViewById again.
     */
    static class Vehicle_Item_Holder
    {
        TextView Id;
        ImageView Icon;
        TextView Title;
        TextView Friendly_Name;
        TextView Title2;
        LinearLayout Status_Ind;
        RelativeLayout Row;
    }

    /**
     * Has no fields; its presence under the button-row tag only marks a view as a button row.
     */
    static class Vehicle_Status_Buttons_Holder
    {

    }

}
