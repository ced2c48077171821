/*
 * Decides whether to prompt for an account before live tracking or the leaderboard, from the
 * event's configured account mode, the login and guest state, and stored flags. In Default mode
 * only guests are prompted, and only until the matching asked flag is set, so callers set it after
 * prompting.
 */
package com.dornevik.eventapp.livetracking.settings

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AccountMode
import nl.jalnedex.core.settings.Prefs

object LiveTrackingAccountSettings {

    fun setLiveTrackingAsked(value: Boolean) {
        Prefs.putBoolean(LIVETRACKING_ASKED_LOGIN, value)
    }

    private val liveTrackingAsked get() = Prefs.getBoolean(LIVETRACKING_ASKED_LOGIN, false)

    var leaderboardAsked: Boolean
        get() = Prefs.getBoolean(LEADERBOARD_ASKED_LOGIN, false)
        set(value) {
            Prefs.putBoolean(LEADERBOARD_ASKED_LOGIN, value)
        }

    fun shouldShowAccountDialogLiveTracking(): Boolean {
        return when (ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode) {
            AccountMode.Accountless -> false
            // Prompts unless logged in as a non-guest, so a logged-in guest is still prompted.
            AccountMode.Required -> !(EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser())
            AccountMode.Default -> EventApp.getApp().isGuestUser() && !liveTrackingAsked
            else -> true
        }
    }

    fun shouldShowAccountDialogLeaderboard(): Boolean {
        return when (ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode) {
            AccountMode.Accountless -> false
            // Unlike live tracking, Required mode prompts here regardless of login state.
            AccountMode.Required -> true
            AccountMode.Default -> EventApp.getApp().isGuestUser() && !leaderboardAsked
            else -> true
        }
    }
}

/**
 * These preference keys hold the stored flags, so renaming one loses any value saved under the old
 * key.
 */
const val LIVETRACKING_ASKED_LOGIN = "askedForLiveTrackingLogin"

const val LEADERBOARD_ASKED_LOGIN = "askedForLeaderboardLogin"
