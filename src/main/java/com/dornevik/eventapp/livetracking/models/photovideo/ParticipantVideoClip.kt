/*
 * Holds the data for one video clip and is filled from JSON by Gson, where @SerializedName maps
 * capitalised keys onto lower-case properties and the other properties use their own names as
 * keys.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class ParticipantVideoClip(
    @SerializedName("StreamUrl") var streamUrl: String,
    var Timestamp: Date? = null,
    var DistanceFromStartInM: Int? = null,
    var TimelineName: String? = null,
    var DeviceName: String? = null,
    @SerializedName("Caption") var caption: String? = null,
    @SerializedName("CountdownToS") var countdownToS: Int? = null,
    var DurationInS: Int = 0,
    @SerializedName("NoSeek") var noSeek: Boolean = false
) : Parcelable
