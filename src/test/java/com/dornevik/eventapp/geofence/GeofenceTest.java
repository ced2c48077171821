package com.dornevik.eventapp.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.geofence.config.ConfigJobService;
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager;
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsModel;
import com.dornevik.eventapp.onboarding.AccountDriver;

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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AccountDriver.startApp();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(ConfigJobService.class.getName())) job = pending;
        }
        assertTrue("config job scheduled", job != null && job.isPeriodic());
        // the dispatcher runs the job: the refreshed config's geofences are registered
        ConfigJobService service = Robolectric.setupService(ConfigJobService.class);
        service.onStartJob(() -> "configJob");
        TestHost.settle();
        Thread.sleep(1000);
        TestHost.settle();
        List<String> ids = new ArrayList<>();
        for (GeoFenceSettingsModel m : GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(app)) ids.add(m.getGeoFenceId());
        assertEquals("[expo, finish]", ids.toString());
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
