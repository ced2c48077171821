/*
 * Exercises the home screen's Menu tab through HomeScreen. Feed items open the news screen with a
 * "type" argument, settings and privacy start other activities, and feature flags and the event
 * date decide the standard list. A configured MenuItems list replaces the standard rows but still
 * ends with Settings, Privacy and the role row. Tests that edit the configuration rely on the
 * @After hook to restore it.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.BrowserActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.UrlHelper;
import com.dornevik.eventapp.homescreen.content.EventUpdatesFragmentKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Menu tab of the home screen and where its items lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void menuItemsOpenTheirScreensAndFeedsGetTheirType() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tapMenuItem(activity, "Facebook");
        assertEquals(R.id.newsFragment, AppDriver.currentDestination(activity));
        // The same news destination serves several feeds, so the "type" argument tells them apart.
        assertEquals(EventUpdatesFragmentKt.FACEBOOK, typeArgument(activity));
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("The elite field is complete."));

        // Going back to home before the next tap is needed, because tapMenuItem selects the Menu
        // tab on the home screen.
        activity.onBackPressed();
        TestHost.settle();
        HomeScreen.tapMenuItem(activity, "Photos");
        assertEquals(R.id.eventPhotosFragment, AppDriver.currentDestination(activity));

        activity.onBackPressed();
        TestHost.settle();
        HomeScreen.tapMenuItem(activity, "Settings");
        // Settings opens by class name in another activity, not a navigation destination.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dornevik.eventapp.preferences.PreferenceActivity", settings.getComponent().getClassName());
    }

    @Test
    public void privacyOpensThePolicyInTheInAppBrowser() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tapMenuItem(activity, "Privacy");

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Builds the browser activity from the captured intent, so its WebView loads the URL the
        // intent carries.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        WebView webView = page.findViewById(R.id.browserWebView);
        assertEquals(UrlHelper.INSTANCE.getPrivacyPolicyUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void featureFlagsAndTheEventYearDecideTheStandardMenu() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        // Facebook is switched off and the event moved far ahead. The menu must then drop Facebook
        // and the course map but keep Twitter, with the role row still last.
        ConfigFixture.conf(config).addProperty("FeatureFacebookEnabled", false);
        ConfigFixture.conf(config).addProperty("EventDateUtc", "2099-04-12T07:00:00.000Z");
        ConfigFixture.receive(config);

        List<String> menu = HomeScreen.menuTexts(AppDriver.startApp());

        assertFalse(menu.toString(), menu.contains("Facebook"));
        assertFalse(menu.toString(), menu.contains("Course map"));
        assertTrue(menu.toString(), menu.contains("Twitter"));
        assertEquals("Spectator", menu.get(menu.size() - 1));
    }

    @Test
    public void aConfiguredMenuListsItsItemsThenSettingsAndPrivacyAndRoutesLikeTiles() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        JsonArray items = new JsonArray();
        JsonArray tiles = config.getAsJsonArray("Tiles");
        // Tile 4 of the bundled list is News and tile 5 is Photos. Photos is given an empty title,
        // yet its row still reads "Photos".
        items.add(tiles.get(4));   // News
        JsonObject photos = tiles.get(5).getAsJsonObject();
        photos.addProperty("Title", "");
        items.add(photos);
        config.add("MenuItems", items);
        ConfigFixture.receive(config);

        MainActivity2 activity = AppDriver.startApp();
        List<String> menu = HomeScreen.menuTexts(activity);
        // The configured items come first, in order, then the fixed Settings, Privacy and role
        // rows.
        assertEquals(List.of("News", "Photos", "Settings", "Privacy", "Spectator"), menu);

        HomeScreen.tapMenuItem(activity, "News");
        assertEquals(R.id.newsFragment, AppDriver.currentDestination(activity));
        assertEquals(EventUpdatesFragmentKt.NEWS, typeArgument(activity));
    }

    /**
     * Reads "type" from the arguments of the current back stack entry. getInt gives 0 when the key
     * is absent.
     */
    private static int typeArgument(MainActivity2 activity) {
        return Navigation.findNavController(activity, R.id.nav_host).getCurrentBackStackEntry().getArguments().getInt("type");
    }
}
