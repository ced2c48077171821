/*
 * Static forwarders to the global navigation actions in `MainNavXmlDirections`, exposing the bib
 * claim, participant detail and browser routes under this activity's name. Each one returns the
 * generated action object unchanged.
 */
package com.sybelix.trainingplans.activities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;

public class TrainingPlanActivityDirections {

    /**
     * The private constructor keeps this a static-only holder.
     */
    private TrainingPlanActivityDirections() {}

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBibClaimActivity actionGlobalBibClaimActivity() {
        return MainNavXmlDirections.actionGlobalBibClaimActivity();
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(@NonNull Registration userRegistration) {
        return MainNavXmlDirections.actionGlobalParticipantDetailFragment(userRegistration);
    }

    @NonNull
    public static MainNavXmlDirections.ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String webpage,
            @NonNull String title) {
        // `webpage` may be null, while `title` must be given.
        return MainNavXmlDirections.actionGlobalBrowserActivity(webpage, title);
    }
}
