/*
 * Shows a flat list of leaderboard positions, choosing a section or item layout from each
 * position's item type. Each setter stores its value, and all but the click setter call
 * notifyDataSetChanged so rows rebind. onBindViewHolder reads the display mode, header timeline
 * name and detail flag, so changing any of them redraws every row. Item clicks go to the optional
 * listener with the row's adapter position and the bound position.
 */
package com.dornevik.eventapp.livetracking.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.leaderboard.models.Leaderboard
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition
import nl.jalnedex.core.activity.RunDataFormatter

/**
 * Rows of a leaderboard: section rows carry a title, item rows a rank, a name and a time. Item
 * rows report clicks to the [leaderboardClickListener].
 */
class LeaderboardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface leaderboardClickListener {
        /**
         * position1 is the row's adapter position at click time; position is the bound item.
         */
        fun onItemClick(position1: Int, position: LeaderboardPosition?)
    }

    private var positions: List<LeaderboardPosition> = ArrayList()
    private var displayMode: Int = Leaderboard.LeaderboardMode.GroupedPerTimeline.value
    private var timeLineName: String? = null
    private var clickListener: leaderboardClickListener? = null
    private var showingDetailedPositions: Boolean = false

    fun setPositions(positions: List<LeaderboardPosition>?) {
        // A null list is stored as empty, so getItemCount returns 0 instead of failing.
        this.positions = positions ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
        notifyDataSetChanged()
    }

    fun setTimeLineName(timeLineName: String?) {
        this.timeLineName = timeLineName
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: leaderboardClickListener?) {
        this.clickListener = clickListener
    }

    fun setShowingDetailedPositions(showingDetailedPositions: Boolean?) {
        this.showingDetailedPositions = showingDetailedPositions ?: false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = positions.size

    override fun getItemViewType(position: Int): Int = positions[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the section type gets the item layout.
        return if (viewType == LeaderboardPosition.VIEWTYPE_SECTION) {
            SectionViewHolder(inflater.inflate(R.layout.leaderboard_list_section, parent, false))
        } else {
            ItemViewHolder(inflater.inflate(R.layout.leaderboard_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = positions[position]
        if (holder is SectionViewHolder) {
            // Falls back from the position's own text to its last timeline, then to the adapter's
            // timeline name.
            holder.title.text = item.displayString ?: item.lastTimelineName ?: timeLineName
            return
        }
        holder as ItemViewHolder
        holder.rank.text = item.rank.toString()
        holder.name.text = item.registration?.displayName ?: item.displayString
        // A null time leaves the cell blank rather than formatting zero.
        holder.time.text = if (item.timeInS != null) RunDataFormatter.secondesToDisplay(item.timeInS, true) else ""

        // Members of a team show where they were last seen. In the simplified list a timeline is
        // only shown when it differs from the header.
        val subtitle = when {
            // Detailed mode always shows the last timeline, whatever the display mode.
            showingDetailedPositions -> item.lastTimelineName
            // For example, with header "Finish" a row last seen at "Finish" gets no subtitle,
            // while one last seen at "10K" shows "10K".
            displayMode == Leaderboard.LeaderboardMode.Simplified.value && item.lastTimelineName != timeLineName -> item.lastTimelineName
            else -> null
        }
        holder.subtitle.text = subtitle
        // Hidden when empty so rows without a subtitle take no space.
        holder.subtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The listener is read at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(holder.adapterPosition, item) }
    }

    private class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.leaderboardSectionTitle)
    }

    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.leaderboardItemRank)
        val name: TextView = view.findViewById(R.id.leaderboardItemName)
        val time: TextView = view.findViewById(R.id.leaderboardItemTime)
        val subtitle: TextView = view.findViewById(R.id.leaderboardItemSubtitle)
    }
}
