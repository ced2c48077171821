/*
 * Wraps a single Leaderboard, which stays null unless it is set.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class GetLeaderboardResponse(
    var Leaderboard: Leaderboard? = null
)
