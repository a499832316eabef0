package com.taltalor;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

public class Pages extends ActionBarActivity  {
    // Whether the left list is shown
    protected static int Left_List_On = 0;

    // Action bar
    protected static ActionBar actionBar = null;
    protected static int Action_Bar_Height = 0;

    // Top navigation bar options
    protected View Top_Nav_Bar;
    protected static int Top_Nav_Bar_Height = 0;
    protected ViewGroup Top_Nav_Bar_Items;
    /**
     * 0 means no violation item is selected, and Center_Current_Violation then does nothing.
     */
    protected int Current_Top_Bar_Item_Index_Violation;

    // Search button
    public static int Search_Button_On = 0;

    // Full screen button
    public static int Full_Screen_Button_On = 0;

    // Satellite button
    public static int Satellite_Button_On = 0;

    // Whether the top bar and the left list are moved when full screen is toggled
    public static int First_Toggle_Top = 1;
    /**
     * When either flag is 0, Full_Screen leaves that view in place on both toggles.
     */
    public static int First_Toggle_Left_List = 1;

    // Selected drivers
    public static LinkedHashMap<Integer, Boolean> Selected_Drivers = new LinkedHashMap<>();

    /**
     * Compared against "Reports" and "Violations" to pick the full-screen layout.
     */
    public static String Current_Fragment = "";

    public static Map_Class Map_Class_V = null;

    /**
     * Must be 1 for the current violation to be re-centred after a full-screen toggle.
     */
    public static int Within_Violation_Map = 0;

    // Shared variables
    protected Singleton Default_Vars = null;

    protected View Left_List_Cont = null;

