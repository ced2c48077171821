package nl.jalnedex.core.bluetooth;

import android.content.Context;

import nl.jalnedex.core.BaseApplication;

/**
 * Polar sensor Bluetooth channel manager
 */
public class PolarSensorManager extends BluetoothSensorManager {

    /**
     * @param app     {@link BaseApplication}
     * @param context {@link Context}
     */
    public PolarSensorManager(BaseApplication app, Context context) {
        // Only supplies a new PolarMessageParser; all other behaviour comes from
        // BluetoothSensorManager.
        super(app, context, new PolarMessageParser());
    }

}
