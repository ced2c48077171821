/*
 * Callbacks through which LeaderboardViewModel asks its host to set the title, open a
 * participant's details, start login, or supply the activity.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.api.models.Registration

interface LeaderboardViewModelListener {
    fun setNavigationMode(showBackButton: Boolean)
    fun setTitle(name: String)
    fun startDetailFragment(registration: Registration)
    fun onLoginButtonClick()
    fun getLeaderboardActivity(): MainActivity2?
}
