// Stand-in for firebase-jobdispatcher (not served by the registry): schedules through the platform android.app.job.JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

public final class GooglePlayDriver implements Driver {
    private static final String TAG = "JobDispatcher";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isAvailable() {
        return context.getSystemService(Context.JOB_SCHEDULER_SERVICE) != null;
    }

    /** The platform job id of a tag: the same tag always maps to the same job. */
    static int jobIdFor(String tag) {
        return tag.hashCode();
    }

    @Override
    public int schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = jobIdFor(job.getTag());

        if (!job.shouldReplaceCurrent()) {
            for (JobInfo pending : scheduler.getAllPendingJobs()) {
                if (pending.getId() == jobId) {
                    return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
                }
            }
        }

        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.getTag());
        JobInfo.Builder info = new JobInfo.Builder(jobId, new ComponentName(context, job.getService()))
                .setExtras(extras);

        long startMs = job.getTrigger().getWindowStart() * 1000L;
        long endMs = job.getTrigger().getWindowEnd() * 1000L;
        if (job.isRecurring()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                info.setPeriodic(endMs, endMs - startMs);
            } else {
                info.setPeriodic(endMs);
            }
        } else {
            info.setMinimumLatency(startMs);
            info.setOverrideDeadline(endMs);
        }

        int constraints = job.getConstraints();
        if ((constraints & Constraint.ON_ANY_NETWORK) != 0) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        } else if ((constraints & Constraint.ON_UNMETERED_NETWORK) != 0) {
            info.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        }
        if ((constraints & Constraint.DEVICE_CHARGING) != 0) {
            info.setRequiresCharging(true);
        }
        if ((constraints & Constraint.DEVICE_IDLE) != 0) {
            info.setRequiresDeviceIdle(true);
        }

        if (job.getLifetime() == Lifetime.FOREVER) {
            // The platform refuses persisted jobs from apps without the boot permission.
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED)
                    == PackageManager.PERMISSION_GRANTED) {
                info.setPersisted(true);
            } else {
                Log.w(TAG, "Job " + job.getTag() + " lives until the next boot: RECEIVE_BOOT_COMPLETED is not held");
            }
        }

        try {
            int result = scheduler.schedule(info.build());
            return result == JobScheduler.RESULT_SUCCESS
                    ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                    : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Could not schedule " + job.getTag(), e);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
        }
    }
}
