/*
 * Deletes violations_data rows whose Date_Added is at or before a cutoff 14 days back, once
 * Singleton.Open_DB returns a database; any exception is swallowed.
 */
package com.taltalor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Auto_Delete_Violations extends IntentService {

    public Auto_Delete_Violations() {
        super("Auto_Delete_Violations");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            if (Singleton.Open_DB(context)!=null){
                long Min_Time_Millis = System.currentTimeMillis() - 1209600000L; // 1209600000 -> 14 Days
                // The pattern fixes the time at 00:00:00, so the cutoff is the start of that day,
                // not the current hour.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
                String Min_Time_String  = sdf.format(Min_Time_Millis);
                if (Singleton.My_Database!=null){
                    Singleton.My_Database.delete("violations_data", "Date_Added <= ?", new String[]{Min_Time_String});
                }
            }
        } catch (Exception e){ }
    }

}
