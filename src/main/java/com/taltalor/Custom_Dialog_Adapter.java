/*
 * Shows a list of Custom_Dialog_Item rows in a dialog, with checkboxes that can be turned on and
 * whose state comes from static maps on the selection screens chosen by the Type string. The
 * adapter keeps two list references: the list given at construction, and the list now shown, which
 * update replaces. A search filter can therefore narrow the rows while Get_Original_Data still
 * returns the full list. getCount and getView both read the shown list, so ArrayAdapter's own
 * storage stays empty. Violation types take icons from local drawables by name; every other type
 * loads photos over the network with Picasso.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Custom_Dialog_Adapter extends ArrayAdapter<Custom_Dialog_Item> {
	
	int layoutResourceId;
	private Context ctx;
	private int Checkbox = 0;
	/**
	 * Filled from shared preferences only for the violation_settings_option type, and set to null
	 * if no stored set exists, because getStringSet is given null as its default.
	 */
	private Set<String> Checked_Set = new HashSet<String>();
	private String Type;
	private ArrayList<Custom_Dialog_Item> Dialog_Data = new ArrayList<Custom_Dialog_Item>();
	/**
	 * Starts as the same list as Dialog_Data and is never reassigned, so each search filter starts
	 * again from the full list.
	 */
	private ArrayList<Custom_Dialog_Item> Original_Dialog_Data = new ArrayList<Custom_Dialog_Item>();
	public ArrayList<Custom_Dialog_Item> Get_Original_Data(){
		return Original_Dialog_Data;
	}
	public ArrayList<Custom_Dialog_Item> Get_Data(){
		return Dialog_Data;
	}
	/**
	 * Only the shown list reference is swapped, and the original list is left as it was before the
	 * list redraws.
	 */
	public void update(ArrayList<Custom_Dialog_Item> New_Data){
		Dialog_Data = New_Data;
		this.notifyDataSetChanged();
	}
	public Custom_Dialog_Adapter(Context context, int layoutResourceId, String Type, ArrayList<Custom_Dialog_Item> data, int Checkbox) {
        // No data goes to the super constructor, so the rows come only from Dialog_Data through
        // the getCount and getView overrides.
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        ctx = context;
        Dialog_Data = data;
        Original_Dialog_Data = data;
        this.Type = Type;
        this.Checkbox = Checkbox;
        if(Type.equals("violation_settings_option")){
        	Checked_Set= Singleton.Shared_Pref.getStringSet("Settings_Violation_Types", null);
        }
    }

	/**
	 * Needed because ArrayAdapter's internal list is empty, so its own count would always be 0.
	 */
	@Override
	public int getCount(){
		return Dialog_Data.size();
	}
	
	/**
	 * Caches the child view lookups of an inflated row and is stored in the row tag, so reused
	 * rows skip findViewById.
	 */
	static class Vehicle_Item_Holder
    {
		LinearLayout Dialog_Item_Container;
        TextView D_Id;
        ImageView D_Photo;
        TextView D_Text;
        TextView D_Text2;
        CheckBox D_Checkbox;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        Vehicle_Item_Holder holder = null;
        
        try{
        	final Custom_Dialog_Item Item = Dialog_Data.get(position);
        	
        	if(row == null)
            {
        		LayoutInflater inflater = LayoutInflater.from(ctx);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.Dialog_Item_Container = (LinearLayout)row.findViewById(R.id.Dialog_Item_Container);
                holder.D_Id = (TextView)row.findViewById(R.id.D_Id);
                holder.D_Photo = (ImageView)row.findViewById(R.id.D_Photo);
                holder.D_Text = (TextView)row.findViewById(R.id.D_Text);
                holder.D_Text2 = (TextView)row.findViewById(R.id.D_Text2);
                holder.D_Checkbox = (CheckBox)row.findViewById(R.id.D_Checkbox);
                row.setTag(holder);
            }
        	else{
        		holder = (Vehicle_Item_Holder)row.getTag();
        	}
        	
        	// Each row is first reset to unchecked so that a reused row never keeps the previous
        	// row's tick. The matching map can then check it again.
        	if(Checkbox == 1){
        		holder.D_Checkbox.setVisibility(View.VISIBLE);
        		holder.D_Checkbox.setChecked(false);
        		// Driver and violation filter selections are keyed by list position, while vehicle
        		// and violation setting selections are keyed by Item.Id.
        		if(Type.equals("drivers")){
        			if(!Select_Drivers_List.Checked_Values.isEmpty()){
        				if(Select_Drivers_List.Checked_Values.containsKey(position)){
        					Boolean Checked = Select_Drivers_List.Checked_Values.get(position);
        					if(Checked==true){
        						holder.D_Checkbox.setChecked(true);
        					}
        				}
        			}
        		}
        		else if(Type.equals("vehicles")){
        			if(!Select_Vehicles_List.Checked_Values.isEmpty()){
        				if(Select_Vehicles_List.Checked_Values.containsKey(Item.Id)){
        					Boolean Checked = Select_Vehicles_List.Checked_Values.get(Item.Id);
        					if(Checked==true){
        						holder.D_Checkbox.setChecked(true);
        					}
        				}
        			}
        		}
        		else if(Type.equals("filter_violation_option")){
        			
        			// The violation map is checked for null first, because it can be null here.
        			if((Select_Violations_List.Checked_Values != null) && (!Select_Violations_List.Checked_Values.isEmpty())){
        				
        				if(Select_Violations_List.Checked_Values.containsKey(position)){
        					Boolean Checked = Select_Violations_List.Checked_Values.get(position);
        					if(Checked==true){
        						holder.D_Checkbox.setChecked(true);
        					}
        				}
        			}
        			
        		}
        		else if(Type.equals("violation_settings_option")){
        			// A row with Id 0 gets no checkbox, while every other row is checked from the
        			// violation map by its Id.
        			if(Item.Id == 0){
    					holder.D_Checkbox.setVisibility(View.GONE);
    				}
        			else{
        				holder.D_Checkbox.setVisibility(View.VISIBLE);
        				
        				if((Select_Violations_List.Checked_Values != null) && (!Select_Violations_List.Checked_Values.isEmpty())){
            				if(Select_Violations_List.Checked_Values.containsKey(Item.Id)){
            					Boolean Checked = Select_Violations_List.Checked_Values.get(Item.Id);
            					if(Checked==true){
            						holder.D_Checkbox.setChecked(true);
            					}
            				}
            			}
        			}
        		}
        	}
        	else{
        		holder.D_Checkbox.setVisibility(View.GONE);
        	}
        	
        	holder.D_Id.setText(Item.Id+"");
        	holder.D_Text.setText(Item.Text);
        	
        	// The item constructor turns a null into "", so these calls cannot meet null. A Text2
        	// of "ABC" is shown as "(ABC)".
        	if(!Item.Text2.isEmpty() && !Item.Text2.equals("")){
        		holder.D_Text2.setText("("+Item.Text2+")");
        		holder.D_Text2.setVisibility(View.VISIBLE);
        	}
        	else{
        		holder.D_Text2.setText("");
        		holder.D_Text2.setVisibility(View.GONE);
        	}
        	
        	final ImageView Photo_Holder = holder.D_Photo;
        	
        	// The vehicle placeholder is the default, and the drivers type uses the driver
        	// placeholder instead.
        	int Default_Photo_X = R.drawable.default_vehicle_photo;
        	if(Type.equals("drivers")){
        		Default_Photo_X = R.drawable.default_driver_photo;
        	}
        	final int Default_Photo = Default_Photo_X;
        	
        	// Cancels any load still pending on this reused ImageView, so that an older row's
        	// download cannot land on the new row.
        	Picasso.with(ctx).cancelRequest(Photo_Holder);
        	// The icon is looked up as a drawable by the name in Photo_URL. The photo stays hidden
        	// when the name is empty or the lookup returns 0.
        	if(Type.equals("filter_violation_option") || Type.equals("violation_settings_option")){
        		Photo_Holder.setVisibility(View.GONE);
            	if((!Item.Photo_URL.equals("")) && (!Item.Photo_URL.isEmpty())){
            		int Icon = Pages.Drawable_By_Name(Item.Photo_URL, (Activity) ctx);
            		if(Icon != 0){
            			Photo_Holder.setImageResource(Icon);
            			Photo_Holder.setVisibility(View.VISIBLE);
            		}
            	}
        	}
        	else{
        		// The placeholder is set first, so it shows while the network load runs.
        		Photo_Holder.setImageResource(Default_Photo);
        		
            	// Rows with Id 0 show no photo at all.
            	if(Item.Id != 0){
            		Photo_Holder.setVisibility(View.VISIBLE);
            		if(Item.Photo_URL.equals("") || Item.Photo_URL.isEmpty()){
                    	Photo_Holder.setImageResource(Default_Photo);
                    }
                    else{
                    	// The URL is the Web string followed by "/User_Images/", Photo_URL and
                    	// ".png". For example, Photo_URL "42" gives ".../User_Images/42.png". On
                    	// failure the placeholder is put back.
                    	Picasso.with(ctx).load(ctx.getResources().getString(R.string.Web)+"/User_Images/"+Item.Photo_URL+".png").into(Photo_Holder, new Callback(){
            				@Override
            				public void onSuccess(){
            					
            				}
            				@Override
            				public void onError() {
            					Photo_Holder.setImageResource(Default_Photo);
            				}});
                    }
            	}
            	else{
            		Photo_Holder.setVisibility(View.GONE);
            	}
        	}
        	
        }
        catch(Exception ex){
        	// A binding error is logged, and the row is returned in whatever state it had reached.
        	Log.v("Custom Adapter Int", ex.toString());
        }
        
        return row;
    }
	
}
