/*
 * Keeps a per-participant notification switch in Prefs under "notification_" plus the external id;
 * ids never saved read as off.
 */
package com.dornevik.eventapp.notifications;

import nl.jalnedex.core.settings.Prefs;

public class NotificationSettingHelper {

    private static final String NOTIFICATION_PREFIX = "notification_";

    public static boolean notificationsEnabled(String externalId) {
        // Per default, notifications are off.
        return Prefs.getBoolean(NOTIFICATION_PREFIX + externalId, false);
    }

    public static void saveNotificationState(String externalId, boolean enabled) {
        Prefs.putBoolean(NOTIFICATION_PREFIX + externalId, enabled);
    }

}
