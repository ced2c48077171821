// Stand-in for firebase-jobdispatcher (not served by the registry): when a job may run.
package com.firebase.jobdispatcher;

public class JobTrigger {
    private final int windowStart;
    private final int windowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /** Earliest start, in seconds from scheduling. */
    public int getWindowStart() {
        return windowStart;
    }

    /** Latest start, in seconds from scheduling. */
    public int getWindowEnd() {
        return windowEnd;
    }
}
