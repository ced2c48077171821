@file:JvmName("LiveTrackingAccountSettingsKt")

package com.dornevik.eventapp.livetracking.settings

/**
 * These are Prefs keys. Renaming one makes earlier stored answers unreadable, so that prompt shows
 * again.
 */
const val LIVETRACKING_ASKED_LOGIN = "askedForLiveTrackingLogin"

const val LEADERBOARD_ASKED_LOGIN = "askedForLeaderboardLogin"
