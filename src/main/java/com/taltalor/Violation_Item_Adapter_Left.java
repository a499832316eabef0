/*
 * Binds each Violation_Item to a list row, reusing recycled rows through a holder kept in the
 * row's tag so child views are looked up once. Rows take one of two shapes: "Time_Box" items show
 * only a header text at the height read from the inflated layout, and all other items show the
 * violation body at Min_Height. A non-zero Selected value switches the background and picks the
 * hover colour set instead of the normal one; both sets are resolved in the constructor. Type icon
 * and title come from the shared Pages.Fragment_Violations.Violation_Types map, keyed by the
 * item's Type.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Violation_Item_Adapter_Left extends ArrayAdapter<Violation_Item>
{
	Context context;
	int layoutResourceId;

	/**
	 * Row height for every non Time_Box row, rounded to the nearest int when applied.
	 */
	float  Min_Height;
	
	/**
	 * Text colours for unselected rows; the _Hover fields below are used when Item.Selected is
	 * non-zero.
	 */
	int Violation_Title_Color;
	int Violation_Vehicle_Color;
	int Violation_Driver_Color;
	int Violation_Time_Color;
	int Violation_Title_Color_Hover;
	int Violation_Vehicle_Color_Hover;
	int Violation_Driver_Color_Hover;
	int Violation_Time_Color_Hover;
	
	public Violation_Item_Adapter_Left(Context context, int layoutResourceId, float Min_Height, ArrayList<Violation_Item> data)
	{
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        
        this.Min_Height = Min_Height;
        
        // Resolved once here so getView does no resource lookups per row.
        Violation_Title_Color = this.context.getResources().getColor(R.color.Left_List_Item_Title_Violation);
        Violation_Vehicle_Color = this.context.getResources().getColor(R.color.Left_List_Item_Vehicle_Violation);
        Violation_Driver_Color = this.context.getResources().getColor(R.color.Left_List_Item_Driver_Violation);
        Violation_Time_Color = this.context.getResources().getColor(R.color.Left_List_Item_Time_Violation);
        Violation_Title_Color_Hover = this.context.getResources().getColor(R.color.Left_List_Item_Title_Violation_Hover);
        Violation_Vehicle_Color_Hover = this.context.getResources().getColor(R.color.Left_List_Item_Vehicle_Violation_Hover);
        Violation_Driver_Color_Hover = this.context.getResources().getColor(R.color.Left_List_Item_Driver_Violation_Hover);
        Violation_Time_Color_Hover = this.context.getResources().getColor(R.color.Left_List_Item_Time_Violation_Hover);
    }
	
	/**
	 * Any exception while binding is logged at verbose level and swallowed, so the row is returned
	 * only as far as it got bound.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // The parent's context is cast to Activity below for the inflater and the icon lookup; any
        // other context throws, and the catch block logs it.
        Context context = parent.getContext();
        
        try
        {
	        Vehicle_Item_Holder holder;
	
	        Violation_Item Item = getItem(position);
	        
	        // Only a missing convertView causes inflation; recycled rows reuse the holder from
	        // their tag.
	        if(row == null)
	        {
	            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);
	            
	            holder = new Vehicle_Item_Holder();
	            holder.Violation_Id = (TextView)row.findViewById(R.id.Violation_Id);
	            holder.Violation_Title = (TextView)row.findViewById(R.id.Violation_Title);
	            holder.Violation_Icon = (ImageView)row.findViewById(R.id.Violation_Icon);
	            holder.Violation_Vehicle = (TextView)row.findViewById(R.id.Violation_Vehicle);
	            holder.Violation_Driver = (TextView)row.findViewById(R.id.Violation_Driver);
	            
	            holder.Violation_Time_Box = (TextView)row.findViewById(R.id.Violation_Time_Box);
	            holder.Violation_Time_Ago = (TextView)row.findViewById(R.id.Violation_Time_Ago);
	            holder.Violation_Extra_Info = (TextView)row.findViewById(R.id.Violation_Extra_Info);
	            
	            holder.Violation_Read = (LinearLayout)row.findViewById(R.id.Violation_Read);
	            
	            holder.Row_Cont = (LinearLayout)row.findViewById(R.id.Violation_List_Item_L);
	            
	            row.setTag(holder);
	            
	            // Remember the layout height, which time box rows use
	            holder.Time_Box_Height = row.getLayoutParams().height;
	        }
	        else
	            holder = (Vehicle_Item_Holder)row.getTag();
			
	        // Selected == 0 means unselected; background resource 0 clears any highlight a
	        // recycled row still carries.
	        if(Item.Selected == 0)
			{
	        	row.setBackgroundResource(0);
	        	holder.Violation_Title.setTextColor(Violation_Title_Color);
	        	holder.Violation_Vehicle.setTextColor(Violation_Vehicle_Color);
	        	holder.Violation_Driver.setTextColor(Violation_Driver_Color);
	        	holder.Violation_Time_Ago.setTextColor(Violation_Time_Color);
			}
			else
			{
				row.setBackgroundResource(R.drawable.left_item_sel_bg);
				holder.Violation_Title.setTextColor(Violation_Title_Color_Hover);
	        	holder.Violation_Vehicle.setTextColor(Violation_Vehicle_Color_Hover);
	        	holder.Violation_Driver.setTextColor(Violation_Driver_Color_Hover);
	        	holder.Violation_Time_Ago.setTextColor(Violation_Time_Color_Hover);
			}
	        
	        // Each branch sets the height, visibilities and texts it relies on, because a recycled
	        // row keeps whatever the previous item left.
	        if(!Item.Type.equals("Time_Box"))
	        {
	        	// Must be set on every bind, since a row last used for a Time_Box would otherwise
	        	// keep that height.
	        	row.getLayoutParams().height = Math.round(Min_Height);
	        	
	        	// Read == 0 shows the unread marker; any other value hides it.
	        	if(Item.Read == 0)
	        		holder.Violation_Read.setVisibility(View.VISIBLE);
	        	else
	        		holder.Violation_Read.setVisibility(View.GONE);
	        	
	        	row.findViewById(R.id.Violation_Cont).setVisibility(View.VISIBLE);
				row.findViewById(R.id.Violation_Time_Box).setVisibility(View.GONE);
				
		        holder.Violation_Id.setText(""+Item.Id);
		        
		        if(Item.Time_Ago != null && !Item.Time_Ago.equals(""))
		        {
		        	holder.Violation_Time_Ago.setVisibility(View.VISIBLE);
		        	holder.Violation_Time_Ago.setText(Item.Time_Ago);
		        }
		        else
		        	holder.Violation_Time_Ago.setVisibility(View.GONE);
		        
		        if(Item.Vehicle_License != null && !Item.Vehicle_License.equals(""))
		        	holder.Violation_Vehicle.setText("- "+Item.Vehicle_License);
		        else
		        	holder.Violation_Vehicle.setText("- "+context.getString(R.string.Violation_Vehicle_NA));
		        
		        if(Item.Driver_Name != null && !Item.Driver_Name.equals(""))
		        {
		        	String Driver_Name = Item.Driver_Name;
		        	// Names longer than 25 characters are cut to their first 24, e.g. a
		        	// 30-character name shows characters 0 to 23; a name of exactly 25 is kept
		        	// whole.
		        	if(Item.Driver_Name.length() > 25)
		        		Driver_Name = Item.Driver_Name.substring(0, 24);
		        	
			        holder.Violation_Driver.setText("- "+Driver_Name);
		        }
		        else
		        	holder.Violation_Driver.setText("");
		        
		        String Type_S = Item.Type;
		        
		        // Defaults are reset first, so a type missing from the map shows no icon, the
		        // unknown-violation title and no extra info rather than values from a recycled
		        // row.
		        holder.Violation_Icon.setImageResource(0);
		        holder.Violation_Title.setText(context.getString(R.string.Unknown_Violation));
		        holder.Violation_Extra_Info.setText("");
		        
		        if(!Item.Type.equals("custom"))
		        {
		        	holder.Violation_Icon.setVisibility(View.VISIBLE);
		        	holder.Violation_Driver.setVisibility(View.VISIBLE);
		        	holder.Violation_Vehicle.setVisibility(View.VISIBLE);
		        	// Undoes the centring that a recycled "custom" row applied.
		        	holder.Row_Cont.setGravity(Gravity.NO_GRAVITY);
		        	
		        	// Lookup happens only when the map exists and holds the key; otherwise the
		        	// defaults set above remain.
		        	if(Pages.Fragment_Violations.Violation_Types != null && Pages.Fragment_Violations.Violation_Types.size() > 0 && Pages.Fragment_Violations.Violation_Types.containsKey(Type_S))
			        {
		        		Violation_Type Type = Pages.Fragment_Violations.Violation_Types.get(Type_S);
		        		
			        	// Type.Icon holds a name, and Pages.Drawable_By_Name turns it into the
			        	// resource id passed to setImageResource.
			        	int Icon = Pages.Drawable_By_Name(Type.Icon, (Activity)context);
			    		holder.Violation_Icon.setImageResource(Icon);
			    		
			    		holder.Violation_Title.setText(Type.Title);
			    		
			    		// Only the two speed types get extra info; a null Actual_Speed, or a value
			    		// of 0 (also the optInt fallback), leaves it blank, while 87 shows " - 87
			    		// Km/h".
			    		if(Type_S.equals("speed_notice") || Type_S.equals("speed_violation"))
					    	if(!Item.Extra_Info.isNull("Actual_Speed"))
					    	{
					    		int Actual_Speed = Item.Extra_Info.optInt("Actual_Speed", 0);
					    		if(Actual_Speed != 0)
					    		{
					    			Actual_Speed = Math.round(Actual_Speed);
					    			holder.Violation_Extra_Info.setText(" - "+Actual_Speed+" Km/h");
					    		}
					    	}
			        }
		        }
		        else
		        {
		        	holder.Violation_Icon.setVisibility(View.GONE);
		        	
		        	// For "custom" items the license text becomes the centred title, and icon,
		        	// driver, vehicle and time are hidden.
		        	holder.Violation_Title.setText(Item.Vehicle_License);
		        	holder.Violation_Driver.setVisibility(View.GONE);
		        	holder.Violation_Vehicle.setVisibility(View.GONE);
		        	holder.Violation_Time_Ago.setVisibility(View.GONE);
		        	
		        	holder.Violation_Title.setGravity(Gravity.CENTER);
		        	holder.Row_Cont.setGravity(Gravity.CENTER);
		        }
	        }
	        else
	        {
	        	// Restores the height captured when this row was inflated, undoing Min_Height from
	        	// an earlier bind.
	        	row.getLayoutParams().height = holder.Time_Box_Height;
	        	
	        	holder.Violation_Read.setVisibility(View.GONE);
	        	holder.Violation_Time_Ago.setVisibility(View.GONE);
	        	
	        	row.findViewById(R.id.Violation_Cont).setVisibility(View.GONE);
	        	holder.Violation_Time_Box.setVisibility(View.VISIBLE);
	        	
	        	// Vehicle_License carries the header text here; when it is null or empty, setText
	        	// is not called.
	        	if(Item.Vehicle_License != null && !Item.Vehicle_License.equals(""))
			        holder.Violation_Time_Box.setText(Item.Vehicle_License);
	        }
        }
        catch (Exception e) 
        {
			Log.v("Violation Item getView", e.toString());
		}
        
        return row;
    }
    
	/**
	 * Per-row cache of child views, stored in the row's tag; Time_Box_Height is read right after
	 * inflation so Time_Box rows can restore it after a body row changed it.
	 */
	static class Vehicle_Item_Holder
	{
		TextView Violation_Id;
		TextView Violation_Title;
		ImageView Violation_Icon;
		TextView Violation_Vehicle;
		TextView Violation_Driver;
		
		TextView Violation_Time_Box;
		TextView Violation_Time_Ago;
		TextView Violation_Extra_Info;
		
		LinearLayout Violation_Read;
		
		LinearLayout Row_Cont;
		
		int Time_Box_Height;
	}
}
