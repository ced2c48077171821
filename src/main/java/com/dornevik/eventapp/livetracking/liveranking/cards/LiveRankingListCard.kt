/*
 * Card that lists ranking entries in a vertical RecyclerView. Each setData call builds a new
 * adapter from the entries, the registration and the click listener.
 */
package com.dornevik.eventapp.livetracking.liveranking.cards

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.liveranking.adapters.LiveRankingRecyclerViewAdapter
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankEntry

/**
 * Card listing the live ranking entries around a participant; the participant's row is
 * highlighted and rows are clickable.
 */
class LiveRankingListCard(
    context: Context?,
    private val registration: Registration?,
    private val listener: LiveRankingRecyclerViewAdapter.LiveRankingRecyclerViewClickListener
) : FrameLayout(context) {

    init {
        View.inflate(context, R.layout.live_ranking_list_card, this)
        val recyclerView = findViewById<RecyclerView>(R.id.liveRankingListRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scroll view.
        recyclerView.isNestedScrollingEnabled = false
    }

    fun setData(entries: List<LiveRankEntry>?) {
        // Replacing the adapter rebinds every row; a null list is passed on to the adapter as is.
        findViewById<RecyclerView>(R.id.liveRankingListRecyclerView).adapter =
            LiveRankingRecyclerViewAdapter(entries, registration, listener)
    }
}
