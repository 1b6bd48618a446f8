// Stand-in for Google Maps (a renderer): callback handed the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
