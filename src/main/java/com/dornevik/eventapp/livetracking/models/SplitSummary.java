package com.dornevik.eventapp.livetracking.models;

import java.util.Date;

/**
 * One timing point of a live position. The estimated fields are filled for points not passed yet.
 */
public class SplitSummary {
    public String Name;
    public int LegId;
    public int DistanceFromStartInM;
    public long TimeFromStartInS;
    public long EstimatedTimeInS;
    public Date TimeOfPassingInUtc;
    public Date EstimatedTimeOfPassingUtc;
    public boolean Passed;
    public double Speed;
    public String Status;
    /**
     * Time since the start of the split's leg.
     */
    public long legTimeFromStartInS;
}
