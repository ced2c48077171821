/*
 * Holds one leg of a finished result, parsed from JSON by Gson and passable as a Parcelable, and
 * turns it into a live-tracking leg summary.
 */
package com.dornevik.eventapp.api.models.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dornevik.eventapp.livetracking.models.LiveLegSummary
import com.dornevik.eventapp.livetracking.models.SportType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResultLeg(
    @SerializedName("Id") var id: Int = 0,
    var Name: String? = null,
    @SerializedName("SportType") var sportType: SportType,
    var DistanceInM: Int = 0,
    @SerializedName("DurationInS") var durationInS: Int = 0,
    var SpeedInKmH: Double = 0.0,
    var Pace: String? = null
) : Parcelable {
    fun toLiveLeg(): LiveLegSummary {
        val liveLeg = LiveLegSummary()
        liveLeg.id = id
        // Result legs are finished, so the summary is fixed at 100 percent and passed; name, sport
        // type, speed and pace are dropped.
        liveLeg.percentageCompleted = 100
        liveLeg.passed = true
        liveLeg.durationInS = durationInS
        liveLeg.currentDistanceInM = DistanceInM

        return liveLeg
    }
}
