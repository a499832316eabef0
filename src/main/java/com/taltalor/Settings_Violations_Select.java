/*
 * A preference row that opens the violation-type list when clicked and whose title shows how many
 * types are checked. The constructor stores itself in the static Pref. Because
 * Set_Preference_Title is static, it can then be called with any Activity to refresh the title of
 * the most recently built instance.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.Set;

public class Settings_Violations_Select extends Preference {

	public static Preference Pref = null;
	
	public Settings_Violations_Select( final Context c, AttributeSet attrs ) {
		super(  c, attrs  );
		
		Set_Pref( this );
		
		setOnPreferenceClickListener( new OnPreferenceClickListener() {

			public boolean onPreferenceClick( Preference preference ) {
			
				new Select_Violations_List( (Activity) c , null, "violation_settings_option" ).execute( );
				
				return true;
			}
		});
		
		Set_Preference_Title( (Activity) c );
	}
	
	public void Set_Pref( Preference p ) {
		Pref = p;
	}
	
	public static void Set_Preference_Title( Activity a ) {
		if ( Pref != null ) {
			Set< String > Checked_Set = Singleton.Shared_Pref.getStringSet( "Settings_Violation_Types", null );

			String New_Title = a.getString( R.string.Notifications_Types_Title );

			// With no stored set the title ends in "All"; an empty set gives None; a size equal to
			// the row count of the violations table gives "All"; otherwise the count, so 3 of 10
			// gives ": 3". A stored set without an open database leaves the bare title.
			if ( Checked_Set != null && Singleton.My_Database != null ) {
				int Selected = Checked_Set.size( );
				if ( Selected == 0 )
					New_Title += ": " + a.getString( R.string.None_N );
				else if ( Selected == Singleton.Total_Violations_Types( ) )
					New_Title += ": " + a.getString( R.string.All );
				else
					New_Title += ": " + Selected;
			} else if ( Checked_Set == null )
				New_Title += ": " + a.getString( R.string.All );

			Pref.setTitle( New_Title );
		}
	}
}
