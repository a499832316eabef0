package com.taltalor;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class Player_Buttons { //Trip player buttons and playback
    private Pages.Fragment_Reports.Child_Report_Fragment f = null; //Fragment handle
    ListView Bottom_List = null; //Bottom/vehicles lists
    /**
     * Move_Type is never changed in this class, so segments are split by time, in 100 ms jumps.
     */
    private int Move_Type = 1; //Moving based on: 1 = time, 2 = distance

    /**
     * This is the pause in ms before the next trip starts after a trip ends.
     */
    private int Trip_Stop_Delay = 5000; //Delay between trips when trip is not finished
    private long Trip_Stop_Delay_FF = 1500; //Delay between trips when trip is not finished for fast forward

    /**
     * This is static, so all instances share it.
     */
    public static int First_Play = 1; //Is this the first time trying to play the trip (so can set zoom and other first time actions)

    private Marker Vehicle_Marker = null; //Marker
    private int Player_Current_Trip = 0; //Current trip num
    private float Zoom = Pages.Vehicle_Marker_Zoom_Trips_Map; //Zoom level
    private Vehicle_Item Vehicle = null; //Vehicle
    private String Current_Marker = ""; //Current marker type
    private int Player_Current_Data = 0; //Data number in the current trip
    private int Player_Total_Deltas = 0; //Current total delta
    private int Player_Current_Delta = 0; //Delta number
    private LatLng Player_Current_LatLng = null; //Current position
    private double Player_Delta_Lat = 0; //Each delta jump latitude
    private double Player_Delta_Long = 0;  //Each delta jump longitude
    private double Player_Current_Speed = 0; //Current speed
    private double Player_Delta_Speed = 0; //Each delta jump speed
    private double Player_Current_Time = 0; //current time in millis
    private double Player_Delta_Time = 0; //Each delta jump time in millis
    private String Speed_Moving = ""; //Speed moving: up, same, down

    /**
     * This is 1 while the animation loop should keep running; Start_Playing_Animate checks it
     * before every step.
     */
    public int Currently_Playing = 0; //Currently playing
    private View Player = null; //Handel to the player view

    /**
     * At 20 ms per step, the marker moves at most 50 times a second.
     */
    private int Handler_Speed = 20; //Handler delay
    /**
     * This is the divisor of the jump count: a larger value means fewer steps per segment, so
     * faster playback.
     */
    private int Default_Delta_Speed = 13; //Default delta speed
    private int Delta_Speed_Forward  = 30; //Fast forward delta speed
    private int Current_Delta_Speed = Default_Delta_Speed; //Current delta speed

    private SimpleDateFormat Player_Time_sdf = null; //Time date formatter outputter

    private int Forward_On = 0, Rewind_On = 0; //These buttons have state; so have to show which state they are on
    private SeekBar Bar = null; //Seek bar
    private ImageView Play_View = null; //Play view

    private int Seek_Bar_Orig_Playing = 0; //Was playing before seek bar moved,
    private int User_Changed_Progress = 0; //User moved the seek bar
    private int Trip_Finished = 0; //Trip is finished

    private TextView Player_Time = null; //Time view



    //Constructor
    public Player_Buttons(Pages.Fragment_Reports.Child_Report_Fragment f_param) {
        // Clear_Cache sets f to null, so it must run before f is assigned below. It also resets
        // the static First_Play, which is shared by all instances.
        this.Clear_Cache(); //Clear current cache

        f = f_param; //Set fragment

        if (f != null) {
            //Bottom list
            Bottom_List = ((Pages) f.getActivity()).Vehicles_Bottom_List; //Set bottom/vehicles list

            //Setup player buttons
            try {
                // With no player view, all setup is skipped and the fields stay as Clear_Cache
                // left them.
                Player = f.getActivity().findViewById(R.id.Report_Map_Trips_Player); //Player

                if (Player != null) {
                    ImageView Prev = (ImageView) Player.findViewById(R.id.Player_Prev);
                    ImageView Rewind = (ImageView) Player.findViewById(R.id.Player_Rewind);
                    Play_View = (ImageView) Player.findViewById(R.id.Player_Play);
                    ImageView Forward = (ImageView) Player.findViewById(R.id.Player_Forward);
                    ImageView Next = (ImageView) Player.findViewById(R.id.Player_Next);
                    Bar = (SeekBar) Player.findViewById(R.id.Player_Bar);
                    Player_Time = (TextView) f.getActivity().findViewById(R.id.Player_Time);
                    TextView Player_Driver = (TextView) f.getActivity().findViewById(R.id.Player_Driver);

                    //Set defaults
                    Play_View.setImageResource(R.drawable.player_play);
                    Forward.setImageResource(R.drawable.player_forward);
                    Rewind.setImageResource(R.drawable.player_rewind);
                    Player_Driver.setText("");

                    //Move info box
                    View Info_Cont = f.getActivity().findViewById(R.id.Report_Map_Trips_Info);

                    if (Info_Cont != null) {
                        int Top_Pos = 0;

                        if (Pages.Full_Screen_Button_On == 0) {
                            Top_Pos += Pages.Action_Bar_Height; //Add action bar height when not in full screen mode
                        }

                        //View title cont
                        View Report_Title_Cont = f.getActivity().findViewById(R.id.Report_Title_Cont);

                        if (Report_Title_Cont != null) {
                            Top_Pos += Report_Title_Cont.getHeight();
                        }

                        //Set position
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) Info_Cont.getLayoutParams();
                        // lp.topMargin/2 is integer division. With a 56 px action bar, a 40 px
                        // title and a 10 px top margin, the box moves down 56 + 40 + 5 = 101 px.
                        // getHeight() is 0 if the title has not been laid out yet.
                        Info_Cont.setTranslationY(Top_Pos + lp.topMargin/2);
                    }


                    //Time date formatter
                    Player_Time_sdf = new SimpleDateFormat("HH:mm:ss.SSS");

                    //Current data progress
                    if (Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Trip_Data_Progress != 0) {
                        // The static progress outlives the fragment being rebuilt; 0 means nothing
                        // was saved, so the bar starts at the beginning. This runs before the
                        // listener below is attached.
                        Set_Position_By_Progress(Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Trip_Data_Progress); //Changing fragment: returning to fragment with the same data
                    }
                    else {
                        Bar.setProgress(0);
                    }

                    //Seek bar change listener
                    Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // This fires for programmatic changes from Update_Bar too, so the
                            // saved value follows playback as well as user drags.
                            Pages.Fragment_Reports.Child_Report_Fragment.Current_Report_Map_Trip_Data_Progress = progress; //Save current data progress for serialization
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) { //User touched the bar; take note of current event
                            // Playback is paused for the drag. Set_Position_By_Progress resumes it
                            // only if the chosen position has data.
                            Seek_Bar_Orig_Playing = 0;

                            if (Currently_Playing == 1) {
                                Currently_Playing = 0; //Disable transition play: so user can easily jump to a position
                                Seek_Bar_Orig_Playing = 1; //Was playing before
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) { //Set marker to new position
                            int Progress = seekBar.getProgress();

                            Set_Position_By_Progress(Progress);
                        }
                    });


                    //Rewind
                    Rewind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Player_Rewind(); //Toggle rewind
                        }
                    });

                    //Play
                    Play_View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Player_Play(); //Toggle play
                        }
                    });

                    //Forward
                    Forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Player_Forward(); //Toggle fast forward
                        }
                    });

                    //Prev/Next
                    Prev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Player_Prev(); //Go to previous active trip
                        }
                    });
                    Next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Player_Next(); //Go to next active trip
                        }
                    });
                } //Player

            } catch (Exception e) {
                Log.v("Setup_Play_Bts Exc", e.toString());

                if (f != null) {
                    Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Long", 1, f.getActivity()); //Show error
                }
            }
        } //Has parent
    } //Constructor




    //Clear cache
    public void Clear_Cache() {
        Currently_Playing = 0;

        f = null; //Parent fragment
        First_Play = 1; //First play
        Vehicle_Marker = null; //Marker
        Player_Current_Trip = 0; //Current trip pos/num
        Player_Current_Data = 0; //Current data/paths in trip pos/num
        Player_Total_Deltas = 0; //Total jumps for movement and time calculation
        Player_Current_Delta = 0; //Current jump number
        Player_Current_LatLng = null;
        Player_Current_Speed = 0.0;
        Player_Current_Time = 0.0;
        Player_Delta_Lat = 0.0;
        Player_Delta_Long = 0.0;
        Player_Delta_Speed = 0.0;
        Player_Delta_Time = 0.0;
        Current_Marker = ""; //The current used marker type

        Player = null; //View
        Current_Delta_Speed = Default_Delta_Speed;

        //Is rewind/fast for buttons on
        Forward_On = 0;
        Rewind_On = 0;

        Bar = null; //Seek bar
        Play_View = null; //Play View

        Seek_Bar_Orig_Playing = 0; //Was playing before seek bar moved, this setting if true is set back
        Speed_Moving = ""; //Speed going: up,down,same

        Player_Time = null; //Time view
        Player_Time_sdf = null; //Time formatter
        Zoom = Pages.Vehicle_Marker_Zoom_Trips_Map;
    } //Clear cache




    //Player buttons
    //Player Rewind
    public void Player_Rewind() {
        try {
            ImageView Rewind_View = (ImageView) Player.findViewById(R.id.Player_Rewind); //View

            // This only flips the flag and icon. The direction changes when Setup_Playing computes
            // the next segment.
            if (Rewind_On == 0) {
                Rewind_On = 1; //On
                Rewind_View.setImageResource(R.drawable.player_rewind_sel);
            } else {
                Rewind_On = 0; //Off
                Rewind_View.setImageResource(R.drawable.player_rewind);
            }
         } catch(Exception e) {
            Log.v("Player_Rew Exc", e.toString());

            if (f != null) {
                Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Short", 1, f.getActivity()); //Show error
            }
        }
    } //Player Rewind


    //Player Forward
    public void Player_Forward() {
        try {
            ImageView Forward_View = (ImageView) Player.findViewById(R.id.Player_Forward); //View

            // Current_Delta_Speed is read only when a segment is computed, so the new speed
            // applies from the next point on.
            if (Forward_On == 0) {
                Current_Delta_Speed = Delta_Speed_Forward; //Fast forward speed
                Forward_On = 1; //On
                Forward_View.setImageResource(R.drawable.player_forward_sel);
            } else {
                Current_Delta_Speed = Default_Delta_Speed; //Default speed
                Forward_On = 0; //Off
                Forward_View.setImageResource(R.drawable.player_forward);
            }
        } catch(Exception e) {
            Log.v("Player_Fwd Exc", e.toString());

            if (f != null) {
                Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Short", 1, f.getActivity()); //Show error
            }
        }
    } //Player Forward




    //Play buttons
    //Player Prev
    public void Player_Prev() {
        if (f != null) {
            try {
                //Go to previous trip
                First_Play = 1;

                // This uses the fragment's static Current_Trip_Pos, not Player_Current_Trip, and
                // wraps from the first trip to the last.
                int Prev_Trip = Pages.Fragment_Reports.Child_Report_Fragment.Current_Trip_Pos - 1;

                if (Prev_Trip >= 0) {
                    f.Load_Specific_Map_Trip(Prev_Trip); //Previous trip
                }
                else {
                    f.Load_Specific_Map_Trip(f.Report_Trips_A.getCount() - 1); //Last trip
                }

            } catch (Exception e) {
                Log.v("Player_Prev Exc", e.toString());

                if (f != null) {
                    Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Short", 1, f.getActivity()); //Show error
                }
            }
        } //Has fragment
    } //Player Prev

    //Player Next
    public void Player_Next() {
        try {
            //Go to next active trip
            int Next_Trip = Pages.Fragment_Reports.Child_Report_Fragment.Current_Trip_Pos + 1;

            First_Play = 1;

            // After the last trip, this wraps to trip 0.
            if (f.Report_Trips_A.getCount() > Next_Trip) {
                f.Load_Specific_Map_Trip(Next_Trip); //Next trip
            }
            else {
                f.Load_Specific_Map_Trip(0); //First trip
            }

        } catch (Exception e) {
            Log.v("Player_Nxt Exc", e.toString());

            if (f != null) {
                Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Short", 1, f.getActivity()); //Show error
            }
        }
    } //Player Next

    //Player Play / Pause
    public void Player_Play() {
        try {
            //Is map initialized
            if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null) {
                if (Vehicle_Marker == null) {
                    Make_Trips_Vehicle_Marker(1); //Create marker and set starting positions
                }

                //Marker exists
                if (Vehicle_Marker != null) {
                    // Setup_Next_Trip sets Trip_Finished when no later trip exists, and pressing
                    // play then restarts from the first trip. With rewind on, play goes on
                    // backwards from where it stopped instead.
                    if (Rewind_On == 0 && Trip_Finished == 1) { //Trip finished, then go back to the first trip
                        Set_First_Trip(); //Set first trip
                    }

                    Zoom = Pages.Map_Class_V.Map.getCameraPosition().zoom;

                   // First_Play is static and is reset by Player_Prev, Player_Next and
                   // Clear_Cache. The first play after those uses zoom 15; later plays keep the
                   // zoom the user set on the map.
                   if (First_Play == 1) {
                       Zoom = Pages.Vehicle_Marker_Zoom_Trips_Map; First_Play = 0;
                   }

                    if (Currently_Playing == 0) { //Toggle play
                        Currently_Playing = 1;
                        // This builds a fresh segment starting at Player_Current_Data.
                        // Setup_Playing already moved that index to the end point of the segment
                        // that was playing, so resuming after a pause starts there, not at the
                        // marker's in-between position.
                        Setup_Playing(); //Setup playing animation

                        Play_View = (ImageView) Player.findViewById(R.id.Player_Play); //View
                        Play_View.setImageResource(R.drawable.player_pause);

                       View Info = f.getActivity().findViewById(R.id.Report_Map_Trips_Info);
                       if (Info != null && Info.getVisibility() == View.VISIBLE) {
                           Pages.Fast_Move(Info, "alpha", 0, 1, 500, 0);
                       }
                    }
                    else {
                        Player_Pause(); //Pause vehicle
                    }
                }
                else {
                    if (f != null) {
                        Pages.Show_Message_Static(f.getString(R.string.No_Movement), "Short", 1, f.getActivity()); //No movement display
                    }
                }

            } else {
                if (f != null) {
                    Pages.Show_Error_Static(f.getString(R.string.Map_Not_Init), "Short", 1, f.getActivity()); //Map not initialized
                }
            }
        } catch(Exception e) {
            Log.v("Player_Play Exc", e.toString());

            if (f != null) {
                Pages.Show_Error_Static(f.getString(R.string.Unable_Setup_Player), "Short", 1, f.getActivity()); //Show error
            }
        }
    } //Player Play / Pause

    //Player Pause
    public void Player_Pause() {
        // This only stops the animation loop; position fields are kept for the next play.
        Currently_Playing = 0; //Pause vehicle

        if (Player != null && Play_View != null) {
            Play_View.setImageResource(R.drawable.player_play); //Set play button to play
        }
    } //Player Pause




    //Setup playing
    //Do on every trip and for every data step
    public void Setup_Playing() {
        try {
            //Is there still trips to play
            if (Player_Current_Trip >= 0 && f.Trip_Items.containsKey(Player_Current_Trip)) {
                //There is data
                ArrayList<Report_Trips_Map_Item> Trip_Data = f.Trip_Items.get(Player_Current_Trip);

                //Current data has dats
                if (Trip_Data.size() > Player_Current_Data) {
                    Trip_Finished = 0;
                    //Move num
                    Report_Trips_Map_Item Current_Data = Trip_Data.get(Player_Current_Data);
                    int Next_Data_N = 0;

                    if (Rewind_On == 0) {
                        Next_Data_N = Player_Current_Data + 1; //Forward
                    }
                    else {
                        Next_Data_N = Player_Current_Data - 1; //Rewind
                    }

                    //Has data at new position
                    if (Trip_Data.size() > Next_Data_N && Next_Data_N >= 0) {
                        User_Changed_Progress = 1; //Playback moved on to the next data

                        Report_Trips_Map_Item Next_Data = Trip_Data.get(Next_Data_N); //next data

                        Player_Current_Data = Next_Data_N; //Record current pos

                        // The absolute value keeps the gap and the jump count non-negative when
                        // rewinding toward an earlier point.
                        float Time_Diff = Math.abs(Next_Data.Time_Millis - Current_Data.Time_Millis); //Current time difference

                        //Local distance diff
                        float[] Results = new float[1];
                        Location.distanceBetween(Current_Data.Latitude, Current_Data.Longitude, Next_Data.Latitude, Next_Data.Longitude, Results);
                        float Distance_Diff = Results[0];
                        float Total_Deltas = 0;

                        if (Move_Type == 1) {
                            Total_Deltas = Time_Diff / 100; //Time = 100 ms: number of jump points
                        }
                        else {
                            Total_Deltas = Distance_Diff; //Every 1 meter apart
                        }

                        // Playback speed is set here. The raw jump count is divided by
                        // Current_Delta_Speed and rounded, and each jump takes Handler_Speed ms. A
                        // 13000 ms gap gives 130 jumps, so 130 / 13 = 10 steps at default speed
                        // (about 200 ms on screen) or round(4.33) = 4 steps on fast forward. A gap
                        // under 650 ms at default speed, or under 1500 ms on fast forward, rounds
                        // to 0 steps, and Start_Playing_Animate then moves straight on to the next
                        // point.
                        Player_Total_Deltas = Math.round(Total_Deltas / Current_Delta_Speed); //Delta speed, can adjust this to change normal playing speed
                        Player_Current_Delta = 0; //Current point

                        //Positions
                        Player_Delta_Lat = (Next_Data.Latitude - Current_Data.Latitude) / Player_Total_Deltas;
                        Player_Delta_Long = (Next_Data.Longitude - Current_Data.Longitude) / Player_Total_Deltas;
                        Player_Current_LatLng = new LatLng(Current_Data.Latitude, Current_Data.Longitude);

                        //Speed/acc
                        Player_Current_Speed = Current_Data.Speed;
                        Player_Delta_Speed = (Next_Data.Speed - Current_Data.Speed)/Player_Total_Deltas;

                        //Time
                        Player_Current_Time = Current_Data.Time_Millis;
                        Player_Delta_Time = Time_Diff / Player_Total_Deltas;

                        //Speed up/down
                        Speed_Moving = "same";

                        if (Next_Data.Speed > Current_Data.Speed) {
                            Speed_Moving = "up";
                        }
                        else if (Next_Data.Speed < Current_Data.Speed) {
                            Speed_Moving = "down";
                        }

                        //Set icon rotation and flip
                        if (Rewind_On == 0) {
                            Set_Marker_Icon(Current_Data, Next_Data, 1);
                        }
                        else {
                            Set_Marker_Icon(Next_Data, Current_Data, 1); //Rewind goes backwards
                        }

                        Start_Playing_Animate(); //Start playing animation

                        //Update bar
                        Update_Bar(Next_Data);
                    }
                    else {
                        //Next data not valid
                        User_Changed_Progress = 0; //User didn't change progress

                        // Setup_Next_Trip takes Player_Current_Trip + 1 as the next trip, so it
                        // has to run before the increment below. Its delayed callback then starts
                        // the trip the increment points at.
                        if (Rewind_On == 0) {
                            Setup_Next_Trip(Trip_Data); //No more data in current trip, go forward
                            Player_Current_Trip += 1; //Go to next trip
                            Player_Current_Data = 0;  //Reset data pos
                        }
                        else {
                            Player_Current_Trip -= 1; //Rewind, go backward

                            // Rewinding enters the previous trip at its last point so it plays
                            // backwards from the end. If that trip is missing, Player_Current_Data
                            // keeps its value and the recursive call takes the missing-trip
                            // branch.
                            if (Player_Current_Trip >= 0 && f.Trip_Items.containsKey(Player_Current_Trip)) { //Try again
                                Player_Current_Data = f.Trip_Items.get(Player_Current_Trip).size() - 1; //Reset data pos
                            }

                            Setup_Playing(); //Setup new trip
                        }

                        //Set bottom trip name
                        Set_Trip_Driver(Player_Current_Trip);
                    }
                }
               
            }
            else { //Trip is finished
                // When rewinding reaches a trip number missing from Trip_Items, it steps back one
                // more while the number is above 1. Otherwise playback stops, rewind is switched
                // off and the player returns to the first trip.
                if (Rewind_On == 1 && Player_Current_Trip > 1) {
                    Player_Current_Trip -= 1; //Backwards traveling

                    if (f.Trip_Items.containsKey(Player_Current_Trip)) { //Try again
                        Player_Current_Data = f.Trip_Items.get(Player_Current_Trip).size() - 1; //Reset data pos
                        Setup_Playing(); //Setup again
                    }
                }
                else {
                     Rewind_On = 0; //Rewind is off, not needed anymore
                     ImageView Rewind_View = (ImageView) Player.findViewById(R.id.Player_Rewind); //View

                     if (Rewind_View != null) {
                         Rewind_View.setImageResource(R.drawable.player_rewind);
                     }

                     // Clear_Cache nulls Play_View, so the icon and play state are reset only
                     // while the view is held.
                     if (Play_View != null) {
                         Currently_Playing = 0; //stop playing if end of trip has reached
                         Play_View.setImageResource(R.drawable.player_play); //Set play button to play
                     }


                     if (Vehicle_Marker != null) {
                         // The end was reached with no trip left to play. The marker shows the
                         // start-of-trip text, and Set_First_Trip moves the indices back to the
                         // first trip.
                         Vehicle_Marker.setTitle(f.getString(R.string.Trip_Started_Here)); //Trip start
                         Vehicle_Marker.setSnippet("trip_stop"); //Trip stop time

                         Vehicle_Marker.showInfoWindow(); //Show info window

                         Set_Arrow_Vehicle_Icon(); //Custom arrow icon, static
                     }

                     Set_First_Trip();
                } //Rewind is off
            }
        } catch (Exception e) {
            Log.v("Setup_Playing Exc", e.toString());
        }
    } //Setup playing

    //Setup next trip
    public void Setup_Next_Trip(ArrayList<Report_Trips_Map_Item> Trip_Data) {
        //Has map
        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Vehicle_Marker != null) {
            boolean All_Set = false;

            //Calc time to next trip or if trip is finished
            try {
                //Get latest data
                Report_Trips_Map_Item Last_Item = Trip_Data.get(Trip_Data.size() - 1);

                if (Last_Item != null) {
                    int Next_Trip = Player_Current_Trip + 1;

                    //Has next trip
                    if (Next_Trip > 0 && f.Trip_Items.containsKey(Next_Trip)) {
                        //Calc the time difference
                        ArrayList<Report_Trips_Map_Item> Next_Trip_Data = f.Trip_Items.get(Next_Trip); //Next trip data

                        if (Next_Trip_Data.size() > 0) {
                            Report_Trips_Map_Item First_Next_Item = Next_Trip_Data.get(0); //Next trip first data

                            //Time diff calc
                            long Time_Diff = Math.round((First_Next_Item.Time_Millis - Last_Item.Time_Millis) / 1000);

                            String Formatted_Time_Diff = Fetch_Report_Univ.Format_Seconds(Time_Diff, 1, f.getActivity()); //Format time diff
                            Vehicle_Marker.setTitle(String.format(f.getString(R.string.Next_Trip_After), Formatted_Time_Diff)); //Time of next stop
                            Vehicle_Marker.setSnippet("trip_stop"); //Trip stop time

                            Vehicle_Marker.showInfoWindow(); //Show info window

                            Set_Arrow_Vehicle_Icon(); //Custom arrow icon, static

                            All_Set = true;
                        }

                    }
                }

                //All ok
                if (All_Set == false) { //End this trip
                    // The fragment's trip position picks the title: position 0 shows
                    // Trip_Last_Stop, any other shows Trip_Finished.
                    if (Pages.Fragment_Reports.Child_Report_Fragment.Current_Trip_Pos == 0) { //Trip travel back has finished
                        Vehicle_Marker.setTitle(f.getString(R.string.Trip_Last_Stop));
                    }
                    else { //Trip finished
                        Vehicle_Marker.setTitle(f.getString(R.string.Trip_Finished));
                    }

                    Trip_Finished = 1; //Trip is finished

                    Currently_Playing = 0; //Stop playing if end of trip has reached

                    Play_View = (ImageView) Player.findViewById(R.id.Player_Play); //View
                    Play_View.setImageResource(R.drawable.player_play); //Set play button to play

                    Vehicle_Marker.setSnippet("trip_stop"); //All out of movement
                    Vehicle_Marker.showInfoWindow(); //Show info window

                    Set_Arrow_Vehicle_Icon(); //Custom arrow icon, static
                }
                else {
                    //Wait to start next trip
                    long Delay = Trip_Stop_Delay;

                    // Fast forward shortens the stop between trips from 5000 to 1500 ms.
                    if (Forward_On == 1) {
                        Delay = Trip_Stop_Delay_FF; //Fast forward delay for trip stop
                    }

                    //Change position
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Start next trip
                            if (User_Changed_Progress == 0) {
                                Setup_Playing(); //Setup next trip
                            }
                        }
                    }, Delay);
                }
            } catch (Exception e) {
                // If anything above throws, playback goes on without the stop pause, once the
                // caller has moved on to the next trip.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Setup_Playing(); //Setup new trip ok
                    }
                });
                Log.v("Next Trip Marker Exc", e.toString());
            }
        } //End has map
    } //Setup next trip

    //Update seek bar
    public void Update_Bar(Report_Trips_Map_Item Current_Item) {
        if (Bar != null) {
            try {
                Bar.setProgress(Current_Item.Data_Num);
            } catch (Exception e) {
                Log.v("Update Bar Exc", e.toString());
            }
        }
    } //Update seek bar




    //Playing / Animation
    public void Start_Playing_Animate() {
        // The loop ends at its next tick once Currently_Playing drops to 0 (pause, seek-bar touch,
        // end of trips). When the steps run out, Setup_Playing computes the next segment instead.
        if (Currently_Playing == 1) {
            //Player is playing
            if (Vehicle != null && Vehicle_Marker != null && Player_Current_LatLng != null && Player_Total_Deltas != 0 && Player_Current_Delta < Player_Total_Deltas) {
                //Set new position
                Player_Current_LatLng = new LatLng(Player_Current_LatLng.latitude + Player_Delta_Lat, Player_Current_LatLng.longitude + Player_Delta_Long);
                Vehicle_Marker.setPosition(Player_Current_LatLng); //Set new position
                Player_Current_Delta++;

                Pages.Map_Class_V.Map.moveCamera(CameraUpdateFactory.newLatLngZoom(Player_Current_LatLng, Zoom)); //Move camera, can set different zoom level

                //Set new speed
                Player_Current_Speed = round(Player_Current_Speed + Player_Delta_Speed, 2);

                //Set marker title
                double Speed_T = Player_Current_Speed;
                // A speed below zero is shown as 0.0.
                if (Player_Current_Speed < 0) {
                    Speed_T = round(0, 2);
                }

                Vehicle_Marker.setTitle(Speed_T + " Km/h"); //Set current speed

                Vehicle_Marker.setSnippet(Speed_Moving); //Set moving
                Vehicle_Marker.showInfoWindow(); //Show info window


                //Set new time
                Player_Current_Time += Player_Delta_Time;
                BigDecimal bd = new BigDecimal(Player_Current_Time);
                bd.round(new MathContext(3)).doubleValue(); //Round

                if (Player_Time != null && Player_Time_sdf != null) {
                    // format(Object) takes a Number and uses its long value, so fractional
                    // milliseconds are dropped. Output is HH:mm:ss.SSS in the device's default
                    // time zone.
                    Player_Time.setText(Player_Time_sdf.format(Player_Current_Time));
                }

                //Custom arrow icon, static
                Set_Arrow_Vehicle_Icon();

                //Move again in this many millis
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Start_Playing_Animate(); //Show next point
                    }
                }, Handler_Speed);
            }
            else {
                //Else, maybe next trip
                Setup_Playing(); //Setup new trip
            }
        }
    } //Playing / Animation

    //Set custom arrow vehicle icon
    public void Set_Arrow_Vehicle_Icon() {
        // Only arrow vehicles get status icons. Other vehicles keep the bitmap icons set by
        // Set_Marker_Icon.
        if (Vehicle_Marker != null && Vehicle != null && Vehicle.isArrow == true) {
            String Status_St = "";

            // The snippet carries the movement state: Start_Playing_Animate writes Speed_Moving
            // ("up", "down", "same") and trip ends write "trip_stop". Each is mapped here to a
            // status name for Map_Class.Get_Arrow_Bitmap, and anything else maps to "idle".
            switch (Vehicle_Marker.getSnippet()) {
                case "up":
                    Status_St = "moving";
                    break;
                case "down":
                    Status_St = "stopped"; //stopped
                    break;
                case "trip_stop":
                    Status_St = "trip_stop";
                    break;
                case "same":
                default:
                    Status_St = "idle";
                    break;
            }

            Vehicle_Marker.setIcon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, Status_St, f));
        }
    } //Set custom arrow vehicle icon



    //Make trips vehicle marker
    public void Make_Trips_Vehicle_Marker(int Set_First_Pos) {
        // No marker is made unless the vehicle, the map, the normal and flipped icons and at least
        // one trip exist. Player_Play treats a null Vehicle_Marker afterwards as no movement.
        try {
            //Save pos, load vehicle marker
            Vehicle = Pages.Vehicle_Item_By_Id(f.Trip_Current_Vehicle);

            //Vehicle found
            if (Vehicle != null && Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Vehicle.Marker_Icon != null && Vehicle.Marker_Icon_Flipped != null && f.Trip_Items.size() > 0) {
                //Create a marker
                if (Vehicle.isArrow == false) {
                    BitmapDescriptor Marker_Icon =  Vehicle.Marker_Icon;

                    if (Vehicle.Marker_Icon_Zero != null) {
                        Marker_Icon =  Vehicle.Marker_Icon_Zero; //Not moving icon
                    }

                    // The marker is created at (0, 0) and moved only once the first trip has at
                    // least two points; with one point it stays at (0, 0).
                    Vehicle_Marker = Pages.Map_Class_V.Map.addMarker(new MarkerOptions()
                            .icon(Marker_Icon) //Custom
                            .position(new LatLng(0, 0))
                            .anchor(0.5f, 0.5f)
                    );
                }
                else {
                    Vehicle_Marker = Pages.Map_Class_V.Map.addMarker(new MarkerOptions()
                            .icon(Map_Class.Get_Arrow_Bitmap(Vehicle.String_Icon, "stopped", f))
                            .position(new LatLng(0, 0))
                            .anchor(0.5f, 0.5f)
                    );
                }

                //Save to marker ids
                Pages.Map_Class_V.Marker_Ids.put(Vehicle_Marker.getId(), new Map_Marker_Type("Trip_Marker", Vehicle.Id));

                //Set the first position
                if (Set_First_Pos == 1) {
                    // This also resets Player_Current_Trip and Player_Current_Data to the start.
                    ArrayList<Report_Trips_Map_Item> First_Trip = Set_First_Trip(); //Get the first trip

                    if (First_Trip.size() >= 1) {
                        Report_Trips_Map_Item First_Pos = First_Trip.get(0); //Get the first pos

                        if (First_Trip.size() >= 2) {
                            Report_Trips_Map_Item Last_Pos = First_Trip.get(First_Trip.size() - 1); //Get the last pos

                            Set_Marker_Icon(First_Pos, Last_Pos, 0); //First icon does not spin toward a direction

                            Vehicle_Marker.setPosition(new LatLng(First_Pos.Latitude, First_Pos.Longitude)); //Set marker position
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("Make_Trips_Marker Exc", e.toString());
        }
    } //Make trips vehicle marker

    //Set the first trip
    public ArrayList<Report_Trips_Map_Item> Set_First_Trip() {
        Player_Current_Data = 0;

        // This takes the first entry in Trip_Items' iteration order. On an empty map, next()
        // throws NoSuchElementException.
        Map.Entry<Integer, ArrayList<Report_Trips_Map_Item>> First_Trip_H = f.Trip_Items.entrySet().iterator().next();
        ArrayList<Report_Trips_Map_Item> First_Trip =  First_Trip_H.getValue();

        // The trip number is that entry's key, not necessarily 0.
        Player_Current_Trip = First_Trip_H.getKey();

        //Set driver
        Set_Trip_Driver(Player_Current_Trip);

        return First_Trip;
    } //Set the first trip

    //Set trip driver
    public void Set_Trip_Driver(int Trip_Num) {
        TextView Player_Driver = (TextView) f.getActivity().findViewById(R.id.Player_Driver); //Driver

        //Has driver view
        if (Player_Driver != null && f != null) {
            //Check for trip num in drivers list
            if (f.Trip_Drivers.containsKey(Trip_Num)) {
                // A missing or empty driver name shows Trip_No_Driver in italics.
                String Driver = f.Trip_Drivers.get(Trip_Num);

                if (!Driver.isEmpty() && !Driver.equals("")) {
                    Player_Driver.setText(Driver);
                    Player_Driver.setTypeface(null, Typeface.NORMAL); //Normal
                }
                else {
                    Player_Driver.setText(f.getString(R.string.Trip_No_Driver));
                    Player_Driver.setTypeface(null, Typeface.ITALIC); //Ital
                }
            }
            else {
                Player_Driver.setText(f.getString(R.string.Trip_No_Driver));
                Player_Driver.setTypeface(null, Typeface.ITALIC); //Ital
            }
        }
    } //Set trip driver

    //Set marker icon based on position
    public void Set_Marker_Icon(Report_Trips_Map_Item Pos1, Report_Trips_Map_Item Pos2, int Set_Bearing) {
        if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && Vehicle != null && Vehicle_Marker != null) {
            BitmapDescriptor Marker_Icon = null;
            String New_Marker = "";

            //Set angle based on new pos, if the vehicle is moving
            if (Pos2.Speed != 0) {
                // Location_Angle returns 0 to 360, rounded here to whole degrees. The whole block
                // is skipped when Pos2 has zero speed, so a stopped vehicle keeps its last icon
                // and rotation.
                long Bearing = Math.round(Location_Angle(Pos1, Pos2));

                //Flip icon based on direction
                if (Vehicle.isArrow == false) {
                    if (Bearing != 0) {
                        // Bearings 1 to 179 use the flipped icon and 180 to 359 the normal one.
                        // Bearing 90 gives a rotation of 90 - 450 = -360 and bearing 270 gives 270
                        // - 270 = 0, so both sideways headings draw their icon unrotated.
                        if (Bearing < 180) {
                            New_Marker = "Flipped";
                            Marker_Icon =  Vehicle.Marker_Icon_Flipped; //Flip icon
                            Bearing = Bearing - 360 - 90;

                            if (Vehicle.Human == 1) {
                                Bearing += 10; //Adjust pos
                            }
                        }
                        else {
                            New_Marker = "Normal";
                            Marker_Icon =  Vehicle.Marker_Icon; //Normal icon
                            Bearing = Bearing - 360 + 90;

                            if (Vehicle.Human == 1) {
                                Bearing -= 10; //Adjust pos
                            }
                        }
                    }
                    else {
                        // A rounded bearing of exactly 0 is drawn unrotated, with the Zero icon if
                        // the vehicle has one.
                        Bearing = 0;

                        if (Vehicle.Marker_Icon_Zero != null) {
                            Marker_Icon = Vehicle.Marker_Icon_Zero; //Not moving icon
                            New_Marker = "Zero";
                        }
                    }

                    //Change marker if needed (it has been flipped)
                    if (!New_Marker.equals(Current_Marker)) {
                        Vehicle_Marker.setIcon(Marker_Icon);
                    }

                    //Set bearing/rotation
                    if (Set_Bearing == 1) {
                        Vehicle_Marker.setRotation(Bearing);
                    }
                }
                else { //Custom arrow
                    //Set bearing/rotation
                    if (Set_Bearing == 1) {
                        // Arrow icons rotate by the plain 0-360 bearing, and the info window
                        // anchor is then adjusted to match.
                        Vehicle_Marker.setRotation(Bearing); //Set rotation
                        Map_Class.Fix_Arrow_Marker_InfoWindow_Anchor(Bearing, Vehicle_Marker); //Fix info window anchor
                    }
                }
            }
        }
    } //Set marker icon based on position

    //Set position based on progress
    public void Set_Position_By_Progress(int Progress) {
        try {
            if (Pages.Map_Class_V != null && Pages.Map_Class_V.Map != null && f.Trip_Items != null && f.Trip_Items.size() > 0) {
                int Total = 0;

                // Progress is counted across trips in the map's iteration order. Each trip's item
                // count is added to a running total, and the first trip whose total exceeds
                // Progress is chosen. With trips of 5 and 3 items, progress 6 gives the second
                // trip at index 6 - 5 = 1, and progress 5 its first point.
                for (Map.Entry<Integer, ArrayList<Report_Trips_Map_Item>> entry : f.Trip_Items.entrySet()) {
                    if (entry.getValue() != null) { //Check if trip has data
                        Total += entry.getValue().size();
                    }

                    if (Progress < Total) { //Current trip
                        Player_Current_Trip = entry.getKey(); //Current trip num
                        Player_Current_Data = Progress - (Total - entry.getValue().size()); //Current data num in trip

                        //Set driver
                        Set_Trip_Driver(Player_Current_Trip);

                        if (Player_Current_Data >= 0 && entry.getValue().size() > Player_Current_Data) { //Still has data
                            // Passing 0 skips Set_First_Trip, which would otherwise overwrite the
                            // trip and data position just set above.
                            if (Vehicle_Marker == null) { //Create vehicle marker
                                Make_Trips_Vehicle_Marker(0);
                            }

                            if (Vehicle_Marker != null) {
                                Report_Trips_Map_Item Item = entry.getValue().get(Player_Current_Data);
                                LatLng Pos = new LatLng(Item.Latitude, Item.Longitude);

                                 Vehicle_Marker.setPosition(Pos); //Set position

                                //Set icon
                                if (entry.getValue().size() > Player_Current_Data + 1) {
                                    Report_Trips_Map_Item Next_Item = entry.getValue().get(Player_Current_Data + 1);

                                    Set_Marker_Icon(Item, Next_Item, 1); //Set marker rotation and flip
                                }

                                // Seeking always resets the zoom to 15, unlike playback, which
                                // uses the stored Zoom.
                                Pages.Map_Class_V.Map.moveCamera(CameraUpdateFactory.newLatLngZoom(Pos, Pages.Vehicle_Marker_Zoom_Trips_Map)); //Move camera

                                //Set time
                                if (Player_Time != null && Player_Time_sdf != null) {
                                    Player_Time.setText(Player_Time_sdf.format(Item.Time_Millis));
                                }
                            }

                            if (Seek_Bar_Orig_Playing == 1) { //Resume playing
                                Currently_Playing = 1;
                            }
                        }
                        else {
                            Pages.Show_Error_Static(f.getString(R.string.Trip_Data_NA), "Short", 1, f.getActivity()); //Show error
                        }

                        // This is called on every path, the error one included. When a next point
                        // exists, Setup_Playing moves Player_Current_Data to it and updates the
                        // bar. If not playing, Start_Playing_Animate returns at once, so a seek
                        // while paused only moves the marker, time and bar.
                        Setup_Playing(); //Setup new trip

                        return; //Done
                    } //Current trip
                } //For
            }
        } catch (Exception e) {
            Log.v("Player Progress Set Exc", e.toString());
        }
    } //Set position by progress




    //Other helpers
    //Location angle calc
    public double Location_Angle(Report_Trips_Map_Item Pos1, Report_Trips_Map_Item Pos2) {
        Location Origin = new Location("Origin");
        Origin.setLatitude(Pos1.Latitude);
        Origin.setLongitude(Pos1.Longitude);

        Location Destination = new Location("Destination");
        Destination.setLatitude(Pos2.Latitude);
        Destination.setLongitude(Pos2.Longitude);

        double Bearing = Origin.bearingTo(Destination);
        // bearingTo returns -180 to 180 degrees. Adding 360 and taking the remainder maps -90 to
        // 270 and keeps 45 at 45.
        double Angle = (Bearing + 360) % 360; //Bearing normalized to 0-360

        return Angle;
    } //Location angle calc

    //Round decimals
    public double round(double value, int places) {
        // Negative places are rejected.
        if (places < 0) { throw new IllegalArgumentException(); }

        // new BigDecimal(double) uses the double's exact binary value, so HALF_UP can round down a
        // value that prints as a half: 2.675 becomes 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);

        return bd.doubleValue();
    } //Round decimals


}
