/*
 * Loads one page of the signed-in user's violations from the local violations_data table on a
 * background thread, then merges that page into the shared list on Pages.Fragment_Violations and
 * the list adapters on the UI thread. doInBackground builds the rows: on page 1 a header row, then
 * a Time_Box header row whenever the time bucket changes, then one row per violation, and it marks
 * each loaded violation as read in the database. onPostExecute uses the same Page field. Page 1
 * resets the shared list, the id-to-position map and the map markers, and attaches new adapters
 * and a scroll listener. Later pages append to the list the adapters already hold and only notify
 * them. Current_Time_Box is static and survives between pages, so a bucket that continues onto the
 * next page does not get a second header.
 */
package com.taltalor;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Load_Violations extends AsyncTask<Integer, Integer, ArrayList<Violation_Item>> {
	
	/* Declarations */

	protected Activity activity	= null;
	/**
	 * 1-based page number, set in doInBackground and read again in onPostExecute to choose between
	 * reset and append; it stays 0 when execute is called with no argument, which sends
	 * onPostExecute down the append path with an empty list.
	 */
	protected int Page = 0;
	/**
	 * Created once per task and shared by every Pages.Time_Ago call for the rows on this page.
	 */
	protected Calendar Calendar_Instance	= null;

	/* Constructor */

	public Load_Violations(Activity activity_p) {

		activity = activity_p;

		Calendar_Instance	= Calendar.getInstance();

	}

	/* Do In Background */

	@Override
	protected ArrayList<Violation_Item> doInBackground(final Integer... params) {

		final ArrayList<Violation_Item>		Items	= new ArrayList<Violation_Item>();

		int Count	= 0;

		// Parses the Date_Added text of each row, passed to Fix_Timezone together with that text.
		final SimpleDateFormat Date_Format	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if (params.length > 0) {

			Page = params[0];

			// Converts the 1-based page to a row offset; if Violations_Per_Page were 20, page 3
			// gives Page_Index 2 and Off_Set 40, so rows 41 to 60 are read.
			final int Page_Index	= Page - 1;

			final int Per_Page	= Pages.Violations_Per_Page;

			try {

				final int Off_Set = (Page_Index * Per_Page);

				Singleton.Get_Instance(activity.getApplicationContext());

				if (Singleton.Open_DB(activity.getApplicationContext()) != null) {

					Cursor			Violations_Cursor	= null;

					long			Total_Items			= 0;

					final String	After_Id		= "";

					String			FilterQ			= "";

					// FilterQ is spliced into the SQL as raw text right after "Username=? ", so it
					// must be a fragment that can follow that condition, for example one starting
					// with AND.
					if (Pages.Fragment_Violations.Filter_On == 1) {

						FilterQ		= Pages.Fragment_Violations.Violations_Add_Query;

					}

					// WHERE also carries the ORDER BY so the same string serves both the page
					// query and the count below; only the username is bound as a parameter.
					final String	WHERE		= "Username=? " + After_Id + " " + FilterQ + " ORDER BY Date_Added DESC, id ASC";
					final String[]	WHERE_Values	= new String[] {Singleton.Saved_Username};	
					// SQLite "LIMIT offset, count" form, so the page size is taken from
					// Pages.Violations_Per_Page in both the offset and the limit.
					final String	Query		= "SELECT id,Type,Read,Date_Added,Vehicle_Id,Driver_Id,License_Plate,Driver_Name,Extra_Info FROM violations_data WHERE " + WHERE + " LIMIT " + Off_Set + ", " + Pages.Violations_Per_Page;

					Violations_Cursor		= Singleton.My_Database.rawQuery(Query, WHERE_Values);

					// Counts every matching row across all pages, not just this page, so the
					// filter header below shows the full total.
					Total_Items	= DatabaseUtils.queryNumEntries(Singleton.My_Database, "violations_data", WHERE, WHERE_Values);

					if (Violations_Cursor.getCount() > 0 ) {

						// Header rows are added only on page 1, and only when that page has at
						// least one violation.
						if (Page == 1) {

							if (Pages.Fragment_Violations.Filter_On == 0) {

								// The "today" header uses Pages.Today_Violations_Button_Id as its
								// id, so it gets an entry in Violation_Ids_Pos like a real
								// violation.
								Items.add(Count, new Violation_Item (Pages.Today_Violations_Button_Id,0,"custom",1,0,0.0,0.0,null,"",0,activity.getString(R.string.All_Violations_Today),0,"",null));

								Count++;

							} else {

								if (Pages.Fragment_Violations.Filter_Item != null) {

									Items.add(Count, new Violation_Item (Pages.Filter_Violations_Mark_B_Id,0,"custom",1,0,0.0,0.0,null,"",0,String.format(activity.getString(R.string.Mark_Violations), Long.valueOf(Total_Items)),0,"",null));

									Count++;

								}

							}

						}

						if (Violations_Cursor.moveToFirst()) {

							
							while (!Violations_Cursor.isAfterLast()) {

								// Date

								Date 	Dt		= null;
								long	Dt_Link	= 0;

								try {

									Dt			= new Fix_Timezone(Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Date_Added")), Date_Format).Get_Fixed_Time();
									Dt_Link		= Dt.getTime();

									// Scans the Violation_Times buckets in list order and takes
									// the first one whose Time (epoch millis as a string) is
									// earlier than this row's time, or whose Key is "old". Both
									// branches break, so at most one bucket is considered per row.
									// A Time_Box header is added only when that bucket's key
									// differs from Current_Time_Box, so consecutive rows in the
									// same bucket share one header.
									for (int i = 0; i < Pages.Fragment_Violations.Violation_Times.size(); i ++) {

										final JSONObject		C_Date		= Pages.Fragment_Violations.Violation_Times.get(i);
										final String			C_Date_Dt	= C_Date.getString("Time");
										final String			C_Date_Title= C_Date.getString("Title");
										final String			C_Date_Key	= C_Date.getString("Key");

										final boolean			Add			= (C_Date_Key.equals("old")) ? true : (Long.parseLong(C_Date_Dt) < Dt_Link) ? true : false;

										if (Add) {

											if (Pages.Fragment_Violations.Current_Time_Box == null || !Pages.Fragment_Violations.Current_Time_Box.equals(C_Date_Key)) {

												Pages.Fragment_Violations.Current_Time_Box = C_Date_Key;

												Items.add(Count, new Violation_Item (0,0,"Time_Box",0,0,0.0,0.0,null,"",0,C_Date_Title,0,"",null));

												Count++;

												break;

											} else {

												break;

											}

										}

									}

								} catch (Exception e) {

									// A bad date leaves Dt null and Dt_Link 0; the row is still
									// added, and Time_Ago receives 0.
									Log.v("Load_Viol Date Exc", e.toString());

								}

								// Date Ago

								final String	Date_Ago_S	= Pages.Time_Ago(Dt_Link, activity, Calendar_Instance);

								// Extra Info

								final String extra_Info = Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Extra_Info"));
								JSONObject Extra_Info_Object = null;

								// Null, empty, "[]" or unparsable Extra_Info all leave
								// Extra_Info_Object null.
								if (!(extra_Info == null || extra_Info.equals("") || extra_Info.equals("[]"))) {

									try {

										Extra_Info_Object = new JSONObject(extra_Info);

									} catch (Exception e) {

									}

								}

								// Driver ID, Vehicle ID and violation ID

								final int Driver_Id = Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("Driver_Id"));
								final int Vehicle_Id = Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("Vehicle_Id"));

								final int Id = Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("id"));

								// Mark as read

								final ContentValues Update_Read = new ContentValues();

								Update_Read.put("Read", 1);

								// Marks the violation as read in the database while the cursor is
								// still open. The item below takes Read from the cursor row rather
								// than from this update.
								Singleton.My_Database.update("violations_data", Update_Read, "Username=? AND id=?", new String[]{Singleton.Saved_Username,Integer.toString(Id)});
								
								// Add this item to items

								Items.add(Count, new Violation_Item (
									Id,
									0,
									Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Type")),
									Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("Read")),
									0,
									0.0,
									0.0,
									Dt,
									Date_Ago_S,
									Vehicle_Id,
									Get_Vehicle_License(Vehicle_Id,Violations_Cursor.getString(Violations_Cursor.getColumnIndex("License_Plate"))),
									Driver_Id,
									Get_Driver_Name(Driver_Id,Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Driver_Name"))),
									Extra_Info_Object
								));

								Violations_Cursor.moveToNext();

								Count++;

							}

						}

					}

					Violations_Cursor.close();

				}

			} catch (final Exception e) {

				// Any failure here ends the page early and returns the rows built so far, possibly
				// none.
				Log.v("Load_Viol Exc", e.toString());

			}

		}

		return Items;

	}

	/* Get Vehicle License Item */

	public static String Get_Vehicle_License(final int Vehicle_Id, final String Orig_License) {

		// Falls back to the plate stored on the violation row when Vehicle_Id is 0 or the current
		// user's vehicles table has no matching vehicle.
		String Return	= Orig_License;

		if (Vehicle_Id != 0) {

			final	Cursor Vehicles_Cursor = Singleton.My_Database.query(
				"vehicles",
				new String[] {"License_Plate"},
				"Username=? AND Vehicle_id=?",
				new String[] {Singleton.Saved_Username, Integer.toString(Vehicle_Id)},
				null,
				null,
				null,
				"1"
			);

			if (Vehicles_Cursor.getCount() > 0 ) {

				Vehicles_Cursor.moveToFirst();

				Return	= Vehicles_Cursor.getString(Vehicles_Cursor.getColumnIndex("License_Plate"));

			}

			Vehicles_Cursor.close();

		}

		return Return;

	}

	/* Get Driver Name */

	public static String Get_Driver_Name(final int Driver_Id, final String Orig_Name) {

		// Same lookup as Get_Vehicle_License, but it reads Name from the drivers table and keeps
		// Orig_Name when Driver_Id is 0 or no row matches.
		String Return	= Orig_Name;

		if (Driver_Id != 0) {

			final	Cursor Drivers_Cursor = Singleton.My_Database.query(
				"drivers",
				new String[] {"Name"},
				"Username=? AND Driver_Id=?",
				new String[] {Singleton.Saved_Username, Integer.toString(Driver_Id)},
				null,
				null,
				null,
				"1"
			);

			if (Drivers_Cursor.getCount() > 0 ) {

				Drivers_Cursor.moveToFirst();

				Return	= Drivers_Cursor.getString(Drivers_Cursor.getColumnIndex("Name"));

			}

			Drivers_Cursor.close();

		}

		return Return;

	}

	/* On Post Execute */

	@Override
	protected void onPostExecute(final ArrayList<Violation_Item> Items) {

		try {

			// Page 1 starts the shared state from empty, so the position arithmetic below begins
			// at 0.
			if (Page == 1) {

				Pages.Fragment_Violations.Violation_Ids_Pos		= new LinkedHashMap<Integer, Integer>();
				Pages.Fragment_Violations.Violation_Items		= new ArrayList<Violation_Item>();

				Pages.Last_Violation_Id	= 0;
				Pages.Violation_Id		= 0;

			}

			// Ids_And_Positions

			int Total_Items = Pages.Fragment_Violations.Violation_Items.size();

			for (int i = 0; i < Items.size(); i++) {

				int Viol_Id	= Items.get(i).Id;
				int Viol_Pos = Total_Items + i;

				// Keys are item ids, so all Time_Box headers (id 0) share one key, and a repeated
				// id keeps only its latest position.
				Pages.Fragment_Violations.Violation_Ids_Pos.put(Viol_Id, Viol_Pos);

			}

			final ListView	List	= (ListView) activity.findViewById(R.id.Violations_List);

			if (List != null) {

				if (Page == 1) {

					if ((Pages.Map_Class_V != null) && (Pages.Map_Class_V.Map != null)) {

						Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(activity);

						Pages.Map_Class_V.Marker_Ids = new LinkedHashMap<String, Map_Marker_Type>();

					}

					// The adapters created below wrap this same list object, so the addAll on
					// later pages changes their data directly and notifyDataSetChanged only has to
					// redraw.
					Pages.Fragment_Violations.Violation_Items		= Items;

					if (Pages.Left_List_On == 1) {

						Violation_Item_Adapter_Left Adapter_Normal_Left		= new Violation_Item_Adapter_Left(activity, R.layout.violation_list_item, ((Pages) activity).DP_To_PX(Math.round(activity.getResources().getDimension(R.dimen.Left_Bar_List_Item_Min_Height_Violation))), Pages.Fragment_Violations.Violation_Items);

						((Pages)activity).Vehicles_Left_List.setAdapter(Adapter_Normal_Left);

					} else {

						Violation_Item_Adapter Adapter_Normal = new Violation_Item_Adapter(activity, R.layout.violation_list_item, Pages.Fragment_Violations.Violation_Items);
						Violation_Item_Adapter_Bottom Adapter_Bottom	= new Violation_Item_Adapter_Bottom(activity, R.layout.violation_list_item, Pages.Fragment_Violations.Violation_Items);

						// Violations_List_Limit may return a different adapter than it was given,
						// so its result replaces Adapter_Bottom.
						Adapter_Bottom = ((Pages)activity).Violations_List_Limit(Adapter_Bottom, ((Pages)activity).Vehicles_Bottom_List);

						List.setAdapter(Adapter_Normal);

						((Pages)activity).Vehicles_Bottom_List.setAdapter(Adapter_Bottom);

					}

					Pages.Set_Action_Bar_Count(Pages.Fragment_Violations.Total_Unread_Violations, activity);

					// Runs only while the list is still invisible, fading the loading view out and
					// then the list in after 300 ms.
					if (Pages.Left_List_On != 1) if (activity.findViewById(R.id.Violations_List).getAlpha() == 0) {

						Pages.Fast_Move(activity.findViewById(R.id.Violations_Loading), "alpha", 1, 0, 300L, 0);

						Pages.Fast_Move(activity.findViewById(R.id.Violations_List), "alpha", 0, 1, 300L, 300);

					}

				} else {

					Pages.Fragment_Violations.Violation_Items.addAll(Items);

					if (Pages.Left_List_On == 1) {

						if (((Pages) activity).Vehicles_Left_List != null) if (((Pages) activity).Vehicles_Left_List.getAdapter() != null) {

							((Violation_Item_Adapter_Left) ((Pages) activity).Vehicles_Left_List.getAdapter()).notifyDataSetChanged();

						}

					} else {

						if (((Pages) activity).Violations_List != null) if (((Pages) activity).Violations_List.getAdapter() != null) {

							((Violation_Item_Adapter) ((Pages) activity).Violations_List.getAdapter()).notifyDataSetChanged();

						}

						if (((Pages) activity).Vehicles_Bottom_List != null) if (((Pages) activity).Vehicles_Bottom_List.getAdapter() != null) {

							((Violation_Item_Adapter_Bottom) ((Pages) activity).Vehicles_Bottom_List.getAdapter()).notifyDataSetChanged();

						}

					}

				}

			}

			if (Page == 1) {

				((Pages) activity).Violations_Top_List(Items, 1, Page);

				final AbsListView.OnScrollListener	Scroll_Listener = new Violations_Scroll_Listener(activity);

				if (Pages.Left_List_On == 1) {

					((Pages)activity).Vehicles_Left_List.setOnScrollListener(null);
					((Pages)activity).Vehicles_Left_List.setOnScrollListener(Scroll_Listener);

				} else {

					// Any older listener is removed before the new one is attached to both lists.
					List.setOnScrollListener(null);
					List.setOnScrollListener(Scroll_Listener);

					((Pages)activity).Vehicles_Bottom_List.setOnScrollListener(null);
					((Pages)activity).Vehicles_Bottom_List.setOnScrollListener(Scroll_Listener);

				}

			} else {

				((Pages) activity).Violations_Top_List(Items, 0, Page);

			}

			if (Page == 1) {

				// An empty first page shows the empty-state text (the filter wording when a filter
				// is on) and fades the top bar out; otherwise the empty state is hidden and the
				// bar faded back in.
				if (Items.size() <= 0) {

					activity.findViewById(R.id.No_Violations_Cont).setVisibility(View.VISIBLE);

					TextView	No_Viol_String	= (TextView) activity.findViewById(R.id.No_Violations_Cont);
					TextView	Left_List_Empty_View	= (TextView) activity.findViewById(R.id.Left_List_Empty_View);

					Pages.Fast_Move(((Pages) activity).Top_Nav_Bar, "alpha", ((Pages) activity).Top_Nav_Bar.getAlpha(), 0, 200L, 500);

					if (Pages.Fragment_Violations.Filter_On == 1) {

						No_Viol_String.setText(activity.getString(R.string.No_Violations_Filter));
						Left_List_Empty_View.setText(activity.getString(R.string.No_Violations_Filter));

					} else {

						No_Viol_String.setText(activity.getString(R.string.No_Violations));
						Left_List_Empty_View.setText(activity.getString(R.string.No_Violations));

					}

				} else {

					activity.findViewById(R.id.No_Violations_Cont).setVisibility(View.GONE);

					Pages.Fast_Move(((Pages) activity).Top_Nav_Bar, "alpha", ((Pages) activity).Top_Nav_Bar.getAlpha(), 1, 200L, 0);

				}

			}

		} catch (Exception e) {

			Log.v("Load_Viol onPostExc Exc", e.toString());

		}

	}
	
}
