// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a source of map tiles (the stand-in map fetches none).
package com.google.android.gms.maps.model;

public interface TileProvider {
}
