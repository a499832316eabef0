/*
 * A checkbox preference that, when switched on, plays the vibration pattern from GcmIntentService
 * once as a preview. The listener returns true on every path, so the new checked state is saved
 * even when the preview fails and an error is shown.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class Settings_Vibrate_Select extends CheckBoxPreference {
	
	public Settings_Vibrate_Select( final Context c, AttributeSet attrs ) {
		super( c, attrs );
		
		setOnPreferenceChangeListener( new OnPreferenceChangeListener( ) {
			
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValueO ) {
				
				try {
					
					if ( newValueO instanceof Boolean ) {
						
						boolean newValue = ( Boolean )newValueO;
						
						if ( newValue && GcmIntentService.Vibrate_Pattern != null && GcmIntentService.Vibrate_Pattern.length > 0 ) {
							Vibrator v = ( Vibrator ) c.getSystemService( Context.VIBRATOR_SERVICE );
							// A repeat index of -1 plays the pattern once instead of looping.
							v.vibrate( GcmIntentService.Vibrate_Pattern, -1 );
						}
					}
					
				} catch ( Exception e ) {
					Pages.Show_Error_Static( c.getString( R.string.Unknown_Error ), "Short", 0, ( Activity ) c );
				}
				return true;
			}
		} );
	}
}
