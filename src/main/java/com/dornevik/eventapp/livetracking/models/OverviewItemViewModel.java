/*
 * Represents one participant row in a live tracking overview. A row can be built from a
 * registration, a live race position or a participant result. It keeps whichever identifiers it
 * was given: external id, chip code or bib tag. getRegistration finds the registration lazily
 * through the live tracking manager and caches it. It also fills in any identifiers the
 * registration supplies.
 */
package com.dornevik.eventapp.livetracking.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import nl.sybelix.common.util.StringUtil;

public class OverviewItemViewModel {
    /**
     * These identifiers are only ever assigned non-empty values, so an empty string from the
     * source leaves the field null.
     */
    private String externalId;
    private String chipCode;
    private String bibTag;

    private Registration registration;

    public ParticipantResult result;
    public LiveRacePosition livePosition;

    /**
     * Public and not assigned anywhere in this class.
     */
    public int position;

    /**
     * The registration must be non-null, because setRegistration calls its getters.
     */
    public OverviewItemViewModel(Registration registration) {
        setRegistration(registration);
    }

    /**
     * Keeps only the chip code, so a later getRegistration looks the registration up by that code;
     * livePosition must be non-null.
     */
    public OverviewItemViewModel(LiveRacePosition livePosition) {
        if (!TextUtils.isEmpty(livePosition.chipCode)) {
            this.chipCode = livePosition.chipCode;
        }

        this.livePosition = livePosition;
    }

    /**
     * The registration is taken straight from the result, so getRegistration needs no lookup. Only
     * the bib tag is copied, leaving externalId and chipCode null. result.getRegistration() must
     * be non-null.
     */
    public OverviewItemViewModel(ParticipantResult result) {
        if (StringUtil.isNotNullOrEmpty(result.getRegistration().getBibtag())) {
            this.bibTag = result.getRegistration().getBibtag();
        }

        this.registration = result.getRegistration();
        this.result = result;
    }

    /**
     * An empty identifier on the registration does not overwrite a value already held; the
     * registration reference itself is always replaced.
     */
    public void setRegistration(Registration registration) {
        if (!TextUtils.isEmpty(registration.getExternalId())) {
            this.externalId = registration.getExternalId();
        }

        if (!TextUtils.isEmpty(registration.getChipcode())) {
            this.chipCode = registration.getChipcode();
        }

        if (!TextUtils.isEmpty(registration.getBibtag())) {
            this.bibTag = registration.getBibtag();
        }

        this.registration = registration;
    }

    @Nullable
    public Registration getRegistration() {
        // Lookup runs only while no registration is cached, trying external id first, then chip
        // code, then bib tag. A failed lookup leaves the field null, so the next call tries again.
        if (this.registration == null) {
            // Resolve registration
            if (this.externalId != null) {
                this.registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByExternalId(this.externalId);
            } else if (this.chipCode != null) {
                this.registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByChipcode(this.chipCode);
            } else if (this.bibTag != null) {
                this.registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByBibTag(this.bibTag);
            }

            // As in setRegistration, only non-empty values from the found registration replace the
            // stored identifiers.
            if (this.registration != null) {
                // Fill in identifiers that were still missing
                if (!TextUtils.isEmpty(this.registration.getExternalId())) {
                    this.externalId = this.registration.getExternalId();
                }

                if (!TextUtils.isEmpty(this.registration.getChipcode())) {
                    this.chipCode = this.registration.getChipcode();
                }

                if (!TextUtils.isEmpty(this.registration.getBibtag())) {
                    this.bibTag = this.registration.getBibtag();
                }
            }
        }

        return this.registration;
    }
}
