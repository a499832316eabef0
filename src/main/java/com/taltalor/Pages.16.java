package com.taltalor;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Pages extends ActionBarActivity {
    protected static int Left_List_On = 0;
    protected static Vehicle_Item Current_Vehicle_Item = null;
    protected static ArrayList<Vehicle_Item> Vehicle_Items = new ArrayList<Vehicle_Item>();
    protected static ArrayList<Integer> Vehicle_Items_Ids = new ArrayList<Integer>();
    public static Map_Class Map_Class_V = null;
    public static int InfoWindow_Shown = 0;
    private static ArrayList<Integer> Reset_Vehicles = new ArrayList<Integer>();
    protected ListView Vehicles_Bottom_List = null;
    protected ListView Vehicles_Left_List = null;

    // ******************* Fragment Specific
    public static class Fragment_Vehicles extends Fragment {

        /**
         * Static, so the value outlives any single instance of the fragment.
         */
        private static int Loaded_Vehicles_Once = 0;

        private static int First_Center = 1;
        public static int Center_Vehicles_On = 1;
        public static int Vehicle_Details_Opened = 0;
        public static int Vehicle_Details_Opened_Vehicle_Id = 0;

        private static View Vehicle_Details_Cont = null;
        public static View Map_Button_Show_Specific_V = null;
        public static View Map_Button_Show_All_V = null;

        private static int Map_Pending_Anim = 0;
        public static int Moved_From_Other_Fragment = 0;

        private LinkedHashMap<String, BitmapDescriptor> Map_Bitmaps = new LinkedHashMap<String, BitmapDescriptor>();
        /**
         * Per vehicle id, this holds the last status string drawn. It is used to skip redrawing
         * icons when the status has not changed.
         */
        private LinkedHashMap<Integer, String> Last_Statuses = new LinkedHashMap<Integer, String>();
        /**
         * Per vehicle id, this holds the last orientation icon set: Normal, Flipped or Zero.
         */
        private LinkedHashMap<Integer, String> Last_Icons = new LinkedHashMap<Integer, String>();
        public int Status_Changed = 0;


        /**
         * Returns an ARGB color string for the info window. The leading B3 alpha is shared by all
         * four colors, and unknown statuses get grey. Status must not be null.
         */
        public static String Status_InfoWindow_Color(String Status)
        {
            String Color = "#B3555555";
            if (Status.equals("stopped")) {
                Color = "#B3ff8f97";
            }
            else if (Status.equals("idle")) {
                Color = "#B3e5cf07";
            }
            else if (Status.equals("moving")) {
                Color = "#b344dd40";
            }
            return Color;
        }

        public static void Toggle_Vehicle_Details(final Vehicle_Item Vehicle, final Fragment f) {
            try {
                if (Vehicle_Details_Cont != null) {
                    final View Vehicle_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Vehicle_Cont);
                    final View License = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_License);
                    final View FName = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_FName);
                    final View Edit = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Edit);
                    final View Driver_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Cont);
                    final View Driver_Name = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);

                    Pages.Fast_Move(Driver_Cont, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(Driver_Name, "alpha", 1.0f, 0.0f, 100, 0);

                    // The 100 ms delay matches the fade-out length, so the views are hidden only
                    // after they have faded.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Driver_Name.setVisibility(View.GONE);
                                Driver_Name.setAlpha(0);
                                Driver_Cont.setVisibility(View.GONE);
                                Driver_Cont.setAlpha(0);
                                // Alpha is set to 0 before the views become visible so they do not
                                // flash at full opacity before the fade-in.
                                Vehicle_Cont.setAlpha(0);
                                License.setAlpha(0);
                                FName.setAlpha(0);
                                Edit.setAlpha(0);
                                Vehicle_Cont.setVisibility(View.VISIBLE);
                                License.setVisibility(View.VISIBLE);
                                FName.setVisibility(View.VISIBLE);
                                Edit.setVisibility(View.VISIBLE);
                                Pages.Fast_Move(Vehicle_Cont, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(License, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(FName, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(Edit, "alpha", 0.0f, 1.0f, 100, 0);
                            } catch (Exception e) {
                                Log.v("V_F_Driver_Det Exc2", e.toString());
                            }
                        }
                    }, 100);
                }

            }
            catch (Exception e) {
                Log.v("V_F_Driver_Det Exc", e.toString());
                Pages.Show_Error_Static(f.getActivity().getString(R.string.Try_Again), "Short", 1, f.getActivity());
            }

        }

        public static void Toggle_Driver_Details(final Vehicle_Item Vehicle, final Fragment f) {
            try {
                if (Vehicle_Details_Cont != null) {
                    final View Vehicle_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Vehicle_Cont);
                    final View License = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_License);
                    final View FName = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_FName);
                    final View Edit = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Edit);
                    final View Driver_Cont = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Cont);
                    final View Driver_Name = Vehicle_Details_Cont.findViewById(R.id.Vehicle_Details_Driver_Name);

                    Pages.Fast_Move(Vehicle_Cont, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(License, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(FName, "alpha", 1.0f, 0.0f, 100, 0);
                    Pages.Fast_Move(Edit, "alpha", 1.0f, 0.0f, 100, 0);

                    // This is the mirror of Toggle_Vehicle_Details: the vehicle views fade out and
                    // the driver views fade in after the same 100 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Vehicle_Cont.setVisibility(View.GONE);
                                License.setVisibility(View.GONE);
                                FName.setVisibility(View.GONE);
                                Edit.setVisibility(View.GONE);
                                Vehicle_Cont.setAlpha(0);
                                License.setAlpha(0);
                                FName.setAlpha(0);
                                Edit.setAlpha(0);
                                Driver_Cont.setAlpha(0);
                                Driver_Name.setAlpha(0);
                                Driver_Cont.setVisibility(View.VISIBLE);
                                Driver_Name.setVisibility(View.VISIBLE);
                                Pages.Fast_Move(Driver_Cont, "alpha", 0.0f, 1.0f, 100, 0);
                                Pages.Fast_Move(Driver_Name, "alpha", 0.0f, 1.0f, 100, 0);
                            } catch (Exception e) {
                                Log.v("V_F_Driver_Det Exc2", e.toString());
                            }
                        }
                    }, 100);
                }

            } catch (Exception e) {
                Log.v("V_F_Driver_Det Exc", e.toString());
                Pages.Show_Error_Static(f.getActivity().getString(R.string.Try_Again), "Short", 1, f.getActivity());
            }

        }

        public void Make_Markers(int Id, JSONObject Status, JSONObject Last_Data, Fragment f) {
            // Loaded_Vehicles_Once is static, so the Locating_Vehicles overlay fades out only on
            // the first marker update while the process lives, even if the fragment is recreated.
            if (Loaded_Vehicles_Once == 0) {
                Loaded_Vehicles_Once = 1;
                View Locating_Vehicles = f.getActivity().findViewById(R.id.Locating_Vehicles);
                Pages.Fast_Move(Locating_Vehicles, "alpha", f.getActivity().findViewById(R.id.Locating_Vehicles).getAlpha(), 0.0f, 350, 0);
                Pages.Fast_Move(Locating_Vehicles, "translationY", Locating_Vehicles.getTranslationY(), 0.0f, 500, 0);
            }


            try {
                if (!Pages.Vehicle_Items_Ids.isEmpty()) {
                    Vehicle_Item Vehicle = null;
                    int Position = Pages.Vehicle_Items_Ids.indexOf(Id);
                    // Vehicle_Items and Vehicle_Items_Ids are parallel lists matched by index. An
                    // unknown id or a position past the end of Vehicle_Items skips the update
                    // without any error.
                    if (Position != -1 && Pages.Vehicle_Items.size() > Position) {
                        Vehicle = Pages.Vehicle_Items.get(Position);
                    }
                    if (Last_Data != null && Vehicle != null) {
                        LatLng Marker_P = new LatLng(Last_Data.getDouble("Latitude"), Last_Data.getDouble("Longitude"));

                        String Status_St = Pages.Vehicle_Status_String(Status);
                        Vehicle.Last_Status = Status_St;
                        // Fields that are missing or null in Status keep the values from earlier
                        // reports.
                        if (Status.isNull("Last_Reported") == false) {
                            Vehicle.Last_Reported = Status.getString("Last_Reported");
                        }
                        if (Status.isNull("Last_Speed") == false) {
                            Vehicle.Last_Speed = Status.getDouble("Last_Speed");
                        }
                        // Battery values are copied only when all four fields are present, so a
                        // partial report never mixes old and new battery data.
                        if (Status.isNull("Battery_Indicator") == false && Status.isNull("Battery_Indicator_Disabled") == false && Status.isNull("Power_Connected") == false && Status.isNull("Battery") == false) {
                            Vehicle.Battery_Indicator = Status.optInt("Battery_Indicator", 0);
                            Vehicle.Battery_Indicator_Disabled = Status.optInt("Battery_Indicator_Disabled", 0);
                            Vehicle.Battery_Power_Connected = Status.optInt("Power_Connected", 0);
                            Vehicle.Battery = Status.optDouble("Battery", 0);
                        }

                        // A vehicle in Reset_Vehicles has its circle, marker and cached status and
                        // icon dropped. The change check below then sees a null status and builds
                        // both markers again from scratch.
                        if (Reset_Vehicles.contains(Vehicle.Id)) {
                            // Clear old Markers
                            Reset_Vehicles.remove(Reset_Vehicles.indexOf(Integer.valueOf(Vehicle.Id)));

                            if (Map_Class_V.Map_Circles.containsKey(Vehicle.Id)) {
                                Map_Class_V.Map_Circles.get(Vehicle.Id).remove();
                                Map_Class_V.Map_Circles.remove(Vehicle.Id);
                            }
                            if (Map_Class_V.Map_Markers.containsKey(Vehicle.Id)) {
                                Map_Class_V.Map_Markers.get(Vehicle.Id).remove();
                                Map_Class_V.Map_Markers.remove(Vehicle.Id);
                            }
                            if (Last_Statuses.containsKey(Vehicle.Id)) {
                                Last_Statuses.remove(Vehicle.Id);
                            }
                            if (Last_Icons.containsKey(Vehicle.Id)) {
                                Last_Icons.remove(Vehicle.Id);
                            }
                        }

                        Marker C = Map_Class_V.Map_Circles.get(Vehicle.Id);
                        Marker M = Map_Class_V.Map_Markers.get(Vehicle.Id);
                        String Last_Status = Last_Statuses.get(Vehicle.Id);
                        String Last_Icon = Last_Icons.get(Vehicle.Id);

                        // Check for Change
                        if (Last_Status == null || Status_St.equals(Last_Status) == false) {
                            Status_Changed = 1;

                            // Statuses
                            if (C == null) {
                                C = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Map_Bitmaps.get(Status_St)).position(Marker_P).anchor(0.5f, 0.5f));
                                Map_Class_V.Map_Circles.put(Vehicle.Id, C);
                                Map_Class_V.Marker_Ids.put(C.getId(), new Map_Marker_Type("Vehicle_Circle_Marker", Vehicle.Id));
                            } else {
                                C.setIcon(Map_Bitmaps.get(Status_St));
                            }

                            // Arrow vehicles keep their status circle but make it invisible. It
                            // still exists in Map_Circles and follows the marker's position.
                            if (Vehicle.isArrow == true){
                                C.setAlpha(0);
                            } else{
                                C.setAlpha(1);
                            }

                            //Icons
                            if (M == null) {
                                Map_Marker_Type Current_Map_Marker_Type = new Map_Marker_Type("Vehicle_Marker", Vehicle.Id);
                                if (Vehicle.isArrow == false) {
                                    BitmapDescriptor Marker_Icon = Vehicle.Marker_Icon;
                                    if (Vehicle.Marker_Icon_Zero != null) {
                                        Marker_Icon = Vehicle.Marker_Icon_Zero;
                                    }
                                    M = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Marker_Icon).position(Marker_P).anchor(0.5f, 0.5f));
                                } else {
                                    M = Map_Class_V.Map.addMarker(new MarkerOptions().icon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, Status_St, this)).position(Marker_P).anchor(0.5f, 0.5f));
                                    Current_Map_Marker_Type.isArrow = true;
                                }
                                Map_Class_V.Map_Markers.put(Vehicle.Id, M);
                                // A new marker is recorded as Normal even when it was drawn with
                                // the zero icon or an arrow. The bearing block compares against
                                // the older Last_Icon, so it still applies the right icon on this
                                // call.
                                Last_Icons.put(Vehicle.Id, "Normal");
                                Map_Class_V.Marker_Ids.put(M.getId(), Current_Map_Marker_Type);
                            } else {
                                if (Vehicle.isArrow == false) {
                                    // An existing non-arrow marker keeps its orientation when the
                                    // status changes. Any last icon other than Normal, including
                                    // Zero, gets the flipped icon here.
                                    if (Last_Icon != null && Last_Icon.equals("Normal") == false) {
                                        M.setIcon(Vehicle.Marker_Icon_Flipped);
                                    } else {
                                        M.setIcon(Vehicle.Marker_Icon);
                                    }
                                }  else {
                                    // The arrow bitmap depends on the status, so it is fetched
                                    // again whenever the status changes.
                                    M.setIcon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, Status_St, this));
                                }
                            }

                            Last_Statuses.put(Vehicle.Id, Status_St);
                            M.setTitle(Status_Text(Vehicle.Last_Status, f.getActivity()));
                            M.setSnippet(Vehicle.Last_Status);
                        }

                        // This title overrides the status text set above and is applied on every
                        // update, so a moving vehicle always shows its latest speed.
                        if (Vehicle.Last_Status.equals("moving")) {
                            M.setTitle(Vehicle.Last_Speed + " Km/h");
                        }

                        if (M != null && C != null) {
                            M.setPosition(Marker_P);
                            C.setPosition(Marker_P);
                            // Bearing must be present in Last_Data. If it is missing, getInt
                            // throws, and the catch below shows Cant_Get_Positions.
                            int Bearing = Last_Data.getInt("Bearing");
                            if (Vehicle.isArrow == false) {
                                // A bearing of exactly 0 means no rotation. It uses the zero icon
                                // when the vehicle has one, so north and no heading look the same.
                                if (Bearing != 0) {
                                    if (Bearing < 180) {
                                        // Last_Icon holds the value read before this update.
                                        // setIcon runs only when the orientation icon differs from
                                        // that value, which avoids setting the same bitmap on
                                        // every position report.
                                        if (Last_Icon == null || Last_Icon.equals("Flipped") == false) {
                                            M.setIcon(Vehicle.Marker_Icon_Flipped);
                                            Last_Icons.put(Vehicle.Id, "Flipped");
                                        }
                                        // Rotation for a bearing below 180 with the flipped icon.
                                        // For example, bearing 90 gives 90 - 360 - 90 = -360,
                                        // which is no turn, so an east heading draws the flipped
                                        // icon upright. Human vehicles get a further 10 degrees,
                                        // giving -350.
                                        Bearing = Bearing - 360 - 90;
                                        if (Vehicle.Human == 1) {
                                            Bearing = Bearing + 10;
                                        }
                                    } else {
                                        if (Last_Icon == null || Last_Icon.equals("Normal") == false) {
                                            M.setIcon(Vehicle.Marker_Icon);
                                            Last_Icons.put(Vehicle.Id, "Normal");
                                        }
                                        // Rotation for a bearing from 180 up with the normal icon.
                                        // For example, bearing 270 gives 270 - 360 + 90 = 0, so a
                                        // west heading draws the normal icon upright. Human
                                        // vehicles get 10 degrees less.
                                        Bearing = Bearing - 360 + 90;
                                        if (Vehicle.Human == 1) {
                                            Bearing = Bearing - 10;
                                        }
                                    }
                                    M.setRotation(Bearing);
                                } else {
                                    M.setRotation(0);
                                    if (Vehicle.Marker_Icon_Zero != null && (Last_Icon == null || Last_Icon.equals("Zero") == false)) {
                                        M.setIcon(Vehicle.Marker_Icon_Zero);
                                        Last_Icons.put(Vehicle.Id, "Zero");
                                    }
                                }
                            } else {
                                M.setRotation(Bearing);
                                // Arrow markers rotate by the raw bearing. The info window anchor
                                // must be adjusted to match that rotation.
                                Map_Class.Fix_Arrow_Marker_InfoWindow_Anchor(Bearing, M);
                            }
                        }


                        // Update displayed Details
                        if (M != null && Vehicle_Details_Opened == 1 && Vehicle_Details_Opened_Vehicle_Id == Vehicle.Id) {
                            // The open details panel is refreshed only for the vehicle it shows.
                            Pages.Set_Vehicle_Details(Vehicle, M, f);
                        }

                        // This opens the info window for the selected vehicle on each update,
                        // unless an info window is already shown.
                        if (Current_Vehicle_Item != null && Current_Vehicle_Item.Id == Vehicle.Id && InfoWindow_Shown == 0) {
                            M.showInfoWindow();
                        }
                    }
                }
            }
            catch (Exception e) {
                Log.v("Cant Make Marker", e.toString());
                Pages.Show_Error_Static(f.getString(R.string.Cant_Get_Positions), "Short", 0, f.getActivity());
            }

        }

        public void Update_Vehicles_Lists() {
            Pages p = (Pages) getActivity();
            // The lists are refreshed only after some vehicle's status changed. The left list is
            // refreshed only while Left_List_On is 1.
            if (Status_Changed == 1) {
                if (p.Vehicles_Bottom_List != null && p.Vehicles_Bottom_List != null) {
                    if (p.Vehicles_Bottom_List.getAdapter() != null) {
                        ((Vehicle_Item_Adapter_Bottom) p.Vehicles_Bottom_List.getAdapter()).update(Pages.Vehicle_Items);
                    }
                }
                if (Left_List_On == 1) {
                    if (p.Vehicles_Left_List != null && p.Vehicles_Left_List != null) {
                        if (p.Vehicles_Left_List.getAdapter() != null) {
                            ((Vehicle_Item_Adapter_Left) p.Vehicles_Left_List.getAdapter()).update(Pages.Vehicle_Items);
                        }
                    }

                }
            }
        }

        public static void Center_Vehicles( int Consider_Pending_Anim, Activity activity) {
            // A new centering starts only when no camera animation is pending. Passing 0 for
            // Consider_Pending_Anim skips that wait.
            if (Map_Class_V != null && Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0 && Center_Vehicles_On == 1 && (Map_Pending_Anim == 0 || Consider_Pending_Anim == 0)) {

                if (Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.isEmpty() == false) {

                    GoogleMap.CancelableCallback Callback = new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // Only a finished animation clears the pending flag.
                            Map_Pending_Anim = 0;
                        }

                        @Override
                        public void onCancel() {
                        }
                    };

                    boolean Center_All = true;

                    // A nonzero Singleton.Center_Vehicle follows that one vehicle. If it has no
                    // marker, the stored choice is cleared and the camera falls back to fitting
                    // all markers.
                    if (Singleton.Center_Vehicle != 0) {
                        if (Map_Class_V.Map_Markers.containsKey(Singleton.Center_Vehicle)) {
                            Marker M = Map_Class_V.Map_Markers.get(Singleton.Center_Vehicle);
                            if (M != null) {
                                float M_Zoom = Map_Class_V.Map.getCameraPosition().zoom;
                                int M_Zoom_Speed = 400;

                                // The first centering after a reset zooms to 17 over 1500 ms.
                                // Later ones keep the user's current zoom and take 400 ms.
                                if (First_Center == 1) {
                                    M_Zoom = 17f;
                                    M_Zoom_Speed = 1500;
                                    First_Center = 0;
                                }

                                Map_Pending_Anim = 1;
                                Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngZoom(M.getPosition(), M_Zoom), M_Zoom_Speed, Callback);
                                Center_All = false;
                            }
                        } else {

                            if (Moved_From_Other_Fragment == 1) {
                                Pages.Show_Message_Static(activity.getString(R.string.This_Vehicle_Not_Reporting), "Long", 1, activity);
                                Moved_From_Other_Fragment = 0;
                            }

                            // commit writes the preference synchronously, so the cleared choice is
                            // stored before the camera fallback runs.
                            Singleton.Shared_Pref_Editor.remove(Singleton.Center_Vehicle_Key).commit();
                            Singleton.Center_Vehicle = 0;
                        }
                    }

                    if (Center_All == true) {
                        LatLngBounds.Builder Lat_Long_Builder = new LatLngBounds.Builder();

                        for (Map.Entry<Integer, Marker> entry : Map_Class_V.Map_Markers.entrySet()) {
                            Marker M = entry.getValue();
                            if (M != null) {
                                Lat_Long_Builder.include(M.getPosition());
                            }
                        }

                        // Markers is not empty here, so at least one position is included. Without
                        // any, build would throw.
                        LatLngBounds Bounds = Lat_Long_Builder.build();
                        int Speed = 400;

                        if (First_Center == 1) {
                            Speed = 2500;
                            First_Center = 0;
                        }

                        Map_Pending_Anim = 1;
                        // 50 is the padding in pixels kept between the markers and the map edge.
                        // The first fit animates over 2500 ms.
                        Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 50), Speed, Callback);
                    }
                }
            }
        }

        public static void Center_Specific_Vehicle(Vehicle_Item Vehicle, final Activity activity)
        {
            try {
                if (Map_Class_V.Map != null && Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0) {
                    int Vehicle_Id = Vehicle.Id;

                    // Ids 999990 and 0 clear the stored choice and fit all markers. Both map
                    // buttons are hidden afterwards.
                    if (Vehicle_Id == 999990 || Vehicle_Id == 0) {
                        Singleton.Shared_Pref_Editor.remove(Singleton.Center_Vehicle_Key).commit();
                        Singleton.Center_Vehicle = 0;

                        Center_Vehicles_On = 1;
                        // Resetting First_Center makes the next centering use the long first
                        // animation and the fixed zoom.
                        First_Center = 1;

                        Center_Vehicles(0, activity);

                        if (Map_Button_Show_Specific_V != null && Map_Button_Show_All_V != null) {
                            Map_Button_Show_Specific_V.setVisibility(View.GONE);
                            Map_Button_Show_All_V.setVisibility(View.GONE);
                        }
                    } else {
                        // The choice is stored even when the vehicle has no marker yet, so later
                        // calls to Center_Vehicles pick it up once it reports.
                        Singleton.Shared_Pref_Editor.putInt(Singleton.Center_Vehicle_Key, Vehicle_Id).commit();
                        Singleton.Center_Vehicle = Vehicle_Id;

                        if (Map_Class_V.Map_Markers != null && Map_Class_V.Map_Markers.size() > 0 && Map_Class_V.Map != null) {
                            if (Map_Class_V.Map_Markers.containsKey(Vehicle_Id)) {
                                Marker M = Map_Class_V.Map_Markers.get(Vehicle_Id);
                                if (M != null) {
                                    Center_Vehicles_On = 1;
                                    First_Center = 1;
                                    Center_Vehicles(0, activity);
                                }
                            } else {
                                Pages.Show_Message_Static(Vehicle.Title + " " + activity.getString(R.string.Vehicle_Not_Reporting), "Long", 1, activity);
                            }
                        }


                        if (Map_Button_Show_Specific_V != null && Map_Button_Show_All_V != null) {
                            Map_Button_Show_Specific_V.setVisibility(View.GONE);
                            Map_Button_Show_All_V.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.v("Center_S_V Exc", e.toString());
                Pages.Show_Message_Static(activity.getString(R.string.Unable_Load_Vehicle), "Long", 1, activity);
            }
        }

    }
}
