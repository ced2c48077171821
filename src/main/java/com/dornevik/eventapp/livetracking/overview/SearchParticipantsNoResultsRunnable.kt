/*
 * Shows the fragment's no-network string through its no-results view; the failure handler posts
 * this to the UI thread.
 */
package com.dornevik.eventapp.livetracking.overview

import com.dornevik.eventapp.R

internal class SearchParticipantsNoResultsRunnable(private val handler: SearchParticipantsFailureHandler) : Runnable {
    override fun run() {
        val fragment = handler.fragment
        val noNetworkMessage = fragment.getString(R.string.event_timing_live_tracking_no_network)
        fragment.showNoResults(noNetworkMessage)
    }
}
