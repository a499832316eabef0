// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a circle kept on the stand-in map, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> Owner;
    private final LatLng Center;
    private final double Radius;
    private final int Fill_Color;
    private final float Stroke_Width;

    /**
     * Made by GoogleMap.addCircle; Owner is the map's list, which remove() leaves.
     */
    public Circle(CircleOptions options, List<Circle> Owner) {
        this.Owner = Owner;
        Center = options.Center;
        Radius = options.Radius;
        Fill_Color = options.Fill_Color;
        Stroke_Width = options.Stroke_Width;
    }

    public LatLng getCenter() {
        return Center;
    }

    public double getRadius() {
        return Radius;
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
