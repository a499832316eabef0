// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: what a new marker gets.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng Position;
    BitmapDescriptor Icon;
    String Title;
    String Snippet;

    public MarkerOptions position(LatLng position) {
        Position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        Icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        Title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        Snippet = snippet;
        return this;
    }

    /**
     * Nothing is drawn, so the anchor is not kept.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
