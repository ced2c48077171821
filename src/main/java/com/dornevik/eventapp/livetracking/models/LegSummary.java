package com.dornevik.eventapp.livetracking.models;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a multisport race as delivered with the races.
 */
public class LegSummary {
    public int Id;
    /**
     * Share of the progress bar this leg takes.
     */
    public int DisplayPercentage;
    @SerializedName("SportType") public SportType sportType;
    @SerializedName("TotalDistanceInM") public int totalDistanceInM;
}
