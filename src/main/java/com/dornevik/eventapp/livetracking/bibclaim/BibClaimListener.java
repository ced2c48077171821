package com.dornevik.eventapp.livetracking.bibclaim;

import com.dornevik.eventapp.api.models.Registration;

/**
 * Implemented by the activity hosting the bib claim wizard; its steps use it to share the claimed
 * registration and to move on or finish.
 */
public interface BibClaimListener {
    void finishWizard();

    String getExternalId();

    boolean getPrivacyEnabled();

    boolean getSocialSharesEnabled();

    boolean singleStep();

    Registration getRegistration();

    void setRegistration(Registration registration);
}
