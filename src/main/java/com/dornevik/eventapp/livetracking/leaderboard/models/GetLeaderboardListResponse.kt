/*
 * Wraps the list of leaderboard definitions, which stays null unless set.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class GetLeaderboardListResponse(
    var Definitions: List<LeaderboardDefinition>? = null
)
