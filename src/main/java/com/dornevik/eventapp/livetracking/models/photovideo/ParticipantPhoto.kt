/*
 * Holds one participant photo's metadata, read from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.android.parcel.Parcelize

/**
 * Unannotated properties use their own capitalized names as JSON keys; thumbnailUrl is mapped from
 * ThumbnailUrl.
 */
@Parcelize
data class ParticipantPhoto(
    var DistanceFromStartInM: Int = 0,
    var TimelineName: String? = null,
    var DeviceName: String? = null,
    @SerializedName("ThumbnailUrl") var thumbnailUrl: String? = null,
    var PhotoUrl: String? = null,
    var Timestamp: Date? = null,
    var SizeInBytes: Long? = null,
    var Width: Int? = null,
    var Height: Int? = null,
    var Latitude: Double? = null,
    var Longitude: Double? = null
) : Parcelable
