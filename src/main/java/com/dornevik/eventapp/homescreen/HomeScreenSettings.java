/*
 * Stores and reads one notifications counter through Prefs under a fixed key; reading returns 0
 * when nothing has been stored.
 */
package com.dornevik.eventapp.homescreen;

import android.content.Context;

import nl.jalnedex.core.settings.Prefs;

public class HomeScreenSettings {
    private static final String NOTIFS_COUNTER_KEY = "notifsCounter";

    public static void setNotificationsCount(Context context, int notifsCounter) {
        Prefs.putInt(NOTIFS_COUNTER_KEY, notifsCounter);
    }

    public static int getNotificationsCount() {
        return Prefs.getInt(NOTIFS_COUNTER_KEY, 0);
    }
}
