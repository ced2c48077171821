package nl.jalnedex.core.bluetooth;

import android.content.Context;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

/**
 * Picks the sensor manager for the sensor type chosen in the settings.
 */
public class SensorManagerFactory {

    private static final String SENSOR_TYPE_BLUETOOTH = "bluetooth";
    private static final String SENSOR_TYPE_BLUETOOTH_SMART = "bluetooth_smart";

    /**
     * Returns null for a sensor type without a manager.
     */
    public static SensorManager getSensorManager(BaseApplication app, Context context) {
        String sensorType = BaseAppSettings.get().getSensorType();

        if (SENSOR_TYPE_BLUETOOTH_SMART.equals(sensorType)) {
            return new BluetoothSmartSensorManager(app, context);
        } else if (SENSOR_TYPE_BLUETOOTH.equals(sensorType)) {
            return new PolarSensorManager(app, context);
        }
        return null;
    }
}
