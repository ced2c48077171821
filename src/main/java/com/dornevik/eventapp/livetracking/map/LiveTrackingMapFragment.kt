/*
 * Shows live participant positions on a Google map, either for every tracked participant or only
 * for the one whose chip code arrives in the fragment arguments. The map is obtained
 * asynchronously in onViewCreated, and configureMap then builds the course helper, the click
 * listeners and the shared marker options. While the fragment is started, GetPositionResponse
 * events reach handlePositionUpdate, which filters them by display mode and passes them to
 * updateMarkers. updateMarkers creates or moves one marker and one polyline per registration in
 * mapItemsHashMap, redraws or clears race routes, and drops entries that are no longer tracked.
 * Tapping an info window posts a ParticipantToDisplayEvent for that participant.
 */
package com.dornevik.eventapp.livetracking.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.livetracking.events.ParticipantToDisplayEvent
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.maphelpers.MapCourseHelper

import nl.jalnedex.core.gis.CoordinateUtil
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class LiveTrackingMapFragment : MapViewBaseFragment() {
    private var dotMarkerBitmap: Bitmap? = null

    private var baseMarkerOptions: MarkerOptions? = null
    private var map: GoogleMap? = null
    private var mapCourseHelper: MapCourseHelper? = null
    private var chipCode: String? = null


    /**
     * Keyed by the registration's externalId, so each tracked participant has at most one marker
     * and one polyline on the map. Entries are added and removed only by updateMarkers.
     */
    private var mapItemsHashMap = HashMap<String, Pair<Marker, Polyline>>()

    /**
     * Switched to single-participant mode in onViewCreated when a "CHIPCODE" argument is present;
     * it never switches back for this instance.
     */
    private var displayMode = DISPLAY_MODE_NORMAL

    override fun onStart() {
        super.onStart()
        // Registering only between onStart and onStop means position updates are ignored while the
        // fragment is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.live_tracking_detail_map_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map arrives later through this callback, so configureMap runs only after it is
        // ready. Until then updateMarkers returns early because map is still null.
        requireView().findViewById<MapView>(R.id.liveTrackingMapView)?.getMapAsync { map ->
            this.map = map
            configureMap()
        }


        //determine if it is single map or normal
        val arguments = arguments
        chipCode = arguments?.getString("CHIPCODE")
        if (chipCode != null) {
            displayMode = DISPLAY_MODE_SINGLEPARTICIPANT
        }


        // With GPS permission, the custom location button gets the my-location icon and, under
        // dynamic colouring, the app's primary colour as a tint.
        if (PermissionsManager.hasGPSPermissions(context)) {
            requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_my_location_white_24dp
                    )
                )

            if (DynamicColors.shouldBeColorfull()) {
                requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)
                    .setColorFilter(DynamicColorUtils.getPrimaryColor(requireContext()))
            }

        }

        // custom location button behavior
        requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)?.let {
            it.setOnClickListener {
                // zoom to own location
                if (mapCourseHelper != null && mapCourseHelper!!.isLocationEnabled()) {
                    mapCourseHelper?.moveMapToCurrentLocation()
                } else {
                    // user still needs to enable location services
                    requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_my_location_white_24dp
                            )
                        )
                    mapCourseHelper?.tryEnableLocation(true)
                }
            }
        }
    }


    override fun onPause() {
        // The helper is paused before the fragment's own pause runs.
        mapCourseHelper?.onPause()
        super.onPause()
    }


    private fun configureMap() {
        if (null != map) {
            if (null != map) {
                map?.uiSettings?.isMyLocationButtonEnabled = false
            }

            // The 150 dp bottom padding keeps map controls and centring clear of whatever covers
            // the lower part of the screen. setMapPaddingBottom can replace it later.
            map?.setPadding(
                0,
                0,
                0,
                DpConverter.dpToPx(150)
            )

            //must instantiate
            mapCourseHelper =
                MapCourseHelper(requireView().findViewById(R.id.liveTrackingMapView), map, activity)
            mapCourseHelper?.tryEnableLocation(true)
            //getting first course
            mapCourseHelper?.getDefaultRaceCourse(101, true, null)

            // Returning false keeps the map's default marker behaviour. In normal mode the camera
            // is also animated onto the marker and its info window is shown.
            map?.setOnMarkerClickListener { marker ->
                //zoom on click
                if (displayMode == DISPLAY_MODE_NORMAL) {
                    if (null != map) {
                        map?.animateCamera(
                            CameraUpdateFactory.newLatLng(
                                LatLng(
                                    marker.position.latitude,
                                    marker.position.longitude
                                )
                            )
                        )
                    }
                    marker.showInfoWindow()
                    return@setOnMarkerClickListener false
                } else if (displayMode == DISPLAY_MODE_SINGLEPARTICIPANT) {
                }
                return@setOnMarkerClickListener false
            }

            map?.setOnInfoWindowClickListener { marker ->
                if (displayMode == DISPLAY_MODE_NORMAL) {
                    var livePositionChipCode: String? = null
                    // This is a linear search for the key of the tapped marker. The key is an
                    // externalId, which is why it is compared with registration.externalId below.
                    for ((key, value) in mapItemsHashMap.entries) {
                        val markerFromMap = value.first
                        if (marker == markerFromMap) {
                            livePositionChipCode = key
                        }
                    }

                    if (livePositionChipCode != null) {
                        // The event is posted only if the participant is still in the currently
                        // tracked list. The loop stops at the first match.
                        for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                            if (registration.externalId == livePositionChipCode) {
                                EventBus.getDefault().post(
                                    ParticipantToDisplayEvent(
                                        livePositionChipCode,
                                        registration.externalId,
                                        null
                                    )
                                )
                                break
                            }
                        }
                    }
                }
            }


            if (activity != null) {
                // The 24 dp dot drawable is rendered into an ARGB bitmap of that size. If the
                // drawable cannot be loaded, the bitmap stays blank.
                val markerSize = DpConverter.dpToPx(24)
                dotMarkerBitmap = Bitmap.createBitmap(
                    markerSize,
                    markerSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(dotMarkerBitmap!!)
                val vectorDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.marker_dot)
                if (vectorDrawable != null) {
                    vectorDrawable.setBounds(
                        0,
                        0,
                        dotMarkerBitmap!!.width,
                        dotMarkerBitmap!!.height
                    )

                }
                vectorDrawable?.draw(canvas)

                // baseMarkerOptions is created only here, and only when an activity is attached.
                // updateMarkers relies on it having been built before a first marker is added.
                baseMarkerOptions = MarkerOptions()
                    .anchor(0.5f, 1.0f)


            }
        }
    }


    //get new position
    @Subscribe
    fun handlePositionUpdate(getPositionResponse: GetPositionResponse) {
        if (displayMode == DISPLAY_MODE_SINGLEPARTICIPANT) {
            if (StringUtil.isNotNullOrEmpty(chipCode)) {
                // Only positions for this fragment's chip code pass the filter. Each one is sent
                // as its own one-element list, so the route loop in updateMarkers sees just that
                // position's race.
                val filteredUpdatesList = getPositionResponse.LiveRacePositions.filter { livePosition -> livePosition.chipCode == chipCode }
                filteredUpdatesList.forEach { liveRacePosition ->
                    updateMarkers(mutableListOf(liveRacePosition))
                }
            }
        } else {
            updateMarkers(getPositionResponse.LiveRacePositions)
        }

    }

    private fun updateMarkers(positions: List<LiveRacePosition>) {
        if (map == null) {
            Timber.d("map object is null!")
            return
        }
        if (mapCourseHelper == null) {
            // If the helper is still missing, configureMap runs again here, which also rebuilds
            // the listeners and marker options.
            configureMap()
        }

        //plot  position
        for (position in positions) {
            // Positions without coordinates are skipped, as are positions whose latitude or
            // longitude is exactly 0.0.
            if (position.position != null && position.position.longitude != 0.0 && position.position.latitude != 0.0) {
                val latLng = LatLng(position.position.latitude, position.position.longitude)
                // The chip code must resolve to a registration; a null result throws here.
                val reg =
                    EventApp.getApp().liveTrackingManager.getRegistrationByChipcode(position.chipCode)!!
                val markerPair = mapItemsHashMap[reg.externalId]


                if (markerPair == null) {
                    // Finished or disqualified participants get no new marker. Existing markers in
                    // those states are left where they last were.
                    if (shouldAddToMap(position)) {
                        if (context != null) {
                            val markerBitmap = MarkerUtil.getBitmapFromLayout(requireContext(), reg)
                            // The same baseMarkerOptions object is reused, with its title and
                            // position overwritten for each new marker. The icon and the centre
                            // anchor are then set on the marker itself.
                            val marker = map!!.addMarker(
                                baseMarkerOptions!!.title(reg.displayName).position(latLng)
                            )

                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            marker.setAnchor(0.5f, 0.5f)



                            val polyLine = createPolyLine(reg, position)

                            mapItemsHashMap[reg.externalId!!] = Pair(
                                marker,
                                polyLine
                            )
                        }
                    }
                } else {
                    //update marker and polyline on map
                    if (shouldAddToMap(position)) {
                        markerPair.first.position = latLng

                        // course section within the accuracy range around the current position
                        val latLngListUpToCurrentPoint = CoordinateUtil.pathBetweenDistances(

                            mapCourseHelper!!.getRaceCourseCoordinateList(
                                reg.raceId,
                                false
                            ),
                            (position.position.distanceFromStartInM - position.position.accuracyInM).toDouble(),
                            (position.position.distanceFromStartInM + position.position.accuracyInM).toDouble()
                        )



                        markerPair.second.points = CoordinateUtil.convertCoordinateToLatLng(latLngListUpToCurrentPoint)
                    }
                }
            }
        }

        //in loop of positions loop races being shown on map and fetch new routepath
        mapCourseHelper!!.racesForDisplay.values.forEach { model ->
            val result =
                positions.any { position -> position.raceId == model.raceId }
            if (result) {
                mapCourseHelper?.displaySingleRace(model.raceId, false)
            } else {
                mapCourseHelper?.clearDrawnRoute(model.raceId)
            }
        }


        //remove untracked items
        val iter =
            mapItemsHashMap.entries.iterator()
        // Removal goes through the iterator so entries can be dropped during iteration. The marker
        // and polyline are taken off the map before their entry is discarded.
        while (iter.hasNext()) {
            val item: Map.Entry<String, Pair<Marker, Polyline>> =
                iter.next()
            val externalId: String = item.key
            if (!EventApp.getApp().liveTrackingManager.isBeingTracked(externalId)) {
                item.value.first.remove()
                item.value.second.remove()
                iter.remove()
            }
        }
    }

    private fun createPolyLine(
        registration: Registration,
        positionModel: LiveRacePosition
    ): Polyline {


        // course section within the accuracy range around the current position
        val latLngListUpToCurrentPoint = CoordinateUtil.pathBetweenDistances(
            mapCourseHelper!!.getRaceCourseCoordinateList(registration.raceId, false),
            (positionModel.position.distanceFromStartInM - positionModel.position.accuracyInM).toDouble(),
            (positionModel.position.distanceFromStartInM + positionModel.position.accuracyInM).toDouble()
        )

        // When the course slice is null or empty, a polyline with no points is still added and
        // stored. A later update can then fill it by setting its points.
        return if (latLngListUpToCurrentPoint != null
            && latLngListUpToCurrentPoint.isNotEmpty()
        ) {
            map!!.addPolyline(
                PolylineOptions()
                    .addAll(
                        CoordinateUtil.convertCoordinateToLatLng(
                            latLngListUpToCurrentPoint
                        )
                    )
                    .color(registration.styleColor)
                    .width(DpConverter.dpToPx(5).toFloat()).zIndex(25f)
            )
        } else {
            map!!.addPolyline(
                PolylineOptions()
                    .color(registration.styleColor)
                    .width(DpConverter.dpToPx(5).toFloat()).zIndex(25f)

            )
        }
    }


    /**
     * A null position or state counts as addable, because both comparisons are then true.
     */
    private fun shouldAddToMap(positionModel: LiveRacePosition?): Boolean {
        return positionModel?.position?.state != ParticipantSummary.State.FINISHED && positionModel?.position?.state != ParticipantSummary.State.DISQUALIFIED
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if ((mapCourseHelper != null) && (map != null)) {
            if (displayMode == DISPLAY_MODE_SINGLEPARTICIPANT) {
            }
        }
    }

    fun setMapPaddingBottom(bottom: Int) {
        // A bottom of 0 is ignored. The map is padded so that its content stays above the y
        // coordinate bottom.
        if (null != requireView().findViewById<MapView>(R.id.liveTrackingMapView)) {
            if (bottom != 0) {
                Timber.d("MapPadding: %s", bottom)
                // Padding is the view height minus bottom, which keeps the content above that y
                // coordinate. For example, a height of 1200 px and a bottom of 800 gives 400 px of
                // bottom padding.
                map?.setPadding(0, 0, 0, requireView().findViewById<MapView>(R.id.liveTrackingMapView).height - bottom)
            }
        }
    }

    companion object {
        /**
         * These are the two values used for displayMode.
         */
        private const val DISPLAY_MODE_NORMAL = 1
        private const val DISPLAY_MODE_SINGLEPARTICIPANT = 2
    }

}
