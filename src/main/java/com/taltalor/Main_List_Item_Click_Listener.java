/*
 * Serves two kinds of list, chosen by the Type string. For "Vehicles" it reads the vehicle id from
 * the row's Vehicle_Item_Id text and selects the vehicle at that id's index in
 * Pages.Vehicle_Items_Ids. For "Violations" it forwards the click to the violations fragment, but
 * skips rows tagged Time_Box. Any failure, including a missing id or an id not in the list, is
 * logged and shown as a short generic error.
 */
package com.taltalor;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class Main_List_Item_Click_Listener implements AdapterView.OnItemClickListener {

	/* Declarations */

	private Activity activity	= null;
	private Fragment fragment	= null;
	private String Type			= "";

	/* Constructor */

	public Main_List_Item_Click_Listener(Activity activity_p, Fragment fragment_p, String type_p) {

		activity	= activity_p;
		fragment	= fragment_p;
		Type		= type_p;

	}

	/* Click */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {

			if (Type.equals("Vehicles")) {

				// parseInt throws on non-numeric text, which ends in the error toast.
				final int Vehicle_Id	= Integer.parseInt(((TextView) view.findViewById(R.id.Vehicle_Item_Id)).getText().toString());

				if (Vehicle_Id != 0) {

					int Vehicle_Pos	= Pages.Vehicle_Items_Ids.indexOf(Vehicle_Id);

					if (Vehicle_Pos != -1) {

						((Pages) activity).Select_Vehicle(Vehicle_Pos, 1);

					} else {

						throw new Exception("Vehicle position invalid.");

					}

				} else {

					throw new Exception("Vehicle Id invalid.");

				}

			} else  if (Type.equals("Violations")) {

				// The row's tag must be set, since toString is called on it; header rows tagged
				// Time_Box do nothing.
				if (!view.getTag().toString().equals("Time_Box")) {

					((Pages.Fragment_Violations) fragment).Violation_Item_Click(position, view);

				}

			}

		} catch (Exception e) {

			Log.v("M_List_Item_C_L Exc", e.toString());

			Pages.Show_Error_Static(activity.getString(R.string.Unknown_Error), "Short", 1, activity);

		}

	}
	

}
