/*
 * Checks the intents the home screen starts for sharing and for rating, using Robolectric's record
 * of started activities rather than launching other apps. Every share must arrive wrapped in a
 * chooser, which sharedIntent unwraps and checks. The rate button must open the STORE listing in
 * the store app and mark the app as rated, even when no app can handle that intent.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.apprating.AppRatingSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing the event from the home toolbar and the rate/share tile, and rating the app. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndRateTest {
    /**
     * Store listing URL for this app's package. The share text must end with it, and the rate
     * button must open it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dornevik.eventapp";

    @Test
    public void toolbarShareOffersTheEventAndTheStoreLinkInTheShareSheet() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        // performIdentifierAction runs the share item's action with no flags, the same way a tap
        // on the item would.
        HomeScreen.toolbar(activity).getMenu().performIdentifierAction(R.id.action_home_share, 0);

        Intent shared = sharedIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals("Harbour Marathon", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the event name alone, and the text is the name, a space and the store
        // link.
        assertEquals("Harbour Marathon " + STORE, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateTileOpensTheStoreListingAndRemembersTheRatingAndItsShareButtonShares() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        View tile = HomeScreen.tile(activity, "Rate the app");
        // Checked first, so the later assertTrue proves that this tap set the flag and that it was
        // not already set.
        assertFalse(AppRatingSettings.userHasRatedApp(activity));

        tile.findViewById(R.id.tileRateButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // Setting the package aims the intent at the store app only, which is why the last test
        // starts the app on a phone where that app is missing.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(AppRatingSettings.userHasRatedApp(activity));

        tile.findViewById(R.id.tileShareButton).performClick();
        TestHost.settle();
        // Only the link at the end of the tile's share text is checked here.
        assertTrue(sharedIntent(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void rateTileOnAPhoneWithoutTheStoreAppKeepsTheAppRunning() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        View tile = HomeScreen.tile(activity, "Rate the app");
        shadowOf(activity.getApplication()).checkActivities(true); // as on a phone: an intent nothing handles throws

        tile.findViewById(R.id.tileRateButton).performClick();
        TestHost.settle();
        // The rating is recorded even though starting the store failed, and the app stays on
        // homeFragment instead of crashing.
        assertTrue(AppRatingSettings.userHasRatedApp(activity));
        assertEquals(R.id.homeFragment, AppDriver.currentDestination(activity));
    }

    private static Intent sharedIntent(Intent chooser) {
        // getNextStartedActivity returns the chooser, and the actual share intent sits in its
        // EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        return shared;
    }
}
