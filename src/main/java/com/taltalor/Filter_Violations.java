/*
 * Builds and shows the violations filter menu in the shared Pages.dialog and carries out the
 * chosen filter. The menu depends on Pages.Fragment_Violations.Filter_On: when it is 1, the menu
 * offers only removal; otherwise it offers date, vehicle, driver and type filters. The date path
 * opens a picker, turns the chosen day into a Date_Added range clause, and stores it on the
 * fragment before reloading the list with Load_Violations.
 */
package com.taltalor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Filter_Violations
{
	/**
	 * Replaces Pages.dialog with a new dialog, so later code that dismisses Pages.dialog closes
	 * this menu.
	 */
	public Filter_Violations(final Activity activity, final View parentView)
	{
		try
		{
			//Initialize the Dialog Box
			Pages.dialog = new Dialog(activity);
			Pages.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background means only the inflated layout's own background
			// shows.
			Pages.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			//Inflate the List Layout View
			final View Layout = activity.getLayoutInflater().inflate(R.layout.filter_violations, null);

			//Get the List
			final ListView Filter_Options_List = (ListView) Layout.findViewById(R.id.Filter_Violation_Options);

			//Select the Options
			ArrayList<Custom_Dialog_Item> Options = new ArrayList<Custom_Dialog_Item>();
			// With a filter on, the single "remove" item sits at position 0, and onItemClick
			// relies on that.
			if (Pages.Fragment_Violations.Filter_On == 1)
			{
				//Filter Already Applied, Add the "Remove Filter" Option
				Options.add(new Custom_Dialog_Item(0,activity.getString(R.string.Filter_Violation_Remove),"","cancel"));
			}
			else
			{
				//Filter Not Applied
				Options.add(new Custom_Dialog_Item(0,activity.getString(R.string.Filter_Violation_Date),"","date_icon"));
				Options.add(new Custom_Dialog_Item(1,activity.getString(R.string.Filter_Violation_Vehicles),"","actionbar_vehicles"));
				Options.add(new Custom_Dialog_Item(2,activity.getString(R.string.Filter_Violation_Drivers),"","actionbar_drivers"));
				Options.add(new Custom_Dialog_Item(3,activity.getString(R.string.Filter_Violation_Types),"","actionbar_violations"));
			}

			//Set Adapter
			final Custom_Dialog_Adapter adapter = new Custom_Dialog_Adapter(
					activity, R.layout.custom_dialog_list, "filter_violation_option", Options, 0);
			Filter_Options_List.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			//Detect clicks on Item
			Filter_Options_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				// Position 0 does different things depending on Filter_On, which must still match
				// the options built above. Positions 1 to 3 pass "filter_violation_option" so the
				// selection lists know which screen called them.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					//On CLick Item Actions
					if (position == 0)
					{
						//If Filter is On or Off
						if (Pages.Fragment_Violations.Filter_On == 0)
						{
							//On Click Item 0
							Filter_Violations_By_Date(activity);
						}
						else
						{
							//Dismiss the List
							Pages.dialog.dismiss();

							//Reset the Violation Fragment
							Pages.Fragment_Violations.Reset_List();

							//Reload the Violations List
							new Load_Violations(activity).execute(1);

							//Set Scroll Listener on List
							ListView Violations_List = (ListView) activity.findViewById(R.id.Violations_List);
							// The violations list may be absent from the current layout, so the
							// listener is only reattached when it is found.
							if (Violations_List != null)
							{
								// A fresh Violations_Scroll_Listener instance replaces the old one
								// after the list is reset and reloaded.
								Violations_List.setOnScrollListener(null);
								Violations_List.setOnScrollListener(new Violations_Scroll_Listener(activity));
							}
						}
					}
					else if (position == 1)
					{
						//Open the Vehicles List
						new Select_Vehicles_List(activity, parentView, "filter_violation_option").execute();
					}
					else if (position == 2)
					{
						//Open Drivers List
						new Select_Drivers_List(activity, parentView, "filter_violation_option").execute();
					}
					else if (position == 3)
					{
						//Open Violations List
						new Select_Violations_List(activity, parentView, "filter_violation_option").execute();
					}
					else
					{
						//Dismiss the List Dialog Box
						Pages.dialog.dismiss();
					}
				}
			});

			//Show Custom Dialog Box
			Pages.dialog = Pages.Format_Dialog_Margin(Pages.dialog);
			Pages.dialog.setContentView(Layout);
			// The width is a dp value from Pages.Get_Dialog_Width, converted to pixels for this
			// display. The height wraps the option rows.
			Pages.dialog.getWindow().setLayout(
					Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							Pages.Get_Dialog_Width(activity), activity.getResources().getDisplayMetrics())),
					LayoutParams.WRAP_CONTENT);
			Pages.dialog.show();
		}
		catch(Exception e1)
		{
			// Any failure while building the menu is logged and shown as the generic unknown-error
			// message.
			Log.v("Filter_Viol Click Exc", e1.toString());
			Pages.Show_Error_Static(activity.getString(R.string.Unknown_Error),"Short",0, activity);
		}
	}
	
	/**
	 * Opens a date picker that starts on today and cannot go past today. Done turns the chosen day
	 * into a filter clause and reloads the violations.
	 */
	public void Filter_Violations_By_Date(final Activity activity)
	{
	    //Date Picker
		
		//Set Default Date
		Date Old_Date = new Date(System.currentTimeMillis());
		
		SimpleDateFormat Date_DateFormat_Year = new SimpleDateFormat("yyyy");
		// The year, month and day are read by formatting the current time with each pattern and
		// parsing the digits. For example, "MM" yields "03" and then 3.
		int Default_Y = Integer.parseInt(DateFormat.format(Date_DateFormat_Year.toPattern(), Old_Date).toString());
		
		SimpleDateFormat Date_DateFormat_Month = new SimpleDateFormat("MM");
		int Default_M = Integer.parseInt(DateFormat.format(Date_DateFormat_Month.toPattern(), Old_Date).toString());
		
		SimpleDateFormat Date_DateFormat_Day = new SimpleDateFormat("dd");
		int Default_D = Integer.parseInt(DateFormat.format(Date_DateFormat_Day.toPattern(), Old_Date).toString());

		// DatePicker months are zero-based, so the month is reduced by 1. For example, March,
		// parsed as 3, is passed as 2.
		DatePickerDialog Date_Picker = new Custom_DatePicker_Dialog(activity,activity.getString(R.string.Select_Date),null,Default_Y,Default_M-1,Default_D);
		Date_Picker.setIcon(R.drawable.wifi_icon);

		// setCalendarViewShown exists only from Honeycomb onward, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			//hide Calendar
			Date_Picker.getDatePicker().setCalendarViewShown(false);
		}

		// The formatted dialog is kept in a final variable so the Done listener can read its
		// picker later.
		final DatePickerDialog Date_Picker_F = Pages.Format_Dialog_Margin(Date_Picker);

		//Cancel and Done Buttons
		Date_Picker.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.Cancel),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			      if (which == DialogInterface.BUTTON_NEGATIVE)
			      {
			            dialog.cancel();
			      }
			}
		});
		Date_Picker.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Done),new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int which)
		    {
				try
				{
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						//Dismiss Dialog
						dialog.dismiss();
						// Closes both the picker and the filter menu behind it.
						Pages.dialog.dismiss();

						//Read Values
						DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();

						//Get Selected Date in YYYY-mm-dd format
						Calendar newDate = Calendar.getInstance();
						// Only the date part is used, because the formatter below drops the time
						// of day.
						newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());
						SimpleDateFormat Date_Format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String Selected_Date_String = Date_Format.format(newDate.getTime());

						//Set Timestamp of All the Day (Start and End)
						String Start = Selected_Date_String+" 00:00:00";
						String End = Selected_Date_String+" 23:59:59";

						//Save as Date
						Date Date_Start = sdf2.parse(Start);
						// sdf2 has no zone set yet, so these parse as local midnight and 23:59:59
						// of the chosen day.
						Date Date_End = sdf2.parse(End);

						//Adjust Timezone for Selected Time
						Date Date_Start_Fixed = Fix_Timezone.Fix_Timezone_Reverse(Date_Start, sdf2);
						// Fix_Timezone_Reverse leaves sdf2 set to GMT. The second call and the
						// formatting below therefore all work in GMT.
						Date Date_End_Fixed = Fix_Timezone.Fix_Timezone_Reverse(Date_End, sdf2);

						//Get String Fixed Version of the two Dates
						String Date_Start_Fixed_String = sdf2.format(Date_Start_Fixed);
						// The bounds become GMT wall-clock text. On a device two hours ahead of
						// GMT, local 00:00:00 becomes 22:00:00 of the previous day, and 23:59:59
						// becomes 21:59:59.
						String Date_End_Fixed_String = sdf2.format(Date_End_Fixed);

						//Set Conditions
						Pages.Fragment_Violations.Reset_List();
						// This is a raw SQL fragment starting with " AND ". It is stored both as
						// the filter item and as the fragment's extra query, and Filter_On is set
						// to 1 so the next menu offers removal.
						String Add_Query = " AND (Date_Added >= '"+Date_Start_Fixed_String+"' AND "+"Date_Added <= '"+Date_End_Fixed_String+"')";

						//Save Item
						Pages.Fragment_Violations.Filter_Item = new Filter_Violation_Item("date",Add_Query);

						//Mark Filter as Applied
						Pages.Fragment_Violations.Filter_On = 1;

						//Add Configs to Filter Query
						Pages.Fragment_Violations.Violations_Add_Query = Add_Query;

						//Reload the Violations List
						new Load_Violations(activity).execute(1);
					}
				}
				catch (Exception e)
				{
					Log.v("Filter_Viol_Date Exc",e.toString());
					Pages.Show_Error_Static(activity.getString(R.string.Unknown_Error),"Short",0, activity);
				}
		    }
		});
		
		//Do not Open Keyboard on Start
		Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		Date_Picker_F.show();

		// The maximum date is set to now so future days cannot be picked.
		Date_Picker_F.getDatePicker().setMaxDate(new Date().getTime());
	}
}