    // Saving driver details
    public void Save_Driver_Details(View Edit_V, View List_V, String Type) {
        try {

            // Fetching
            TextView Id_C = (TextView) Edit_V.findViewById(R.id.Driver_Id);
            String Id = Id_C.getText().toString().trim();
            EditText Name_C = (EditText) Edit_V.findViewById(R.id.Driver_Name);
            String Name = Name_C.getText().toString().trim();
            TextView DOB_C = (TextView) Edit_V.findViewById(R.id.Driver_DOB);
            String DOB = DOB_C.getText().toString().trim();
            TextView Vehicle_Id_C = (TextView) Edit_V.findViewById(R.id.Driver_Vehicle_Id);
            String Vehicle_Id = Vehicle_Id_C.getText().toString().trim();

            // Checks run in order Id, Name, DOB, and only the first missing field is reported.
            if (!Id.isEmpty() && !Id.equals("")) {
                if (!Name.isEmpty() && !Name.equals("")) {
                    if (!DOB.isEmpty() && !DOB.equals("")) {

                        // Check date format
                        int Continue = 0;
                        try {
                            // SimpleDateFormat is lenient by default and parse(String) may stop
                            // before the end of the text. Out-of-range months or days roll over,
                            // and trailing text is ignored. Only text that fails at its start is
                            // rejected here.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.parse(DOB);
                            Continue = 1;
                        } catch (Exception e) {
                            Show_Error(getString(R.string.DOB_Cant_Empty), "Short");
                        }

                        if (Continue == 1) {

                            // URL Encoding
                            String Name_T = URLEncoder.encode(Name, "utf-8");
                            String DOB_T = URLEncoder.encode(DOB, "utf-8");
                            String Id_T = URLEncoder.encode(Id, "utf-8");
                            String Vehicle_Id_T = URLEncoder.encode(Vehicle_Id, "utf-8");

                            // Building URL
                            String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                            String Web_Url = getString(R.string.Web);
                            String Token = Singleton.Saved_Token;
                            String URL = Web_Url + "/Mobile_App/edit_driver.php?Username=" + Username_Enc + "&Token=" + Token + "&Device_Id=" + Singleton.Device_Id + "&id=" + Id_T + "&Name=" + Name_T + "&DOB=" + DOB_T + "&Vehicle_Id=" + Vehicle_Id_T;

                            // Check if this update is for add button
                            if (Type.equals("Add")) {
                                URL = URL + "&Add=1";
                            }

                            // Fetch photo
                            String New_Photo_Path = "";
                            TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Driver_New_Photo);
                            TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Driver_Photo_Changed);
                            int File_Size_Ok = 1;
                            // The limit is in KB, so 4096 means 4 MiB. The same number is
                            // formatted into the error text, so change both together.
                            int Max_File_Size = 4096;
                            // An upload happens only when a path is present and the changed flag
                            // is exactly "1". Otherwise the path stays "" and the request goes out
                            // without a photo.
                            if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("") && !Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
                                New_Photo_Path = New_Photo.getText().toString();

                                // The flag is cleared before measuring, so any exception while
                                // reading the size blocks the upload instead of letting it
                                // through.
                                File_Size_Ok = 0;

                                // Check size
                                try {
                                    // File.length() is in bytes and integer division by 1024
                                    // truncates to whole KB, so 4,194,303 bytes gives 4095 and
                                    // passes while 4,194,304 gives 4096 and still passes. A path
                                    // that does not exist reads as length 0 and also passes.
                                    int File_Size = Integer.parseInt(String.valueOf(new File(New_Photo_Path).length() / 1024));
                                    if (File_Size <= Max_File_Size) {
                                        // Can upload
                                        File_Size_Ok = 1;
                                    } else {
                                        // Too large, can't upload
                                    }
                                } catch (Exception e) {
                                    Log.v("File Size Exc", e.toString());
                                }
                            }

                            if (File_Size_Ok == 1) {
                                // Sending to server
                                MultipartRequest MReq = new MultipartRequest(this, "driver", Type, Edit_V, List_V, URL, New_Photo_Path);
                                MReq.execute();
                            } else {
                                Show_Error(String.format(getString(R.string.Image_File_Size_Exceed), Max_File_Size), "Short");
                            }

                        }
                    } else {
                        Show_Error(getString(R.string.DOB_Cant_Empty), "Short");
                    }
                } else {
                    Show_Error(getString(R.string.Name_Cant_Empty), "Short");
                }
            } else {
                Show_Error(getString(R.string.Driver) + " " + getString(R.string.Id_Not_Found), "Short");
            }

        } catch (Exception e) {
            Show_Error(getString(R.string.Try_Again), "Short");
            Log.v("Save_Driver_D Exc", e.toString());
        }
    }

    // Saving vehicle details
    public void Save_Vehicle_Details(View Edit_V, View List_V) {
        try {
            // Fetching
            TextView Id_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Id);
            String Id = Id_C.getText().toString().trim();
            EditText Name_C = (EditText) Edit_V.findViewById(R.id.Vehicle_FName);
            String Name = Name_C.getText().toString().trim();
            TextView Icon_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Icon_String);
            String Icon = Icon_C.getText().toString().trim();
            TextView Driver_Id_C = (TextView) Edit_V.findViewById(R.id.Vehicle_Driver_Id);
            String Driver_Id = Driver_Id_C.getText().toString().trim();

            // For vehicles the name may be empty. Only the id and the icon are required.
            if (!Id.isEmpty() && !Id.equals("")) {
                if (!Icon.isEmpty() && !Icon.equals("")) {
                    // URL Encoding
                    String Name_T = URLEncoder.encode(Name, "utf-8");
                    String Id_T = URLEncoder.encode(Id, "utf-8");
                    String Driver_Id_T = URLEncoder.encode(Driver_Id, "utf-8");
                    String Icon_T = URLEncoder.encode(Icon, "utf-8");

                    // Building URL
                    String Username_Enc = URLEncoder.encode(Singleton.Saved_Username, "utf-8");
                    String Web_Url = getString(R.string.Web);
                    String Token = Singleton.Saved_Token;
                    String URL = Web_Url + "/Mobile_App/edit_vehicle.php?Username=" + Username_Enc + "&Token=" + Token + "&Device_Id=" + Singleton.Device_Id + "&id=" + Id_T + "&FName=" + Name_T + "&Icon=" + Icon_T + "&Driver_Id=" + Driver_Id_T;

                    // Fetch photo
                    String New_Photo_Path = "";
                    TextView New_Photo = (TextView) Edit_V.findViewById(R.id.Vehicle_New_Photo);
                    TextView Photo_Changed = (TextView) Edit_V.findViewById(R.id.Vehicle_Photo_Changed);
                    int File_Size_Ok = 1;
                    int Max_File_Size = 4096;
                    if (!New_Photo.getText().toString().isEmpty() && !New_Photo.getText().toString().equals("") && !Photo_Changed.getText().toString().isEmpty() && Photo_Changed.getText().toString().equals("1")) {
                        New_Photo_Path = New_Photo.getText().toString();

                        File_Size_Ok = 0;

                        // Check size
                        try {
                            int File_Size = Integer.parseInt(String.valueOf(new File(New_Photo_Path).length() / 1024));
                            Log.v("File size", "" + File_Size);
                            if (File_Size <= Max_File_Size) {
                                // Can upload
                                File_Size_Ok = 1;
                            } else {
                                // Too large, can't upload
                            }
                        } catch (Exception e) {
                            Log.v("File Size Exc", e.toString());
                        }
                    }

                    if (File_Size_Ok == 1) {
                        // Sending to server
                        MultipartRequest MReq = new MultipartRequest(this, "vehicle", "", Edit_V, List_V, URL, New_Photo_Path);
                        MReq.execute();
                    } else {
                        Show_Error(String.format(getString(R.string.Image_File_Size_Exceed), Max_File_Size), "Short");
                    }
                } else {
                    Show_Error(getString(R.string.Icon_Cant_Empty), "Short");
                }
            } else {
                Show_Error(getString(R.string.Vehicle) + " " + getString(R.string.Id_Not_Found), "Short");
            }
        } catch (Exception e) {
            Show_Error(getString(R.string.Try_Again), "Short");
            Log.v("Save_Vehicle_D Exc", e.toString());
        }
    }

    // Deleting drivers (id's)
    public void Driver_Delete_Button(View v) {
        ListView Drivers_List = (ListView) findViewById(R.id.Drivers_List);
        if (Drivers_List != null) {
            if (Selected_Drivers != null && Selected_Drivers.size() > 0) {
                AlertDialog.Builder Alert_Builder = new AlertDialog.Builder(this);
                Alert_Builder.setTitle(getString(R.string.Delete_Drivers_Ask));
                // Captured so the anonymous listener can pass the activity to the delete task.
                Pages pages = this;
                Alert_Builder.setMessage(Selected_Drivers.size() + " " + getString(R.string.Drivers_Will_Be_Deleted))
                        .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The static map is passed itself, not a copy. Changes to the
                                // selection before the task reads it are therefore included, even
                                // though the dialog text shows the count from when it was built.
                                new Delete_Drivers((Activity)pages).execute(Selected_Drivers);
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                Alert_Builder.setIcon(R.drawable.delete_driver);
                AlertDialog alert = Alert_Builder.create();
                alert = Format_Dialog_Margin(alert);
                alert.show();
            } else {
                Show_Error(getString(R.string.No_Delete_Drivers_Sel), "Short");
            }
        } else {
            Show_Error(getString(R.string.Try_Again), "Short");
        }

    }

    // Buttons
    public void Set_Map_Satellite(View v) {
        try {
            if (Pages.Map_Class_V != null) {
                if (Pages.Map_Class_V.Map != null) {
                    if (Satellite_Button_On == 0) {
                        // 4 is GoogleMap.MAP_TYPE_HYBRID. The same value is written to preferences
                        // so it can be restored later.
                        int Map_Type = 4;
                        v.setBackgroundResource(R.drawable.map_button_focuss);
                        // commit() writes synchronously, so the saved type is on disk before the
                        // tiles are swapped.
                        Default_Vars.Shared_Pref_Editor.putInt(Default_Vars.Map_Type_Key, Map_Type).commit();
                        Default_Vars.Saved_Map_Type = Map_Type;
                        Satellite_Button_On = 1;
                        Map_Class_V.Map.setMapType(Map_Type);
                        Pages.Map_Class_V.Remove_OSM_Tiles();
                    } else {
                        v.setBackgroundResource(R.drawable.map_button);
                        Default_Vars.Shared_Pref_Editor.putInt(Default_Vars.Map_Type_Key, 0).commit();
                        Default_Vars.Saved_Map_Type = 0;
                        Satellite_Button_On = 0;
                        Map_Class_V.Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        Pages.Map_Class_V.Check_And_Set_OSM_Tiles(this);
                    }
                } else {
                    Show_Error(getString(R.string.Try_Again), "Short");
                }
            }
        } catch (Exception e) {
            Log.v("Satellite Set Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    public void Full_Screen(View v) {
        try {
            // All three views are required. If any is missing, the toggle is refused and no state
            // flag changes.
            if (actionBar != null && Top_Nav_Bar != null && Left_List_Cont != null) {
                int Anim_Delay = 0;
                // The action bar is hidden on both paths. The restore branch shows it again before
                // reading its height for Top_Pos.
                actionBar.hide();
                if (Full_Screen_Button_On == 0) {

                    Pages.Set_Left_List_Paddings(0, this);

                    v.setBackgroundResource(R.drawable.map_button_focuss);

                    if (First_Toggle_Left_List == 1) {
                        Pages.Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), Left_List_Cont.getWidth() * -1, 200, Anim_Delay);
                    }
                    if (First_Toggle_Top == 1) {
                        Pages.Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), actionBar.getHeight() * -1, 200, Anim_Delay);
                    }
                    // Reports handles its own map padding, so the default padding is applied only
                    // on other pages.
                    if(Pages.Map_Class_V != null && !Current_Fragment.equals("Reports") && Pages.Map_Class_V.Map != null) {
                        Pages.Default_Map_Padding(2, this);
                    }
                    if (Search_Button_On == 1) {
                        View Search_Cont = findViewById(R.id.Search_Cont);
                        if (Search_Cont != null) {
                            Pages.Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(),  0, 200, 0);
                        }
                    }
                    // The filter fades out only when the left list is open and actually moves with
                    // full screen.
                    if(Left_List_On == 1 && First_Toggle_Left_List == 1 && Current_Fragment.equals("Violations")) {
                        View Filter_Cont = findViewById(R.id.Filter_Violations_Cont);
                        if (Filter_Cont != null) {
                            Pages.Fast_Move(Filter_Cont, "alpha", Filter_Cont.getAlpha(), 0, 200, Anim_Delay);
                        }
                    }
                    if(Current_Fragment.equals("Reports")) {

                        View Report_Title_Cont = findViewById(R.id.Report_Title_Main_Cont);
                        int Top_Pos_R = 0;
                        float Top_Pos_RY = 0;
                        int Report_Title_Height = 0;
                        if (Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Report_Title_Cont, "translationY", Report_Title_Cont.getTranslationY(), 0, 200, Anim_Delay);
                            Report_Title_Height = Report_Title_Cont.getHeight();
                            Top_Pos_R += Report_Title_Height;
                            Top_Pos_RY = Report_Title_Cont.getTranslationY();
                        }

                        View Map_Loading_Cont = findViewById(R.id.Loading_Map);
                        if (Map_Loading_Cont != null && Map_Loading_Cont.getVisibility() == View.VISIBLE) {
                            // Starts from the title's current offset and ends just below the
                            // title. In full screen Top_Pos_R is only the title height, so a 120
                            // px title puts the loading view at 120.
                            Pages.Fast_Move(Map_Loading_Cont, "translationY", Top_Pos_RY, Top_Pos_R, 200, Anim_Delay);
                        }

                        View Info_Cont = findViewById(R.id.Report_Map_Trips_Info);
                        if (Info_Cont != null && Info_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Info_Cont, "translationY", Info_Cont.getTranslationY(), Report_Title_Height, 200, Anim_Delay);
                        }

                        if(Map_Class_V != null && Map_Class_V.Map != null) {
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Toggle_Trips_Player(0);
                            }
                        }
                    }

                    // The flag flips only after every move above has run. An exception before this
                    // line leaves the state unchanged, so the next press repeats the same
                    // direction.
                    Full_Screen_Button_On = 1;
                } else {
                    Pages.Set_Left_List_Paddings(1, this);
                    v.setBackgroundResource(R.drawable.map_button);
                    actionBar.show();
                    int Top_Pos = actionBar.getHeight();
                    if(Current_Fragment.equals("Violations") && Left_List_On == 1) {
                        // On Violations with the left list open, the filter button sits under the
                        // action bar, so the nav bar drops by its height too. For example, a 112
                        // px bar plus a 48 px button gives 160.
                        Top_Pos += getResources().getDimensionPixelSize(R.dimen.Filter_Violation_Button_Height);
                    }
                    if (First_Toggle_Left_List == 1) {
                        Pages.Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), 0, 500, Anim_Delay);
                    }
                    if (First_Toggle_Top == 1) {
                        Pages.Fast_Move(Top_Nav_Bar, "translationY", 0, Top_Pos, 500, Anim_Delay);
                        Pages.Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 1, 800, Anim_Delay);
                    }
                    if(Pages.Map_Class_V != null && !Current_Fragment.equals("Reports") && Pages.Map_Class_V.Map != null) {
                        Pages.Default_Map_Padding(1, this);
                    }
                    if (Search_Button_On == 1) {
                        View Search_Cont = findViewById(R.id.Search_Cont);
                        if (Search_Cont != null) {
                            // This adds both bar heights to the current offset, so it relies on
                            // the full-screen branch having left the search box at 0. Two restores
                            // in a row without entering full screen would push it down twice.
                            Pages.Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(),  Search_Cont.getTranslationY() + Action_Bar_Height + Top_Nav_Bar_Height, 200, 0);
                        }
                    }
                    if(Left_List_On == 1 && First_Toggle_Left_List == 1 && Current_Fragment.equals("Violations")) {
                        View Filter_Cont = findViewById(R.id.Filter_Violations_Cont);
                        if (Filter_Cont != null) {
                            Pages.Fast_Move(Filter_Cont, "alpha", Filter_Cont.getAlpha(), 1, 200, Anim_Delay);
                        }
                    }
                    if(Current_Fragment.equals("Reports")) {

                        View Report_Title_Cont = findViewById(R.id.Report_Title_Main_Cont);
                        // On restore the report views stack below the action bar. With a 112 px
                        // bar and a 120 px title, the loading view ends at 232.
                        int Top_Pos_R = Top_Pos;
                        float Top_Pos_RY = 0;
                        int Report_Title_Height = 0;
                        if (Report_Title_Cont != null && Report_Title_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Report_Title_Cont, "translationY", Report_Title_Cont.getTranslationY(), Top_Pos_R, 500, Anim_Delay);
                            Report_Title_Height = Report_Title_Cont.getHeight();
                            Top_Pos_R += Report_Title_Height;
                            Top_Pos_RY = Report_Title_Cont.getTranslationY();
                        }

                        View Map_Loading_Cont = findViewById(R.id.Loading_Map);
                        if (Map_Loading_Cont != null && Map_Loading_Cont.getVisibility() == View.VISIBLE) {
                            Pages.Fast_Move(Map_Loading_Cont, "translationY", Top_Pos_RY, Top_Pos_R, 200, Anim_Delay);
                        }

                        View Info_Cont = findViewById(R.id.Report_Map_Trips_Info);
                        if (Info_Cont != null && Info_Cont.getVisibility() == View.VISIBLE) {
                            // Uses the bare action bar height plus the title and never adds the
                            // filter button height, because this branch only runs on Reports.
                            int Ded = actionBar.getHeight() + Report_Title_Height;
                            Pages.Fast_Move(Info_Cont, "translationY", Info_Cont.getTranslationY(), Ded, 200, Anim_Delay);
                        }

                        if(Map_Class_V != null && Map_Class_V.Map != null) {
                            if (Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_trips")) {
                                Toggle_Trips_Player(1);
                            }
                        }
                    }

                    Full_Screen_Button_On = 0;
                }

                if(Current_Fragment.equals("Violations")) {
                    Center_Current_Violation();
                }
                if(Current_Fragment.equals("Reports") && Map_Class_V != null && Map_Class_V.Map != null && Fragment_Reports.Child_Report_Fragment.Report_Name.equals("report_nr")) {
                    Map_Class_V.Center_NR_Marker();
                }
            } else {
                Show_Error(getString(R.string.Try_Again), "Short");
            }
        } catch (Exception e) {
            Log.v("Full Screen Exc", e.toString());
            Show_Error(getString(R.string.Try_Again), "Short");
        }
    }

    public void Toggle_Trips_Player(int Show) {
        View Trips_Player = findViewById(R.id.Report_Map_Trips_Player);
        View Map_Buttons_Cont = findViewById(R.id.Map_Buttons_Cont);
        float Map_Buttons_Margin = getResources().getDimension(R.dimen.Map_Button_Margin_Main);
        if (Trips_Player != null && Map_Buttons_Cont != null) {

            // The outer check already guarantees both views are non-null.
            if (Trips_Player != null) {
                int Trans_Time = 200;
                int To_Alpha = 1;
                if (Show == 0) {
                    To_Alpha = 0;
                }
                Pages.Fast_Move(Trips_Player, "alpha", Trips_Player.getAlpha(), To_Alpha, Trans_Time, 0);

                if(Map_Buttons_Cont != null) {
                    Pages.Fast_Move(Map_Buttons_Cont, "alpha", Map_Buttons_Cont.getAlpha(), 0, 200, 0);
                    // After the fade, show or hide the player and move the map buttons above it
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        if (Show == 0) {
                                            Trips_Player.setVisibility(View.GONE);
                                        } else {
                                            Trips_Player.setVisibility(View.VISIBLE);
                                        }

                                        if (Map_Buttons_Cont != null && Trips_Player != null) {
                                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) Map_Buttons_Cont.getLayoutParams();
                                            if (Show == 0) {
                                                lp.bottomMargin = Math.round(Map_Buttons_Margin);
                                            } else {
                                                // Lifts the map buttons above the player. A 16 px
                                                // margin with an 80 px player gives 96. The player
                                                // height is read here, just after it is made
                                                // visible.
                                                lp.bottomMargin = Math.round(Trips_Player.getHeight() + Map_Buttons_Margin);
                                            }
                                            Map_Buttons_Cont.setLayoutParams(lp);

                                            Pages.Fast_Move(Map_Buttons_Cont, "alpha", Map_Buttons_Cont.getAlpha(), 1, 200, 0);
                                        }
                                    } catch (Exception e) {}
                                }
                            },
                            Trans_Time);
                }
            }
        }
    }

    public void Center_Current_Violation() {
        // Index 0 means no violation is selected, and the map must be open. Clicking the stored
        // item again re-centres it after the layout shift.
        if(Current_Top_Bar_Item_Index_Violation != 0 && Within_Violation_Map == 1) {
            RelativeLayout Viol_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Current_Top_Bar_Item_Index_Violation);
            if (Viol_Item != null) {
                // Items tagged "Empty_Item" are placeholders with nothing to centre on, so they
                // are not clicked.
                if (!Viol_Item.getTag().toString().equals("Empty_Item")) {
                    Viol_Item.performClick();
                }
            }
        }
    }

}
