/*
 * Persists series-app state in the default SharedPreferences: a JSON list of visited events with
 * their last-visit times, and the currently selected event id. setCurrentMultiEventId first
 * records the visit and then stores the id, which getCurrentEventId reads back.
 */
package com.dornevik.eventapp.series

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Date

object SeriesAppSettingsHelper {

    private var VISITED_EVENTS = "visitedEvents"
    private var SETTINGS_MultiEventId = "multiEventId"

    fun getVisitedEvents(context: Context): MutableList<VisitedEvents> {
        val eventsJson =
            PreferenceManager.getDefaultSharedPreferences(context).getString(VISITED_EVENTS, "")
        val listType = object : TypeToken<MutableList<VisitedEvents>>() {}.type
        // When no list is stored, or the stored text parses to null, the elvis returns a fresh
        // empty mutable list, so callers can add to it.
        return Gson().fromJson<MutableList<VisitedEvents>>(eventsJson, listType) ?: mutableListOf()
    }

    private fun addVisitedEventIdToSettings(context: Context?, eventId: Int) {
        if (context == null) {
            return
        }
        val events = getVisitedEvents(context)
        // An id already in the list only has its timestamp refreshed, so this method never adds a
        // second entry for an id.
        val event = events.firstOrNull { it.eventId == eventId }
        if (event != null) {
            event.visited = Date()
        } else {
            events.add(VisitedEvents(eventId, Date()))
        }

        val eventsJson = Gson().toJson(events)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VISITED_EVENTS, eventsJson).apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setCurrentMultiEventId(context: Context, eventId: Int) {
        addVisitedEventIdToSettings(context, eventId)
        // commit writes synchronously, unlike the apply used for the visited list; an id that was
        // never set reads back as 0 in getCurrentEventId.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(SETTINGS_MultiEventId, eventId).commit()
    }

    fun getCurrentEventId(context: Context): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SETTINGS_MultiEventId, 0)
    }

}
