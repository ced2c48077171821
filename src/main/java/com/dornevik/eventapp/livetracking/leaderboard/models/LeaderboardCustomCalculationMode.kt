package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * How the time of a team is calculated from the times of its members.
 */
enum class LeaderboardCustomCalculationMode {
    Sum,
    Average,
    Maximum
}
