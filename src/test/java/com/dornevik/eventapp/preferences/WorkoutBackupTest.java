/*
 * Robolectric tests of the settings entry that saves or discards a workout backup kept on the
 * phone. setUp grants location permissions and sets a user guid. keepARunLocally starts and pauses
 * a workout and writes a backup. openBackupSetting reaches PreferenceActivity through the main
 * screen's navigation and returns the restore-backup preference. Clicking it opens a dialog, and
 * the tests press its positive button to save or its negative button to discard. latest and
 * message read the newest dialog.
 */
package com.dornevik.eventapp.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.activities.WorkoutActivity;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.TijdBackupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A workout kept locally is uploaded from the settings. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutBackupTest {

    @Before
    public void setUp() {
        TestHost.start();
        // Location permissions are granted before any workout is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Sets the user guid directly instead of signing in through the screens.
        BaseApplication.getBaseApp().setUserGuid("7f1c2d3e-0000-4000-8000-000000000001");
    }

    /** A short run whose backup the workout's auto save keeps on the phone. */
    private static void keepARunLocally() throws Exception {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        workout.findViewById(R.id.btnStart).performClick();
        TestHost.settle();
        // Settling twice also lets work that was queued during the first settle run before the
        // pause.
        TestHost.settle();
        workout.findViewById(R.id.btnPauze).performClick();
        // The test stops here unless createBackup reports success.
        assertTrue(BaseApplication.getBaseApp().getBackupManager().createBackup(false, false));
    }

    private static Preference openBackupSetting() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        // Navigates with the home-to-settings action instead of the menu, then launches the intent
        // that the navigation started.
        Navigation.findNavController(main, R.id.nav_host).navigate(R.id.action_homeFragment_to_preferenceActivity);
        Intent settings = shadowOf(main).getNextStartedActivity();
        Activity prefs = AppDriver.launch(PreferenceActivity.class, settings);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((PreferenceActivity) prefs)
                .getSupportFragmentManager().findFragmentById(R.id.preferenceFragment);
        return fragment.findPreference(prefs.getString(R.string.settings_info_restore_backup_key));
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        // The message is read from the standard android.R.id.message view of the dialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void savingTheStoredBackupUploadsItAndRemovesIt() throws Exception {
        keepARunLocally();
        Preference backup = openBackupSetting();
        backup.performClick();
        // The positive button is the save choice, and settle waits for the upload and its answer.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shared_save_backup_success_dialog_message),
                message(latest()));
        // only a backup the server accepted (IsOk) is removed from the phone
        assertFalse(new TijdBackupManager(BaseApplication.getBaseApp()).hasBackup());
    }

    @Test
    public void withoutABackupTheSettingSaysThereIsNothingToSave() throws Exception {
        // Clears whatever earlier runs left, so the "nothing to save" message is the expected
        // answer.
        new TijdBackupManager(BaseApplication.getBaseApp()).discardAllBackups();
        openBackupSetting().performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_no_backup_to_save_dialog_message),
                message(latest()));
    }

    @Test
    public void discardingTheStoredBackupDeletesItWithoutUpload() throws Exception {
        keepARunLocally();
        openBackupSetting().performClick();
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.settle();
        assertFalse(new TijdBackupManager(BaseApplication.getBaseApp()).hasBackup());
        // If a result dialog had opened, latest() would return it while it shows, and this check
        // would fail. The text names what the check is for.
        assertEquals("no upload, no result message", null, latest().isShowing() ? "shown" : null);
    }
}
