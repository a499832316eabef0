/*
 * Holds app-wide state in static fields: the default shared preferences and editor, the device ID,
 * package-prefixed preference keys with their loaded values, the open SQLite database and a map of
 * POI color names. Get_Instance stores the given context only if none is stored, then touches the
 * lazy holder, whose one-time construction uses that context to fill all of this, open the
 * database and clear Main_Context. The count helpers query through the shared database and return
 * 0 when it is not open. Code that reads Shared_Pref must run after Get_Instance has been called
 * once.
 */
package com.taltalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.util.LinkedHashMap;

public class Singleton {
	
	public static Context Main_Context = null;
	
	public static SQLiteDatabase My_Database = null;
	
	public static String Device_Id = "";
	
	public static SharedPreferences Shared_Pref = null;
	
	public static SharedPreferences.Editor Shared_Pref_Editor = null;
	
	/**
	 * Each key is the package name plus a suffix and stays empty until the constructor runs.
	 */
	public static String 
		Token_Key = "", 
		Username_Key = "", 
		Vehicles_Loaded_Key = "", 
		Registration_Id_Key = "",
		Reg_Id_App_Version_Key = "",
		Map_Type_Key = "",
		Refresh_Interval_Key = "";
	
	public static String Saved_Username = "", Saved_Token = "";
	public static int Saved_Map_Type = 0;
	public static String Saved_Registration_Id = "";
	public static int Saved_Reg_Id_App_Version = 0;
	public static int Saved_Refresh_Interval = 0;
	
	public static String Center_Vehicle_Key = "";
	public static int Center_Vehicle = 0;
	
	public Singleton( Context c ) {
		
		Device_Id = Settings.Secure.getString( c.getApplicationContext( ).getContentResolver( ), Settings.Secure.ANDROID_ID );
		
		Shared_Pref = PreferenceManager.getDefaultSharedPreferences( c.getApplicationContext( ) );
		
		Shared_Pref_Editor = Shared_Pref.edit();
	
		Token_Key = c.getApplicationContext( ).getPackageName( ) + "_Token";
		Username_Key = c.getApplicationContext( ).getPackageName( ) + "_Username";
		Map_Type_Key = c.getApplicationContext( ).getPackageName( ) + "_Map_Type";
		Center_Vehicle_Key = c.getApplicationContext( ).getPackageName( ) + "_Center_Vehicle";
		Registration_Id_Key = c.getApplicationContext( ).getPackageName( ) + "_Reg_Id";
		Reg_Id_App_Version_Key = c.getApplicationContext( ).getPackageName( ) + "_Reg_Id_App_Version";
		Refresh_Interval_Key = c.getApplicationContext( ).getPackageName( ) + "_Refresh_Interval";
		
		Saved_Token = Shared_Pref.getString( Token_Key, "" );
		Saved_Username = Shared_Pref.getString( Username_Key, "" );
		Saved_Map_Type = Shared_Pref.getInt( Map_Type_Key, 0 );
		Center_Vehicle = Shared_Pref.getInt( Center_Vehicle_Key, 0 );
		Saved_Registration_Id = Shared_Pref.getString( Registration_Id_Key, "" );
		Saved_Reg_Id_App_Version = Shared_Pref.getInt( Reg_Id_App_Version_Key, 0 );
		// The refresh interval defaults to 10 when nothing is stored; the other integers default
		// to 0 and the strings to empty.
		Saved_Refresh_Interval = Shared_Pref.getInt( Refresh_Interval_Key, 10 );
		
		Populate_POI_Colors( );
		
		//Open the database; all we need is a valid context.
		Open_DB( c );
		
		//Cleanup: the stored context is no longer needed.
		Main_Context = null;
	}
	
	private static class SingletonHelper {
		/**
		 * The holder class is initialized on the first read of Instance, which the JVM does once,
		 * so Main_Context must be set before that read.
		 */
		private static final Singleton Instance = new Singleton( Main_Context );
	}
	
