// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: options for a new map (only the first camera).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition Camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        Camera = camera;
        return this;
    }
}
