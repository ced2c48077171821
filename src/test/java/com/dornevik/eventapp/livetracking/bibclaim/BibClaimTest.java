/*
 * Drives the bib claim wizard and the own runner page through the real activities under
 * Robolectric, with the server reached through EventApiClient. Each test starts with no claim
 * stored on the phone and ends by releasing bibs 202, 203 and 204 on the server so that later runs
 * can claim them again. openWizardFromTile, enterClaim and spin act as a user would: tap the home
 * tile, type the bib, turn the date pickers and confirm. step reads the wizard's current fragment
 * so tests can check which page it reached, and the photo test clears FileProvider's static cache
 * around the content URIs it uses.
 */
package com.dornevik.eventapp.livetracking.bibclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimGpsFragment;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimPhotoFragment;
import com.dornevik.eventapp.livetracking.bibclaim.fragments.SocialSharesFragment;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

/** The bib claim wizard (Track me), the profile photo of the own runner page, unconnecting the bib. */
@RunWith(RobolectricTestRunner.class)
public class BibClaimTest {

    /**
     * Runs before every test; the stored claim is cleared after the host starts, so getBibClaim
     * and getParticipantExternalId begin from nothing in each test and the null asserts below mean
     * this test stored nothing.
     */
    @Before
    public void startHost() {
        TestHost.start();
        // a fresh phone: no bib claimed on it yet
        com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager.INSTANCE.clearTrackMe(com.dornevik.eventapp.EventApp.getApp());
    }

    /**
     * Runs after every test, also a failing one; releaseBib swallows any error, so releasing a bib
     * this test never claimed, such as 204 in the wizard tests, costs nothing.
     */
    @After
    public void releaseBibs() {
        RunnerPages.releaseBib("R1001-202");
        RunnerPages.releaseBib("R1001-203");
        RunnerPages.releaseBib("R1001-204");
    }

    /**
     * Walks the whole wizard: claim bib 203 with birth date 1982-10-10, pass the GPS and social
     * share steps, then follow the intent the wizard starts back into MainActivity2.
     */
    @Test
    public void wizardFromTheHomeTileClaimsTheBibAndOpensTheOwnRunnerPage() throws Exception {
        MainActivity2 main = AppDriver.startApp();
        BibClaimActivity wizard = openWizardFromTile(main);
        enterClaim(wizard, "203", 1982, 10, 10, "ahmed@example.org");
        // Next submits the claim; settle lets the server answer and the claim be stored before the
        // asserts read it.
        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        TestHost.settle();

        // The stored claim maps the event to the external id the server returned for bib 203.
        assertEquals("R1001-203", BibClaimManager.INSTANCE.getParticipantExternalId(wizard, EventApp.getApp().getEventId()));
        assertTrue(step(wizard) instanceof BibClaimGpsFragment);
        wizard.findViewById(R.id.race_onboarding_bib_next_button).performClick();
        TestHost.settle();
        assertTrue(step(wizard) instanceof SocialSharesFragment);
        ((SocialSharesFragment) step(wizard)).tryGoToNextScreen();

        // tryGoToNextScreen ends the wizard by starting an activity; the test relaunches
        // MainActivity2 with exactly that intent, and with WIZARD_COMPLETED set it expects the
        // runner page as the current destination.
        Intent back = shadowOf(wizard).getNextStartedActivity();
        assertTrue(back.getBooleanExtra(BibClaimConstants.WIZARD_COMPLETED, false));
        MainActivity2 home = AppDriver.launch(MainActivity2.class, back);
        assertEquals(R.id.participantDetailFragment,
                Navigation.findNavController(home, R.id.nav_host).getCurrentDestination().getId());
        // The name is read from the server first so that finding it on screen proves the page
        // shows this runner, not just some name.
        assertEquals("Ahmed Yilmaz", RunnerPages.registration("R1001-203").getDisplayName());
        assertNotNull(AppDriver.findText(home.getWindow().getDecorView(), "Ahmed Yilmaz"));
    }

