/*
 * Registers Google Play geofences for the current event and for any sub-events the user has
 * visited. setupGeoFences fills the shared geofenceSummaryList, tags each summary with its owning
 * event id, sorts by distance when a last known location exists, and keeps only fences inside
 * their enabled window. It records each kept fence through GeoFenceSettingsManager and registers
 * all of them with one cached broadcast PendingIntent. GeofenceBroadcastReceiver later matches
 * triggered request ids against those records.
 */
package com.dornevik.eventapp.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location

import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventGeofenceSummary
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import com.dornevik.eventapp.util.LocationUtil

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.PermissionsManager

import org.joda.time.DateTime

import timber.log.Timber

object GeoFenceManager {

    /**
     * Last known location from the most recent run that found one; a later run without a location
     * leaves it unchanged, and here it is read only by the distance log.
     */
    var debugLocation: Location? = null
    private val geofenceSummaryList: MutableList<EventGeofenceSummary> = mutableListOf()
    private var pendingIntent: PendingIntent? = null

    suspend fun setupGeoFences(context: Context, eventConfigurationModel: EventConfigurationModel) {

        // Returns before the list is cleared, so an event without geofences leaves the previous
        // summaries in place and sub-events are not considered.
        if (eventConfigurationModel.Geofences.isNullOrEmpty()) {
            return
        }

        if (!PermissionsManager.hasGPSPermissions(context)) {
            Timber.e("Not registering any Geofences, we don't have the required permissions")
            return
        }

        geofenceSummaryList.clear()

        addToGeofenceSummaryList(eventConfigurationModel.Configuration.Id, eventConfigurationModel.Geofences)

        // Check if we have to add sub-events to the list
        if (!ConfigManager.eventConfigurationModel.SubEvents.isNullOrEmpty()) {

            // Sub-events are read from ConfigManager's current model, not from the parameter, and
            // only those whose id appears among the visited events are added.
            val visitedSubEvents = ConfigManager.eventConfigurationModel.SubEvents.filter { subEvent ->
                SeriesAppSettingsHelper.getVisitedEvents(context).any {
                    it.eventId == subEvent.Configuration.Id
                }
            }

            visitedSubEvents.forEach { subEvent ->
                addToGeofenceSummaryList(subEvent.Configuration.Id, subEvent.Geofences)
            }
        }


        if (geofenceSummaryList.isEmpty()) {
            Timber.d("Not registering any new geofences currently")
            return
        }

        // The async block is awaited at once, so this suspends until getLastKnownLocation resumes;
        // a null location skips sorting.
        val fetchLastKnownLocation = GlobalScope.async { getLastKnownLocation() }
        val lastKnownLocation = fetchLastKnownLocation.await()

        if (lastKnownLocation != null) {

            debugLocation = lastKnownLocation

            // Sorts ascending by straight-line metres, e.g. fences 300 m and 50 m away end up with
            // the 50 m one first.
            if (geofenceSummaryList.count() > 1) {
                // Order the Geofences by distance to the last known location.
                geofenceSummaryList.sortBy { geofence ->
                    lastKnownLocation.distanceTo(Location("").apply {
                        latitude = geofence.Latitude
                        longitude = geofence.Longitude
                    })
                }
            }
        }

        for ((index, i) in geofenceSummaryList.withIndex()) {
            val geofenceLocation = Location("")
            geofenceLocation.apply {
                latitude = i.Latitude
                longitude = i.Longitude
            }
            Timber.d("Geofence index: %s, lat: %s, lon: %s. Distance to lastKnownLocation: %s ", index, i.Latitude, i.Longitude, debugLocation?.distanceTo(geofenceLocation))
        }

        // May come back empty when every summary is outside its enabled window, in which case
        // nothing is registered.
        val geofenceList = generateGeofencesList(context, geofenceSummaryList)

        if (geofenceList.isNotEmpty()) {
            registerGeoFences(context, geofenceList)
        }
    }

    /**
     * Bridges the LocationUtil callback into a suspension that resumes with whatever location the
     * success listener delivers, which may be null; only that success callback resumes it.
     */
    internal suspend fun getLastKnownLocation(): Location? {
        return suspendCoroutine { cont ->
            LocationUtil().getLastKnownLocation(OnSuccessListener<Location?> { location ->
                cont.resume(location)
            })
        }
    }

