package com.dornevik.eventapp.livetracking.leaderboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition

/**
 * Spinner of the leaderboards of the event, shown by name.
 */
class LeaderboardSpinnerAdapter(context: Context, private val items: List<LeaderboardDefinition>) :
    ArrayAdapter<LeaderboardDefinition>(context, android.R.layout.simple_spinner_item, items) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /**
     * Index of the definition with the same id, or 0 when it is not in the list.
     */
    fun getPositionOf(definition: LeaderboardDefinition): Int {
        return items.indexOfFirst { it.id == definition.id }.coerceAtLeast(0)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = items[position].name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        (view as TextView).text = items[position].name
        return view
    }
}
