/*
 * Drives the workout screen in Robolectric. Tests reach WorkoutActivity from the home tile or
 * build it directly, feed simulated GPS locations through the LocationManager shadow, and press
 * the screen's buttons. They then check RunData held by BaseApplication, the workout view model,
 * started intents, scheduled alarms and a local live-tracking server. Time advances with second(),
 * which idles the main looper for one second, and with settle(); feedAt turns metres north into
 * latitude. BaseApplication, BaseAppSettings and the bib claim list outlive a test, so tests put
 * changed settings back and the teardown removes the claim.
 */
package com.dornevik.eventapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.widget.ListView;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetupWorkoutFragment;
import com.dornevik.eventapp.fragments.workout.target.CountdownSimpleTargetFragment;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.LocalDate;
import nl.sybelix.common.ui.NumberPicker;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.workout.WorkoutViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Record a GPS workout, set a target, save it. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Before
    public void setUp() {
        TestHost.start();
        // Both location permissions are granted before any screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** From the home screen's "Start a run" tile to the workout screen. */
    static WorkoutActivity openWorkoutFromHome() throws Exception {
        // Launches the workout with the very intent the tile click produced, so it starts as the
        // home screen starts it.
        WorkoutActivity workout = AppDriver.launch(WorkoutActivity.class, tapStartARun());
        return workout;
    }

    /** Taps the home screen's "Start a run" tile: the intent of the workout screen. */
    static Intent tapStartARun() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        View tile = findTile(main.getWindow().getDecorView(), "Start a run");
        assertNotNull("Start a run tile", tile);
        tile.performClick();
        TestHost.settle();
        // Only the intent is taken: MainActivity2 is left running and the caller launches
        // WorkoutActivity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Battery-friendly GPS wakes by alarm: stopping the tracking stops the alarm, and starting it again sets one again. */
    @Test
    public void batteryFriendlyGpsAlarmStopsWithTheTrackingAndStartsWithItAgain() throws Exception {
        Intent start = tapStartARun();
        // Set before the activity is built so its setup already runs in battery-friendly mode; the
        // finally block puts normal tracking back because the setting outlives the test.
        BaseAppSettings.get().gpsTrackingIsNormal(false);
        // Built here rather than through openWorkoutFromHome so the finally block holds the
        // controller and can destroy the activity.
        ActivityController<WorkoutActivity> workout = Robolectric.buildActivity(WorkoutActivity.class, start).setup();
        try {
            TestHost.settle();
            AlarmManager alarms = (AlarmManager) workout.get().getSystemService(Context.ALARM_SERVICE);
            // Exactly one alarm after setup: the wake-up alarm of battery-friendly tracking.
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            // as the workout screen does when it is left without a run, and when it comes back
            BaseApplication.getBaseApp().stopGpsTracking();
            assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
            BaseApplication.getBaseApp().startGpsTracking(workout.get());
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            workout.pause().stop().destroy();
            BaseAppSettings.get().gpsTrackingIsNormal(true);
        }
    }

    @Test
    public void aRunFedByGpsShowsDistanceAndPostsThePositionToTheEvent() throws Exception {
        // the runner's claimed bib (what the bib claim stores): positions go to that registration
        BibClaimManager.INSTANCE.saveBibClaim(RuntimeEnvironment.getApplication(),
                new BibClaim(EventApp.getApp().getEventId(), new LocalDate(1985, 3, 12), "R1001-101", 2001, "B", "101", null));
        WorkoutActivity workout = openWorkoutFromHome();
        LocationManager lm = (LocationManager) workout.getSystemService(Context.LOCATION_SERVICE);
        // t0 is the time of the first location; location i is stamped t0 + i seconds, so the times
        // match the 3 m a second fed.
        long t0 = System.currentTimeMillis();
        // A first location before start gives the run its starting position.
        feed(lm, 0, t0);
        TestHost.settle();
        workout.findViewById(R.id.btnStart).performClick();
        // 3 m/s northwards, one fix a second, for just over 15 s of running
        for (int i = 1; i <= 16; i++) {
            // Each pass feeds a location 3 m further north and lets one second pass, so 16 passes
            // put the last location 48 m from the first.
            feed(lm, i, t0);
            second();
        }
        RunData run = BaseApplication.getBaseApp().getRunData();
        // 48 m is fed; the bounds accept it with slack rather than demanding an exact value.
        assertTrue("distance " + run.getDistance(), run.getDistance() > 35 && run.getDistance() < 55);
        String shown = ((TextView) workout.findViewById(R.id.textDistance)).getText().toString();
        // 48 m is 0.048 km, so the shown distance starts with 0.0.
        assertTrue(shown, shown.startsWith("0.0"));
        assertTrue(((TextView) workout.findViewById(R.id.textSpeed)).getText().length() > 0);
        // Reads the event's posted positions from the local live-tracking server with a plain HTTP
        // GET.
        String live = get("http://localhost:8089/api/v1/position/" + EventApp.getApp().getEventId() + "?cc=CH0101");
        // The last location lies at 52.37 + 48 / 111320 degrees, about 52.37043, so a posted
        // position shows the text 52.370.
        assertTrue(live, live.contains("52.370"));
    }

    @After
    public void forgetTheClaim() {
        // the claim list is held in memory for the whole test run
        BibClaimManager.INSTANCE.removeBibClaim(RuntimeEnvironment.getApplication(), EventApp.getApp().getEventId(), "R1001-101");
    }

    /** The app's own notice (for the watch) that the server accepted the workout. */
    public static class SavedOnline {
        /**
         * Message of the last WearMessageEvent seen while registered; null if none arrived.
         */
        String message;

        @Subscribe
        public void onEvent(WearMessageEvent e) {
            message = e.Message;
        }
    }

    static String get(String url) throws Exception {
        // try-with-resources closes the stream; the body is read whole and decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Swipes to the setup page, the workout's fourth. */
    static WorkoutSetupWorkoutFragment setupPage(WorkoutActivity workout) throws InterruptedException {
        ViewPager pager = workout.findViewById(R.id.viewpager);
        // Index 3 is the fourth page; after the pager settles, the fragment is taken from the
        // adapter at the same index.
        pager.setCurrentItem(3);
        TestHost.settle();
        return (WorkoutSetupWorkoutFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
    }

    @Test
    public void aDistanceTargetChosenOnTheSetupPageIsFollowedOnTheStatsPage() throws Exception {
        WorkoutActivity workout = AppDriver.launch(WorkoutActivity.class);
        WorkoutSetupWorkoutFragment setup = setupPage(workout);
        ListView targets = setup.getListView();
        targets.performItemClick(null, 1, 1); // "Distance"
        TestHost.settle();
        // The target dialog is found by the tag it is shown under.
        DialogFragment dialog = (DialogFragment) workout.getSupportFragmentManager().findFragmentByTag("hello");
        ((NumberPicker) dialog.getDialog().findViewById(R.id.txtAfstand)).setValue(5f);
        dialog.getDialog().findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        TestHost.settle();

        Inschrijving target = BaseApplication.getBaseApp().getRunData().getInschrijving();
        // Goal type 1 with 5000 m: the picker's 5 is stored as metres.
        assertEquals(1, target.getDoel());
        assertEquals(5000, (int) target.AfstandInMeters);
        // Setting the target starts the workout screen again, and the new instance shows the
        // countdown target for a distance goal.
        Intent again = shadowOf(workout).getNextStartedActivity();
        WorkoutActivity following = AppDriver.launch(WorkoutActivity.class, again);
        assertTrue(following.getSupportFragmentManager().findFragmentById(R.id.target_container) instanceof CountdownSimpleTargetFragment);
    }

    @Test
    public void aHeartRateZoneTargetKeepsTheZoneCheckedInTheList() throws Exception {
        WorkoutActivity workout = AppDriver.launch(WorkoutActivity.class);
        WorkoutSetupWorkoutFragment setup = setupPage(workout);
        setup.getListView().performItemClick(null, 5, 5); // "HeartRate"
        TestHost.settle();
        DialogFragment dialog = (DialogFragment) workout.getSupportFragmentManager().findFragmentByTag("hello");
        ListView zones = dialog.getDialog().findViewById(R.id.workout_set_target_listview_heartrate_zones);
        // Position 2 of the zero-based list is zone 3, checked before any tap.
        assertEquals("zone 3 is checked", 2, zones.getCheckedItemPosition());
        dialog.getDialog().findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        TestHost.settle();

        Inschrijving target = BaseApplication.getBaseApp().getRunData().getInschrijving();
        // Confirming without a change keeps zone 3 as a goal of type 6.
        assertEquals(6, target.getDoel());
        assertEquals(3, (int) target.DoelHartslagZone);
    }

    @Test
    public void aFinishedRunIsSavedOnTheServerAndItsResultPageOpens() throws Exception {
        // A GUID-form user id takes the save path; the guest id in the next test does not.
        BaseApplication.getBaseApp().setUserGuid("7f1c2d3e-0000-4000-8000-000000000001");
        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class).setup();
        WorkoutActivity workout = controller.get();
        LocationManager lm = (LocationManager) workout.getSystemService(Context.LOCATION_SERVICE);
        long t0 = System.currentTimeMillis();
        feed(lm, 0, t0);
        workout.findViewById(R.id.btnStart).performClick();
        // Three locations a second apart, 3 m each, with settles between them, make a short run to
        // save.
        for (int i = 1; i <= 3; i++) {
            TestHost.settle();
            feed(lm, i, t0);
        }
        TestHost.settle();
        // Pause first, then the finish panel, which starts the save screen.
        workout.findViewById(R.id.btnPauze).performClick();
        TestHost.settle();
        workout.findViewById(R.id.finish_panel).performClick();
        Intent save = shadowOf(workout).getNextStartedActivity();
        assertEquals(ActivitySaveActivity.class.getName(), save.getComponent().getClassName());

        SavedOnline saved = new SavedOnline();
        // Registered before the save so the message is not missed, and unregistered right after so
        // the subscriber does not outlive the test.
        EventBus.getDefault().register(saved);
        ActivitySaveActivity saveScreen = AppDriver.launch(ActivitySaveActivity.class, save);
        saveScreen.findViewById(R.id.btnOpslaan).performClick();
        TestHost.settle();
        EventBus.getDefault().unregister(saved);
        assertEquals("messsageActivitySavedOnlineSucces", saved.message);
        assertTrue(saveScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saveScreen).getResultCode());

        // Hands the save screen's OK back to the workout as its activity result, which starts
        // MainActivity2; that activity then opens the last-activity page through a view intent.
        shadowOf(workout).receiveResult(save, Activity.RESULT_OK, null);
        Intent main = shadowOf(workout).getNextStartedActivity();
        MainActivity2 home = AppDriver.launch(MainActivity2.class, main);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("/inapp/profile/lastactivity?eventid="));
    }

    @Test
    public void aGuestFinishingARunJustLeavesTheWorkout() throws Exception {
        // With this user id, finishing closes the workout without starting the save screen.
        BaseApplication.getBaseApp().setUserGuid("guest-1234");
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        workout.findViewById(R.id.btnStart).performClick();
        TestHost.settle();
        workout.findViewById(R.id.btnPauze).performClick();
        workout.findViewById(R.id.finish_panel).performClick();
        assertTrue(workout.isFinishing());
        assertNull(shadowOf(workout).getNextStartedActivity());
    }

    @Test
    public void standingStillAutoPausesTheRunAndRunningOnResumesIt() throws Exception {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        SwitchCompat autoPause = workout.findViewById(R.id.workout_select_target_autopause_switch);
        // Set off and then on, so the switch's change listener fires even if the switch starts
        // checked.
        autoPause.setChecked(false);
        autoPause.setChecked(true);
        LocationManager lm = (LocationManager) workout.getSystemService(Context.LOCATION_SERVICE);
        long t0 = System.currentTimeMillis();
        // feedAt with explicit times, because these locations need spacing other than 3 m a
        // second.
        feedAt(lm, 0, t0);
        workout.findViewById(R.id.btnStart).performClick();
        double north = 0;
        for (int i = 1; i <= 8; i++) { // 0.4 m a second: standing at a crossing
            north += 0.4;
            feedAt(lm, north, t0 + i * 1000L);
        }
        // Eight locations 0.4 m apart, 3.2 m in 8 s, are slow enough for auto-pause once a second
        // passes.
        second();
        RunData run = BaseApplication.getBaseApp().getRunData();
        assertTrue(run.isAutoPause);
        assertEquals(WorkoutViewModel.PAUSED_STATE_AUTO_PAUSED, (int) WorkoutViewModel.getInstance().dataModel.PausedState.get());
        // Three locations 3 m apart, 3 m/s, resume the run.
        for (int i = 9; i <= 11; i++) {
            north += 3;
            feedAt(lm, north, t0 + i * 1000L);
        }
        second();
        assertTrue(run.isRunning());
        assertEquals(WorkoutViewModel.PAUSED_STATE_NOT_PAUSED, (int) WorkoutViewModel.getInstance().dataModel.PausedState.get());
    }

    /** One second of the app's clock (the workout's one-second update runs) and of real time. */
    public static void second() throws InterruptedException {
        // idleFor moves the looper clock on one second and runs what is due, which drives the
        // workout's one-second update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.settle();
    }

    static void feed(LocationManager lm, int second, long t0) {
        // Location number n lies n*3 m north at t0 + n seconds: location 16 is 48 m north, 16 s
        // after t0.
        feedAt(lm, second * 3, t0 + second * 1000L);
    }

    public static void feedAt(LocationManager lm, double northMeters, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // About 111320 m per degree of latitude, so 48 m north adds about 0.00043 degrees.
        l.setLatitude(52.37 + northMeters / 111_320.0);
        l.setLongitude(4.89);
        // A fixed 5 m accuracy and fixed altitude leave place and time as the only things that
        // differ between locations.
        l.setAccuracy(5);
        l.setAltitude(2);
        l.setTime(time);
        // Delivers the location to the listeners registered on this LocationManager.
        shadowOf(lm).simulateLocation(l);
    }

    static View findTile(View v, String title) {
        // A view matches when its tag is an EventTileSummary with this title.
        if (v.getTag() instanceof EventTileSummary && title.equals(((EventTileSummary) v.getTag()).getTitle())) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order: the first match wins, and null comes back if none
            // matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findTile(((ViewGroup) v).getChildAt(i), title);
                if (f != null) return f;
            }
        }
        return null;
    }
}
