package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map object (the Maps SDK is not served here). The project's code only
 * holds it; it draws no tiles.
 */
public final class GoogleMap {
}
