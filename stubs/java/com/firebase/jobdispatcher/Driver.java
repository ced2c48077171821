// Stand-in for firebase-jobdispatcher (not served by the registry): the back end that schedules jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    /** Schedules the job; returns one of the FirebaseJobDispatcher.SCHEDULE_RESULT_* codes. */
    int schedule(Job job);

    boolean isAvailable();
}
