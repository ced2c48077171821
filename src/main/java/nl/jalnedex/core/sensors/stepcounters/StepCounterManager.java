package nl.jalnedex.core.sensors.stepcounters;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

/**
 * Counts the steps taken between start and stop with the phone's step counter, when it has one.
 */
public class StepCounterManager implements SensorEventListener {

    private final BaseApplication mApp;
    private SensorManager mSensorManager;
    /**
     * The counter reports steps since boot, so the first reading after start is the reference.
     */
    private float mStepsAtStart = -1;
    private int mSteps;

    /**
     * Created while the application is still being constructed, so the system service is only
     * fetched in start.
     */
    public StepCounterManager(BaseApplication app) {
        mApp = app;
    }

    public void start() {
        stop();
        mStepsAtStart = -1;
        mSteps = 0;

        mSensorManager = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) : null;
        if (stepCounter == null) {
            Timber.d("No step counter on this device");
            mSensorManager = null;
            return;
        }
        mSensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
            Timber.d("Steps counted: %d", mSteps);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float stepsSinceBoot = event.values[0];
        if (mStepsAtStart < 0) {
            mStepsAtStart = stepsSinceBoot;
        }
        mSteps = (int) (stepsSinceBoot - mStepsAtStart);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
