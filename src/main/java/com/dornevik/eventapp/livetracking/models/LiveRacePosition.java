/*
 * Holds the live state of one chip code as the server sends it, with helpers that tell whether the
 * split and leg lists hold entries and which leg was passed last.
 */
package com.dornevik.eventapp.livetracking.models;

import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;

import java.util.List;

/**
 * The live state of one chip code.
 */
public class LiveRacePosition {
    public String chipCode;
    public int eventId;
    public int raceId;
    public boolean isParticipantFound;
    public ParticipantSummary position;
    public List<SplitSummary> splits;
    public List<LiveLegSummary> legs;
    public LiveRankingsSummary LiveRanking;
    public String photourl;
    public PrivacyResponse privacyResponse;

    public boolean hasSplits() {
        return splits != null && !splits.isEmpty();
    }

    public boolean hasLegs() {
        return legs != null && !legs.isEmpty();
    }

    /**
     * The last leg marked as passed, or null when none is.
     */
    public LiveLegSummary getLastPassedLeg() {
        // Walks the whole list instead of stopping at a match, so for legs marked passed, not
        // passed and passed it returns the third; list order decides, not id.
        LiveLegSummary lastPassed = null;
        if (legs != null) {
            for (LiveLegSummary leg : legs) {
                if (leg.passed) {
                    lastPassed = leg;
                }
            }
        }
        return lastPassed;
    }
}
