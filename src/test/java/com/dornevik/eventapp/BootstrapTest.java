package com.dornevik.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dornevik.eventapp.config.locale.LocaleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.Prefs;

/** What EventApp.onCreate leaves behind when the process starts. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @Test
    public void startSetsUpGuestSettingsNotificationsConfigJobAndDownloadsTheConfigAfterTwoSeconds() throws Exception {
        EventApp app = EventApp.getApp();
        assertNotNull(app.getLiveTrackingManager());
        assertTrue(app.getUserGuid(), app.getUserGuid().startsWith("guest-android-"));
        assertTrue(app.isGuestUser());
        // first run: the language is learned from the device (en_US -> en) and remembered
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_settings_learned", false));
        assertEquals("en", Prefs.getString("settingsLocaleLanguage"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("general"));
        assertNotNull(nm.getNotificationChannel("livetracking"));

        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = js.getPendingJob("configJob".hashCode());
        assertNotNull("config job scheduled", job);
        assertTrue(job.isPeriodic());

        // the configuration is fetched from the server 2 s after start and written to the cache
        assertEquals(0, configCacheFiles(app).length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 40 && configCacheFiles(app).length == 0; i++) {
            TestHost.settle();
        }
        File[] cached = configCacheFiles(app);
        assertEquals(1, cached.length);
        String body = new String(Files.readAllBytes(cached[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(body.contains("\"Harbour Marathon\""));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void aFirstStartOnABritishPhoneStoresEnglishAsTheLanguage() {
        // first run on a phone set to English (United Kingdom): the language is "en", not "en_gb".
        // The JVM keeps the language that an earlier test's app chose, so the phone's is set again
        // and the first-start settings are learned once more.
        Locale before = BaseAppSettings.get().getLocale();
        try {
            Locale.setDefault(Locale.UK);
            PreferenceManager.getDefaultSharedPreferences(EventApp.getApp()).edit().remove("app_settings_learned").commit();
            EventApp.getApp().loadDefaultSettings();
            assertEquals("en", Prefs.getString("settingsLocaleLanguage"));
            assertEquals("GB", Prefs.getString("settingsLocaleCountry"));
        } finally {
            LocaleManager.setNewLocale(EventApp.getApp(), before);
        }
    }

    private static File[] configCacheFiles(Context app) {
        File[] files = app.getCacheDir().listFiles((dir, name) -> name.matches("[0-9a-f]{32}"));
        return files == null ? new File[0] : files;
    }
}
