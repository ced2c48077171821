/*
 * Reads and writes a single has-rated flag in the default shared preferences, a separate store
 * from the "apprater" file that AppRater uses.
 */
package com.dornevik.eventapp.apprating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppRatingSettings {
    // A boolean, true if has rated app, false otherwise
    private static final String APP_RATED_BOOLEAN = "user_has_rated_app";

    // Getters
    public static boolean userHasRatedApp(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been written.
        return preferences.getBoolean(APP_RATED_BOOLEAN, false);
    }

    // Setters
    public static void saveUserHasRatedApp(final Context context, boolean hasRated) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(APP_RATED_BOOLEAN, hasRated);
        // apply writes to disk asynchronously, but the in-memory preferences see the new value
        // immediately.
        editor.apply();
    }
}