    /**
     * Two refusals in a row: the right bib with the wrong date, then a wrong bib with the right
     * date; both end on the same no-match message and store no claim.
     */
    @Test
    public void wrongBirthDateOrWrongBibIsRefusedAndNothingIsClaimed() throws Exception {
        BibClaimActivity wizard = openWizardFromTile(AppDriver.startApp());
        TextView error = wizard.findViewById(R.id.bibClaimErrorTextView);
        String noMatch = wizard.getString(R.string.onboarding_bibconnect_status_no_match_with_bib);

        // bib 203 belongs to a runner born 1982-10-10, not on the picker's 1980-01-01
        ((TextView) wizard.findViewById(R.id.bibClaimBibOrNameText)).setText("203");
        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        TestHost.settle();
        assertEquals(noMatch, error.getText().toString());
        // The form stays visible after a refusal, so the user can correct the entry without
        // restarting the wizard.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.bibClaimFormContainer).getVisibility());

        enterClaim(wizard, "9203", 1982, 10, 10, null);
        // Emptied first, otherwise the next assert would pass on the first refusal's message.
        error.setText("");
        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        TestHost.settle();
        assertEquals(noMatch, error.getText().toString());
        assertNull(BibClaimManager.INSTANCE.getBibClaim(wizard, EventApp.getApp().getEventId()));
        assertFalse(step(wizard) instanceof BibClaimGpsFragment);
    }

    /**
     * Typing a valid claim and then emptying the bib field must not submit the earlier bib 203;
     * the wizard shows the enter-a-bib error and stays off the GPS step.
     */
    @Test
    public void clearingTheTypedBibAsksForABibInsteadOfClaimingTheOldOne() throws Exception {
        BibClaimActivity wizard = openWizardFromTile(AppDriver.startApp());
        enterClaim(wizard, "203", 1982, 10, 10, "ahmed@example.org");
        ((TextView) wizard.findViewById(R.id.bibClaimBibOrNameText)).setText("");

        wizard.findViewById(R.id.bibClaimNextButton).performClick();
        TestHost.settle();
        assertNull(BibClaimManager.INSTANCE.getBibClaim(wizard, EventApp.getApp().getEventId()));
        assertFalse(step(wizard) instanceof BibClaimGpsFragment);
        assertEquals(wizard.getString(R.string.race_onboarding_error_enter_bib),
                ((TextView) wizard.findViewById(R.id.bibClaimErrorTextView)).getText().toString());
    }

    /**
     * Claims bib 202 outside the UI and uploads a three-byte profile picture, so the runner page
     * starts with a visible photo.
     */
    @Test
    public void ownRunnerPageChangesOrRemovesTheProfilePhoto() throws Exception {
        RunnerPages.claimBib("202", "1995-06-21");
        EventApiClient.getLiveService().uploadProfilePicture(EventApp.getApp().getEventId(), "R1001-202",
                MultipartBody.Part.createFormData("picture", "me.jpg", RequestBody.create(MediaType.parse("image/jpg"), new byte[]{1, 2, 3})))
                .blockingFirst();
        MainActivity2 main = AppDriver.startApp();
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-202"), false, null);
        TestHost.settle();

        // The same View reference is kept so its visibility can be checked again after the delete
        // at the end.
        View photo = photoFrame(main).getChildAt(1);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Tapping the frame opens a sheet with change and delete actions; change starts the
        // wizard, which opens straight on the photo step.
        photoFrame(main).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.profilePhotoChange).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        BibClaimActivity wizard = AppDriver.launch(BibClaimActivity.class, change);
        assertTrue(step(wizard) instanceof BibClaimPhotoFragment);

