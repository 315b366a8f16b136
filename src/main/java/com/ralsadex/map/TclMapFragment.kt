/*
 * Inflates a map layout. When MapHelper.isDefaultMode() is true, initMap fetches the map from the
 * child SupportMapFragment asynchronously and hands it to the caller through the adapter in
 * com.ralsadex.map. initMap looks the child up by id, so it must run after the view has been
 * inflated.
 */
package com.ralsadex.map

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.maps.MapHelper

import com.google.android.gms.maps.SupportMapFragment

import geo.map.LayoutIds
import com.tclhz.gallery.R
import geo.map.MapReadyListener

import location.Coordinates

class TclMapFragment : Fragment() {

    private var activity: Activity? = null
    private var mapFragment: SupportMapFragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_map_google, container, false)
    }

    fun initMap(callback: MapReadyListener, coordinates: Coordinates?) {
        if (MapHelper.isDefaultMode()) {
            if (mapFragment == null) {
                // Looked up once and then cached. The cast throws if the id does not resolve to a
                // SupportMapFragment.
                mapFragment = childFragmentManager.findFragmentById(R.id.fragment_google_map) as SupportMapFragment
            }
            // Fully qualified because geo.map.MapReadyListener is imported under the same simple
            // name.
            mapFragment?.getMapAsync(com.ralsadex.map.MapReadyListener(callback))
        }
    }

}
