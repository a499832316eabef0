package com.taltalor;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pages extends ActionBarActivity {

	/**
	 * Shared static cache of vehicles, indexed in step with Vehicle_Items_Ids.
	 */
	protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
	protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();
	/**
	 * Driver id mapped to the vehicle ids assigned to that driver. Insertion order is kept.
	 */
	protected static LinkedHashMap<Integer, ArrayList<Integer>> Driver_Vehicle_Ids = new LinkedHashMap<Integer, ArrayList<Integer>>();

	/**
	 * Dismissed at the end of both save methods if it is showing.
	 */
	public static Dialog dialog = null;
	public static Map_Class Map_Class_V = null;

	private ImageChooserManager Image_Chooser_Manager;

	private static ArrayList<Integer> Reset_Vehicles = new ArrayList<Integer>();

	@Override
	protected void onActivityResult(int Caller, int Result_Code, Intent Data) {
		if (Result_Code == RESULT_OK) {
			// If user picked an image from the phone or captured one with the camera
			if (Caller == 291 || Caller == 294) {
				// The result is passed back to the chooser manager, which finishes handling the
				// chosen image.
				Image_Chooser_Manager.submit(Caller, Data);
			}
		}
	}

	//#######################################
	//########                       ########
	//########     Driver Pages      ########
	//########                       ########
	//#######################################

	// Expects a view to the saved edit form, and a view to the item that launched
	// the Driver Edit Form and therefore to the selected/Clicked on item (ie edit item)
	public static void Driver_Saved(final String Type, final View Edit_V, final View List_V, final String New_Photo_PHP, final int New_Id, final Activity activity) {
		// The success message is shown before any view or database work, so it appears whatever
		// happens next.
		Show_Done_Message(activity.getString(R.string.Successfully_Saved), "Long", activity);

		try {
			final EditText New_Name = (EditText) Edit_V.findViewById(R.id.Driver_Name);
			final TextView New_DOB = (TextView) Edit_V.findViewById(R.id.Driver_DOB);
			final TextView New_Vehicle = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle);
			final String New_Vehicle_Text = New_Vehicle.getText().toString();
			final TextView New_Vehicle_Id_V = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle_Id);
			final TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Driver_New_Photo);
			final TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Driver_Photo_Changed);
			final String New_Photo_URL = New_Photo.getText().toString();
			final ListView Drivers_List = (ListView) activity.findViewById(R.id.Drivers_List);

			//#######################################
			// If editing an existing driver rather than creating a new one
			if (Type.equals("Edit")) {
				// Update name
				final TextView Old_Name = (TextView) List_V.findViewById(R.id.Driver_Name);
				Old_Name.setText(New_Name.getText().toString());
				// Update DoB
				final TextView Old_DOB = (TextView) List_V.findViewById(R.id.Driver_DOB);
				Old_DOB.setText(New_DOB.getText().toString());
				// Update vehicle
				final TextView Old_Vehicle = (TextView) List_V.findViewById(R.id.Driver_Vehicle);
				if (New_Vehicle_Text.isEmpty() || New_Vehicle_Text.equals("")) {
					Old_Vehicle.setText("");
					Old_Vehicle.setVisibility(View.GONE);
				} else {
					Old_Vehicle.setVisibility(View.VISIBLE);
					Old_Vehicle.setText("- " + New_Vehicle_Text);
				}
				// Driver Id
				final TextView Driver_Id_V = (TextView) List_V.findViewById(R.id.Driver_Id);
				// Update vehicles which driver now linked to in device Drivers_List and Internal Database
				int Driver_Id = 0;
				// Parsing the id field: "3, 7" gives [3, 7] and "3,x" gives [3]. A single
				// non-numeric id with no comma throws into the outer catch, which leaves the list
				// empty. If the driver id itself fails to parse, Driver_Id stays 0 and the vehicle
				// ids are never read.
				final ArrayList<Integer> Vehicle_Ids = new ArrayList<Integer>();

				try {
					Driver_Id = Integer.parseInt(Driver_Id_V.getText().toString());

					String Vehicle_Ids_S = New_Vehicle_Id_V.getText().toString();

					if (!Vehicle_Ids_S.isEmpty()) {
						if (Vehicle_Ids_S.indexOf(",") != -1) {
							String[] Vehicle_Ids_E = Vehicle_Ids_S.split(",");

							for (int i = 0; i < Vehicle_Ids_E.length; i++) {
								try {
									String Vehicle_Id_S = Vehicle_Ids_E[i];
									Vehicle_Id_S = Vehicle_Id_S.trim();
									Vehicle_Ids.add(Integer.parseInt(Vehicle_Id_S));
								} catch (Exception e) { }
							}
						} else {
							Vehicle_Ids.add(Integer.parseInt(Vehicle_Ids_S));
						}
					}

				} catch (Exception e) {	}

				// The Runnable below can only capture final locals, so the parsed values are
				// copied into final variables.
				final int Driver_Id_F = Driver_Id;
				final ArrayList<Integer> Vehicle_Ids_F = Vehicle_Ids;
				// Photo
				final TextView Old_Photo = (TextView) List_V.findViewById(R.id.Driver_Photo_URL);
				Old_Photo.setText(New_Photo_URL);
				final ImageView Old_Photo_I = (ImageView) List_V.findViewById(R.id.Driver_Photo);

				// If photo was selected and it's different from the previous photo of this driver
				if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
					// If a new photo path is set
					if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("")) {
						Uri Image_Path = Uri.fromFile(new File(New_Photo_URL));
						Picasso.with(activity).load(Image_Path).fit().centerCrop()
								.into(Old_Photo_I,
										new com.squareup.picasso.Callback() {
											@Override
											public void onSuccess() { }

											@Override
											public void onError() {
												Old_Photo_I.setImageResource(R.drawable.default_driver_photo);
											}
										});
					} else {
						// No photo set, so display the default photo
						Old_Photo_I.setImageResource(R.drawable.default_driver_photo);
					}
				}

				// Update database
				if (Driver_Id != 0 && Singleton.Open_DB(activity.getApplicationContext()) != null) {
					try {
						// Database writes run on a worker thread. View changes are posted back
						// through runOnUiThread because views may only be touched on the UI
						// thread.
						new Thread(new Runnable() {
							public void run() {
								ContentValues Update = new ContentValues();
								Update.put("Name", New_Name.getText().toString());
								Update.put("Date_of_Birth", New_DOB.getText().toString());
								// If photo was selected and it's new
								if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
									Update.put("Photo", New_Photo_PHP);
								}
								Singleton.My_Database.update("drivers", Update, "Username=? AND Driver_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Driver_Id_F)});


								// Now update vehicle driver ids in internal database, to allow add/
								// edit to change this
								// Remove all previous driver links
								ContentValues DB_Insert_Values1 = new ContentValues();
								// Every vehicle linked to this driver is unlinked first, then only
								// the selected ones are linked again. Without this step, a vehicle
								// deselected in the form would keep the driver id.
								DB_Insert_Values1.put("Driver_Id", 0);
								Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Driver_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Driver_Id_F)});

								// Remove previous link between driver id and vehicle ids
								if (Driver_Vehicle_Ids != null && Driver_Vehicle_Ids.size() > 0) {
									if (Driver_Vehicle_Ids.containsKey(Driver_Id_F)) {
										// The driver's map entry is dropped here and rebuilt by
										// Update_Driver_In_Class for each selected vehicle. With
										// nothing selected, the driver ends up with no entry.
										Driver_Vehicle_Ids.remove(Driver_Id_F);
									}
								}
								// Assign newly selected vehicles to this driver id
								if (Vehicle_Ids_F.size() > 0) {
									for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
										int Vehicle_Id_F = Vehicle_Ids_F.get(i);

										DB_Insert_Values1 = new ContentValues();
										DB_Insert_Values1.put("Driver_Id", Driver_Id_F);
										Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Vehicle_Id=?",
												new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

										Update_Driver_In_Class(Vehicle_Id_F, Driver_Id_F);
										Log.v("Vehicle", "" + Vehicle_Id_F);
									}
								}


								// Update visual representation of existing vehicles in device memory and Drivers_List
								if (activity != null) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											if (Drivers_List != null) {
												// Remove driver id and name from previous vehicle link
												if (Vehicle_Ids_F.size() > 0) {
													for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
														int Vehicle_Id_F = Vehicle_Ids_F.get(i);

														// List rows tag their vehicle label as
														// "Vehicle_Tag_<id>". Any row of another driver that
														// still shows one of these vehicles has its label
														// hidden.
														TextView Old_D_V = (TextView) Drivers_List.findViewWithTag("Vehicle_Tag_" + Vehicle_Id_F);
														if (Old_D_V != null) {
															View Parent = (View) Old_D_V.getParent();
															if (Parent != null) {
																TextView Id_C = (TextView) Parent.findViewById(R.id.Driver_Id);
																if (Id_C != null) {
																	if (!Id_C.getText().toString().equals("" + Driver_Id_F)) {
																		Old_D_V.setText("");
																		Old_D_V.setVisibility(View.GONE);
																	}
																}
															}
														}
													}
												}

												// Update DOB ages in driver list
												TextView DOB_V = (TextView) List_V.findViewById(R.id.Driver_Age);
												if (DOB_V != null) {
													DOB_V.setText(DOB_Age(New_DOB.getText().toString(), activity));
												}
											}
										}
									});
								}
							}
						}).start();
					} catch (Exception e) {
						Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
						Log.v("Driver_Saved Exc2", e.toString());
					}

				} else {
					Show_Error_Static(activity.getString(R.string.Unable_Get_Driver), "Short", 0, activity);
				}

			// If creating a new driver rather than editing an existing one
			} else {
				// Update database and list of drivers so they take effect on device now
				final ArrayList<Integer> Vehicle_Ids = new ArrayList<Integer>();

				try {
					String Vehicle_Ids_S = New_Vehicle_Id_V.getText().toString();

					if (!Vehicle_Ids_S.isEmpty()) {
						if (Vehicle_Ids_S.indexOf(",") != -1) {
							String[] Vehicle_Ids_E = Vehicle_Ids_S.split(",");

							for (int i = 0; i < Vehicle_Ids_E.length; i++) {
								try {
									String Vehicle_Id_S = Vehicle_Ids_E[i];
									Vehicle_Id_S = Vehicle_Id_S.trim();
									Vehicle_Ids.add(Integer.parseInt(Vehicle_Id_S));
								} catch (Exception e) { }
							}
						} else {
							Vehicle_Ids.add(Integer.parseInt(Vehicle_Ids_S));
						}
					}

				} catch (Exception e) { }

				final ArrayList<Integer> Vehicle_Ids_F = Vehicle_Ids;

				new Thread(new Runnable() {
					public void run() {
						ContentValues Insert_Values = new ContentValues();
						Insert_Values.put("Username", Singleton.Saved_Username);
						Insert_Values.put("Driver_Id", New_Id);
						Insert_Values.put("Name", New_Name.getText().toString());
						Insert_Values.put("Date_of_Birth", New_DOB.getText().toString());
						if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
							Insert_Values.put("Photo", New_Photo_PHP);
						} else {
							// When no new photo was picked, the photo is stored as an empty
							// string.
							Insert_Values.put("Photo", "");
						}

						Singleton.My_Database.insert("drivers", null, Insert_Values);

						// Now update vehicle driver ids in internal database, to allow add/
						// edit to change this
						ContentValues DB_Insert_Values1;
						// Assign newly selected vehicles to this driver id
						if (Vehicle_Ids_F.size() > 0) {
							for (int i = 0; i < Vehicle_Ids_F.size(); i++) {
								int Vehicle_Id_F = Vehicle_Ids_F.get(i);

								DB_Insert_Values1 = new ContentValues();
								DB_Insert_Values1.put("Driver_Id", New_Id);
								Singleton.My_Database.update("vehicles", DB_Insert_Values1, "Username=? AND Vehicle_Id=?",
										new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

								Update_Driver_In_Class(Vehicle_Id_F, New_Id);
								Log.v("Vehicle", "" + Vehicle_Id_F);
							}
						}

						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// A new driver has no list row to patch yet, so a fresh
									// Load_Drivers task reloads the whole list.
									new Load_Drivers(activity).execute();
								}
							});
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.v("Driver_Saved Exc", e.toString());
		}

		// The dialog closes as soon as the worker threads are started, not after they finish.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Points the cached vehicle at the given driver and files the vehicle under that driver in
	 * Driver_Vehicle_Ids without adding it twice. It then strips the vehicle from every other
	 * driver's list, so each vehicle id sits under at most one key. A Driver_Id of 0 is handled
	 * like any other key, so vehicles whose driver was cleared gather under key 0.
	 */
	public static void Update_Driver_In_Class(int Vehicle_Id, int Driver_Id) {
		int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);

		// Vehicle_Items and Vehicle_Items_Ids are read as parallel lists, with the id at position
		// n belonging to the item at position n. The size check skips the update if the two lists
		// have different lengths.
		if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
			Vehicle_Item Update_Vehicle_D = Vehicle_Items.get(Vehicle_Pos);

			if (Update_Vehicle_D != null) {
				Update_Vehicle_D.Driver_Id = Driver_Id;
				Vehicle_Items.set(Vehicle_Pos, Update_Vehicle_D);
			}
		}

		if (Driver_Vehicle_Ids != null) {
			if (Driver_Vehicle_Ids.containsKey(Driver_Id)) {
				ArrayList<Integer> Driver_Vehicles = Driver_Vehicle_Ids.get(Driver_Id);

				if (!Driver_Vehicles.contains(Vehicle_Id)) {
					Driver_Vehicle_Ids.get(Driver_Id).add(Vehicle_Id);
				}
			} else {
				ArrayList<Integer> Driver_Vehicles = new ArrayList<Integer>();
				Driver_Vehicles.add(Vehicle_Id);
				Driver_Vehicle_Ids.put(Driver_Id, Driver_Vehicles);
			}

			// Remove all instances of vehicle id from other drivers
			for (Map.Entry<Integer, ArrayList<Integer>> entry : Driver_Vehicle_Ids.entrySet()) {
				Integer Current_Driver_Id = entry.getKey();
				ArrayList<Integer> Current_Driver_Vehicles = entry.getValue();

				// Current_Driver_Id is an Integer and Driver_Id an int, so the Integer is unboxed
				// and the two values are compared, not the references.
				if (Current_Driver_Id != Driver_Id && Current_Driver_Vehicles != null
						&& Current_Driver_Vehicles.contains(Vehicle_Id)) {
					int Current_Vehicle_Pos = Current_Driver_Vehicles.indexOf(Vehicle_Id);
					if (Current_Vehicle_Pos != -1) {
						// Current_Vehicle_Pos is an int, so this calls remove(int index) and not
						// remove(Object). That is why the position is looked up first. Only the
						// list inside the entry changes, never the map, so the iteration stays
						// valid.
						Driver_Vehicle_Ids.get(Current_Driver_Id).remove(Current_Vehicle_Pos);
					}
				}
			}
		}
	}

	//#######################################
	//########                       ########
	//########    Vehicle Pages      ########
	//########                       ########
	//#######################################

	public static void Vehicle_Saved(final View Edit_V, final View List_V, final String New_Photo_PHP, final Activity activity) {
		Show_Done_Message(activity.getString(R.string.Successfully_Saved), "Long", activity);

		try {
			final EditText New_Name = (EditText) Edit_V.findViewById(R.id.Vehicle_FName);
			final TextView New_Driver_Id_V = (TextView) Edit_V.findViewById(R.id.Vehicle_Driver_Id);
			final TextView New_Icon = (TextView) Edit_V.findViewById(R.id.Vehicle_Icon_String);
			final TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Vehicle_New_Photo);
			final TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Vehicle_Photo_Changed);
			final String New_Photo_URL = New_Photo.getText().toString();

			// Update name
			final TextView Old_Name = (TextView) List_V.findViewById(R.id.Vehicle_Details_FName);
			if (!New_Name.getText().toString().isEmpty()) {
				Old_Name.setText("(" + New_Name.getText().toString() + ")");
				Old_Name.setVisibility(View.VISIBLE);
			} else {
				Old_Name.setText("");
				Old_Name.setVisibility(View.GONE);
			}

			// Vehicle Id
			final TextView Vehicle_Id_V = (TextView) List_V.findViewById(R.id.Vehicle_Id);
			// A non-numeric id throws to the outer catch, which shows Try_Again after the success
			// message has already been shown.
			final int Vehicle_Id = Integer.parseInt(Vehicle_Id_V.getText().toString());

			// Driver Id
			int Driver_Id = 0;
			if (!New_Driver_Id_V.getText().toString().isEmpty()) {
				Driver_Id = Integer.parseInt(New_Driver_Id_V.getText().toString());
			}
			// The driver shown on the row is reloaded from the chosen id, which is 0 when no
			// driver is chosen.
			new Load_Specific_Driver(activity, List_V).execute(Driver_Id);
			final int Driver_Id_F = Driver_Id;
			final int Vehicle_Id_F = Vehicle_Id;

			// Photo
			final TextView Old_Photo = (TextView) List_V.findViewById(R.id.Driver_Photo_URL);
			Old_Photo.setText(New_Photo_URL);
			final ImageView Old_Photo_I = (ImageView) List_V.findViewById(R.id.Vehicle_Details_Photo);

			// If photo was selected and it's different from the previous photo of this vehicle
			if (!Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
				// If a new photo path is set
				if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("")) {
					Uri Image_Path = Uri.fromFile(new File(New_Photo_URL));
					Picasso.with(activity).load(Image_Path).fit().centerCrop()
							.into(Old_Photo_I,
									new com.squareup.picasso.Callback() {
										@Override
										public void onSuccess() { }

										@Override
										public void onError() {
											Old_Photo_I.setImageResource(R.drawable.default_vehicle_photo);
										}
									});
				} else {
					// No photo set, so display the default photo
					Old_Photo_I.setImageResource(R.drawable.default_vehicle_photo);
				}
			}


			// Update database
			if (Vehicle_Id != 0 && Singleton.Open_DB(activity.getApplicationContext()) != null) {
				try {

					new Thread(new Runnable() {
						public void run() {
							ContentValues DB_Insert_Values = new ContentValues();
							DB_Insert_Values.put("Friendly_Name", New_Name.getText().toString());
							DB_Insert_Values.put("Icon", New_Icon.getText().toString());
							if (!Photo_Changed.getText().toString().isEmpty()
									&& Photo_Changed.getText().toString().equals("1")) {
								DB_Insert_Values.put("Photo", New_Photo_PHP);
							}

							Singleton.My_Database.update("vehicles", DB_Insert_Values, "Username=? AND Vehicle_Id=?",
									new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

							// Save driver id
							DB_Insert_Values = new ContentValues();
							DB_Insert_Values.put("Driver_Id", Driver_Id_F);

							Singleton.My_Database.update("vehicles", DB_Insert_Values, "Username=? AND Vehicle_Id=?",
									new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)});

							// The driver link is written to the database and the in-memory map
							// before the row is read back below.
							Update_Driver_In_Class(Vehicle_Id_F, Driver_Id_F);

							// Update vehicle item in vehicle items in class
							try {
								int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id_F);

								if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
									// The row is read again so the cached Vehicle_Item matches
									// what was just saved. "1" limits the query to one row.
									Cursor Vehicle_Cursor = Singleton.My_Database.query("vehicles", null,
											"Username=? AND Vehicle_Id=?",
											new String[]{Singleton.Saved_Username, Integer.toString(Vehicle_Id_F)},
											null,
											null,
											null,
											"1");

									if (Vehicle_Cursor.getCount() > 0) {
										Vehicle_Cursor.moveToFirst();
										final Vehicle_Item New_Item = Load_Vehicles.Formatted_Vehicle_Item(Vehicle_Cursor, 0, activity);
										Vehicle_Items.set(Vehicle_Pos, New_Item);

										if (activity != null) {
											// Update vehicle marker icon
											activity.runOnUiThread(new Runnable() {
												public void run() {
													if (Map_Class_V != null && Map_Class_V.Map_Markers != null
															&& Map_Class_V.Map_Markers.size() > 0
															&& Map_Class_V.Map_Markers.containsKey(Vehicle_Id_F)) {
														Marker M = Map_Class_V.Map_Markers.get(Vehicle_Id_F);

														BitmapDescriptor Marker_Icon = New_Item.Marker_Icon;
														// A vehicle with Human set to 1 uses
														// Marker_Icon_Zero when one exists. Rotation is
														// reset to 0 so the new icon is drawn upright.
														if (New_Item.Human == 1 && New_Item.Marker_Icon_Zero != null) {
															Marker_Icon = New_Item.Marker_Icon_Zero;
														}

														M.setIcon(Marker_Icon);
														M.setRotation(0);
													}

													Reset_Vehicles.add(Vehicle_Id_F);

													// If it's the currently selected vehicle, display vehicle view as it might have changed
													int Top_Bar_V_Id = Make_Id(1100, Vehicle_Id_F);
													TextView tv = (TextView) activity.findViewById(Top_Bar_V_Id);
													if (tv != null) {
														tv.performClick();
													}
												}
											});
										}
									}
								}
							} catch (Exception e) {
								Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
								Log.v("Vehicle_Saved Exc3", e.toString());
							}
						}
					}).start();

				} catch (Exception e) {
					Show_Error_Static(activity.getString(R.string.DB_Error), "Short", 0, activity);
					Log.v("Vehicle_Saved Exc2", e.toString());
				}
			} else {
				Show_Error_Static(activity.getString(R.string.Unable_Get_Vehicle), "Short", 0, activity);
			}
		} catch (Exception e) {
			Log.v("Vehicle_Saved Exc", e.toString());

			Show_Error_Static(activity.getString(R.string.Try_Again), "Short", 0, activity);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
