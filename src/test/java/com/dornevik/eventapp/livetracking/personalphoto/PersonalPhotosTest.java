/*
 * Checks a finished runner's live photo card from end to end on one Robolectric app. The test
 * covers the card's thumbnails, the full-screen viewer opened from a thumbnail, the in-app
 * purchase dialog when billing is unavailable, and sharing the photo on screen. Each step hands
 * over through a captured Intent or the latest dialog, because Robolectric only records started
 * activities and does not open them. TestHost.settle runs between steps so that queued work
 * finishes before anything is read.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.models.photovideo.PhotoVideoAvailability;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard;
import com.dornevik.eventapp.livetracking.personalphoto.inapp.view.InAppPurchaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A finished runner's race photos on the participant page, full screen, shared, and the locked photo pack. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPhotosTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @Test
    public void photosOpenFullScreenAndThePackStaysLockedWithoutThePlayStore() throws Exception {
        MainActivity2 main = AppDriver.startApp();
        // Noah has finished the City 10K: the cameras at 5 km and the finish have taken him.
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-201"), false, null);
        TestHost.settle();

        LivePhotoCard card = AppDriver.find(main.getWindow().getDecorView(), LivePhotoCard.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        LinearLayout thumbs = card.findViewById(R.id.photoCardPhotoContainer);
        // There are two thumbnails, one for each camera that photographed the runner.
        assertEquals(2, thumbs.getChildCount());

        // Tapping the second thumbnail, at index 1, starts the viewer; the recorded Intent is then
        // launched by hand through AppDriver.
        thumbs.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), started.getComponent().getClassName());
        PhotoDetailActivity detail = AppDriver.launch(PhotoDetailActivity.class, started);

        ViewPager pager = detail.findViewById(R.id.photoViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the tapped photo, so its current item is also 1, and that page is
        // titled after the finish camera.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Camera Finish", pager.getAdapter().getPageTitle(1));

        View buyBanner = detail.findViewById(R.id.photoInAppView);
        assertEquals(View.VISIBLE, buyBanner.getVisibility());
        buyBanner.performClick();
        TestHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InAppPurchaseDialog);
        assertTrue(dialog.isShowing());
        // The amount counts the runner's photos, which is 2 here, the same number as the
        // thumbnails.
        assertEquals("2 high-res photos", ((TextView) dialog.findViewById(R.id.priceBoxPhotoAmount)).getText().toString());
        // The store answers that billing is unavailable: nothing can be bought and the pack stays locked.
        assertFalse(dialog.findViewById(R.id.inAppPurchaseButton).isEnabled());
        // The availability is read straight from the live service for the same event and
        // registration; blockingFirst waits for the first value the service emits.
        assertEquals(PhotoVideoAvailability.Locked, EventApiClient.getLiveService()
                .getLivePhotos(EventApp.getApp().getEventId(), "R1001-201").blockingFirst().getAvailabilityStatus());
        dialog.dismiss();

        // The share item of the viewer's action bar hands the photo shown to the share sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first ActionMenuItemView found in the viewer's window is taken as the share item,
        // and the next asserts check its id and that it is shown.
        ActionMenuItemView share = AppDriver.find(detail.getWindow().getDecorView(), ActionMenuItemView.class);
        assertNotNull("the viewer's action bar shows its menu", share);
        assertEquals(R.id.action_share, share.getItemData().getItemId());
        assertTrue(share.isShown());
        share.performClick();
        Intent chooser = null;
        // The share Intent can appear only after several rounds of queued work, so the loop
        // settles and polls up to 20 times; if nothing is started, chooser stays null and the
        // action assert below fails.
        for (int i = 0; i < 20 && chooser == null; i++) {
            TestHost.settle();
            chooser = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri is opened through the content resolver and its body must be non-empty,
        // which checks that the image data behind it can be read and not only that a Uri was set.
        try (java.io.InputStream in = detail.getContentResolver().openInputStream(photo)) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
