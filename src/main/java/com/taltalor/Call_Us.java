package com.taltalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Call_Us {

    /**
     * The work happens in the constructor, as in Email_Us: it opens the dialer with the support
     * number from resources.
     */
    public Call_Us(Activity activity) {
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.Support_Phone)));
        activity.startActivity(call);
    }
}
