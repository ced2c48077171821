/*
 * Keeps each event's tile view choice as one JSON list in the default shared preferences under a
 * single key, plus a separate boolean flag that asks for the home screen to be refreshed. Every
 * reader loads and parses the whole list, then picks the entry whose eventId matches either the
 * current event from EventApp or a given id. Saving rewrites the whole list: it drops the current
 * event's entry and appends a fresh one marked as asked. Entries for other events are kept
 * untouched.
 */
package com.dornevik.eventapp.config.appviewselector

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.models.EventTileViewType
import java.lang.reflect.Type

object AppViewTypeSettings {
    private const val APP_VIEW_SETTING = "app_view_setting"
    private const val SHOULD_REFRESH_HOMESCREEN = "should_home_screen"
    /**
     * The TypeToken keeps the generic List element type, so Gson builds AppViewSettingsModel
     * objects rather than generic maps.
     */
    private val viewModeListType: Type =
        object : TypeToken<List<AppViewSettingsModel>>() {}.type

    public fun getEventTileViewType(context: Context): EventTileViewType {
        val defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val appViewSettingsJson = defaultSharedPref.getString(APP_VIEW_SETTING, "")

        // With nothing stored, the default empty string is read, and the null check below treats
        // an unparsed result as having no entries.
        val eventTileViewType =
            Gson().fromJson<List<AppViewSettingsModel>>(appViewSettingsJson, viewModeListType)
        if (eventTileViewType != null) {
            val currentEventId = EventApp.getApp().eventId

            eventTileViewType.firstOrNull { it.eventId == currentEventId }?.let {
                return it.eventTileViewType
            }
        }

        // Spectator is the fallback both when nothing is stored and when the current event has no
        // entry.
        return EventTileViewType.Spectator
    }

    public fun getEventTileViewTypeForEvent(
        context: Context,
        eventId: Int
    ): EventTileViewType? {
        val defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val appViewSettingsJson = defaultSharedPref.getString(APP_VIEW_SETTING, "")

        // Unlike getEventTileViewType, this returns null rather than Spectator when the event has
        // no entry.
        return Gson().fromJson<List<AppViewSettingsModel>>(appViewSettingsJson, viewModeListType)
            ?.firstOrNull { it.eventId == eventId }?.eventTileViewType
    }

    @SuppressLint("ApplySharedPref")
    public fun saveEventTileViewType(context: Context, viewMode: EventTileViewType) {
        val appViewList = arrayListOf<AppViewSettingsModel>()

        val defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val appViewSettingsJson = defaultSharedPref.getString(APP_VIEW_SETTING, "")

        val eventViewTypes =
            Gson().fromJson<List<AppViewSettingsModel>>(appViewSettingsJson, viewModeListType)
        if (eventViewTypes != null) {
            appViewList.addAll(eventViewTypes)
            // Removing before appending keeps at most one entry per event; for stored ids [3, 5]
            // and current event 5, the result is [3, 5'], with the new entry for 5 moved to the
            // end.
            appViewList.removeAll { it.eventId == EventApp.getApp().eventId }
        }

        // Saving always marks the entry as asked, so getHasAskedForTileViewType turns true for
        // this event only after this call.
        appViewList.add(AppViewSettingsModel(EventApp.getApp().eventId, viewMode, true))

        val appViewSettingsSerialized = Gson().toJson(appViewList)
        val prefEditor = defaultSharedPref.edit()
        // commit writes synchronously, so the new choice is on disk before the method returns; the
        // SuppressLint above silences the lint warning about it.
        prefEditor.putString(APP_VIEW_SETTING, appViewSettingsSerialized).commit()
    }

    public fun getHasAskedForTileViewType(context: Context): Boolean {
        val defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val appViewSettingsJson = defaultSharedPref.getString(APP_VIEW_SETTING, "")

        val eventTileViewType =
            Gson().fromJson<List<AppViewSettingsModel>>(appViewSettingsJson, viewModeListType)
        if (eventTileViewType != null) {
            val currentEventId = EventApp.getApp().eventId

            return eventTileViewType.firstOrNull { it.eventId == currentEventId }?.haveAskedForViewType
                ?: false
        }

        return false
    }

    fun setShouldRefreshHomeScreen(shouldRefresh: Boolean) {
        val eventApp = EventApp.getApp()
        // apply writes asynchronously, unlike the commit used for the view type list.
        PreferenceManager.getDefaultSharedPreferences(eventApp.context).edit()
            .putBoolean(SHOULD_REFRESH_HOMESCREEN, shouldRefresh).apply()
    }

    fun getShouldRefreshHomeScreen(context: Context?): Boolean {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOULD_REFRESH_HOMESCREEN, false)
        }

        // A null context reads as false, as does a flag that was never set.
        return false
    }

    data class AppViewSettingsModel(
        val eventId: Int,
        val eventTileViewType: EventTileViewType,
        val haveAskedForViewType: Boolean = false
    )

}
