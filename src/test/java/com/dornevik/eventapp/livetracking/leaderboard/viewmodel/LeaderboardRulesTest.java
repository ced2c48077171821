/*
 * Exercises LeaderboardViewModel, LeaderboardAdapter and BindingAdapters directly, with responses
 * parsed from inline JSON instead of loaded from the server. setUp builds the model with a
 * listener that records each registration it is asked to open into opened and hands out activity,
 * which only the tap test sets. The speed unit is forced to metric for distance labels such as
 * "10km of 42.2km" and restored in tearDown, where the model's observable is also disposed.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition;
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardTimeline;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.api.GsonHelper;

/** Leaderboard display modes, team calculation labels and what a tap does per privacy level. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardRulesTest {
    /**
     * Parses the inline JSON responses into the model classes.
     */
    private static final Gson GSON = new GsonHelper().createGson();

    /**
     * Registrations the model asked to open, in order; the tap test compares against this list.
     */
    private final List<Registration> opened = new ArrayList<>();
    private MainActivity2 activity;
    private Context app;
    private LeaderboardViewModel model;
    private UnitSettings.SpeedUnit unit;

    @Before
    public void setUp() {
        TestHost.start();
        app = EventApp.getApp();
        // Kept so tearDown can put the previous unit setting back.
        unit = UnitSettings.getSpeedUnitSetting();
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        model = new LeaderboardViewModel(app, new LeaderboardViewModelListener() {
            @Override public void setNavigationMode(boolean showBackButton) { }
            @Override public void setTitle(String name) { }
            @Override public void startDetailFragment(Registration registration) { opened.add(registration); }
            @Override public void onLoginButtonClick() { }
            @Override public MainActivity2 getLeaderboardActivity() { return activity; }
        });
    }

    @After
    public void tearDown() {
        // Null when the test started no subscription.
        if (model.getObservable() != null) {
            model.getObservable().dispose();
        }
        UnitSettings.setSpeedUnitSetting(unit);
    }

    /**
     * The 5K has only a timeline without positions, so the model picks the Marathon's timeline 7,
     * the first one with positions, at 10000 m.
     */
    @Test
    public void theFirstTimelineWithPositionsIsShownAndTheDisplayModeNamesIt() {
        GetLeaderboardResponse response = GSON.fromJson("{Leaderboard:{DisplayMode:0,Races:["
                + "{RaceName:'5K',TotalDistanceInM:5000,Timelines:[{TimelineId:1,Positions:[]}]},"
                + "{RaceName:'Marathon',TotalDistanceInM:42195,Timelines:["
                + "{TimelineId:7,DistanceFromStartInMeters:10000,Positions:[{Rank:1,LastTimelineName:'10 km'}]},"
                + "{TimelineId:8,Name:'Finish',DistanceFromStartInMeters:42195,Positions:[{Rank:1}]}]}]}}", GetLeaderboardResponse.class);
        model.setLeaderboardList(response);
        assertEquals(7, model.getSelectedTimeLine().getTimelineId());
        assertEquals("Marathon", model.getCurrentRaceName());
        assertEquals(1, model.getPositions().size());
        assertEquals(10000, model.getCurrentDistance().get());
        assertNull(model.getErrorString().get());

        // grouped per timeline: the timeline the leader passed last
        assertEquals("10 km", model.getTimeLineName());
        // simplified: the timeline's name, else its distance of the race, only the distance at the finish
        response.getLeaderboard().setDisplayMode(1);
        // In metric, 10000 m shows as 10km and the race total of 42195 m as 42.2km.
        assertEquals("10km of 42.2km", model.getTimeLineName());
        LeaderboardTimeline finish = response.getLeaderboard().getRaces().get(1).getTimelines().get(1);
        // Emptying timeline 7 moves the choice to the finish timeline, which has a name; without
        // its name only the distance remains, 42195 m as 42.2km, with no "of" part.
        response.getLeaderboard().getRaces().get(1).getTimelines().get(0).setPositions(new ArrayList<>());
        assertEquals("Finish", model.getTimeLineName());
        finish.setName(null);
        assertEquals("42.2km", model.getTimeLineName());

        // a leaderboard without races shows a message instead of positions
        model.setLeaderboardList(GSON.fromJson("{Leaderboard:{Races:[]}}", GetLeaderboardResponse.class));
        assertTrue(model.getPositions().isEmpty());
        // Which message appears depends on whether live tracking is available now, so the expected
        // string reads the same flag.
        assertEquals(app.getString(EventApp.getApp().getLiveTrackingManager().isLiveTrackingAvailableNow()
                        ? R.string.event_timing_leaderboard_no_positions_available : R.string.event_timing_leaderboard_race_not_started_yet),
                model.getErrorString().get());
    }

    /**
     * Labels follow the enum order, ordinal 0 Total, 1 Average, 2 Slowest; a fourth enum value
     * would run past the expected array.
     */
    @Test
    public void teamTimesAreLabelledByCalculationAndRowsNameTheirTimelineOnlyWhereTheModeAsks() {
        TextView label = new TextView(app);
        String[] expected = {"Total", "Average", "Slowest"};
        for (LeaderboardCustomCalculationMode mode : LeaderboardCustomCalculationMode.values()) {
            BindingAdapters.setOnCustomCalculationText(label, mode);
            assertEquals(expected[mode.ordinal()], label.getText().toString());
        }

        LeaderboardAdapter adapter = new LeaderboardAdapter();
        adapter.setPositions(Arrays.asList(GSON.fromJson("{LastTimelineName:'10 km'}", LeaderboardPosition.class),
                GSON.fromJson("{LastTimelineName:'5 km'}", LeaderboardPosition.class)));
        // The header names 10 km; the two rows last passed 10 km and 5 km.
        adapter.setTimeLineName("10 km");
        // grouped: no row names a timeline; simplified: only rows behind the header's timeline;
        // a team's members: every row
        assertEquals(Arrays.asList(null, null), subtitles(adapter));
        adapter.setDisplayMode(1);
        // In mode 1 only the 5 km row, whose timeline differs from the header's, names it.
        assertEquals(Arrays.asList(null, "5 km"), subtitles(adapter));
        adapter.setShowingDetailedPositions(true);
        assertEquals(Arrays.asList("10 km", "5 km"), subtitles(adapter));
    }

    /**
     * Three privacy levels: '0' opens at once, '1' asks for a PIN unless one is saved, '2' shows
     * an opted-out message; opened counts the runners that reached startDetailFragment.
     */
    @Test
    public void aTapOpensADefaultRunnerAsksAPinOnceAndTellsAboutAHiddenOne() throws Exception {
        // The PIN and opt-out dialogs need a live activity, which the listener hands over through
        // getLeaderboardActivity.
        activity = AppDriver.startApp();
        LeaderboardAdapter.leaderboardClickListener tap = model.getOnClickListener();
        Registration open = GSON.fromJson("{ExternalId:'R1001-001',DisplayName:'Jonas Verbeek',PrivacyLevel:'0'}", Registration.class);
        Registration pin = GSON.fromJson("{ExternalId:'R1001-102',Chipcode:'CH0102',DisplayName:'Sofie Jansen',PrivacyLevel:'1'}", Registration.class);
        Registration hidden = GSON.fromJson("{ExternalId:'R1001-104',DisplayName:'Emma Brown',PrivacyLevel:'2'}", Registration.class);

        tap.onItemClick(0, row(open));
        assertEquals(Arrays.asList(open), opened);

        tap.onItemClick(1, row(pin));
        TestHost.settle();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        assertTrue(pinDialog.isShowing());
        assertEquals("Enter the PIN of Sofie Jansen", ((TextView) pinDialog.findViewById(R.id.pinDialogTextView)).getText().toString());
        // Showing the PIN dialog opens nothing; opened still holds only the first runner.
        assertEquals(1, opened.size());
        pinDialog.dismiss();
        // with the PIN known on the phone the runner opens at once
        PrivacySettings.INSTANCE.savePinForRegistration(app, pin, "4321");
        tap.onItemClick(1, row(pin));
        assertEquals(Arrays.asList(open, pin), opened);

        tap.onItemClick(2, row(hidden));
        TestHost.settle();
        Dialog optedOut = ShadowDialog.getLatestDialog();
        assertTrue(optedOut.isShowing());
        assertEquals("This athlete has opted out of LiveTracking due to privacy concerns.",
                ((TextView) optedOut.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, opened.size());
    }

    /**
     * A position with only its registration set.
     */
    private static LeaderboardPosition row(Registration registration) {
        LeaderboardPosition row = new LeaderboardPosition();
        row.setRegistration(registration);
        return row;
    }

    /**
     * Creates and binds a holder per item on a detached RecyclerView and collects each subtitle's
     * text, or null when hidden, so text and visibility are checked together.
     */
    private static List<String> subtitles(LeaderboardAdapter adapter) {
        RecyclerView parent = new RecyclerView(EventApp.getApp());
        parent.setLayoutManager(new LinearLayoutManager(EventApp.getApp()));
        List<String> subtitles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView subtitle = holder.itemView.findViewById(R.id.leaderboardItemSubtitle);
            subtitles.add(subtitle.getVisibility() == View.VISIBLE ? subtitle.getText().toString() : null);
        }
        return subtitles;
    }
}
