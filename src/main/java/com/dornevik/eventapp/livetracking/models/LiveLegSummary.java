package com.dornevik.eventapp.livetracking.models;

/**
 * Live progress of a participant in one leg of a multisport race; id matches LegSummary.Id.
 */
public class LiveLegSummary {
    public int id;
    public int currentDistanceInM;
    public int durationInS;
    public boolean passed;
    /**
     * 0 to 100.
     */
    public int percentageCompleted;
}
