package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map-ready callback (the Maps SDK is not served here): called with the
 * map once SupportMapFragment has it.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
