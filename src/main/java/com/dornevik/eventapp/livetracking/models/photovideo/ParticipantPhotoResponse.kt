/*
 * Wraps a participant's photo list and availability status from one JSON response, as a
 * Parcelable.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only photos lacks a default, so constructing this in code must supply it.
 */
@Parcelize
data class ParticipantPhotoResponse(
    var ExternalId: String? = null,
    @SerializedName("Photos") var photos: List<ParticipantPhoto>,
    @SerializedName("AvailabilityStatus") var availabilityStatus: PhotoVideoAvailability? = null
) : Parcelable
