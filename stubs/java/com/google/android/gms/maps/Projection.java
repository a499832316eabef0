// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: the visible region, fixed when the projection is taken.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double Max_Latitude = 85.0511287798;

    private final VisibleRegion Visible_Region;

    /**
     * Width and Height are the map view's size in dp; the world is 256 * 2^zoom dp wide.
     */
    Projection(CameraPosition Camera, double Width, double Height) {
        double World = 256 * Math.pow(2, Camera.zoom);
        double Center_X = To_X(Camera.target.longitude) * World;
        double Center_Y = To_Y(Camera.target.latitude) * World;

        double North = To_Latitude(Math.max(0, (Center_Y - Height / 2) / World));
        double South = To_Latitude(Math.min(1, (Center_Y + Height / 2) / World));
        double West = -180;
        double East = 180;
        if (Width < World) {
            West = (Center_X - Width / 2) / World * 360 - 180;
            East = (Center_X + Width / 2) / World * 360 - 180;
        }

        Visible_Region = new VisibleRegion(new LatLngBounds(new LatLng(South, West), new LatLng(North, East)));
    }

    public VisibleRegion getVisibleRegion() {
        return Visible_Region;
    }

    /**
     * Longitude to 0..1 across the world.
     */
    static double To_X(double Longitude) {
        return (Longitude + 180) / 360;
    }

    /**
     * Latitude to 0..1 down the world (0 at the north edge).
     */
    static double To_Y(double Latitude) {
        double Radians = Math.toRadians(Math.max(-Max_Latitude, Math.min(Max_Latitude, Latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Radians / 2)) / (2 * Math.PI);
    }

    static double To_Latitude(double Y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Y))));
    }
}
