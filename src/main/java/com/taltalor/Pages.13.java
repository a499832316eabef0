package com.taltalor;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pages extends ActionBarActivity {
    public static long Total_Vehicles = 0;

    protected ListView Vehicles_Bottom_List = null;
    protected ListView Vehicles_Left_List = null;

    protected static float Left_List_Height = 0;

    public static int Within_Reports_Child_Data = 0;
    public static Map_Class Map_Class_V = null;

    public static class Fragment_Reports extends Fragment {
        public static LinkedHashMap<Integer, Report_Settings_Value_Item> Values = new LinkedHashMap<>();

        public static class Child_Report_Fragment extends Fragment {
            public static String Report_Name = "";

            /**
             * These statics are shared by all instances and keep the selected trip and map state
             * between fragment recreations.
             */
            public static int Current_Trip_Pos = 0;
            public static LatLngBounds Trip_Bounds = null;
            public static int Current_Report_Map_Trip_Num = 0;
            public static int Current_Report_Map_Trip_Data_Progress = 0;

            public LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>> Trip_Items = new LinkedHashMap<>();
            public LinkedHashMap<Integer, String> Trip_Drivers = new LinkedHashMap<>();
            public int Trip_Current_Vehicle = 0;

            public Player_Buttons Player_Buttons_Class = null;

            public Report_Trips_Adapter_List Report_Trips_A = null;

            public void Submit_Button_Trips() {
                try {
                    // Settings are read by position: 0 vehicles, 1 date, 2 full-day flag, 3 from
                    // time, 4 to time. With fewer entries, nothing happens and no message is
                    // shown.
                    if (Fragment_Reports.Values.size() >= 5) {
                        Report_Settings_Value_Item Vehicles = Fragment_Reports.Values.get(0);
                        Report_Settings_Value_Item Date = Fragment_Reports.Values.get(1);
                        Report_Settings_Value_Item Full_Day = Fragment_Reports.Values.get(2);
                        Report_Settings_Value_Item Time_From = Fragment_Reports.Values.get(3);
                        Report_Settings_Value_Item Time_To = Fragment_Reports.Values.get(4);

                        // A selection is valid if it is "All" and the account has vehicles, or if
                        // it lists at least one vehicle.
                        if ((Vehicles.Value.equals("All") &&
                            Pages.Total_Vehicles > 0) ||
                            (Vehicles.Value_Array != null && Vehicles.Value_Array.size() > 0)) {
                            LinkedHashMap<String, String> Times = Validate_Date(Date, Full_Day, Time_From, Time_To);
                            if (Times.size() > 0) {
                                // The data panel is switched in before the fetch starts. An
                                // invalid date range never reaches this point.
                                Setup_Report_Data(getActivity(), 1);
                                new Fetch_Trips_Report(getActivity(), this, Child_Report_Fragment.Report_Name, Fragment_Reports.Values).execute(Times.get("Start_Time"), Times.get("End_Time"));
                            }
                        } else {
                            Pages.Show_Error_Static(getString(R.string.No_Vehicles_Selected), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Submit_B_Trips Exc", e.toString());
                    Pages.Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity());
                }
            }
            public void Submit_Button_Speed_Graph() {
                try {
                    if (Fragment_Reports.Values.size() >= 5) {
                        Report_Settings_Value_Item Vehicles = Fragment_Reports.Values.get(0);
                        Report_Settings_Value_Item Date = Fragment_Reports.Values.get(1);
                        Report_Settings_Value_Item Full_Day = Fragment_Reports.Values.get(2);
                        Report_Settings_Value_Item Time_From = Fragment_Reports.Values.get(3);
                        Report_Settings_Value_Item Time_To = Fragment_Reports.Values.get(4);
                        Report_Settings_Value_Item Graph_Type = Fragment_Reports.Values.get(5);

                        String[] Speed_Graphs_Types = getResources().getStringArray(R.array.Speed_Graph_Types);
                        long Total_Vehicles_Sel = 0;
                        if ((Vehicles.Value.equals("All") &&
                            Pages.Total_Vehicles > 0) ||
                            (Vehicles.Value_Array != null && Vehicles.Value_Array.size() > 0)) {
                            if (Vehicles.Value.equals("All")) {
                                // For "All", the count comes from the saved account rather than
                                // from the selection list.
                                Total_Vehicles_Sel = Singleton.Total_Vehicles_In_Account(Singleton.Saved_Username);
                            } else {
                                Total_Vehicles_Sel = Vehicles.Value_Array.size();
                            }
                            // A graph type other than "0" compares vehicles, which requires
                            // between 2 and 5 vehicles. Type "0" skips both limits.
                            if (Total_Vehicles_Sel > 5 && !Graph_Type.Value.equals("0")) {
                                Pages.Show_Error_Static(String.format(getString(R.string.Max_Comparison_Vehicles_Exceed), 5), "Short", 1, getActivity());
                            } else if (Total_Vehicles_Sel <= 1 && !Graph_Type.Value.equals("0")) {
                                Pages.Show_Error_Static(String.format(getString(R.string.Comparison_Vehicles_More), 5), "Short", 1, getActivity());
                            } else if (!Graph_Type.Value.isEmpty()) {
                                // A non-numeric type throws here, and the outer catch reports
                                // Unknown_Error.
                                int Graph_Type_I = Integer.parseInt(Graph_Type.Value);
                                if (Speed_Graphs_Types.length > Graph_Type_I) {
                                    LinkedHashMap<String, String> Times = Validate_Date(Date, Full_Day, Time_From, Time_To);
                                    if (Times.size() > 0) {
                                        Setup_Report_Data(getActivity(), 1);
                                        new Fetch_SpeedGraph(getActivity(), Child_Report_Fragment.Report_Name, Fragment_Reports.Values).execute(Times.get("Start_Time"), Times.get("End_Time"), Graph_Type.Value);
                                    }
                                } else {
                                    Pages.Show_Error_Static(getString(R.string.Invalid_Graph_Type), "Short", 1, getActivity());
                                }
                            } else {
                                Pages.Show_Error_Static(getString(R.string.Invalid_Graph_Type), "Short", 1, getActivity());
                            }
                        } else {
                            Pages.Show_Error_Static(getString(R.string.No_Vehicles_Selected), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Submit_B_Graph Exc", e.toString());
                    Pages.Show_Error_Static(getString(R.string.Unknown_Error), "Short", 1, getActivity());
                }
            }
            /**
             * The back button is wired on the parent fragment's view, and the report is fetched
             * whether or not that button exists.
             */
            public void Submit_Button_NR() {
                View Report_Map_Back = getParentFragment().getView().findViewById(R.id.Report_Map_Back);
                if (Report_Map_Back != null) {
                    final Child_Report_Fragment fragment = this;
                    Report_Map_Back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.getActivity().onBackPressed();
                        }
                    });
                }
                new Fetch_NR_Report(getActivity(), this, Child_Report_Fragment.Report_Name).execute();
            }

            /**
             * A Toggle of 1 slides the report data in and the settings out. Any other value
             * reverses this. Nothing changes unless both containers are present.
             */
            public static void Setup_Report_Data(Activity activity, int Toggle) {
                View Within_Report_Cont = activity.findViewById(R.id.Within_Report_Cont);
                View Report_Data_Cont = activity.findViewById(R.id.Report_Data_Cont);
                if (Report_Data_Cont != null && Within_Report_Cont != null) {
                    if (Toggle == 1) {
                        // This static flag records that the report data panel is the one currently
                        // shown.
                        Within_Reports_Child_Data = 1;

                        Within_Report_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.left_to_out));
                        Within_Report_Cont.setVisibility(View.GONE);

                        Report_Data_Cont.setVisibility(View.VISIBLE);
                        Report_Data_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.right_to_left));
                    } else {
                        Within_Reports_Child_Data = 0;

                        Report_Data_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.right_to_out));
                        Report_Data_Cont.setVisibility(View.GONE);

                        Within_Report_Cont.setVisibility(View.VISIBLE);
                        Within_Report_Cont.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.left_to_right));
                    }
                }
            }

            public void Make_Trips_Map(LinkedHashMap<ArrayList<Report_Trips_Start_Stop_Item>, LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>>> Items, int Trip_Num) {
                if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                    if (Items != null) {
                        // The existing player and map overlays are cleared before redrawing, so no
                        // previous trip is left on the map.
                        Clear_Trips_Player(this);

                        Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(getActivity());
                        Iterator it = Items.entrySet().iterator();
                        // Only the first entry is used. Its key holds the start/stop items and its
                        // value holds the track points grouped by key.
                        if (it.hasNext()) {
                            Map.Entry pair = (Map.Entry)it.next();

                            Trip_Items = (LinkedHashMap<Integer, ArrayList<Report_Trips_Map_Item>>) pair.getValue();

                            Make_Trips_Data();
                            Make_Trips_Start_Stops((ArrayList<Report_Trips_Start_Stop_Item>)pair.getKey(), Trip_Num);
                        }
                        // The player is recreated whenever Items is non-null, even if Items is
                        // empty.
                        Player_Buttons_Class = new Player_Buttons(this);
                    } else {
                        Pages.Show_Message_Static(getString(R.string.No_Trips), "Short", 1, getActivity());
                    }
                }
            }
            public void Make_Trips_Data() {
                try {
                    if (Trip_Items != null && Trip_Items.size() > 0 && Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                            Pages.Map_Class_V.Clear_And_Set_Tiles_Overlay(getActivity());

                            LatLngBounds.Builder Lat_Long_Builder = new LatLngBounds.Builder();
                            for (Map.Entry<Integer, ArrayList<Report_Trips_Map_Item>> Trip_Items_Map_E : Trip_Items.entrySet()) {
                                // This local list hides the Trip_Items field for the rest of the
                                // loop.
                                ArrayList<Report_Trips_Map_Item> Trip_Items = Trip_Items_Map_E.getValue();
                                if (Trip_Items != null && Trip_Items.size() > 0) {
                                    LatLng[] Poss = new LatLng[Trip_Items.size()];
                                    int Trip_Num = 0;
                                    for (int j = 0; j < Trip_Items.size(); j++) {
                                        Report_Trips_Map_Item Item = Trip_Items.get(j);
                                        LatLng Pos = new LatLng(Item.Latitude, Item.Longitude);
                                        Poss[j] = Pos;
                                        // The polyline colour comes from the first non-zero trip
                                        // number in this list.
                                        if (Trip_Num == 0)
                                            Trip_Num = Item.Trip_Num;
                                        Lat_Long_Builder.include(Pos);
                                    }
                                    int L_Color = Color.parseColor(Polyline_Color(Trip_Num));
                                    if (Poss.length > 0) {
                                        int L_Width = (int) getResources().getDimension(R.dimen.Report_Polyline_Width);
                                        Pages.Map_Class_V.Map.addPolyline(new PolylineOptions().add(Poss).width(L_Width).color(L_Color));
                                    }
                                }
                            }

                            // build() throws if no point was included, for example when every trip
                            // list is empty. The catch below then reports Unable_Load_Map.
                            final LatLngBounds Bounds = Lat_Long_Builder.build();
                            // The camera fits all trips with 50 pixels of padding over 1.5
                            // seconds.
                            Pages.Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 50), 1500, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    try {
                                        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null)
                                            Child_Report_Fragment.Trip_Bounds = Pages.Map_Class_V.Map.getProjection().getVisibleRegion().latLngBounds;
                                    } catch (Exception e) { }
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            Pages.Show_Message_Static(getString(R.string.Map_Not_Init), "Short", 1, getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.v("Make_Trips_Data Exc", e.toString());
                    Pages.Show_Message_Static(getString(R.string.Unable_Load_Map), "Short", 1, getActivity());
                }
            }
            public void Make_Trips_Start_Stops(ArrayList<Report_Trips_Start_Stop_Item> Start_Stops, int Trip_Num) {
                if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Start_Stops != null && Start_Stops.size() > 0) {
                    for (int i = 0; i < Start_Stops.size(); i++) {
                        Report_Trips_Start_Stop_Item Item = Start_Stops.get(i);
                        // A new generator is made per item, so each marker gets its own colour and
                        // its own trip-number label.
                        IconGenerator iconFactory = new IconGenerator(getActivity().getApplicationContext());
                        iconFactory.setStyle(4);
                        iconFactory.setColor(Item.Color);
                        iconFactory.setContentPadding(Pages.DP_To_PX_Fragment(5f, this), Pages.DP_To_PX_Fragment(2f, this), Pages.DP_To_PX_Fragment(5f, this), Pages.DP_To_PX_Fragment(2f, this));
                        LatLng Pos = new LatLng(Item.Start_Latitude, Item.Start_Longitude);
                        MarkerOptions markerOptions = new MarkerOptions().
                            icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(Integer.toString(Item.Trip_Num)))).
                            position(Pos).
                            anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

                        Marker M = Pages.Map_Class_V.Map.addMarker(markerOptions);
                        Map_Marker_Type Map_Marker_TypeM = new Map_Marker_Type("Trip_Start_Marker", 0);
                        // Marker_Ids maps each marker id to its type, so marker handlers can tell
                        // a trip start from other markers.
                        Pages.Map_Class_V.Marker_Ids.put(M.getId(), Map_Marker_TypeM);

                        M.setTitle(getString(R.string.Report_Trip) + " " + Item.Trip_Num);
                        // The snippet packs the colour, start time and stop time, joined by
                        // Snippet_Sep. Any code reading it must split on the same separator and
                        // expect this order.
                        M.setSnippet(Item.Color + Pages.Map_Class_V.Snippet_Sep + Item.Start_Time + Pages.Map_Class_V.Snippet_Sep + Item.Stop_Time);

                        // This is keyed by trip number, so a repeated trip number keeps only the
                        // last driver name.
                        Trip_Drivers.put(Item.Trip_Num, Item.Driver_Name);
                    }

                    // The trip lists are built only when Trip_Num equals this exact value. Any
                    // other value draws the start markers and leaves both lists as they were.
                    if (Trip_Num == 999991) {
                        AdapterView.OnItemClickListener Report_Trips_A_Click = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Load_Specific_Map_Trip(position);
                            }
                        };

                        Report_Trips_A = new Report_Trips_Adapter_List(getActivity().getApplicationContext(), R.layout.report_trips_list_item, Start_Stops);
                        // The bottom list shows the adapter returned by Reports_Trips_List_Limit,
                        // while clicks index into Report_Trips_A. The click position is used as an
                        // index into the full start/stop list.
                        Report_Trips_Adapter_List Bottom_Adapter = ((Pages) getActivity()).Reports_Trips_List_Limit(Report_Trips_A, ((Pages) getActivity()).Vehicles_Bottom_List);

                        ((Pages) getActivity()).Vehicles_Bottom_List.setAdapter(Bottom_Adapter);
                        ((Pages)getActivity()).Vehicles_Bottom_List.setOnItemClickListener(Report_Trips_A_Click);

                        // The left list is filled only on tablets, and it shares the same click
                        // handler as the bottom list.
                        if (Pages.Global_Check_Tablet(getActivity())) {
                            Report_Trips_Adapter_List_Left Report_Trips_A_Left = new Report_Trips_Adapter_List_Left(getActivity().getApplicationContext(), R.layout.report_trips_list_item, Pages.DP_To_PX_Fragment(Math.round(getResources().getDimension(R.dimen.Left_Bar_Trip_Item_Min_Height)), this), Pages.Left_List_Height, Start_Stops);

                            ((Pages)getActivity()).Vehicles_Left_List.setAdapter(Report_Trips_A_Left);
                            ((Pages)getActivity()).Vehicles_Left_List.setOnItemClickListener(Report_Trips_A_Click);
                        }
                    }
                }
            }
            public void Load_Specific_Map_Trip(int Position) {
                boolean Loaded = false;
                try {
                    View Info = getActivity().findViewById(R.id.Report_Map_Trips_Info);
                    // The info panel fades out over 500 ms only if it is currently visible.
                    if (Info != null && Info.getAlpha() != 0) {
                        Pages.Fast_Move(Info, "alpha", 1, 0, 500, 0);
                    }

                    Pages.Close_Bottom_Bar(getActivity());
                    if (((Pages)getActivity()).Vehicles_Bottom_List != null) {
                        try {
                            // The previously selected row is deselected before the new row is
                            // marked. Errors here are swallowed, so a list problem does not stop
                            // the trip from loading.
                            Object Sel_Item_Object = ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter().getItem(Child_Report_Fragment.Current_Trip_Pos);
                            if (Sel_Item_Object != null) {
                                Report_Trips_Start_Stop_Item Sel_Item_A = (Report_Trips_Start_Stop_Item) Sel_Item_Object;
                                Sel_Item_A.Selected = 0;
                            }
                            Sel_Item_Object = ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter().getItem(Position);
                            if (Sel_Item_Object != null) {
                                Report_Trips_Start_Stop_Item Sel_Item_B = (Report_Trips_Start_Stop_Item) Sel_Item_Object;
                                Sel_Item_B.Selected = 1;
                            }

                            ((Report_Trips_Adapter_List) ((Pages) getActivity()).Vehicles_Bottom_List.getAdapter()).notifyDataSetChanged();
                            if (((Pages) getActivity()).Vehicles_Left_List != null)
                                ((Report_Trips_Adapter_List_Left) ((Pages) getActivity()).Vehicles_Left_List.getAdapter()).notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }

                    // The trip loads only if Position is within the full start/stop list.
                    // Otherwise Loaded stays false and the error below is shown.
                    if (Report_Trips_A.getCount() > Position) {
                        ((Report_Trips_Start_Stop_Item) Report_Trips_A.getItem(Position)).Selected = 1;
                        new Report_Trips_Map(this, 0).execute(Trip_Current_Vehicle, ((Report_Trips_Start_Stop_Item) Report_Trips_A.getItem(Position)).Trip_Num);
                        Loaded = true;
                    }

                    Child_Report_Fragment.Current_Trip_Pos = Position;
                    // This stores the list position, not the item's Trip_Num.
                    Child_Report_Fragment.Current_Report_Map_Trip_Num = Position;
                    // Progress is reset so the newly chosen trip starts from its first point.
                    Child_Report_Fragment.Current_Report_Map_Trip_Data_Progress = 0;
                } catch (Exception e) {
                    Log.v("Load_Spec_Trip Exc", e.toString());
                }
                if (!Loaded)
                    Pages.Show_Error_Static(getString(R.string.Unable_Load_Trip), "Short", 1, getActivity());
            }

            public LinkedHashMap<String, String> Validate_Date(Report_Settings_Value_Item Date1, Report_Settings_Value_Item Full_Day, Report_Settings_Value_Item Time_From, Report_Settings_Value_Item Time_To) {
                LinkedHashMap<String, String> Return = new LinkedHashMap<>();
                String Error = getString(R.string.Try_Again);

                // By default the whole selected day is covered, from 00:00 to 23:59.
                String From = Date1.Value + " 00:00";
                String To = Date1.Value + " 23:59";
                int Continue = 1;

                if (Full_Day.Value.equals("0")) { // Not a full day: use the selected time range
                    if (!Time_From.Value.isEmpty() && !Time_To.Value.isEmpty()) {
                        From = Date1.Value + " " + Time_From.Value;
                        To = Date1.Value + " " + Time_To.Value;
                    } else {
                        Continue = 0;
                        // If both times are empty, only the From error is reported.
                        if (Time_From.Value.isEmpty())
                            Error = getString(R.string.Invalid_From_Time);
                        else if (Time_To.Value.isEmpty())
                            Error = getString(R.string.Invalid_To_Time);
                    }
                }

                if (Continue == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // With lenient parsing off, a month of 13 or an hour of 25 fails to parse
                    // instead of rolling over. A failed parse leaves both dates null, and the
                    // generic Try_Again message is shown.
                    sdf.setLenient(false);

                    Date Date_Obj_From = null;
                    Date Date_Obj_To = null;
                    try {
                        Date_Obj_From = sdf.parse(From);
                        Date_Obj_To = sdf.parse(To);
                    } catch (Exception e) {
                    }

                    if (Date_Obj_From != null && Date_Obj_To != null) {
                        // The start must not be later than the current time, but the end may be.
                        // Both strings are parsed in the device's default time zone before being
                        // compared with the clock.
                        if (Date_Obj_From.getTime() <= System.currentTimeMillis()) {
                            // The end must be strictly after the start, so a range of 10:00 to
                            // 10:00 is rejected with Higher_From_Time.
                            if (Date_Obj_To.getTime() > Date_Obj_From.getTime()) {
                                Error = "";
                                // The original strings are returned rather than the parsed dates,
                                // so the request gets exactly the "yyyy-MM-dd HH:mm" text the user
                                // picked.
                                Return.put("Start_Time", From);
                                Return.put("End_Time", To);
                            } else
                                Error = getString(R.string.Higher_From_Time);
                        } else
                            Error = getString(R.string.Future_Time);
                    }
                }
                // Every failure path ends here with an empty map, and the error is shown in this
                // method. Callers therefore only need to check the map's size and must not show
                // their own message.
                if (Return.size() <= 0) {
                    Pages.Show_Error_Static(Error, "Short", 1, getActivity());
                }
                return Return;
            }
        }
    }
}
