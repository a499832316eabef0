// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: where the camera looks.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng Target;
        private float Zoom;

        public Builder target(LatLng target) {
            Target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            Zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(Target, Zoom);
        }
    }
}
