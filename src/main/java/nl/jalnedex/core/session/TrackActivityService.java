/*
 * onStartCommand reads the return screens and a watch flag from the start intent, puts the service
 * in the foreground with an ongoing low-importance notification and takes a partial wake lock;
 * onDestroy removes the notification and releases that lock. The notification's tap builds a
 * two-screen back stack or, without a return screen, opens the app's launch screen. The wake lock
 * field is the only state shared between start and destroy, and a start while the lock is held
 * keeps that lock instead of taking another.
 */
package nl.jalnedex.core.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import nl.jalnedex.core.R;
import nl.jalnedex.core.workout.WorkoutViewModel;

import timber.log.Timber;

/**
 * Foreground service that runs while a workout is recorded, so GPS fixes keep coming in and the
 * run keeps counting when the workout screen is gone or the phone is locked. Its notification
 * leads back to the workout screen. Started from the watch, it also sets up the workout itself.
 */
public class TrackActivityService extends Service {

    /**
     * Both screen extras are read with getSerializable and cast to Class, so a caller must put
     * Class objects there; any other type makes the cast throw.
     */
    private static final String KEY_RETURN_ACTIVITY = "KEY_RETURN_ACTIVITY";
    private static final String KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL = "KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL";
    private static final String KEY_STARTED_FROM_WEAR = "KEY_STARTED_FROM_WEAR";

    private static final String NOTIFICATION_CHANNEL_ID = "workout";
    /**
     * The same id on every start command makes startForeground update the one notification in
     * place.
     */
    private static final int NOTIFICATION_ID = 7001;
    private static final String WAKE_LOCK_TAG = "eventapp:TrackActivityService";

    private PowerManager.WakeLock mWakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service only runs through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class<?> returnActivity = null;
        Class<?> backStackActivity = null;
        boolean startedFromWear = false;

        // A null intent or one without extras leaves both screens null and the watch flag false,
        // so the notification opens the launch screen.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            returnActivity = (Class<?>) extras.getSerializable(KEY_RETURN_ACTIVITY);
            backStackActivity = (Class<?>) extras.getSerializable(KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL);
            startedFromWear = extras.getBoolean(KEY_STARTED_FROM_WEAR, false);
        }

        startForeground(NOTIFICATION_ID, buildNotification(returnActivity, backStackActivity));
        acquireWakeLock();

        if (startedFromWear) {
            // no workout screen exists, so the service carries the view model and its GPS tracking
            WorkoutViewModel viewModel = WorkoutViewModel.getInstance();
            viewModel.attach(this);
            viewModel.create();
        }

        // the recorded run lives in memory only, so a restart after the process was killed has
        // nothing to continue
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification as well as ending the foreground state.
        stopForeground(true);
        releaseWakeLock();
        super.onDestroy();
    }

    private Notification buildNotification(Class<?> returnActivity, Class<?> backStackActivity) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8 on; creating an existing channel again keeps
        // it, so doing this on each start command does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.workout), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.workout))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(createContentIntent(returnActivity, backStackActivity))
                .build();
    }

    /**
     * Opens the workout screen with the given screen below it, so Back leads there.
     */
    private PendingIntent createContentIntent(Class<?> returnActivity, Class<?> backStackActivity) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with request code 0;
        // FLAG_IMMUTABLE exists from Android 6 on.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        if (returnActivity == null) {
            // Without a launcher activity the intent is null, and the notification then opens
            // nothing when tapped.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            return launchIntent == null ? null : PendingIntent.getActivity(this, 0, launchIntent, pendingFlags);
        }

        // The first intent added is the bottom of the stack: with backStack A and return B the
        // task is A then B, B is shown and Back leads to A.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        if (backStackActivity != null) {
            stackBuilder.addNextIntent(new Intent(this, backStackActivity));
        }
        stackBuilder.addNextIntent(new Intent(this, returnActivity));
        return stackBuilder.getPendingIntent(0, pendingFlags);
    }

    private void acquireWakeLock() {
        // Wake locks count acquires by default, so a second acquire would need a second release;
        // returning here keeps one acquire per release.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The run is still recorded, but the CPU may sleep once the screen is off.
        if (powerManager == null) {
            Timber.w("No power manager, recording without wake lock");
            return;
        }
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // Taken with no timeout, so it stays held until releaseWakeLock runs in onDestroy.
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Cleared so the next start creates a fresh lock.
        mWakeLock = null;
    }
}