        // a photo from the gallery goes to the phone's crop app, which may write the square through the app's file provider
        IntentFilter cropper = new IntentFilter("com.android.camera.action.CROP");
        cropper.addCategory(Intent.CATEGORY_DEFAULT);
        cropper.addDataType("image/*");
        // The crop app is added to Robolectric's package manager with a CROP filter for images,
        // giving the wizard's crop intent an activity to resolve to.
        ComponentName cropApp = new ComponentName("org.example.gallery", "org.example.gallery.Crop");
        shadowOf(wizard.getPackageManager()).addActivityIfNotPresent(cropApp);
        shadowOf(wizard.getPackageManager()).addIntentFilterForActivity(cropApp, cropper);
        // The gallery hands back a file URI, so read permission on external storage is granted to
        // the app before the result arrives.
        shadowOf(wizard.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picked image is a four-byte file in the app's own files folder.
        File picked = new File(wizard.getFilesDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        wizard.findViewById(R.id.bibClaimPickPhoto).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(wizard).getNextStartedActivityForResult();
        // Cleared right before the gallery result, when the wizard turns the picked file into a
        // content URI for the cropper.
        forgetFileProviderFolders();
        shadowOf(wizard).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Other activities may be started for result before the crop; the loop skips them until
        // the CROP intent appears and throws if the queue runs out first.
        Intent crop;
        do crop = shadowOf(wizard).getNextStartedActivityForResult().intent;
        while (!"com.android.camera.action.CROP".equals(crop.getAction()));
        // The crop app writes into this URI, so it must be a content URI with write permission
        // granted both by flag and through ClipData; the three asserts check each.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        // Acting as the crop app, the test writes a two-byte square through that URI.
        try (OutputStream square = wizard.getContentResolver().openOutputStream(output)) {
            square.write(new byte[]{5, 6});
        }
        shadowOf(wizard).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The stored photo is two bytes long, not the picked file's four, which shows the setting
        // points at the file written through the provider URI.
        assertEquals(2, new File(Uri.parse(BibClaimSettings.getPhotoUri()).getPath()).length());
        // Cleared again so that no later test in the same run reuses this test's folders.
        forgetFileProviderFolders();

        // Back on the runner page, delete removes the picture on the server and hides the same
        // photo view.
        photoFrame(main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profilePhotoDelete).performClick();
        TestHost.settle();
        assertNull(RunnerPages.registration("R1001-202").getProfilePic());
        assertEquals(View.GONE, photo.getVisibility());
    }

    /**
     * Claims bib 204, taps the unconnect card on the own runner page, and checks that the claim is
     * gone both on the phone and on the server.
     */
    @Test
    public void unconnectCardReleasesTheClaimedBib() throws Exception {
        RunnerPages.claimBib("204", "1969-08-05");
        MainActivity2 main = AppDriver.startApp();
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-204"), false, null);
        TestHost.settle();

        UnconnectBibCard card = AppDriver.find(main.getWindow().getDecorView(), UnconnectBibCard.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        TestHost.settle();

        assertNull(BibClaimManager.INSTANCE.getBibClaim(main, EventApp.getApp().getEventId()));
        assertEquals(View.GONE, card.getVisibility());
        // A second unconnect now gets the not-connected answer, showing the card's release reached
        // the server.
        assertEquals("This bib is not connected to you", EventApiClient.getTrackMeService()
                .unconnectBib(EventApp.getApp().getEventId(), "R1001-204").execute().body().Message);
    }

    /**
     * Clicks every home tile whose subtree shows "Claim your bib", then launches the activity that
     * was started; if no tile matches, started is null and getComponent throws.
     */
    private static BibClaimActivity openWizardFromTile(MainActivity2 main) throws Exception {
        GridLayout tiles = main.findViewById(R.id.eventHomeGridLayout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (AppDriver.findText(tiles.getChildAt(i), "Claim your bib") != null) {
                tiles.getChildAt(i).performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BibClaimActivity.class.getName(), started.getComponent().getClassName());
        BibClaimActivity wizard = AppDriver.launch(BibClaimActivity.class, started);
        return wizard;
    }

    /** Types the bib and e-mail and picks the birth date in the wizard's date dialog, as a user does. */
    private static void enterClaim(BibClaimActivity wizard, String bib, int year, int month, int day, String email) throws Exception {
        ((TextView) wizard.findViewById(R.id.bibClaimBibOrNameText)).setText(bib);
        // A null e-mail leaves the field untouched, as in the second refusal where no e-mail is
        // typed.
        if (email != null) {
            ((TextView) wizard.findViewById(R.id.bibClaimEmailEditText)).setText(email);
        }
        // Tapping the date field opens an AlertDialog with year, month and day pickers; settle
        // lets it show before getLatestDialog picks it up.
        wizard.findViewById(R.id.bibTagDoBEditText).performClick();
        TestHost.settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        spin(picker.findViewById(R.id.year_picker), year);
        spin(picker.findViewById(R.id.month_picker), month);
        spin(picker.findViewById(R.id.day_picker), day);
        // The positive button applies the chosen date to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle();
    }

    /**
     * NumberPicker.setValue does not call the value-change listener, so the listener the shadow
     * recorded is called by hand with the old and new value, as a user's spin would.
     */
    private static void spin(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The file provider keeps the folders of the first test that used it, and each test has its own. */
    private static void forgetFileProviderFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Each wizard step sits in race_onboarding_container; returns null when no fragment is there.
     */
    private static Fragment step(BibClaimActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.race_onboarding_container);
    }

    /** The runner page's header photo frame, bound to editProfilePhoto; its child 1 is the profile photo. */
    private static android.view.ViewGroup photoFrame(MainActivity2 main) {
        // The runner page is the primary navigation fragment in nav_host's child manager; the
        // frame is found by the change-photo content description and the first match is taken.
        ParticipantDetailFragment page = (ParticipantDetailFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        page.requireView().findViewsWithText(found, main.getString(R.string.runner_page_change_photo), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (android.view.ViewGroup) found.get(0);
    }
}
