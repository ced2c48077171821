// Stand-in for firebase-jobdispatcher (not served by the registry): factory of job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /** A window in seconds: the job runs no sooner than windowStart and no later than windowEnd. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0) {
            throw new IllegalArgumentException("Window start can't be less than 0");
        }
        if (windowEnd < windowStart) {
            throw new IllegalArgumentException("Window end can't be less than window start");
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
