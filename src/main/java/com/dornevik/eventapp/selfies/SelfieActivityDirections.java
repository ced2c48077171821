/*
 * Static navigation shortcuts for the selfie screen, each forwarding its arguments unchanged to
 * the matching global action in MainNavXmlDirections: claiming a bib, opening a participant's
 * details for a Registration, or opening a browser with an optional title and a required uri.
 */
package com.dornevik.eventapp.selfies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class SelfieActivityDirections {
    /**
     * Private so the class cannot be instantiated and is used only through its static methods.
     */
    private SelfieActivityDirections() {
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
        return MainNavXmlDirections.actionGlobalBibClaimActivity();
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
            @NonNull Registration registration) {
        return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration);
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String title,
            @NonNull String uri) {
        return MainNavXmlDirections.actionGlobalBrowserActivity(title, uri);
    }
}
