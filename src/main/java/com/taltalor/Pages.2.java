package com.taltalor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Pages extends ActionBarActivity {

    /* GCM */
    public static int                   App_In_Foreground               = 0;
    public static int                   Found_Play_Services             = 0;

    /* Quick Browsing - For display toggling, etc. */
    protected static Menu               Action_Bar_Menu                 = null;

    /* Left List */
    protected static int                Left_List_On                    = 0;
    protected static Toast              toast                           = null;
    protected static float              Screen_Width                    = 0.0F;
    protected static int                Left_List_Width                 = 0;
    /**
     * Set by a top-bar click and reset to 0 by Clear_Violations_Cache. The item whose id equals it
     * is the current selection.
     */
    public static int                   Violation_Id                    = 0;
    public static int                   Last_Violation_Id               = 0;

    /* Data Objects */
    protected static int                No_Vehicles_In_Account          = 0;
    protected static int                Vehicles_Loaded                 = 0;

    /* Search Button */
    public static int                   Search_Button_On                = 0;

    /* Top_Bottom */
    public static int                   Full_Screen_Button_On           = 0;

    /* 1st Toggle Left List */
    public static int                   First_Toggle_Left_List          = 1;

    /* Transition Status */
    public static String                Current_Fragment                = "";

    /* Menu Button */
    public static int                   Reload_Menu_Only                = 0;

    public static int                   Within_Violation_Map            = 0;
    public static int                   Within_Reports_Child_S          = 0;

    /* Reload Vehicles When Returning, Because Synced */
    public static int                   Reload_Vehicles_Because_Sync    = 0;

    /* Fast Fragment Transition */
    public static int                   Fast_Fragment_Trans             = 0;

    public GoogleCloudMessaging         GCM                             = null;

    /* Passed Vars */
    protected Bundle                    Saved_Instance                  = null;

    /* Top Bar */
    protected int                       Last_Button                     = 0;

    /* Left List */
    protected View                      Left_List_Cont                  = null;
    protected View                      Bottom_Touch_Overlap            = null;
    protected ListView                  Vehicles_Bottom_List            = null;
    protected ListView                  Vehicles_Left_List              = null;
    protected View                      Left_Touch_Overlap              = null;
    protected View                      Right_Touch_Overlap             = null;
    protected View                      Sync_Layout;

    /* Top Bar */
    protected View                      Top_Nav_Bar;
    protected ViewGroup                 Top_Nav_Bar_Items;
    protected int                       Top_Bar_Item_Width;

    /* Back Button */
    public ArrayList<MenuItem>          Custom_Back_Stack;
    /**
     * Set to skip exactly one Add_To_Back_Stack call, which resets it to 0.
     */
    public int                          Back_Triggered;

    /**
     * Nonzero opens Violations instead of Vehicles on first load.
     */
    private int                         Through_Violation_N;

    /******************************************
    ****** STATIC FRAGMENT EXTENSIONS *********
    ******************************************/

    /* Error */
    public static class Fragment_Error extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_error, container, false);

            /* Fix Margins */
            Fix_Fragment_Margins(rootView, this);

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        }

        @Override
        public void onResume() {
            super.onResume();
            Pages.Set_AB_Title(getActivity(), R.id.Error_Button, 0, 0, Color_By_Name_Fragment("Error_Color", this), 250);
        }
    }

    /* Settings */
    public static class Fragment_Settings extends PreferenceFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_settings, container, false);

            /* Fix Margins */
            Fix_Fragment_Margins(rootView, this);

            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.layout.preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            Pages.Set_AB_Title(getActivity(), R.id.Settings_Button, 0, 0, Color_By_Name_Fragment("Settings_Color", this), 250);
        }

        @Override
        public void onStop() {
            super.onStop();
            // Drop the static preference reference once the page stops.
            Settings_Violations_Select.Pref = null;
        }
    }

    /* Reset Cached Violations Data */
    public void Clear_Violations_Cache() {
        // Collections are replaced with fresh empty ones rather than nulled. An empty
        // Violation_Types makes Violations_Top_List add only spacers. Violation_Id goes to 0, but
        // Last_Violation_Id is left as is.
        Fragment_Violations.Current_Time_Box = null;
        Fragment_Violations.Violation_Items = new ArrayList<>();
        Fragment_Violations.Violation_Ids_Pos = new LinkedHashMap<>();
        Fragment_Violations.Violations_Add_Query = "";
        Fragment_Violations.Filter_On = 0;
        Fragment_Violations.Filter_Item = null;
        Fragment_Violations.Violation_Types = new LinkedHashMap<>();
        Violation_Id = 0;
        Within_Violation_Map = 0;
        // The bar may not exist yet when the cache is cleared.
        if (Top_Nav_Bar_Items != null) {
            Top_Nav_Bar_Items.removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App_In_Foreground is 1 only between onResume and onPause.
        App_In_Foreground = 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        App_In_Foreground = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Action_Bar_Menu = menu;
        // Clear first so a rebuilt menu does not duplicate its items.
        menu.clear();
        getSupportActionBar().setLogo(R.drawable.actionbar_logo);
        getMenuInflater().inflate(R.menu.menu_pages, menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        Action_Bar_Menu.findItem(R.id.Error_Button).setVisible(false);

        /* First Load - Show Initial Fragment */
        if (Saved_Instance == null && Singleton.My_Database != null && Reload_Menu_Only == 0) {
            // A first page is shown only on a fresh start with a database and no menu-only reload.
            // Nothing is shown unless Play Services were found.
            int In_Anim = R.anim.first_fragment_wo_left_list;
            if (Left_List_On == 1) {
                In_Anim = R.anim.first_fragment_w_left_list;
            }
            if (Found_Play_Services == 1) {
                if (Through_Violation_N == 0) {
                    Setup_Load_Vehicles();
                    // commitAllowingStateLoss avoids an IllegalStateException when the menu is
                    // built after the activity state has been saved.
                    Current_Fragment = "Vehicles";
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(In_Anim, R.anim.left_to_out)
                            .replace(R.id.container, new Fragment_Vehicles()).commitAllowingStateLoss();
                    // Both branches push the Vehicles item, so the back stack always starts from
                    // Vehicles.
                    Add_To_Back_Stack(Action_Bar_Menu.findItem(R.id.Vehicles_Button));
                } else {
                    Current_Fragment = "Violations";
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(In_Anim, R.anim.left_to_out)
                            .replace(R.id.container, new Fragment_Violations()).commitAllowingStateLoss();
                    Add_To_Back_Stack(Action_Bar_Menu.findItem(R.id.Vehicles_Button));
                }
            }
        }

        // One-shot flag, reset before the reload.
        if (Reload_Vehicles_Because_Sync == 1) {
            Reload_Vehicles_Because_Sync = 0;
            Setup_Load_Vehicles();
        }

        // One-shot flag. Any failure while setting the orientation is ignored.
        if (Reload_Menu_Only == 1) {
            Reload_Menu_Only = 0;
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void Get_Registration_Id() {
        GCM = GoogleCloudMessaging.getInstance(this);
        // executeOnExecutor exists only from API 11. The thread pool lets registration run beside
        // other tasks such as Load_Vehicles instead of queueing behind them on the default serial
        // executor.
        if (Build.VERSION.SDK_INT >= 11) {
            new Get_Registration_Id(this, GCM).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            new Get_Registration_Id(this, GCM).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel any pending toast so it does not linger over the next page.
        if (toast != null) {
            toast.cancel();
        }
        // The map, search and full-screen states are reset on every menu selection.
        Within_Violation_Map = 0;
        int id = item.getItemId();
        Search_Button_On = 0;
        Full_Screen_Button_On = 0;
        try {
            Close_Bottom_Bar(this);

            /* Transition Animations */
            int In_Anim = R.anim.right_to_left;
            int Out_Anim = R.anim.left_to_out;
            int In_Anim_Back = R.anim.left_to_right;
            int Out_Anim_Back = R.anim.right_to_out;
            // Leaving Settings slides the next page down. Entering Settings overrides that with a
            // slide up and reversed back animations, because that check runs second.
            if (Last_Button == R.id.Settings_Button) {
                In_Anim = R.anim.top_to_bottom;
                Out_Anim = R.anim.bottom_to_out;
            }
            if (id == R.id.Settings_Button) {
                In_Anim = R.anim.bottom_to_top;
                Out_Anim = R.anim.half_fade;
                In_Anim_Back = R.anim.top_to_bottom;
                Out_Anim_Back = R.anim.bottom_to_out;
            }

            /* Sync Button Only On Vehicles & Drivers */
            Sync_Layout.setVisibility(View.INVISIBLE);
            // The sync control shows only on Vehicles and Drivers, where it fades in. Elsewhere it
            // is hidden at once.
            if (id != R.id.Vehicles_Button && id != R.id.Drivers_Button) {
                findViewById(R.id.Sync_Button).setAlpha(0.0F);
            } else {
                Fast_Move(findViewById(R.id.Sync_Button), "alpha", findViewById(R.id.Sync_Button).getAlpha(), 1.0F,
                        100L, 700);
            }

            // While the account has no vehicles, every page but Logout shows the empty screen
            // again. Logout fades it out over 400 ms.
            if (No_Vehicles_In_Account == 1 && id != R.id.Logout_Button) {
                No_Vehicles();
            } else if (No_Vehicles_In_Account == 1 && id == R.id.Logout_Button) {
                Fast_Move(findViewById(R.id.No_Vehicles_Cont), "alpha", findViewById(R.id.No_Vehicles_Cont).getAlpha(),
                        0.0F, 400L, 0);
            }

            /* Leaving Violations - Reload Vehicles */
            if (Current_Fragment.equals("Violations") && id != R.id.Violations_Button
                    || Within_Reports_Child_S == 1 && id != R.id.Violations_Button) {
                // Because && binds tighter than ||, both cases require a target other than
                // Violations. On the way out, the vehicles are reloaded, the violations cache is
                // cleared and the reports child flag is reset.
                Setup_Load_Vehicles();
                Clear_Violations_Cache();
                Within_Reports_Child_S = 0;
            }

            FragmentTransaction Fragment_Trans = getSupportFragmentManager().beginTransaction();
            // Fast_Fragment_Trans is one-shot. It swaps only the forward animations for a fade on
            // this transition and is reset here.
            if (Fast_Fragment_Trans == 0) {
                Fragment_Trans.setCustomAnimations(In_Anim, Out_Anim, In_Anim_Back, Out_Anim_Back);
            } else {
                Fast_Fragment_Trans = 0;
                Fragment_Trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, In_Anim_Back, Out_Anim_Back);
            }

            if (id == R.id.Vehicles_Button) {
                Current_Fragment = "Vehicles";
                Enable_Status_Buttons();
                Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Vehicles()).commit();
            } else if (id == R.id.Drivers_Button) {
                Current_Fragment = "Drivers";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Drivers()).commit();
            } else if (id == R.id.Violations_Button) {
                Current_Fragment = "Violations";
                Disable_Status_Buttons();
                Violations_Fragment_Toggle_Touches(0);
                Fragment_Trans.replace(R.id.container, new Fragment_Violations()).commit();
            } else if (id == R.id.Reports_Button) {
                Current_Fragment = "Reports";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Reports()).commit();
            } else if (id == R.id.Settings_Button) {
                Current_Fragment = "Settings";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                Fragment_Trans.replace(R.id.container, new Fragment_Settings()).commit();
            } else if (id == R.id.Logout_Button) {
                Current_Fragment = "Logout";
                Disable_Status_Buttons();
                Toggle_Touches(this, 0, 0, 0, 0, 0, 0);
                Fragment_Trans.replace(R.id.container, new Fragment_Logout()).commit();
            } else {
                Current_Fragment = "Unknown";
                Disable_Status_Buttons();
                Toggle_Touches(this, 1, 0, 1, 0, 0, 1);
                // The error page is recorded as Last_Button, but the back stack still receives the
                // original item below.
                id = R.id.Error_Button;
                Fragment_Trans.replace(R.id.container, new Fragment_Error()).commit();
            }
            Add_To_Back_Stack(item);
            Last_Button = id;
        } catch (Exception error) {
            Log.i("Fragment Change Error", "Error Exception: " + error);
        }
        return super.onOptionsItemSelected(item);
    }

    public void Enable_Status_Buttons() {
        // Only adapters of the expected types are changed, and the left list only while it is on.
        if (Left_List_On == 1 && Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null
                && Vehicles_Left_List.getAdapter() instanceof Vehicle_Item_Adapter_Left) {
            ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).Enable_Status_Buttons();
        }
        if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null
                && Vehicles_Bottom_List.getAdapter() instanceof Vehicle_Item_Adapter_Bottom) {
            ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).Enable_Status_Buttons();
        }
    }

    public void Disable_Status_Buttons() {
        if (Left_List_On == 1 && Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null
                && Vehicles_Left_List.getAdapter() instanceof Vehicle_Item_Adapter_Left) {
            ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).Disabled_Status_Buttons();
        }
        if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null
                && Vehicles_Bottom_List.getAdapter() instanceof Vehicle_Item_Adapter_Bottom) {
            ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).Disabled_Status_Buttons();
        }
    }

    /**
     * Inside the map, or with the left list on, every touch area is enabled. Otherwise a reduced
     * set is enabled.
     */
    public void Violations_Fragment_Toggle_Touches(int Within_Map) {
        if (Within_Map == 0) {
            if (Left_List_On == 0) {
                Toggle_Touches(this, 1, 0, 0, 0, 0, 1);
            } else {
                Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
            }
        } else {
            Toggle_Touches(this, 1, 1, 1, 1, 1, 1);
        }
    }

    /* Back Button - Skip Repeats Of The Last Item */
    public void Add_To_Back_Stack(MenuItem item) {
        // Back_Triggered is one-shot: when set, this call records nothing and clears it. Otherwise
        // only consecutive repeats are skipped, e.g. [Vehicles] plus Vehicles stays [Vehicles],
        // and plus Drivers gives [Vehicles, Drivers]. Any exception, including one from a null
        // Custom_Back_Stack, is swallowed and the item is not recorded.
        try {
            if (Back_Triggered == 0) {
                int Add = 1;
                if (Custom_Back_Stack != null && Custom_Back_Stack.size() > 0) {
                    int Last_Key = Custom_Back_Stack.size() - 1;
                    MenuItem Last_Item = Custom_Back_Stack.get(Last_Key);
                    if (Last_Item.getItemId() == item.getItemId()) {
                        Add = 0;
                    }
                }
                if (Add == 1) {
                    Custom_Back_Stack.add(item);
                }
            } else {
                Back_Triggered = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the flag that later menu selections check. The left list is GONE so it takes no space,
     * while the overlays are only INVISIBLE. The empty screen fades in from 0 over 2500 ms.
     */
    public void No_Vehicles() {
        No_Vehicles_In_Account = 1;
        Top_Nav_Bar.setVisibility(View.INVISIBLE);
        Bottom_Touch_Overlap.setVisibility(View.INVISIBLE);
        Left_Touch_Overlap.setVisibility(View.INVISIBLE);
        Right_Touch_Overlap.setVisibility(View.INVISIBLE);
        Left_List_Cont.setVisibility(View.GONE);
        View No_Vehicles_Cont = findViewById(R.id.No_Vehicles_Cont);
        if (No_Vehicles_Cont != null) {
            No_Vehicles_Cont.setVisibility(View.VISIBLE);
            No_Vehicles_Cont.setAlpha(0.0F);
            Fast_Move(No_Vehicles_Cont, "alpha", 0.0F, 1.0F, 2500L, 0);
        }
    }

    /**
     * Nothing happens without a database. The load runs asynchronously, and only a failure to
     * start it shows the long error.
     */
    public void Setup_Load_Vehicles() {
        if (Singleton.My_Database != null) {
            try {
                new Load_Vehicles(this).execute();
            } catch (Exception error) {
                Show_Error(getString(R.string.Unable_Fetch_Vehicles_DB), "Long");
                Log.v("Load Vehicles Exc", error.toString());
            }
        }
    }

    public void Vehicles_Top_List(ArrayList<Vehicle_Item> List) {
        try {
            // The bar is cleared only once vehicles have been loaded before. A spacer goes on each
            // side of the titles.
            if (Vehicles_Loaded == 1) {
                Top_Nav_Bar_Items.removeAllViews();
            }
            Make_Empty_Top_Item();
            for (int i = 0; i < List.size(); i++) {
                Vehicle_Item Item = List.get(i);
                String Title = Item.Title;
                int Id = Item.Id;
                TextView tv = new TextView(this);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setWidth(Math.round(Top_Bar_Item_Width));
                tv.setGravity(Gravity.CENTER);
                tv.setText(Title);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.Top_Bar_Font));
                tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                // Items with Id 0 are shown but get no view id and no click listener.
                if (Id != 0) {
                    tv.setId(Make_Id(1100, Id));
                    // The tag holds the position i in List, not the vehicle id. The click handler
                    // parses it back and passes it to Select_Vehicle.
                    tv.setTag("Vehicle_Item_" + i);
                    View.OnClickListener tv_click = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int Index = Integer.parseInt(v.getTag().toString().replace("Vehicle_Item_", ""));
                            Pages.this.Select_Vehicle(Index, 1);
                        }
                    };
                    tv.setOnClickListener(tv_click);
                }
                Top_Nav_Bar_Items.addView(tv);
                // A preselected vehicle is clicked as soon as its view is added, while the rest of
                // the list is still being built.
                if (Item.Selected == 1 && Current_Fragment == "Vehicles") {
                    tv.performClick();
                }
            }
            Make_Empty_Top_Item();
        } catch (Exception e1) {
            Log.v("Add Top Items Exp", e1.toString());
        }
    }

    public void Violations_Top_List(ArrayList<Violation_Item> List, int Remove_Prev, int Page) {
        try {
            // Keeps the bar framed by one spacer at each end. A fresh list clears everything and
            // puts back the leading spacer. A later page removes only the trailing spacer and
            // appends its items, and the spacer is added again after the loop, so pages join
            // without a gap.
            if (Top_Nav_Bar_Items != null && Remove_Prev == 1) {
                Top_Nav_Bar_Items.removeAllViews();
                Make_Empty_Top_Item_Viol();
            } else if (Top_Nav_Bar_Items != null) {
                /* Drop The Trailing Empty Item Before Appending */
                Top_Nav_Bar_Items.removeViewAt(Top_Nav_Bar_Items.getChildCount() - 1);
            }
            int Selected = 0;
            for (int i = 0; i < List.size(); i++) {
                Violation_Item Item = List.get(i);
                // Only the spacers are added while Violation_Types is null or empty, which it is
                // right after Clear_Violations_Cache.
                if (Fragment_Violations.Violation_Types != null && Fragment_Violations.Violation_Types.size() > 0) {
                    int Add_View = 0;
                    View lv = null;
                    // Items of an unknown type are skipped unless their id is one of the two
                    // summary ids. A known type whose icon resolves to 0 is skipped too.
                    if (Fragment_Violations.Violation_Types.containsKey(Item.Type)) {
                        Violation_Type Type = Fragment_Violations.Violation_Types.get(Item.Type);
                        int Id = Item.Id;
                        lv = getLayoutInflater().inflate(R.layout.violation_list_item_top_bar, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Three items fill the width beside the left list, e.g. (1080 - 360) / 3 =
                        // 240 px each.
                        params.width = Math.round((Screen_Width - Left_List_Width) / 3.0F);
                        lv.setLayoutParams(params);
                        // The click handler parses the id back out of this "Violation_<id>" tag,
                        // so the prefix must match the replace() there.
                        lv.setTag("Violation_" + Id);
                        lv.setId(Make_Id(4400, Id));
                        lv.setAlpha(0.5F);
                        ImageView iv = (ImageView) lv.findViewById(R.id.Violation_Icon);
                        int Icon = Drawable_By_Name(Type.Icon, this);
                        if (Icon != 0) {
                            Add_View = 1;
                            iv.setImageResource(Icon);
                            if (Item.Id == Violation_Id) {
                                lv.performClick();
                            }
                        }
                    } else if (Item.Id == 999998 || Item.Id == 999999) {
                        /* Summary Items - All Today / Filtered */
                        Add_View = 1;
                        lv = getLayoutInflater().inflate(R.layout.violation_list_item_top_bar, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = Math.round((Screen_Width - Left_List_Width) / 3.0F);
                        lv.setLayoutParams(params);
                        int Id = Item.Id;
                        lv.setTag("Violation_" + Id);
                        lv.setId(Make_Id(4400, Id));
                        lv.setAlpha(0.5F);
                        TextView tv = (TextView) lv.findViewById(R.id.Violation_Text);
                        if (Item.Id == 999998) {
                            tv.setText(getString(R.string.All_Violations_Today_Small));
                            tv.setGravity(Gravity.CENTER);
                        } else if (List != null && List.size() > 1) {
                            tv.setText(getString(R.string.Filtered_Violations_Top));
                        }
                        tv.setVisibility(View.VISIBLE);
                        lv.findViewById(R.id.Violation_Icon).setVisibility(View.GONE);
                    }
                    if (Add_View == 1) {
                        // Captured for the error messages inside the handler.
                        Pages pages = this;
                        View.OnClickListener lv_click = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks load a violation only while the Violations page is
                                // current. Anywhere else, or on a tag that fails to parse, a short
                                // error is shown instead.
                                if (Pages.Current_Fragment.equals("Violations")) {
                                    try {
                                        String Id_S = v.getTag().toString();
                                        if (Id_S != null && !Id_S.equals("")) {
                                            int Id = Integer.parseInt(Id_S.replace("Violation_", ""));
                                            Fragment_Violations f = (Fragment_Violations) Pages.this.getSupportFragmentManager()
                                                    .findFragmentById(R.id.container);
                                            // Keep the previous selection before overwriting it,
                                            // so Last_Violation_Id trails Violation_Id by one
                                            // click.
                                            Pages.Last_Violation_Id = Pages.Violation_Id;
                                            Pages.Violation_Id = Id;
                                            Fragment_Violations.Load_Violation(f);
                                        } else {
                                            Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                                    "Short", 1, pages);
                                        }
                                    } catch (Exception e) {
                                        Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                                "Short", 1, pages);
                                    }
                                } else {
                                    Pages.Show_Error_Static(pages.getString(R.string.Unable_Load_Violation),
                                            "Short", 1, pages);
                                }
                            }
                        };
                        lv.setOnClickListener(lv_click);
                        Top_Nav_Bar_Items.addView(lv);

                        /* Auto-Select First Item On First Page */
                        if (Selected == 0 && Page == 1) {
                            // Selected is set even when no click is scheduled, so only the first
                            // added item of page 1 is ever considered. Its click waits 1000 ms and
                            // happens only with the left list on while First_Toggle_Left_List is
                            // 1.
                            Selected = 1;
                            View lv_f = lv;
                            if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv_f.performClick();
                                    }
                                }, 1000L);
                            }
                        }
                    }
                }
            }
            Make_Empty_Top_Item_Viol();
        } catch (Exception e1) {
            Log.v("Add Viol Top Items Exp", e1.toString());
        }
    }

    /* Spacer Item For The Top Bar */
    public void Make_Empty_Top_Item() {
        // Same width as a vehicle item but empty. It is placed at both ends of the vehicle bar.
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setWidth(Math.round(Top_Bar_Item_Width));
        Top_Nav_Bar_Items.addView(tv);
    }
}
