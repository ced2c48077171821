/*
 * Static shortcuts to the app-wide navigation actions in MainNavXmlDirections, so preference code
 * can build them without going through the main graph class. Each method only forwards its
 * arguments.
 */
package com.dornevik.eventapp.preferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class PreferenceActivityDirections {
    /**
     * Private so the class is used only through its static methods.
     */
    private PreferenceActivityDirections() {
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
        return MainNavXmlDirections.actionGlobalBibClaimActivity();
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
            @NonNull Registration registrations) {
        return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registrations);
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
            @Nullable String url, @NonNull String title) {
        // url may be null while title must not be.
        return MainNavXmlDirections.actionGlobalBrowserActivity(url, title);
    }
}
