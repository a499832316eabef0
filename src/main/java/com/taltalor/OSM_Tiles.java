/*
 * Supplies map tiles from a URL template in which {z}, {x} and {y} are replaced per request. The
 * constructor picks the larger tile size and template from Pages.
 */
package com.taltalor;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.URL;

public class OSM_Tiles {
    private String Tiles_Server = Pages.OSM_Tiles;
    private int Tile_Size = 256;


    public OSM_Tiles(Context c) {
        float density = c.getResources().getDisplayMetrics().density;

        // Larger tiles are always used, regardless of the screen density
        Tile_Size = 512;
        Tiles_Server = Pages.OSM_Tiles_Retina;
    }


    public TileProvider Get_Tile_Provider() {
        TileProvider Tile_Provider;

        // Width and height are both Tile_Size, set to 512 in the constructor.
        Tile_Provider = new UrlTileProvider(Tile_Size, Tile_Size) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String Tiles_Server_URL = Tiles_Server;

                // With the template ".../{z}/{x}/{y}.png", zoom 3, x 4, y 2 gives ".../3/4/2.png".
                Tiles_Server_URL = Tiles_Server_URL.replace("{z}", zoom + "");
                Tiles_Server_URL = Tiles_Server_URL.replace("{x}", x + "");
                Tiles_Server_URL = Tiles_Server_URL.replace("{y}", y + "");

                URL Return = null;

                // Check_Tile_Exists returns true, so every tile gets a URL unless parsing fails;
                // then the error is logged and null is returned, which UrlTileProvider treats as
                // no tile.
                if (Check_Tile_Exists(x, y, zoom))
                {
                    try {
                        Return = new URL(Tiles_Server_URL);
                    } catch (Exception e) {
                        Log.v("Tiles Exc", e.toString());
                    }
                }

                return Return;
            }
        };

        return Tile_Provider;
    }




    private boolean Check_Tile_Exists(int x, int y, int zoom) {
        return true;
    }
}
