/*
 * Creates and version-manages the app's local SQLite store of vehicles, drivers, places, violation
 * types, tracks and received violations. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when DATABASE_VERSION is above the stored version. onCreate builds the tables, then
 * adds indexes, then seeds the violation catalog through Database_Insert. onUpgrade drops most
 * tables and reruns onCreate, so their cached rows are lost on every version change.
 */
package com.taltalor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MyDatabase_Class extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs the next time
     * the database is opened.
     */
    private final static int DATABASE_VERSION = 86;


    public MyDatabase_Class(Context context, String DB_Name) {
        // DB_Name is passed through, so each name opens a separate file with the same schema.
        super(context, DB_Name, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements use IF NOT EXISTS, so onCreate can also run after onUpgrade while
        // violations_data, which onUpgrade does not drop, still exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'vehicles' ('id' INTEGER PRIMARY KEY NOT NULL, 'Vehicle_Id' INTEGER, " +
                "'Driver_Id' INTEGER, 'Username' TEXT, 'License_Plate' TEXT, 'Friendly_Name' TEXT, 'Icon' TEXT, 'Photo' TEXT, " +
                "'Custom_Status_Id' TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'pois' ('id' INTEGER PRIMARY KEY NOT NULL, 'POI_Id' INTEGER, " +
                "'Username' TEXT, 'Name' TEXT, 'Icon' TEXT, 'Color' TEXT, 'Latitude' REAL, 'Longitude' REAL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'allowed_locations' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Username' TEXT, 'Fleet_Ids' TEXT, 'Name' TEXT, 'Random_Id' INTEGER, " +
                "'Latitude' REAL, 'Longitude' REAL, 'Radius' REAL, 'Info_Text' TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'dangerous_locations' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Username' TEXT, 'Fleet_Ids' TEXT, 'Name' TEXT, 'Random_Id' INTEGER, " +
                "'Bounds_Start_Latitude' REAL, 'Bounds_Start_Longitude' REAL, " +
                "'Bounds_End_Latitude' REAL, 'Bounds_End_Longitude' REAL, " +
                "'Radius' REAL, 'Photo' TEXT, 'Speed_Limit' INTEGER, 'Info_Text' TEXT, 'Description' Text)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'geo_fences' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Username' TEXT, 'Fleet_Ids' TEXT, 'Name' TEXT, 'Random_Id' INTEGER, " +
                "'Latitude' REAL, 'Longitude' REAL, 'Radius' REAL, 'Info_Text' TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'drivers' ('id' INTEGER PRIMARY KEY NOT NULL, 'Driver_Id' INTEGER, " +
                "'Username' TEXT, 'Name' TEXT, 'Photo' TEXT, 'Date_of_Birth' TEXT)");

        // The catalog of violation kinds seeded by Put_Violations; Title_Fr holds the
        // second-language title from Violation_Type.Title_2.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'violations' ('id' INTEGER PRIMARY KEY NOT NULL, 'Violation_Id' INTEGER, " +
                "'Icon' TEXT, 'Name' TEXT, 'Title' TEXT, 'Title_Fr' TEXT, 'Sound' TEXT, 'Default_Alarm' INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'track_data' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Username' TEXT, 'Vehicle_Id' INTEGER, " +
                "'Date_Added' TEXT, 'Latitude' REAL, 'Longitude' REAL, 'Speed' REAL, 'Status' TEXT, 'Trip_Num' INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'track_start_stops' " +
                "('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Username' TEXT, 'Vehicle_Id' INTEGER, 'Driver_Name' TEXT, " +
                "'Start_Latitude' REAL, 'Start_Longitude' REAL, " +
                "'Stop_Latitude' REAL, 'Stop_Longitude' REAL, " +
                "'Start_Time' TEXT, " +
                "'Stop_Time' TEXT, 'Stopped_Till' INTEGER, " +
                "'Total_Violations' INTEGER, 'Trip_Num' INTEGER)");

        // Rows are added by Put_Violations_In_DB, and its duplicate check is one row per Username,
        // Track_Id and Type; Read starts at 0 there.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'violations_data' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                "'Track_Id' INTEGER, 'Username' TEXT, 'Type' TEXT, 'Extra_Info' TEXT, " +
                "'Latitude' REAL, 'Longitude' REAL, 'Vehicle_Id' INTEGER, 'Driver_Id' INTEGER, " +
                "'Driver_Name' TEXT, 'License_Plate' TEXT, 'Date_Added' TEXT, 'Read' INTEGER)");


        // Indexes must come after the tables they reference, and seeding last needs the violations
        // table to exist.
        Add_Indexes(db);
        Put_Violations(db);
    }


    /**
     * Each index covers the Username column used to split rows between accounts; track tables also
     * index Vehicle_Id. An error is logged, and any indexes created before it remain.
     */
    public void Add_Indexes(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I ON vehicles(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I2 ON allowed_locations(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I3 ON dangerous_locations(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I4 ON geo_fences(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I5 ON drivers(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I7 ON violations_data(Username)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_Vehicle_I8 ON track_data(Username,Vehicle_Id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_Vehicle_I9 ON track_start_stops(Username,Vehicle_Id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS Username_I10 ON pois(Username)");
        } catch (Exception e) {
            Log.v("Add_Indexes Exc", e.toString());
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping a table also drops its indexes, which onCreate then recreates.
        db.execSQL("DROP TABLE IF EXISTS vehicles");
        db.execSQL("DROP TABLE IF EXISTS pois");
        db.execSQL("DROP TABLE IF EXISTS allowed_locations");
        db.execSQL("DROP TABLE IF EXISTS dangerous_locations");
        db.execSQL("DROP TABLE IF EXISTS geo_fences");
        db.execSQL("DROP TABLE IF EXISTS drivers");
        // The catalog is dropped along with the rest, so the reseed in onCreate does not add a
        // second copy of the twelve types.
        db.execSQL("DROP TABLE IF EXISTS violations");
        db.execSQL("DROP TABLE IF EXISTS track_data");
        db.execSQL("DROP TABLE IF EXISTS track_start_stops");

        // violations_data survives this because it is not dropped and its CREATE uses IF NOT
        // EXISTS; its columns therefore stay as first created.
        onCreate(db);
    }


    /**
     * Runs only from onCreate, so the twelve catalog rows are written once per fresh table.
     */
    private void Put_Violations(SQLiteDatabase db) {
        ArrayList<Violation_Type> Viols = new ArrayList<Violation_Type>();

        // Only Violation_Id, Icon, Name, Title, Title_2, Sound and Default_Alarm are read below;
        // ids run 1 to 12, and the last argument is 1 or 0 for Default_Alarm.
        Viols.add(new Violation_Type(0, 1, "battery", null, "battery", "Battery Low", "Batterie Faible", "battery.ogg", 1));
        Viols.add(new Violation_Type(1, 2, "cut_off", null, "cut_off", "Power Cut Off", "Coupure de Courant", "cut_off.ogg", 1));
        Viols.add(new Violation_Type(2, 3, "gps_off", null, "gps_off", "GPS Signals Lost", "Perte Signal GPS", "gps_off.ogg", 0));


        Viols.add(new Violation_Type(3, 4, "sos", null, "sos", "Help (SOS)", "Aider (Alerte SOS)", "sos.ogg", 1));
        Viols.add(new Violation_Type(4, 5, "time", null, "time", "Driving on Not Allowed Time", "Conduite Hors Plage Horaire", "time.ogg", 1));
        Viols.add(new Violation_Type(5, 6, "speed_notice", null, "speed_notice", "Speed Notice", "Avis de Vitesse", "speed_notice.ogg", 0));
        Viols.add(new Violation_Type(6, 7, "speed_violation", null, "speed_violation", "Speed Violation", "Violation de Vitesse", "speed_violation.ogg", 1));
        Viols.add(new Violation_Type(7, 8, "geofence", null, "geofence", "Driving Outside Geofence", "Conduite en dehors Admis Localisation", "geofence.ogg", 1));
        Viols.add(new Violation_Type(8, 9, "not_allowed", null, "not_allowed", "Stopped on Not Allowed Location", "Arrêt Non Autorisé", "not_allowed.ogg", 1));
        Viols.add(new Violation_Type(9, 10, "speed_dangerous", null, "speed_dangerous", "Speed Violation on Dangerous Area", "Violations de Vitesse sur Zone Dangereuse", "speed_dangerous.ogg", 1));
        Viols.add(new Violation_Type(10, 11, "excess_accelerate", null, "excess_accelerate", "Sudden High Speed", "Sudden Haut Vitesse", "excess_accelerate.ogg", 0));
        Viols.add(new Violation_Type(11, 12, "harsh_brake", null, "harsh_brake", "Sudden Low Speed", "Sudden Basse Vitesse", "harsh_brake.ogg", 0));


        // The seven placeholders match the seven values built for each row, in the same order.
        String Query = "INSERT INTO violations(Violation_Id, Icon, Name, Title, Title_Fr, Sound, Default_Alarm) VALUES(?,?,?,?,?,?,?)";

        Database_Insert DB_Ins = new Database_Insert();

        // Init prepares the statement on this db, Insert binds one row, and Close ends it; the
        // same order is used in Put_Violations_In_DB.
        DB_Ins.Init(Query, db);

        for (int i = 0; i < Viols.size(); i++) {
            Violation_Type Viol = Viols.get(i);

            // Numbers become strings because Insert takes String[], e.g. id 5 becomes "5" and
            // Default_Alarm 1 becomes "1".
            String[] Insert_Values = new String[]{Integer.toString(Viol.Violation_Id), Viol.Icon, Viol.Name, Viol.Title, Viol.Title_2, Viol.Sound, Integer.toString(Viol.Default_Alarm)};

            DB_Ins.Insert(Insert_Values);
        }

        DB_Ins.Close(db);
    }
}
