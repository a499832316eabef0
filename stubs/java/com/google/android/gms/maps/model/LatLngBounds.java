// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a latitude/longitude box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * A box whose west longitude is greater than its east one crosses the 180th meridian.
     */
    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        if (southwest.longitude <= northeast.longitude) {
            return point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
        }
        return point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private double South = Double.POSITIVE_INFINITY;
        private double North = Double.NEGATIVE_INFINITY;
        private double West = Double.POSITIVE_INFINITY;
        private double East = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            South = Math.min(South, point.latitude);
            North = Math.max(North, point.latitude);
            West = Math.min(West, point.longitude);
            East = Math.max(East, point.longitude);
            return this;
        }

        /**
         * Throws IllegalStateException when no point was included.
         */
        public LatLngBounds build() {
            if (South > North) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(South, West), new LatLng(North, East));
        }
    }
}
