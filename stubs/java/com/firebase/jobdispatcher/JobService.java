// Stand-in for firebase-jobdispatcher (not served by the registry): a Service whose binder is a platform JobService forwarding to onStartJob/onStopJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private PlatformJobService platform;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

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
            return JobService.this.onStartJob(wrap(params));
        }

        @Override
        public boolean onStopJob(android.app.job.JobParameters params) {
            return JobService.this.onStopJob(wrap(params));
        }
    }
}
