/*
 * Robolectric tests of the settings screen, reached from the main menu. openSettings taps the menu
 * item, checks that the started intent targets PreferenceActivity and launches it from that
 * intent. shown and pref find the current preference fragment and look up a preference by key, so
 * the tests read summaries and click entries as a user would. One test checks the account, version
 * and unit summaries and the privacy page; the other checks that logout asks first and then
 * returns to sign-in.
 */
package com.dornevik.eventapp.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.preferences.fragments.LiveTrackingPrivacyFragment;
import com.dornevik.eventapp.preferences.fragments.WorkoutPreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    static PreferenceActivity openSettings() throws InterruptedException {
        MainActivity2 main = AppDriver.startApp();
        AppDriver.tapMenuItem(main, main.getString(R.string.settings));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.launch(PreferenceActivity.class, next);
    }

    static Fragment shown(PreferenceActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.preferenceFragmentContainer);
        // Looks in preferenceFragmentContainer first and falls back to preferenceFragment. Returns
        // null if neither holds a fragment.
        return f != null ? f : activity.getSupportFragmentManager().findFragmentById(R.id.preferenceFragment);
    }

    static Preference pref(PreferenceActivity activity, String key) {
        // Throws ClassCastException if the shown fragment is not a PreferenceFragmentCompat, and
        // returns null for a key it does not have.
        return ((PreferenceFragmentCompat) shown(activity)).findPreference(key);
    }

    @Test
    public void settingsShowTheAccountAndVersionAndChangeUnits() throws Exception {
        AccountDriver.logIn("runner@example.org", "secret123");
        PreferenceActivity activity = openSettings();
        assertEquals("Harbour Marathon", activity.getTitle().toString());
        assertEquals("Logged in as runner@example.org", pref(activity, "User_Name").getSummary().toString());
        assertEquals(EventApp.getApp().getVersie(), pref(activity, activity.getString(R.string.settings_info_copyright_key)).getSummary().toString());
        ListPreference temp = (ListPreference) pref(activity, "tempUnitSetting");
        // callChangeListener runs the preference's listener as a user's choice would, and the
        // value is set only if the listener accepts it. The summary is then expected to read
        // Fahrenheit.
        if (temp.callChangeListener("2")) temp.setValue("2");
        assertEquals(activity.getString(R.string.fahrenheit), temp.getSummary().toString());
        ListPreference speed = (ListPreference) pref(activity, "speedUnitSetting");
        if (speed.callChangeListener("2")) speed.setValue("2");
        assertEquals(activity.getString(R.string.miles), speed.getSummary().toString());
        // The general speed unit summary is read after the change, so it must follow the chosen
        // unit.
        assertEquals("Show mph or min/mi", pref(activity, "generalSpeedUnit").getSummary().toString());

        pref(activity, "bibClaimPrivacyInfo").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LiveTrackingPrivacyFragment);
        assertTrue(AppDriver.texts(shown(activity).requireView()).contains(activity.getString(R.string.privacy_explanation_requirepin)));
    }

    @Test
    public void logoutAsksFirstThenReopensSignIn() throws Exception {
        AccountDriver.logIn("runner@example.org", "secret123");
        PreferenceActivity activity = openSettings();
        pref(activity, activity.getString(R.string.settings_info_logout_key)).performClick();
        // Logout opens a confirmation first, and only its positive button signs out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The user guid is cleared app-wide after OnboardingActivity has been started for a new
        // sign-in.
        assertNull(EventApp.getApp().getUserGuid());
    }
}
