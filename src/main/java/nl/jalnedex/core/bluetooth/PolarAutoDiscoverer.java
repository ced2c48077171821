package nl.jalnedex.core.bluetooth;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

import timber.log.Timber;

/**
 * Tries to auto discover a Polar Bluetooth device
 */
public class PolarAutoDiscoverer {

    /**
     * Looks for a Polar iWL device among the known Bluetooth devices and
     * stores its address as the Bluetooth sensor.
     *
     * @param app {@link BaseApplication}
     * @return always null
     */
    public static String autoDiscoverPolarDevice(final BaseApplication app) {

        List<String> names = new ArrayList<String>();
        List<String> addresses = new ArrayList<String>();

        // Both lists are filled in step, so a name and its address share one index.
        BluetoothDeviceUtils.getInstance().populateDeviceLists(names, addresses);

        for(int x = 0; x < names.size(); x++) {
            Timber.d(addresses.get(x) + ": " + names.get(x));

            // Exact name match, ignoring case; with several matches the last one overwrites the
            // stored sensor.
            if("polar iwl".equalsIgnoreCase(names.get(x))) {
                Timber.d("Found a Polar device at address: " + addresses.get(x) + " (" + names.get(x) + ")");
                BaseAppSettings.get().setBluetoothSensor(addresses.get(x));
            }
        }

        // Callers only get the result through the stored setting.
        return null;
    }
}
