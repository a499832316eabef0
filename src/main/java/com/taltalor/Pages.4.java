package com.taltalor;

import android.app.Activity;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Swipe state is static, so it is shared by every activity built on this class.
 */
public class Pages extends ActionBarActivity {
    protected static float Screen_Width = 0;
    protected static float Screen_Height = 0;
    protected static int Left_List_Width = 0;
    protected static float Velocity_For_Fling_High = 500.0F;

    protected static int Action_Bar_Height = 0;
    protected static int Bottom_Bar_Shown = 0;
    protected static VelocityTracker MyVelocity_Tracker = null;
    public static String Current_Fragment = "";

    protected float Screen_Width_XLeft = 0;
    protected View Left_Touch_Overlap = null;
    protected View Right_Touch_Overlap = null;

    protected View Swipe_Box = null;
    protected View Swipe_Box_Rect = null;
    protected View Swipe_Box_Rect_Back = null;
    protected float Swipe_Box_Width = 0;
    protected float Swipe_Box_Height = 0;
    protected float Swipe_Box_Velocity_X = 0;
    protected long Swipe_Velocity_In_Fling;
    protected long Swipe_Velocity_Out_Fling;
    protected float Swipe_Box_Start_Pos_X = 0;
    protected String Swipe_Box_Moving = null;
    protected ViewGroup Top_Nav_Bar_Items;
    protected HorizontalScrollView Top_Nav_Bar_Scroller;
    protected int Top_Bar_Item_Width;
    protected TextView Current_Top_Bar_Item;
    protected int Current_Top_Bar_Item_Index;
    protected RelativeLayout Current_Top_Bar_Item_Violation;
    protected int Current_Top_Bar_Item_Index_Violation;
    protected int Top_Bar_Min_Move;
    protected int Top_Bar_Max_Move;

