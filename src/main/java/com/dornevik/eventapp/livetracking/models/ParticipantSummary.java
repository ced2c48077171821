/*
 * Carries a participant's position, accuracy, speed, timing and race state, and ties each state to
 * the string resource that labels it.
 */
package com.dornevik.eventapp.livetracking.models;

import androidx.annotation.StringRes;

import com.dornevik.eventapp.R;

import java.util.Date;

/**
 * Where a participant is and how the race goes for them. LiveInterpolator moves latitude,
 * longitude, distanceFromStartInM and interpolatedTimeFromStartInS between server answers.
 */
public class ParticipantSummary {

    /**
     * Each state carries its label as a string resource id, so the label can be looked up from the
     * state alone.
     */
    public enum State {
        UNKNOWN(R.string.event_timing_live_tracking_participant_state_unknown),
        WAITING_GUNSHOT(R.string.event_timing_live_tracking_participant_state_waiting_gunshot),
        STARTED(R.string.event_timing_live_tracking_participant_state_started),
        MIGHT_NOT_FINISH(R.string.event_timing_live_tracking_participant_state_might_not_finish),
        FINISHED(R.string.event_timing_live_tracking_finished),
        DID_NOT_START(R.string.event_timing_live_tracking_participant_state_did_not_start),
        DID_NOT_FINISH(R.string.event_timing_live_tracking_participant_state_did_not_finish),
        DISQUALIFIED(R.string.event_timing_live_tracking_participant_state_disqualified);

        @StringRes
        public final int stringResId;

        State(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }

    /**
     * Null after the no-argument constructor until it is filled; no UNKNOWN default is set.
     */
    public State state;
    public double latitude;
    public double longitude;
    public int distanceFromStartInM;
    public int accuracyInM;
    public int accuracyInS;
    public double speedInKmH;
    public long timeFromStartInS;
    public long interpolatedTimeFromStartInS;
    public Date startTimeUtc;
    public Date estimatedFinishTimeUtc;

    public ParticipantSummary() {
    }

    /**
     * Builds a summary that carries only a state: all numbers stay zero and both dates null.
     */
    public ParticipantSummary(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
