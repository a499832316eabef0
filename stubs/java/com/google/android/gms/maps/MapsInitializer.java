// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Returns 0, the success code.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
