// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a tile overlay kept on the stand-in map, loading nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> Owner;
    private final TileProvider Tile_Provider;
    private final float Z_Index;

    /**
     * Made by GoogleMap.addTileOverlay; Owner is the map's list, which remove() leaves.
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> Owner) {
        this.Owner = Owner;
        Tile_Provider = options.Tile_Provider;
        Z_Index = options.Z_Index;
    }

    /**
     * For the host: the provider given, so the tile URLs can be read.
     */
    public TileProvider Get_Tile_Provider() {
        return Tile_Provider;
    }

    public float getZIndex() {
        return Z_Index;
    }

    public void remove() {
        Owner.remove(this);
    }
}
