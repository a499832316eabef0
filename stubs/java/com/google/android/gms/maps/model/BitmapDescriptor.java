// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: an icon, kept as the resource id or bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int Resource_Id;
    private final Bitmap Bitmap_Image;

    BitmapDescriptor(int Resource_Id, Bitmap Bitmap_Image) {
        this.Resource_Id = Resource_Id;
        this.Bitmap_Image = Bitmap_Image;
    }

    /**
     * For the host: the drawable id given to fromResource, 0 for a bitmap icon.
     */
    public int Get_Resource_Id() {
        return Resource_Id;
    }

    /**
     * For the host: the bitmap given to fromBitmap, null for a resource icon.
     */
    public Bitmap Get_Bitmap() {
        return Bitmap_Image;
    }
}
