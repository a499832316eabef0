/*
 * Writes violations from a received JSON message into violations_data through a prepared
 * Database_Insert. A caller runs Init, then Put for each message, then Close on the same database.
 * Put skips any violation already stored for the same user, track and type, and it returns the
 * types it inserted.
 */
package com.taltalor;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Put_Violations_In_DB {
    private Database_Insert DB_Ins = null;


    /**
     * Returns false, and makes no new inserter, when Database_Insert.Closed is not 1 or when Init
     * fails.
     */
    public boolean Init(SQLiteDatabase Database) {
        boolean Return = false;
        
        if (Database_Insert.Closed == 1) {
            DB_Ins = new Database_Insert();

            // The twelve placeholders follow this column order, matching Values[0] to Values[11]
            // in Put.
            String Query = "INSERT INTO violations_data(Username, Track_Id, Latitude, Longitude, Date_Added, " +
                    "Vehicle_Id, Driver_Id, License_Plate, Driver_Name, Type, Extra_Info, Read) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,?);";

            if (DB_Ins.Init(Query, Database)) {
                Return = true;
            }
        }
        
        return Return;
    }


    /**
     * Safe to call twice: DB_Ins is nulled after closing, so a second call does nothing.
     */
    public void Close(SQLiteDatabase Database) {
        if (DB_Ins != null) {
            DB_Ins.Close(Database);
            DB_Ins = null;
        }
    }


    /**
     * Returns an empty list when a required key is missing, when no violation is new, or when
     * parsing throws partway, in which case earlier inserts still stand.
     */
    public ArrayList<String> Put(JSONObject Message_Data, SQLiteDatabase Database) {
        ArrayList<String> Return = new ArrayList<>();

        try {
            // Violations is read only when Latitude, Longitude and Date_Added are all present.
            if (!Message_Data.isNull("Latitude") && !Message_Data.isNull("Longitude") && !Message_Data.isNull("Date_Added")) {
                JSONArray Violations = new JSONArray(Message_Data.getString("Violations"));

                if (Violations.length() > 0) {
                    for (int i = 0; i < Violations.length(); i++) {
                        JSONObject Violation = Violations.getJSONObject(i);

                        String Track_Id = Message_Data.getString("Track_Id");
                        String Type = Violation.getString("Type");
                        String Username = Message_Data.getString("Username");

                        //Check qui on s'assure d'insérer la violation une seule fois
                        long Violations_Count_DB = DatabaseUtils.queryNumEntries(Database, "violations_data",
                                "Username=? AND Track_Id=? AND Type=?", new String[]{Username, Track_Id, Type});

                        // For example, a second message with the same Username, Track_Id and Type
                        // "sos" gives a count of 1, so nothing is inserted and "sos" is not
                        // returned.
                        if (Violations_Count_DB == 0) {
                            String[] Values = new String[12];

                            Values[0] = Username;
                            Values[1] = Track_Id;
                            Values[2] = Message_Data.getString("Latitude");
                            Values[3] = Message_Data.getString("Longitude");
                            Values[4] = Message_Data.getString("Date_Added");
                            Values[5] = Message_Data.getString("Vehicle_Id");
                            Values[6] = Message_Data.getString("Driver_Id");
                            Values[7] = Message_Data.getString("License_Plate");

                            if (!Message_Data.isNull("Driver_Name")) {
                                Values[8] = Message_Data.getString("Driver_Name");

                            } else {
                                // A null or missing Driver_Name is stored as an empty string
                                // instead of failing the insert.
                                Values[8] = "";
                            }

                            Values[9] = Type;
                            Values[10] = Violation.getString("Extra_Info");
                            // New violations are stored with Read set to 0.
                            Values[11] = "0";

                            // Without a successful Init, nothing is written and the type is not
                            // reported, even though the duplicate check passed.
                            if (DB_Ins != null) {
                                DB_Ins.Insert(Values);

                                Return.add(Type);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("Viol Put_In_DB Exc", e.toString());
        }

        return Return;
    }
}
