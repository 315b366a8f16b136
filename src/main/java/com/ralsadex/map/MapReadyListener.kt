/*
 * Adapts the Google Maps ready callback to geo.map.MapReadyListener, wrapping the map in an
 * enabled MapHolder and passing true and 0 along.
 */
package com.ralsadex.map

import geo.map.MapHolder

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

internal class MapReadyListener(private val callback: geo.map.MapReadyListener) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        val holder = MapHolder()
        holder.setMap(map)
        holder.setEnabled(true)
        callback.onMapReady(holder, true, 0)
    }

}
