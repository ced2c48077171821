package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Photos has no default, so unlike ParticipantPhoto this class gets no no-argument constructor.
 */
@Parcelize
data class ParticipantPhotoResponse(
    var ExternalId: String? = null,
    var Photos: List<ParticipantPhoto>,
    var AvailabilityStatus: PhotoVideoAvailability? = null
) : Parcelable