    public void Setup_Left_Bar(final Activity activity){

        View.OnTouchListener Left_Touch_Listener = new View.OnTouchListener(){

            @Override
            public boolean onTouch (View v, MotionEvent event){
                Swipe_Box_Rect.setVisibility(View.VISIBLE);
                Swipe_Box_Rect_Back.setVisibility(View.GONE);

                // Parks the box just off the left edge: its full width plus a 5dp gap.
                float Left_Swipe_In_Pos = (Swipe_Box.getWidth() + DP_To_PX(5)) * -1;
                float Left_Swipe_Out_Pos = (Screen_Width_XLeft + DP_To_PX(5)) + Screen_Width;
                float Left_Swipe_End_Pos;

                float Left_Swipe_MarginX = DP_To_PX(20);
                // Centres the box on the touch, shifted by half the action bar height. The bar
                // half uses integer division.
                float Left_Swipe_MarginY = (Swipe_Box_Height / 2) + (Action_Bar_Height / 2);
                int Pointer_Id = event.getPointerId(event.getActionIndex());

                View C_Top_Bar_Item = null;
                int C_Top_Bar_Item_Index = 0;

                // Violations keeps its own current item and index, and its bar children are
                // RelativeLayouts instead of TextViews.
                if(Current_Fragment.equals("Violations") == false){
                    if(Current_Top_Bar_Item != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index;
                    }
                }else{
                    if(Current_Top_Bar_Item_Violation != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item_Violation;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index_Violation;
                    }
                }


                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Swipe_Box_Start_Pos_X = 0;
                    Swipe_Box_Moving = null;
                    Swipe_Box.setTranslationY(event.getRawY() - Left_Swipe_MarginY);
                    Swipe_Box.setTranslationX(Left_Swipe_In_Pos);

                    // The tracker is static and shared with the other edge listener, so DOWN
                    // either creates it or clears the samples left from an earlier gesture.
                    if(MyVelocity_Tracker == null){
                        MyVelocity_Tracker = MyVelocity_Tracker.obtain();
                    }else{
                        MyVelocity_Tracker.clear();
                    }

                    MyVelocity_Tracker.addMovement(event);
                    Swipe_Box_Velocity_X = 0;
                    Top_Bar_Max_Move = 0;
                    Top_Bar_Min_Move = 0;
                    if(C_Top_Bar_Item != null) {
                        Top_Bar_Min_Move = Math.round(C_Top_Bar_Item.getX() - Top_Bar_Item_Width);
                        // Max is one item width left of Min, so dragging right scrolls the bar
                        // back one item. Example: item x 600, width 200 gives Min 400, Max 200,
                        // and halfway across gives 300.
                        Top_Bar_Max_Move = Top_Bar_Min_Move - Top_Bar_Item_Width;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(MyVelocity_Tracker != null){
                        Boolean Move_In;
                        Boolean Fling;
                        long Custom_Velocity_In = 300;
                        long Custom_Velocity_Out = 400;

                        Left_Swipe_End_Pos = event.getRawX();
                        float End_Screen_Pos = Screen_Width - DP_To_PX(30);
                        Swipe_Box_Velocity_X = VelocityTrackerCompat.getXVelocity(MyVelocity_Tracker, Pointer_Id);
                        Swipe_Box_Velocity_X = Math.abs(Swipe_Box_Velocity_X);

                        Fling = false;

                        // A fast rightward drag completes the switch and a fast leftward one
                        // cancels it, whatever the release position. Otherwise only a release
                        // within 30dp of the right edge completes it.
                        if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Right" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = false;
                            Fling = true;
                        }else if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Left" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = true;
                            Fling = true;
                        }else{
                            if(Left_Swipe_End_Pos > End_Screen_Pos)
                            {
                                Move_In = false;
                            }else{
                                Move_In = true;
                            }
                        }

                        // A fling replaces the default 300 and 400 values with the fling values.
                        if(Fling == true){
                            Custom_Velocity_In = Swipe_Velocity_In_Fling;
                            Custom_Velocity_Out = Swipe_Velocity_Out_Fling;
                        }


                        // Switch to the previous top bar item; if there is none, the box moves back in
                        if(Move_In == false){
                            // The box goes out only if a previous page was actually clicked;
                            // otherwise it slides back in. Index 0 is never chosen, because the
                            // check below needs 1 or more.
                            Move_In = true;
                            int Prev_Item_I = C_Top_Bar_Item_Index - 1;

                            if(Prev_Item_I > 0){
                                if(Current_Fragment.equals("Violations") == false){
                                    // Outside Violations children must be TextViews, and a
                                    // placeholder has empty text.
                                    TextView Prev_Item = (TextView) Top_Nav_Bar_Items.getChildAt(Prev_Item_I);

                                    if(Prev_Item != null && Prev_Item.getText() != ""){
                                        Move_In = false;
                                        Prev_Item.performClick();
                                    }
                                }else{
                                    RelativeLayout Prev_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Prev_Item_I);

                                    // In Violations every child must be a RelativeLayout with a
                                    // tag, and "Empty_Item" marks a placeholder that must not be
                                    // clicked.
                                    if(Prev_Item != null && Prev_Item.getTag().toString().equals("Empty_Item") == false){
                                        Move_In = false;
                                        Prev_Item.performClick();
                                    }
                                }
                            }
                        }

                        if(Move_In == false){
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Left_Swipe_Out_Pos, Custom_Velocity_Out, 0);
                            Fast_Move(Swipe_Box_Rect, "alpha", Swipe_Box_Rect.getAlpha(), 1, 400, 0);
                        }else{
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Left_Swipe_In_Pos, Custom_Velocity_In, 0);
                            Fast_Move(Swipe_Box_Rect, "alpha", Swipe_Box_Rect.getAlpha(), 0, Custom_Velocity_In, 0);

                            if(C_Top_Bar_Item != null) {
                                Top_Nav_Bar_Scroller.smoothScrollTo(Top_Bar_Min_Move, 0);
                            }
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_MOVE){
                    if(MyVelocity_Tracker != null){
                        float Perc_X;

                        MyVelocity_Tracker.addMovement(event);
                        // Units of 1000 give pixels per second, which is the scale of
                        // Velocity_For_Fling_High. UP does not recompute, so the release uses the
                        // velocity from the last MOVE.
                        MyVelocity_Tracker.computeCurrentVelocity(1000);
                        Perc_X = event.getRawX() / (Screen_Width_XLeft + DP_To_PX(25));

                        // Keeps the box's right edge 20dp ahead of the finger.
                        Swipe_Box.setTranslationX(event.getRawX() - Swipe_Box_Width + Left_Swipe_MarginX);
                        // Alpha grows as the finger moves right. Example: halfway to the right
                        // bound gives 0.65.
                        Swipe_Box_Rect.setAlpha(Perc_X + 0.15f);

                        // Zero means unset, so the first MOVE after DOWN only records a position
                        // and sets no direction; without a direction the release cannot count as a
                        // fling. A real x of exactly 0 is also treated as unset.
                        if(Swipe_Box_Start_Pos_X != 0){
                            if(event.getX() > Swipe_Box_Start_Pos_X){
                                Swipe_Box_Moving = "Right";
                            }else{
                                Swipe_Box_Moving = "Left";
                            }
                        }

                        Swipe_Box_Start_Pos_X = event.getX();

                        if(C_Top_Bar_Item != null){
                            int Scroller_X;
                            Perc_X = event.getRawX() / Screen_Width_XLeft;
                            Scroller_X = Math.round(((Top_Bar_Max_Move - Top_Bar_Min_Move) * Perc_X) + Top_Bar_Min_Move);
                            Top_Nav_Bar_Scroller.smoothScrollTo(Scroller_X, 0);
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
                    // After cancel the tracker is released and nulled, so MOVE and UP are ignored
                    // until the next DOWN creates a new one.
                    if(MyVelocity_Tracker != null){
                        MyVelocity_Tracker.recycle();
                        MyVelocity_Tracker = null;
                    }
                }

                // Consuming every event is what keeps MOVE and UP coming to this listener.
                return true;
            }
        };


