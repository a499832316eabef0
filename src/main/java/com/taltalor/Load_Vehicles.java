/*
 * Loads the signed-in user's vehicles on a background thread and hands them to the Pages activity,
 * which must be the activity passed in because every step casts to it. doInBackground reuses
 * Pages.Vehicle_Items when it is non-empty. Otherwise it queries the vehicles table and builds one
 * Vehicle_Item per row through Formatted_Vehicle_Item, while filling Vehicle_Items_Ids in the same
 * order and the Driver_Vehicle_Ids map. onPostExecute writes the list back to Pages, then sets up
 * the adapters, listeners, selection and bottom-bar title, or calls No_Vehicles when the list is
 * empty.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;

public class Load_Vehicles extends AsyncTask<String, Integer, ArrayList<Vehicle_Item>> {
	protected Activity activity = null;
	protected int All_Vehicles_Id = 0;
	protected String All_Vehicles_Text = null;

	public Load_Vehicles(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Store values to be used in doInBackground()
		All_Vehicles_Id = Pages.All_Vehicles_Id;
		All_Vehicles_Text = activity.getString(R.string.All_Vehicles);
	}

	@Override
	protected ArrayList<Vehicle_Item> doInBackground(String... Params) {
		Singleton.Get_Instance(activity.getApplicationContext());
		ArrayList<Vehicle_Item> Items = new ArrayList<Vehicle_Item>();
		Cursor Vehicles_Cursor = null;

		// Check if Arraylist of Vehicles exists in Pages
		try {
			// A cached non-empty list is returned as is, so Vehicle_Items_Ids and the driver map
			// are left untouched on this path.
			if (((Pages) activity).Vehicle_Items != null && ((Pages) activity).Vehicle_Items.size() > 0) {
				Items = ((Pages) activity).Vehicle_Items;
				// Results are already fetched!
			} else {
				// If the database cannot be opened, Items stays empty and onPostExecute falls
				// through to No_Vehicles.
				if (Singleton.Open_DB(activity.getApplicationContext()) != null) {
					((Pages) activity).Vehicle_Items_Ids = new ArrayList<Integer>();

					// Fetch Vehicles from DB
					Vehicles_Cursor = Singleton.My_Database.rawQuery(
							"SELECT * FROM vehicles WHERE Username=? ORDER BY Vehicle_Id DESC",
							new String[] { Singleton.Saved_Username });
					// Count is both the insertion index and the number of entries so far, so Items
					// and Vehicle_Items_Ids stay index-aligned. For example, three rows give [All,
					// newest, middle, oldest] in both lists, because the query orders by
					// Vehicle_Id descending.
					if (Vehicles_Cursor.getCount() > 0) {
						// Count # of items
						int Count = 0;

						// Add "All Vehicles" item only if there is more than one Vehicle
						if (Vehicles_Cursor.getCount() > 1) {
							((Pages) activity).Vehicle_Items_Ids.add(0, All_Vehicles_Id);
							// The aggregate entry is built with Selected set to 1, so it is the
							// selected item whenever it exists.
							Items.add(0,
									new Vehicle_Item(All_Vehicles_Id, 0, null, "", "", activity.getString(R.string.All_Vehicles), "", 1, null, null,
											null, "", "", 0.0, 0, 0, 0, 0.0));
							Count++;
						}

						// Add Vehicles
						if (Vehicles_Cursor.moveToFirst()) {
							while (Vehicles_Cursor.isAfterLast() == false) {
								// A row is marked selected only when Count is still 0, which
								// happens only in the single-vehicle case where no aggregate entry
								// was added.
								int Selected = 0;
								if (Count == 0) {
									Selected = 1;
								}
								int Vehicle_Id = Vehicles_Cursor.getInt(Vehicles_Cursor.getColumnIndex("Vehicle_Id"));
								((Pages) activity).Vehicle_Items_Ids.add(Count, Vehicle_Id);
								Items.add(Count, Formatted_Vehicle_Item(Vehicles_Cursor, Selected, activity));
								Count++;

								// Map each Driver to its Vehicles
								int Driver_Id = Vehicles_Cursor.getInt(Vehicles_Cursor.getColumnIndex("Driver_Id"));
								// Rows with Driver_Id 0 are not mapped; getInt also returns 0 when
								// the column is NULL.
								if (Driver_Id != 0) {
									// The map is only filled here, never created, so nothing is
									// recorded when Pages has not set it up.
									if (((Pages) activity) != null && ((Pages) activity).Driver_Vehicle_Ids != null) {
										// If Driver item exists in HashMap, add Vehicle if it does not exist (This
										// could happen if Driver has more than one Vehicle)
										if (((Pages) activity).Driver_Vehicle_Ids.containsKey(Driver_Id)) {
											// The contains check keeps a vehicle from being listed
											// twice under one driver when the task runs again with
											// a map that is already filled.
											ArrayList<Integer> Driver_Vehicles_Ids = ((Pages) activity).Driver_Vehicle_Ids.get(Driver_Id);
											// Add Vehicle_Id ONLY if it is not already added into the HashMap
											if (!Driver_Vehicles_Ids.contains(Vehicle_Id)) {
												((Pages) activity).Driver_Vehicle_Ids.get(Driver_Id).add(Vehicle_Id);
											}
										} else {
											ArrayList<Integer> Driver_Vehicles_Ids = new ArrayList<Integer>();
											Driver_Vehicles_Ids.add(Vehicle_Id);
											((Pages) activity).Driver_Vehicle_Ids.put(Driver_Id, Driver_Vehicles_Ids);
										}
									}
								}

								// Go to next DB result
								Vehicles_Cursor.moveToNext();
							}
						}
					}
					// This closes the cursor on the normal path; the catch block closes it when a
					// row fails.
					Vehicles_Cursor.close();
				}
			}
		} catch (Exception exc) {
			// After an exception, whatever rows were already added are still returned and shown.
			Log.v("Load_V_BG Exc", exc.toString());
			if (Vehicles_Cursor != null) Vehicles_Cursor.close();
		}
		return Items;
	}

	// This is in the UI thread, so we can mess with the UI
	@Override
	protected void onPostExecute(final ArrayList<Vehicle_Item> Items) {
		try {
			// This runs on the UI thread, so the Handler binds to the main looper, and the work
			// runs after the current message finishes.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Store Items array to Pages
					((Pages) activity).Vehicle_Items = Items;

					if (Items.size() > 0) {
						((Pages) activity).No_Vehicles_In_Account = 0;

						// Setup bottom list adapter
						Vehicle_Item_Adapter_Bottom Bottom_Adapter = new Vehicle_Item_Adapter_Bottom(activity, R.layout.vehicle_list_item_bottom,
								((Pages) activity).Vehicle_Items);
						// Vehicles_List_Limit may hand back a different adapter, so its result is
						// the one set on the list.
						Bottom_Adapter = ((Pages) activity).Vehicles_List_Limit(Bottom_Adapter, ((Pages) activity).Vehicles_Bottom_List);
						((Pages) activity).Vehicles_Bottom_List.setAdapter(Bottom_Adapter);

						// Setup left bar Adapter for tablets
						if (Pages.Global_Check_Tablet(activity) == true) {
							Vehicle_Item_Adapter_Left Left_Adapter = new Vehicle_Item_Adapter_Left(activity, R.layout.vehicle_list_item_left,
									((Pages) activity).DP_To_PX(Math.round(activity.getResources().getDimension(R.dimen.Left_Bar_List_Item_Min_Height))),
									Pages.Left_List_Height, ((Pages) activity).Vehicle_Items);
							((Pages) activity).Vehicles_Left_List.setAdapter(Left_Adapter);
						}

						// The status buttons are enabled only while the Vehicles fragment is the
						// current one.
						if (Pages.Current_Fragment.equals("Vehicles")) {
							((Pages) activity).Enable_Status_Buttons();
						} else {
							((Pages) activity).Disable_Status_Buttons();
						}

						// Populate top list
						((Pages) activity).Vehicles_Top_List(((Pages) activity).Vehicle_Items);

						// Remove scroll and long-click listeners
						((Pages) activity).Vehicles_Bottom_List.setOnScrollListener(null);
						((Pages) activity).Vehicles_Left_List.setOnScrollListener(null);
						((Pages) activity).Vehicles_Left_List.setOnItemLongClickListener(null);

						// Highlight first item as selected
						((Pages) activity).Select_First_Vehicle();

						// This marks the vehicles as loaded once the lists and selection are in
						// place.
						Pages.Vehicles_Loaded = 1;

						// Clearing the listener before setting a new one leaves exactly one click
						// handler after repeated loads.
						if (((Pages) activity).Vehicles_Left_List != null) {
							((Pages) activity).Vehicles_Left_List.setOnItemClickListener(null);
							((Pages) activity).Vehicles_Left_List.setOnItemClickListener(new Main_List_Item_Click_Listener(activity, null, "Vehicles"));
						}

						if (((Pages) activity).Vehicles_Bottom_List != null) {
							((Pages) activity).Vehicles_Bottom_List.setOnItemClickListener(null);
							((Pages) activity).Vehicles_Bottom_List.setOnItemClickListener(new Main_List_Item_Click_Listener(activity, null, "Vehicles"));
						}

						// The count in the title comes from Pages.Total_Vehicles, not from
						// Items.size(), which can include the aggregate entry.
						Pages.Update_Bottom_Bar_Title(	Singleton.Saved_Username,
																						Pages.Total_Vehicles + " " + activity.getString(R.string.Vehicles),
																						R.drawable.actionbar_vehicles, activity);
					} else {
						((Pages) activity).No_Vehicles();
					}
				}
			});
		} catch (Exception exc) {
		}
	}

	// Creates new Vehicle_Item with Vehicle Cursor object
	public static Vehicle_Item Formatted_Vehicle_Item(Cursor Vehicles_Cursor, int Selected, Activity activity) {
		// A value of 0 means no drawable matches the Icon column, so car3 is used instead.
		int Icon_Res_Id = Pages.Drawable_By_Name(Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("Icon")), activity);
		if (Icon_Res_Id == 0) {
			Icon_Res_Id = R.drawable.car3;
		}
		Drawable Icon_Drawable = activity.getResources().getDrawable(Icon_Res_Id);

		String Photo_String = Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("Photo"));
		if (Photo_String == null) {
			Photo_String = "";
		}

		// For human icons, use the "side" icon if one exists
		String Marker_Icon_String = Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("Icon"));
		BitmapDescriptor Marker_Icon_Side = null;
		// For a human icon X whose X_side drawable exists, the map marker becomes X_side, the
		// original icon is kept as Marker_Icon_Side, and the flip lookup uses X_side_flip.
		if (Marker_Icon_String.toLowerCase().contains("human_")) {
			int Icon_Side_Res_Id = Pages.Drawable_By_Name(Marker_Icon_String + "_side", activity);
			if (Icon_Side_Res_Id != 0) {
				Marker_Icon_Side = BitmapDescriptorFactory.fromResource(Icon_Res_Id);
				Icon_Res_Id = Icon_Side_Res_Id;
				Marker_Icon_String = Marker_Icon_String + "_side";
			}
		}

		// Icon_Res_Id may now be the side resource, while Icon_Drawable above still holds the
		// original icon.
		BitmapDescriptor Marker_Icon = BitmapDescriptorFactory.fromResource(Icon_Res_Id);
		BitmapDescriptor Marker_Icon_F = Marker_Icon;
		// When no flip resource exists, the flipped marker is the same descriptor as the normal
		// one.
		int Icon_Flip_Res_Id = Pages.Drawable_By_Name_F(Marker_Icon_String + "_flip", activity);
		if (Icon_Flip_Res_Id != 0) {
			Marker_Icon_F = BitmapDescriptorFactory.fromResource(Icon_Flip_Res_Id);
		}

		// The stored icon name is the raw Icon column, without the _side suffix.
		return new Vehicle_Item(Vehicles_Cursor.getInt(Vehicles_Cursor.getColumnIndex("Vehicle_Id")), Vehicles_Cursor.getInt(Vehicles_Cursor
				.getColumnIndex("Driver_Id")), Icon_Drawable, Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("Icon")), Photo_String,
				Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("License_Plate")), Vehicles_Cursor.getString(Vehicles_Cursor
						.getColumnIndex("Friendly_Name")), Selected, Marker_Icon, Marker_Icon_F, Marker_Icon_Side, "", "", 0.0, 0, 0, 0, 0.0);
	}

}
