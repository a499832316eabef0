/*
 * Opens a mail chooser addressed to the support address, with the configured subject and an empty
 * body, as soon as it is constructed with an Activity.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Intent;

public class Email_Us {

    public Email_Us(Activity activity) {
        Intent email = new Intent(Intent.ACTION_SEND);
        String[] To = {activity.getString(R.string.Support_Email)};
        email.putExtra(Intent.EXTRA_EMAIL, To);
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.Support_Email_Subject));
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.setType("text/html");
        activity.startActivity(Intent.createChooser(email, "Send mail"));
    }
}
