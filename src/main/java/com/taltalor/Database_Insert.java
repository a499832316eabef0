/*
 * Runs many inserts of one compiled SQLite statement inside a single transaction. Init compiles
 * the query and begins the transaction, Insert binds and runs one row per call, and Close marks
 * the transaction successful and ends it. The static Closed flag is shared by all instances: a
 * successful Init sets it to 0 and Close sets it to 1.
 */
package com.taltalor;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class Database_Insert {
	
	private SQLiteStatement Stm = null;
	public static int Closed = 1;
	
	public boolean Init(String Query, SQLiteDatabase Database){
		boolean Return = false;
		
		if(Query.isEmpty() || Database == null){
			Log.v("DB_Ins Init", "Empty Params");
			return false;
		}
		
		try{
			Stm = Database.compileStatement(Query);
        	Database.beginTransaction();
        	
        	Return = true;
        	Closed = 0;
		}
		catch(Exception ex){
			Log.v("DB_Ins Init", ex.toString());
		}
		
		return Return;
	}
	
	/**
	 * Values are bound as strings in order, and the bindings are cleared after each run so the
	 * next row starts fresh. Without a successful Init this does nothing. Errors are logged and
	 * the transaction stays open.
	 */
	public boolean Insert(String[] Values){
		boolean Return = false;
		
		try{
			if(Stm != null){
				Stm.bindAllArgsAsStrings(Values);
				Stm.execute();
				Stm.clearBindings();
			}
		}
		catch(Exception ex){
			Log.v("DB_Ins Insert", ex.toString());
		}
		
		return Return;
	}
	
	/**
	 * Closed becomes 1 even when nothing was opened. The commit happens only when Init had
	 * compiled a statement.
	 */
	public void Close(SQLiteDatabase Database){
		Closed = 1;
		
		if((Stm != null) && (Database != null)){
			Database.setTransactionSuccessful();
        	Database.endTransaction();
			Stm = null;
		}
	}
	
}
