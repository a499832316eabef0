/*
 * A list preference for the violation popup setting, with entries and values from two string
 * arrays. On a change, the summary becomes the entry whose index equals the new value. At
 * construction, the stored "Settings_Violations_Popup" value is looked up in the values array to
 * set the summary.
 */
package com.taltalor;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.Arrays;

public class Settings_Popup_Select extends ListPreference {
	
	private String[] Items = new String[ 0 ];
	private String[] Items_Values = new String[ 0 ];
	
	public Settings_Popup_Select( final Context c, AttributeSet attrs ) {
		super(  c, attrs  );
		
		Items = c.getResources( ).getStringArray( R.array.Notifications_Popup_Settings );
		Items_Values = c.getResources( ).getStringArray( R.array.Notifications_Popup_Settings_V );
		
		final String[] Items_F = Items;
		
		setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange( Preference preference, Object newValue ) {
				
				String Summary = "";
				
				try {
					// The value is used directly as an index into the entries: "2" gives
					// Items_F[2], while "0", an out-of-range number or a non-numeric string leaves
					// the summary empty.
					int Value = Integer.parseInt( newValue.toString( ) );
					if ( Value != 0 && Items_F.length > Value )
						Summary = Items_F[ Value ];
				} catch ( Exception e ) { ; }
				
				preference.setSummary( Summary );
				return true;
			}
		});
		
		Set_Preference_Title( c );
	}
	
	private void Set_Preference_Title( Context c ) {
		String Selected = Singleton.Shared_Pref.getString( "Settings_Violations_Popup", c.getString( R.string.Settings_Violations_Popup_Default ) );
		// "0" means no summary is set; any other stored value is matched by its position in the
		// values array.
		if ( !Selected.isEmpty( ) && !Selected.equals( "" ) && !Selected.equals( "0" ) && Items.length > 0 && Items_Values.length > 0 ) {
			int Found = Arrays.asList( Items_Values ).indexOf( Selected );
			if ( Found != -1 )		
				setSummary( Items[ Found ] );
		}
	}
}
