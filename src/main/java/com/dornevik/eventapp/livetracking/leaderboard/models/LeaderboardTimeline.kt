/*
 * One timeline with its id, name, distance from start in metres and positions.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardTimeline(
    var TimelineId: Int = 0,
    var Name: String? = null,
    var DistanceFromStartInMeters: Int = 0,
    var Positions: List<LeaderboardPosition> = ArrayList()
)
