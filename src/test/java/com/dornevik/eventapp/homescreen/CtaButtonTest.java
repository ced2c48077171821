/*
 * Checks which call-to-action button the home screen shows and where a tap leads. It starts from
 * the bundled configuration, sometimes edited first through ConfigFixture, then launches the app
 * and reads the button's caption. The cases are a configured button, buttons that do not apply
 * giving way to live tracking, an open registration window and live tracking that has ended. An
 * @After hook restores the bundled configuration after each test.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call-to-action button on the home screen, configured or chosen from the event's times. */
@RunWith(RobolectricTestRunner.class)
public class CtaButtonTest {

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void configuredButtonShowsItsCaptionAndOpensLiveTracking() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        TextView button = activity.findViewById(R.id.eventHomeCtaButton);
        // The bundled configuration's first button carries this caption.
        assertEquals("Follow the race live", button.getText().toString());

        button.performClick();
        TestHost.settle();

        assertEquals(R.id.liveTrackingOverviewFragment, AppDriver.currentDestination(activity));
    }

    @Test
    public void buttonsOutOfTheirWindowOrForAnotherRoleGiveWayToLiveNow() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        JsonArray buttons = config.getAsJsonArray("CtaButtons");
        JsonObject expired = buttons.get(0).getAsJsonObject();
        // The first button's window closed an hour ago, so it must not show.
        expired.addProperty("VisibleTill", HomeScreen.hoursFromNow(-1));
        // The copy is deep, so changing its window and view type leaves the expired button
        // unchanged. The copy is visible for the next 24 hours but only for view type "1".
        JsonObject forRunners = expired.deepCopy();
        forRunners.addProperty("VisibleTill", HomeScreen.hoursFromNow(24));
        forRunners.addProperty("VisibleForViewType", "1");
        buttons.add(forRunners);
        ConfigFixture.receive(config);

        MainActivity2 activity = AppDriver.startApp();
        TextView button = activity.findViewById(R.id.eventHomeCtaButton);
        // Neither configured button applies to the current role at this time, so the screen falls
        // back to its own "Live tracking" button.
        assertEquals("Live tracking", button.getText().toString());
        button.performClick();
        TestHost.settle();
        assertEquals(R.id.liveTrackingOverviewFragment, AppDriver.currentDestination(activity));
    }

    @Test
    public void openRegistrationOffersRegisterWhichOpensTheRegistrationPage() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        // With no configured buttons, the screen picks the button from the event's times.
        config.add("CtaButtons", new JsonArray());
        // Registration opened 24 hours ago and closes in 24 hours, so now falls inside the window.
        ConfigFixture.conf(config).addProperty("RegistrationOpenTimeUtc", HomeScreen.hoursFromNow(-24));
        ConfigFixture.conf(config).addProperty("RegistrationCloseTimeUtc", HomeScreen.hoursFromNow(24));
        ConfigFixture.receive(config);

        MainActivity2 activity = AppDriver.startApp();
        TextView button = activity.findViewById(R.id.eventHomeCtaButton);
        assertEquals("Register", button.getText().toString());
        button.performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The tap starts an external view intent for the test server's registration page rather
        // than navigating inside the app.
        assertEquals("http://localhost:8089/site/register", page.getDataString());
    }

    @Test
    public void afterLiveTrackingEndsResultsWithoutAResultsUrlOpenTheAppsResults() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        config.add("CtaButtons", new JsonArray());
        // Live tracking ended two hours ago, so the screen offers Results. Without a results URL,
        // the tap stays in the app and opens the results screen.
        ConfigFixture.conf(config).addProperty("LiveTrackingAvailableTillUtc", HomeScreen.hoursFromNow(-2));
        ConfigFixture.receive(config);

        MainActivity2 activity = AppDriver.startApp();
        TextView button = activity.findViewById(R.id.eventHomeCtaButton);
        assertEquals("Results", button.getText().toString());
        button.performClick();
        TestHost.settle();

        assertEquals(R.id.resultsFragment, AppDriver.currentDestination(activity));
    }
}
