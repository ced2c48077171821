/*
 * Turns incoming type strings into enum constants, falling back to General.
 */
package com.dornevik.eventapp.notifications.models

enum class NotificationType(private val value: String) {
    General("notification_received_global"),
    Geofence("geofence-enter"),
    LiveTracking("livetrackingupdate"),
    LivePhoto("livetrackingphoto");

    companion object {
        /**
         * Null or any unmatched string gives General; matching is exact, so "Geofence-enter" also
         * yields General.
         */
        public fun getEnum(value: String?): NotificationType {
            if (value == null)
                return General

            return when (value) {
                "geofence-enter" -> Geofence
                "livetrackingupdate" -> LiveTracking
                "notification_received_global" -> General
                "livetrackingphoto" -> LivePhoto
                else -> General
            }
        }
    }
}
