/*
 * Starts the app through AppDriver and checks the dashboard's tiles against the tile arrays in the
 * config that ConfigFixture supplies. Expected titles come from the JSON arrays. Shown titles come
 * from the EventTileSummary that each tile view carries as its tag, so the two lists must match in
 * order. Tests that change the config hand it in with ConfigFixture.receive before starting the
 * app, and restoreConfig puts the bundled config back afterwards.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.homescreen.content.EventUpdatesFragmentKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The dashboard tab of the home screen shows the tiles configured for the user's role. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    /**
     * Runs after every test so that a config changed with receive does not carry into the next
     * test.
     */
    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void dashboardShowsEveryConfiguredTileAndATapOpensItsScreen() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        // The whole ordered list is compared, so a missing, extra or reordered tile fails here.
        assertEquals(titles(ConfigFixture.bundledJson().getAsJsonArray("Tiles")), tileTitles(activity));
        assertTrue(AppDriver.texts(HomeScreen.tile(activity, "Harbour Marathon"))
                .contains("Sunday morning, 42.195 km along the harbour and through the city."));

        HomeScreen.tile(activity, "News").performClick();
        // settle lets the navigation and the news load finish before the destination and the
        // screen texts are read.
        TestHost.settle();

        assertEquals(R.id.newsFragment, AppDriver.currentDestination(activity));
        // The news screen and the notifications inbox share newsFragment, and only the type
        // argument tells them apart.
        assertEquals(EventUpdatesFragmentKt.NEWS, Navigation.findNavController(activity, R.id.nav_host)
                .getCurrentBackStackEntry().getArguments().getInt("type"));
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("Weather update"));
    }

    @Test
    public void eachRoleGetsItsOwnTilesAndARoleWithoutTilesGetsTheGeneralOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject config = ConfigFixture.bundledJson();
        // With an empty TilesVolunteer array, the volunteer role is expected to fall back to the
        // general Tiles list below.
        config.add("TilesVolunteer", new JsonArray());
        ConfigFixture.receive(config);

        // The role is stored before each startApp so that the newly started app builds its
        // dashboard for that role.
        AppViewTypeSettings.INSTANCE.saveEventTileViewType(context, EventTileViewType.Participant);
        assertEquals(titles(config.getAsJsonArray("TilesParticipant")), tileTitles(AppDriver.startApp()));

        AppViewTypeSettings.INSTANCE.saveEventTileViewType(context, EventTileViewType.Volunteer);
        assertEquals(titles(config.getAsJsonArray("Tiles")), tileTitles(AppDriver.startApp()));
    }

    /**
     * Reads each tile's Title in array order. A tile without a Title makes this throw instead of
     * returning a shorter list.
     */
    private static List<String> titles(JsonArray tiles) {
        List<String> titles = new ArrayList<>();
        tiles.forEach(t -> titles.add(t.getAsJsonObject().get("Title").getAsString()));
        return titles;
    }

    private static List<String> tileTitles(MainActivity2 activity) {
        List<String> titles = new ArrayList<>();
        // Relies on each tile view holding its EventTileSummary as its tag, because a view with
        // any other tag makes the cast throw.
        HomeScreen.tiles(activity).forEach(t -> titles.add(((EventTileSummary) t.getTag()).getTitle()));
        return titles;
    }
}
