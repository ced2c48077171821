/*
 * Draws event race courses on a Google map and keeps the markers and lines in step with the camera
 * and user taps. getDefaultRaceCourse loads the race model and fills racesForDisplay with one
 * RaceDisplayModel per race, then hands the first race that has an encoded path to
 * displaySingleRace. That method draws the route once, marks the race visible and calls
 * addPoisToMap and addTimeLineMarkersToMap. Each POI keeps references to its own marker,
 * start-zone line and start-zone marker, so RemovePois and the click listeners can find them
 * later. setMapListeners, reached through tryEnableLocation once location permission is held,
 * updates mDisplayedDistance on zoom changes and redraws the current track's POIs.
 */
package com.dornevik.eventapp.maphelpers

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.RaceDisplayModel
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.interfaces.MapHelperListener
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary
import com.dornevik.eventapp.util.MapPoiUtil
import com.dornevik.eventapp.util.MapUtil

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.math.floor

import nl.jalnedex.core.gis.Coordinate
import nl.jalnedex.core.gis.CoordinateUtil
import nl.jalnedex.core.gis.PolylineUtil
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.StringUtil

import timber.log.Timber

/**
 * mMapView is used only for its size and for the fallback camera move. Most drawing paths
 * dereference map with !!, so they need a non-null map. When mActivity is null, the model
 * callbacks return without doing anything.
 */
