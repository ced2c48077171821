package nl.jalnedex.core.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.activities.WorkoutTest;
import com.google.android.gms.wearable.MessageEvent;

import nl.jalnedex.core.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone side of the watch link, with no watch connected. */
@RunWith(RobolectricTestRunner.class)
public class WearCompanionTest {

    @Before
    public void setUp() {
        TestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void watchStartsTheRunAndItsHeartRateReachesTheStats() throws Exception {
        WorkoutActivity workout = AppDriver.launch(WorkoutActivity.class);
        HandHeldService service = Robolectric.buildService(HandHeldService.class).create().get();

        service.onMessageReceived(message(WearConstants.MESSAGE_PATH, WearConstants.COMMAND_START));
        assertTrue(BaseApplication.getBaseApp().getRunData().isRunning());

        service.onMessageReceived(message(WearConstants.MESSAGE_CONTAINING_HEARTRATE_VALUE, "142"));
        // the heart rate is kept with the next GPS points of the run
        LocationManager lm = (LocationManager) workout.getSystemService(Context.LOCATION_SERVICE);
        long t0 = System.currentTimeMillis();
        WorkoutTest.feedAt(lm, 0, t0);
        WorkoutTest.feedAt(lm, 3, t0 + 1000);
        WorkoutTest.second(); // the one-second workout tick sends run data to the (absent) watch and takes the heart rate
        assertEquals("142", ((TextView) workout.findViewById(R.id.textHeartrate)).getText().toString());

        service.onMessageReceived(message(WearConstants.MESSAGE_PATH, WearConstants.COMMAND_PAUSE));
        assertTrue(BaseApplication.getBaseApp().getRunData().isPaused());
    }

    /** A run started on the phone starts the watch link service. */
    @Test
    public void startingOnThePhoneStartsTheWatchService() throws Exception {
        WorkoutActivity workout = AppDriver.launch(WorkoutActivity.class);
        workout.findViewById(R.id.btnStart).performClick();
        boolean started = false;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started |= HandHeldService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
    }

    static MessageEvent message(String path, String text) {
        return new MessageEvent() {
            public String getPath() { return path; }
            public byte[] getData() { return text.getBytes(); }
            public String getSourceNodeId() { return "watch"; }
        };
    }
}
