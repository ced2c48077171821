/*
 * Pairs a geofence id with its event id, stored as JSON.
 */
package com.dornevik.eventapp.geofence.settings

data class GeoFenceSettingsModel(val eventId: Int, val geoFenceId: String)
