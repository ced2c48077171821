/*
 * Groups a participant's video as a list of ParticipantVideoClip entries, plus poster, overlay and
 * audio URLs and an availability status, parsed by Gson.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The constructor needs a clips list because it has no default, while VideoDurationInS defaults to
 * 0.
 */
@Parcelize
data class ParticipantVideoResponse(
    var ExternalId: String? = null,
    @SerializedName("PosterImageUrl") var posterImageUrl: String? = null,
    var AvailabilityStatus: PhotoVideoAvailability? = null,
    @SerializedName("Clips") var clips: List<ParticipantVideoClip>,
    var VideoDurationInS: Int = 0,
    @SerializedName("OverlayImageUrl") var overlayImageUrl: String? = null,
    var AudioTrackUrl: String? = null
) : Parcelable
