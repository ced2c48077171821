/*
 * Stores whether personal video audio is muted, in the app's default shared preferences under one
 * fixed key.
 */
package com.dornevik.eventapp.livetracking.personalvideo.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PersonalVideoSettings {

    private var MUTE_PERSONAL_VIDEO_AUDIO = "MutePersonalVideoAudio"

    private fun getSettings(context: Context) : SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun setMuteAudio(context: Context, muteAudio: Boolean) {
        // apply() writes to disk asynchronously, but later reads in the same process already see
        // the new value.
        getSettings(context).edit().putBoolean(MUTE_PERSONAL_VIDEO_AUDIO, muteAudio).apply()
    }

    /**
     * Returns false when no value has been saved yet.
     */
    fun getMuteAudio(context: Context) : Boolean {
        return getSettings(context).getBoolean(MUTE_PERSONAL_VIDEO_AUDIO, false)
    }
}
