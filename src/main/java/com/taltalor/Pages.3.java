package com.taltalor;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Pages extends ActionBarActivity {
    protected static Menu Action_Bar_Menu = null;
    protected static int Left_List_On = 0;
    protected static Toast toast = null;
    protected static int Current_Vehicle = 0;
    protected static Vehicle_Item Current_Vehicle_Item = null;
    /**
     * Vehicle_Items and Vehicle_Items_Ids are read as parallel lists: an id's index in
     * Vehicle_Items_Ids is used as the position in Vehicle_Items.
     */
    protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
    protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();
    protected static LinkedHashMap<Integer,ArrayList<Integer>> Driver_Vehicle_Ids = new LinkedHashMap<Integer, ArrayList<Integer>>();
    protected static int Screen_Size = 0;
    protected static int Screen_Orient = 0;
    public static int First_Toggle_Left_List = 1;
    public static String Current_Fragment = "";
    public static Map_Class Map_Class_V = null;

    protected ListView Vehicles_Bottom_List = null;
    protected ListView Vehicles_Left_List = null;
    protected ViewGroup Top_Nav_Bar_Items;
    protected HorizontalScrollView Top_Nav_Bar_Scroller;
    protected int Last_Vehicle, Top_Bar_Item_Width;
    protected TextView Current_Top_Bar_Item;
    protected int Current_Top_Bar_Item_Index;
    protected RelativeLayout Current_Top_Bar_Item_Violation;
    protected int Current_Top_Bar_Item_Index_Violation;

/***********************
 VEHICLE COMMONS
 ***********************/
    public void Select_Vehicle(int Position,int Move_Map){
        try {
            // Positions past the end show the load message instead of throwing. A negative
            // position throws and is caught below, which shows the same message.
            if (Vehicle_Items.size() > Position) {
                Vehicle_Item Item = Vehicle_Items.get(Position);
                int Vehicle_Id = Item.Id;
                // Last_Vehicle changes only when a different vehicle was already selected, so
                // selecting the same vehicle again never unhighlights its own tab.
                if (Current_Vehicle != 0 && Current_Vehicle != Vehicle_Id) {
                    Last_Vehicle = Current_Vehicle;
                }
                Current_Vehicle = Vehicle_Id;
                Update_Top_Bar(Current_Vehicle, 1);
                // Highlight the new tab first, then clear the old one. On the first selection
                // Last_Vehicle is 0, and Update_Top_Bar ignores it.
                Update_Top_Bar(Last_Vehicle, 0);
                Close_Bottom_Bar(this);
                Item.Selected = 1;
                // Keeps exactly one item marked Selected, so the adapters refreshed below draw a
                // single highlighted row.
                for (int i = 0; i < Vehicle_Items.size(); i++) {
                    if (i != Position) {
                        Vehicle_Items.get(i).Selected = 0;
                    }
                }
                if (Vehicles_Bottom_List != null && Vehicles_Bottom_List.getAdapter() != null) {
                    ((Vehicle_Item_Adapter_Bottom) Vehicles_Bottom_List.getAdapter()).update(Vehicle_Items);
                }
                if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                    if (Vehicles_Left_List != null && Vehicles_Left_List.getAdapter() != null) {
                        ((Vehicle_Item_Adapter_Left) Vehicles_Left_List.getAdapter()).update(Vehicle_Items);
                    }//if
                }//left on
                // Scroll failures, such as a list that was never set up, are swallowed so the rest
                // of the selection still runs.
                try {
                    Vehicles_Bottom_List.smoothScrollToPosition(Position);
                    if (Left_List_On == 1 && First_Toggle_Left_List == 1) {
                        Vehicles_Left_List.smoothScrollToPosition(Position);
                    }
                } catch (Exception error) {
                }
                if (toast != null) {
                    toast.cancel();
                }
                if (Current_Fragment == "Vehicles") {
                    if (Map_Class_V != null && Map_Class_V.Map != null) {
                        if (Move_Map == 1) {
                            Fragment_Vehicles.First_Center = 1;
                            Fragment_Vehicles.Center_Specific_Vehicle(Item, this);
                        }
                        // Current_Vehicle_Item still holds the previous selection here and is only
                        // replaced at the end. That is why its info window can be hidden before
                        // the new one opens.
                        if(Current_Vehicle_Item!=null&&Map_Class_V.Map_Markers!=null) {
                            if(Map_Class_V.Map_Markers.containsKey(Current_Vehicle_Item.Id)){
                                Map_Class_V.Map_Markers.get(Current_Vehicle_Item.Id).hideInfoWindow();
                            }
                        }
                        if(Map_Class_V.Map_Markers!=null&&Map_Class_V.Map_Markers.containsKey(Item.Id)){
                            Map_Class_V.Map_Markers.get(Item.Id).showInfoWindow();
                        }
                    }
                }else{
                    // On another screen, the chosen vehicle is saved to preferences and to
                    // Singleton, and then the Vehicles menu action is fired. This lets the
                    // vehicles screen center on it after switching.
                    if(Action_Bar_Menu!=null){
                        MenuItem Vehicles_A = Action_Bar_Menu.findItem(R.id.Vehicles_Button);
                        if (Vehicles_A != null) {
                            Singleton.Shared_Pref_Editor.putInt(Singleton.Center_Vehicle_Key, Item.Id).commit();
                            Singleton.Center_Vehicle = Item.Id;
                            Fragment_Vehicles.First_Center=1;
                            Fragment_Vehicles.Moved_From_Other_Fragment = 1;
                            onOptionsItemSelected(Vehicles_A);
                        }
                    }
                }
                // Must stay after the marker handling above, which needs the previous item.
                Current_Vehicle_Item = Item;
            } else {
                Show_Message(getString(R.string.Unable_Load_Vehicle), "Short");
            }
        }catch(Exception error){
            Show_Message(getString(R.string.Unable_Load_Vehicle), "Short");
            Log.v("Select Vehicle Ex",error.toString());
        }
    }


    /**
     * Runs 500 ms later on the vehicles screen. It picks the saved center vehicle if it is still
     * in the list, otherwise position 0. With an empty list, position 0 shows the load message.
     */
    public void Select_First_Vehicle(){
        if (Current_Fragment.equals("Vehicles")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int Found = 0;
                    try {
                        if (Singleton.Center_Vehicle != 0) {
                            int Position = Vehicle_Items_Ids.indexOf(Singleton.Center_Vehicle);
                            if (Position != -1) {
                                Select_Vehicle(Position, 0);
                                Found = 1;
                            }
                        }
                        if (Found == 0) {
                            Select_Vehicle(0, 0);
                        }
                    } catch (Exception error) {
                    }
                }
            }, 500L);
        }
    }

