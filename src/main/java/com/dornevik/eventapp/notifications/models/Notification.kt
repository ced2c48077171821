/*
 * Holds one notification as a Parcelable record, with its own duplicate check and a ten-minute age
 * test.
 */
package com.dornevik.eventapp.notifications.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Notification(
        var EventId: Int? = null,
        var Message: String? = null,
        var Type: NotificationType,
        var externalId: String? = null,
        var linkUrl: String? = null,
        var imgUrl: String? = null,
        var time: Long? = null,
        var showDialog: Boolean = false): Parcelable {
    /**
     * Only EventId, Message, Type and externalId count; linkUrl, imgUrl, time and showDialog are
     * ignored, unlike the data-class equals.
     */
    fun sameAs(other: Notification): Boolean {
        if (EventId != other.EventId)
            return false

        if (Message != other.Message)
            return false

        if (Type != other.Type)
            return false

        if (externalId != other.externalId) {
            return false
        }

        return true
    }

    fun isOld(): Boolean {
        val currentTime = System.currentTimeMillis()
        val tenMinutesInMillis = 10 * 60 * 1000

        // Throws if time is null; exactly 600,000 ms old is not yet old.
        return (currentTime - time!!) > tenMinutesInMillis
    }
}
