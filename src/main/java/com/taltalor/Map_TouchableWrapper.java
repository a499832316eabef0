/*
 * Wraps the map view to watch touches before passing every event on to its children. On a press it
 * records the time and camera target, and pauses vehicle auto-centering if it was on. On release,
 * a press longer than SCROLL_TIME that moved the camera target is reported through
 * Pages.User_Dragged_Map. Otherwise auto-centering is restored if the press had paused it.
 */
package com.taltalor;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class Map_TouchableWrapper extends FrameLayout {
	
	/* Declarations */
	
	private static final long 	SCROLL_TIME	= 200L;
	
	private long 	lastTouched = 0;
	private LatLng Start_Pos = null;
	/**
	 * 1 when this press turned off Center_Vehicles_On, so a release without a drag can turn it
	 * back on.
	 */
	private int C_On = 0;
	
	/* Constructor */

	public Map_TouchableWrapper(Context context) {
		
		super(context);
		
		lastTouched = 0;
		Start_Pos = null;
		
	}
	
	/* Dispatch */
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		try {
			
			switch (event.getAction()) {
			
				case MotionEvent.ACTION_DOWN:
					
					lastTouched = SystemClock.uptimeMillis();
					
					C_On = 0;
					
					if (Pages.Map_Class_V != null) if (Pages.Map_Class_V.Map != null) {
						
						Start_Pos = Pages.Map_Class_V.Map.getCameraPosition().target;
						
						if (Pages.Fragment_Vehicles.Center_Vehicles_On == 1) {
							
							Pages.Fragment_Vehicles.Center_Vehicles_On	= 0;
							
							C_On = 1;
							
						}
						
					}
					
					break;
				
				case MotionEvent.ACTION_UP:
					
					boolean Dragged	= false;
					
					if (Pages.Map_Class_V != null) if (Pages.Map_Class_V.Map != null) {
						
						long now = SystemClock.uptimeMillis();
						
						// Short presses count as taps even if the camera moved: pressed at 1000 ms
						// and released at 1150 ms gives 150, which is not above 200.
						if ((now - lastTouched) > SCROLL_TIME) {
							
							LatLng End_Pos = Pages.Map_Class_V.Map.getCameraPosition().target;
							
							// Exact comparison, so any change of the camera target counts as a
							// drag.
							if ((Start_Pos.latitude != End_Pos.latitude) || (Start_Pos.longitude != End_Pos.longitude)) {
								
								Pages.User_Dragged_Map();
								Dragged	= true;
								
							}
							
						}
						
					}
					
					if (!Dragged) {
						
						if (C_On == 1) {
							
							Pages.Fragment_Vehicles.Center_Vehicles_On = 1;
							
						}
						
					}
					
					break;
						
			}
			
		} catch (Exception e) {
			
		}
		
		// Reached even after an exception, so the map always receives the touch.
		return super.dispatchTouchEvent(event);
		
	}
	
}
