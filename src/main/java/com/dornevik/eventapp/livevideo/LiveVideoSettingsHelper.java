package com.dornevik.eventapp.livevideo;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Remembers whether the live video plays with sound. Sound is on until the user mutes it.
 */
public class LiveVideoSettingsHelper {
    private static final String KEY_AUDIO_ON = "liveVideoAudioOn";

    public static boolean getAudioOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUDIO_ON, true);
    }

    public static void setAudioOn(Context context, boolean audioOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_AUDIO_ON, audioOn).apply();
    }
}
