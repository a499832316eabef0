/*
 * A preference row that lets the user pick the notification LED color for violations from a dialog
 * list. The list is built from two parallel string-array resources: display names and color
 * values. The constructor reads the stored choice into the static Selected_Color, builds the list
 * and sets the title, and a click rereads the stored value and opens the dialog. Tapping a row
 * only changes Selected_Color and posts a test notification that blinks that color. OK writes the
 * choice under "Settings_Violations_Light" and refreshes the title, Cancel leaves the stored value
 * alone, and both buttons and a five-second timer cancel the test notification.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.preference.Preference;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings_Light_Select extends Preference {
	
	/**
	 * Holds the choice shown in the dialog; it can differ from the stored preference until OK
	 * commits it.
	 */
	public static String Selected_Color = null;
	private ArrayList<Custom_Dialog_Item> Lights = new ArrayList<Custom_Dialog_Item>();
	private AlertDialog.Builder Alert_Builder = null;
	private AlertDialog Alert_Dialog = null;
	private String[] Colors = new String[0];
	private String[] Color_Values = new String[0];
	private NotificationManager mNotificationManager = null;
	private Handler Notification_Handler = null;
	
	public Settings_Light_Select( final Context c, AttributeSet attrs ) {
		super( c, attrs );
		
		Selected_Color = Singleton.Shared_Pref.getString( "Settings_Violations_Light", c.getString( R.string.Settings_Violations_Light_Default ) );
		
		Colors = c.getResources().getStringArray( R.array.Notifications_Light );
		Color_Values = c.getResources().getStringArray( R.array.Notifications_Light_Values );
		
		// Names and values are paired by index, and a name with no matching value gets white; with
		// 3 names and 2 values the third item gets "#FFFFFF", and if either array is empty the
		// list stays empty.
		if ( Colors.length > 0 && Color_Values.length > 0 )
			for (int i = 0; i < Colors.length; ++i) {
				String Color_Name = Colors[ i ];
				String Color_Value = "#FFFFFF";
				if ( Color_Values.length > i )
					Color_Value = Color_Values[ i ];
				Lights.add(new Custom_Dialog_Item( i, Color_Name, Color_Value, "" ));
			}
		setOnPreferenceClickListener( new OnPreferenceClickListener( ) {

			public boolean onPreferenceClick( Preference preference ) {
				
				// Rereading here drops any choice from an earlier dialog that was canceled, so
				// each dialog starts from the saved value.
				Selected_Color = Singleton.Shared_Pref.getString( "Settings_Violations_Light", c.getString( R.string.Settings_Violations_Light_Default ) );
				
				Make_Dialog( c );
				return true;
			}
		} );
		Set_Preference_Title( c );
	}
	
	private void Set_Preference_Title( Context c ) {
		String Title = c.getString( R.string.Notifications_Light_Title );
		// Finds the selected value's index in the values array and appends the name at that index,
		// so a value at index 2 gives "Title: " plus Colors[2]; an unmatched value leaves the bare
		// title.
		if ( !Selected_Color.isEmpty() && !Selected_Color.equals( "" ) && Colors.length > 0 && Color_Values.length > 0 ) {
			int Found = Arrays.asList( Color_Values ).indexOf( Selected_Color );
			if ( Found != -1 )
				Title += ": " + Colors[ Found ];
		}
		setTitle( Title );
	}
	
	private void Make_Dialog( Context c ) {
		
		// The context must be an Activity, because the cast happens before the try block.
		final Activity activity = ( Activity ) c;
		
		try {
			
			Select_Light_Adapter adapter = new Select_Light_Adapter( c, R.layout.select_light_item, Lights );
			
			Alert_Builder = new AlertDialog.Builder( c );
			// The adapter gets no click listener here; row taps are handled by the listener set on
			// the list view after create, so a tap can change the selection while the dialog stays
			// open.
			Alert_Builder.setTitle( c.getString( R.string.Notifications_Light_Title ) ).setAdapter( adapter, null );
			Alert_Builder.setNegativeButton( activity.getString( R.string.Cancel ), new DialogInterface.OnClickListener( ) {
				
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					dialog.dismiss( );
					Close_Test_Notification( );
				}
			} );
			Alert_Builder.setPositiveButton( activity.getString( R.string.OK ), new DialogInterface.OnClickListener( ) {
				
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Singleton.Shared_Pref_Editor.putString( "Settings_Violations_Light", Selected_Color ).commit( );
					Set_Preference_Title( c );
					dialog.dismiss( );
					Close_Test_Notification( );
				}
			} );
			
			Alert_Dialog = Alert_Builder.create( );
			
			// The list view only exists once create has run, so this listener has to be installed
			// after it.
			Alert_Dialog.getListView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
					
					// The chosen value is read from the tapped row's D_Value text, not looked up
					// in Lights by position.
					TextView Value_T = ( TextView ) view.findViewById( R.id.D_Value );
					
					if ( Value_T != null ) {
						
						String Value = Value_T.getText( ).toString( );
						Selected_Color = Value;
						
						( ( Select_Light_Adapter ) Alert_Dialog.getListView().getAdapter() ).notifyDataSetChanged();
						
						// Each tap previews the color at once, replacing any earlier test
						// notification.
						Make_Test_Notification( Selected_Color, c );
					} else
						Pages.Show_Error_Static( activity.getString( R.string.Unknown_Error ), "Short", 0, activity );
				}
			} );
			
			Alert_Dialog.setIcon( R.drawable.led_light_icon );
			
			Alert_Dialog = Pages.Format_Dialog_Margin( Alert_Dialog );
			Alert_Dialog.show( );
			
			// Only lists longer than six items get a fixed height, a fraction of the screen
			// height; for a 1920 px screen and a fraction of 0.7 that is 1344 px.
			if ( Lights.size( ) > 6 ) {
				final WindowManager.LayoutParams lp = new WindowManager.LayoutParams( );
				
				final DisplayMetrics metrics = new DisplayMetrics( );
				activity.getWindowManager( ).getDefaultDisplay( ).getMetrics( metrics );
				final int Window_Height = metrics.heightPixels;
				
				// Copying the current attributes keeps everything except height, and this runs
				// after show so the window attributes already exist.
				lp.copyFrom( Alert_Dialog.getWindow( ).getAttributes( ) );
				lp.height = ( int ) Math.round( Window_Height * Pages.Custom_Dialog_Height( ) );
				Alert_Dialog.getWindow( ).setAttributes( lp );
			}
		} catch ( Exception e ) {
			Log.v( "Sett_Light_Sel Exc", e.toString( ) );
			Pages.Show_Error_Static( activity.getString( R.string.Unknown_Error ), "Short", 0, activity );
		}
	}
	
	private void Make_Test_Notification( String Light_Color_String, Context c ) {
		mNotificationManager = ( NotificationManager ) c.getSystemService( Context.NOTIFICATION_SERVICE );
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( c );
		mBuilder.setContentTitle( c.getString( R.string.Test_Notification_Title ) );
		// parseColor throws on an unknown string. The LED blinks as in a violation notification.
		mBuilder.setLights( Color.parseColor( Light_Color_String ), GcmIntentService.Light_On_Ms, GcmIntentService.Light_Off_Ms );
		mBuilder.setSmallIcon( R.drawable.notification_icon );

		// notificationID allows you to update the notification later on.
		final Notification n = mBuilder.build( );
		// The fixed ID 9 makes each new test replace the previous one and lets
		// Close_Test_Notification cancel it by the same ID.
		mNotificationManager.notify( 9, n );
		
		// Dropping the pending close from an earlier tap restarts the five-second timer on every
		// tap.
		if ( Notification_Handler != null )
			Notification_Handler.removeCallbacksAndMessages( null );
		
		Notification_Handler = new Handler( );
		Notification_Handler.postDelayed( new Runnable( ) {
			@Override
			public void run( ) {
				try { Close_Test_Notification( ); } catch ( Exception e ) { }
			}
		}, 5000 );
	}
	
	private void Close_Test_Notification( ) {
		// Nulling both fields makes a second call, from a button after the timer fired or the
		// reverse, do nothing.
		if ( mNotificationManager != null ) { mNotificationManager.cancel( 9 ); mNotificationManager = null; }
		if ( Notification_Handler != null ) { Notification_Handler.removeCallbacksAndMessages( null ); Notification_Handler = null; }
	}
	
	
}