class MapCourseHelper(private val mMapView: MapView?, private val map: GoogleMap?, private val mActivity: FragmentActivity?) : ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Stays null until an EventRacesModelHelper callback succeeds. While it is null,
     * displaySingleRace returns before drawing and getRaceCourseCoordinateList returns null.
     */
    private var eventRacesModel: EventRacesModel? = null
    //track id, colors and data per track
    val racesForDisplay: HashMap<Int, RaceDisplayModel> = LinkedHashMap()
    /**
     * Id of the last race that displaySingleRace matched, and 0 before that.
     * allPoisForCurrentTrack, marker clicks and camera-idle POI refreshes all read it.
     */
    private var mCurrentlyDisplayedTrack = 0
    private var mListener: MapHelperListener? = null
    /**
     * Holds null, one of the negative POI_TYPE_* constants, or a POI type that addPoisToMap
     * matches by icon id.
     */
    private var mPoiTypesToDisplay: Int? = null
    private var mShowDistanceIndicators = false
    /**
     * Remembers the last requested state so that onRequestPermissionsResult can apply it again
     * after a grant.
     */
    private var enableLocation = false
    /**
     * Set from the visible map bounds whenever the zoom changes, and 0 until then. Passed to
     * MapPoiUtil.showPoiByDistance to thin out POIs.
     */
    private var mDisplayedDistance = 0.0f
    /**
     * drawRoute adds ids here, and only a clearing displaySingleRace empties the list.
     * addPoisToMap draws nothing for races that are not listed.
     */
    private val mVisibleRaces = ArrayList<Int?>()
    /**
     * Start and finish POIs are added only when this map holds true for the START or FINISH key;
     * while it is null, none are added.
     */
    private var mMarkersEnabledByFilterDictionary: HashMap<Int?, Boolean?>? = null

    /**
     * Loads the model as soon as the helper is created, so getRaceCourseCoordinateList can work
     * before getDefaultRaceCourse runs. Errors are ignored and leave the model null.
     */
    init {
        EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
            override fun onSuccess(model: EventRacesModel) {
                eventRacesModel = model
            }

            override fun onError() {}
        })
    }

    /**
     * Reports false when there is no map.
     */
    fun isLocationEnabled(): Boolean {
        return map?.isMyLocationEnabled ?: false
    }

    /**
     * Returns an empty list when the current track has no display model, for example while
     * mCurrentlyDisplayedTrack is still 0.
     */
    val allPoisForCurrentTrack: ArrayList<PointOfInterestSummary>
        get() {
            val raceDisplayModel = racesForDisplay[mCurrentlyDisplayedTrack]
            return if (raceDisplayModel != null) raceDisplayModel.allPoisForTrack else ArrayList()
        }

    /**
     * When location permission is missing, this only requests it and stops;
     * onRequestPermissionsResult then calls back here with the stored flag. When permission is
     * held, it sets the location layer and installs the map listeners, so camera and click
     * handling start from this call.
     */
    @SuppressLint("MissingPermission")
    fun tryEnableLocation(enabled: Boolean) {
        enableLocation = enabled
        if (map != null) {
            if (!PermissionsManager.hasGPSPermissions(EventApp.getApp().context)) {
                PermissionsManager.requestGPSPermissions(mActivity)
            } else {
                // Setting the location layer can throw if permission was revoked in the meantime.
                // The exception is logged and listener setup continues.
                try {
                    map.isMyLocationEnabled = enabled
                } catch (e: Exception) {
                    Timber.e(e)
                }
                setMapListeners()
            }
        }
    }

    /**
     * Does nothing when there is no map or getMyLocation returns null because no fix exists yet.
     */
    fun moveMapToCurrentLocation() {
        val myLocation: Location = map?.getMyLocation() ?: return
        map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(myLocation.getLatitude(), myLocation.getLongitude())))
    }

    /**
     * Finds the race by id. For display it takes tryGetPathEncoded, and for sharing the raw
     * PathEncoded. The encoded polyline is decoded to LatLng points and converted to Coordinate.
     * Returns null when the model is not loaded, no race matches or the chosen path is null.
     */
    fun getRaceCourseCoordinateList(trackId: Int, forSharing: Boolean): List<Coordinate>? {
        val raceSummary = if (eventRacesModel != null && eventRacesModel!!.Races != null) eventRacesModel!!.Races.firstOrNull { item: EventRacesModel.EventRaceSummary? -> item!!.Id == trackId } else null
        val encodedRoute = if (!forSharing) raceSummary?.tryGetPathEncoded() else raceSummary?.PathEncoded
        return if (encodedRoute != null) {
            CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(encodedRoute))
        } else null
    }

    /**
     * Stores the POI filter and the distance-marker flag before fetching, because
     * displaySingleRace and addPoisToMap read them later. On success it creates a fresh
     * RaceDisplayModel for every race and replaces any entry with the same id. With no races it
     * reports an error and skips the callback. Otherwise it invokes the callback and then displays
     * the default race without clearing the map.
     */
    fun getDefaultRaceCourse(poiTypeToDisplay: Int?, showDistanceIndicators: Boolean, callback: ((EventRacesModel)->Unit)?) {
        mPoiTypesToDisplay = poiTypeToDisplay
        mShowDistanceIndicators = showDistanceIndicators
        EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
            override fun onSuccess(model: EventRacesModel) {
                // A null activity makes this callback do nothing at all, and the model is not
                // stored.
                if (mActivity == null) return

                eventRacesModel = model
                for (race in eventRacesModel!!.Races) {
                    racesForDisplay[race!!.Id] = RaceDisplayModel(race.Id, race.getTimelines())
                }
                if (eventRacesModel!!.Races.isEmpty()) {
                    if (mListener != null) {
                        mListener!!.displayError(R.string.event_course_map_no_route_found)
                    }

                    return
                }
                if(callback != null){
                    callback(eventRacesModel!!)
                }
                // The default race is the first one whose PathEncoded is non-null. For example,
                // with races [A without path, B, C], race B is shown. With no path anywhere,
                // nothing is drawn.
                val defaultRace = if (eventRacesModel?.Races == null) {
                    null
                } else {
                    eventRacesModel?.Races?.firstOrNull { o: EventRacesModel.EventRaceSummary? -> o?.PathEncoded != null }
                }
                val raceId = defaultRace?.Id
                raceId?.let { displaySingleRace(it, false) }
            }

            override fun onError() {
                if (mActivity == null) return
                mListener?.displayError(R.string.dialog_shared_network_error_message)
            }
        })
    }

    /**
     * With shouldClearCurrentMap set, this resets every race to undrawn and invisible and clears
     * the whole map before drawing. Without it, the race is drawn alongside routes already on the
     * map. For the matching race it draws the route once, passes the full POI list to the
     * listener, and redraws the POIs with a reset filter.
     */
    fun displaySingleRace(raceId: Int, shouldClearCurrentMap: Boolean) {
        if (shouldClearCurrentMap) {
            // Runs before map.clear so the marker and polyline references stored on the POIs are
            // removed and set to null, not left pointing at cleared objects.
            RemovePois()
            mVisibleRaces.clear()
            // The loop variable map shadows the GoogleMap field and is a RaceDisplayModel here;
            // the map!! below refers to the field again.
            for (map in racesForDisplay.values) {

                map.hasBeenDrawn = false
            }

            map!!.clear()
        }


        if (mShowDistanceIndicators) {
            // The zoom must be strictly above 14: at zoom 14.0 no distance markers are added, at
            // 14.5 they are. This runs before the model check and may pass a null display model
            // for a race not yet listed.
            if (map!!.cameraPosition.zoom > MINIMUM_ZOOM_LEVEL_FOR_DISTANCE_MARKERS) {
                DistanceMarkersUtil.addDistanceMarkers(map, raceId, racesForDisplay[raceId])
            }
        }
        if (eventRacesModel == null) return
        for (race in eventRacesModel!!.Races) {
            if (race.Id == raceId) {
                mCurrentlyDisplayedTrack = raceId
                if (!racesForDisplay.containsKey(raceId)) {
                    racesForDisplay[race.Id] = RaceDisplayModel(race.Id, race.getTimelines())
                }
                // The hasBeenDrawn guard keeps a race selected again from getting a second route
                // polyline.
                if (!racesForDisplay[raceId]!!.hasBeenDrawn) {
                    drawRoute(race)
                    racesForDisplay[raceId]!!.hasBeenDrawn = true
                }
                if (mListener != null) {
                    mListener!!.setPois(race.getPointsOfInterest())
                }
                // Passing true replaces filteredPois with the race's full POI list before drawing.
                addPoisToMap(race.Id, true)
                addTimeLineMarkersToMap(race.Id)
            }
        }
    }

    /**
     * Keeps the filtered list starting with a START POI and ending with a FINISH POI, each only
     * when the filter map enables it. For example, [DRINKS, FIRSTAID] with both enabled becomes
     * [START, DRINKS, FIRSTAID, FINISH]. A list that already starts and ends that way is left as
     * it is, so repeated calls add no duplicates.
     */
    private fun tryAddStartAndFinishPois(raceDisplayModel: RaceDisplayModel) {
        if (raceDisplayModel.filteredPois == null) return
        // With an empty list, start is added first and finish after it, giving [START, FINISH]
        // when both are enabled.
        if (raceDisplayModel.filteredPois.size == 0) {
            val startPoi = MapPoiUtil.createStartPoi(EventApp.getApp(), eventRacesModel, raceDisplayModel)
            val finishPoi = MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, raceDisplayModel)
            if (startPoi != null) {
                if (mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![EventRacesModel.START] != null) {
                    if (mMarkersEnabledByFilterDictionary!![EventRacesModel.START]!!) {
                        raceDisplayModel.filteredPois.add(startPoi)
                    }
                }
            }
            if (finishPoi != null) {
                if (mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![EventRacesModel.FINISH] != null) {
                    if (mMarkersEnabledByFilterDictionary!![EventRacesModel.FINISH]!!) {
                        raceDisplayModel.filteredPois.add(MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, raceDisplayModel))
                    }
                }
            }
        } else {
            // Only the first and last entries are checked, so a START POI in the middle of the
            // list does not stop a new one from being inserted at index 0.
            val startPoi: PointOfInterestSummary? = raceDisplayModel.filteredPois[0]
            val finishPoi: PointOfInterestSummary? = raceDisplayModel.filteredPois[raceDisplayModel.filteredPois.size - 1]
            if (startPoi != null && startPoi.type != EventRacesModel.START) {
                val newStartPoi = MapPoiUtil.createStartPoi(EventApp.getApp(), eventRacesModel, raceDisplayModel)
                if (newStartPoi != null) {
                    if (mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![EventRacesModel.START] != null) {
                        if (mMarkersEnabledByFilterDictionary!![EventRacesModel.START]!!) {
                            raceDisplayModel.filteredPois.add(0, newStartPoi)
                        }
                    }
                }
            }
            if (finishPoi != null && finishPoi.type != EventRacesModel.FINISH) {
                val newFinishPoi = MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, raceDisplayModel)
                if (newFinishPoi != null) {
                    if (mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![EventRacesModel.FINISH] != null) {
                        if (mMarkersEnabledByFilterDictionary!![EventRacesModel.FINISH]!!) {
                            raceDisplayModel.filteredPois.add(newFinishPoi)
                        }
                    }
                }
            }
        }
    }

    /**
     * Always removes every race's POI objects first, so only the requested race's POIs remain on
     * the map. When both POI lists of the race are empty, it fills allPoisForTrack from the model.
     * Camera-idle refreshes pass false, which keeps the current filtered list; displaySingleRace
     * passes true to reset it.
     */
    private fun addPoisToMap(raceId: Int, mapIsWaitingForFirstPois: Boolean) {
        RemovePois()
        val raceDisplayModel = racesForDisplay[raceId]
        if (raceDisplayModel != null) {
            if ((raceDisplayModel.filteredPois == null || raceDisplayModel.filteredPois.size == 0) && (raceDisplayModel.allPoisForTrack == null || raceDisplayModel.allPoisForTrack.size == 0)) {
                // The model must already be loaded here, which displaySingleRace ensures before it
                // calls this.
                for (race in eventRacesModel!!.Races) {
                    if (race.Id == raceId) {
                        raceDisplayModel.allPoisForTrack = race.getPointsOfInterest()
                    }
                }
            }

            //don't try to add pois if the race isn't visible
            if (!isRaceVisible(raceId)) return
            if (mapIsWaitingForFirstPois) {
                raceDisplayModel.filteredPois = raceDisplayModel.allPoisForTrack
            }
            // Start and finish are added to the list even when POI_TYPE_NONE then returns without
            // drawing anything.
            tryAddStartAndFinishPois(raceDisplayModel)
            if (mPoiTypesToDisplay != null && mPoiTypesToDisplay == POI_TYPE_NONE) return

            // In the ALL mode, every POI except TIMELINE and ARROW types is drawn. LINE POIs
            // become start-zone polylines and the rest become markers, and both pass the distance
            // filter first.
            if (mPoiTypesToDisplay != null && mPoiTypesToDisplay == POI_TYPE_ALL) {
                for (poiSummary: PointOfInterestSummary? in raceDisplayModel.filteredPois) {
                    if (poiSummary!!.type != EventRacesModel.TIMELINE && poiSummary.type != EventRacesModel.ARROW) {
                        if (poiSummary.type != EventRacesModel.LINE) {
                            if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                addPoiMarkerToMap(poiSummary)
                            }
                        } else {
                            if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                drawStartZone(poiSummary)
                            }
                        }
                    }
                }
            } else if (mPoiTypesToDisplay != null && mPoiTypesToDisplay == POI_TYPE_ACTIVITY_MAP_FRAGMENT) {
                //only these are important for the active run/cycle user experience
                for (poiSummary: PointOfInterestSummary? in raceDisplayModel.filteredPois) {
                    // The activity-map mode keeps only drinks, drinks and food, line, timeline and
                    // first-aid POIs, with the same distance filter.
                    if (poiSummary!!.type == EventRacesModel.DRINKS || poiSummary.type == EventRacesModel.DRINKSANDFOOD || poiSummary.type == EventRacesModel.LINE || poiSummary.type == EventRacesModel.TIMELINE || poiSummary.type == EventRacesModel.FIRSTAID) {
                        if (poiSummary.type != EventRacesModel.LINE) {
                            if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                addPoiMarkerToMap(poiSummary)
                            }
                        } else {
                            if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                drawStartZone(poiSummary)
                            }
                        }
                    }
                }
            } else {
                //show only the POIs of the selected type, plus start and finish
                for (poiSummary: PointOfInterestSummary? in raceDisplayModel.filteredPois) {
                    // Matching goes through getIconId: a POI is drawn when its icon id equals the
                    // one getIconId returns for the selected type, for START or for FINISH. This
                    // branch applies no distance filter.
                    val positiveIconId = poiSummary!!.getIconId()
                    if (positiveIconId == poiSummary.getIconId(mPoiTypesToDisplay!!) || poiSummary.getIconId() == poiSummary.getIconId(EventRacesModel.START) || poiSummary.getIconId() == poiSummary.getIconId(EventRacesModel.FINISH)) {
                        addPoiMarkerToMap(poiSummary)
                    }
                }
            }
        }
    }

    /**
     * A POI with a marker icon URL gets its marker later through Glide; the rest get a resource
     * icon right away. The marker is stored on the POI so removal and click handling can find it.
     */
    private fun addPoiMarkerToMap(poiSummary: PointOfInterestSummary?) {
        if (map != null) {
            if (StringUtil.isNotNullOrEmpty(poiSummary!!.markerIconUrl)) {
                addCustomIconMarkerToMap(poiSummary)
            } else {
                // Without a custom icon, TIMELINE POIs get a marker only in the Gold edition.
                // addTimeLineMarkersToMap covers the other editions.
                if (poiSummary.type == EventRacesModel.TIMELINE && ConfigManager.getEventConfigurationModel().Configuration.AppEdition != AppEditionEnum.AppEditionGold) {
                    return
                }
                poiSummary.setMarker(map.addMarker(MarkerOptions()
                        .position(LatLng(poiSummary.getLatitude(), poiSummary.getLongitude()))
                        .title(poiSummary.getName())
                        .icon(BitmapDescriptorFactory.fromResource(poiSummary.getIconId()))))
            }
        }
    }

    /**
     * Loads the icon as a bitmap fitted into a 36dp square and centres the marker on the point
     * with anchor (0.5, 0.5). The two branches differ only in the isDestroyed check, which needs
     * API 17.
     */
    private fun addCustomIconMarkerToMap(poiSummary: PointOfInterestSummary?) {
        val options = RequestOptions()
                .fitCenter()
                .override(DpConverter.dpToPx(36), DpConverter.dpToPx(36))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity == null || mActivity.isDestroyed) return
            Glide.with(mActivity)
                    .asBitmap()
                    .load(poiSummary!!.getMarkerIconUrl())
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            // Removes any marker the POI already holds, so a repeated load
                            // replaces that marker and does not leave a second one.
                            poiSummary.getMarker()?.remove()
                            poiSummary.setMarker(map!!.addMarker(MarkerOptions()
                                    .position(LatLng(poiSummary.getLatitude(), poiSummary.getLongitude()))
                                    .anchor(0.5f, 0.5f)
                                    .title(poiSummary.getName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(resource))))
                        }
                    })
        } else {
            if (mActivity == null) return
            Glide.with(mActivity)
                    .asBitmap()
                    .load(poiSummary!!.getMarkerIconUrl())
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            poiSummary.getMarker()?.remove()
                            poiSummary.setMarker(map!!.addMarker(MarkerOptions()
                                    .position(LatLng(poiSummary.getLatitude(), poiSummary.getLongitude()))
                                    .anchor(0.5f, 0.5f)
                                    .title(poiSummary.getName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(resource))))
                        }
                    })
        }
    }

    /**
     * Runs only outside the Gold edition, the reverse of the TIMELINE rule in addPoiMarkerToMap.
     * These markers are not stored anywhere, so only map.clear removes them.
     */
    private fun addTimeLineMarkersToMap(raceId: Int) {
        val raceData = racesForDisplay[raceId]
        if (raceData == null || raceData.timelines == null || raceData.timelines.isEmpty() || ConfigManager.getParentModel().Configuration.AppEdition == AppEditionEnum.AppEditionGold) {
            return
        }
        // The destructuring takes the third, seventh and eighth components of each timeline entry
        // as name, latitude and longitude.
        for ((_, _, Name, _, _, _, Latitude, Longitude) in raceData.timelines) {
            map!!.addMarker(MarkerOptions()
                    .position(LatLng(Latitude, Longitude))
                    .title(Name)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_101)))
        }
    }

    /**
     * Needs both an encoded polyline and a colour hex; Color.parseColor throws on a malformed
     * colour string. The stored polyline is what showStartZoneMarker measures taps against.
     */
    private fun drawStartZone(poiSummary: PointOfInterestSummary?) {
        if (poiSummary == null || poiSummary.polylineEncoded == null || poiSummary.colorHex == null) return
        val routeLatLng = PolylineUtil.decodePoly(poiSummary.polylineEncoded!!)
        val routeOptions = PolylineOptions()
        routeOptions.color(Color.parseColor(poiSummary.colorHex))
        for (routePoint in routeLatLng) {
            routeOptions.add(routePoint)
        }
        poiSummary.setStartZone(map!!.addPolyline(routeOptions.width(DpConverter.dpToPx(POLYLINE_WIDTH).toFloat())))
    }

    /**
     * Goes through every race, not only the current one, and removes and nulls each POI's marker,
     * start-zone line and start-zone marker. Routes, timeline markers and distance markers are
     * left alone.
     */
    private fun RemovePois() {
        for (raceData in racesForDisplay.values) {
            if (raceData.filteredPois == null || raceData.filteredPois.size == 0) continue
            for (poi: PointOfInterestSummary? in raceData.filteredPois) {
                if (poi!!.getMarker() != null) {
                    poi.getMarker()!!.remove()
                    poi.setMarker(null)
                }
                if (poi.getStartZone() != null) {
                    poi.getStartZone()!!.remove()
                    poi.setStartZone(null)
                }
                if (poi.getStartZoneMarker() != null) {
                    poi.getStartZoneMarker()!!.remove()
                    poi.setStartZoneMarker(null)
                }
            }
        }
    }

    fun isRaceVisible(raceId: Int): Boolean {
        return mVisibleRaces.contains(raceId)
    }

    /**
     * Removes an earlier route only when both of its lines exist. The race is marked visible
     * before the path check, so a race without a path still gets its POIs. The toast is suppressed
     * for races that shouldKeepSecret reports as secret.
     */
    private fun drawRoute(routeItem: EventRacesModel.EventRaceSummary) {
        val raceData = racesForDisplay[routeItem.Id]
        if (raceData != null) {
            if (raceData.routeLine != null && raceData.routeOutline != null) {
                raceData.routeLine.remove()
                raceData.routeOutline.remove()
            }
            mVisibleRaces.add(routeItem.Id)
            val encodedPath = routeItem.tryGetPathEncoded()
            if (encodedPath == null) {
                if (!routeItem.shouldKeepSecret()) {
                    Toast.makeText(mActivity, EventApp.getApp().context.getString(R.string.event_course_map_no_route_found), Toast.LENGTH_SHORT).show()
                }
                return
            }
            val routeLatLng = PolylineUtil.decodePoly(encodedPath)
            val routeOptions = PolylineOptions()
            for (routePoint in routeLatLng) {
                routeOptions.add(routePoint)
            }
            // Set before setColors so that this race is counted among the drawn races and gets its
            // colour before its line is created.
            raceData.hasBeenDrawn = true
            setColors()
            // The 7dp translucent white outline sits at z-index 1 under the 5dp coloured line at
            // z-index 2, so a thin border shows on each side. The same options object is reused,
            // with width and colour changed between the two calls.
            raceData.routeOutline = map!!.addPolyline(routeOptions.width(DpConverter.dpToPx(POLYLINE_WIDTH).toFloat()).color(EventApp.getApp().resources.getColor(R.color.app_transparant_white)).zIndex(1f))
            raceData.routeLine = map.addPolyline(routeOptions.width(DpConverter.dpToPx(5).toFloat()).color(raceData.raceColor).zIndex(2f))
            setCameraToDrawnRoutes()
        }
    }

    /**
     * Drawn races receive colours in map order, cycling through the five entries. For example,
     * with seven drawn races, the sixth and seventh take colours 0 and 1.
     */
    private fun setColors() {
        val drawnRaces = racesForDisplay
                .values
                .filter { obj: RaceDisplayModel? -> obj!!.hasBeenDrawn }
        for (i in drawnRaces.indices) {
            drawnRaces[i].raceColor = RaceDisplayModel.colors[i % 5]
        }
    }

    /**
     * Builds bounds over the points of every drawn route. If the view has no size yet, it fits the
     * bounds to the screen size. With more than five points, it fits them to the view with 30
     * padding. Otherwise it centres on the event's configured position at zoom 15.
     */
    private fun setCameraToDrawnRoutes() {
        var amountOfPoints = 0
        val builder = LatLngBounds.Builder()
        // The loop variable map again shadows the GoogleMap field.
        for (map in racesForDisplay.values) {
            if (map.routeLine != null && map.hasBeenDrawn) {
                amountOfPoints += map.routeLine.points.size
                for (point in map.routeLine.points) {
                    builder.include(point)
                }
            }
        }

        val totalheight = mMapView?.height ?: 0
        val totalWidth = mMapView?.width ?: 0
        // builder.build throws when no point was included, for example when no route is drawn yet;
        // the exception is caught and logged.
        try {
            if (map != null) {
                if (totalheight == 0 || totalWidth == 0) {
                    MapUtil.tryMoveCameraToBounds(map, builder.build(), EventApp.getApp().resources.displayMetrics.widthPixels, EventApp.getApp().resources.displayMetrics.heightPixels, 30)
                } else if (amountOfPoints > 5) {
                    MapUtil.tryMoveCameraToBounds(map, builder.build(), totalWidth, totalheight, 30)
                } else {
                    val model = ConfigManager.getEventConfigurationModel().Configuration
                    MapUtil.tryMoveCamera(mMapView, LatLng(model.Latitude, model.Longitude), 15, false)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Each setter replaces the previous listener of its kind, so calling this again also resets
     * the camera listener's own state.
     */
    fun setMapListeners() {
        map!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            // Tracks whether distance markers are shown, so they are added once per zoom-in above
            // level 14 and not on every idle.
            private var distanceMarkersDisplayed = false
            var mLastZoomlevel = 0f
            override fun onCameraIdle() {
                if (map!!.cameraPosition.zoom > MINIMUM_ZOOM_LEVEL_FOR_DISTANCE_MARKERS) {
                    if (!distanceMarkersDisplayed) {
                        for (race in racesForDisplay.values) {
                            DistanceMarkersUtil.addDistanceMarkers(map, race.raceId, racesForDisplay[race.raceId])
                        }
                        distanceMarkersDisplayed = true
                    }
                } else {
                    // Below the threshold, markers are removed only for drawn races, and the flag
                    // is reset only when one of them had a marker list.
                    for (race in racesForDisplay.values) {
                        if (race.mDistanceMarkers != null && race.hasBeenDrawn) {
                            for (mDistanceMarker in race.mDistanceMarkers) {
                                mDistanceMarker!!.remove()
                            }
                            race.mDistanceMarkers = ArrayList()
                            distanceMarkersDisplayed = false
                        }
                    }
                }
                // Starting mLastZoomlevel at 0 makes the first idle at any other zoom recompute
                // the distance and redraw the POIs. Pans without a zoom change skip this step.
                if (mLastZoomlevel != map!!.cameraPosition.zoom) {
                    mLastZoomlevel = map.cameraPosition.zoom
                    val mapBounds = map.projection.visibleRegion
                            .latLngBounds
                    mDisplayedDistance = MapUtil.getMeasuredDistance(mapBounds)
                    addPoisToMap(mCurrentlyDisplayedTrack, false)
                }
            }
        })
        // Only POIs of the current track are matched. Returning true consumes the click and stops
        // the map's default info window and camera move. Timeline markers and start-zone markers
        // fall through to that default.
        map!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                for (raceData in racesForDisplay.values) {
                    if (raceData.raceId == mCurrentlyDisplayedTrack) {
                        for (poi in raceData.filteredPois) {
                            if (poi?.getMarker() != null && poi.getMarker() == marker) {
                                if (mListener != null) {
                                    mListener!!.onMarkerClicked(poi)
                                }
                                return true
                            }
                        }
                    }
                }

                return false
            }
        })
        // Unlike marker clicks, this checks the POIs of every race.
        map!!.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) {
                for (race in racesForDisplay.values) {
                    for (poi in race.filteredPois) {
                        if (marker == poi.getMarker() && mListener != null) {
                            mListener!!.onInfoWindowClicked(poi)
                        }
                    }
                }
            }
        })
        map!!.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(clickedLatLng: LatLng) {
                showStartZoneMarker(clickedLatLng)
            }
        })
    }

    /**
     * Finds the start-zone vertex nearest to the tap across all LINE POIs of every race, starting
     * from a cap of 50000. The marker goes at the middle of that POI's line, and only when the
     * nearest vertex is under 65 away.
     */
    private fun showStartZoneMarker(clickedLatLng: LatLng) {
        var closestPOI: PointOfInterestSummary? = null
        var minimumDistance = 50000f
        var markerPosition: LatLng? = null
        for (race in racesForDisplay.values) {
            for (poi in race.filteredPois) {
                if (poi.type == EventRacesModel.LINE && poi.getStartZone() != null) {
                    for (po in poi.getStartZone()!!.points) {
                        val distance = PolylineUtil.distance(clickedLatLng, po)
                        if (distance < minimumDistance) {
                            minimumDistance = distance
                            closestPOI = poi
                            // An even vertex count takes the point halfway between the two middle
                            // vertices; for 4 points that is indices 1 and 2. An odd count takes
                            // the middle vertex; for 5 points that is index 2.
                            if (poi.getStartZone()!!.points.size % 2 == 0) {
                                val point1 = poi.getStartZone()!!.points[poi.getStartZone()!!.points.size / 2 - 1]
                                val point2 = poi.getStartZone()!!.points[poi.getStartZone()!!.points.size / 2]
                                val centerOfMap = CoordinateUtil.coordinateAtDistance(Arrays.asList(
                                        Coordinate(point1.latitude, point1.longitude),
                                        Coordinate(point2.latitude, point2.longitude)), PolylineUtil.distance(point1, point2) / 2)
                                markerPosition = LatLng(centerOfMap!!.Latitude, centerOfMap.Longitude)
                            } else {
                                markerPosition = poi.getStartZone()!!.points[floor(poi.getStartZone()!!.points.size / 2.toDouble()).toInt()]
                            }
                        }
                    }
                }
            }
        }
        if (closestPOI != null && markerPosition != null) {
            if (minimumDistance < 65) {
                closestPOI.setStartZoneMarker(map!!.addMarker(MarkerOptions()
                        .position(markerPosition)
                        .title(closestPOI.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_27))))
                closestPOI.getStartZoneMarker()!!.showInfoWindow()
                map.animateCamera(CameraUpdateFactory.newLatLng(markerPosition))
            }
        }
    }

    /**
     * Uses the first POI with a matching id in any race. The camera moves even when the POI has no
     * marker to open.
     */
    fun showMapPin(poiId: Int) {
        for (raceData in racesForDisplay.values) {
            for (poi in raceData.filteredPois) {
                if (poi.getId() == poiId) {
                    if (poi.getMarker() != null) {
                        poi.getMarker()!!.showInfoWindow()
                    }
                    map!!.animateCamera(CameraUpdateFactory.newLatLng(LatLng(poi.getLatitude(), poi.getLongitude())))
                    return
                }
            }
        }
    }

    fun setListener(listener: MapHelperListener) {
        mListener = listener
    }

    /**
     * Turns only the location layer off. enableLocation keeps its value, and a SecurityException
     * is logged.
     */
    fun onPause() {
        try {
            map!!.isMyLocationEnabled = false
        } catch (e: SecurityException) {
            Timber.e(e)
        }
    }

    /**
     * Removes the race's route lines, distance markers and POI markers, and resets hasBeenDrawn so
     * that displaySingleRace draws the route again.
     */
    fun clearDrawnRoute(raceId: Int) {
        for (data in racesForDisplay.values) {
            if (data.raceId == raceId) {
                data.hasBeenDrawn = false
                if (data.routeLine != null && data.routeOutline != null) {
                    data.routeLine.remove()
                    data.routeOutline.remove()
                }
                for (mDistanceMarker in data.mDistanceMarkers) {
                    mDistanceMarker!!.remove()
                }
                for (poi: PointOfInterestSummary? in data.filteredPois) {
                    if (poi?.getMarker() != null) {
                        poi.getMarker()!!.remove()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the location request's code is handled; a grant retries with the last requested state.
        if (requestCode == PermissionsManager.PERMISSIONS_REQUEST_CODE) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated as a denial.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryEnableLocation(enableLocation)
            } else {
                Timber.d("Permission for accessing the location denied")
            }
        }
    }

    /**
     * The negative POI_TYPE values are the special modes for mPoiTypesToDisplay; any other value
     * is matched as one POI type. POLYLINE_WIDTH is in dp and sets the width of route outlines and
     * start zones.
     */
    companion object {
        const val POLYLINE_WIDTH = 7
        const val POI_TYPE_NONE = -1
        const val POI_TYPE_ALL = -2
        const val POI_TYPE_ACTIVITY_MAP_FRAGMENT = -3
        private const val MINIMUM_ZOOM_LEVEL_FOR_DISTANCE_MARKERS = 14
    }
}
