// Stand-in for firebase-jobdispatcher (not served by the registry): a Service whose binder is a platform JobService forwarding to onStartJob/onStopJob, and jobFinished back to the platform.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private PlatformJobService platform;
    private final Map<String, android.app.job.JobParameters> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Tells the platform scheduler that the job is done; a job that it did not start is ignored. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        android.app.job.JobParameters params = running.remove(job.getTag());
        if (params != null) {
            platform.jobFinished(params, needsReschedule);
        }
    }

    /** The platform JobScheduler binds this service: answer with the binder of a platform JobService. */
    @Override
    public IBinder onBind(Intent intent) {
        if (platform == null) {
            platform = new PlatformJobService();
            platform.attach(this);
        }
        return platform.onBind(intent);
    }

    private static JobParameters wrap(android.app.job.JobParameters params) {
        String tag = params.getExtras().getString(GooglePlayDriver.EXTRA_TAG);
        final String jobTag = tag != null ? tag : String.valueOf(params.getJobId());
        return () -> jobTag;
    }

    private final class PlatformJobService extends android.app.job.JobService {
        void attach(Context base) {
            attachBaseContext(base);
        }

        @Override
        public boolean onStartJob(android.app.job.JobParameters params) {
            JobParameters job = wrap(params);
            running.put(job.getTag(), params);
            return JobService.this.onStartJob(job);
        }

        @Override
        public boolean onStopJob(android.app.job.JobParameters params) {
            running.remove(wrap(params).getTag());
            return JobService.this.onStopJob(wrap(params));
        }
    }
}
