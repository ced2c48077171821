// Stand-in for Azure Notification Hubs (not served by the registry): registers the device's push handle with tags; registrations are kept in SharedPreferences.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class NotificationHub {
    static final String PREFS = "windowsazure.messaging.hub";

    private final String notificationHubPath;
    private final String connectionString;
    private final SharedPreferences prefs;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        if (notificationHubPath == null || notificationHubPath.trim().isEmpty()) {
            throw new IllegalArgumentException("notificationHubPath");
        }
        if (connectionString == null || connectionString.trim().isEmpty()) {
            throw new IllegalArgumentException("connectionString");
        }
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        this.notificationHubPath = notificationHubPath;
        this.connectionString = connectionString;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Registers (or updates) this device's registration on the hub with the push handle and tags.
     * A device keeps one registration id per hub, so a repeated call replaces the handle and tags.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.trim().isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        Set<String> tagSet = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : Arrays.asList(tags)) {
                if (tag != null && !tag.trim().isEmpty()) {
                    tagSet.add(tag.trim());
                }
            }
        }
        String key = "hub:" + notificationHubPath + ":";
        String registrationId = prefs.getString(key + "registrationId", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        boolean written = prefs.edit()
                .putString(key + "registrationId", registrationId)
                .putString(key + "pnsHandle", pnsHandle)
                .putStringSet(key + "tags", new HashSet<>(tagSet))
                .commit();
        if (!written) {
            throw new Exception("The registration could not be stored");
        }
        return new Registration(registrationId, pnsHandle, tagSet);
    }
}