/***********************
   VEHICLE STATIC
 ***********************/
    public static Vehicle_Item Vehicle_Item_By_Id(final int Vehicle_Id) {
        // Returns null when the id is unknown or the two lists are out of step.
        Vehicle_Item Return = null;
        try {
            int Vehicle_Pos = Vehicle_Items_Ids.indexOf(Vehicle_Id);
            if (Vehicle_Pos != -1 && Vehicle_Items.size() > Vehicle_Pos) {
                Return = Vehicle_Items.get(Vehicle_Pos);
            }
        } catch (Exception error) {
            Log.v("Vehicle_By_Id Exc", error.toString());
        }
        return Return;
    }

    /**
     * Returns null for an unknown driver, and an empty list when none of the driver's ids are in
     * Vehicle_Items. Ids without a loaded vehicle are skipped.
     */
    public static ArrayList<Vehicle_Item> Vehicle_Items_By_Driver(final int Driver_Id) {
        ArrayList<Vehicle_Item> Items = null;

        try {
            if (Driver_Vehicle_Ids.containsKey(Driver_Id)) {
                ArrayList<Integer> Vehicle_Ids = Driver_Vehicle_Ids.get(Driver_Id);
                Items = new ArrayList<Vehicle_Item>();
                if (Vehicle_Ids.size() > 0) {
                    for (int i = 0; i < Vehicle_Ids.size(); i++) {
                        int Vehicle_Id = Vehicle_Ids.get(i);
                        Vehicle_Item Vehicle = Vehicle_Item_By_Id(Vehicle_Id);
                        if (Vehicle != null) {
                            Items.add(Vehicle);
                        }//not null
                    }//for
                }
            }//driver exists
        } catch (Exception error) {
            Log.v("Vehicle_By_Dr Exc", error.toString());
        }

        return Items;
    }

    public void Update_Top_Bar(int Vehicle_Id,int Sel){
        // An id of 0 means no vehicle and is ignored.
        if(Vehicle_Id!=0){
            int Top_Bar_V_Id = Make_Id(1100, Vehicle_Id);
            TextView tv = (TextView) findViewById(Top_Bar_V_Id);
            if (tv != null) {
                if(Sel==1){
                    Current_Top_Bar_Item = tv;
                    Current_Top_Bar_Item_Index = ((ViewGroup) Current_Top_Bar_Item.getParent()).indexOfChild(Current_Top_Bar_Item);
                    // Scrolls so the tab sits one tab width from the left edge. For example, x=600
                    // and width=200 scroll to 400, leaving the previous tab visible.
                    Top_Nav_Bar_Scroller.smoothScrollTo(Math.round(tv.getX()-(tv.getWidth())),0);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.top_bar_border);
                    tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text));
                }else{
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                }
            }
        }
    }

    public void Update_Top_Bar_Violation(int Violation_Id,int Sel){
        if(Violation_Id!=0){
            // Same scheme as Update_Top_Bar, but with the 4400 prefix for violation tabs.
            int Top_Bar_V_Id = Make_Id(4400, Violation_Id);
            RelativeLayout lv = (RelativeLayout) findViewById(Top_Bar_V_Id);
            if (lv != null) {
                if(Sel==1){
                    Current_Top_Bar_Item_Violation = lv;
                    Current_Top_Bar_Item_Index_Violation = ((ViewGroup) Current_Top_Bar_Item_Violation.getParent()).indexOfChild(Current_Top_Bar_Item_Violation);
                    Top_Nav_Bar_Scroller.smoothScrollTo(Math.round(lv.getX()-(lv.getWidth())),0);
                    lv.findViewById(R.id.Violation_Divider).setVisibility(View.VISIBLE);
                    // The special entries 999998 and 999999 stay opaque and change their text color instead
                    if(Violation_Id!=999998&&Violation_Id!=999999) {
                        lv.setAlpha((float)1.0);
                    }else{
                        lv.setAlpha((float)1.0);
                        TextView tv = (TextView)lv.findViewById(R.id.Violation_Text);
                        tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text));
                    }
                }else{
                    lv.findViewById(R.id.Violation_Divider).setVisibility(View.GONE);
                    if(Violation_Id!=999998&&Violation_Id!=999999) {
                        lv.setAlpha((float)0.5);
                    }else{
                        lv.setAlpha((float)1.0);
                        TextView tv = (TextView)lv.findViewById(R.id.Violation_Text);
                        tv.setTextColor(getResources().getColor(R.color.Top_Bar_Text2));
                    }
                }
            }
        }
    }

    public void Make_Empty_Top_Item_Viol(){
        RelativeLayout lv = new RelativeLayout(this);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fixed width replaces WRAP_CONTENT, so the empty spacer takes up one tab slot.
        lv.getLayoutParams().width = Top_Bar_Item_Width;
        lv.setTag("Empty_Item");
        Top_Nav_Bar_Items.addView(lv);
    }

    public void Setup_Top_Bar(Activity activity){
    }

