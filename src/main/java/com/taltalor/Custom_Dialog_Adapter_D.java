/*
 * Shows Custom_Dialog_Item_D rows: an id, a text, an optional second text in parentheses, and an
 * icon given as a drawable resource id. The list goes to ArrayAdapter, so getItem and the default
 * count read it directly. Reused rows fetch their cached views from the row tag, and binding
 * errors are logged rather than thrown.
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

public class Custom_Dialog_Adapter_D extends ArrayAdapter<Custom_Dialog_Item_D> {
	
	int layoutResourceId;
	private Context ctx;
	
	public Custom_Dialog_Adapter_D(Context context, int layoutResourceId, ArrayList<Custom_Dialog_Item_D> data) {
        // Because the data is handed to super, getItem(position) reads it and no getCount override
        // is needed.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        ctx = context;
    }

	/**
	 * Caches the four child views of an inflated row and is stored as the row tag.
	 */
	static class Vehicle_Item_Holder
    {
        TextView D_Id;
        ImageView D_Photo;
        TextView D_Text;
        TextView D_Text2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        Vehicle_Item_Holder holder = null;
        
        try{
        	final Custom_Dialog_Item_D Item = getItem(position);
        	
        	if(row == null)
            {
        		LayoutInflater inflater = LayoutInflater.from(ctx);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new Vehicle_Item_Holder();
                holder.D_Id = (TextView)row.findViewById(R.id.D_Id);
                holder.D_Photo = (ImageView)row.findViewById(R.id.D_Photo);
                holder.D_Text = (TextView)row.findViewById(R.id.D_Text);
                holder.D_Text2 = (TextView)row.findViewById(R.id.D_Text2);
                row.setTag(holder);
            }
        	else{
        		holder = (Vehicle_Item_Holder)row.getTag();
        	}
        	
        	holder.D_Id.setText(Item.Id+"");
        	holder.D_Text.setText(Item.Text);
        	
        	// Custom_Dialog_Item_D keeps nulls as given, so a null Text2 counts as empty. The
        	// Text2 view is shown only for a non-empty text, and hidden otherwise.
        	if(Item.Text2 != null && !Item.Text2.isEmpty() && !Item.Text2.equals("")){
        		holder.D_Text2.setText("("+Item.Text2+")");
        		holder.D_Text2.setVisibility(View.VISIBLE);
        	}
        	else{
        		holder.D_Text2.setVisibility(View.GONE);
        	}
        	
        	final ImageView Photo_Holder = holder.D_Photo;
        	
        	// A Photo_Res of 0 means the row has no icon. Both branches set visibility, so a
        	// reused row never keeps the previous row's state.
        	if(Item.Photo_Res != 0){
        		Photo_Holder.setImageResource(Item.Photo_Res);
        		Photo_Holder.setVisibility(View.VISIBLE);
        	}
        	else{
        		Photo_Holder.setVisibility(View.GONE);
        	}
        }
        catch(Exception ex){
        	Log.v("Custom Adapter Int", ex.toString());
        }
        
        return row;
    }
	
}
