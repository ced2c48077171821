package nl.jalnedex.core.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.activities.WorkoutTest;
import com.dornevik.eventapp.preferences.PreferenceActivity;

import nl.jalnedex.core.settings.BaseAppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

/** A paired heart-rate strap is chosen in the settings and its heart rate reaches the workout stats. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateSensorTest {
    private static final String STRAP = "00:22:D0:12:34:56";

    @Before
    public void setUp() {
        TestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** A Polar frame: header, length, check, sequence, status, heart rate. */
    static byte[] frame(int bpm) {
        return new byte[]{(byte) 0xFE, 6, (byte) 0xF9, 1, 0, (byte) bpm};
    }

    @Test
    public void aPairedStrapIsListedChosenAndItsHeartRateShownDuringTheRun() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice strap = ShadowBluetoothDevice.newInstance(STRAP);
        shadowOf(strap).setName("Polar H7");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(strap)));

        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        Navigation.findNavController(main, R.id.nav_host).navigate(R.id.action_homeFragment_to_preferenceActivity);
        Intent settings = shadowOf(main).getNextStartedActivity();
        PreferenceActivity prefs = AppDriver.launch(PreferenceActivity.class, settings);
        PreferenceFragmentCompat general = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.preferenceFragment);
        byTitle(general.getPreferenceScreen(), prefs.getString(R.string.settings_sensor_page_title)).performClick();
        TestHost.settle();
        PreferenceFragmentCompat sensor = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.preferenceFragmentContainer);
        ListPreference monitor = sensor.findPreference(prefs.getString(R.string.bluetooth_sensor_key));
        assertEquals("[Polar H7]", Arrays.toString(monitor.getEntries()));
        monitor.setValue(monitor.getEntryValues()[0].toString());
        assertEquals(STRAP, BaseAppSettings.get().getBluetoothSensorAddress());

        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        workout.findViewById(R.id.btnStart).performClick();
        TestHost.settle();
        BluetoothSocket socket = strap.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // noise before the frame, and the frame arriving in two parts
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0x12, (byte) 0xFE, 0x33, (byte) 0xFE, 6});
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xF9, 1, 0, (byte) 142});
        shadowOf(socket).getInputStreamFeeder().flush();
        WorkoutTest.second();
        WorkoutTest.second();
        assertEquals("142", ((TextView) workout.findViewById(R.id.textHeartrate)).getText().toString());
    }

    @Test
    public void polarFramesAreRecognisedOnlyWithHeaderLengthAndCheck() {
        PolarMessageParser parser = new PolarMessageParser();
        byte[] good = frame(140);
        assertEquals(6, parser.frameLength(good, 0, good.length));
        assertEquals(140, parser.getHeartRate(good, 0));
        byte[] longer = {(byte) 0xFE, 8, (byte) 0xF7, 1, 0, (byte) 200, 3, 4};
        assertEquals(8, parser.frameLength(longer, 0, 3)); // known from the first three bytes
        assertEquals(200, parser.getHeartRate(longer, 0));
        assertEquals("bad check", 0, parser.frameLength(new byte[]{(byte) 0xFE, 6, (byte) 0xF8, 1, 0, 90}, 0, 6));
        assertEquals("no header", 0, parser.frameLength(new byte[]{(byte) 0xFD, 6, (byte) 0xF9, 1, 0, 90}, 0, 6));
        assertEquals("too short", 0, parser.frameLength(new byte[]{(byte) 0xFE, 5, (byte) 0xFA, 1, 0}, 0, 5));
        assertEquals("only two bytes", 0, parser.frameLength(good, 0, 2));
    }

    static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.contentEquals(String.valueOf(p.getTitle()))) return p;
            if (p instanceof PreferenceGroup) {
                Preference f = byTitle((PreferenceGroup) p, title);
                if (f != null) return f;
            }
        }
        return null;
    }
}
