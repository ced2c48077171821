/*
 * Gives fragments whose layout holds a map view one place that passes each fragment lifecycle step
 * on to that map view. The map view is found by a depth-first search of the view tree once the
 * view exists. It is created with the map state saved under its own key, and it is dropped again
 * when the view is destroyed. Steps that start work reach the map after the fragment's own super
 * call, and steps that stop work reach it before, so the map runs only inside the fragment's
 * active span.
 */
package com.dornevik.eventapp.livetracking.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.MapView

/**
 * Base for fragments whose layout contains a [MapView]: it finds the map view once the view is
 * created and forwards the fragment lifecycle to it, as the MapView requires.
 */
abstract class MapViewBaseFragment : Fragment() {

    /**
     * Null before onViewCreated, after onDestroyView, and when the layout holds no map view; each
     * forwarding call uses a safe call, so in these cases it does nothing.
     */
    protected var mapView: MapView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = findMapView(view)
        // The map state sits in its own nested bundle, so a null outer bundle or a missing key
        // gives the map a fresh start.
        mapView?.onCreate(savedInstanceState?.getBundle(MAP_VIEW_STATE))
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Cleared so the destroyed map view is not held while the fragment lives on without a
        // view.
        mapView = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped when there is no map view, so no empty map bundle is written.
        mapView?.let {
            val mapState = Bundle()
            it.onSaveInstanceState(mapState)
            outState.putBundle(MAP_VIEW_STATE, mapState)
        }
    }

    /**
     * Searches depth-first, children in index order, and the first map view found wins: the root
     * if it is one, otherwise the earliest one in pre-order.
     */
    private fun findMapView(view: View): MapView? {
        if (view is MapView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findMapView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    companion object {
        private const val MAP_VIEW_STATE = "mapViewState"
    }
}
