/*
 * Handles geofence broadcasts from Location Services by reporting the transition to analytics and
 * telling the event API about each triggered fence. Each triggering geofence's request id is
 * looked up among the active geofences GeoFenceManager stored through GeoFenceSettingsManager,
 * which supply the event id. That pair is then sent along with the current tile view type. Fences
 * without a stored record are only logged.
 */
package com.dornevik.eventapp.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper

import timber.log.Timber

/**
 * The receiver of the geofence pendingIntent.
 * After successfully setting up geofences, Location Services triggers this receiver when the device
 * matches one of the geofence requests. This receiver receives the Intent that was passed to the
 * Geofence service, so it can find out what geofence has been triggered and what transition occurred.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        handleIntent(context, intent)
    }

    /**
     * Callable directly as well as from onReceive, hence the nullable intent. An error event logs
     * its code and stops; transitions other than DWELL and ENTER send no analytics but still reach
     * the API call for each triggering fence.
     */
    fun handleIntent(context: Context, intent: Intent?) {
        Timber.d("onHandleIntent called.")
        val geoFencingEvent = GeofencingEvent.fromIntent(intent)

        if (geoFencingEvent.hasError()) {
            Timber.d("GeoFence contains error.")
            Timber.e("Geofence errorCode: %s", geoFencingEvent.errorCode)

            return
        }

        // Get the transition type.
        val geofenceTransition = geoFencingEvent.geofenceTransition

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            AnalyticsWrapper.sendGeofenceEvent(context, "dwell")
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            AnalyticsWrapper.sendGeofenceEvent(context, "enter")
        }

        // Get the geofences that were triggered.
        val triggeringGeofences = geoFencingEvent.triggeringGeofences

        for (geofence in triggeringGeofences) {
            enterGeoFence(fetchGeofenceDetails(context, geofence))
        }
    }

    /**
     * Reloads the full stored list for every triggered fence and returns the first record whose
     * geoFenceId equals the request id, or null when none matches.
     */
    private fun fetchGeofenceDetails(context: Context, geoFence: Geofence): GeoFenceSettingsModel? {
        val geofenceSettingsList = GeoFenceSettingsManager.getActiveGeoFences(context)

        Timber.d("Found %s geofences in settings.", geofenceSettingsList.size)

        for (settingsModel in geofenceSettingsList) {
            Timber.d(settingsModel.geoFenceId)
        }

        return geofenceSettingsList.firstOrNull { it.geoFenceId == geoFence.requestId }
    }

    private fun enterGeoFence(geoFenceSettingsModel: GeoFenceSettingsModel?) {

        if (geoFenceSettingsModel != null) {
            Timber.d("Requesting API entergeofence for ID %s", geoFenceSettingsModel.geoFenceId)

            // Runs on the IO scheduler and observes on the main thread; success and error are only
            // logged, and the returned subscription is not kept.
            EventApiClient.getLiveService().enterGeoFence(geoFenceSettingsModel.eventId, geoFenceSettingsModel.geoFenceId, AppViewTypeSettings.getEventTileViewType(EventApp.getApp().context).value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Timber.d("Thats it")
                    }, {
                        Timber.e(it)
                    })

        } else {
            Timber.d("No geofence found in settings")
        }

    }

}
