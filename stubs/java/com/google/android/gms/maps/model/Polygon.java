// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a polygon kept on the stand-in map, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> Owner;
    private final List<LatLng> Points;
    private final int Fill_Color;
    private final float Stroke_Width;

    /**
     * Made by GoogleMap.addPolygon; Owner is the map's list, which remove() leaves.
     */
    public Polygon(PolygonOptions options, List<Polygon> Owner) {
        this.Owner = Owner;
        Points = new ArrayList<LatLng>(options.Points);
        Fill_Color = options.Fill_Color;
        Stroke_Width = options.Stroke_Width;
    }

    public List<LatLng> getPoints() {
        return Points;
    }

    public int getFillColor() {
        return Fill_Color;
    }

    public float getStrokeWidth() {
        return Stroke_Width;
    }

    public void remove() {
        Owner.remove(this);
    }
}
