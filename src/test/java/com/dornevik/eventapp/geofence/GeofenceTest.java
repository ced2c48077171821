/*
 * Tests the geofence path end to end. The periodic config job refreshes the configuration and
 * registers the event's geofences, which are read back from GeoFenceSettingsManager. A simulated
 * location inside a fence leads to a visit with the user's role, which is polled from the local
 * test server. A configuration without end dates still registers both fences. Location
 * permissions, including background, are granted before the app starts in each test. Work that
 * finishes off the main thread is awaited by settle, a one-second sleep, then settle again.
 */
package com.dornevik.eventapp.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.geofence.config.ConfigJobService;
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager;
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsModel;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.appviewselector.view.AppViewSelectionActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.os.SystemClock;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    @Test
    public void configJobRefreshesTheConfigAndRegistersTheEventGeofences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before startApp, so the app sees them when it schedules jobs and
        // registers fences.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AppDriver.startApp();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        // Scans every pending job and keeps the last one whose service is ConfigJobService. A null
        // job means it was never scheduled.
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(ConfigJobService.class.getName())) job = pending;
        }
        assertTrue("config job scheduled", job != null && job.isPeriodic());
        // the dispatcher runs the job: the refreshed config's geofences are registered
        ConfigJobService service = Robolectric.setupService(ConfigJobService.class);
        service.onStartJob(() -> "configJob");
        TestHost.settle();
        // The refresh finishes on another thread. The sleep gives it time, and the second settle
        // runs the main-thread work it posted.
        Thread.sleep(1000);
        TestHost.settle();
        List<String> ids = new ArrayList<>();
        for (GeoFenceSettingsModel m : GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(app)) ids.add(m.getGeoFenceId());
        // Both fences of the bundled event, in the order the manager returns them.
        assertEquals("[expo, finish]", ids.toString());
    }

    /** A participant walks into the expo zone: the receiver reports the entry, with the role, to the server. */
    @Test
    public void enteringAnEventGeofenceTellsTheServerWithTheUsersRole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity2 main = AppDriver.startApp();
        AppDriver.tapMenuItem(main, "Spectator"); // the menu's role row opens the role choice
        AppViewSelectionActivity roles = AppDriver.launch(AppViewSelectionActivity.class, shadowOf(main).getNextStartedActivity());
        ((View) roles.findViewById(R.id.appViewSelectionParticipantText).getParent()).performClick(); // the participant row holds its caption
        Robolectric.setupService(ConfigJobService.class).onStartJob(() -> "configJob"); // registers the geofences
        TestHost.settle();
        Thread.sleep(1000);
        TestHost.settle();

        // A fix at the expo coordinates with 5 m accuracy and current wall and elapsed times.
        Location atTheExpo = new Location(LocationManager.GPS_PROVIDER);
        atTheExpo.setLatitude(51.924);
        atTheExpo.setLongitude(4.477);
        atTheExpo.setAccuracy(5);
        atTheExpo.setTime(System.currentTimeMillis());
        atTheExpo.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(atTheExpo);
        List<String> visits = new ArrayList<>();
        // Polls up to ten times and stops as soon as a visit appears. Each pass settles first, so
        // the receiver and its upload can run between queries.
        for (int i = 0; i < 10 && visits.isEmpty(); i++) {
            TestHost.settle();
            // Asks the local test server for the visits of event 1001 recorded for this user and
            // device guid.
            JsonObject answer = JsonParser.parseString(get("http://localhost:8089/api/v1/geofence/1001/visits?userguid="
                    + EventApp.getApp().getUserGuid() + "&uniqueDeviceId=" + EventApp.getApp().getDeviceGuid())).getAsJsonObject();
            for (JsonElement v : answer.getAsJsonArray("Visits")) {
                // Each visit becomes "geofence/role". An entry with the participant role gives
                // "expo/participant".
                visits.add(v.getAsJsonObject().get("Geofence").getAsString() + "/" + v.getAsJsonObject().get("Role").getAsString());
            }
        }
        assertEquals("[expo/participant]", visits.toString());
    }

    /** A geofence configured without an end date stays on: it is registered with the event's other one. */
    @Test
    public void aGeofenceWithoutEndDateIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity2 main = AppDriver.startApp();
        JsonObject config = ConfigFixture.bundledJson();
        // Removes EnabledTill from every fence in the copy, so none of them has an end date.
        for (JsonElement fence : config.getAsJsonArray("Geofences")) fence.getAsJsonObject().remove("EnabledTill");
        ConfigFixture.receive(config);
        try {
            // the debug screen's "force geofences" button sets up the geofences of the current configuration
            Navigation.findNavController(main, R.id.nav_host).navigate(R.id.action_homeFragment_to_debugFragment);
            TestHost.settle();
            main.findViewById(R.id.debugForceGeofenceRegistration).performClick();
            TestHost.settle();
            Thread.sleep(1000);
            TestHost.settle();
        } finally {
            // Restores the bundled configuration in finally, so later tests start from it even if
            // navigation or the click throws.
            ConfigFixture.restore();
        }
        List<String> ids = new ArrayList<>();
        for (GeoFenceSettingsModel m : GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(app)) ids.add(m.getGeoFenceId());
        assertEquals("[expo, finish]", ids.toString());
    }

    /**
     * Reads the whole response body as one string. The "\A" delimiter matches only at the input
     * start, so the first token is all of it, and an empty body gives "". Both the stream and the
     * scanner are closed by try-with-resources.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
