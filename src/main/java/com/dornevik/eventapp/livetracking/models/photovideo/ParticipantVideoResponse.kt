package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Clips has no default and must be given; each clip is parcelled through its own Parcelable form.
 */
@Parcelize
data class ParticipantVideoResponse(
    var ExternalId: String? = null,
    var PosterImageUrl: String? = null,
    var AvailabilityStatus: PhotoVideoAvailability? = null,
    var Clips: List<ParticipantVideoClip>,
    var VideoDurationInS: Int = 0,
    var OverlayImageUrl: String? = null,
    var AudioTrackUrl: String? = null
) : Parcelable
