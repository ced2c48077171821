/*
 * Builds the sensor settings screen from R.xml.sensor_preferences. The info entry opens a URL from
 * UrlFactory in a viewer. When the Bluetooth method is supported, the device list is filled
 * according to the sensor type stored in the default SharedPreferences and refilled whenever that
 * type changes, with the current sensor reset first; otherwise the Bluetooth entries are disabled.
 * Both populate methods write to the same ListPreference under bluetooth_sensor_key.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.bluetooth.BluetoothDeviceUtils;

import timber.log.Timber;

public class SensorPreferenceFragment extends PreferenceBaseFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.sensor_preferences);
        refreshInstellingen();
    }

    private void refreshInstellingen() {
        // Used without a null check, so sensor_preferences must contain this preference.
        Preference hartslagmeterInfo = findPreference(getString(R.string.sensor_info_key));
        hartslagmeterInfo.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(UrlFactory.showInfoHartslagmeter(EventApp.getApp()))));
            return false;
        });

        if (BluetoothDeviceUtils.isBluetoothMethodSupported()) {
            //bluetooth preferences
            final Preference bluetoothPairing = findPreference(getString(R.string.bluetooth_pairing_key));
            if (bluetoothPairing != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EventApp.getApp());
                // An unset type reads as "bluetooth". Only "bluetooth_smart" chooses the smart
                // list; any other value gets the classic device list.
                String sensorType = prefs.getString(EventApp.getApp().getString(R.string.sensor_type_key), "bluetooth");
                Timber.d("Sensor: " + sensorType);

                if(sensorType.equals("bluetooth_smart")) {
                    populateBluetoothSmartDeviceList();
                } else {
                    populateBluetoothDeviceList();
                }

                bluetoothPairing.setOnPreferenceClickListener(preference -> {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    return false;
                });

                findPreference(getString(R.string.sensor_type_key)).setOnPreferenceChangeListener((preference, newValue) -> {
                    // The active sensor is reset before the list is rebuilt for the new type.
                    // Returning true saves the new type.
                    EventApp.getApp().resetSensor();

                    if(newValue.toString().equals("bluetooth_smart")) {
                        populateBluetoothSmartDeviceList();
                    } else {
                        populateBluetoothDeviceList();
                    }

                    Timber.i("Sensor type changed: " + newValue.toString());
                    return true;
                });
            }
        } else {
            if (findPreference(getString(R.string.bluetooth_pairing_key)) != null) {
                // These are disabled only when the pairing preference exists, and the sensor
                // preference is then assumed present too.
                findPreference(getString(R.string.bluetooth_sensor_key)).setEnabled(false);
                findPreference(getString(R.string.bluetooth_pairing_key)).setEnabled(false);
            }
        }
    }

    /**
     * Fills the possible values of the bluetooth device setting from BluetoothDeviceUtils.
     */
    private void populateBluetoothDeviceList() {

        final List<CharSequence> entries = new ArrayList<>();
        final List<CharSequence> entryValues = new ArrayList<>();
        // BluetoothDeviceUtils fills both lists in parallel, so entries[i] is the label shown for
        // entryValues[i].
        BluetoothDeviceUtils.getInstance().populateDeviceLists(entries, entryValues);

        CharSequence[] cslA = entries.toArray(new CharSequence[entries.size()]);
        CharSequence[] cslB = entryValues.toArray(new CharSequence[entryValues.size()]);

        final ListPreference bluetoothSettings = (ListPreference)this.findPreference(getString(R.string.bluetooth_sensor_key));
        bluetoothSettings.setEntryValues(cslB);
        bluetoothSettings.setEntries(cslA);
    }

    private void populateBluetoothSmartDeviceList() {
        final List<CharSequence> entries = new ArrayList<>();
        final List<CharSequence> entryValues = new ArrayList<>();

        // Bluetooth Smart offers a single automatic-recognition choice whose stored value is an
        // empty string.
        entries.add(getString(R.string.settings_automatic_recognition_bluetooth) + getString(R.string.settings_bluetooth_smart));
        entryValues.add("");

        CharSequence[] cslA = entries.toArray(new CharSequence[entries.size()]);
        CharSequence[] cslB = entryValues.toArray(new CharSequence[entryValues.size()]);

        final ListPreference bluetoothSettings = (ListPreference)this.findPreference(getString(R.string.bluetooth_sensor_key));
        bluetoothSettings.setEntryValues(cslB);
        bluetoothSettings.setEntries(cslA);
    }

}
