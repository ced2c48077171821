/*
 * Checks the media, countdown and about tiles as they are built from the config. Most tests edit a
 * copy of the bundled config and hand it in with ConfigFixture.receive before starting the app, so
 * the change is in place when the tiles are built. restoreConfig puts the bundled config back
 * after each test.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about, countdown, news, photos and videos tiles of the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class InfoTilesTest {

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void mediaTilesWithoutTheirOwnImageShowTheLatestPreviewFromTheServer() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        JsonArray tiles = config.getAsJsonArray("Tiles");
        for (int i : new int[] {4, 5, 6}) {   // News, Photos, Videos
            // The key is kept and its value set to JsonNull, which leaves these three tiles with
            // no image of their own.
            tiles.get(i).getAsJsonObject().add("ImageUrl", JsonNull.INSTANCE);
        }
        ConfigFixture.receive(config);

        MainActivity2 activity = AppDriver.startApp();

        View photos = HomeScreen.tile(activity, "Photos");
        // The two checks together require that an image was set and that loading has finished, for
        // both Photos and Videos.
        assertNotNull(((ImageView) photos.findViewById(R.id.tilePhotosImage)).getDrawable());
        assertEquals(View.GONE, photos.findViewById(R.id.tilePhotosProgressBar).getVisibility());
        View videos = HomeScreen.tile(activity, "Videos");
        assertNotNull(((ImageView) videos.findViewById(R.id.tileVideosBackgroundImage)).getDrawable());
        assertEquals(View.GONE, videos.findViewById(R.id.tileVideosProgressBar).getVisibility());
        assertEquals(View.GONE, HomeScreen.tile(activity, "News").findViewById(R.id.tileNewsCardProgressbar).getVisibility());
    }

    @Test
    public void countdownTileCountsDownToTheEventDate() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        // 3 * 24 + 5.5 is 77.5 hours ahead, which is 3 days and 5.5 hours. The extra half hour
        // keeps the hours at 5 even if some seconds pass before the tile renders, so the expected
        // texts are 3 and the zero-padded 05.
        ConfigFixture.conf(config).addProperty("EventDateUtc", HomeScreen.hoursFromNow(3 * 24 + 5.5));
        ConfigFixture.receive(config);

        View countdown = HomeScreen.tile(AppDriver.startApp(), "Countdown");

        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", ((TextView) countdown.findViewById(R.id.daysText)).getText().toString());
        assertEquals("05", ((TextView) countdown.findViewById(R.id.hoursText)).getText().toString());
    }

    @Test
    public void aPassedEventEndsTheCountdownAndLaterStartsLeaveItOut() throws Exception {
        // With the bundled config unchanged, the first start shows the countdown's started view.
        View countdown = HomeScreen.tile(AppDriver.startApp(), "Countdown");
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.started).getVisibility());

        // A second start with the same config sets the whole tile to GONE instead of showing the
        // started view.
        assertEquals(View.GONE, HomeScreen.tile(AppDriver.startApp(), "Countdown").getVisibility());
    }

    @Test
    public void aboutTileWithoutDescriptionTellsAboutTheEventByName() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        // Index 0 is the tile the test then finds by the event's name. With a null Description,
        // the tile is expected to show a sentence built from that name.
        config.getAsJsonArray("Tiles").get(0).getAsJsonObject().add("Description", JsonNull.INSTANCE);
        ConfigFixture.receive(config);

        View about = HomeScreen.tile(AppDriver.startApp(), "Harbour Marathon");

        assertTrue(AppDriver.texts(about).contains("Everything you need to know about Harbour Marathon."));
    }
}
