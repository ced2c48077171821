/*
 * Keeps the active geofences as a JSON array of GeoFenceSettingsModel in default shared
 * preferences under a single key. Reading returns an empty list when nothing is stored. Adding
 * reads the array, replaces any entry with the same geofence id and writes the whole array back.
 */
package com.dornevik.eventapp.geofence.settings

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson

object GeoFenceSettingsManager {
    private var GEOFENCE_SETTINGS = "GeoFenceInfo"
    fun getActiveGeoFences(context: Context): List<GeoFenceSettingsModel> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(GEOFENCE_SETTINGS, null)

        return if (json.isNullOrEmpty()) {
            listOf()
        } else {
            Gson().fromJson<Array<GeoFenceSettingsModel>>(json, Array<GeoFenceSettingsModel>::class.java).asList()
        }
    }

    fun addActiveGeoFence(context: Context, eventId: Int, geoFenceId: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val json = prefs.getString(GEOFENCE_SETTINGS, null)

        val currentSettings = if (json.isNullOrEmpty()) {
            listOf()
        } else {
            Gson().fromJson<Array<GeoFenceSettingsModel>>(json, Array<GeoFenceSettingsModel>::class.java).asList()
        }

        val newSettings = currentSettings.toMutableList()

        // Remove the setting if its already there..
        newSettings.removeAll{s -> s.geoFenceId == geoFenceId}
        // Adding after the removal keeps each geoFenceId at most once, so a re-added fence moves
        // to the end with its new eventId.
        newSettings.add(GeoFenceSettingsModel(eventId = eventId, geoFenceId = geoFenceId))
        prefs.edit().putString(GEOFENCE_SETTINGS, Gson().toJson(newSettings)).apply()
    }
}
