/*
 * Switches the app to another event in a multi-event series. It stores the new event id, clears
 * the selected child event, the followed live-tracking registrations and the cached race model
 * data. It then sets up notifications again and reports the user's role to analytics.
 */
package com.dornevik.eventapp.series;

import android.content.Context;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.dornevik.eventapp.notifications.NotificationWrapper;

import nl.sybelix.common.AnalyticsSettings;

public class SeriesAppManager {

    public static void changeEventId(Context context, int eventId) {
        SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(context, eventId);
        ConfigManager.INSTANCE.resetSelectedChildEvent();

        EventApp.getApp().getLiveTrackingManager().resetFollowingRegistrations();
        EventRacesModelHelper.INSTANCE.reset();

        // Re-register notifications
        NotificationWrapper.getInstance().setupNotifications(true);

        trySendUserRoleAnalytics(context);
    }

    /**
     * The role string is the name of the chosen event tile view type; when no type is set, nothing
     * is sent.
     */
    private static void trySendUserRoleAnalytics(Context context) {
        EventTileViewType eventTileViewType = AppViewTypeSettings.INSTANCE.getEventTileViewType(context);

        if (eventTileViewType == null)
            return;

        // View types with no case here send no role and leave any earlier role unchanged.
        switch (eventTileViewType) {
            case Participant:
                AnalyticsSettings.setUserRole(context, "Participant");
                break;
            case Spectator:
                AnalyticsSettings.setUserRole(context, "Spectator");
                break;
            case Volunteer:
                AnalyticsSettings.setUserRole(context, "Volunteer");
                break;
        }
    }
}
