// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: what a new polyline gets.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> Points = new ArrayList<LatLng>();
    int Color = 0xff000000;
    float Width = 10f;

    public PolylineOptions add(LatLng... points) {
        Points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions color(int color) {
        Color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        Width = width;
        return this;
    }
}
