package com.dornevik.eventapp.geofence.config;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

import timber.log.Timber;

/**
 * Schedules the recurring config refresh through FirebaseJobDispatcher.
 */
public class JobScheduler {
    public static void scheduleConfigJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        /* Schedule a periodic task that runs within a window of 6 to 8 hours. */
        Job myJob = dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(ConfigJobService.class)
                // uniquely identifies the job
                .setTag("configJob")
                // recurring job
                .setRecurring(true)
                // lifetime 2: persist past a device reboot
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(60 * 60 * 6, 60 * 60 * 8))
                // overwrite an existing job with the same tag
                .setReplaceCurrent(true)
                // constraint 2: any network connection
                .setConstraints(2)
                .build();

        // Tag "configJob" together with replace-current keeps a single job however often this
        // runs. The result code is only logged; it is not retried.
        int schedulingResultCode = dispatcher.schedule(myJob);

        Timber.i("Scheduled configjob? %s", schedulingResultCode);
    }
}
