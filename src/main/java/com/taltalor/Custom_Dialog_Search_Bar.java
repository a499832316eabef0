/*
 * Adds a search field as a header to an AlertDialog's list and filters a Custom_Dialog_Adapter as
 * the user types. Each change to a new value rebuilds the shown list from the adapter's original
 * data using a case-insensitive substring match, then hands it to update. A filter therefore never
 * narrows an already filtered list. The dialog's list view must already exist; otherwise the
 * constructor returns without setting anything up. Clear detaches the watcher.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;

public class Custom_Dialog_Search_Bar {
	
	private EditText Dialog_Search_Input = null;
	private TextWatcher Search_Input_Watcher = null;
	private String Last_Search_Value = "";
	
	public Custom_Dialog_Search_Bar(final Activity activity, final Custom_Dialog_Adapter Adapter, final AlertDialog Alert_Dialog){
		Alert_Dialog.getListView();
		
		// An early return leaves both fields null, so Clear then does nothing.
		if((activity == null) || (Adapter == null) || (Alert_Dialog == null) || (Alert_Dialog.getListView() == null)){
			return;
		}
		
		View Dialog_Search = activity.getLayoutInflater().inflate(R.layout.custom_dialog_list_search, null);
		Alert_Dialog.getListView().addHeaderView(Dialog_Search);
		
		Alert_Dialog.getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); //Give the focus back to the search view
		Alert_Dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //Allow the keyboard to show for the search input
		
		Dialog_Search_Input = (EditText)Dialog_Search.findViewById(R.id.Dialog_Search_Input);
		
		if(Dialog_Search_Input != null){
			Search_Input_Watcher = new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		            String New_Value = Dialog_Search_Input.getText().toString();
		            
		            // The raw text is compared, so repeated callbacks with unchanged text do not
		            // rebuild the list.
		            if(!Last_Search_Value.equals(New_Value)){
			            Last_Search_Value = New_Value;
			            // The raw value is stored before lowercasing, so the next comparison uses
			            // what was typed.
			            New_Value = New_Value.toLowerCase();
			            
			            ArrayList<Custom_Dialog_Item> Old_Data = Adapter.Get_Original_Data();
			            ArrayList<Custom_Dialog_Item> New_Data = new ArrayList<Custom_Dialog_Item>();
			            
			            if(Old_Data != null){
			            	
			            	for(int i = 0; i < Old_Data.size(); ++i){
			            		Custom_Dialog_Item Current_Item = Old_Data.get(i);
			            		
			            		// An item matches when its Id is non-zero and its Text contains
			            		// the query, or when its Text2 contains the query. For example,
			            		// "ab" matches Text "Cab". An Id 0 item with Text "Tab" and an
			            		// empty Text2 does not match. An empty query matches every item,
			            		// because Text2 is never null and contains "".
			            		if(
			            				((Current_Item.Id != 0) && (Current_Item.Text != null) && (Current_Item.Text.toLowerCase().contains(New_Value))) ||
			            				((Current_Item.Text2 != null) && (Current_Item.Text2.toLowerCase().contains(New_Value)))
			            		  ){
			            			New_Data.add(Current_Item);
			            		}
			            	}
			            	
			            }
			            
			            Adapter.update(New_Data);
		            }
		        }
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		            
		        }
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		            
		        }
		    };
			Dialog_Search_Input.addTextChangedListener(Search_Input_Watcher);
		}
	}
	
	/**
	 * Removing the watcher stops filtering, and the adapter keeps whatever list it shows at that
	 * moment.
	 */
	public void Clear(){
		if((Dialog_Search_Input != null) && (Search_Input_Watcher != null)){
			Log.v("Hello", "Search Bar Cleared");
			Dialog_Search_Input.removeTextChangedListener(Search_Input_Watcher);
		}
	}
	
}
