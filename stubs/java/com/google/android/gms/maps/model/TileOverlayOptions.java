// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: what a new tile overlay gets.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider Tile_Provider;
    float Z_Index;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        Tile_Provider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        Z_Index = zIndex;
        return this;
    }
}
