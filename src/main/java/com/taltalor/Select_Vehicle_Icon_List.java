/*
 * Shows a vehicle icon picker in two stages. Before the task runs, a one-row loading dialog
 * appears on the UI thread. In the background, a fixed list of drawable id and name pairs is
 * built, and afterwards a three-column grid dialog replaces the loading dialog. Alert_Builder and
 * Alert_Dialog are shared by all three callbacks, so the loading dialog created first is the one
 * dismissed once the list is ready. A tap on a grid cell passes the chosen item, Main_Layout and
 * the activity to Pages.Vehicle_Icon_Selected, then closes the grid. Any strings passed to execute
 * are ignored.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class Select_Vehicle_Icon_List extends AsyncTask<String, Void, ArrayList<Vehicle_Icon_Item> >
{
	//general variables
	private Activity activity = null;
	/**
	 * Main_Layout is never read here except when it is forwarded to Pages.Vehicle_Icon_Selected
	 * after a tap.
	 */
	private View Main_Layout = null;
	
	//alert dialog
	private AlertDialog.Builder Alert_Builder = null;
	/**
	 * Holds whichever dialog is current: the loading dialog until onPostExecute dismisses it, then
	 * the grid dialog, which the click listener dismisses.
	 */
	private AlertDialog Alert_Dialog = null;
	
	//constructor
	public Select_Vehicle_Icon_List(Activity activity,
						  			View Main_Layout)
	{
		//get data
		this.activity = activity;
		this.Main_Layout = Main_Layout;
	}
	
	
	/**
	 * Runs on the UI thread before doInBackground, so the loading message is visible while the
	 * list is built.
	 */
	@Override
	//execute before task execution
	protected void onPreExecute()
	{
		//define array list form custom dialog items
		ArrayList<Custom_Dialog_Item> Custom_Array_List = new ArrayList<Custom_Dialog_Item>();
		
		//add data to this array list
		Custom_Array_List.add(new Custom_Dialog_Item(0, activity.getString(R.string.Loading_Vehicle_Icons_Alert), "", ""));
	
		//custom dialog adapter
		Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(activity, R.layout.custom_dialog_list, "drivers", Custom_Array_List, 0);
		
		//initialize and show alert dialog
		Alert_Builder = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.Select_Vehicle_Icon)).setAdapter(adapter, null);	
		// The dialog is created here and then passed through Pages.Format_Dialog_Margin, whose
		// return value replaces the stored reference; later dismiss calls act on that returned
		// dialog.
		Alert_Dialog = Alert_Builder.create();
		
		//format alert dialog margin
		Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
		
		//set dialog icon
		Alert_Builder.setIcon(R.drawable.driver_icon_simple);

		//notify data change
		adapter.notifyDataSetChanged();
	
		//show loading dialog
		Alert_Dialog.show();
	}
	

	/**
	 * Ignores params and returns a new list on each run, so repeated executions never share state
	 * through it.
	 */
	@Override
	//doing in background thread
	protected ArrayList<Vehicle_Icon_Item> doInBackground(String... params)
	{	
		//icons array list
		ArrayList<Vehicle_Icon_Item> Icons = new ArrayList<Vehicle_Icon_Item>();
		
		// Each entry pairs a drawable id with its resource name as text. The order of these calls
		// is the grid order, and the click handler uses the tapped position as an index into this
		// same list.
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_black, "arrow_black"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_blue, "arrow_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_brown, "arrow_brown"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_green, "arrow_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_magenta, "arrow_magenta"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_purple, "arrow_purple"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.arrow_red, "arrow_red"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.bike_blue, "bike_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.bike_green, "bike_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.bike_red, "bike_red"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car1, "car1"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car1_blue, "car1_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car1_green, "car1_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car2, "car2"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car2_black, "car2_black"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.car3, "car3"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.fuel_truck, "fuel_truck"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.fuel_truck_orange, "fuel_truck_orange"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.fuel_truck_pink, "fuel_truck_pink"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck1_blue, "truck1_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck1_red, "truck1_red"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck2_blue, "truck2_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck2_green, "truck2_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck2_purple, "truck2_purple"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck2_yellow, "truck2_yellow"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck3_blue, "truck3_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck3_green, "truck3_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck3_purple, "truck3_purple"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck3_yellow, "truck3_yellow"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck4_blue, "truck4_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck4_green, "truck4_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck4_purple, "truck4_purple"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck4_red, "truck4_red"));
	
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck5, "truck5"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck6, "truck6"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck7, "truck7"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truck8, "truck8"));
		
		Icons.add(new Vehicle_Icon_Item(R.drawable.tractor, "tractor"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.fireescape, "fireescape"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.truckmountedcrane__yellow, "truckmountedcrane__yellow"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.quadbike_blue, "quadbike_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.quadbike_green, "quadbike_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.quadbike_pink, "quadbike_pink"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.quadbike_purple, "quadbike_purple"));
		
		Icons.add(new Vehicle_Icon_Item(R.drawable.quadbike_yellow, "quadbike_yellow"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.police, "police"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.police_green, "police_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.police_purple, "police_purple"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.police_red, "police_red"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.helicopter, "helicopter"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.ship, "ship"));

		Icons.add(new Vehicle_Icon_Item(R.drawable.wheelchair_blue, "wheelchair_blue"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.wheelchair_green, "wheelchair_green"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.wheelchair_red, "wheelchair_red"));
		
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_1_normal, "human_1_normal"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_2_normal_girl, "human_2_normal_girl"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_3_business_man, "human_3_business_man"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_4_business_girl, "human_4_business_girl"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_5_boy, "human_5_boy"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_6_girl, "human_6_girl"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_7_police, "human_7_police"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_8_baby_boy, "human_8_baby_boy"));
		Icons.add(new Vehicle_Icon_Item(R.drawable.human_9_baby_girl, "human_9_baby_girl"));

		// The list holds 63 entries and becomes the Icons parameter of onPostExecute. It is more
		// than 16, so the height adjustment there applies to this list.
		return Icons;
	}
	
	
	/**
	 * Runs on the UI thread with the list from doInBackground. It builds the grid, swaps the
	 * dialogs and installs the click handling.
	 */
	@Override
	//execute after task is finished
	protected void onPostExecute(final ArrayList<Vehicle_Icon_Item> Icons)
	{
		// Every exception in this block is caught and only logged. If one is thrown before the
		// dismiss call, the loading dialog stays open and no grid appears.
		try
		{
			//create the grid view
			GridView gridView = new GridView(activity);
			
			//fixed number of columns
			gridView.setNumColumns(3);
			
			//Vehicle_Icons_Adapter
			ArrayAdapter<Vehicle_Icon_Item> adapter = new Vehicle_Icons_Adapter(activity, R.layout.vehicle_icon_list_item, Icons);
				
			//assign adapter to the grid
			gridView.setAdapter(adapter);
			
			//dismiss the previous alert
			Alert_Dialog.dismiss();
		
			//initialize and show alert dialog
			Alert_Builder = new AlertDialog.Builder(activity);
			// A fresh builder is used, so the loading dialog's adapter and icon are not carried
			// into the grid dialog.
			Alert_Builder.setTitle(activity.getString(R.string.Select_Vehicle_Icon));
			Alert_Builder.setView(gridView);
			Alert_Dialog = Alert_Builder.create();
			
			//format alert dialog margin
			Alert_Dialog = Pages.Format_Dialog_Margin(Alert_Dialog);
			
			//set dialog icon
			Alert_Dialog.setIcon(R.drawable.map_icon_simple);

			//show icons dialog
			Alert_Dialog.show();
			
			// Called after show so the grid refreshes its cells once the dialog window exists.
			adapter.notifyDataSetChanged();
				
			//add click listener
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				// The position comes from the grid backed by Icons, and the size check below stops
				// an index beyond the list from throwing.
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{	
					//check if there is icon on this position
					if(Icons.size() > position)
					{
						//get clicked _icon
						Vehicle_Icon_Item Item = Icons.get(position);
						
						// A null entry leads to the same error message as an out-of-range
						// position, not to a crash.
						if(Item != null)
						{
							// Hands the selection on. The dialog is dismissed afterwards whatever
							// the outcome of the checks.
							Pages.Vehicle_Icon_Selected(Item, Main_Layout, activity);
						}
						else
						{
							// Shows the unable-to-load message with the "Short" option and 0 as
							// passed to Pages.Show_Error_Static.
							Pages.Show_Error_Static(activity.getString(R.string.Unable_Load_Icon), "Short", 0, activity);
						}
					}
					else
					{
						// Covers a position at or past the end of the list, for example position
						// 63 with 63 icons.
						Pages.Show_Error_Static(activity.getString(R.string.Unable_Load_Icon), "Short", 0, activity);
					}
					
					//dismiss alert dialog
					Alert_Dialog.dismiss();
				}
			}
			);
			
			//check if there are more then 16 icons
			if(Icons.size() > 16)
			{
				//get window size
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				// The metrics come from the activity's default display, so the height is in
				// physical pixels of the whole screen, not of the dialog.
				DisplayMetrics metrics = new DisplayMetrics();
				
				//get window height
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    // lp.height scales the screen height by Pages.Custom_Dialog_Height(). For example,
			    // 1920 pixels times 0.7 gives Math.round(1344.0), which is 1344. The copyFrom
			    // before it keeps the dialog's other window attributes intact.
			    int Window_Height = metrics.heightPixels;	
			    
			    //copy current dialog attributes
			    lp.copyFrom(Alert_Dialog.getWindow().getAttributes());
			    
			    //height
			    lp.height = (int) Math.round(Window_Height * Pages.Custom_Dialog_Height());
			    
			    //assign layout changes to alert dialog
			    Alert_Dialog.getWindow().setAttributes(lp);
			}
		}
		catch(Exception e)
		{
			// Logs at verbose level with the tag "Select_V_Icons Exc" and the exception's text;
			// nothing is shown to the user.
			Log.v("Select_V_Icons Exc", e.toString());
		}
	}
	
}
