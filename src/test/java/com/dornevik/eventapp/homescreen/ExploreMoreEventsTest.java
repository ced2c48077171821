/*
 * Checks the "More events" dashboard tile in two setups. Without a link, the tile starts the
 * series picker. With LinkToEventId set, it stores that event as the current one and restarts
 * MainActivity2 in a cleared task.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.series.SeriesAppActivity;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore-more-events tile leads to the series picker or straight to a linked event. */
@RunWith(RobolectricTestRunner.class)
public class ExploreMoreEventsTest {

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void tileWithoutALinkOpensTheSeriesPicker() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tile(activity, "More events").performClick();

        assertEquals(SeriesAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tileLinkedToAnEventSwitchesToItAndRestartsHome() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        // Gives tile 18 of the bundled list an event link. The test expects it to be the "More
        // events" tile that is tapped below.
        config.getAsJsonArray("Tiles").get(18).getAsJsonObject().addProperty("LinkToEventId", 1002);
        ConfigFixture.receive(config);
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tile(activity, "More events").performClick();

        // The linked event id is stored as the current event before the restart is started.
        assertEquals(1002, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(activity));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the restart intent, so the old task is replaced
        // rather than kept underneath.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
