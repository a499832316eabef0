package com.taltalor;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Pages extends ActionBarActivity {

    /**
     * These static int flags use 1 for on and 0 for off, and are shared by all fragments of the
     * activity.
     */
    protected static int Left_List_On = 0; // indicates if left vehicle list is on the bar
    protected static float Left_List_Height = 0; // holds height for left vehicle list
    protected static int Action_Bar_Height = 0; // holds action bar's height

    public static int Full_Screen_Button_On = 0; // indicates if map full screen is on
    public static Map_Class Map_Class_V = null; // holds current map class
    public static int Within_Reports_Child = 0; // indicates that report child is in use
    public static int Within_Reports_Child_S = 0; // indicates that report settings are shown
    public static int Within_Reports_Child_Data = 0; // indicates that report data is shown
    public static int Within_Reports_Map = 0; // indicates that report map is shown

    protected ListView Vehicles_Bottom_List = null; // holds variable for bottom vehicles list
    protected ListView Vehicles_Left_List = null; // holds variable for left vehicles list

    // REPORTS FRAGMENT
    public static class Fragment_Reports extends Fragment {

        // Holds report values
        public static LinkedHashMap<Integer, Report_Settings_Value_Item> Values = new LinkedHashMap<>();

        // holds reports names
        private String[] Report_Names = new String[0];

        // holds report items
        private String[] Report_Items_S = new String[0];

        // holds current report name
        private String Current_Report = "";

        // holds reports list
        private ArrayList<Report_Items_Item> Report_Items = new ArrayList<Report_Items_Item>();

        // holds Report_Pos
        private int Report_Pos = 0;

        // ONCREATEVIEW
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = getLayoutInflater(null).inflate(R.layout.fragment_reports, container, false);

            View Fragment_Reports = rootView.findViewById(R.id.Fragment_Reports_Cont);

            if(Fragment_Reports != null) {
                // The cast assumes the container's parent gives MarginLayoutParams; any other
                // parent layout throws here. The top margin keeps the reports below the action
                // bar.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Fragment_Reports.getLayoutParams();
                params.topMargin = Action_Bar_Height;
                Fragment_Reports.setLayoutParams(params);

                View Title_Cont = rootView.findViewById(R.id.Report_Title_Cont);
                View Main_Title_Cont = rootView.findViewById(R.id.Report_Title_Main_Cont);

                if(Title_Cont != null && Main_Title_Cont != null) {
                    // The main title moves down by the same action bar height. The per-report
                    // title stays hidden until a child report fragment shows it.
                    Main_Title_Cont.setTranslationY(Action_Bar_Height);

                    Title_Cont.setVisibility(View.GONE);
                }

                Setup_Margins(rootView); // setup margins
            }

            return rootView;
        }

        // CUSTOM MARGINS FOR LEFT PANEL LIST
        public void Setup_Margins(final View v) {
            // get view tree observer
            final ViewTreeObserver vto = v.getViewTreeObserver();

            // wait for layout
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    ViewTreeObserver obs = v.getViewTreeObserver(); // get observer

                    // The listener removes itself on its first call, so paddings are set only once
                    // per view. removeOnGlobalLayoutListener exists only from API 16, so older
                    // versions need the deprecated name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) obs.removeGlobalOnLayoutListener(this); // if SDK < 16
                    else obs.removeOnGlobalLayoutListener(this); // Remove the listener or perform action when finished

                    // Left_List_On is read when layout finishes, not when the listener is
                    // registered.
                    Set_Left_List_Paddings(Left_List_On, getActivity()); // setup bottom and left lists paddings
                }
            });
        }

        // ONSTART
        @Override
        public void onStart() {
            super.onStart();

            // The report names are reloaded on every start, because Load_Report indexes this
            // array.
            Report_Names = getResources().getStringArray(R.array.Report_Names); // get report names

            ListView Reports_List = (ListView) getActivity().findViewById(R.id.Reports_List); // get reports list

            // setup reports values
            if (Reports_List != null && (Report_Items == null || Report_Items.size() == 0)) { // if variables are ready
                // load all reports items
                Report_Items_S = getResources().getStringArray(R.array.Reports); // get reports items
                String[] Report_Descs_S = getResources().getStringArray(R.array.Report_Descs); // get reports descriptions

                // check if reports exist
                if (Report_Items_S.length > 0) {
                    // Each item's index is later the Position passed to Load_Report, which indexes
                    // Report_Names and Report_Items_S. The three arrays must stay in the same
                    // order.
                    int i = 0; // create item position

                    while (i < Report_Items_S.length) {
                        // A missing description falls back to "".
                        String Desc = ""; // create temp desc string
                        if (Report_Descs_S.length > i) {
                            Desc = Report_Descs_S[i]; // if report desc exist, set it to temp desc string
                        }

                        // A missing name leaves icon 0.
                        int Icon = 0; // create icon int variable
                        // get and set up icon
                        if (Report_Names.length > i) {
                            Icon = Drawable_By_Name(Report_Names[i], getActivity());
                        }

                        // add new report item
                        Report_Items.add(new Report_Items_Item(i, Report_Items_S[i], Desc, Icon, 0));

                        i++; // increase item position
                    }

                    // setup adapter for reports list
                    Report_Items_Adapter Report_Items_A = new Report_Items_Adapter(getActivity().getApplicationContext(), R.layout.report_item, Report_Items);

                    Reports_List.setAdapter(Report_Items_A); // set up adapter on list

                    // The activity is captured at setup time, so the click handler does not call
                    // getActivity() later.
                    final Activity a = getActivity(); // create activity variable

                    // setup on report item click
                    Reports_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Clicks from the main list slide it out (Anim 1).
                            Load_Report(position, 1); // load report details

                            Close_Bottom_Bar(a); // close bottom bar
                        }
                    });
                }
                else Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
            }
            else Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
        }

        // ONACTIVITYCREATED
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        // ONRESUME
        @Override
        public void onResume() {
            super.onResume();

            // The Reports button is recolored on every resume, because other pages change the
            // action bar title.
            Set_AB_Title(getActivity(), R.id.Reports_Button, 0, 0, Color_By_Name_Fragment("Reports_Color", Fragment_Reports.this), 250); // set button on action bar to default color title
        }

        // ONSTOP
        @Override
        public void onStop() {
            super.onStop();

            // clear variables and resources
            Report_Items = new ArrayList<Report_Items_Item>();
        }

        // ONDESTROY
        @Override
        public void onDestroy() {
            super.onDestroy();

            // clear variables and resources
            Values = new LinkedHashMap<Integer, Report_Settings_Value_Item>();
        }

        // LOAD REPORT VALUES
        private void Load_Report(final int Position, final int Anim) {
            try {
                // check that position exists in Report_Names and Report_Items_S
                if (Report_Names.length > Position && Report_Items_S.length > Position) {
                    // Check if map is on
                    if(Within_Reports_Map == 1) {
                        View Map_Cont = getView().findViewById(R.id.Report_Map_Cont);
                        View Report_Cont = getView().findViewById(R.id.Fragment_Reports_Cont);

                        Map_Cont.setVisibility(View.GONE);
                        Report_Cont.setVisibility(View.VISIBLE);

                        Within_Reports_Map = 0;

                        if(Map_Class_V != null) {
                            Map_Class_V.Clear_Cache();
                            Map_Class_V = null;
                        }
                    }

                    String Report_Name = Report_Names[Position]; // get report name

                    // reset Values
                    if (!Report_Name.equals(Current_Report)) Values = new LinkedHashMap<Integer, Report_Settings_Value_Item>();

                    // get main list container
                    View Report_Cont = getActivity().findViewById(R.id.Report_Cont);
                    View List_Cont = getActivity().findViewById(R.id.Reports_List);

                    // make animation with report list
                    if(Anim == 1) {
                        List_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_to_out)); // animate report's list
                        List_Cont.setVisibility(View.GONE);
                        Report_Cont.setVisibility(View.VISIBLE);
                        Report_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_to_left));
                    }
                    else {
                        Report_Cont.setVisibility(View.VISIBLE);
                        Report_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in_fast));
                    }

                    // The bottom and left lists are refilled on every report load, so they exist
                    // once the first report has opened.
                    Load_Adapters();

                    Within_Reports_Child_S = 1; // set that report setting is enabled

                    FragmentManager fm = getChildFragmentManager(); // create fragment manager

                    Child_Report_Fragment Fragment = new Child_Report_Fragment(); // create settings fragment var

                    Bundle bundle = new Bundle(); // create bundle var
                    bundle.putString("Report_Name", Report_Name); // put report name in bundle
                    bundle.putString("Report_Title", Report_Items_S[Position]); // put report title in bundle
                    bundle.putInt("Report_Pos", Position); // put report pos in bundle
                    // This is saved before the transaction commits, so the check above compares
                    // against it on the next call.
                    Current_Report = Report_Name; // save current report

                    Fragment.setArguments(bundle);

                    // load report settings fragment
                    fm.beginTransaction().replace(R.id.Report_Cont, Fragment).commit();

                    // select current report on left list
                    if(((Pages) getActivity()).Vehicles_Left_List != null) {
                        // Report_Pos still holds the previous selection here, so the old item is
                        // cleared before the new one is marked. On the first call it is 0, so item
                        // 0 is cleared. If the left list holds an adapter of another type, the
                        // cast throws and the whole selection step is skipped, but Report_Pos is
                        // still updated below.
                        try {
                            Object Sel_Item_Object = ((Pages) getActivity()).Vehicles_Left_List.getAdapter().getItem(Report_Pos); // get previously selected report on left list
                            // switch previous position
                            if(Sel_Item_Object != null) {
                                Report_Items_Item Sel_Item_A = (Report_Items_Item) Sel_Item_Object; // previously selected report
                                Sel_Item_A.Selected = 0; // set Selected
                            }

                            Sel_Item_Object = ((Pages) getActivity()).Vehicles_Left_List.getAdapter().getItem(Position); // get currently selected report on left list

                            // switch current position
                            if(Sel_Item_Object != null) {
                                Report_Items_Item Sel_Item_B = (Report_Items_Item) Sel_Item_Object; // currently selected report
                                Sel_Item_B.Selected = 1; // set Selected
                            }

                            ((Report_Items_Adapter_List_Left) ((Pages) getActivity()).Vehicles_Left_List.getAdapter()).notifyDataSetChanged(); // reload adapter
                        }
                        catch (Exception e) {
                            // don't do anything
                        }
                    }
                    // end select

                    Report_Pos = Position;
                }
                else {
                    // report unknown exc
                    Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
                }
            }
            catch (Exception e) {
                // Any failure, such as a null view while detached, is logged and shown as
                // Unknown_Error.
                Log.v("Load Report Exc", e.toString());

                // report unknown exc
                Show_Error_Static(getString(R.string.Unknown_Error), "Long", 1, getActivity()); // report Unknown_Error
            }
        }

        // CREATE ADAPTERS
        public void Load_Adapters() {
            // create both adapters and assign them to left and bottom lists
            try {
                // With no items, for example between onStop and the next onStart, the lists keep
                // their current adapters.
                if (Report_Items != null && Report_Items.size() > 0) {
                    final Fragment reports = Fragment_Reports.this; // holds fragment for items click

                    AdapterView.OnItemClickListener Report_Items_A_Click = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Clicks from the bottom or left list use Anim 0, since the main list
                            // is not the one being left.
                            Load_Report(position, 0); // load report details

                            Close_Bottom_Bar(reports.getActivity()); // close bottom bar
                        }
                    }; // assign report click

                    // load reports adapter
                    Report_Items_Adapter_List Report_Items_A = new Report_Items_Adapter_List(getActivity().getApplicationContext(), R.layout.report_item_list, Report_Items);

                    Report_Items_Adapter_List Bottom_Adapter = ((Pages) getActivity()).Reports_List_Limit(Report_Items_A, ((Pages) getActivity()).Vehicles_Bottom_List); // check if elements in adapter less than list width and cut them if more

                    ((Pages) getActivity()).Vehicles_Bottom_List.setAdapter(Bottom_Adapter); // set adapter on bottom vehicles list
                    ((Pages) getActivity()).Vehicles_Bottom_List.setOnItemClickListener(Report_Items_A_Click); // assign report click

                    // check if device is a tablet
                    if (Global_Check_Tablet(getActivity())) {
                        // load left adapter
                        Report_Items_Adapter_List_Left Report_Items_A_Left = new Report_Items_Adapter_List_Left(getActivity().getApplicationContext(), R.layout.report_item_list_left, DP_To_PX_Fragment(Math.round(getResources().getDimension(R.dimen.Left_Bar_List_Item_Min_Height)), Fragment_Reports.this), Left_List_Height, Report_Items);

                        ((Pages) getActivity()).Vehicles_Left_List.setAdapter(Report_Items_A_Left); // set adapter on left vehicles list
                        ((Pages) getActivity()).Vehicles_Left_List.setOnItemClickListener(Report_Items_A_Click); // assign report click
                    }
                }
            } catch (Exception e1) {
                Log.v("Reports Load_Adapt Exc", e1.toString());
            }
        }

        // CLEAR CHILD FRAGMENT
        public static void Clear_Child_Fragment(final Fragment_Reports f) {
            // Both containers must exist in the activity, because these lookups are not guarded
            // and throw if either is missing.
            View Report_Cont = f.getActivity().findViewById(R.id.Report_Cont);
            View List_Cont = f.getActivity().findViewById(R.id.Reports_List);

            // animate back to reports list
            Report_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.right_to_out));
            Report_Cont.setVisibility(View.GONE);
            List_Cont.setVisibility(View.VISIBLE);
            List_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.left_to_right));

            // remove child report fragment once the slide is over
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Child_Report_Fragment Child_Fragment = (Child_Report_Fragment) f.getChildFragmentManager().findFragmentById(R.id.Report_Cont);
                        if(Child_Fragment != null) f.getChildFragmentManager().beginTransaction().remove(f.getChildFragmentManager().findFragmentById(R.id.Report_Cont)).commit();
                    }
                    catch (Exception e) {
                        // don't do anything
                    }
                }
            }, f.getResources().getInteger(R.integer.Slide_Duration));

            // remove report map fragment
            try {
                SupportMapFragment Map_Fragment = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.Report_Map);
                if(Map_Fragment != null) f.getChildFragmentManager().beginTransaction().remove(Map_Fragment);
            }
            catch (Exception e1) {
                Log.v("Remove Reports Map_F", e1.toString());
            }
        }

        // CHILD REPORT FRAGMENT
        public static class Child_Report_Fragment extends Fragment {

            /**
             * This is static and read by Load_Report_Settings, so only one child report can be
             * active at a time. onDestroy resets it to "".
             */
            public static String Report_Name = ""; // holds report name

            public SupportMapFragment Map_Fragment = null; // holds map fragment if needed

            private int Report_Pos = 0; // holds report pos

            /* NR REPORT VARIABLES */

            public static BitmapDescriptor NR_Marker_Bitmap = null; // holds bitmap for NR marker

            /* END NR REPORT VARIABLES */

            /* TRIPS REPORT VARIABLES */

            public static int Current_Trip_Pos = 0; // holds current trip position

            /* END TRIPS REPORT VARIABLES */

            /* REPORT MAP */

            public static LatLngBounds Trip_Bounds = null; // holds trip bounds
            public static int Current_Report_Map_Item_Pos = 0; // position + 1 of clicked list item, 0 if none
            public static int Current_Report_Map_Trip_Num = 0; // holds current map trip num
            public static int Current_Report_Map_Trip_Data_Progress = 0; // holds map slider progress

            public LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>> Trip_Items = new LinkedHashMap<>();
            public LinkedHashMap<Integer, String> Trip_Drivers = new LinkedHashMap<>();
            public int Trip_Current_Vehicle = 0;

            public Player_Buttons Player_Buttons_Class = null; // holds instance of player class
            public Report_Trips_Adapter_List Report_Trips_A = null; // holds current adapter

            // ONCREATEVIEW
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                // This flag is cleared again in onDestroy.
                Within_Reports_Child = 1; // set flag that report child in use
                // This is reset on every view creation, so onResume only reopens a data item when
                // the fragment resumes without rebuilding its view.
                Current_Report_Map_Item_Pos = 0;

                Report_Name = getArguments().getString("Report_Name"); // get report name from a bundle
                Report_Pos = getArguments().getInt("Report_Pos", 0); // get report pos

                // The layout is looked up by the report's name, so each entry in
                // R.array.Report_Names must match a layout resource name exactly. A result of 0
                // means no such layout exists, and the generic report_unknown layout is used
                // instead.
                int Root_Layout_Id = getActivity().getApplicationContext().getResources().getIdentifier(Report_Name, "layout", getActivity().getApplicationContext().getPackageName()); // layout name

                // inflate layout
                View rootView;
                if(Root_Layout_Id != 0) {
                    rootView = getLayoutInflater(savedInstanceState).inflate(Root_Layout_Id, container, false); // inflate settings list on view

                    // set report title
                    String Report_Title = getArguments().getString("Report_Title"); // get report title from bundle
                    // The title lives in the parent fragment's view. Clicking it reloads the same
                    // report with Anim 0, which returns to its settings screen and keeps Values.
                    View Report_Title_Cont = getParentFragment().getView().findViewById(R.id.Report_Title_Cont);
                    if(Report_Title_Cont != null) {
                        TextView Report_Title_C = (TextView) Report_Title_Cont.findViewById(R.id.Report_Title);
                        Report_Title_C.setText(Report_Title);
                        Report_Title_Cont.setVisibility(View.VISIBLE);
                        Report_Title_Cont.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.right_to_left));
                        Report_Title_Cont.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Fragment_Reports Fragment = (Fragment_Reports) Child_Report_Fragment.this.getParentFragment();
                                    if(Fragment != null) Fragment.Load_Report(Report_Pos, 0);
                                }
                                catch (Exception e) {
                                    // do nothing
                                }
                            }
                        });
                    }
                }
                else rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.report_unknown, container, false); // holds unknown report

                // Title visibility follows whether the left list is shown.
                Set_Report_Title_Visib(Left_List_On, rootView, getActivity());

                return rootView;
            }

            // ONACTIVITYCREATED
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);

                // This runs here rather than in onCreateView because Load_Report_Settings reads
                // getView(), which is only set once onCreateView has returned.
                Load_Report_Settings(); // load report settings
            }

            // ONPAUSE
            @Override
            public void onPause() {
                super.onPause();

                // Playback stops whenever the fragment leaves the foreground.
                Pause_Trips_Player(); // pause player for trips report
            }

            // ONRESUME
            @Override
            public void onResume() {
                super.onResume();

                try {
                    // open report item, if opened before
                    if(Current_Report_Map_Item_Pos != 0) {
                        // The position is stored as position + 1, so 0 can mean "nothing opened".
                        // The click is replayed with a freshly built row view, and only if the
                        // adapter still has that many rows.
                        int Position = Current_Report_Map_Item_Pos - 1;
                        ListView Report_Data = (ListView) getActivity().findViewById(R.id.Report_Data);
                        if(Report_Data != null && Report_Data.getAdapter().getCount() > Position) Report_Data.performItemClick(Report_Data.getAdapter().getView(Position, null, null), Position, Position);
                    }
                }
                catch (Exception e) {
                    Log.v("Child_Rep onStart Exc", e.toString());
                }
            }

            // ONSTOP
            @Override
            public void onStop() {
                super.onStop();

                // clear map
                Clear_Map_Fragment(Child_Report_Fragment.this);

                // pause player for trips report
                Pause_Trips_Player();
            }

            // CLEAR MAP FRAGMENT
            public void Clear_Map_Fragment(Child_Report_Fragment f) {
                // This drops only the reference. The map fragment itself stays in the fragment
                // manager.
                f.Map_Fragment = null; // null map fragment

                // clear map class cache
                if(Map_Class_V != null) {
                    Map_Class_V.Clear_Cache();
                    Map_Class_V = null;
                }
            }

            // PAUSE PLAYER
            public void Pause_Trips_Player() {
                // pause player for trips report
                if(Player_Buttons_Class != null && Player_Buttons_Class.Currently_Playing == 1) Player_Buttons_Class.Player_Pause();
            }

            // CLEAR TRIPS PLAYER
            public static void Clear_Trips_Player(Child_Report_Fragment f) {
                // if there is a player, clear its cache from memory and variables
                if(f.Player_Buttons_Class != null) {
                    // The player is cleared and then nulled, so a second call does nothing.
                    f.Player_Buttons_Class.Clear_Cache();
                    f.Player_Buttons_Class = null;
                }
            }

            // REMOVE MAP
            public static void Remove_Map(Child_Report_Fragment f) {
                try {
                    // if full screen was enabled, exit full screen
                    if (Full_Screen_Button_On == 1 && f.getActivity().findViewById(R.id.Map_Button_Full_Screen) != null) f.getActivity().findViewById(R.id.Map_Button_Full_Screen).performClick();

                    // All trip and map state is reset before any view is touched. If the parent
                    // view lookup below throws, the state is still cleared.
                    Within_Reports_Map = 0; // disable map flag

                    // clear trip items and current pos
                    f.Trip_Items = new LinkedHashMap<>(); // create new trip items LinkedHashMap
                    f.Trip_Drivers = new LinkedHashMap<>(); // create new trip drivers LinkedHashMap
                    f.Trip_Current_Vehicle = 0;
                    Current_Trip_Pos = 0;
                    f.Report_Trips_A = null; // clear report trips adapter ptr
                    Trip_Bounds = null; // set empty trips bounds
                    Current_Report_Map_Item_Pos = 0;
                    Current_Report_Map_Trip_Num = 0;
                    Current_Report_Map_Trip_Data_Progress = 0;

                    // clear trips player
                    Clear_Trips_Player(f);

                    if(f != null) {
                        View Map_Cont = f.getParentFragment().getView().findViewById(R.id.Report_Map_Cont);
                        View Report_Cont = f.getParentFragment().getView().findViewById(R.id.Fragment_Reports_Cont);

                        if (Map_Cont != null && Report_Cont != null) {
                            Map_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.right_to_out)); // animate map
                            Map_Cont.setVisibility(View.GONE);
                            Report_Cont.setVisibility(View.VISIBLE);
                            Report_Cont.startAnimation(AnimationUtils.loadAnimation(f.getActivity().getApplicationContext(), R.anim.left_to_right));
                        }

                        f.Clear_Map_Fragment(f); // destroy & clear map fragment
                    }
                }
                catch (Exception e) {
                    // don't do anything
                }
            }

            // ONDESTROY
            @Override
            public void onDestroy() {
                super.onDestroy();

                // clear variables and resources

                Report_Name = ""; // clear report name

                // disable reporting flags
                Within_Reports_Child = 0;
                Within_Reports_Child_Data = 0;

                // The NR item is dropped together with the report.
                Fetch_NR_Report.NR_Item = null; // clear NR item

                // clear trip items and current pos
                Trip_Items = new LinkedHashMap<>(); // create new trip items LinkedHashMap
                Trip_Drivers = new LinkedHashMap<>(); // create new trip drivers LinkedHashMap
                Trip_Current_Vehicle = 0;
                Current_Trip_Pos = 0;
                Clear_Trips_Player(Child_Report_Fragment.this); // clear trips player
                Report_Trips_A = null; // clear report trips adapter ptr
                Trip_Bounds = null; // set empty trips bounds
                Current_Report_Map_Item_Pos = 0;
                Current_Report_Map_Item_Pos = 0;
                Current_Report_Map_Trip_Num = 0;
                Current_Report_Map_Trip_Data_Progress = 0;
            }

            // LOAD REPORT VALUES
            public void Load_Report_Settings () {
                try {
                    // check if report selected
                    if (!Report_Name.equals("") && !Report_Name.isEmpty()) {
                        // NR REPORT
                        if(Report_Name.equals("report_nr")) {
                            // The NR report has no settings list and is submitted as soon as it
                            // opens.
                            View Report_Data = getActivity().findViewById(R.id.Report_Data_Cont); // hold data cont
                            if(Report_Data != null) Report_Data.setVisibility(View.VISIBLE); // show data cont
                            Submit_Button_NR(); // submit NR report
                        }
                        // OTHER REPORT
                        else {
                            ListView Settings_List = (ListView) getView().findViewById(R.id.Report_Settings);

                            if (Settings_List != null) {
                                Settings_List.setOnItemClickListener(null); // disable item click
                                Settings_List.setOnItemLongClickListener(null);

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE); // create inflater
                                View footerView = inflater.inflate(R.layout.report_footer, null, false);
                                // The footer is added before the settings classes receive the
                                // list. Before API 19, ListView allows addFooterView only while no
                                // adapter is set, so this call must stay ahead of any adapter
                                // assignment.
                                Settings_List.addFooterView(footerView); // add footer view

                                // TRIPS REPORT
                                if (Report_Name.equals("report_trips")) {
                                    new Report_P_Trips_Settings(getActivity(), Settings_List); // load report settings

                                    // submit button
                                    View Submit = getView().findViewById(R.id.Submit);
                                    if(Submit != null) Submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Submit_Button_Trips();
                                        }
                                    });
                                }
                                // SPEED GRAPH REPORT
                                else if (Report_Name.equals("report_speed_graph")) {
                                    new Report_P_SpeedGraph_Settings(getActivity(), Settings_List); // load report settings

                                    // submit button
                                    View Submit = getView().findViewById(R.id.Submit);
                                    if(Submit != null)
                                    Submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Submit_Button_Speed_Graph();
                                        }
                                    });
                                }
                                else Show_Error_Static(getString(R.string.Unknown_Report), "Short", 1, getActivity()); // report Unknown_Report
                            }
                        }
                    }
                }
                catch (Exception e) {
                    Log.v("Load_Rep_Set Exc", e.toString());

                    Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity()); // report Unknown_Error
                }
            }

        }
    }
}
