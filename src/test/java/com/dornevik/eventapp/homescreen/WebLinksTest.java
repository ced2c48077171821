/*
 * Tells apart two ways the app opens a URL by looking at the extras of the started ACTION_VIEW
 * intent. A custom tab carries the TAB_SESSION extra, while an intent for another app does not,
 * which assertOtherApp checks. One test edits the config so that a tile, a copied PDF tile and the
 * first call-to-action button all lead to other apps. restoreConfig puts the bundled config back
 * after each test.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.UrlHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Configured web pages open in a custom tab, external and PDF links in another app. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {
    /**
     * Extra key that the custom tabs library puts on its view intent. These tests use its presence
     * to recognise a custom tab.
     */
    private static final String TAB_SESSION = "android.support.customtabs.extra.SESSION";

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    @Test
    public void webContentTileOpensItsPageInACustomTab() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tile(activity, "Event info").performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // In the bundled config, this tile points at a page on localhost:8089.
        assertEquals("http://localhost:8089/site/info", page.getDataString());
        assertTrue(page.hasExtra(TAB_SESSION));
    }

    @Test
    public void externalAndPdfLinksOfTilesAndTheButtonGoToAnotherApp() throws Exception {
        JsonObject config = ConfigFixture.bundledJson();
        JsonArray tiles = config.getAsJsonArray("Tiles");
        // Index 16 is the tile that is later found by the title Event info. With an external URL,
        // its tap is expected to go to another app.
        tiles.get(16).getAsJsonObject().addProperty("Url", "http://localhost:8089/site/external/info");
        // deepCopy gives an independent tile, so changing its Title and Url leaves the tile at
        // index 16 untouched.
        JsonObject pdf = tiles.get(16).getAsJsonObject().deepCopy();
        pdf.addProperty("Title", "Route guide");
        pdf.addProperty("Url", "http://localhost:8089/site/route.pdf");
        tiles.add(pdf);
        JsonObject button = config.getAsJsonArray("CtaButtons").get(0).getAsJsonObject();
        // With TileTypeClickBehaviour set to 10 and a PDF as CustomUrl, the button is expected to
        // open that PDF in another app.
        button.addProperty("TileTypeClickBehaviour", "10");
        button.addProperty("CustomUrl", "http://localhost:8089/site/rules.pdf");
        // receive must come before startApp so that the edited config is in place when the home
        // screen is built.
        ConfigFixture.receive(config);
        MainActivity2 activity = AppDriver.startApp();

        HomeScreen.tile(activity, "Event info").performClick();
        assertOtherApp("http://localhost:8089/site/external/info", shadowOf(activity).getNextStartedActivity());
        HomeScreen.tile(activity, "Route guide").performClick();
        assertOtherApp("http://localhost:8089/site/route.pdf", shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.eventHomeCtaButton).performClick();
        assertOtherApp("http://localhost:8089/site/rules.pdf", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void silverFooterLinksToTheEventManagerSiteAndThePrivacyPolicy() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        // The powered-by footer opens its site in another app, while the privacy link below opens
        // in a custom tab.
        activity.findViewById(R.id.tilesPoweredByDornevikLayout).performClick();
        assertOtherApp("https://www.timing-vendor.example/eventmanager/", shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.privacyInfoLayout).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // The expected privacy URL comes from UrlHelper rather than from a literal.
        assertEquals(UrlHelper.INSTANCE.getPrivacyPolicyUrl(), privacy.getDataString());
        assertTrue(privacy.hasExtra(TAB_SESSION));
    }

    private static void assertOtherApp(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertFalse(intent.hasExtra(TAB_SESSION));
    }
}
