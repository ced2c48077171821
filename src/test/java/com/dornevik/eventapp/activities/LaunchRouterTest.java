/*
 * Checks where MainActivity2 routes at launch and when a new configuration arrives. Each test
 * hands ConfigManager a configuration through ConfigFixture, builds the activity, and then reads
 * the next started intent or the current navigation destination. The controller field lets the
 * teardown run the built activity's lifecycle to its end before ConfigFixture.restore gives
 * ConfigManager the bundled configuration back, since ConfigManager keeps its state between tests.
 */
package com.dornevik.eventapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.ageverification.AgeVerificationActivity;
import com.dornevik.eventapp.series.SeriesAppActivity;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;

/** Where MainActivity2 sends the user, by the configuration it holds. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRouterTest {
    /**
     * Set by each test so the teardown can destroy the activity it built; it stays null when a
     * test fails before building one.
     */
    private ActivityController<MainActivity2> controller;

    @Before
    public void startHost() {
        TestHost.start();
    }

    @After
    public void restoreConfig() {
        if (controller != null) {
            // The activity is torn down before restore() hands ConfigManager another
            // configuration, because a live MainActivity2 reacts to a received configuration, as
            // the last test shows.
            controller.pause().stop().destroy();
        }
        ConfigFixture.restore();
    }

    /**
     * A series with sub-events 2001 and 2002, dated 30 and 60 days ahead, so both are upcoming.
     */
    private static JsonObject twoEventSeries() {
        return ConfigFixture.series(
                ConfigFixture.subEvent(2001, "Harbour 10K", "Rotterdam", 51.92, 4.48, 30),
                ConfigFixture.subEvent(2002, "Dune Trail", "Scheveningen", 52.11, 4.28, 60));
    }

    @Test
    public void aSeriesWithoutChosenEventOpensTheSeriesPicker() throws Exception {
        ConfigFixture.receive(twoEventSeries());

        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        // The started intent is read only after settle(), once work posted during setup has run.
        TestHost.settle();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SeriesAppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMinimumAgeNotYetConfirmedOpensTheAgeGateAndLeaves() throws Exception {
        JsonObject m = ConfigFixture.bundledJson();
        ConfigFixture.conf(m).addProperty("AgeMinimumRequired", 18);
        ConfigFixture.receive(m);

        // No settle here: the gate is started and the activity marked finishing during setup
        // itself, and both are asserted straight after it.
        controller = Robolectric.buildActivity(MainActivity2.class).setup();

        assertTrue(controller.get().isFinishing());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AgeVerificationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChosenSubEventLandsOnItsHomeAndItsRemovalFromTheSeriesSendsBackToThePicker() throws Exception {
        ConfigFixture.receive(twoEventSeries());
        // Stores 2002 as the chosen sub-event before launch, so routing finds a choice and goes
        // home instead of to the picker.
        SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(RuntimeEnvironment.getApplication(), 2002);

        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        TestHost.settle();
        MainActivity2 activity = controller.get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.id.homeFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        // The held model is now the chosen sub-event's configuration, not the series'.
        assertEquals("Dune Trail", ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name);

        // a newer series configuration arrives without the chosen event
        JsonObject newer = ConfigFixture.series(ConfigFixture.subEvent(2001, "Harbour 10K", "Rotterdam", 51.92, 4.48, 30));
        // Stamped with the current time so that it counts as newer than the series already held.
        ConfigFixture.conf(newer).addProperty("LastModifiedUtc", Instant.now().toString());
        ConfigFixture.receive(newer);

        // Receiving a series without the chosen id clears the stored choice to 0 and sends the
        // still-running activity back to the picker.
        assertEquals(0, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesAppActivity.class.getName(), next.getComponent().getClassName());
    }
}
