// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: what a new polygon gets.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> Points = new ArrayList<LatLng>();
    int Fill_Color;
    float Stroke_Width = 10f;

    public PolygonOptions add(LatLng... points) {
        Points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions fillColor(int color) {
        Fill_Color = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        Stroke_Width = width;
        return this;
    }
}
