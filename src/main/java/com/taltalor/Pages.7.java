package com.taltalor;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Pages extends ActionBarActivity 
{
	/**
	 * These two static lists are parallel and shared by every instance: the id at index i belongs
	 * to the vehicle at index i, so they must always be added to and removed from together.
	 */
	protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<>();
    protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();

	/**
	 * Every dialog-opening method here overwrites this one shared field, so it only ever refers to
	 * the most recent dialog.
	 */
	public static Dialog dialog = null;
	/**
	 * Kept in a field rather than a local, so the last chooser started is the one the activity
	 * holds after the click handler returns.
	 */
	private ImageChooserManager Image_Chooser_Manager;

	//Vehicles
	public void Vehicle_Dialog(View v)
	{
        int Dialog_Width_DP = Get_Dialog_Width(this);

		try {

            // Nothing is opened unless the database opens; a null result shows DB_Error.
            if (Singleton.Open_DB(getApplicationContext()) != null) {

                final View Main_Cont = findViewById(R.id.Vehicle_Details_Cont);

                // The edit dialog reads its starting values from the details panel, so it only
                // opens while that panel is shown; otherwise Try_Again is shown.
                if (Main_Cont != null && Main_Cont.getVisibility() == View.VISIBLE)
                {
                    TextView Orig_Id = (TextView) Main_Cont.findViewById(R.id.Vehicle_Id);
                    // Empty or non-numeric id text throws NumberFormatException, which the outer
                    // catch turns into Unable_Get_Vehicle.
                    int Vehicle_Id = Integer.parseInt(Orig_Id.getText().toString());
                    int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);

                    // The id must be present in Vehicle_Items_Ids and its index must still be
                    // inside Vehicle_Items; otherwise nothing opens.
                    if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos)
                    {
                        Vehicle_Item Vehicle = Vehicle_Items.get(Vehicle_Pos);

                        String Orig_Licence = Vehicle.Title;
                        String Orig_FName = Vehicle.Friendly_Name;
                        // Strips one leading "(" and one trailing ")", so "(Van)" is edited as
                        // "Van"; a name without them is left as it is.
                        if (Orig_FName.startsWith("("))
                            Orig_FName = Orig_FName.substring(1);
                        if (Orig_FName.endsWith(")"))
                            Orig_FName = Orig_FName.substring(0, Orig_FName.length() - 1);
                        final String Orig_Photo = Vehicle.Photo;

                        dialog = new Dialog(this);
                        // requestWindowFeature must come before setContentView, which follows
                        // later; Android throws if a window feature is requested after content is
                        // added.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog = Pages.Format_Dialog_Margin(dialog);
                        final View Layout = getLayoutInflater().inflate(R.layout.vehicle_edit, null);

                        TextView Title_C = (TextView) Layout.findViewById(R.id.Vehicle_Title);
                        Title_C.setText(Orig_Licence);

                        EditText FName_C = (EditText) Layout.findViewById(R.id.Vehicle_FName);
                        FName_C.setText(Orig_FName);
                        // Puts the cursor after the last character of the name.
                        FName_C.setSelection(FName_C.length());

                        TextView Id_C = (TextView) Layout.findViewById(R.id.Vehicle_Id);
                        Id_C.setText(Vehicle_Id + "");
                        TextView V_Id_C = (TextView) Layout.findViewById(R.id.Vehicle_Driver_Id);
                        V_Id_C.setText(Vehicle.Driver_Id + "");

                        final ImageView Photo = (ImageView) Layout.findViewById(R.id.Vehicle_Photo);

                        TextView Photo_URL = (TextView) Layout.findViewById(R.id.Vehicle_New_Photo);
                        Photo_URL.setText(Orig_Photo);

                        // An empty photo name shows the default picture and makes no network
                        // request.
                        if (Orig_Photo.isEmpty() || Orig_Photo.equals(""))
                            Photo.setImageResource(R.drawable.default_vehicle_photo);
                        else {
                            // The URL is the Web string + "/User_Images/" + name + ".png"; if the
                            // load fails, the default picture replaces it.
                            Picasso.with(this).load(getResources().getString(R.string.Web) + "/User_Images/" + Orig_Photo + ".png").into(Photo, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Photo.setImageResource(R.drawable.default_vehicle_photo);
                                }
                            });
                        }

                        final Pages pages = this;
                        LinearLayout Vehicle_Icon_Cont = (LinearLayout) Layout.findViewById(R.id.Vehicle_Icon_Cont);
                        Vehicle_Icon_Cont.setClickable(true);
                        Vehicle_Icon_Cont.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog layout is passed in so that the chosen icon updates
                                // this dialog's views, not the details panel.
                                new Select_Vehicle_Icon_List(pages, Layout).execute();
                            }
                        });

                        if (Vehicle.Drawable_Icon != null) {
                            ImageView Icon = (ImageView) Layout.findViewById(R.id.Vehicle_Icon);
                            if (Icon != null)
                                Icon.setImageDrawable(Vehicle.Drawable_Icon);
                        }

                        TextView Vehicle_Icon_String_C = (TextView) Layout.findViewById(R.id.Vehicle_Icon_String);
                        Vehicle_Icon_String_C.setText(Vehicle.String_Icon);

                        //Driver
                        TextView Driver_Name = (TextView) Main_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);
                        // The driver name is taken from the details panel text, not from the
                        // vehicle item; only the id comes from the item.
                        Update_Vehicle_Driver_Text(Layout, new Custom_Dialog_Item(Vehicle.Driver_Id, Driver_Name.getText().toString(), "", ""), this);

                        //Final Save
                        Button Save = (Button) Layout.findViewById(R.id.Save_Button);
                        if (Save != null) {
                            Save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View Button_View) {
                                    // Saving receives both the dialog layout and the details
                                    // panel.
                                    Save_Vehicle_Details(Layout, Main_Cont);
                                }
                            });
                        }

                        dialog.setContentView(Layout);
                        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the width is converted from dp
                        // to pixels, e.g. 300 dp at density 2.0 gives 600 px. The layout must be
                        // set after setContentView.
                        dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(1, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    } else
                        Show_Error(getString(R.string.Unable_Get_Vehicle), "Short");
                }
                else
                    Show_Error(getString(R.string.Try_Again),"Short");
            }
            else
                Show_Error(getString(R.string.DB_Error),"Short");
		} 
		catch(Exception e1) 
		{
			// Any failure above, including a missing view or a null field, ends up here with the
			// same Unable_Get_Vehicle message.
			Log.v("Vehicle_Click Exc",e1.toString());
			Show_Error(getString(R.string.Unable_Get_Vehicle),"Short");
		}
	}
	public void Fetch_Violations_Dialog(View v)
	{
        int Dialog_Width_DP = Get_Dialog_Width(this);
		try
		{
			dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View Layout = getLayoutInflater().inflate(R.layout.fetch_violations_dialog, null);
            dialog = Format_Dialog_Margin(dialog);
			
			dialog.setContentView(Layout);
			// Same dp-to-pixel width conversion as in the vehicle dialog; the height wraps the
			// content.
			dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(1, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch(Exception e)
		{
			Log.v("Filter_Viol Click Exc",e.toString());
			Show_Error(getString(R.string.Unknown_Error),"Short");
		}
	}
	public static void Delete_Violations_Dialog(View v, Fragment f)
	{
        final Activity a = f.getActivity();
		try
		{				
			final String[] Options = new String[] {a.getString(R.string.Delete_Violations_Option1), a.getString(R.string.Delete_Violations_Option2)};
			AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(a);
			
			View layout = a.getLayoutInflater().inflate(R.layout.simple_list, null);
            ListView lv = (ListView) layout.findViewById(R.id.List_View);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position must match the order of Options: the first entry runs
                    // Delete_Violations with 7 and the second with 0. Reordering Options without
                    // changing these branches swaps the two actions.
                    if (position == 0)
                        new Delete_Violations(a).execute(7);
                    else if (position == 1)
                        new Delete_Violations(a).execute(0);
                    else
                        Show_Error_Static(a.getString(R.string.Unknown_Error), "Short", 0, a);
                }
            });


            ArrayAdapter<String> adapter = new ArrayAdapter<>(a,
                    R.layout.simple_list_item, Options);
            lv.setAdapter(adapter);

            Alert_Builder.setTitle(a.getString(R.string.Delete_Violations));

			Alert_Builder.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() 
			{
		        public void onClick(DialogInterface dialog, int id) 
		        {
		            dialog.dismiss();
		        }
		    });
			
		    Alert_Builder.setIcon(R.drawable.trash_icon_simple);
		    Alert_Builder.setView(layout);
			AlertDialog alert = Alert_Builder.create();
			// The alert replaces whatever the shared static dialog field held before.
			dialog = Format_Dialog_Margin(alert);
			dialog.show();
		}
		catch(Exception e)
		{
			Log.v("Del_Viol_Dialog Exc",e.toString());
			Show_Error_Static(a.getString(R.string.Unknown_Error),"Short", 0, a);
		}
	}
	
	public void Fetch_Violations_Dialog_C(View v)
	{
		try
		{			
	        //Set Default Date
	        Date Old_Date = new Date(System.currentTimeMillis()-(7*24*60*60*1000));
	        // The default date is exactly one week back: 7*24*60*60*1000 = 604,800,000 ms, which
	        // still fits in an int, so the int arithmetic does not overflow.
	        int Default_Y = Integer.parseInt(DateFormat.format("yyyy", Old_Date).toString());
	        int Default_M = Integer.parseInt(DateFormat.format("MM", Old_Date).toString());
	        int Default_D = Integer.parseInt(DateFormat.format("dd", Old_Date).toString());

			// DateFormat "MM" gives 1 to 12, but DatePickerDialog months are zero-based, so the
			// month is reduced by one (March, "03", becomes 2).
			final DatePickerDialog Date_Picker = new Custom_DatePicker_Dialog(this, getString(R.string.Select_Date), null, Default_Y, Default_M-1, Default_D);
			Date_Picker.setIcon(R.drawable.wifi_icon);
			// setCalendarViewShown exists only from Honeycomb (API 11), so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			    Date_Picker.getDatePicker().setCalendarViewShown(false);
			final DatePickerDialog Date_Picker_F = Format_Dialog_Margin(Date_Picker);
			// Cancel only closes the picker; no fetch is started.
			Date_Picker.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.Cancel), new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        if (which == Dialog.BUTTON_NEGATIVE) 
			        {
			            dialog.cancel();
			        }
			    }
			});

            final Pages pages = this;
			// Done builds the date from the picker as it is at the moment of the tap, not from the
			// one-week default.
			Date_Picker.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.Done), new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        if (which == Dialog.BUTTON_POSITIVE) 
			        {
			        	//Grab new Date Data
			        	DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();
				        Calendar newDate = Calendar.getInstance();
				        // DatePicker.getMonth() and Calendar months are both zero-based, so the
				        // month is passed through unchanged.
				        newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());
				        // Locale.US keeps the digits ASCII and the pattern fixed as yyyy-MM-dd,
				        // e.g. 2 March 2015 becomes "2015-03-02", whatever the device language.
				        String Selected_Date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.getTime());
					
				        new Fetch_Violations(pages).execute(Selected_Date);
			        }
			    }
			});
			Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //Stops Focus on the Input
			Date_Picker_F.show();
			// This runs after show(), on the picker of the shown dialog, and stops the user from
			// picking any day after today.
			Date_Picker_F.getDatePicker().setMaxDate(new Date().getTime());
		}
		catch(Exception e)
		{
			Log.v("Filter_Viol Click Exc",e.toString());
			Show_Error(getString(R.string.Unknown_Error),"Short");
		}
	}
	public void Filter_Violations_Dialog(View v)
	{
		// The Filter_Violations constructor is all that is called here; no execute follows.
		new Filter_Violations(this,v);
	}
	public static void Vehicle_Icon_Selected(Vehicle_Icon_Item Item, View v, Activity a)
	{
		try
		{
			//Change the Vehicle Icon and its Text
			ImageView Icon = (ImageView) v.findViewById(R.id.Vehicle_Icon);
			TextView Icon_String = (TextView) v.findViewById(R.id.Vehicle_Icon_String);
			
			Icon.setImageResource(Item.Icon);
			Icon_String.setText(Item.Icon_Name);
		}
		catch(Exception e)
		{
			Log.v("Vehicle_Icon_S Exc",e.toString());
			Show_Error_Static(a.getString(R.string.Try_Again),"Short", 0, a);
		}
	}
	
	public static void Update_Driver_Vehicle_Text(View Layout, String Title, Activity a)
	{
		TextView Vehicle_T = (TextView) Layout.findViewById(R.id.Driver_Vehicle);
		TextView Select_Change_T = (TextView) Layout.findViewById(R.id.Select_Change_Vehicle);

		// Titles longer than 12 characters are cut to their first 11, so the shown title is at
		// most 12 characters long.
		if (Title.length() > 12)
		{
			Title = Title.substring(0, 11);
		}
		
		// An empty title hides the vehicle text and switches the label back to the plain select
		// prompt.
		if (Title.isEmpty() || Title.equals(""))
		{
			Vehicle_T.setText("");
			Vehicle_T.setVisibility(View.GONE);
			
			if (Select_Change_T != null)
			{
				Select_Change_T.setText(a.getString(R.string.Select_Vehicle));
				Select_Change_T.setTypeface(null, Typeface.NORMAL);
			}
		}
		else
		{
			Vehicle_T.setVisibility(View.VISIBLE);
			
			// The vehicle text gets the title only when the select/change label exists in this
			// layout; without it, only the visibility changes.
			if (Select_Change_T != null)
			{
				Vehicle_T.setText(Title);
				Select_Change_T.setText(" - "+a.getString(R.string.Change_Vehicle));
				Select_Change_T.setTypeface(null, Typeface.ITALIC);
			}
		}
	}
	public static void Update_Vehicle_Driver_Text(View Layout, Custom_Dialog_Item Driver, Activity a)
	{
		TextView Driver_T = (TextView) Layout.findViewById(R.id.Vehicle_Driver);
		TextView Select_Change_T = (TextView) Layout.findViewById(R.id.Select_Change_Driver);
		
		int Id = Driver.Id;
		String Title = Driver.Text;
		// Names longer than 17 characters are cut to their first 16.
		if (Title.length() > 17)
		{
			Title = Title.substring(0, 16);
		}

		// Driver id 0 means no driver, whatever the name text is; the driver text is hidden and
		// the select prompt comes back.
		if (Id == 0)
		{
			Driver_T.setText("");
			Driver_T.setVisibility(View.GONE);
			
			if (Select_Change_T != null)
			{
				Select_Change_T.setText(a.getString(R.string.Select_Driver));
				Select_Change_T.setTypeface(null, Typeface.NORMAL);
			}
		}
		else
		{
			Driver_T.setVisibility(View.VISIBLE);
			// As with vehicles, the name is written only when the select/change label exists.
			if (Select_Change_T != null)
			{
				Driver_T.setText(Title);
				Select_Change_T.setText(" - "+a.getString(R.string.Change));
				Select_Change_T.setTypeface(null, Typeface.ITALIC);
			}
		}
	}
	
	public void Select_Driver_Vehicle(View v)
	{
		try
		{
			// The literal "driver" is passed to the list task as given.
			new Select_Vehicles_List(this,v,"driver").execute();
		}
		catch(Exception e)
		{
			Show_Error(getString(R.string.Try_Again),"Short");
		}
	}
	public void Select_Vehicle_Driver(View v)
	{
		try
		{
			// The literal "vehicle" is passed to the list task as given.
			new Select_Drivers_List(this,v,"vehicle").execute();
		}
		catch(Exception e)
		{
			Show_Error(getString(R.string.Try_Again),"Short");
		}
	}
	
	public void Select_Driver_Photo(View v)
	{
		final View Final_V = v;
		final Activity pages = this;

        ArrayList<Custom_Dialog_Item_D> Items = new ArrayList<>();

        // Item order matters: the click handler treats index 0 as camera and every other index as
        // gallery.
        Items.add(new Custom_Dialog_Item_D(1, getString(R.string.Camera_Option), "", 0));
        Items.add(new Custom_Dialog_Item_D(2, getString(R.string.Gallery_Option), "", 0));

        Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D(this,R.layout.custom_dialog_list, Items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.Select_Driver_Photo))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 294 = take a picture with the camera, 291 = pick one from the gallery
                            if (which == 0)
                                Image_Chooser_Manager = new ImageChooserManager(pages, 294);
                            else
                                Image_Chooser_Manager = new ImageChooserManager(pages, 291);

                            if (Image_Chooser_Manager != null) {
                                Image_Chooser_Manager.setImageChooserListener(new ImageChooserListener() {
                                    @Override
                                    public void onImageChosen(final ChosenImage chosenImage) {
                                        try {
                                            if (pages != null) {
                                                // The chooser callback is not assumed to arrive on
                                                // the UI thread, while Picasso's into() and view
                                                // updates must run on it.
                                                pages.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        final ImageView Photo = (ImageView) Final_V.findViewById(R.id.Driver_Photo);
                                                        Uri Image_Path = Uri.fromFile(new File(chosenImage.getFilePathOriginal()));

                                                        Picasso.with(pages).load(Image_Path).fit().centerCrop().into(Photo, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {

                                                                try {
                                                                    // The path and the "1" changed flag are written only
                                                                    // after Picasso has shown the image, so a failed
                                                                    // load leaves the earlier photo values untouched.
                                                                    TextView New_Photo = (TextView) Final_V.findViewById(R.id.Driver_New_Photo);
                                                                    New_Photo.setText(chosenImage.getFilePathOriginal());

                                                                    TextView Photo_Changed = (TextView) Final_V.findViewById(R.id.Driver_Photo_Changed);
                                                                    // "1" marks that a new local photo was picked;
                                                                    // Driver_New_Photo then holds a local file path, not
                                                                    // a server photo name.
                                                                    Photo_Changed.setText("1");

                                                                    Photo.setVisibility(View.VISIBLE);
                                                                } catch (Exception e) {
                                                                    // getString is the activity's own, so this still
                                                                    // works inside the nested callbacks.
                                                                    Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                    Log.v("ImageChoosen P3", e.toString());
                                                                }
                                                            }

                                                            @Override
                                                            public void onError() {
                                                                Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                Log.v("ImageChoosen P2", "Picasso Error");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                            Log.v("ImageChoosen P", e.toString());
                                        }
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                        Log.v("ImageChoosen M", s);
                                    }
                                });

                                Image_Chooser_Manager.choose();
                            }
                        } catch (Exception e1) {
                            Log.v("ImageManager error", e1.toString());
                            Show_Error(getString(R.string.Photo_Choose_Error), "Short");
                        }
                    }
                });

        builder.setIcon(R.drawable.driver_icon_photo);

        AlertDialog alert = builder.create();
        alert = Format_Dialog_Margin(alert);
        alert.show();
	}
	
	public void Select_Vehicle_Photo(View v)
	{
		final View Final_V = v;
		final Activity pages = this;

        ArrayList<Custom_Dialog_Item_D> Items = new ArrayList<>();

        // Same order rule as for driver photos: index 0 is camera, anything else is gallery.
        Items.add(new Custom_Dialog_Item_D(1, getString(R.string.Camera_Option), "", 0));
        Items.add(new Custom_Dialog_Item_D(2, getString(R.string.Gallery_Option), "", 0));

        Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D(this,R.layout.custom_dialog_list, Items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.Select_Vehicle_Photo))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // 294 = take a picture with the camera, 291 = pick one from the gallery
                            if (which == 0)
                                Image_Chooser_Manager = new ImageChooserManager(pages, 294);
                            else
                                Image_Chooser_Manager = new ImageChooserManager(pages, 291);

                            if (Image_Chooser_Manager != null) {
                                Image_Chooser_Manager.setImageChooserListener(new ImageChooserListener() {
                                    @Override
                                    public void onImageChosen(final ChosenImage chosenImage) {
                                        try {
                                            if (pages != null) {
                                                // Hop to the UI thread for the same reason as in the
                                                // driver photo chooser.
                                                pages.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        final ImageView Photo = (ImageView) Final_V.findViewById(R.id.Vehicle_Photo);
                                                        Uri Image_Path = Uri.fromFile(new File(chosenImage.getFilePathOriginal()));

                                                        Picasso.with(pages).load(Image_Path).fit().centerCrop().into(Photo, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                try {
                                                                    TextView New_Photo = (TextView) Final_V.findViewById(R.id.Vehicle_New_Photo);
                                                                    // Vehicle_New_Photo first held the server photo name
                                                                    // set by Vehicle_Dialog; it now holds the local file
                                                                    // path instead.
                                                                    New_Photo.setText(chosenImage.getFilePathOriginal());

                                                                    TextView Photo_Changed = (TextView) Final_V.findViewById(R.id.Vehicle_Photo_Changed);
                                                                    // The changed flag is set only once the new image
                                                                    // has loaded into the view.
                                                                    Photo_Changed.setText("1");

                                                                    Photo.setVisibility(View.VISIBLE);
                                                                } catch (Exception e) {
                                                                    Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                    Log.v("ImageChoosen P3", e.toString());
                                                                }

                                                            }

                                                            @Override
                                                            public void onError() {
                                                                Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                                                Log.v("ImageChoosen P2", "Picasso Error");
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {

                                            Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                            Log.v("ImageChoosen P", e.toString());
                                        }
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Show_Error_Static(getString(R.string.Photo_Choose_Error), "Short", 1, pages);
                                        Log.v("ImageChoosen M", s);
                                    }
                                });

                                Image_Chooser_Manager.choose();
                            }
                        } catch (Exception e1) {
                            Log.v("ImageManager error", e1.toString());
                            Show_Error(getString(R.string.Photo_Choose_Error), "Short");
                        }
                    }
                });

        builder.setIcon(R.drawable.vehicle_icon_photo);

        AlertDialog alert = builder.create();
        alert = Format_Dialog_Margin(alert);
        alert.show();
	}
}
