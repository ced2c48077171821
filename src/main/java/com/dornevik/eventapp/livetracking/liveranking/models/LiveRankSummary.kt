/*
 * Pairs a rank with the total it is counted against, parsed by Gson from the keys "r" and "t".
 */
package com.dornevik.eventapp.livetracking.liveranking.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveRankSummary(
        @SerializedName("r")
        var rank: Long = 0,
        
        @SerializedName("t")
        var total: Long = 0
) : Parcelable
