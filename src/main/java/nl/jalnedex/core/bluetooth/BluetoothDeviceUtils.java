package nl.jalnedex.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Set;

/**
 * Lists the Bluetooth devices paired with this phone.
 */
public class BluetoothDeviceUtils {

    private static BluetoothDeviceUtils instance;

    private BluetoothDeviceUtils() {
    }

    public static synchronized BluetoothDeviceUtils getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceUtils();
        }
        return instance;
    }

    /**
     * Whether the phone has a Bluetooth adapter.
     */
    public static boolean isBluetoothMethodSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Adds the name and the address of every paired device, at the same index in both lists.
     * Nothing is added without an adapter.
     */
    public void populateDeviceLists(List<? super String> names, List<? super String> addresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }

        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            return;
        }
        for (BluetoothDevice device : bondedDevices) {
            names.add(device.getName() != null ? device.getName() : device.getAddress());
            addresses.add(device.getAddress());
        }
    }
}
