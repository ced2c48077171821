// Stand-in for Azure Notification Hubs (not served by the registry): remembers which handler class receives pushes for which sender, and delivers pushes to it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public final class NotificationsManager {
    private static final String TAG = "NotificationsManager";
    private static final String PREFS = "windowsazure.notifications";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_HANDLER_CLASS = "handlerClass";

    private NotificationsManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** From now on, pushes for senderId are delivered to a new instance of notificationsHandlerClass. */
    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> notificationsHandlerClass) {
        if (notificationsHandlerClass == null) {
            throw new IllegalArgumentException("notificationsHandlerClass");
        }
        prefs(context).edit()
                .putString(KEY_SENDER_ID, senderId)
                .putString(KEY_HANDLER_CLASS, notificationsHandlerClass.getName())
                .apply();
    }

    /** Pushes are no longer delivered. */
    public static void stopHandlingNotifications(Context context) {
        prefs(context).edit().remove(KEY_SENDER_ID).remove(KEY_HANDLER_CLASS).apply();
    }

    /** The sender id pushes are handled for, or null when none is. */
    public static String getSenderId(Context context) {
        return prefs(context).getString(KEY_SENDER_ID, null);
    }

    /**
     * Delivers a received push (its data as a Bundle) to a new instance of the registered
     * handler class, as the hub library does. Called by a push receiver or a test.
     *
     * @return false when no handler is registered or it could not be created
     */
    public static boolean deliverNotification(Context context, Bundle bundle) {
        String className = prefs(context).getString(KEY_HANDLER_CLASS, null);
        if (className == null) {
            Log.w(TAG, "A push arrived, but no handler is registered");
            return false;
        }
        NotificationsHandler handler;
        try {
            handler = Class.forName(className).asSubclass(NotificationsHandler.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "Could not create the handler " + className, e);
            return false;
        }
        handler.onReceive(context, bundle);
        return true;
    }
}
