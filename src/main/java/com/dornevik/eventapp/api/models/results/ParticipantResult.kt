package com.dornevik.eventapp.api.models.results

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParticipantResult(

        var RaceId: Int = 0,

        var Chipcode: String? = null,

        var Splits: List<SplitResult>,

        var Legs: List<ResultLeg>?,

        var GunTimeInS: Int = 0,

        var ChipTimeInS: Int = 0,

        var SpeedInKmH: Float = 0f,

        var OverallPosition: Int = 0,

        var GenderPosition: Int? = null,

        var CategoryPosition: Int? = null,

        var ResultUrl: String? = null,

        var Registration: Registration,

        var Validity: ValidityStatus? = null,

        var DisplayTime: String? = null,

        var Photos: ParticipantPhotoResponse? = null,

        var Video: ParticipantVideoResponse? = null,

        var ExternalPhotoUrl: String? = null,

        var ExternalVideoUrl: String? = null,

        var DetailsLoaded: Boolean = false
) : Parcelable {
    fun hasLegs(): Boolean {
        // Null Legs counts the same as an empty list.
        return Legs?.isNotEmpty() == true
    }

    fun getLegById(id: Int): ResultLeg? {
        // Null and empty Legs both return null here, and the check also ensures Legs is non-null
        // before the !! below.
        if (!hasLegs()) return null
        return Legs!!.find { it.id == id }
    }

    enum class ValidityStatus constructor(val value: Int) {
        /**
         * Gson matches these names against the JSON token, so a numeric or quoted 0–4 selects the
         * constant, and an unlisted code leaves Validity null.
         */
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
