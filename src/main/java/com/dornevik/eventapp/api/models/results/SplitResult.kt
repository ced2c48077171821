/*
 * Holds one split's timing within a result, tied to a leg by legId, parsed by Gson and passable as
 * a Parcelable.
 */
package com.dornevik.eventapp.api.models.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SplitResult(
    @SerializedName("LegId") var legId: Int = 0,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("DistanceInM") var distanceInM: Int = 0,
    @SerializedName("TimeInS") var timeInS: Int = 0,
    @SerializedName("SpeedInKmH") var speedInKmH: Double = 0.0,
    var Pace: String? = null
) : Parcelable
