/*
 * Exercises PrivacySettings and PrivacyManager directly against the app context. The tests cover
 * PINs stored by external id, hidden runners removed from the followed list, and the PIN dialog.
 * Registrations are built from hand-written JSON so that only the fields under test are set. The
 * bib claim is cleared before and after each test because the hidden-runner rule depends on it.
 * The followed list is the live tracking manager's own list, changed in place.
 */
package com.dornevik.eventapp.livetracking.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel;
import com.dornevik.eventapp.ui.PinView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import nl.sybelix.common.api.GsonHelper;

/** What the privacy levels do on the phone: PINs kept per runner, hidden runners dropped. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRulesTest {
    /**
     * Built through GsonHelper so that the hand-written JSON below is parsed with that helper's
     * settings.
     */
    private static final Gson GSON = new GsonHelper().createGson();
    private Context app;

    @Before
    public void setUp() {
        TestHost.start();
        app = EventApp.getApp();
        BibClaimManager.INSTANCE.clearTrackMe(app);
    }

    @After
    public void tearDown() {
        BibClaimManager.INSTANCE.clearTrackMe(app);
    }

    /**
     * Adds the running app's event id; level is the raw privacy level string, such as the '0', '1'
     * and '2' used below.
     */
    private Registration registration(String externalId, String chipcode, String level) {
        return GSON.fromJson("{EventId:" + EventApp.getApp().getEventId() + ",ExternalId:'" + externalId
                + "',Chipcode:'" + chipcode + "',PrivacyLevel:'" + level + "'}", Registration.class);
    }

    @Test
    public void aPinIsKeptPerRunnerAndAPinEnteredAgainReplacesTheOldOne() {
        Registration sofie = registration("R1001-102", "CH0102", "1");
        assertFalse(PrivacySettings.INSTANCE.hasPin(app, "R1001-102"));
        PrivacySettings.INSTANCE.savePinForRegistration(app, sofie, "1111");
        // Saving twice for the same registration leaves one entry that holds the last PIN, 4321,
        // so the registration count below is 1.
        PrivacySettings.INSTANCE.savePinForRegistration(app, sofie, "4321");
        assertTrue(PrivacySettings.INSTANCE.hasPin(app, "R1001-102"));
        assertEquals("4321", PrivacySettings.INSTANCE.getPin(app, "R1001-102"));
        assertEquals(1, PrivacySettings.INSTANCE.getRegistrationsWithPin(app).size());
        // An external id with no saved PIN gives null.
        assertNull(PrivacySettings.INSTANCE.getPin(app, "R1001-001"));
    }

    @Test
    public void hiddenRunnersAreUnfollowedExceptTheBibClaimedOnThisPhone() {
        // Because this is the manager's own list, the filter's removals show up directly in
        // followed.
        List<Registration> followed = EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants;
        followed.addAll(Arrays.asList(registration("R1001-104", "CH0104", "2"), registration("R1001-105", "CH0105", "2"),
                registration("R1001-001", "CH0001", "0")));
        // Claims R1001-105 on this phone, so the filter has to keep that runner even though its
        // position comes back Hidden.
        BibClaimManager.INSTANCE.saveBibClaim(app, new BibClaim(EventApp.getApp().getEventId(), null, "R1001-105", 0, null, "105", null));

        // CH0104 and CH0105 are Hidden, one position has no chip code and CH0001 is Ok. Only
        // R1001-104 is expected to go, leaving the claimed R1001-105 and the visible R1001-001 in
        // their original order.
        PrivacyManager.INSTANCE.filterHiddenParticipants(GSON.fromJson("{LiveRacePositions:[{chipCode:'CH0104',privacyResponse:'Hidden'},"
                + "{chipCode:'CH0105',privacyResponse:'Hidden'},{privacyResponse:'Hidden'},{chipCode:'CH0001',privacyResponse:'Ok'}]}",
                GetPositionResponse.class));
        assertEquals(Arrays.asList("R1001-105", "R1001-001"),
                followed.stream().map(Registration::getExternalId).collect(Collectors.toList()));
    }

    @Test
    public void aNewPinIsStoredWithoutAskingTheServerAndTheFollowedRunnerCountsAsDefaultAgain() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        Registration sofie = registration("R1001-102", "CH0102", "1");
        EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants.add(sofie);
        // A one-element array lets the anonymous listener store the PIN it receives.
        String[] entered = {null};
        PrivacyManager.INSTANCE.showPinDialog(activity, sofie, new PrivacyManager.pinListener() {
            @Override public void pinEntered(String pin) { entered[0] = pin; }
            @Override public void dialogDismissed() { }
        }, false, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enter a new PIN", ((TextView) dialog.findViewById(R.id.pinDialogTextView)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.pinDialogStopFollowingButton).getVisibility());
        PinView pinView = dialog.findViewById(R.id.pinView);
        // One digit is typed into each of the first four child EditTexts of the PinView. Settling
        // afterwards lets the dialog report 9876 to the listener and close.
        for (int i = 0; i < 4; i++) {
            ((EditText) pinView.getChildAt(i)).setText(String.valueOf("9876".charAt(i)));
        }
        TestHost.settle();
        assertEquals("9876", entered[0]);
        assertFalse(dialog.isShowing());
        // The PIN is stored for R1001-102. The followed registration, built with level 1, reads as
        // Default afterwards.
        assertEquals("9876", PrivacySettings.INSTANCE.getPin(app, "R1001-102"));
        assertEquals(PrivacyLevel.Default, sofie.getPrivacyLevel());
    }
}
