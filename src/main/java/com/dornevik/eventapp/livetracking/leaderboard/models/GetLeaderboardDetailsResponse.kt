package com.dornevik.eventapp.livetracking.leaderboard.models

import com.google.gson.annotations.SerializedName

/**
 * The members of one team at a timeline.
 */
data class GetLeaderboardDetailsResponse(
    @SerializedName("Positions") var positions: List<LeaderboardPosition> = ArrayList()
)
