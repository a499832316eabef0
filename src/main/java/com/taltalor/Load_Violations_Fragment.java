/*
 * Reads every violation type from the violations table into a map keyed by Name, using the French
 * title when the device language is "fr" and Pages.Only_English is 0. onPostExecute stores the map
 * in Pages.Fragment_Violations.Violation_Types and only then starts Load_Violations for the
 * requested page, so the types are in place before any violation rows are built.
 */
package com.taltalor;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Locale;

public class Load_Violations_Fragment extends AsyncTask<String, Integer, LinkedHashMap<String, Violation_Type>> {
	
	/* Declarations */

	protected Activity activity	= null;
	/**
	 * Page number passed on unchanged to Load_Violations.
	 */
	protected int Page = 0;

	/* Constructor */

	public Load_Violations_Fragment(final Activity activity_p, final int Page_P) {

		activity = activity_p;
		Page = Page_P;

	}

	/* Do In Background */

	@Override
	protected LinkedHashMap<String, Violation_Type> doInBackground(final String... params) {

		// LinkedHashMap keeps table order; a repeated Name replaces the earlier value while
		// keeping its original position.
		LinkedHashMap<String, Violation_Type>		Items				= new LinkedHashMap<String, Violation_Type>();

		final String							Query				= "SELECT * FROM violations";

		try {

			Cursor							Violations_Cursor			= null;

			// If the database cannot be opened the map stays empty rather than null, so the page
			// load still starts.
			if (Singleton.Open_DB(activity.getApplicationContext()) != null) {

				Violations_Cursor		= Singleton.My_Database.rawQuery(Query, null);

				if (Violations_Cursor.getCount() > 0) {

					if (Violations_Cursor.moveToFirst()) {

						while (!Violations_Cursor.isAfterLast()) {

							final String	Title	= (Locale.getDefault().getLanguage().toLowerCase().equals("fr") && Pages.Only_English == 0) ? Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Title_Fr")) : Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Title"));

							Items.put(
									Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Name")),
									new Violation_Type (
											Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("id")),
											Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("Violation_Id")),
											Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Icon")),
											null,
											Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Name")),
											Title,
											"",
											Violations_Cursor.getString(Violations_Cursor.getColumnIndex("Sound")),
											Violations_Cursor.getInt(Violations_Cursor.getColumnIndex("Default_Alarm"))
									)
									);

							Violations_Cursor.moveToNext();

						}

					}

				}

				Violations_Cursor.close();

			}

		} catch (Exception e) {

			Log.v("Load_Viol_Fragm Exc", e.toString());
			// Null marks a failed read and triggers the error toast in onPostExecute.
			Items = null;

		}

		return Items;

	}

	/* On Post Execute */

	@Override
	protected void onPostExecute(LinkedHashMap<String, Violation_Type> Items) {

		Pages.Fragment_Violations.Violation_Types	= Items;

		if (Items != null) {

			// An empty map still starts the page load. A failed query leaves null, which shows the
			// no-types error.
			new Load_Violations(activity).execute(Page);

		} else {

			Pages.Show_Error_Static(activity.getString(R.string.No_Violation_Types), "Long", 1, activity);

		}

	}
	
}
