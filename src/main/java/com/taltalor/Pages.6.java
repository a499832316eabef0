package com.taltalor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base activity for the app's pages: action bar title updates, back navigation, the sync panel and
 * the driver edit dialog. The static fields are shared by every Pages instance, so a value set by
 * one screen is still there after recreate().
 */
public class Pages extends ActionBarActivity {

    /**
     * Set_AB_Title uses these without null checks outside its try, so they must be assigned before
     * it is called; a null view only ends up logged.
     */
    protected static Menu Action_Bar_Menu = null;
    protected static TextView Action_Bar_Title = null;
    protected static TextView Action_Bar_Count = null;

    protected static Toast toast = null;

    protected Singleton Default_Vars = null;
    public static String Default_Marker = "car3";
    public static String Default_Marker_Flip = "car3_flip";
    public static int Sync_Completed_T = 0;

    protected View Sync_Layout;

    public static Dialog dialog = null;

    /**
     * 0/1 flags that onBackPressed reads to decide which screen a back press should close.
     */
    public static int Within_Violation_Map = 0;
    public static int Within_Reports_Child = 0;
    public static int Within_Reports_Child_S = 0;
    public static int Within_Reports_Child_Data = 0;
    public static int Within_Reports_Map = 0;

    protected long Back_Button_Pressed;

    public ArrayList<MenuItem> Custom_Back_Stack;
    public int Back_Triggered = 0;

