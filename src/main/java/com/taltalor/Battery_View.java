/*
 * Draws a battery gauge out of child views: a bordered container holding a fill bar with a centred
 * text symbol, followed by a small cap. The children are created once, on the first onSizeChanged,
 * with sizes taken from the view's RelativeLayout parameters. Set_Style then sets the fill width
 * from a percentage and recolours the shape backgrounds and text for a disabled, normal or
 * charging state, and Update_Style asks for a redraw and re-layout. Calls to Set_Style made before
 * the children exist do nothing.
 */
package com.taltalor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Battery_View extends LinearLayout {


/**
 * Set to 1 once the children are added, so later size changes do not build a second set.
 */
int Layout_Made=0;
float Screen_Density=0;

LinearLayout Container=null;
View Fill_View=null;
View Cap=null;
TextView Text=null;

int Fill_Padding=2;              // Space between Fill_View and Container in dp

Double Cap_Width=0.07;           // Fraction - Cap Width relative to Total Width
Double Cap_Height=0.30;          // Fraction - Cap Height relative to Container Height
Double Cap_Left_Padding=0.025;   // Fraction - Cap Left Padding relative to Total Width


int Main_Color=Color.parseColor("#BBBBBB"); // Grey Color for borders and the cap
int Disabled_Color=Color.parseColor("#CCCCCC");
int Disabled_Color_Font=Color.parseColor("#666666");

int High_Color=Color.parseColor("#5BDC00"); // Green
int Medium_Color=Color.parseColor("#FFC200"); // Orange
int Low_Color=Color.parseColor("#FF7174"); // Red

int Power_Connected_Color=Color.YELLOW;
int Power_Connected_Shadow=Color.parseColor("#878480"); // Shadow of the charging symbol


    public Battery_View(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Main Container Style
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (Layout_Made==0){

            Context context=getContext();

            // The params are cast to RelativeLayout.LayoutParams, so this view must sit in a
            // RelativeLayout, and all sizes below come from their width and height rather than
            // from w and h.
            super.onSizeChanged(w, h, oldw, oldh);

            // We get the Main Parameters to adjust the layout
            RelativeLayout.LayoutParams Main_Params=(RelativeLayout.LayoutParams) getLayoutParams();

            // We create the elements
            Screen_Density=context.getResources().getDisplayMetrics().density;
            int Fill_Padding_Px=(int) Screen_Density*Fill_Padding;

            // Cap_Height turns from a fraction into pixels here, e.g. a 40 px high view gives 12;
            // the Layout_Made guard stops this from being applied twice.
            Cap_Height=(Main_Params.height*Cap_Height);

            // Container
            Container=new LinearLayout(context);
            Container.setOrientation(LinearLayout.HORIZONTAL);
            // Width split for a 200 px wide view: container round(200 × 0.905) = 181, cap
            // round(200 × 0.07) = 14 and cap margin round(200 × 0.025) = 5, adding back up to 200.
            ViewGroup.LayoutParams Cont_Params=new ViewGroup.LayoutParams((int) Math.round(Main_Params.width*(1-Cap_Width-Cap_Left_Padding)),Main_Params.height);
            Container.setLayoutParams(Cont_Params);
            // mutate() gives this view its own drawable state, so later colour changes do not
            // carry over to other views using the same drawable resource.
            Container.setBackground(getResources().getDrawable(R.drawable.battery_container).mutate());
            // At density 2 the 2 dp padding is 4 px per side, leaving Get_Container_Width at 181 −
            // 8 = 173 px in the example above.
            Container.setPadding(Fill_Padding_Px,Fill_Padding_Px,Fill_Padding_Px,Fill_Padding_Px);
            addView(Container);

            // Fill
            RelativeLayout Fill_View_Cont=new RelativeLayout(context);
            new RelativeLayout.LayoutParams((int) Math.round(Get_Container_Width()*1),ViewGroup.LayoutParams.WRAP_CONTENT);
            Fill_View=new View(context);
            // The fill starts at the full inner width; Set_Style later shrinks it to the battery
            // percentage.
            RelativeLayout.LayoutParams Fill_Params=new RelativeLayout.LayoutParams((int) Math.round(Get_Container_Width()*1),ViewGroup.LayoutParams.WRAP_CONTENT);
            Fill_View.setLayoutParams(Fill_Params);
            Fill_View.setBackground(getResources().getDrawable(R.drawable.battery_fill).mutate());
            Fill_View_Cont.addView(Fill_View);

            // Text
            Text=new TextView(context);
            RelativeLayout.LayoutParams Text_Params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The negative top margin lifts the symbol by 9 dp inside the fill area.
            Text_Params.topMargin=Math.round(-9*Screen_Density);
            Text.setTypeface(Typeface.createFromAsset(context.getAssets(), "DejaVuSans.ttf"));
            Text.setLayoutParams(Text_Params);
            Text.setTextColor(Color.GRAY);
            Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            Text.setText("");
            Text.setGravity(Gravity.CENTER);
            Text.setShadowLayer(1.5f, 2.0f, 2.0f, Color.WHITE);
            Fill_View_Cont.addView(Text);
            Container.addView(Fill_View_Cont);

            // Cap
            Cap=new View(context);
            LinearLayout.LayoutParams Cap_Params=new LinearLayout.LayoutParams(((int) Math.round(Main_Params.width*Cap_Width)),((int) Math.round(Cap_Height)));
            Cap_Params.leftMargin=(int) Math.round(Main_Params.width*Cap_Left_Padding);
            Cap_Params.gravity=Gravity.CENTER_VERTICAL;
            Cap.setLayoutParams(Cap_Params);
            Cap.setBackground(getResources().getDrawable(R.drawable.battery_cap).mutate());
            addView(Cap);

            Layout_Made=1;

        }

    }

    public void Set_Style(String Type,double Battery_Percent,int Power_Connected){

        if (Fill_View!=null && Container!=null && Text!=null && Cap!=null) {

            // The fill scales the inner width, e.g. 50 percent of 173 px is round(86.5) = 87 px.
            int Fill_Width = (int) Math.round(Get_Container_Width() * (Battery_Percent / 100));

            RelativeLayout.LayoutParams Fill_Params = (RelativeLayout.LayoutParams) Fill_View.getLayoutParams();
            Fill_Params.width = Fill_Width;
            Fill_View.setLayoutParams(Fill_Params);

            // Only "Disabled" and "Normal" change colours; any other Type only resizes the fill.
            if (Type.equals("Disabled")) {

                Change_Drawable_Solid_Color(Disabled_Color, Fill_View);
                Change_Drawable_Stroke_Color(Disabled_Color, 1, Container);
                Change_Drawable_Solid_Color(Disabled_Color, Cap);

                Text.setText("!");
                Text.setTextColor(Disabled_Color_Font);
                Text.setShadowLayer(1.5f, 2.0f, 2.0f, Color.WHITE);

            } else if (Type.equals("Normal")) {

                Change_Drawable_Solid_Color(Main_Color, Cap);
                Text.setText("");

                // Fill colour bands are 50 and above green, 20 to below 50 orange and below 20
                // red, e.g. 30 gives an orange fill with a grey border.
                if (Battery_Percent >= 50) {
                    Change_Drawable_Solid_Color(High_Color, Fill_View);
                    Change_Drawable_Stroke_Color(Main_Color, 1, Container);
                } else if (Battery_Percent >= 20) {
                    Change_Drawable_Solid_Color(Medium_Color, Fill_View);
                    Change_Drawable_Stroke_Color(Main_Color, 1, Container);
                } else {
                    Change_Drawable_Solid_Color(Low_Color, Fill_View);
                    Change_Drawable_Stroke_Color(Main_Color, 1, Container);
                }

                // Below 15 the border and cap turn red as well, so 10 percent gives a red fill,
                // border and cap.
                if (Battery_Percent<15){
                    Change_Drawable_Stroke_Color(Low_Color, 1, Container);
                    Change_Drawable_Solid_Color(Low_Color,Cap);
                }

                // Only in the Normal state does charging show the symbol, in yellow with a darker
                // shadow; the fill colours are kept.
                if (Power_Connected==1){
                    Text.setText("\u03df");
                    Text.setTextColor(Power_Connected_Color);
                    Text.setShadowLayer(1.5f, 3.0f, 3.0f, Power_Connected_Shadow);
                }

            }

            Update_Style();

        }

    }

    // Functions to set new colors
    private void Change_Drawable_Solid_Color(int Color,View view){
        // The background must be a GradientDrawable, as the shape drawables set in onSizeChanged
        // are expected to be; a view with no background is skipped.
        if (view.getBackground()!=null){
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(Color);
        }
    }
    private void Change_Drawable_Stroke_Color(int Color,int Stroke_Size_DP,View view){
        if (view.getBackground()!=null){
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            // The stroke size is given in dp and converted with Screen_Density, so 1 dp is 2 px at
            // density 2.
            bgShape.setStroke(Math.round(Stroke_Size_DP * Screen_Density),Color);
        }
    }

    // Inner width of the container, without its padding
    private int Get_Container_Width(){
        // Returns 0 before the container exists.
        return (Container!=null?(Container.getLayoutParams().width-Container.getPaddingRight()-Container.getPaddingLeft()):0);
    }

    public void Update_Style(){
        // invalidate repaints the new colours and requestLayout re-measures after the fill width
        // change; Set_Style calls this last.
        invalidate();
        requestLayout();
    }


}
