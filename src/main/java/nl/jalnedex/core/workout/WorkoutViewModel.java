/*
 * Lazily created singleton that drives a workout screen from the application's shared RunData.
 * attach binds it to an Activity or Service, and create starts a one-second handler loop and
 * registers for location updates; pause, resume and destroy follow the host's lifecycle. Each tick
 * recomputes the GPS state and makes backups on a schedule that widens as the run gets longer. It
 * also adds fake reconnect points when location updates stall, then copies the run values into the
 * WorkoutModel. The start, pause, stop and reset actions change RunData and the State and
 * PausedState fields, and start or stop the foreground tracking service. attach must come before
 * create, because create casts the attached context.
 */
package nl.jalnedex.core.workout;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;

import java.text.DecimalFormat;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.LocationManagerWrapper;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.audio.HeadSetBroadCastReceiver;
import nl.jalnedex.core.bluetooth.Sensor;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.wear.HandHeldService;
import nl.jalnedex.core.wear.HandHeldWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.util.PermissionsManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WorkoutViewModel extends BaseObservable implements LocationUpdateListener {

    /**
     * Values for dataModel.State. updateGpsSignal rewrites it on every tick, and the start, stop
     * and reset actions set it directly.
     */
    public static final int STATE_GPS_DISABLED = 1;
    public static final int STATE_NO_GPS_SIGNAL = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_STOPPED = 4;
    /**
     * Values for dataModel.PausedState, kept in step with RunData's pause flags by
     * updateDataViewModel.
     */
    public static final int PAUSED_STATE_NOT_PAUSED = 1;
    public static final int PAUSED_STATE_PAUSED = 2;
    public static final int PAUSED_STATE_AUTO_PAUSED = 3;
    private WorkoutListener workoutListener;

    public void setWearListener(HandHeldWrapper.WearListener wearListener) {
        this.wearListener = wearListener;
    }

    private HandHeldWrapper.WearListener wearListener;

    public void setWorkoutListener(WorkoutListener workoutListener) {
        this.workoutListener = workoutListener;
    }

    /**
     * Notified only from doStop, after the tracking service is stopped and the audio coach is
     * told.
     */
    public interface WorkoutListener {
        void onStop();
    }

    // ========= Class helpers
    private static class LazyHolder {
        /**
         * The JVM initialises the holder class on the first getInstance call, so exactly one
         * instance is built, and only when it is first needed.
         */
        static final WorkoutViewModel INSTANCE = new WorkoutViewModel();
    }

    private WorkoutViewModel() {
    }

    public static WorkoutViewModel getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Attach a (Support)Activity to the viewlogic.
     */
    public void attach(Activity context) {
        // FLAG_KEEP_SCREEN_ON keeps the display on while this activity shows the workout.
        // mParentActivity is set only here, so startForegroundService and the permission request
        // need an Activity to have been attached at some point.
        this.context = context;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mIisDestroyed = false;
        this.mParentActivity = context;
    }

    /**
     * Attach a Service to the viewlogic.
     */
    public void attach(Service context) {
        // Leaves mParentActivity and any window flags as they are; the last attached activity
        // stays referenced.
        this.context = context;
        this.mIisDestroyed = false;
    }

    /**
     * Create is essential onCreate of an Activity, do things from here,
     * because we know onCreate will be called when the activity or the
     * app is re-resumed.
     */
    public void create() {
        // Create headset broadcast receiver
        if (headsetReceiver == null) {
            // Created once and reused, so that resume and pause register and unregister the same
            // receiver instance.
            headsetReceiver = new HeadSetBroadCastReceiver();
        }

        // Start the update loop shortly.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Removing pending callbacks first means a repeated create does not start a second loop;
        // the first tick runs after 100 ms.
        mHandler.postDelayed(mUpdateTimeTask, 100);

        // Initialise GPS tracking
        final BaseApplication app = BaseApplication.getBaseApp();
        // Both Activity and Service are ContextWrappers, so the cast holds as long as attach was
        // called first.
        app.initGpsTracking((ContextWrapper) this.context);

        // Listen to gps updates
        if (app.getLocationManager() != null) {
            app.getLocationManager().addListener(this);
            if (app.getLocationManager().isServiceEnabled()) {
                app.startGpsTracking((ContextWrapper) this.context);
            }
        }

        updateGpsSignal();

        this.backupManager = new TijdBackupManager(app);

        // If GPS is off and this is not an emulator, show the GPS disabled state
        if (app.getLocationManager() != null && !app.getLocationManager().isServiceEnabled()) {
            // The GPS-disabled state is forced only when the run is stopped, so a running or
            // paused workout keeps its state.
            if (!app.isEmulator() && app.getRunData().isStopped()) {
                dataModel.State.set(WorkoutViewModel.STATE_GPS_DISABLED);
            }
        }
        // Posts this instance on the default EventBus, so subscribers receive the view model
        // itself.
        EventBus.getDefault().post(this);
        this.mIisDestroyed = false;
    }

    /**
     * Call this from your activity's onPause to clean up.
     */
    public void pause() {
        BaseApplication app = BaseApplication.getBaseApp();
        if (app != null) {
            // GPS stays on while a run is active or auto-paused, so tracking continues in the
            // background. Otherwise it is switched off and both quick-start flags are cleared.
            if (!(app.getRunData().isRunning()) && !app.getRunData().isAutoPause) {
                app.stopGpsTracking();
                app.keepGpsOn = false;
                app.quickStartGpsInMainActivity = false;
            }
        }
        // stop background listing
        ActivitySubscriptionManager.getInstance().notifyPause();

        // Unregistering a receiver that is not registered throws IllegalArgumentException; any
        // exception here is swallowed, so pause can run before resume.
        try {
            this.context.unregisterReceiver(headsetReceiver);
        } catch (Exception ex) {
            //do nothing
        }
    }

    /**
     * Call this from your onResume
     */
    public void resume() {
        try {
            BaseApplication app = BaseApplication.getBaseApp();
            // Picks the startGpsTracking overload that matches the attached context type.
            if (this.context instanceof Service) {
                app.startGpsTracking((Service) this.context);
            } else {
                app.startGpsTracking((Activity) this.context);
            }
        } catch (IllegalArgumentException ex) {
            // A failed GPS start shows an error dialog instead of propagating the exception.
            DialogHelpers.showFoutMelding(this.context, this.context.getString(R.string.activity_shared_gps_not_starting_dialog_title), this.context.getString(R.string.activity_shared_gps_not_starting_dialog_message));
        }
        // Registers for headset plug broadcasts. pause and destroy undo this, so each resume pairs
        // with one of them.
        try {
            // Register for headset
            this.context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mIisDestroyed = false;
    }

    /**
     * Call this from your activity's onDestroy to clean up, but not in a service!
     */
    public void destroy() {
        // Also removes the location listener and cancels both any pending delayed start and the
        // update loop. Setting mIisDestroyed stops a tick that is already running from posting
        // itself again.
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            //do  nothing
        }
        BaseApplication app = BaseApplication.getBaseApp();
        if (app != null && app.getLocationManager() != null) {
            app.getLocationManager().removeListener(this);
        }
        mStartHandler.removeCallbacks(this.mStartDelayedTask);
        mHandler.removeCallbacks(mUpdateTimeTask);
        this.mIisDestroyed = true;
    }

    public WorkoutModel dataModel = new WorkoutModel();
    private boolean mIisDestroyed = false;
    protected Activity mParentActivity;
    /**
     * Set to true by the bad-GPS and no-GPS dialogs; updateGpsSignal then treats the signal as
     * good enough. Nothing here resets it.
     */
    public boolean _overwriteGpsSearch = false;
    /**
     * Set by onSignalReceived. After the first fix, a weak signal no longer switches State back to
     * STATE_NO_GPS_SIGNAL.
     */
    private boolean mHasReceivedGPSAtLeastOnce = false;
    public TijdBackupManager backupManager;
    protected HeadSetBroadCastReceiver headsetReceiver;
    /**
     * Countdown in seconds before the run starts; startTijd consumes it once and sets it back to
     * 0.
     */
    public int delayedStartTime;

    public Handler mStartHandler = new Handler();
    public Runnable mStartDelayedTask = new Runnable() {

        @Override
        public void run() {
            // Stops the service started when the countdown was scheduled. startTijd, now with
            // delayedStartTime at 0, then starts the run and the service again.
            stopForegroundService();
            startTijd();
        }
    };
    private Context context;

    /**
     * Decides State in three cases: GPS disabled with the run stopped; a usable signal, an
     * override or a non-stopped run; and otherwise no signal.
     */
    public void updateGpsSignal() {
        BaseApplication app = BaseApplication.getBaseApp();

        // notify all listeners who will show the GPS bar
        ActivitySubscriptionManager.getInstance().notifyUpdateGpsSignal(app);

        if (app.getLocationManager() != null) {
            if (!app.getLocationManager().isServiceEnabled() && app.getRunData().isStopped) {
                dataModel.State.set(WorkoutViewModel.STATE_GPS_DISABLED);
            } else if (_overwriteGpsSearch || app.getLocationManager().getGpsStrength() > LocationManagerWrapper.GPS_VERYBAD || !app.getRunData().isStopped) {
                if (app.getRunData().isRunning() || app.getRunData().isAutoPause) {
                    dataModel.State.set(WorkoutViewModel.STATE_STARTED);
                } else {
                    dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
                }
            } else {
                // After the first fix, a weak signal leaves State as it is.
                if (!mHasReceivedGPSAtLeastOnce) {
                    dataModel.State.set(WorkoutViewModel.STATE_NO_GPS_SIGNAL);
                }
            }
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds the singleton, so the update
     * loop runs on that thread.
     */
    protected Handler mHandler = new Handler();

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            RunData runData = BaseApplication.getBaseApp().getRunData();
            updateGpsSignal();

            // Running time is in seconds: 125 s gives 2 minutes. Distance is in meters: 2499 m
            // gives km 2.
            long minutesElapsed = (long) (runData.getRunningTime() / 60);
            int currentKm = (int) Math.floor(runData.getDistance() / 1000.0F);

            // notify interested parties about an update
            ActivitySubscriptionManager.getInstance().notifyUpdateDisplay();

            // Perform an auto save at given intervals
            if (shouldCreateBackup(minutesElapsed, runData.lastBackupTimeInMinutes)) {
                // Stores the minute of this backup, so the next check measures from it.
                runData.lastBackupTimeInMinutes = (int) minutesElapsed;
                BaseApplication.getBaseApp().getBackupManager().createBackupInBackground();
            }
            // lastCompletedKm only ever moves upward.
            if (currentKm > runData.lastCompletedKm) {
                runData.lastCompletedKm = currentKm;
            }

            // Update view model so updates will be shown.
            updateDataViewModel();

            if (wearListener != null) {
                wearListener.timerTick();
            }

            if (runData.isRunning()) {
                // We need to check now if there was any new location update 'recently', otherwise we need to notify tracking services in a way that
                // will allow for an accurate calculation on how many distance missing.

                DataPoint datapoint = DataPointSafe.getLatestDataPoint();
                boolean addReconnectDataPoint = false;
                // A reconnect point is needed when there is no point yet, the latest is already
                // fake, or it is more than 5 s old. For example, a point at 100 s with a running
                // time of 106 s gives 105 < 106, so one is added.
                if (datapoint == null || datapoint.isFake || datapoint.tijdInSecondes + 5 < runData.getRunningTime()) {
                    // We've got no new datapoints, which means we've got a faked one.

                    addReconnectDataPoint = true;
                }

                // Placeholder with zero position and distance, stamped with the current running
                // time, so the reconnect point below has values to copy.
                if (datapoint == null) {
                    // This will only be triggered in case there's a very early timeout
                    datapoint = new DataPoint(0d, 0d, 0d, 100, runData.getRunningTime(), 0, 0d);
                }

                if (addReconnectDataPoint) {
                    // Construct reconnect datapoint
                    DataPoint reconnect_point = new DataPoint(datapoint.latitude, datapoint.longitude, datapoint.altitude, 100, runData.getRunningTime(), datapoint.afstandInMeters, datapoint.speed);
                    reconnect_point.isFake = true;

                    // Add fake reconnect point
                    runData.getIntervalCalculator().updateIntervals(reconnect_point);
                    if (BaseApplication.getBaseApp().getSensorManager() != null && BaseApplication.getBaseApp().getSensorManager().isEnabled()) {
                        Sensor.SensorDataSet sensorDataSet = BaseApplication.getBaseApp().getSensorManager().getSensorDataSet();
                        if (sensorDataSet != null && sensorDataSet.isInitialized() && sensorDataSet.hasHeartRate()) {
                            runData.addDataPoint(reconnect_point);
                        }
                    }
                }
            }

            //update every second
            if (!mIisDestroyed) {
                // Reschedules one second after this tick ends, so the period is one second plus
                // the tick's work. The loop ends once destroy sets mIisDestroyed.
                mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
            }
        }
    };

    public void startTijd() {
        BaseApplication app = BaseApplication.getBaseApp();

        // Check for permissions
        PermissionsManager.resetAskingForPermissions();
        // The permission request does not block; startup continues whether or not permission is
        // granted.
        if (!PermissionsManager.hasGPSPermissions(context)) {
            PermissionsManager.requestGPSPermissions(mParentActivity);
        }

        if (delayedStartTime != 0) {
            // With 5 seconds, the task runs at uptime plus 5000 ms. Resetting to 0 makes the
            // delayed startTijd call take the immediate branch.
            mStartHandler.postAtTime(mStartDelayedTask, SystemClock.uptimeMillis() + delayedStartTime * 1000);
            delayedStartTime = 0;
        } else {
            app.getRunData().start();
            dataModel.State.set(WorkoutViewModel.STATE_STARTED);
            dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_NOT_PAUSED);
        }

        // Runs in both branches, so the service is already up during a countdown.
        startForegroundService();
        if (wearListener != null) {
            wearListener.onStart();
        }
    }

    /**
     * Calls create so the loop and GPS are set up, then starts at once. There is no permission
     * check, countdown, service start or wear notification.
     */
    public void startTijdFromWear() {
        create();

        BaseApplication app = BaseApplication.getBaseApp();
        app.getRunData().start();
        dataModel.State.set(WorkoutViewModel.STATE_STARTED);
        dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_NOT_PAUSED);
    }

    private void startForegroundService() {

        // Create an intent for the foreground service
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Gives the service the main activity class and the attached activity's class;
        // mParentActivity must be set.
        bundle.putSerializable("KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL", BaseApplication.getBaseApp().getMainActivityClass());
        bundle.putSerializable("KEY_RETURN_ACTIVITY", mParentActivity.getClass());
        intent.putExtras(bundle);

        // Start the foreground service
        intent.setClass(this.context, TrackActivityService.class);

        this.context.startService(intent);
        // HandHeldService is started here, but stopForegroundService stops only
        // TrackActivityService.
        context.startService(new Intent(context, HandHeldService.class));
    }

    public void stopForegroundService() {
        context.stopService(new Intent(context, TrackActivityService.class));
    }

    /**
     * Asks for confirmation; only the positive button resets, through
     * performHardResetWithoutWarning.
     */
    public void showTijdResetMelding(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.reset)).setMessage(context.getString(R.string.activity_shared_delete_recorded_activity_dialog_message)).setCancelable(true)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        performHardResetWithoutWarning();

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void performHardResetWithoutWarning() {
        // Uses backupManager, which create sets, and discards the current run's backup before
        // RunData is cleared.
        backupManager.discardBackup(BaseApplication.getBaseApp().getRunData().getBackupId());
        BaseApplication.getBaseApp().getRunData().reset();
        BaseApplication.getBaseApp().getRunData().resetTegelState();
        BaseApplication.getBaseApp().getRunData().resetInschrijving();
        removeRoute();
        dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
        stopForegroundService();
    }

    /**
     * Repeats the hard-reset steps, then opens the given activity with FLAG_ACTIVITY_CLEAR_TOP. If
     * that activity is already in the task, the activities above it are closed.
     */
    public void showTijdResetMelding(final Context context, final boolean returnToMain, final Class<?> activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.reset)).setMessage(context.getString(R.string.activity_shared_delete_recorded_activity_dialog_message)).setCancelable(true)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        backupManager.discardBackup(BaseApplication.getBaseApp().getRunData().getBackupId());
                        BaseApplication.getBaseApp().getRunData().reset();
                        BaseApplication.getBaseApp().getRunData().resetTegelState();
                        BaseApplication.getBaseApp().getRunData().resetInschrijving();
                        removeRoute();
                        dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
                        stopForegroundService();

                        dialog.dismiss();

                        Intent mainActivity = new Intent(context, activity);
                        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainActivity);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void askToStartWithBadGPSSignal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.activity_shared_gps_bad_dialog_title)).setMessage(context.getString(R.string.activity_shared_gps_bad_dialog_message)).setNegativeButton(
                context.getString(R.string.activity_shared_gps_bad_dialog_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(true).setPositiveButton(context.getString(R.string.activity_shared_gps_bad_dialog_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets the override before starting, so the next updateGpsSignal shows STARTED
                // instead of the no-signal state.
                _overwriteGpsSearch = true;
                startTijd();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        DialogHelpers.tryShowAlert(dialog);

    }

    public void askToStartWithNoGpsSignal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.activity_shared_gps_off_dialog_title)).setMessage(context.getString(R.string.activity_shared_gps_off_dialog_message)).setNegativeButton(
                context.getString(R.string.activity_shared_gps_off_dialog_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The negative choice opens the system location settings and then closes
                        // the dialog.
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                }).setCancelable(true).setPositiveButton(context.getString(R.string.activity_shared_gps_off_dialog_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _overwriteGpsSearch = true;
                startTijd();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        DialogHelpers.tryShowAlert(dialog);

    }

    public void removeRoute() {
        ActivitySubscriptionManager.getInstance().notifyRemoveRoute();
    }

    /**
     * Called on every tick; copies the run's current values into the bound model.
     */
    protected void updateDataViewModel() {
        RunData rundata = BaseApplication.getBaseApp().getRunData();

        // Update distance, time and speed
        dataModel.RunningTime.set(rundata.getRunningTime());
        dataModel.Distance.set(RunDataFormatter.getFormattedDistanceInKmOrMile(rundata.getDistance(), false, new DecimalFormat("#.##")));
        dataModel.NonFormattedDistanceInMeters.set(rundata.getDistance());
        dataModel.DistanceUnit.set(UnitSettings.getDistanceUnit());
        dataModel.AvgSpeed.set(RunDataFormatter.getFormattedSpeed(rundata.getAverageSpeed(), false, false));
        dataModel.Speed.set(RunDataFormatter.getFormattedSpeed(rundata.getSpeed(), false, false));
        // The label comes from two settings, metric or imperial and pace or speed, which gives one
        // of four strings.
        dataModel.SpeedUnit.set(UnitSettings.speedUnitIsMetric() ? (BaseAppSettings.get().showSnelheidInPace() ? this.context.getString(R.string.pace_metric) : this.context.getString(R.string.speed_metric_abbr)) : (BaseAppSettings.get().showSnelheidInPace() ? this.context.getString(R.string.pace_imperial) : this.context.getString(R.string.speed_imperial_abbr)));
        dataModel.Calories.set(rundata.getKcal());
        dataModel.hasHeartrateData.set(rundata.hasHeartRateData());
        updateHartslag();

        // A manual pause at running time 0 is taken as a finished reset and shown as stopped.
        // Auto-pause and other manual pauses map to their own paused states.
        if (rundata.isPaused()) {
            if (rundata.isAutoPause) {
                dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_AUTO_PAUSED);
            } else {
                if (rundata.getRunningTime() == 0) {
                    // reset is done
                    dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
                    dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_NOT_PAUSED);
                } else {
                    dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_PAUSED);
                }
            }
        } else {
            dataModel.PausedState.set(WorkoutViewModel.PAUSED_STATE_NOT_PAUSED);
        }
    }

    /**
     * Reads heart rate from an enabled external sensor if there is one, and otherwise from the
     * watch when it reports heart rate.
     */
    public void updateHartslag() {
        BaseApplication baseApplication = BaseApplication.getBaseApp();
        RunData rundata = baseApplication.getRunData();
        long time_seconds = rundata.getRunningTime();

        // Start sensor if available and enabled
        if (baseApplication.getSensorManager() != null && baseApplication.getSensorManager().isEnabled() && !baseApplication.getSensorManager().isConnecting()) {
            // Runs only on whole multiples of 10 seconds. While a run sits at 0 seconds, 0 % 10 ==
            // 0 holds, so the check repeats on every tick.
            if (time_seconds % 10 == 0 && !baseApplication.isSensorStarted()) {
                // Poll for sensor availability
                Timber.w("Polling the sensor to check if we can create one.");
                baseApplication.startSensor();
            }
            if (time_seconds % 10 == 0 && baseApplication.getSensorManager().getSensorState() == Sensor.SensorState.NONE) {
                Timber.w("Sensor seems to have died, trying to restart it.");
                baseApplication.restartSensor();
            }
            Sensor.SensorDataSet dataSet = baseApplication.getSensorManager().getSensorDataSet();
            if (dataSet != null && dataSet.isInitialized()) {
                int heart_rate = dataSet.getHeartRate().getValue();
                dataModel.Heartrate.set(heart_rate);
                Integer zone = BaseAppSettings.get().getHartslagzone(heart_rate);
                // With no zone for this rate, the previous zone text stays shown.
                if (zone != null) {
                    dataModel.HeartrateZone.set("Zone " + zone);
                }
            }
        } else if ((baseApplication.getSensorManager() == null || !baseApplication.getSensorManager().isEnabled()) && baseApplication.getHandHeldWrapper().getHasHeartRate()) {
            dataModel.Heartrate.set(rundata.getHeartBpm());
            Integer zone = BaseAppSettings.get().getHartslagzone(rundata.getHeartBpm());
            if (zone != null) {
                dataModel.HeartrateZone.set("Zone " + zone);
            }
        }
    }

    /**
     * Always returns true after starting.
     */
    public boolean doStartTime() {
        startTijd();

        return true;
    }

    public void doStop() {
        // Pauses rather than resets RunData, so the recorded run stays available. The audio coach
        // receives the distance in kilometers.
        BaseApplication.getBaseApp().getRunData().pauze();
        dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
        stopForegroundService();

        BaseApplication.getBaseApp().getAudioCoach().stopTijd((BaseApplication.getBaseApp().getRunData().getDistance() / 1000.0F), BaseApplication.getBaseApp().getRunData().getAverageSpeed());
        if (workoutListener != null) {
            workoutListener.onStop();
        }
    }

    public boolean doPause() {
        // Autopause changes into pause
        if (BaseApplication.getBaseApp().getRunData().isAutoPause) {
            startTijd();
            return true;
        }

        BaseApplication.getBaseApp().getRunData().pauze();
        BaseApplication.getBaseApp().getAudioCoach().pauzeTraining();
        dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
        // Reads isAutoPause again after pauze() and shows auto-paused only if that flag is still
        // set.
        dataModel.PausedState.set(BaseApplication.getBaseApp().getRunData().isAutoPause ? WorkoutViewModel.PAUSED_STATE_AUTO_PAUSED : WorkoutViewModel.PAUSED_STATE_PAUSED);

        return true;
    }

    /**
     * Only shows the reset confirmation; it always returns true.
     */
    private boolean doReset(Context context) {
        showTijdResetMelding(context);
        return true;
    }

    /**
     * Called when a location signal is received; leaves the "no GPS signal" state
     * once the first signal arrives.
     */
    @Override
    public void onSignalReceived(Location location) {
        Timber.d("Location received: %s", location.toString());
        // We received the first GPS result, this is a trigger to indicate we've found a gps signal.
        if (dataModel.State.get() == WorkoutViewModel.STATE_NO_GPS_SIGNAL) {
            mHasReceivedGPSAtLeastOnce = true;
            dataModel.State.set(WorkoutViewModel.STATE_STOPPED);
        }

        // notify all subscribers
        ActivitySubscriptionManager.getInstance().onSignalReceived(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Logs each location and forwards it to the subscribers.
        Timber.d(location.toString());

        // notify all subscribers
        ActivitySubscriptionManager.getInstance().notifyLocationChanged(location);
    }

    /**
     * Status and provider callbacks do nothing; updateGpsSignal polls whether GPS is enabled on
     * every tick.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * The gap between backups widens as the run gets longer. Below 10 minutes a backup is due once
     * the minute passes the last backup minute. From 10 to 30 minutes it comes every 3 minutes,
     * from 30 to 60 every 5, and then every 10. For example, with the last backup at 12, minute 14
     * is skipped (14 < 15) and minute 15 backs up.
     */
    protected boolean shouldCreateBackup(long minutesPassed, int lastBackupTime) {
        if (minutesPassed < 10) {
            if (minutesPassed <= lastBackupTime) {
                return false;
            }
        } else if (minutesPassed >= 10 && minutesPassed < 30) {
            if (minutesPassed < lastBackupTime + 3) {
                return false;
            }
        } else if (minutesPassed >= 30 && minutesPassed < 60) {
            if (minutesPassed < lastBackupTime + 5) {
                return false;
            }
        } else {
            if (minutesPassed < lastBackupTime + 10) {
                return false;
            }
        }
        return true;
    }
}
