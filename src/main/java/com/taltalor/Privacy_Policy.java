/*
 * Creating this object opens the Privacy_Policy_URL string resource in a viewer via an ACTION_VIEW
 * intent.
 */
package com.taltalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Privacy_Policy {

    public Privacy_Policy(Activity a) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(a.getString(R.string.Privacy_Policy_URL)));

        a.startActivity(browserIntent);
    }
}
