/*
 * Checkbox preference that passes each change of its checked state to Pages.Set_Violations_Delete
 * with the context. The new value is always accepted.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

//Class Handles Automatic Violation Delete Preference
public class Settings_Auto_Delete extends CheckBoxPreference {

    public Settings_Auto_Delete(final Context context, AttributeSet attrs) {
        super(context, attrs);

        //Setup Preference Listener
        this.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // A CheckBoxPreference reports its new value as a Boolean, so this cast
                    // matches that value.
                    Pages.Set_Violations_Delete(context, (Boolean) newValue, 0);
                } catch (Exception e) {
                    // The context is cast to Activity to show the error, so this preference has to
                    // live inside an Activity.
                    Pages.Show_Error_Static(context.getString(R.string.Unknown_Error),
                            "Short", 0, (Activity) context);
                }
                // Returning true stores the new value even if the call above threw.
                return true;
            }
        });
    }
}
