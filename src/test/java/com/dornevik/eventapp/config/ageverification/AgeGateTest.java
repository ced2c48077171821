/*
 * Checks the date-of-birth gate that MainActivity2 opens for an event with a minimum age of 21.
 * Before each test a configuration with AgeMinimumRequired set is received. The test follows
 * MainActivity2's started intent into AgeVerificationActivity, types a date into the three fields,
 * and checks the stored approval in Prefs, the next started activity and the text shown. The
 * teardown gives ConfigManager the bundled configuration back.
 */
package com.dornevik.eventapp.config.ageverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.jalnedex.core.settings.Prefs;

/** The date-of-birth form that MainActivity2 opens when the event sets a minimum age. */
@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {

    @Before
    public void ageLimitedEvent() {
        TestHost.start();
        JsonObject m = ConfigFixture.bundledJson();
        // 21 appears in the explanation and denial texts that the tests compare.
        ConfigFixture.conf(m).addProperty("AgeMinimumRequired", 21);
        ConfigFixture.receive(m);
    }

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    /** Starts the app and follows it into the age gate. */
    private AgeVerificationActivity openGate() throws Exception {
        // Setup alone starts the gate, so its intent can be read right away.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Intent toGate = shadowOf(main).getNextStartedActivity();
        AgeVerificationActivity gate = AppDriver.launch(AgeVerificationActivity.class, toGate);
        return gate;
    }

    private static void enter(AgeVerificationActivity gate, DateTime date) {
        // dd and MM give a two-digit day and month, the same form the typed tests use.
        enter(gate, date.toString("dd"), date.toString("MM"), date.toString("yyyy"));
    }

    private static void enter(AgeVerificationActivity gate, String day, String month, String year) {
        ((EditText) gate.findViewById(R.id.editTextDate)).setText(day);
        ((EditText) gate.findViewById(R.id.editTextMonth)).setText(month);
        ((EditText) gate.findViewById(R.id.editTextYear)).setText(year);
        gate.findViewById(R.id.continueButton).performClick();
        // Idles the main looper so work posted by the click has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdultIsLetInRememberedAndNotAskedAgain() throws Exception {
        AgeVerificationActivity gate = openGate();
        assertTrue(((TextView) gate.findViewById(R.id.explanationText)).getText().toString().contains("at least 21"));

        // A 1990 birth date is well over 21.
        enter(gate, "07", "03", "1990");

        // The approval is stored, so the next MainActivity2 goes straight home.
        assertTrue(Prefs.getBoolean(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED, false));
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

        MainActivity2 main = AppDriver.launch(MainActivity2.class, next);
        assertFalse(main.isFinishing());
        // No gate this time: nothing is started and the home fragment is shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(R.id.homeFragment,
                Navigation.findNavController(main, R.id.nav_host).getCurrentDestination().getId());
    }

    @Test
    public void someoneUnderTheMinimumIsDeniedAndTheRefusalStored() throws Exception {
        AgeVerificationActivity gate = openGate();

        // Twenty years ago is one year short of the minimum.
        enter(gate, DateTime.now().minusYears(20));

        // The default is true here, so a false result proves a refusal was stored rather than
        // absent.
        assertFalse(Prefs.getBoolean(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED, true));
        assertNull(shadowOf(gate).getNextStartedActivity());
        TextView instruction = gate.findViewById(R.id.instructionText);
        assertNotNull("denied screen shown", instruction);
        assertEquals("You must be at least 21 years old to use the Harbour Marathon app.", instruction.getText().toString());
        // The denied screen replaces the form and offers the event website instead of going on.
        assertEquals("event website", ((TextView) gate.findViewById(R.id.STIVAButton)).getText().toString());
    }

    @Test
    public void aDayTheMonthLacksAndABirthInTheFutureAreInvalidDates() throws Exception {
        AgeVerificationActivity gate = openGate();
        TextView error = gate.findViewById(R.id.errorText);

        // February has no 31st, so the date is rejected and nothing is stored.
        enter(gate, "31", "02", "1990");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Invalid date", error.getText().toString());
        assertFalse(Prefs.contains(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED));

        // Hidden again so the next VISIBLE proves the future date set the error itself.
        error.setVisibility(View.GONE);
        // A birth one year ahead is refused like an impossible date.
        enter(gate, DateTime.now().plusYears(1));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(Prefs.contains(AgeVerificationActivityKt.AGE_VERIFICATION_APPROVED));
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}