    /**
     * Writes the event id into each summary object in place before appending, so the stored
     * records can later tell the receiver which event a fence belongs to.
     */
    private fun addToGeofenceSummaryList(eventId: Int, geofences: List<EventGeofenceSummary>) {
        geofences.forEach {
            it.eventId = eventId
        }
        geofenceSummaryList.addAll(geofences)
    }

    /**
     * setupGeoFences checks GPS permission before reaching this private method. A failed task is
     * logged to Crashlytics with its exception, or with a plain message when it has none; the
     * failure listener also logs to Crashlytics and Timber.
     */
    @SuppressLint("MissingPermission")
    private fun registerGeoFences(context: Context, geofenceList: ArrayList<Geofence>) {
        val geofencingClient = LocationServices.getGeofencingClient(context)

        val result = geofencingClient?.addGeofences(createGeofencingRequest(geofenceList), geofencePendingIntent(context))

        result?.addOnCompleteListener {

            if (it.isSuccessful) {
                Timber.d("Task executed successful: %s", it.result)
            } else if (!it.isSuccessful) {
                if (it.exception != null) {
                    Crashlytics.logException(it.exception)
                } else {
                    Crashlytics.log("Geofences task not completed for unknown reasons.")
                }
            }
        }?.addOnFailureListener {
            Crashlytics.logException(it)
            Timber.e(it)
        }
    }

    /**
     * Each summary that passes the window check is saved as active and counted in analytics before
     * its Geofence is built, so those records are written before the request is sent.
     */
    private fun generateGeofencesList(context: Context, geofenceSummaryList: List<EventGeofenceSummary>): ArrayList<Geofence> {
        val geofenceList = ArrayList<Geofence>()

        if (geofenceSummaryList.isNotEmpty()) {
//          Build the geofence model from the geofence and add it to the list
            geofenceSummaryList.filter { shouldActivateGeoFence(context, it) }.forEach { geofenceItem ->
                val expirationDuration = geofenceItem.EnabledTill?.let { getExpirationDuration(it) } ?: Geofence.NEVER_EXPIRE
                Timber.d("Creating model for geoFence with id %s, expiring in %s days", geofenceItem.Id, TimeUnit.MILLISECONDS.toDays(expirationDuration))

                val eventId = geofenceItem.eventId
                GeoFenceSettingsManager.addActiveGeoFence(context, eventId, geofenceItem.Id)

                AnalyticsWrapper.sendGeofenceEvent(context, "registered")

                // The summary Id becomes the request id the receiver matches on; ENTER fires on
                // crossing in, DWELL after staying inside for the 5000 ms loitering delay.
                geofenceList.add(Geofence.Builder()
                        .setRequestId(geofenceItem.Id) // id needs to be unique per geofence
                        .setCircularRegion(
                                geofenceItem.Latitude,
                                geofenceItem.Longitude,
                                geofenceItem.RadiusInM
                        )
                        .setExpirationDuration(expirationDuration) // Set till enabled date
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL)
                        .setLoiteringDelay(5000)
                        .build()
                )
            }
        }
        return geofenceList
    }

    /**
     * These initial triggers make fences the device is already inside at registration fire at once
     * instead of waiting for a new crossing.
     */
    private fun createGeofencingRequest(geofenceList: ArrayList<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL)
                // Add the geofences to be monitored by geofencing service.
                .addGeofences(geofenceList)
                .build()
    }

    /**
     * Built once and cached in this object, so every registration targets the same broadcast to
     * GeofenceBroadcastReceiver.
     */
    private fun geofencePendingIntent(context: Context): PendingIntent {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent!!
        }
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return pendingIntent!!
    }

    /**
     * Active when either bound is missing, or when now is strictly after EnabledFrom and before
     * EnabledTill; e.g. from yesterday till tomorrow is active, from tomorrow onward is not.
     */
    private fun shouldActivateGeoFence(context: Context, geofence: EventGeofenceSummary): Boolean {
        return geofence.EnabledFrom == null || geofence.EnabledTill == null || (geofence.EnabledFrom.before(DateTime.now().toDate()) && geofence.EnabledTill.after(DateTime.now().toDate()))
    }

    /**
     * Milliseconds from now until enabledTill; negative once that moment has passed.
     */
    private fun getExpirationDuration(enabledTill: Date): Long {
        return enabledTill.time - Date().time
    }

}
