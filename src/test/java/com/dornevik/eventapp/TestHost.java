package com.dornevik.eventapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornevik.eventapp.livetracking.LiveInterpolator;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the app finds around it in the tests: the stand-in server on the port that the app's host
 * strings name, and a phone without a Custom Tabs browser.
 */
public final class TestHost {
    private static StubServer server;

    private TestHost() {
    }

    /** Call from a @Before: the server is shared by the tests of one run. */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = StubServer.start(8089);
            } catch (RuntimeException alreadyRunning) {
                // a stand-in server started by hand already answers on this port
            }
        }
        // a fetch of the race tracks that an earlier test left in flight never answers on this test's looper
        ReflectionHelpers.setStaticField(EventRacesModelHelper.class, "requestRunning", false);
        ReflectionHelpers.setStaticField(EventRacesModelHelper.class, "eventRacesModel", null);
        ReflectionHelpers.<java.util.List<?>>getStaticField(EventRacesModelHelper.class, "waitingListeners").clear();
        // the interpolator of an earlier test's app (whose stream an error may have ended) stops with it
        if (LiveInterpolator.instance != null) {
            LiveInterpolator.instance.stop();
            LiveInterpolator.instance = null;
        }
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    /** Lets the app's network calls answer and their callbacks run on the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
