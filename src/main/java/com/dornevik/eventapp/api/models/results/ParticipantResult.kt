/*
 * Holds one participant's race result, parsed by Gson from the JSON keys named in SerializedName;
 * fields without that annotation map by their own names. It is Parcelable so it can pass between
 * Android components. Legs are looked up by id, and hasLegs guards the nullable list before the
 * search.
 */
package com.dornevik.eventapp.api.models.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParticipantResult(

        @SerializedName("RaceId") var raceId: Int = 0,

        var Chipcode: String? = null,

        @SerializedName("Splits") var splits: List<SplitResult>,

        @SerializedName("Legs") var legs: List<ResultLeg>?,

        var GunTimeInS: Int = 0,

        var ChipTimeInS: Int = 0,

        @SerializedName("SpeedInKmH") var speedInKmH: Float = 0f,

        @SerializedName("OverallPosition") var overallPosition: Int = 0,

        @SerializedName("GenderPosition") var genderPosition: Int? = null,

        @SerializedName("CategoryPosition") var categoryPosition: Int? = null,

        var ResultUrl: String? = null,

        @SerializedName("Registration") var registration: Registration,

        @SerializedName("Validity") var validity: ValidityStatus? = null,

        @SerializedName("DisplayTime") var displayTime: String? = null,

        @SerializedName("Photos") var photos: ParticipantPhotoResponse? = null,

        @SerializedName("Video") var video: ParticipantVideoResponse? = null,

        var ExternalPhotoUrl: String? = null,

        var ExternalVideoUrl: String? = null,

        var DetailsLoaded: Boolean = false
) : Parcelable {
    /**
     * Returns false both when legs is null and when it is empty.
     */
    fun hasLegs(): Boolean {
        return legs?.isNotEmpty() == true
    }

    /**
     * Returns the first leg with a matching id, or null when there are no legs or none match; the
     * !! is reached only after hasLegs has confirmed legs is non-null.
     */
    fun getLegById(id: Int): ResultLeg? {
        if (!hasLegs()) return null
        return legs!!.find { it.id == id }
    }

    /**
     * Gson picks the constant from the string in its SerializedName, so a JSON validity of 2
     * becomes DidNotStart.
     */
    enum class ValidityStatus constructor(val value: Int) {
        @SerializedName("0")
        Ok(0),

        @SerializedName("1")
        Disqualified(1),

        @SerializedName("2")
        DidNotStart(2),

        @SerializedName("3")
        DidNotFinish(3),

        @SerializedName("4")
        MightNotFinish(4)
    }
}
