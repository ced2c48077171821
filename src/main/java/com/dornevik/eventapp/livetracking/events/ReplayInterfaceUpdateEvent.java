package com.dornevik.eventapp.livetracking.events;

/**
 * Progress of a replay, both in seconds since its start.
 */
public class ReplayInterfaceUpdateEvent {
    public final int currentProgress;
    public final double maxProgress;

    public ReplayInterfaceUpdateEvent(int currentProgress, double maxProgress) {
        this.currentProgress = currentProgress;
        this.maxProgress = maxProgress;
    }
}
