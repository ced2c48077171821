/*
 * Leaderboard with its races and a display mode whose default 0 matches GroupedPerTimeline in
 * LeaderboardMode.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class Leaderboard(
    var DisplayMode: Int = 0,
    var Races: List<LeaderboardRace> = ArrayList()
) {
    /**
     * Values of [DisplayMode].
     */
    enum class LeaderboardMode(val value: Int) {
        GroupedPerTimeline(0),
        Simplified(1)
    }
}
