// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a polyline kept on the stand-in map, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> Points;
    private final int Color;
    private final float Width;

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline(PolylineOptions options) {
        Points = new ArrayList<LatLng>(options.Points);
        Color = options.Color;
        Width = options.Width;
    }

    public List<LatLng> getPoints() {
        return Points;
    }

    public int getColor() {
        return Color;
    }

    public float getWidth() {
        return Width;
    }
}