    /**
     * Fades the title out while the count fades from its current alpha, then fades the title back
     * in once Anim_Dur has passed. The new text and colours are applied when the count fade ends,
     * while the title is invisible, so the old title is never seen in the new colour. The count
     * only fades back in when Show_Number is not 0.
     */
    public static void Set_AB_Title(final Activity a, final int Button_Id, final int Show_Number, final long Number, final String Button_Color, final int Anim_Dur) {
        try {
            AnimatorSet Anim_Set = new AnimatorSet();

            ObjectAnimator Anim = ObjectAnimator.ofFloat(Action_Bar_Title,View.ALPHA, 1, 0);
            Anim.setDuration(Anim_Dur);

            ObjectAnimator Anim2 = ObjectAnimator.ofFloat(Action_Bar_Count,View.ALPHA, Action_Bar_Count.getAlpha(), 0);
            Anim2.setDuration(Anim_Dur);

            ObjectAnimator Anim3 = ObjectAnimator.ofFloat(Action_Bar_Title,View.ALPHA, 0, 1);
            Anim3.setDuration(Anim_Dur);

            Anim_Set.play(Anim);
            Anim_Set.play(Anim2);
            // after(Anim_Dur) delays the fade-in by one duration, so it starts just as the
            // fade-out ends.
            Anim_Set.play(Anim3).after(Anim_Dur);

            Anim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(Action_Bar_Menu != null) {
                        try {
                            if (Show_Number != 0) {
                                Fast_Move(Action_Bar_Count, "alpha", 0, 1, Anim_Dur, 0);
                                Set_Action_Bar_Count(Number, a);
                            }
                            MenuItem Button = Action_Bar_Menu.findItem(Button_Id);
                            // parseColor throws on a malformed colour string; that is caught
                            // below, and the title text then stays unchanged.
                            Action_Bar_Count.setTextColor(Color.parseColor(Button_Color));
                            Action_Bar_Title.setTextColor(Color.parseColor(Button_Color));
                            Action_Bar_Title.setText((Button.getTitle()).toString());
                        } catch (Exception e) {
                            Log.i("Ab onAnimEnd", e.toString());
                        }
                    }
                }
            });

            Anim_Set.start();
        }catch (Exception error) {
            Log.i("Set AB title (" + Button_Id + ")", error.toString());
        }
    }

    /**
     * Example: 16 dp at density 2.0 gives 32 px; 15 dp at density 1.5 gives 22.5, which rounds to
     * 23.
     */
    public static int DP_To_PX_Fragment(float dp, Fragment f) {
        // Get the screen's density scale
        final float scale = f.getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return Math.round(dp * scale);
    }

    public int DP_To_PX(int dp) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * If no string has this name, getString fails and the name itself is returned unchanged.
     */
    private String String_By_Name(String aString) {
        try {
            int stringId = getResources().getIdentifier(aString, "string", getApplicationContext().getPackageName());
            aString = getString(stringId);
        }catch(Exception e) {
        }
        return aString;
    }

    public static String String_By_Name_Static(String aString, Activity a) {
        try {
            int stringId = a.getResources().getIdentifier(aString, "string", a.getApplicationContext().getPackageName());
            aString = a.getString(stringId);
        }catch(Exception e) {
        }
        return aString;
    }

    /**
     * Falls back to white ("#FFFFFF") whenever the lookup fails.
     */
    private static String Color_By_Name_Fragment(String aString, Fragment f) {
        String Color_N = "#FFFFFF";
        try {
            int stringId = f.getActivity().getResources().getIdentifier(aString, "color", f.getActivity().getApplicationContext().getPackageName());
            Color_N = f.getActivity().getString(stringId);
        }catch(Exception e) {
        }
        return Color_N;
    }

    /**
     * Returns a drawable id for the name, or the Default_Marker drawable when the name is unknown.
     * Returns 0 only on an exception.
     */
    public static int Drawable_By_Name(String aString, Activity a) {
        int DWStr = 0;
        try {
            DWStr = a.getResources().getIdentifier(aString, "drawable", a.getPackageName());

            if(DWStr != 0) {
                // A name made only of digits can come back from getIdentifier as that same number.
                // That is not treated as a real drawable name, so the default marker is used.
                if(aString.equals(DWStr + "")) {
                    // The default name is lowercased because drawable resource names are
                    // lowercase.
                    DWStr = a.getResources().getIdentifier(Default_Marker.toLowerCase(), "drawable", a.getPackageName());
                }
            }else {
                DWStr = a.getResources().getIdentifier(Default_Marker.toLowerCase(), "drawable", a.getPackageName());
            }
        }catch(Exception Drawable_EXC) {
            Log.v("Drawable exception",   Drawable_EXC.toString());
            DWStr = 0;
        }
        return DWStr;
    }

    /**
     * Same as Drawable_By_Name, but falls back to the flipped default marker.
     */
    public static int Drawable_By_Name_F(String aString, Activity a) {
        int DWStr = 0;
        try {
            DWStr = a.getResources().getIdentifier(aString, "drawable", a.getPackageName());
            if(DWStr != 0) {
                if(aString.equals(DWStr + "")) {
                    DWStr = a.getResources().getIdentifier(Default_Marker_Flip.toLowerCase(), "drawable", a.getPackageName());
                }
            }else {
                DWStr = a.getResources().getIdentifier(Default_Marker_Flip.toLowerCase(), "drawable", a.getPackageName());
            }
        }catch(Exception Drawable_EXC) {
            Log.v("Drawable F exception",   Drawable_EXC.toString());
            DWStr = 0;
        }
        return DWStr;
    }

    private String Color_By_Name(String aString) {
        String Color_N = "#FFFFFF";
        try {
            int stringId = getResources().getIdentifier(aString, "color", getApplicationContext().getPackageName());
            Color_N = getString(stringId);
        }catch(Exception e) {
        }
        return Color_N;
    }

    @Override
    public void onBackPressed() {
        try {
            if(Within_Reports_Child == 1 || Within_Reports_Child_Data == 1) {
                if(Within_Reports_Map == 1) {
                    Fragment_Reports Fragment = (Fragment_Reports) getSupportFragmentManager().findFragmentById(R.id.container);
                    if(Fragment != null) {
                        Fragment_Reports.Child_Report_Fragment Child_Fragment = (Fragment_Reports.Child_Report_Fragment) Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
                        SupportMapFragment Map_Fragment = (SupportMapFragment) Fragment.getChildFragmentManager().findFragmentById(R.id.Report_Map);
                        if (Child_Fragment != null && Map_Fragment != null) {
                            Fragment_Reports.Child_Report_Fragment.Remove_Map(Child_Fragment);
                            // Only the trips report reloads its adapters after its map is removed.
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Fragment.Load_Adapters();
                            }
                        }
                    }
                }else if(Within_Reports_Child_Data == 1){
                    Fragment_Reports.Child_Report_Fragment.Setup_Report_Data(this, 0);
                }else {
                    Fragment_Reports Fragment = (Fragment_Reports) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (Fragment != null) {
                        Fragment_Reports.Clear_Child_Fragment(Fragment);
                    }

                    try {
                        final View Report_Title_Cont = findViewById(R.id.Report_Title_Cont);
                        if(Report_Title_Cont != null) {
                            Report_Title_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right_to_out));

                            // Hiding is delayed by Slide_Duration so the slide-out can play before
                            // the view becomes GONE.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Report_Title_Cont.setVisibility(View.GONE);
                                }
                            }, getResources().getInteger(R.integer.Slide_Duration));
                        }
                        Setup_Load_Vehicles();
                        Clear_Violations_Cache();
                        Within_Reports_Child_S = 0;
                    }catch (Exception e1) {
                    }
                }
            }else if(Within_Violation_Map == 1) {
                Within_Violation_Map = 0;
                //Slide violation map closed and unhide list.
                View Map_Cont = findViewById(R.id.map_container);
                View List_Cont = findViewById(R.id.Fragment_Normal);
                if(Map_Cont != null) {
                    Map_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right_to_out));
                    Map_Cont.setVisibility(View.GONE);
                }
                if(List_Cont != null) {
                    List_Cont.setVisibility(View.VISIBLE);
                    List_Cont.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.left_to_right));
                }
                Violations_Fragment_Toggle_Touches(0);
            }else {
                // The last entry is the current screen, so the previous one is at size - 2.
                // Example: with 3 entries, index 1 is reselected and then removed.
                if(Custom_Back_Stack != null && Custom_Back_Stack.size() > 1) {
                    //Get last menu item
                    int Back_Item = 2;
                    int Remove_Last = 1;

                    int Last_Key = (Custom_Back_Stack.size() - Back_Item);
                    MenuItem Last_Item = Custom_Back_Stack.get(Last_Key);

                    if (Last_Item != null) {
                        // Set before the call so the selection handler can see that it was
                        // triggered by back.
                        Back_Triggered = 1;
                        onOptionsItemSelected(Last_Item);
                        if (Remove_Last == 1) {
                            Custom_Back_Stack.remove(Last_Key);
                        }
                    }
                }else {
                    // Back_Button_Pressed starts at 0, so the first press always shows the hint. A
                    // second press within 2000 ms finishes the activity.
                    if ((Back_Button_Pressed) < (System.currentTimeMillis() - 2000)) {
                        Show_Message(getString(R.string.Tap_Back_Twice), "Short");
                        Back_Button_Pressed = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
            }
        }catch(Exception Back_Press_Exc) {
            Show_Error(getString(R.string.Unknown_Error),"Short");
            Log.v("onBackPressed Exc", Back_Press_Exc.toString());
        }
    }

    //SYNC
    public void Sync_Button(View v) {
        try {
            Sync_Layout.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 so the fade always starts from fully transparent, even if the
            // panel was only left invisible.
            Sync_Layout.setAlpha(0.0f);
            Fast_Move(Sync_Layout, "alpha", 0.0f, 1.0f, 300, 0);
        }catch (Exception Sync_EXC) {
            Log.v("Sync Button Excp",Sync_EXC.toString());
        }
    }

    public void Start_Sync_Button(View v) {
        try {
            Show_Message_Bottom(getString(R.string.Sync_in_Progress), "Long");
            Fast_Move(Sync_Layout, "alpha", Sync_Layout.getAlpha(), 0.0f, 200, 0);
            // Constructing Fetch_Vehicles starts the sync; the instance is not kept.
            new Fetch_Vehicles(this);
        }catch (Exception start_EXC) {
            Show_Error(getString(R.string.Unable_Sync), "Long");
            Log.v("Start Sync Excp", start_EXC.toString());
        }
    }

    /**
     * May be called off the UI thread, so all view work is posted with runOnUiThread. Nothing
     * happens unless Fetch_Vehicles.Success_Loaded is 1.
     */
    public static void Sync_Completed(final Activity a) {
        if(a != null) {
            a.runOnUiThread(new Runnable() {
                public void run() {
                    if(Fetch_Vehicles.Success_Loaded == 1) {
                        // toast must be non-null here; cancel is called without a check.
                        toast.cancel();
                        Show_Done_Message(a.getString(R.string.Sync_Completed), "Long", a);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    // Set before recreate() so the recreated activity can read
                                    // that a sync has just finished.
                                    Sync_Completed_T = 1;
                                    a.recreate();
                                }catch (Exception e) {}
                            }
                        }, 5000);
                    }
                }
            });
        }
    }

    public void Close_Sync_Layout(View v) {
        try {
            // INVISIBLE keeps the panel's space in the layout; Sync_Button makes it visible again.
            Sync_Layout.setVisibility(View.INVISIBLE);
        }catch (Exception Sync_EXC) {
            Log.v("Close Sync Excp",Sync_EXC.toString());
        }
    }

    public void Add_Driver_Click(View v) {
        Driver_Dialog(v, "Add");
    }

    public void Edit_Driver_Click(View v) {
        Driver_Dialog(v, "Edit");
    }

    public void Edit_Vehicle_Click(View v) {
        Vehicle_Dialog(v);
    }

    /**
     * Type is "Edit" or "Add"; any other value leaves Continue at 0 and shows Unable_Get_Driver.
     * For "Edit", v must contain a Driver_Id TextView holding an integer. A non-numeric value
     * throws and ends in the same error message.
     */
    public void Driver_Dialog(View v, String Type) {
        int Dialog_Width_DP = Get_Dialog_Width(this);
        try {
            if (Singleton.Open_DB(this.getApplicationContext()) != null) {

                String Orig_Name = "";
                String Orig_DOB = "";
                String Orig_Photo = "";
                int Id = 0;
                int Continue = 0;

                if (Type.equals("Edit")) {
                    TextView Orig_Id = (TextView) v.findViewById(R.id.Driver_Id);
                    Id = Integer.parseInt(Orig_Id.getText().toString());

                    // Limited to one row and scoped to the signed-in user, so a driver id
                    // belonging to another user finds nothing.
                    Cursor cursor = Singleton.My_Database.query("drivers",
                            new String[]{"Driver_Id", "Name", "Date_of_Birth", "Photo"},
                            "Username=? AND Driver_Id=?",
                            new String[]{Singleton.Saved_Username, Integer.toString(Id)},
                            null, null, null, "1");

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Orig_Name = cursor.getString(cursor.getColumnIndex("Name"));
                        Orig_DOB = cursor.getString(cursor.getColumnIndex("Date_of_Birth"));
                        Orig_Photo = cursor.getString(cursor.getColumnIndex("Photo"));
                        Continue = 1;
                    }
                    cursor.close();
                } else if (Type.equals("Add")) {
                    Orig_Name = getString(R.string.Driver_Name);
                    // "Add" keeps Id at 0 and starts from a placeholder name and birth date.
                    Orig_DOB = "1980-01-01";
                    Continue = 1;
                }

                if (Continue == 1) {
                    final Pages pages = this;
                    // Kept in the static field, so only the most recently opened dialog is
                    // referenced there.
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    final View Layout = getLayoutInflater().inflate(R.layout.driver_edit, null);
                    dialog = Format_Dialog_Margin(dialog);

                    EditText Name_C = (EditText) Layout.findViewById(R.id.Driver_Name);
                    TextView Name_Title_C = (TextView) Layout.findViewById(R.id.Driver_Name_Title);

                    String Small_Name = Orig_Name;
                    // Names longer than 30 characters are cut to their first 29 for the title.
                    // Example: a 35-character name shows 29 characters; a 30-character name is
                    // shown in full.
                    if(Orig_Name.length() > 30) {
                        Small_Name = Orig_Name.substring(0, 29);
                    }

                    Name_C.setText(Orig_Name);
                    if(Type.equals("Edit")) {
                        Name_Title_C.setText(Small_Name);
                    }else {
                        Name_Title_C.setText(getString(R.string.Add_Driver));
                    }
                    // Puts the cursor after the existing name.
                    Name_C.setSelection(Name_C.getText().length());

                    TextView Id_C = (TextView) Layout.findViewById(R.id.Driver_Id);
                    Id_C.setText(Id + "");

                    TextView V_Id_C = (TextView) Layout.findViewById(R.id.Driver_Vehicle_Id);
                    ArrayList<Vehicle_Item> Driver_Vehicles = Vehicle_Items_By_Driver(Id);

                    if (Driver_Vehicles != null && Driver_Vehicles.size() > 0) {
                        String Vehicle_Ids_S = "";
                        for (int i = 0; i < Driver_Vehicles.size(); i++) {
                            // Builds ",4,7" for vehicles 4 and 7; substring(1) drops the leading
                            // comma to give "4,7". With no vehicles the field keeps its layout
                            // text.
                            Vehicle_Ids_S += "," + Driver_Vehicles.get(i).Id;
                        }
                        Vehicle_Ids_S = Vehicle_Ids_S.substring(1);
                        V_Id_C.setText(Vehicle_Ids_S);
                    }

                    Update_Driver_Vehicle_Text(Layout, Total_Vehicles_Text(Driver_Vehicles, this), this);

                    final TextView DOB_C = (TextView) Layout.findViewById(R.id.Driver_DOB);
                    DOB_C.setText(Orig_DOB);
                    DOB_C.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TextView t = (TextView) v;
                            t.requestFocus();

                            // Used when the field text cannot be parsed as yyyy-MM-dd.
                            int Default_Y = 2000;
                            int Default_M = 1;
                            int Default_D = 1;

                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date dateObj = sdf.parse(t.getText().toString());
                                Default_Y = Integer.parseInt(DateFormat.format("yyyy", dateObj).toString());
                                Default_M = Integer.parseInt(DateFormat.format("MM", dateObj).toString());
                                Default_D = Integer.parseInt(DateFormat.format("dd", dateObj).toString());
                            }catch (Exception e1) {
                            }

                            // The parsed month is 1-based but DatePickerDialog expects 0-based
                            // months. Example: "1980-01-01" opens at (1980, 0, 1).
                            DatePickerDialog Date_Picker = new DatePickerDialog(pages, null, Default_Y, Default_M - 1, Default_D);
                            Date_Picker.setIcon(R.drawable.calender_icon);

                            // setCalendarViewShown exists only from API 11.
                            if (Build.VERSION.SDK_INT >= 11) {
                                Date_Picker.getDatePicker().setCalendarViewShown(false);
                            }

                            final DatePickerDialog Date_Picker_F = Date_Picker; //As final for the on click listener
                            Date_Picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, pages.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DatePickerDialog.BUTTON_NEGATIVE)
                                        Date_Picker_F.cancel();
                                }
                            });
                            Date_Picker.setButton(DatePickerDialog.BUTTON_POSITIVE, pages.getString(R.string.Done), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (which == DatePickerDialog.BUTTON_POSITIVE) {
                                        DatePicker Date_Picker_D = Date_Picker_F.getDatePicker();
                                        Calendar newDate = Calendar.getInstance();
                                        newDate.set(Date_Picker_D.getYear(), Date_Picker_D.getMonth(), Date_Picker_D.getDayOfMonth());

                                        // Locale.US keeps the stored date in ASCII digits and the
                                        // same yyyy-MM-dd shape whatever the device locale.
                                        DOB_C.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.getTime()));
                                    }
                                }
                            });

                            Date_Picker = Format_Dialog_Margin(Date_Picker);
                            // Stops the picker's inner text fields from taking focus, so the date
                            // is changed only through the picker controls.
                            Date_Picker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                            Date_Picker.show();
                        }
                    });

                    final ImageView Photo = (ImageView) Layout.findViewById(R.id.Driver_Photo);
                    final TextView Photo_URL = (TextView) Layout.findViewById(R.id.Driver_New_Photo);
                    Photo_URL.setText(Orig_Photo);

                    // With no stored photo, or when loading fails, the default driver photo is
                    // shown.
                    if (!Orig_Photo.isEmpty() && !Orig_Photo.equals("")) {
                        Picasso.with(this).load(getResources().getString(R.string.Web) + "/User_Images/" + Orig_Photo + ".png").into(Photo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError() {
                                Photo.setImageResource(R.drawable.default_driver_photo);
                            }
                        });
                    }else {
                        Photo.setImageResource(R.drawable.default_driver_photo);
                    }

                    final View View_Data = v;
                    final String Type_F = Type;
                    Button Save = (Button) Layout.findViewById(R.id.Save_Button);
                    if(Save != null) {
                        Save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View Button_View) {
                               // Passes the original clicked view and Type so the save step can
                               // tell an edit from an add.
                               Pages.this.Save_Driver_Details(Layout, View_Data, Type_F);
                            }
                        });
                    }

                    dialog.setContentView(Layout);
                    // The width is given in dp and converted to pixels; example: 300 dp at density
                    // 2.0 is 600 px. The height wraps the content.
                    dialog.getWindow().setLayout(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Dialog_Width_DP, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } else {
                    Show_Error(getString(R.string.Unable_Get_Driver), "Short");
                }
            } else {
                Show_Error(getString(R.string.DB_Error), "Short");
            }
        }catch(Exception edit_EXC) {
            edit_EXC.printStackTrace();
            Log.v("Driver_Click Exc", edit_EXC.toString());
            Show_Error(getString(R.string.Unable_Get_Driver), "Short");
        }
    }
}
