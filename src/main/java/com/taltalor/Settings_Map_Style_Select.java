/*
 * A preference row that offers two map styles, Google and OSM, in a dialog and stores the pick
 * under "Settings_Map_Style" as the string "Google" or "OSM". onBindView shows the readable name
 * of the stored value in the row's selected_value text view, and any other stored value shows
 * "Unknown". It also keeps a reference to that view, so the dialog's click handler can update the
 * shown name right after saving.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class Settings_Map_Style_Select extends Preference {

	private AlertDialog.Builder Alert_Builder = null;
	private AlertDialog Alert_Dialog = null;
	/**
	 * Set only when the bound layout has a selected_value view; while it is null the click handler
	 * saves without updating any text.
	 */
	private TextView Selected_Value_View = null;
	
	public Settings_Map_Style_Select( final Context c, AttributeSet attrs ) {
		super( c, attrs );

		setOnPreferenceClickListener( new OnPreferenceClickListener( ) {

			public boolean onPreferenceClick( Preference preference ) {
				Make_Dialog( c );
				return true;
			}
		} );
	}

	@Override
	protected void onBindView( View view ) {

		if ( view.findViewById( R.id.selected_value ) != null ) {
			Selected_Value_View = ( TextView ) view.findViewById( R.id.selected_value );
			
			if ( Singleton.Shared_Pref != null ) {
				
				final String Selected_Value =
				Singleton.Shared_Pref.getString( 
					"Settings_Map_Style",
					view.getContext().getResources().getString( R.string.Settings_Map_Style_Default ) );
				
				if ( Selected_Value.equals( "Google" ) )
					Selected_Value_View.setText( view.getContext().getString( R.string.Map_Style_Google ) );
				else if ( Selected_Value.equals( "OSM" ) ) 
					Selected_Value_View.setText( view.getContext().getString( R.string.Map_Style_OSM ) );
				else 
					Selected_Value_View.setText( "Unknown" );
			}
		}
		super.onBindView( view );
	}
	
	private void Make_Dialog( final Context c ) {
		// The call makes sure Singleton has been constructed, which is what fills Shared_Pref and
		// Shared_Pref_Editor used below.
		final Singleton Default_Vars = Singleton.Get_Instance( c );
		final Activity activity = ( Activity ) c;

		ArrayList< Custom_Dialog_Item_D > Options = new ArrayList< Custom_Dialog_Item_D >( );

		// The positions 0 and 1 in this list are the which values tested in the click handler, so
		// both must change together.
		Options.add( new Custom_Dialog_Item_D( 0, c.getString( R.string.Map_Style_Google ), "", R.drawable.google_style_icon ) );
		Options.add( new Custom_Dialog_Item_D( 1, c.getString( R.string.Map_Style_OSM ), "", R.drawable.osm_style_icon ) );

		Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D( c, R.layout.custom_dialog_list, Options );

		Alert_Builder = new AlertDialog.Builder( c );
		Alert_Builder.setTitle( c.getString( R.string.Map_Style_Title ) ).setAdapter( adapter, new DialogInterface.OnClickListener( ) {

			@Override
			public void onClick( DialogInterface dialog, int which ) {

				// Without shared preferences nothing is saved and an error is shown, but the
				// dialog is still dismissed.
				if ( Singleton.Shared_Pref != null ) {
					if ( which == 0 ) {

						Singleton.Shared_Pref_Editor.putString( "Settings_Map_Style", "Google" ).commit( );

						if ( Selected_Value_View != null )
							Selected_Value_View.setText( c.getString( R.string.Map_Style_Google ) );

					} else if ( which == 1 ) {

						Singleton.Shared_Pref_Editor.putString( "Settings_Map_Style", "OSM" ).commit( );

						if ( Selected_Value_View != null )
							Selected_Value_View.setText( c.getString( R.string.Map_Style_OSM ) );
					}
				} else
					Pages.Show_Error_Static( c.getString( R.string.Unknown_Error ), "Long", 1, ( Activity ) c );

				dialog.dismiss( );
			}
		} );

		Alert_Dialog = Alert_Builder.create( );
		
		Alert_Dialog = Pages.Format_Dialog_Margin( Alert_Dialog );
		
		Alert_Dialog.show( );

	}

}
