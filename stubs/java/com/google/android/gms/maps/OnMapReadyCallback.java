// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
