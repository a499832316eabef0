// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: tiles named by URL; the host reads the URLs through getTileUrl.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    private final int Width;
    private final int Height;

    public UrlTileProvider(int width, int height) {
        Width = width;
        Height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
