/*
 * One race with its name, total distance in metres and timelines.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardRace(
    var RaceName: String? = null,
    var TotalDistanceInM: Int = 0,
    var Timelines: List<LeaderboardTimeline> = ArrayList()
)
