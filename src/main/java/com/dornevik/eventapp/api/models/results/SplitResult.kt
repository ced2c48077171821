package com.dornevik.eventapp.api.models.results

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so SplitResult() needs no arguments.
 */
@Parcelize
data class SplitResult(
    var LegId: Int = 0,
    var Name: String? = null,
    var DistanceInM: Int = 0,
    var TimeInS: Int = 0,
    var SpeedInKmH: Double = 0.0,
    var Pace: String? = null
) : Parcelable
