/*
 * Groups the rank summaries of one timeline for the overall, gender, category and custom rankings,
 * parsed by Gson from short JSON keys and passable as a Parcelable.
 */
package com.dornevik.eventapp.livetracking.liveranking.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveRankingsSummary(
        @SerializedName("tid")
        var TimelineId: Int = 0,

        @SerializedName("o")
        var overall: LiveRankSummary? = null,

        @SerializedName("g")
        var gender: LiveRankSummary? = null,

        @SerializedName("c")
        var category: LiveRankSummary? = null,

        @SerializedName("cust")
        var custom: LiveRankSummary? = null
) : Parcelable
