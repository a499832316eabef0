package com.taltalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the repeating auto-delete alarm set by Pages.Set_Violations_Delete and starts the deletion
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, Auto_Delete_Violations.class));
    }
}
