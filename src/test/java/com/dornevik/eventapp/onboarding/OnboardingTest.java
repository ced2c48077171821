/*
 * Robolectric tests that walk the onboarding screens: sign-in, sign-up with profile setup,
 * continuing as a guest and refused logins, plus a check on how the password is sent. TestHost is
 * started before every test. After each button that leads to a request, TestHost.settle() waits
 * before the next started activity and the app-wide user state are checked.
 */
package com.dornevik.eventapp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.api.service.AccountService;

import okhttp3.Request;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    /**
     * Launches the onboarding activity with its default intent, which shows the start screen with
     * its login, sign-up and skip buttons.
     */
    static OnboardingActivity openStart() throws InterruptedException {
        return AppDriver.launch(OnboardingActivity.class);
    }

    @Test
    public void signInWithTheRightPasswordOpensTheApp() throws Exception {
        OnboardingActivity activity = openStart();
        activity.findViewById(R.id.onboardingStartLoginButton).performClick();
        // Idling lets the switch to the login fragment finish before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.login_username)).setText("runner@example.org");
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("secret123");
        activity.findViewById(R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();
        // getNextStartedActivity returns the intent the screen started, not a running activity, so
        // only its component is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("7f1c2d3e-0000-4000-8000-000000000001", EventApp.getApp().getUserGuid());
    }

    /** Sign-in and sign-up send the password in the request body, not in the address that servers and proxies log. */
    @Test
    public void thePasswordStaysOutOfTheRequestAddress() throws Exception {
        // No request is sent here: Call.request() only builds the OkHttp request from each
        // Retrofit call.
        openStart();
        AccountService accounts = RetrofitApiClient.getAccountService();
        for (Request request : new Request[]{accounts.Login("runner@example.org", "secret123").request(),
                accounts.Aanmelden("pat@example.org", "secret123", "Pat", false, true, 0).request()}) {
            assertNull(request.url().queryParameter("password"));
            Buffer body = new Buffer();
            request.body().writeTo(body);
            // The whole body must be this one form field. The password is therefore form-encoded
            // in the body, and the other arguments are not sent there.
            assertEquals("password=secret123", body.readUtf8());
        }
    }

    @Test
    public void newAccountSetsUpItsProfile() throws Exception {
        OnboardingActivity activity = openStart();
        activity.findViewById(R.id.onboardingStartSignupButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.signUpFullName)).setText("Pat Newcomer");
        ((EditText) activity.findViewById(R.id.signUpEmailAddress)).setText("pat-" + System.nanoTime() + "@example.org");
        ((EditText) activity.findViewById(R.id.signUpPassword)).setText("secret123");
        ((android.widget.CheckBox) activity.findViewById(R.id.checkbox_terms_privacy)).setChecked(true);
        // The nanoTime suffix typed above gives each run a fresh email address for the new
        // account.
        activity.findViewById(R.id.onboardingRegisterButtonSubmit).performClick();
        TestHost.settle();
        // A successful sign-up stays in onboarding and puts WelcomeFragment in the container,
        // where the profile choices below are made.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.login_activity_container)
                instanceof com.dornevik.eventapp.onboarding.fragments.WelcomeFragment);
        ((RadioButton) activity.findViewById(R.id.radio_imperial)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radio_female)).setChecked(true);
        ((EditText) activity.findViewById(R.id.bib_tag_text)).setText("1234");
        activity.findViewById(R.id.accept_terms_button).performClick();
        TestHost.settle();
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The imperial choice made on the welcome step must be visible in the app-wide speed unit
        // once accept has been pressed.
        assertTrue(nl.jalnedex.core.settings.UnitSettings.getSpeedUnitSetting() == nl.jalnedex.core.settings.UnitSettings.SpeedUnit.imperial);
    }

    @Test
    public void skipContinuesAsGuest() throws Exception {
        OnboardingActivity activity = openStart();
        activity.findViewById(R.id.onboardingStartSkipButton).performClick();
        TestHost.settle();
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(EventApp.getApp().isGuestUser());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        // With an empty password the login is refused with the required-fields text.
        OnboardingActivity activity = AccountDriver.logIn("runner@example.org", "");
        TextView message = activity.findViewById(R.id.loginMessage);
        assertEquals(activity.getString(R.string.onboarding_validation_fields_required), message.getText().toString());

        ((EditText) activity.findViewById(R.id.loginPassword)).setText("wrong-password");
        activity.findViewById(R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();
        assertEquals(activity.getString(R.string.onboarding_log_in_error_dialog_wrong), message.getText().toString());
        // After a wrong password the app is still in guest mode and no activity was started, so a
        // refused login leaves no signed-in state behind.
        assertTrue(EventApp.getApp().isGuestUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
