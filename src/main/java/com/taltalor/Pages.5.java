package com.taltalor;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Pages extends ActionBarActivity {
    protected ImageButton Bottom_Bar_Trigger_Button = null;
    
    public static int Moved_To_Another_Activity = 0;
    
    public static int App_In_Foreground = 0;
    public static int Full_Screen_Button_On = 0;
    public static int First_Toggle_Top = 1;
    public static int First_Toggle_Bottom = 1;
    public static int First_Toggle_Left = 1;
    public static int First_Toggle_Right = 1;
    public static int First_Toggle_Left_List = 1;
    public static String Current_Fragment = "";
    
    protected View Top_Nav_Bar;

    protected static int No_Vehicles_In_Account = 0;
    public static int Search_Button_On = 0;
    
    /**
     * Holds the most recent toast made by the message and error methods; Fragment_Error keeps its
     * own local.
     */
    protected static Toast toast = null;
    protected static ActionBar actionBar = null;


    protected float Bottom_Bar_Top_Start = 0;
    protected float Bottom_Bar_Top_End = 0;
    
    
    /**
     * Must be set before the bottom bar is set up. At 0, all bar positions are measured from the
     * screen top.
     */
    protected static float Screen_Height = 0;
    
    public static int Make_Id(int Prefix, int Id){
        
        int ret = 0;
        try{
            // The two ids are joined as decimal text, not added: Prefix 12 and Id 345 give 12345.
            // A result above Integer.MAX_VALUE or a negative Id makes parseInt throw, and 0 is
            // returned.
            String Ret = Integer.toString(Prefix) + Integer.toString(Id);
            ret = Integer.parseInt(Ret);
        }   
        catch(Exception e){Log.v("Make Id Exception",e.toString()); }
        
        return ret;
    }
    
    
    
    public static int Fetch_Vehicle_Id(int Prefix, int Id){
        
        int ret = 0;
        try{
            // Every occurrence of the prefix digits is removed, not only the leading one. Prefix
            // 12 and Id 12345 give "345", so 345. If nothing is left, or the text will not parse,
            // 0 is returned.
            String Vehicle_Id = Integer.toString(Id).replace(Integer.toString(Prefix), "");
            ret = Integer.parseInt(Vehicle_Id);
        }   
        catch(Exception e){Log.v("Fetch Id Exception",e.toString()); }
        
        return ret;
    }
    
    
    
    
    
    public static void Fast_Move(View obj, String Trans, float Start, float End, long Duration, int Delay){
        if(obj != null){
            try{
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(obj, Trans, Start,End);
                AnimatorSet animSetXY = new AnimatorSet();
                objectAnimator.setDuration(Duration);
                objectAnimator.setStartDelay(Delay);
                animSetXY.play(objectAnimator);
                animSetXY.start(); 
            }
            catch(Exception e){Log.v("Fast_Move Exc", e.toString()); }
        }
    }
    

    /**
     * The fling threshold is in pixels per second, because the velocity is computed over 1000 ms.
     */
    protected static float Velocity_For_Fling = 200;
    
    protected static int Left_List_On = 0;

    protected static int Action_Bar_Height = 0;
    protected static int Bottom_Bar_Shown = 0;
    protected static VelocityTracker MyVelocity_Tracker = null;
       
    protected int Bottom_Bar_Start_Drag = 0;
    protected float Bottom_Bar_Velocity_Y = 0;
    protected float Bottom_Bar_Start_Pos_Y = 0;
    protected ListView Vehicles_Bottom_List = null;
    
    /**
     * Vehicles_Bottom_List, Bottom_Touch_Overlap and Screen_Height must be set before this runs. A
     * null view throws; the exception is logged and the listeners stay unset.
     */
    public void Setup_Bottom_Bar(Activity a){
        
        try{
            
            final View Bottom_Touch_Cont = a.findViewById(R.id.Bottom_Touch_Cont);
            Vehicles_Bottom_List.setEmptyView(a.findViewById(R.id.Vehicles_Bottom_List_Loading));
            
            
            final View Bottom_Bar_Top_Cont = a.findViewById(R.id.Bottom_Bar_Top);
            
            // The bar starts fully below the screen. Screen_Height must be set first, and before
            // layout getHeight returns 0.
            Bottom_Touch_Cont.setTranslationY(Screen_Height+Bottom_Touch_Cont.getHeight());
            Bottom_Touch_Cont.setAlpha(1);
            
            View.OnTouchListener Bottom_Touch_Listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    
                    
                // One listener serves both views. Only the container reacts while the bar is open,
                // and only the overlap strip reacts while it is closed, so a gesture never drives
                // the bar through both.
                if( (v.getId() ==  R.id.Bottom_Touch_Cont && Bottom_Bar_Shown == 1) ||
                    (v.getId() ==  R.id.Bottom_Touch_Overlap && Bottom_Bar_Shown == 0) ){
                    
                    int Pointer_Id = event.getPointerId(event.getActionIndex());

                    
                    float Touch_Y = event.getRawY();
                    
                    float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
                    // Half the action bar height, integer-divided, minus DP_To_PX(6). This keeps
                    // the open bar off the bottom edge.
                    float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
                    
                    
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        Bottom_Bar_Start_Pos_Y = event.getRawY();
                        
                        // The top edge and the strip bottom of the bar as if it were fully open,
                        // ignoring the margin.
                        Bottom_Bar_Top_Start = Screen_Height - Bottom_Cont_Height;
                        Bottom_Bar_Top_End = Bottom_Bar_Top_Start + Bottom_Bar_Top_Cont.getHeight();
                        
                        // Dragging an open bar is only allowed from its top strip
                        Bottom_Bar_Start_Drag = 0;
                        if(Touch_Y < Bottom_Bar_Top_End){Bottom_Bar_Start_Drag = 1;}

                        // One tracker is shared by all instances. It is reused on each DOWN, and a
                        // new one is obtained after a CANCEL has released it.
                        if(MyVelocity_Tracker == null) { MyVelocity_Tracker = VelocityTracker.obtain(); } 
                        else { MyVelocity_Tracker.clear(); }                        
                        MyVelocity_Tracker.addMovement(event);
                        
                        Bottom_Bar_Velocity_Y = 0;
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP){
                        
                        if( MyVelocity_Tracker != null){
                            
                            // This reads the velocity last computed during ACTION_MOVE, in pixels
                            // per second. Only the speed is kept; the direction comes from
                            // comparing the raw Y with the DOWN position.
                            Bottom_Bar_Velocity_Y = Math.abs(VelocityTrackerCompat.getYVelocity(MyVelocity_Tracker, Pointer_Id));

                            
                            int Show_Bar;
                            // A fast upward flick opens the bar and a fast downward flick closes
                            // it, whatever the finger position.
                            if(event.getRawY() < Bottom_Bar_Start_Pos_Y && Bottom_Bar_Velocity_Y > Velocity_For_Fling){
                                Show_Bar = 1;        
                            }
                            else if(event.getRawY() > Bottom_Bar_Start_Pos_Y && Bottom_Bar_Velocity_Y > Velocity_For_Fling){
                                Show_Bar = 0;        
                            }
                            else{
                                // On a slow release, with Screen_Height 1920 and a 600 px
                                // container, the bar opens if the finger lifts above y 1620, which
                                // is more than half the container from the bottom.
                                if( (Screen_Height - Touch_Y) > (Bottom_Cont_Height/2.0F) ){
                                    Show_Bar = 1;
                                }
                                else{
                                    Show_Bar = 0;
                                }                
                            }

                            if(Show_Bar == 1){
                                Bottom_Bar_Shown = 1;
                                // The open bar sits the margin above the bottom edge.
                                // Screen_Height 1920, a 600 px container, action bar 112 and
                                // DP_To_PX(6) of 18 give a margin of 38 and translationY 1282.
                                Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height-(Bottom_Cont_Height+Bottom_Cont_Height_Margin), 150, 0);
                            }
                            else{
                                Bottom_Bar_Shown = 0;
                                // The closed position is one full container height below the
                                // screen bottom, the same as the start position set during setup.
                                Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height+Bottom_Cont_Height, 300, 0);
                            }
                        }                        
                    }
                    else if(event.getAction() == MotionEvent.ACTION_MOVE){
                        
                        if(MyVelocity_Tracker != null){
                            
                            MyVelocity_Tracker.addMovement(event);
                            MyVelocity_Tracker.computeCurrentVelocity(1000);
                            
                            // The bar follows the finger only while the finger is within one
                            // container height of the screen bottom. An open bar moves only when
                            // the drag began on its top strip.
                            if( (Bottom_Bar_Shown == 0 || (Bottom_Bar_Shown == 1 && Bottom_Bar_Start_Drag == 1) ) && (Screen_Height - Touch_Y) <= Bottom_Cont_Height ){
                                // Keeps the bar's top the margin above the finger.
                                float Move_To = Touch_Y - Bottom_Cont_Height_Margin;
                                Bottom_Touch_Cont.setTranslationY(Move_To);
                            }
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Bottom_Touch_Cont.getLayoutParams();
                            
                        }                              
                    }
                    else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                        if (MyVelocity_Tracker != null ) {
                            // After recycle the reference is cleared, so later MOVE and UP events
                            // skip velocity work until the next DOWN.
                            MyVelocity_Tracker.recycle();
                            MyVelocity_Tracker = null;
                        }                            
                    }
                }
                
                // Every event is consumed, even ignored ones, so the view keeps receiving MOVE and
                // UP after its DOWN.
                return true;
            }
            };            
            
            
            // Replaces any listener left by an earlier setup.
            Bottom_Touch_Overlap.setOnTouchListener(null); 
            Bottom_Touch_Overlap.setOnTouchListener(Bottom_Touch_Listener);       
            
            a.findViewById(R.id.Bottom_Touch_Cont).setOnTouchListener(null); 
            a.findViewById(R.id.Bottom_Touch_Cont).setOnTouchListener(Bottom_Touch_Listener);
            

            
        }
        catch(Exception e){Log.v("Bottom Bar Exception", e.toString()); }
    }
    
    /**
     * Opens to the same position, at the same speed, as an upward fling.
     */
    public void Open_Bottom_Bar_Through_Button(View view){
        
        Bottom_Bar_Shown = 1;
        
        final View Bottom_Touch_Cont = findViewById(R.id.Bottom_Touch_Cont);
            
            
        float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
        float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height-(Bottom_Cont_Height+Bottom_Cont_Height_Margin), 150, 0);
    }    
    
    /**
     * Closes to the same position, at the same speed, as a downward fling.
     */
    public void Close_Bottom_Bar_Through_Button(View view){
        
        Bottom_Bar_Shown = 0;
        
        final View Bottom_Touch_Cont = findViewById(R.id.Bottom_Touch_Cont);
            
            
        float Bottom_Cont_Height = (float)Bottom_Touch_Cont.getHeight();
        float Bottom_Cont_Height_Margin = (float)(Action_Bar_Height/2 - DP_To_PX(6));
        Fast_Move(Bottom_Touch_Cont, "translationY", Bottom_Touch_Cont.getTranslationY(), Screen_Height+Bottom_Cont_Height, 300, 0);
    }  
    



    protected View Left_List_Cont = null;
    
    protected View Bottom_Touch_Overlap = null;
    protected View Left_Touch_Overlap = null;
    protected View Right_Touch_Overlap = null;
    
    protected int First_Touch_Toggle;
    
    
    
    
    /**
     * All flags are 0 or 1. With Save_Toggle 1 the requested state is recorded in the static
     * First_Toggle_ fields.
     */
    public void Toggle_Touches(final Activity a, int Save_Toggle, int Top, int Bottom, int Left, int Right, int Left_List){
        
        try{
            
            // The action bar is shown or hidden even when the account has no vehicles, because
            // this runs before the early return below.
            if(Full_Screen_Button_On == 0){
                actionBar.show();  
            }
            else{
                actionBar.hide(); 
            }
            
            if(No_Vehicles_In_Account == 1){
                return;
            }
            
            
            int Anim_Delay = 0;
            // First_Touch_Toggle starts at 0 for each instance, so only the first call on an
            // activity delays its animations, by 500 ms.
            if(First_Touch_Toggle == 0){
                First_Touch_Toggle = 1;
                Anim_Delay = 500;
            }        
            final int Anim_Delay_F = Anim_Delay; 


            Bottom_Bar_Trigger_Button.setVisibility(View.VISIBLE);
            
            
            

            
            
            int Bottom_Enabled = 1;
            if(Left_List_On == 1){
                if(Left_List == 1){
                    
                    Left_List_Cont.setVisibility(View.VISIBLE);
                    Bottom_Bar_Trigger_Button.setVisibility(View.GONE);
                    
                    // The total wait is 500 ms plus Anim_Delay. Full screen is checked again when
                    // the runnable runs, so switching to full screen in the meantime leaves the
                    // list where it is.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if(Full_Screen_Button_On == 0){
                                Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), 0, 800, Anim_Delay_F);
                            }
                        }
                    }, 500);                    
                    
                    // While the left list is shown, the bottom overlap stays invisible whatever
                    // Bottom asks.
                    Bottom_Enabled = 0;

                }
                else{
                    Fast_Move(Left_List_Cont, "translationX", Left_List_Cont.getTranslationX(), Left_List_Cont.getWidth()*-1, 800, Anim_Delay);
                }
            }
            

                        
            // Full screen hides the top bar whatever Top says, sliding it up by the action bar
            // height.
            if(Top == 0 || Full_Screen_Button_On == 1){
                Fast_Move(Top_Nav_Bar, "translationY", Top_Nav_Bar.getTranslationY(), actionBar.getHeight()*-1, 800, Anim_Delay); 
                Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 0, 800, Anim_Delay);
            }
            else{
                
                // On Violations with the left list on, the top bar sits lower by the filter button
                // height.
                int Top_Pos = actionBar.getHeight();
                if(Current_Fragment.equals("Violations") && Left_List_On == 1){
                    Top_Pos += getResources().getDimensionPixelSize(R.dimen.Filter_Violation_Button_Height);
                }               
                // Starts from 0 rather than the current translation, so the bar always slides in
                // from the top.
                Fast_Move(Top_Nav_Bar, "translationY", 0, Top_Pos, 800, Anim_Delay); 
                Fast_Move(Top_Nav_Bar, "alpha", Top_Nav_Bar.getAlpha(), 1, 800, Anim_Delay);
            }     




            
            if(Search_Button_On == 1){
                View Search_Cont = findViewById(R.id.Search_Cont);
                if( Search_Cont != null && Current_Fragment != "Vehicles" ){
                    Fast_Move(Search_Cont, "translationY", Search_Cont.getTranslationY(), Search_Cont.getHeight()*-1, 800, 0); 
                }            
            }

            
            if(findViewById(R.id.Locating_Vehicles) != null){
                View Locating_Vehicles = (View) findViewById(R.id.Locating_Vehicles);
                Fast_Move(Locating_Vehicles, "translationY", Locating_Vehicles.getTranslationY(), Locating_Vehicles.getHeight()*-1, 800, 0); 
            }
            
            
            if(Bottom == 1 && Bottom_Enabled == 1){
                Bottom_Touch_Overlap.setVisibility(View.VISIBLE);
            }
            else{
                Bottom_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            
            
            if(Left == 0){
                Left_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            else{
                Left_Touch_Overlap.setVisibility(View.VISIBLE);
            }
            
            if(Right == 0){
                Right_Touch_Overlap.setVisibility(View.INVISIBLE);
            }
            else{
                Right_Touch_Overlap.setVisibility(View.VISIBLE);
            }            


            
            
            
            // Only calls with Save_Toggle 1 change the saved state; other calls are temporary.
            if(Save_Toggle == 1){
                First_Toggle_Top = Top;
                First_Toggle_Bottom = Bottom;
                First_Toggle_Left = Left;
                First_Toggle_Right = Right;
                First_Toggle_Left_List = Left_List;
            }
            
        }
        catch(Exception e){Log.v("Toggle_Touches Exc",e.toString()); }
        
    }    
    
    
    public static void Set_Action_Bar_Count(long Count, Activity a){
        
        TextView Count_View = (TextView) a.findViewById(R.id.ActionBar_Count);
        if(Count_View != null){
            Count_View.setText(""+Count);
            
            // Shrink the text as the number gets longer
            int Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count);
            // 1500 gets the smallest size, 250 the small size, and 42 the default.
            if(Count > 999){
                Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count_Smallest);
            }
            else if(Count > 99){
                Text_Size = a.getResources().getDimensionPixelSize(R.dimen.ActionBar_Count_Small);
            }
            
            // getDimensionPixelSize already returns pixels, so the unit is PX to avoid scaling the
            // size a second time.
            Count_View.setTextSize(TypedValue.COMPLEX_UNIT_PX, Text_Size);
        }
    }
    
    
    
    
    
    public static void Fragment_Error(String Message, Fragment w){
        
        LayoutInflater inflater = w.getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) w.getActivity().findViewById(R.id.error_layout));
        


        TextView text = (TextView) layout.findViewById(R.id.error_text);        
        text.setText(Message);
        

        
        // A local toast, so the shared static field is left untouched.
        Toast toast = new Toast(w.getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast = Format_Toast_Margin(toast,1);
        toast.setView(layout);
        toast.show();   
    }
    
    public void Show_Error(String Message, String Length){
        
        
        // Errors are dropped while the app is not in the foreground.
        if(App_In_Foreground == 1){

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) findViewById(R.id.error_layout));



            TextView text = (TextView) layout.findViewById(R.id.error_text);        
            text.setText(Message);


            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            if(Length == "Short"){
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            else{
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast = Format_Toast_Margin(toast,1);
            toast.setView(layout);
            toast.show();  
        }
    }
    
    public static void Show_Error_Static(final String Message, final String Length, final int Center, final Activity a){
        
        if(a != null && App_In_Foreground == 1){
            
            // Posted to the UI thread so this can be called from background threads. Nothing shows
            // when the activity is null or the app is not in the foreground.
            a.runOnUiThread(new Runnable() {
                public void run() {
                    LayoutInflater inflater = a.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.error_layout_fragment,(ViewGroup) a.findViewById(R.id.error_layout));



                    TextView text = (TextView) layout.findViewById(R.id.error_text);        
                    text.setText(Message);


                    toast = new Toast(a.getApplicationContext());
                    // With Center 0 the toast keeps its default gravity. Center is also passed on
                    // to Format_Toast_Margin.
                    if(Center == 1){
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    
                    if(Length == "Short"){
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    else{
                        toast.setDuration(Toast.LENGTH_LONG);
                    }
                    toast = Format_Toast_Margin(toast,Center);
                    toast.setView(layout);
                    toast.show(); 
                }
            });
            

        }
    }
    
    public void Show_Message(String Message, String Length){
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,1);
        toast.setView(layout);
        toast.show();  
    }
    
    
    
    public void Show_Message_Bottom(String Message, String Length){
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(getApplicationContext());
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,0);
        toast.setView(layout);
        toast.show();  
    }    
    

    public static void Show_Message_Static(String Message, String Length, int Center, Activity a){
        
        LayoutInflater inflater = a.getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_layout_fragment,(ViewGroup) a.findViewById(R.id.message_layout));



        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);


        toast = new Toast(a.getApplicationContext());
        if(Center == 1){toast.setGravity(Gravity.CENTER, 0, 0);}
        
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,Center);
        toast.setView(layout);
        toast.show();  
    }    
    
    public static void Show_Done_Message(String Message, String Length, Activity a){
        
        LayoutInflater inflater = a.getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_done_layout_fragment,(ViewGroup) a.findViewById(R.id.message_layout));

        TextView text = (TextView) layout.findViewById(R.id.message_text);        
        text.setText(Message);

        toast = new Toast(a.getApplicationContext());
        if(Length == "Short"){
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else{
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast = Format_Toast_Margin(toast,0);
        toast.setView(layout);
        toast.show();  
    }     
    
    
    public static void Logout(Fragment Parent_Fragment){
        
        try{

            // Called before the static editor and saved fields are used.
            Singleton.Get_Instance( Parent_Fragment.getActivity() );

            // Each removal is committed on its own.
            Singleton.Shared_Pref_Editor.remove(Singleton.Token_Key).commit();
            Singleton.Shared_Pref_Editor.remove(Singleton.Username_Key).commit();
            Singleton.Shared_Pref_Editor.remove(Singleton.Registration_Id_Key).commit();


            Singleton.Saved_Token = "";
            Singleton.Saved_Username = "";
            Singleton.Saved_Registration_Id = "";
            
            Moved_To_Another_Activity = 1;
            

            Intent New_Intent = new Intent(Parent_Fragment.getActivity(), Login.class);
            
            // The extra key is the package name followed by "_LoggedOut", with value 1.
            New_Intent.putExtra(Parent_Fragment.getActivity().getApplicationContext().getPackageName() + "_LoggedOut", 1);
            
            
            Parent_Fragment.startActivity(New_Intent);
            
            Parent_Fragment.getActivity().finish(); 
            
            // Called right after startActivity and finish so the switch to Login uses these
            // animations.
            Parent_Fragment.getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_out_with_alpha);


        }
        catch(Exception e){

            // On failure the logout control is hidden and the error container is shown. Any
            // further exception is ignored.
            try{
                Fragment_Error( Parent_Fragment.getActivity().getString(R.string.Unable_Logout), Parent_Fragment);
                Parent_Fragment.getActivity().findViewById(R.id.Logout_Cont).setAlpha((float) 0);
                Parent_Fragment.getActivity().findViewById(R.id.Logout_Error_Cont).setAlpha((float) 1);
                Log.i("Logout Shared Pref Excp",e.toString());  
            }
            catch(Exception e2){}
        } 
    }
    

   /**
    * This nested class shares its name with the static Fragment_Error method; Java keeps the two
    * apart.
    */
   public static class Fragment_Error extends Fragment{



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_error, container, false);

            Pages.Fix_Fragment_Margins(rootView, Fragment_Error.this);
            
            return rootView;
        }
        
        @Override
        public void onActivityCreated(Bundle bundle) {
           super.onActivityCreated(bundle);
        }        
        
        @Override
        public void onResume() {
            super.onResume();  
            // Runs on every resume, so the action bar title is set again each time this fragment
            // returns.
            Set_AB_Title(getActivity(), R.id.Error_Button, 0, 0, Color_By_Name_Fragment("Error_Color", Fragment_Error.this), 250);
        }        
    }    
}
