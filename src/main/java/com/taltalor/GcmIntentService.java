package com.taltalor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class GcmIntentService extends IntentService
{
    /**
     * The first value is the delay before vibrating, then on and off durations alternate in
     * milliseconds.
     */
    public static long[] Vibrate_Pattern = {0, 70, 300, 100, 70, 100, 300, 400, 100, 70, 100, 70};
    public static int Light_On_Ms = 1000;
    public static int Light_Off_Ms = 500;
    private Singleton Default_Vars = null;

    public GcmIntentService()
    {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty())
        {
            //has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                Log.v("GCM Send Error",extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                Log.v("GCM Message Deleted",extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
                //Notification Received
                try
                {
                    // The "Violations" extra is read as JSON. Any parse or storage failure drops
                    // the message without a log.
                    JSONObject Violations = new JSONObject(extras.getString("Violations"));
                    Notification_Received(Violations);
                }
                catch(Exception e2)
                {

                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Stores the violations, then notifies only if at least one row was added. Put.Close runs
     * whenever the database opened, even if Init failed.
     */
    private void Notification_Received(JSONObject Message_Data)
    {
        try
        {
            //Initialize Variables
            Default_Vars = Singleton.Get_Instance(getApplicationContext());

            //Open the Database
            if (Default_Vars.Open_DB(getApplicationContext()) != null)
            {
                //Put Violations in Database
                Put_Violations_In_DB Put = new Put_Violations_In_DB();

                //Init Class
                boolean Put_Init = Put.Init(Default_Vars.My_Database);

                if (Put_Init)
                {
                    //Put Violations in Database
                    ArrayList<String> Recently_Added = Put.Put(Message_Data, Default_Vars.My_Database);

                    //If it was Done, Show the Notification
                    if (Recently_Added.size() > 0)
                    {
                        // Recently_Added holds violation type names. They are matched against the
                        // settings set and used as raw sound resource names.
                        Show_Notification(Recently_Added, Message_Data);
                    }
                    else
                    {
                        Log.v("GCM", "Cant Put in Database");
                    }
                }
                else
                {
                    Log.v("GCM", "Cant Init Put");
                }

                //Close Database
                Put.Close(Default_Vars.My_Database);
            }
            else
            {
                Log.v("GCM", "Cant Access Database");
            }
        }
        catch(Exception e2)
        {
            Log.v("GCM Received Exc",e2.toString());
        }
    }

    public void Show_Notification(ArrayList<String> Recently_Added, JSONObject Message_Data)
    {
        try
        {
            //Make Sure Default Vars Are Initialized
            if (Default_Vars != null && Message_Data != null && !Message_Data.isNull("Username") && Default_Vars.My_Database != null)
            {
                //Make Sure Received GCM Message Username Matches the User Logged In
                String Notification_Username = Message_Data.getString("Username");
                // Messages for another username are ignored, so only the logged-in account gets
                // notified.
                if (Notification_Username.equals(Default_Vars.Saved_Username))
                {
                    //Get the Shared Preferences
                    SharedPreferences Shared_Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    //Make sure Notifications Option is Enabled in Settings
                    boolean Notifications_Enabled = Shared_Pref.getBoolean("Settings_Notifications", getResources().getBoolean(R.bool.Settings_Notifications_Default));
                    if (Notifications_Enabled)
                    {
                        //All Violation Types are Allowed to Show in Notification by Default
                        boolean Show_Notification = false;

                        //Get the List of the Checked Violations, To Verify if Received Notification's Type matches any of them
                        Set<String> Checked_Set = Default_Vars.Shared_Pref.getStringSet("Settings_Violation_Types", null);
                        if (Checked_Set != null)
                        {
                            //There Are Some Checked Violations left
                            //Loop Through the Violations of this Received Notification
                            for (int k = 0; k < Recently_Added.size(); k++)
                            {
                                //Get the Violation Type
                                String Violation_Type = Recently_Added.get(k);

                                //Check if Checked Violations are Containing this Type of Violation
                                if (Checked_Set.contains(Violation_Type))
                                {
                                    //Found a Violation In this Notification That is Checked in Settings Violation's List
                                    Show_Notification = true;

                                    //break Loop
                                    break;
                                }
                            }
                        }
                        else
                        {
                            //There Aren't any Checked/Unchecked Violations, Show Notification Anyway
                            Show_Notification = true;
                        }

                        if (Show_Notification)
                        {
                            //Get the Total Unread Violations in this Account
                            long Total_Unread = Default_Vars.Total_Unread_Violations_In_Account(Default_Vars.Saved_Username);

                            //There Should be at least 1 Violation
                            if (Total_Unread > 0)
                            {
                                //Get the Notification Content, and configure it
                                String Title = Total_Unread + " " + getString(R.string.GCM_Notification_Title);
                                String Text = "";

                                if (Total_Unread > 1)
                                {
                                    //More than 1 New Violation
                                    Title += "s";

                                    //Get Vehicles Details
                                    Text = this.Get_Unread_Violation_Vehicles(Default_Vars.My_Database, 2);
                                }
                                else if (Total_Unread == 1)
                                {
                                    //There is Only 1 Unread Violation
                                    //Get This Violation Details
                                    Text = this.Get_Last_Violation_Details(Default_Vars.My_Database);
                                }

                                // Get notification manager service
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                // Build notification
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                                mBuilder.setSmallIcon(R.drawable.notification_icon);
                                mBuilder.setContentTitle(Title);

                                //Enable Vibrate
                                boolean Vibration_Enabled = Shared_Pref.getBoolean("Settings_Violations_Vibrate", getResources().getBoolean(R.bool.Settings_Violations_Vibrate_Default));
                                if (Vibration_Enabled)
                                {
                                    //Add Vibrate Effect
                                    mBuilder.setVibrate(Vibrate_Pattern);
                                }

                                //Add LED Notification Light
                                String Light_Color_String = Shared_Pref.getString("Settings_Violations_Light", getString(R.string.Settings_Violations_Light_Default));
                                try
                                {
                                    // Color.parseColor throws on an unknown color string. The
                                    // catch then leaves the notification without lights.
                                    if (!Light_Color_String.isEmpty())
                                    {
                                        //Get the Light Color
                                        int Light_Color = Color.parseColor(Light_Color_String);

                                        //Activate Light
                                        mBuilder.setLights(Light_Color, Light_On_Ms, Light_Off_Ms);
                                    }
                                }
                                catch (Exception e)
                                {

                                }

                                //Sound Enabled
                                boolean Sounds_Enabled = Shared_Pref.getBoolean("Settings_Violations_Sound", getResources().getBoolean(R.bool.Settings_Violations_Sound_Default));
                                if (Sounds_Enabled)
                                {
                                    //Enabled, Get Violation Type in a List of the Received Notifications Violations
                                    if (Recently_Added != null)
                                    {
                                        if (Recently_Added.size() > 0)
                                        {
                                            //At least one Violation Added
                                            boolean Sound_Setted = false;

                                            //Get a Random Violation Type From the List of New Added Violations
                                            String Random_Item = Recently_Added.get(new Random().nextInt(Recently_Added.size()));
                                            if (!Random_Item.isEmpty())
                                            {
                                                //Rawable Name is Set
                                                //If French, Add _fr to Filename
                                                if (Locale.getDefault().getLanguage().toLowerCase().equals("fr") && Pages.Only_English == 0)
                                                {
                                                    //Use French Sounds
                                                    Random_Item += "_fr";
                                                }

                                                //Get Raw Item ID
                                                int Sound_Id = getResources().getIdentifier(Random_Item, "raw", getPackageName());
                                                // getIdentifier returns 0 when no raw resource of
                                                // that name exists.
                                                if (Sound_Id != 0)
                                                {
                                                    //Add Right Sound From Raw Folder
                                                    mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + Sound_Id));

                                                    //Set as True
                                                    Sound_Setted = true;
                                                }
                                            }

                                            if (!Sound_Setted)
                                            {
                                                //Set Default Sound
                                                mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_default));
                                            }
                                        }
                                    }
                                }

                                // Click On Notification = Open Application
                                Intent intent = new Intent(this, Pages.class);
                                intent.putExtra("Violation_Notification", 1);
                                // An existing pending intent keeps its identity but takes this
                                // intent's extras.
                                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                //Configure Notification Text
                                if (Text.equals("") || Text == "")
                                {
                                    //Set Default
                                    Text = getString(R.string.Touch_to_View);
                                }
                                mBuilder.setContentText(Text);

                                //Set Intent for Click
                                mBuilder.setContentIntent(contentIntent);
                                // The notification disappears once tapped.
                                mBuilder.setAutoCancel(true);

                                // Notification
                                Notification n = mBuilder.build();

                                // Show notification with 1 as an ID for managing notification updates
                                mNotificationManager.notify(1, n);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e2)
        {
            Log.v("Show_Notification Exc",e2.toString());
        }
    }

    public String Get_Unread_Violation_Vehicles(SQLiteDatabase Database, int Limit)
    {
        String Return = "";

        try
        {
            //Get Unread Violations Vehicles
            //Time
            long Min_Time_Millis = System.currentTimeMillis() - (24 * 60 * 60 * 1000);

            //Set Date Time
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The cutoff is formatted in the device zone and compared as text with Date_Added.
            // With this pattern, text order matches time order.
            String Min_Time_String = sdf.format(Min_Time_Millis);

            // GROUP BY returns one row per plate, even when one vehicle has several unread
            // violations.
            Cursor cursor = Database.rawQuery("SELECT License_Plate FROM violations_data WHERE Username=? AND Read=? AND Date_Added > ? GROUP BY License_Plate ORDER BY Date_Added DESC", new String[]{Default_Vars.Saved_Username, Integer.toString(0),Min_Time_String});
            if(cursor.getCount() > 0 && cursor.moveToFirst())
            {
                //There is at least one Violation
                //Show Vehicles
                String Vehicles_S = "";
                int Count_S = 0;
                int Extras_S = 0;

                while (!cursor.isAfterLast())
                {
                    //Get Plate
                    String Vehicle = cursor.getString(cursor.getColumnIndex("License_Plate"));

                    // With Limit 2 and plates A, B, C, D, the text is "A, B" followed by
                    // And_X_More formatted with 2.
                    if(Count_S < Limit)
                    {
                        //Add Comma if Needs
                        if(Count_S != 0)
                        {
                            Vehicles_S += ", ";
                        }

                        //Add Vehicle
                        Vehicles_S += Vehicle;

                        //Increase Count S
                        Count_S++;
                    }
                    else
                    {
                        //Save Extras, For "X More" Text
                        Extras_S++;
                    }

                    //Move to Next Item
                    cursor.moveToNext();
                }

                //Set Return
                Return = Vehicles_S;

                //Extras
                if(!Return.equals("") && Extras_S != 0)
                {
                    //Get Text From X_More in Strings.xml
                    String X_More = String.format(getString(R.string.And_X_More), Extras_S);

                    //Add Extras To Return
                    Return += " "+X_More;
                }
            }
            cursor.close();
        }
        catch(Exception Vehicles_Exc)
        {
            Log.v("Get_Unr_V_V GCM",Vehicles_Exc.toString());
        }

        return Return;
    }

    public String Get_Last_Violation_Details(SQLiteDatabase Database)
    {
        String Return = "";

        try
        {
            //Get Latest Unread Violation Details
            String Info;

            //Get Latest Violation
            Cursor cursor = Database.rawQuery("SELECT License_Plate,Type FROM violations_data WHERE Username=? AND Read=? ORDER BY Date_Added DESC LIMIT 1", new String[]{Default_Vars.Saved_Username, Integer.toString(0)});
            // Return stays empty when there is no unread violation or its type has no row in
            // violations.
            if(cursor.getCount() > 0)
            {
                //There is a Violation, Get the Item
                cursor.moveToFirst();
                String Vehicle = cursor.getString(cursor.getColumnIndex("License_Plate"));
                String Viol_Type = cursor.getString(cursor.getColumnIndex("Type"));

                //Get Violation Title
                Cursor cursor2 = Database.rawQuery("SELECT Title,Title_Fr FROM violations WHERE Name=?", new String[]{Viol_Type});
                if (cursor2.getCount() > 0)
                {
                    //Violation Found
                    cursor2.moveToFirst();

                    //Verify User Language
                    if (Locale.getDefault().getLanguage().toLowerCase().equals("fr") && Pages.Only_English == 0)
                    {
                        //Get French Title
                        Info = cursor2.getString(cursor2.getColumnIndex("Title_Fr"));
                    }
                    else
                    {
                        //Get English Title
                        Info = cursor2.getString(cursor2.getColumnIndex("Title"));
                    }

                    //Set Return
                    Return = Vehicle+": "+Info;
                }
                cursor2.close();
            }
            cursor.close();
        }
        catch(Exception Details_Exc)
        {
            Log.v("Get_Last_Violation GCM",Details_Exc.toString());
        }

        return Return;
    }
}
