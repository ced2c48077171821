package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * Parcelize writes every constructor property; StreamUrl has no default, so each clip must supply
 * it.
 */
@Parcelize
data class ParticipantVideoClip(
    var StreamUrl: String,
    var Timestamp: Date? = null,
    var DistanceFromStartInM: Int? = null,
    var TimelineName: String? = null,
    var DeviceName: String? = null,
    var Caption: String? = null,
    var CountdownToS: Int? = null,
    var DurationInS: Int = 0,
    var NoSeek: Boolean = false
) : Parcelable