	//Accessor for the shared instance.
	public static Singleton Get_Instance( Context context ) {
		// After construction Main_Context is null again, so a later call stores its context, but
		// the instance is never rebuilt.
		if ( Main_Context == null ) {
			//Store the context for the first construction.
			Main_Context = context;
		}
		return SingletonHelper.Instance;
	}
	
	public static SQLiteDatabase Open_DB( Context c ) {
		try {
			// The database opens only while the field is null; Singleton_Close_DB resets it, so a
			// later call opens it again. A failure is logged and null is returned.
			if ( My_Database == null ) {
				My_Database = new MyDatabase_Class( c, "Main_DB" ).getWritableDatabase( );
				Log.v( "Database", "Opened" );
			}
		} catch( Exception e ) {
			Log.v( "Cant open Database", e.toString( ) );
		}
		
		return My_Database;
	}
	
	public static void Singleton_Close_DB() {
		try {
			// Any exception from closing, including a database that was never opened, is only
			// logged, and the field is cleared either way.
			My_Database.close( );
			Log.v( "Database", "Closed" );
		} catch ( Exception e ) {
			Log.v("Cant close database", e.toString());
		}
		
		My_Database = null;
	}
	
	public boolean Table_Exists( String Table ) {
		// This checks sqlite_master for the table name and needs the database to be open already.
		Cursor cursor = My_Database.rawQuery( "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[] { Table } );
		boolean Return = false;
		 
		// if the count is > 0 the table exists. Then return true otherwise false.
		if ( cursor != null && cursor.getCount( ) > 0 ) {
			Return = true;
		}
		cursor.close();
		return Return;
	}
	
	public static long Total_Vehicles_In_Account( String Username ) {
		long Return = 0;
		// Each count helper uses queryNumEntries with a bound Username and returns 0 when the
		// database is not open.
		if ( Username != "" && My_Database != null )
			Return = DatabaseUtils.queryNumEntries( My_Database, "vehicles", "Username=?", new String[] { Username } );
		return Return;
	}
	
	public static long Total_Drivers_In_Account( String Username ) {
		long Return = 0;
		if ( Username != "" && My_Database != null )
			Return = DatabaseUtils.queryNumEntries( My_Database, "drivers", "Username=?", new String[] { Username } );
		return Return;
	}
	
	public static long Total_Unread_Violations_In_Account( String Username ) {
		long Return = 0;
		if ( Username != "" && My_Database != null )
			Return = DatabaseUtils.queryNumEntries( My_Database, "violations_data", "Username=? AND Read=0", new String[] { Username } );
		return Return;
	}
	
	public static long Total_Violations_In_Account( String Username ) {
		long Return = 0;
		if ( Username != "" && My_Database != null )
			Return = DatabaseUtils.queryNumEntries( My_Database, "violations_data", "Username=?", new String[] { Username } );
		return Return;
	}
	
	public static long Total_Violations_Types( ) {
		long Return = 0;
		if ( My_Database != null )
			Return = DatabaseUtils.queryNumEntries( My_Database, "violations", null, null );
		return Return;
	}
	
	public static LinkedHashMap < String, String > POI_Colors = new LinkedHashMap< String, String>( );
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows this list. The values are six hex
	 * digits without a leading '#'.
	 */
	private void Populate_POI_Colors( ) {
		POI_Colors.put( "Black"  , "333333" );
		POI_Colors.put( "Blue"   , "00B3FF" );
		POI_Colors.put( "Brown"  , "C36902" );
		POI_Colors.put( "Green"  , "02C711" );
		POI_Colors.put( "Magenta", "E841BB" );
		POI_Colors.put( "Orange" , "FF7700" );
		POI_Colors.put( "Purple" , "A153FF" );
		POI_Colors.put( "Red"    , "FF3435" );
	}
}
