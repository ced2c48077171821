package com.dornevik.eventapp.livetracking.settings;

import java.text.DecimalFormat;

public final class Constants {

    /**
     * Replay speeds, as multiples of real time, from slow to fast.
     */
    public static final int[] PLAYBACK_SPEEDS = {1, 2, 5, 10, 30, 60, 120, 300};

    public static final DecimalFormat NO_DECIBELS_FORMAT = new DecimalFormat("#");
    public static final DecimalFormat ONE_DECIBELS_FORMAT = new DecimalFormat("#.#");

    private Constants() {
    }
}
