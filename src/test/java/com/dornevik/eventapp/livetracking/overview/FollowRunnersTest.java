/*
 * Drives the live tracking overview through its UI: searching, following with and without a PIN,
 * the follow limit, unfollowing from the runner page, Add all, and replaying finished races. The
 * public static helpers search, tapSearchRow, overview and typePin are reused by the map and
 * runner-page tests, so they form a small driver shared across test classes. Several tests change
 * state that outlives one test: the event configuration's live-tracking end date, the manager's
 * followed list, stored follows and the replay singleton. They reset it before use or restore it
 * in finally blocks. afterTheEvent wraps steps in an expired live window and pauses any replay
 * afterwards.
 */
package com.dornevik.eventapp.livetracking.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;

import com.dornevik.eventapp.livetracking.ReplayManager;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment;
import com.dornevik.eventapp.ui.PinView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Finding and following runners (at most 25), PIN privacy and unfollowing, and race replay on the live tracking overview. */
@RunWith(RobolectricTestRunner.class)
public class FollowRunnersTest {

    @Before
    public void startHost() {
        // Every test here and every helper caller needs the shared host running before an activity
        // opens.
        TestHost.start();
    }

    public static LiveTrackingOverviewFragment overview(MainActivity2 activity) {
        // The overview is the primary navigation fragment inside the nav host; the cast fails if
        // another destination is on top.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return (LiveTrackingOverviewFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the overview from the home menu and searches; the guest's one-time account prompt is dismissed. */
    public static MainActivity2 search(String query) throws InterruptedException {
        MainActivity2 activity = AppDriver.openFromMenu("Live tracking");
        // Confirms the menu landed on the overview before the search button is looked up there.
        assertEquals(R.id.liveTrackingOverviewFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        activity.findViewById(R.id.liveTrackingOverviewSearchButton).performClick();
        TestHost.settle();
        // On a guest's first search an onboarding dialog can open instead of the search field; if
        // it is found, it is dismissed and the button tapped again so the search opens.
        Fragment prompt = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StartOnboardingFragment).findFirst().orElse(null);
        if (prompt != null) {
            ((DialogFragment) prompt).dismiss();
            activity.findViewById(R.id.liveTrackingOverviewSearchButton).performClick();
            TestHost.settle();
        }
        SearchView searchView = overview(activity).getMSearchView();
        // The query is set without submitting; the settles and the layout after it let the result
        // rows exist and be laid out before callers read or tap them.
        searchView.setQuery(query, false);
        TestHost.settle();
        TestHost.settle();
        AppDriver.layout(activity);
        return activity;
    }

    public static void tapSearchRow(MainActivity2 activity, String name) throws InterruptedException {
        // Matches the row by its text in the search results list, not in the followed list.
        AppDriver.tapRow(activity.findViewById(R.id.liveTrackingSearchRecyclerView), name);
    }

    public static void typePin(Dialog dialog, String pin) throws InterruptedException {
        // PinView holds one EditText per digit, and character i goes into child i, so a PIN longer
        // than its children gives a null child; the settle afterwards lets the check that the
        // filled PIN starts finish.
        PinView pinView = dialog.findViewById(R.id.pinView);
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinView.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
        TestHost.settle();
    }

    @Test
    public void searchByNameAndFollowShowsTheRunnerWithProgressInTheList() throws Exception {
        MainActivity2 activity = search("Verbeek");
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.liveTrackingOverviewSearchContainer).getVisibility());

        tapSearchRow(activity, "Jonas Verbeek");
        TestHost.settle();
        AppDriver.layout(activity);