/***********************
   CUSTOM LIMIT LISTS
 ***********************/
    public Vehicle_Item_Adapter_Bottom Vehicles_List_Limit(Vehicle_Item_Adapter_Bottom arrayAdapter,ListView view) {
        // Small and size-2 screens in landscape (Screen_Orient 2) allow a different number of
        // visible rows.
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==2&&(Screen_Size==2||Screen_Size==1)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        // Row height comes from the first row only, so all rows are taken to be the same height.
        // measure(0,0) asks for the row's unconstrained natural size.
        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            // The cap is half a row more than the limit, so a partial row peeks out and shows the
            // list scrolls. For example, a limit of 4 with 100px rows gives 450px.
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

    public Violation_Item_Adapter_Bottom Violations_List_Limit(Violation_Item_Adapter_Bottom arrayAdapter, ListView view) {
        int Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==2&&(Screen_Size==2||Screen_Size==1)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        // Unlike the other limits, this one resizes only when the list is over the limit and
        // otherwise keeps its existing height.
        if (arrayAdapter.getCount() > Max_Items) {
            View item = arrayAdapter.getView(0, null, view);
            item.measure(0,0);
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((Max_Items+0.5) * item.getMeasuredHeight()));
            view.setLayoutParams(params);
        }

        return arrayAdapter;
    }

    public Report_Items_Adapter_List Reports_List_Limit(Report_Items_Adapter_List arrayAdapter, ListView view) {
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items);
        if(Screen_Orient==2&&(Screen_Size==2||Screen_Size==1)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small);
        }

        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

    public Report_Trips_Adapter_List Reports_Trips_List_Limit(Report_Trips_Adapter_List arrayAdapter, ListView view) {
        // Trip lists show one row fewer than the other bottom lists.
        int Max_Items= getResources().getInteger(R.integer.Max_Bottom_Items)-1;
        if(Screen_Orient==2&&(Screen_Size==2||Screen_Size==1)){
            Max_Items = getResources().getInteger(R.integer.Max_Bottom_Items_Landscape_Small)-1;
        }

        View item = arrayAdapter.getView(0, null, view);
        item.measure(0,0);
        int Wrapped_Height = arrayAdapter.getCount() * item.getMeasuredHeight();

        if (arrayAdapter.getCount() > Max_Items) {
            Wrapped_Height = (int) ((Max_Items+0.5) * item.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Wrapped_Height);
        view.setLayoutParams(params);

        return arrayAdapter;
    }

}
