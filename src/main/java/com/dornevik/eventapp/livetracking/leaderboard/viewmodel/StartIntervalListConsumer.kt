/*
 * Handles each overall-leaderboard response from polling: it passes the response to
 * setLeaderboardList, then turns the spinner off, even on the error paths.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse

import io.reactivex.functions.Consumer

class StartIntervalListConsumer(private val viewModel: LeaderboardViewModel) : Consumer<GetLeaderboardResponse> {
    override fun accept(response: GetLeaderboardResponse) {
        viewModel.setLeaderboardList(response)
        viewModel.showProgressIndicator.set(false)
    }
}
