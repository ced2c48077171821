/*
 * Exposes three navigation actions for the app view selection screen. Each passes its arguments
 * unchanged to the matching global action in MainNavXmlDirections. The private constructor keeps
 * the class a holder of static methods only.
 */
package com.dornevik.eventapp.config.appviewselector.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class AppViewSelectionActivityDirections {

    private AppViewSelectionActivityDirections() {
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
        return MainNavXmlDirections.actionGlobalBibClaimActivity();
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(@NonNull Registration participant) {
        // The participant must be non-null and is passed straight through.
        return MainNavXmlDirections.actionGlobalParticipantDetailFragment(participant);
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(
            @Nullable String title,
            @NonNull String url
    ) {
        // The title may be null, while the url must not be.
        return MainNavXmlDirections.actionGlobalBrowserActivity(title, url);
    }
}
