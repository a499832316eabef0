// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: what a new circle gets.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng Center;
    double Radius;
    int Fill_Color;
    float Stroke_Width = 10f;

    public CircleOptions center(LatLng center) {
        Center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        Radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        Fill_Color = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        Stroke_Width = width;
        return this;
    }
}
