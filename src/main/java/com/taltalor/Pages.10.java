package com.taltalor;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class Pages extends ActionBarActivity {


    /**
     * Static state is shared by every activity built on this class and survives switching between
     * them.
     */
    protected static Menu Action_Bar_Menu = null;
    /**
     * Left_List_On, Search_Button_On and Full_Screen_Button_On are 0/1 flags.
     */
    protected static int Left_List_On = 0; // 0 - hide, 1 - show
    protected static ActionBar actionBar = null;
    protected static float Screen_Width = 0;
    protected static float Screen_Height = 0;
    protected static int Left_List_Width = 0;
    protected static int Action_Bar_Height = 0;
    protected static int Top_Nav_Bar_Height = 0;
    protected static int Current_Vehicle = 0;
    protected static Vehicle_Item Current_Vehicle_Item = null;
    protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
    protected static int Screen_Size = 0;
    protected static int Screen_Orient = 0;
    public static int Search_Button_On = 0;
    public static int Full_Screen_Button_On = 0;
    public static int First_Toggle_Left_List = 1;
    public static Dialog dialog = null;
    public static LinkedHashMap<Integer, Boolean> Selected_Drivers = new LinkedHashMap<Integer, Boolean>();
    public static String Current_Fragment =  "";
    public static int Reload_Menu_Only = 0;
    public static Map_Class Map_Class_V = null;
    public static int Fast_Fragment_Trans = 0;
    protected ImageButton Bottom_Bar_Trigger_Button = null;
    protected View Top_Nav_Bar;
    protected Configuration config;


    /**
     * Toggles the map search panel. Search_Button_On tracks whether it is open: 0 means closed, 1
     * means open. If the container, action bar or nav bar is missing, nothing moves and an error
     * toast is shown.
     */
    public void Search_Place(View v){
        try {
            View Search_Cont = findViewById(R.id.Search_Cont);
            final Spinner Search_Type_Spinner = (Spinner) findViewById(R.id.Map_Search_Type);
            if(Search_Cont != null && actionBar != null && Top_Nav_Bar != null) {
                final View Cont = Search_Cont;
                if (Search_Button_On == 0) {
                    v.setBackgroundResource(R.drawable.map_button_focuss);
                    Search_Cont.setVisibility(View.VISIBLE);
                    Fast_Move(Search_Cont, "alpha", 0, 1, 400, 0);
                    // The panel slides in just under the action bar and top nav bar, or to the
                    // very top in full-screen mode.
                    int Top_Pos = actionBar.getHeight() + Top_Nav_Bar.getHeight();
                    if (Full_Screen_Button_On == 1) {
                        Top_Pos = 0;
                    }
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getHeight() * -1, Top_Pos, 250, 0);
                    Handler handler = new Handler();
                    // Focus is requested after 500 ms, once the 400 ms fade and the 250 ms slide
                    // are done. Spinner position 0 focuses the places input and 1 the vehicles
                    // input.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Search_Type_Spinner.getSelectedItemPosition() == 0) { // Places
                                    Cont.findViewById(R.id.Autocomplete_Places_Input).requestFocus();
                                } else if (Search_Type_Spinner.getSelectedItemPosition() == 1) { // Vehicles
                                    Cont.findViewById(R.id.Autocomplete_Vehicles_Input).requestFocus();
                                }
                            }
                            catch(Exception e){}
                        }
                    }, 500);
                    Search_Button_On = 1;

                } else {
                    v.setBackgroundResource(R.drawable.map_button);
                    Fast_Move(Search_Cont, "alpha", Search_Cont.getAlpha(), 0, 400, 0);
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(), Search_Cont.getHeight() * -1, 250, 0);
                    Handler handler = new Handler();
                    // The panel is set to GONE only after 500 ms, so the 400 ms fade-out can
                    // finish first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                Cont.setVisibility(View.GONE);
                            }
                            catch(Exception e){}
                        }
                    }, 500);
                    Search_Button_On = 0;

                }
            }
            else{
                Show_Error(getString(R.string.Try_Again), "Short");
            }
        }
        catch(Exception e){
            Log.v("Search Button Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    /**
     * Toggles a driver's selection between photo and tick. The running total is kept as text in
     * Delete_Drivers_Total and parsed back each time, so non-numeric text makes the whole call do
     * nothing.
     */
    public static void Driver_Toggle_Tick(View v, int Id, Context c){
        try {
            Activity a = (Activity) c;
            View Delete_Cont = a.findViewById(R.id.Delete_Drivers_Cont);
            TextView Total_Cont = (TextView) a.findViewById(R.id.Delete_Drivers_Total);
            int Total = Integer.parseInt(Total_Cont.getText().toString());

            final View v1 = v.findViewById(R.id.Driver_Photo);
            final View v2 = v.findViewById(R.id.Tick_Select);
            Boolean Tick_Value = false;
            // A driver with no map entry counts as not selected. Deselecting removes the key
            // rather than storing false.
            if(Selected_Drivers.containsKey(Id)){
                Tick_Value= Selected_Drivers.get(Id);
            }
            if(!Tick_Value){
                // Hide photo and show tick
                Fast_Move(v1, "alpha", 1, 0, 150, 0);
                // The 150 ms delay matches the fade-out, so the views swap only after it ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v1.setVisibility(View.GONE);
                        v2.setVisibility(View.VISIBLE);
                        Fast_Move(v2, "alpha", 0, 1, 150, 0);
                    }
                }, 150);
                Selected_Drivers.put(Id, true);
                Total++;
            }
            else{
                // Hide tick and show photo
                Fast_Move(v2, "alpha", 1, 0, 150, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v2.setVisibility(View.GONE);
                        v1.setVisibility(View.VISIBLE);
                        Fast_Move(v1, "alpha", 0, 1, 150, 0);
                    }
                }, 150);
                Selected_Drivers.remove(Id);
                Total--;
            }
            // Keeps the total from going below zero. The delete bar is shown only while at least
            // one driver is selected.
            if(Total <= 0){
                Total = 0;
            }
            if(Total > 0) {
                if (Delete_Cont.getVisibility() == View.GONE) {
                    Delete_Cont.setVisibility(View.VISIBLE);
                    Fast_Move(Delete_Cont, "alpha", 0, 1, 150, 0);
                }
            }
            else{
                if (Delete_Cont.getVisibility() == View.VISIBLE) {
                    Delete_Cont.setVisibility(View.GONE);
                }
            }
            Total_Cont.setText(""+Total);

        }
        catch(Exception e){}
    }

    /**
     * Acts on the two map buttons. With a null view, it picks the button from Current_Vehicle: 0
     * and 999990 both take the show-all branch. Needs a map with at least one marker and at least
     * one vehicle item.
     */
    public void Find_Current_Vehicle(View V){
        try {
            if(Map_Class_V != null) {
                if (Vehicle_Items != null && Vehicle_Items.size() > 0) {
                    if (Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0) {
                        View v;
                        if(V == null) {
                            // Check with findViewById
                            if (Current_Vehicle != 0 && Current_Vehicle != 999990) {
                                v = findViewById(R.id.Map_Button_Show_Specific_V);
                            } else {
                                v = findViewById(R.id.Map_Button_Show_All_V);
                            }
                        }
                        else{
                            v = V;
                        }
                        // Centering on the specific vehicle swaps in the show-all button. Showing
                        // all selects vehicle 0 and hides both buttons.
                        if (v.getId() == R.id.Map_Button_Show_Specific_V) {
                            // Show specific vehicle
                            Fragment_Vehicles.Center_Specific_Vehicle(Current_Vehicle_Item, this);
                            v.setVisibility(View.GONE);
                            findViewById(R.id.Map_Button_Show_All_V).setVisibility(View.VISIBLE);
                        } else if (v.getId() == R.id.Map_Button_Show_All_V) {
                            // Show all vehicles
                            Select_Vehicle(0, 1);
                            v.setVisibility(View.GONE);
                            findViewById(R.id.Map_Button_Show_Specific_V).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch(Exception e){
        }
    }
    /**
     * Repeats whichever map button is visible. If both are visible, the specific-vehicle button
     * wins.
     */
    public static void Find_Current_Vehicle_Static(Activity a){
        try{
            View Show_Specific = a.findViewById(R.id.Map_Button_Show_Specific_V);
            View Show_All = a.findViewById(R.id.Map_Button_Show_All_V);
            if(Show_Specific != null && Show_All != null){
                if(Show_Specific.getVisibility() == View.VISIBLE){
                    Show_Specific.performClick();
                }
                else if(Show_All.getVisibility() == View.VISIBLE){
                    Show_All.performClick();
                }
            }
        }
        catch(Exception e){}
    }

    /**
     * Also slides the top nav bar back to its untranslated position over 400 ms.
     */
    public void Hide_Action_Bar(){
        actionBar.hide();
        Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), 0, 400, 0);
    }

    public void Close_Dialog(final View v){
        if(dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Waits for the first layout pass before applying paddings. The listener removes itself, so
     * this runs only once per call.
     */
    public static void Fix_Fragment_Margins(final View v, final Fragment f){
        try{
            ViewTreeObserver vto = v.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = v.getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older
                    // devices use the older method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                    View Fragment_T_AB = v.findViewWithTag("Fragment_T_AB");
                    if (Fragment_T_AB != null) {
                        Normal_Fragment_Paddings(Fragment_T_AB, f);
                    }
                    Set_Left_List_Paddings(1, f.getActivity());
                }
            });

        }
        catch(Exception e){}
    }

    /**
     * Pushes content below the action bar by replacing only the top padding and keeping the other
     * three sides.
     */
    public static void Normal_Fragment_Paddings(View v, Fragment f){
        if(v != null) {
            v.setPadding(v.getPaddingLeft(), Action_Bar_Height, v.getPaddingRight(), v.getPaddingBottom());
        }

    }

    /**
     * Turns a "yyyy-MM-dd" birth date into an age text. If the date cannot be parsed, it returns
     * an empty string.
     */
    public static String DOB_Age(String DOB, Activity a){
        String s = "";
        try {
            SimpleDateFormat Date_Format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar DOB_Cal = Calendar.getInstance();
            DOB_Cal.setTime(Date_Format.parse(DOB));
            Calendar todayCal = Calendar.getInstance();
            int age = todayCal.get(Calendar.YEAR) - DOB_Cal.get(Calendar.YEAR);
            // Subtracts a year if this year's birthday has not come yet. For example, a birthday
            // on day 15 of month 6 checked on day 14 of month 6 gives the year difference minus
            // one.
            if (todayCal.get(Calendar.MONTH) < DOB_Cal.get(Calendar.MONTH)) {
                age--;
            } else if (todayCal.get(Calendar.MONTH) == DOB_Cal.get(Calendar.MONTH) && todayCal.get(Calendar.DAY_OF_MONTH) < DOB_Cal.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            s = age + " " + a.getString(R.string.Years_Old);
        }
        catch(Exception e){}
            return s;
    }


    /**
     * Returns the dialog width in dp, from a separate dimension in landscape, capped at 90% of the
     * screen width. For example, with a 1000 px screen, density 2 and a 1000 px dimension, the cap
     * gives round(900 / 2) = 450 dp.
     */
    public static int Get_Dialog_Width(Activity a){
        int Width_PX = (int) a.getResources().getDimension(R.dimen.Dialog_Width);
        if(Screen_Orient == Configuration.ORIENTATION_LANDSCAPE){
           Width_PX = (int) a.getResources().getDimension(R.dimen.Dialog_Width_LS);
        }
        int Width_DP = Math.round(Width_PX / a.getResources().getDisplayMetrics().density);
        if(Width_PX > Screen_Width * 0.9){
           Width_DP = Math.round((int)Math.round(Screen_Width * 0.9) / a.getResources().getDisplayMetrics().density);
        }
        return Width_DP;
    }

    /**
     * While the left list is shown, the toast is shifted right by half the list width so it sits
     * in the middle of the area beside it. The integer division truncates, so a 301 px list gives
     * 150.
     */
    public static Toast Format_Toast_Margin(Toast toast, int Center){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            if(Center == 1){
                toast.setGravity(Gravity.CENTER, Math.round(Left_List_Width / 2), 0);
            }
            else{
                toast.setGravity(Gravity.BOTTOM, Math.round(Left_List_Width / 2), 100); //set Toast position
            }
        }
        return toast;
    }
    /**
     * Same offset rule as for toasts. The typed overloads hand the caller back its own dialog type
     * without a cast.
     */
    public static Dialog Format_Dialog_Margin(Dialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static DatePickerDialog Format_Dialog_Margin(DatePickerDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static TimePickerDialog Format_Dialog_Margin(TimePickerDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static AlertDialog Format_Dialog_Margin(AlertDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }
    public static ProgressDialog Format_Dialog_Margin(ProgressDialog dialog){
        if(Left_List_On == 1 && First_Toggle_Left_List == 1) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = Math.round(Left_List_Width / 2);
            dialog.getWindow().setAttributes(params);
        }
       return dialog;
    }

    /**
     * A map drag turns off automatic centering and shows the button for re-centering. That is the
     * specific-vehicle button when a vehicle other than 0 or 999990 is current, and show-all
     * otherwise.
     */
    public static void User_Dragged_Map(){
        if(Current_Fragment.equals("Vehicles")) {
            Fragment_Vehicles.Center_Vehicles_On = 0;
            if (Fragment_Vehicles.Map_Button_Show_Specific_V != null && Fragment_Vehicles.Map_Button_Show_All_V != null) {
                try {
                    if (Current_Vehicle_Item != null && Current_Vehicle_Item.Id != 0 && Current_Vehicle_Item.Id != 999990) {
                        // Show specific vehicle button
                        ImageView Vehicle_B = (ImageView) Fragment_Vehicles.Map_Button_Show_Specific_V.findViewById(R.id.Map_Button_Vehicle);
                        Vehicle_B.setImageDrawable(Current_Vehicle_Item.Drawable_Icon);
                        Fragment_Vehicles.Map_Button_Show_Specific_V.setVisibility(View.VISIBLE);
                        Fragment_Vehicles.Map_Button_Show_All_V.setVisibility(View.GONE);
                    } else {
                        Fragment_Vehicles.Map_Button_Show_Specific_V.setVisibility(View.GONE);
                        Fragment_Vehicles.Map_Button_Show_All_V.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception e){Log.v("User_Drag_M Exc", e.toString());}
            }
        }
    }


    /**
     * Sets the map's padding so camera moves keep markers clear of the side list, bars and panels.
     * Each side also gets 10% of the screen, e.g. a 1080 x 1920 screen adds 108 px left and right
     * and 192 px top and bottom. Does nothing when there is no map.
     */
    public static void Default_Map_Padding(int Type, Activity a){
        if(Map_Class_V != null && Map_Class_V.Map != null){
            float Vertical_Padding = Screen_Height * 10 / 100;
            float Horizontal_Padding = Screen_Width * 10 / 100;
            int Vehicle_Details_Height = 0;
            if(Fragment_Vehicles.Vehicle_Details_Opened == 1 && Current_Fragment.equals("Vehicles")){
                View Vehicle_Details_Cont = a.findViewById(R.id.Vehicle_Details_Cont);
                if(Vehicle_Details_Cont != null){
                    Vehicle_Details_Height = Vehicle_Details_Cont.getHeight();
                }
            }

            // The bottom trigger button is shown while the left list is hidden; Type 1 hides it
            // again below.
            if(Left_List_On == 0) {
                a.findViewById(R.id.Bottom_Bar_Trigger_Button).setVisibility(View.VISIBLE);
            }
            if(Type == 1){ // Map with left panel visible
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Top_Nav_Bar_Height + Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
                a.findViewById(R.id.Bottom_Bar_Trigger_Button).setVisibility(View.GONE);
            }
            else if(Type == 2){ // Map with left panel hidden
                Map_Class_V.Map.setPadding(Math.round(Horizontal_Padding), Math.round(Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
            }
            else if(Type == 4){ // Reports
                int Bottom_Padding = 0;
                int Top_Padding = 0;
                View Report_Title_Cont = a.findViewById(R.id.Report_Title_Main_Cont);
                if(Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE){
                    Top_Padding += Report_Title_Cont.getHeight();
                }
                if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")){
                    View Report_Map_Back = a.findViewById(R.id.Report_Map_Back);
                    if(Report_Map_Back != null){
                        Bottom_Padding += Report_Map_Back.getHeight();
                    }
                }
                else if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")){
                    View Report_Map_Player = a.findViewById(R.id.Report_Map_Trips_Player);
                    if(Report_Map_Player != null){
                        Bottom_Padding += Report_Map_Player.getHeight();
                    }
                }
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Vertical_Padding + Top_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Bottom_Padding);
            }
            else{
                Map_Class_V.Map.setPadding(Math.round(Left_List_Width + Horizontal_Padding), Math.round(actionBar.getHeight() + Top_Nav_Bar_Height + Vertical_Padding), Math.round(Horizontal_Padding), Math.round(Vertical_Padding) + Vehicle_Details_Height);
            }
            // Recentering runs after the padding is set, so it uses the new visible area.
            if(Current_Fragment.equals("Vehicles")) {
                Fragment_Vehicles.Center_Vehicles(0, a);
            }
            else if(Current_Fragment.equals("Violations")){
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       try {
           super.onConfigurationChanged(newConfig);
           Display Full_Display = getWindowManager().getDefaultDisplay();
           Point Display_Size = new Point();
           Full_Display.getSize(Display_Size);
           Screen_Height = Display_Size.y;
           Screen_Width = Display_Size.x;
           config = getResources().getConfiguration();
           Screen_Size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
           Screen_Orient = getResources().getConfiguration().orientation;
           Set_Custom_Screens();
           if (Left_List_On == 1) {
               Set_Left_List_Paddings(1, this);
           } else {
               Set_Left_List_Paddings(0, this);
           }
           if (Action_Bar_Menu != null) {
               // Requests the orientation the device has just switched to, so the activity stays
               // in that orientation.
               if(Pages.Screen_Orient == Configuration.ORIENTATION_LANDSCAPE){
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
               }
               else{
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               }

               // Set before invalidateOptionsMenu so the menu rebuild can tell it was triggered
               // here and only the menu needs reloading.
               Reload_Menu_Only = 1;
               invalidateOptionsMenu();
           }
           Setup_Touches_Main();
           if (Current_Fragment.equals("Vehicles")) {
               Setup_Load_Vehicles(); // Load vehicles again
           }
           else if (Current_Fragment.equals("Violations")) {
               if (Global_Check_Tablet(this)) {
                   if (Action_Bar_Menu != null) {
                       MenuItem Violations_A = Action_Bar_Menu.findItem(R.id.Violations_Button);
                       if (Violations_A != null) {
                           // Set before re-selecting the Violations item so the fragment
                           // transaction it starts runs in its fast mode.
                           Fast_Fragment_Trans = 1;
                           onOptionsItemSelected(Violations_A);
                       }
                   }
               } else {
                   if (Fragment_Violations.Violation_Items != null && Fragment_Violations.Violation_Items.size() > 0) {
                       Violations_Top_List(Fragment_Violations.Violation_Items, 1, 0);
                       // Centering is deferred by 1000 ms so it runs after the top list rebuild
                       // above rather than in the same pass.
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               Center_Current_Violation();
                           }
                       }, 1000);
                   }
               }
           }
           else if (Current_Fragment.equals("Reports")) {
               if(Map_Class_V != null && Map_Class_V.Map != null){
                   if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")) { // NR Report: center marker
                      Map_Class_V.Center_NR_Marker();
                   }
                   else if(Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) { // Trips Report
                       // Reset so the trips player treats the next play as the first one after the
                       // change.
                       Player_Buttons.First_Play = 1;
                       final Activity a = this;
                       Handler handler = new Handler();
                       handler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               Map_Class_V.Center_Trips(2, a);
                           }
                       }, 500);
                   }
               }
               Set_Report_Title_Visib(Left_List_On,findViewById(R.id.Fragment_Reports), this);
           }
       }
       catch (Exception e){Log.v("onConfigChange Exc", e.toString());}
    }


    /**
     * The app's own package name is looked up, so NameNotFoundException is rethrown as an
     * unchecked exception rather than returned as a value.
     */
    public static int App_Version(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The margin is applied after create(), since Format_Dialog_Margin works on the dialog's
     * window.
     */
    public static void Error_Dialog(String Title, String Message, Activity a){
        AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(a).setTitle(Title);
        Alert_Builder.setPositiveButton("OK", null);
        AlertDialog Alert_Dialog = Alert_Builder.create();
        Alert_Dialog= Pages.Format_Dialog_Margin(Alert_Dialog);
        Alert_Dialog.setIcon(R.drawable.error);
        Alert_Dialog.setMessage(Message);
        Alert_Dialog.show();
    }
}