        // After one follow the runner shows in the followed list with progress text containing "
        // of 42.2", and he is both tracked in memory and stored for the current event.
        RecyclerView followed = activity.findViewById(R.id.liveTrackingOverviewRecyclerView);
        List<String> rows = AppDriver.texts(followed);
        assertTrue(rows.toString(), rows.contains("Jonas Verbeek"));
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.contains(" of 42.2")));
        assertTrue(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-001"));
        assertTrue(LiveTrackingSettings.getFollowingRegistrations(EventApp.getApp().getEventId()).stream()
                .anyMatch(r -> "R1001-001".equals(r.externalId)));
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneFollowsTheProtectedRunner() throws Exception {
        MainActivity2 activity = search("102");
        tapSearchRow(activity, "Sofie Jansen");

        // Tapping a protected runner opens a PIN dialog rather than following at once, so the
        // latest dialog is that prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        typePin(dialog, "1234");
        // A wrong PIN leaves the dialog open with the incorrect-PIN text and no follow; the right
        // PIN typed into the same fields then closes it and follows.
        assertTrue("a wrong PIN closes nothing", dialog.isShowing());
        assertEquals(activity.getString(R.string.privacy_incorrect_pin),
                ((android.widget.TextView) dialog.findViewById(R.id.pinViewLoadingText)).getText().toString());
        assertFalse(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-102"));

        typePin(dialog, "4321");
        assertFalse(dialog.isShowing());
        assertTrue(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-102"));
    }

    @Test
    public void atTwentyFiveFollowedANewRunnerIsRefusedWhileARefollowReplacesItsEntry() throws Exception {
        MainActivity2 activity = search("Verbeek");
        // The manager's live list is filled directly with 25 placeholder registrations to reach
        // the limit without 25 searches.
        List<com.dornevik.eventapp.api.models.Registration> followed = EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants;
        for (int i = 0; i < 25; i++) {
            com.dornevik.eventapp.api.models.Registration other = new com.dornevik.eventapp.api.models.Registration();
            other.setExternalId("R-other-" + i);
            followed.add(other);
        }
        tapSearchRow(activity, "Jonas Verbeek");
        TestHost.settle();
        // A new follow at the limit is refused, and the refusal is shown as a dialog message.
        assertFalse(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-001"));
        assertEquals("You can follow at most 25 participants. Unfollow someone first.",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Following the first placeholder again, which is already in the list, keeps the size at
        // 25, so a refollow replaces the entry instead of appending a 26th.
        com.dornevik.eventapp.livetracking.util.FollowRequestUtil.INSTANCE.followParticipant(activity, followed.get(0),
                new com.dornevik.eventapp.livetracking.models.FollowRequest(false), false);
        assertEquals(25, followed.size());
    }

    @Test
    public void unfollowOnTheRunnersPageLeavesHimOutOfTheOverviewOnBack() throws Exception {
        // The helper follows the runner from the search results and then opens his page from the
        // overview list.
        MainActivity2 activity = com.dornevik.eventapp.livetracking.participant.ParticipantPageTest.openRunner("Verbeek", "Jonas Verbeek");
        // On the page the follow button shows the "following" label, and tapping it unfollows.
        AppDriver.findText(activity.getWindow().getDecorView(), activity.getString(R.string.event_timing_live_tracking_following)).performClick();
        TestHost.settle();
        assertFalse(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-001"));

        // Back must land on the overview, and the list built there must no longer contain him.
        activity.onBackPressed();
        TestHost.settle();
        AppDriver.layout(activity);
        assertEquals(R.id.liveTrackingOverviewFragment, AppDriver.currentDestination(activity));
        RecyclerView followed = activity.findViewById(R.id.liveTrackingOverviewRecyclerView);
        assertFalse(AppDriver.texts(followed).toString(), AppDriver.texts(followed).contains("Jonas Verbeek"));
    }

    /** Jonas's distance on the overview's list model, as the replay clock moves it. */
    private static int replayedDistance(RecyclerView followed) {
        // Reads the adapter's items rather than views, so rows that are not laid out still count;
        // gives -1 when no item has a live position with that chip code.
        for (com.dornevik.eventapp.livetracking.models.OverviewItemViewModel item
                : ((com.dornevik.eventapp.livetracking.overview.adapters.ParticipantOverviewAdapter) followed.getAdapter()).getItems()) {
            if (item.livePosition != null && "CH0001".equals(item.livePosition.chipCode)) return item.livePosition.position.distanceFromStartInM;
        }
        return -1;
    }

    @Test
    public void onAFreshStartAfterTheEventTheReplayPlaysTheFollowedRunnersAlongTheirPositions() throws Exception {
        // followed before this start: a finished 10K runner and a marathon runner still on the course
        LiveTrackingSettings.saveFollowingRegistrations(org.robolectric.RuntimeEnvironment.getApplication(), EventApp.getApp().getEventId(), java.util.Arrays.asList(
                com.dornevik.eventapp.livetracking.RunnerPages.registration("R1001-201"), com.dornevik.eventapp.livetracking.RunnerPages.registration("R1001-001")));
        // The configuration model is shared, so its end date is kept here and put back in finally.
        com.dornevik.eventapp.config.models.AppConfigModel config =
                com.dornevik.eventapp.config.ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
        java.util.Date till = config.LiveTrackingAvailableTillUtc;
        try {
            // the races are over once live tracking is no longer available (LiveTrackingManager.isLiveTrackingExpired)
            config.LiveTrackingAvailableTillUtc = new java.util.Date(System.currentTimeMillis() - 60000);
            MainActivity2 activity = AppDriver.openFromMenu("Live tracking");
            AppDriver.layout(activity);
            RecyclerView followed = activity.findViewById(R.id.liveTrackingOverviewRecyclerView);
            List<String> rows = AppDriver.texts(followed);
            // With live tracking expired, the list starts with the paused playback state next to
            // the stored runners.
            assertTrue(rows.toString(), rows.contains(activity.getString(R.string.event_timing_live_tracking_playback_paused)) && rows.contains("Noah de Vries"));

            // The play button inside the list switches the replay to playing.
            followed.findViewById(R.id.live_tracking_expired_play_btn).performClick();
            TestHost.settle();
            AppDriver.layout(activity);
            assertTrue(AppDriver.texts(followed).contains(activity.getString(R.string.event_timing_live_tracking_playback_playing)));
            // Three samples: each waits real time so the updater may poll, then advances the main
            // looper 15 s so the replay clock moves. The first sample must be within 5 km of the
            // start, and each later one strictly further.
            int[] distances = new int[3];
            for (int i = 0; i < distances.length; i++) {
                Thread.sleep(5500);   // the position updater asks the server at most every 5 s
                TestHost.settle();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
                TestHost.settle();
                distances[i] = replayedDistance(followed);
            }
            assertTrue(java.util.Arrays.toString(distances), distances[0] >= 0 && distances[0] < 5000
                    && distances[1] > distances[0] && distances[2] > distances[1]);
        } finally {
            config.LiveTrackingAvailableTillUtc = till;
            // Pausing the singleton replay stops it from running on into later tests.
            com.dornevik.eventapp.livetracking.ReplayManager.getInstance().playbackIsPaused = true;
        }
    }

    @Test
    public void afterTheEventAddAllListsEverySearchResultInTheOverview() throws Exception {
        // after the live window no position update follows a follow, so the list shows what Add all put in it
        afterTheEvent(() -> {
            // "er" matches several runners, and Add all must put every one of them in the overview
            // list.
            MainActivity2 activity = search("er");
            activity.findViewById(R.id.liveTrackingSearchAddAllButton).performClick();
            TestHost.settle();
            AppDriver.layout(activity);
            List<String> rows = AppDriver.texts(activity.findViewById(R.id.liveTrackingOverviewRecyclerView));
            for (String name : new String[] {"Jonas Verbeek", "Pieter van Dam", "Lukas Schneider", "Fleur Bakker"}) {
                assertTrue(name + " in " + rows, rows.contains(name));
            }
        });
    }

    @Test
    public void followingARunnerKeepsTheStoredFollowsOfAnotherEventOfTheSeries() throws Exception {
        // A stored follow for event 1002 is saved first; a follow in the current event must not
        // drop it.
        LiveTrackingSettings.saveSaveableRegistrations(RuntimeEnvironment.getApplication(),
                java.util.Collections.singletonList(new SaveableRegistration(1002, "R1002-007")));
        MainActivity2 activity = search("Verbeek");
        tapSearchRow(activity, "Jonas Verbeek");
        assertTrue(EventApp.getApp().getLiveTrackingManager().isBeingTracked("R1001-001"));
        // This overload reads the stored follows of all events, so the entry for event 1002 can be
        // checked.
        List<SaveableRegistration> stored = LiveTrackingSettings.getFollowingRegistrations(RuntimeEnvironment.getApplication());
        assertTrue(String.valueOf(stored), stored.stream().anyMatch(r -> r.eventId == 1002 && "R1002-007".equals(r.externalId)));
    }

    @Test
    public void aReplayOfRunnersWithoutPassingsStartsAtTheEventDate() throws Exception {
        // a fresh replay, whatever an earlier test of this run played; Carlos Moreno did not start
        ReflectionHelpers.setStaticField(ReplayManager.class, "instance", null);
        LiveTrackingSettings.saveFollowingRegistrations(RuntimeEnvironment.getApplication(), EventApp.getApp().getEventId(),
                java.util.Collections.singletonList(com.dornevik.eventapp.livetracking.RunnerPages.registration("R1001-105")));
        afterTheEvent(() -> {
            MainActivity2 activity = AppDriver.openFromMenu("Live tracking");
            AppDriver.layout(activity);
            RecyclerView followed = activity.findViewById(R.id.liveTrackingOverviewRecyclerView);
            followed.findViewById(R.id.live_tracking_expired_play_btn).performClick();
            TestHost.settle();
            // The private playback date is read by reflection; for a runner without passings it
            // must fall within the first hour from the event date.
            java.util.Date playback = ReflectionHelpers.getField(ReplayManager.getInstance(), "mCurrentPlaybackDate");
            java.util.Date eventDate = com.dornevik.eventapp.config.ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.EventDateUtc;
            long fromEventDate = playback.getTime() - eventDate.getTime();
            assertTrue(playback + " vs event date " + eventDate, fromEventDate >= 0 && fromEventDate < 3600_000L);
        });
    }

    /**
     * Like Runnable but allowed to throw, so the lambdas can call helpers that throw checked
     * exceptions.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the races over: live tracking is no longer available, and no replay plays after them. */
    static void afterTheEvent(Steps steps) throws Exception {
        // Live tracking is set to have ended a minute ago; finally restores the date and pauses
        // the replay even when the steps fail.
        com.dornevik.eventapp.config.models.AppConfigModel config =
                com.dornevik.eventapp.config.ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
        java.util.Date till = config.LiveTrackingAvailableTillUtc;
        try {
            config.LiveTrackingAvailableTillUtc = new java.util.Date(System.currentTimeMillis() - 60000);
            steps.run();
        } finally {
            config.LiveTrackingAvailableTillUtc = till;
            ReplayManager.getInstance().playbackIsPaused = true;
        }
    }
}
