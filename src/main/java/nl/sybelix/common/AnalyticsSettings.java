/*
 * Persists the analytics user role in the app's default SharedPreferences under a single key.
 * AnalyticsWrapper reads it back to tag each hit.
 */
package nl.sybelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

/**
 * Tracks persistent (app-wide) settings/values to be used for Analytics.
 */

public class AnalyticsSettings {
    public final static String USER_ROLE_PARTICIPANT = "Participant";
    public final static String USER_ROLE_VOLUNTEER = "Volunteer";
    public final static String USER_ROLE_SPECTATOR = "Spectator";

    private final static String USER_ROLE = "UserRole";

    public static void setUserRole(Context ctx, String role) {
        // apply writes to disk asynchronously, but getUserRole sees the new value at once.
        getSettings(ctx).edit().putString(USER_ROLE, role).apply();
    }

    @Nullable
    public static String getUserRole(Context ctx) {
        // Returns null until setUserRole has run once.
        return getSettings(ctx).getString(USER_ROLE, null);
    }

    private static SharedPreferences getSettings(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}