        Left_Touch_Overlap.setOnTouchListener(null);
        Left_Touch_Overlap.setOnTouchListener(Left_Touch_Listener);
    }

    public void Setup_Right_Bar(final Activity activity){
        View.OnTouchListener Right_Touch_Listener = new View.OnTouchListener(){

            @Override
            public boolean onTouch (View v, MotionEvent event){
                Swipe_Box_Rect.setVisibility(View.GONE);
                Swipe_Box_Rect_Back.setVisibility(View.VISIBLE);

                float Right_Swipe_MarginX = DP_To_PX(20);
                float Right_Swipe_MarginY = (Swipe_Box_Height / 2) + (Action_Bar_Height / 2);
                int Pointer_Id = event.getPointerId(event.getActionIndex());
                float Right_Swipe_In_Pos = Screen_Width;
                // Out position clears the left list and the box width plus 5dp.
                float Right_Swipe_Out_Pos = (Left_List_Width + Swipe_Box.getWidth() + DP_To_PX(5)) * -1;
                float Right_Swipe_End_Pos;

                View C_Top_Bar_Item = null;
                int C_Top_Bar_Item_Index = 0;

                if(Current_Fragment.equals("Violations") == false){
                    if(Current_Top_Bar_Item != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index;
                    }
                }else{
                    if(Current_Top_Bar_Item_Violation != null){
                        C_Top_Bar_Item = Current_Top_Bar_Item_Violation;
                        C_Top_Bar_Item_Index = Current_Top_Bar_Item_Index_Violation;
                    }
                }

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Swipe_Box_Start_Pos_X = 0;
                    Swipe_Box_Moving = null;
                    Swipe_Box.setTranslationY(event.getRawY() - Right_Swipe_MarginY);
                    Swipe_Box.setTranslationX(Right_Swipe_In_Pos);

                    if(MyVelocity_Tracker == null){
                        MyVelocity_Tracker = MyVelocity_Tracker.obtain();
                    }else{
                        MyVelocity_Tracker.clear();
                    }

                    MyVelocity_Tracker.addMovement(event);
                    Swipe_Box_Velocity_X = 0;

                    if(C_Top_Bar_Item != null) {
                        Top_Bar_Min_Move = Math.round(C_Top_Bar_Item.getX() - Top_Bar_Item_Width);
                        // Max is one item width right of Min, so dragging toward the left edge
                        // scrolls the bar forward one item. Unlike the left edge, Min and Max keep
                        // their old values when there is no current item, but then they are not
                        // used.
                        Top_Bar_Max_Move = Top_Bar_Min_Move + Top_Bar_Item_Width;
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(MyVelocity_Tracker != null){
                        Boolean Move_In;
                        Boolean Fling;
                        long Custom_Velocity_In = 300;
                        long Custom_Velocity_Out = 400;

                        Right_Swipe_End_Pos = event.getRawX();
                        float End_Screen_Pos = Left_List_Width + DP_To_PX(50);
                        Swipe_Box_Velocity_X = VelocityTrackerCompat.getXVelocity(MyVelocity_Tracker, Pointer_Id);
                        Swipe_Box_Velocity_X = Math.abs(Swipe_Box_Velocity_X);

                        Fling = false;

                        // Mirror of the left edge: a fast leftward drag completes, a fast
                        // rightward one cancels. Otherwise only a release left of the list width
                        // plus 50dp completes it.
                        if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Right" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = true;
                            Fling = true;
                        }else if(Swipe_Box_Moving != null && Swipe_Box_Moving == "Left" && Swipe_Box_Velocity_X > Velocity_For_Fling_High){
                            Move_In = false;
                            Fling = true;
                        }else{
                            if(Right_Swipe_End_Pos < End_Screen_Pos)
                            {
                                Move_In = false;
                            }else{
                                Move_In = true;
                            }
                        }

                        if(Fling == true){
                            Custom_Velocity_In = Swipe_Velocity_In_Fling;
                            Custom_Velocity_Out = Swipe_Velocity_Out_Fling;
                        }


                        // Switch to the next top bar item; if there is none, the box moves back in
                        if(Move_In == false){
                            Move_In = true;
                            int Next_Item_I = C_Top_Bar_Item_Index + 1;

                            if(Next_Item_I > 0){
                                if(Current_Fragment.equals("Violations") == false){
                                    TextView Next_Item = (TextView) Top_Nav_Bar_Items.getChildAt(Next_Item_I);

                                    if(Next_Item != null && Next_Item.getText() != ""){
                                        Move_In = false;
                                        Next_Item.performClick();
                                    }
                                }else{
                                    RelativeLayout Next_Item = (RelativeLayout) Top_Nav_Bar_Items.getChildAt(Next_Item_I);

                                    if(Next_Item != null && Next_Item.getTag().toString().equals("Empty_Item") == false){
                                        Move_In = false;
                                        Next_Item.performClick();
                                    }
                                }
                            }
                        }

                        if(Move_In == false){
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Right_Swipe_Out_Pos, Custom_Velocity_Out, 0);
                            Fast_Move(Swipe_Box_Rect_Back, "alpha", Swipe_Box_Rect_Back.getAlpha(), 1, 400, 0);
                        }else{
                            Fast_Move(Swipe_Box, "TranslationX", Swipe_Box.getTranslationX(), Right_Swipe_In_Pos, Custom_Velocity_In, 0);
                            Fast_Move(Swipe_Box_Rect_Back, "alpha", Swipe_Box_Rect_Back.getAlpha(), 1, Custom_Velocity_In, 0);

                            if(C_Top_Bar_Item != null) {
                                Top_Nav_Bar_Scroller.smoothScrollTo(Top_Bar_Min_Move, 0);
                            }
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_MOVE){
                    if(MyVelocity_Tracker != null){
                        float Perc_X;

                        MyVelocity_Tracker.addMovement(event);
                        MyVelocity_Tracker.computeCurrentVelocity(1000);
                        Perc_X =  event.getRawX() / (Screen_Width + Right_Swipe_MarginX + DP_To_PX(10));

                        // Keeps the box's left edge 20dp behind the finger.
                        Swipe_Box.setTranslationX(event.getRawX() - Right_Swipe_MarginX);
                        // Alpha grows as the finger moves left, from about 0.15 at the right edge.
                        Swipe_Box_Rect_Back.setAlpha(0.15f + (1 - Perc_X));

                        if(Swipe_Box_Start_Pos_X != 0){
                            if(event.getX() > Swipe_Box_Start_Pos_X){
                                Swipe_Box_Moving = "Right";
                            }else{
                                Swipe_Box_Moving = "Left";
                            }
                        }

                        Swipe_Box_Start_Pos_X = event.getX();

                        if(C_Top_Bar_Item != null) {
                            int Scroller_X;
                            // Runs from 0 at the right edge to 1 at the left edge. Example: width
                            // 1080, rawX 540 gives 0.5, so the scroll lands at Min plus half an
                            // item width.
                            Perc_X = ((Screen_Width - event.getRawX()) / Screen_Width);
                            Scroller_X = Math.round(((Top_Bar_Max_Move - Top_Bar_Min_Move) * Perc_X) + Top_Bar_Min_Move);
                            Top_Nav_Bar_Scroller.smoothScrollTo(Scroller_X, 0);
                        }
                    }
                }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
                    if(MyVelocity_Tracker != null){
                        MyVelocity_Tracker.recycle();
                        MyVelocity_Tracker = null;
                    }
                }

                return true;
            }
        };


        Right_Touch_Overlap.setOnTouchListener(null);
        Right_Touch_Overlap.setOnTouchListener(Right_Touch_Listener);
    }

    public static void Close_Bottom_Bar(Activity activity){
        View Bottom_Touch_Cont = (View) activity.findViewById(R.id.Bottom_Touch_Cont);

        float Bottom_Cont_Height = Bottom_Touch_Cont.getHeight();

        // Moves the bar below the screen by the screen height plus its own height. The height is 0
        // if the view has not been laid out yet.
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height + Bottom_Cont_Height, 500, 0);

        Bottom_Bar_Shown = 0;
    }
}
