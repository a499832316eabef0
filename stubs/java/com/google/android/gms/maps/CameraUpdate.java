// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: a camera move, worked out against the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float Min_Zoom = 2f;
    static final float Max_Zoom = 21f;

    private final LatLng Target;
    private final float Zoom;
    private final LatLngBounds Bounds;
    private final int Padding;

    /**
     * A null Target or a NaN Zoom keeps the current one. With Bounds, both come from the bounds.
     */
    CameraUpdate(LatLng Target, float Zoom, LatLngBounds Bounds, int Padding) {
        this.Target = Target;
        this.Zoom = Zoom;
        this.Bounds = Bounds;
        this.Padding = Padding;
    }

    /**
     * Width and Height are the map view's size in dp (web mercator, 256 dp tiles).
     */
    CameraPosition Apply(CameraPosition Current, double Width, double Height) {
        LatLng New_Target = Target != null ? Target : Current.target;
        float New_Zoom = Float.isNaN(Zoom) ? Current.zoom : Zoom;

        if (Bounds != null) {
            double West = Projection.To_X(Bounds.southwest.longitude);
            double Span_X = Projection.To_X(Bounds.northeast.longitude) - West;
            if (Span_X < 0) {
                Span_X += 1;
            }
            double North_Y = Projection.To_Y(Bounds.northeast.latitude);
            double South_Y = Projection.To_Y(Bounds.southwest.latitude);

            double Fit_Width = Math.max(1, Width - 2 * Padding);
            double Fit_Height = Math.max(1, Height - 2 * Padding);
            double Scale = Math.min(Fit_Width / (Span_X * 256), Fit_Height / ((South_Y - North_Y) * 256));
            New_Zoom = (float) (Math.log(Scale) / Math.log(2));

            New_Target = new LatLng(Projection.To_Latitude((North_Y + South_Y) / 2), (West + Span_X / 2) * 360 - 180);
        }

        New_Zoom = Math.max(Min_Zoom, Math.min(Max_Zoom, New_Zoom));
        return new CameraPosition.Builder().target(New_Target).zoom(New_Zoom).build();
    }
}
