/*
 * Handles each detailed-ranking response from polling: it turns the spinner off, replaces the view
 * model's positions with the response's list and then notifies the bindings.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardDetailsResponse

import io.reactivex.functions.Consumer

class StartIntervalPositionsConsumer(private val viewModel: LeaderboardViewModel) : Consumer<GetLeaderboardDetailsResponse> {
    override fun accept(response: GetLeaderboardDetailsResponse) {
        viewModel.showProgressIndicator.set(false)
        viewModel.positions = response.positions
        viewModel.notifyPropertyChanged(64)
    }
}
