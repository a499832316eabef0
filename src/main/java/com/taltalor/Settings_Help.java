/*
 * Preference that opens a contact dialog with two rows, email and call, each time it is clicked.
 * The chosen row starts Email_Us or Call_Us with the hosting activity.
 */
package com.taltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.ArrayList;

//Class Handles Help Preference
public class Settings_Help extends Preference {

    /**
     * Builder and dialog are both recreated on every click, so each click shows a new dialog.
     */
    private AlertDialog.Builder Alert_Builder = null;
    private AlertDialog Alert_Dialog = null;

    public Settings_Help(final Context context, AttributeSet attrs) {
        super(context, attrs);

        //Setup Preference Listener
        this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Make_Dialog(context);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    //Function to set Dialog Option
    private void Make_Dialog(final Context context){
        // The context is cast to Activity, so the preference must be shown inside an Activity.
        final Activity activity = (Activity) context;

        ArrayList<Custom_Dialog_Item_D> Options = new ArrayList<>();
        // Row order defines the list positions: email is position 0 and call is position 1.
        Options.add(new Custom_Dialog_Item_D(0, context.getString(R.string.Contact_Us_Email),
                "", R.drawable.email_icon));
        Options.add(new Custom_Dialog_Item_D(1, context.getString(R.string.Contact_Us_Call),
                "", R.drawable.phone_icon));
        Custom_Dialog_Adapter_D adapter = new Custom_Dialog_Adapter_D(context,
                R.layout.custom_dialog_list, Options);

        //Set Alert Dialog Builder
        Alert_Builder = new AlertDialog.Builder(context);
        Alert_Builder.setTitle(context.getString(R.string.Contact_Us))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row, so these checks depend on the
                        // order rows were added to Options.
                        if (which == 0){ //Email
                            new Email_Us(activity);
                        } else if (which == 1){ //Call
                            new Call_Us(activity);
                        }
                    }
                });

        //Show Dialog
        Alert_Dialog = Alert_Builder.create();
        Alert_Dialog.show();
    }
}
