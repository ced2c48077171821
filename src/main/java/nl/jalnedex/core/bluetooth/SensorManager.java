package nl.jalnedex.core.bluetooth;

import nl.jalnedex.core.bluetooth.Sensor.SensorDataSet;
import nl.jalnedex.core.bluetooth.Sensor.SensorState;

/**
 * A connection to one external sensor. onStartTrack opens the channel, shutdown closes it; the
 * state tells callers how far the connection got.
 */
public abstract class SensorManager {

    private volatile SensorState sensorState = SensorState.NONE;

    /**
     * Whether this sensor can be used at all (adapter on, device configured).
     */
    public abstract boolean isEnabled();

    public abstract boolean isConnecting();

    /**
     * The latest readings, or null when none have arrived yet.
     */
    public abstract SensorDataSet getSensorDataSet();

    /**
     * Starts connecting to the sensor; the subclass reports progress through setSensorState.
     */
    protected abstract void setupChannel();

    /**
     * Releases the connection and everything the subclass registered.
     */
    public abstract void onDestroy();

    public boolean isConnected() {
        return sensorState == SensorState.CONNECTED || sensorState == SensorState.SENDING;
    }

    public SensorState getSensorState() {
        return sensorState;
    }

    protected void setSensorState(SensorState sensorState) {
        this.sensorState = sensorState;
    }

    public void onStartTrack() {
        setupChannel();
    }

    public void shutdown() {
        onDestroy();
        setSensorState(SensorState.NONE);
    }
}
