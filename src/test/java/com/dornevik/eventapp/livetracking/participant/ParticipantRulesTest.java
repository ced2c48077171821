/*
 * Drives the runner page's view model and multi-sport cards directly, without opening the page. It
 * checks which cards each live state shows, how privacy answers close the page, and how leg
 * progress and splits are laid out. setUp builds a fresh view model whose listener is a proxy that
 * counts requests to close the page. It also clears any own-bib claim and forces metric units;
 * tearDown clears the claim again and restores the unit. Positions are parsed from JSON with the
 * app's Gson setup. A shared five-leg triathlon with a position partway through the bike leg feeds
 * the multi-sport checks.
 */
package com.dornevik.eventapp.livetracking.participant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ObservableField;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary.State;
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.api.GsonHelper;

/** Which runner-page cards a live state shows, privacy answers on the page, and leg/split progress. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantRulesTest {
    /**
     * Built by the app's helper so the single-quoted JSON below parses as the API client's would.
     */
    private static final Gson GSON = new GsonHelper().createGson();
    /** Swim 20 %, T1 5 %, bike 50 %, T2 5 %, run 20 % of the progress bar. */
    private static final String TRIATHLON = "{Races:[{Id:3001,Name:'Triathlon',SportType:'4',Legs:["
            + "{Id:1,DisplayPercentage:20,SportType:'3',TotalDistanceInM:1500},{Id:2,DisplayPercentage:5,SportType:'103'},"
            + "{Id:3,DisplayPercentage:50,SportType:'2',TotalDistanceInM:40000},{Id:4,DisplayPercentage:5,SportType:'103'},"
            + "{Id:5,DisplayPercentage:20,SportType:'1',TotalDistanceInM:10000}]}]}";
    /** Out of the water and T1, 40 % into the bike leg. */
    private static final String ON_THE_BIKE = "{raceId:3001,position:{state:'STARTED',interpolatedTimeFromStartInS:3725},legs:["
            + "{id:1,passed:true,percentageCompleted:100,durationInS:1200,currentDistanceInM:1500},{id:2,passed:true,percentageCompleted:100,durationInS:90},"
            + "{id:3,percentageCompleted:40,durationInS:2400,currentDistanceInM:16000},{id:4},{id:5}],splits:["
            + "{Name:'Swim exit',LegId:1,Passed:true,TimeFromStartInS:1200},{Name:'T1 out',LegId:2,Passed:true,TimeFromStartInS:1290},"
            + "{Name:'Bike 20k',LegId:3,EstimatedTimeInS:3000},{Name:'Finish',LegId:5,Status:'Not yet'}]}";

    private Context app;
    /**
     * A one-element array so the proxy lambda can change it; it counts how often the page was
     * asked to close.
     */
    private final int[] closed = {0};
    private ParticipantViewModel model;
    /**
     * The speed unit is a global setting, so the user's value is saved here and put back after
     * each test.
     */
    private UnitSettings.SpeedUnit unit;

    @Before
    public void setUp() {
        TestHost.start();
        app = EventApp.getApp();
        // Removes any bib claim left by an earlier test, so a hidden runner is not taken for the
        // user's own bib.
        BibClaimManager.INSTANCE.clearTrackMe(app);
        unit = UnitSettings.getSpeedUnitSetting();
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        model = new ParticipantViewModel();
        // A dynamic proxy implements the listener; each call returns null, which suits void
        // methods, and only forceCloseDetailFragment is counted.
        model.setListener((ParticipantViewModel.participantDetailFragmentListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ParticipantViewModel.participantDetailFragmentListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("forceCloseDetailFragment")) {
                        closed[0]++;
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        BibClaimManager.INSTANCE.clearTrackMe(app);
        UnitSettings.setSpeedUnitSetting(unit);
    }

    private static LiveRacePosition position(String json) {
        return GSON.fromJson(json, LiveRacePosition.class);
    }

    @Test
    public void theLiveStateDecidesWhichCardsTheRunnerPageShows() {
        // no position yet: the runner waits for the start
        assertEquals(State.WAITING_GUNSHOT, model.getParticipantSummary().state);
        assertTrue(model.getShowCountdownCard());
        assertFalse(model.getShowSingleSportStatsCard() || model.getShowFinishTimeCard() || model.getShowOnMapVisibility());

        LiveRacePosition running = position("{position:{state:'STARTED'},privacyResponse:'Ok',splits:[{Passed:true},{Passed:true},{}]}");
        // An estimated finish ten minutes ahead keeps the finish still to come.
        running.position.estimatedFinishTimeUtc = new Date(System.currentTimeMillis() + 600_000);
        model.setLiveRacePosition(running);
        assertTrue(model.getShowSingleSportStatsCard() && model.getShowOnMapVisibility() && model.getShowSingleSportSplitsCard());
        assertFalse(model.getShowCountdownCard() || model.getShowFinishTimeCard());
        // all splits but the last passed and the finish still ahead: time to ask for a rating
        assertEquals(View.VISIBLE, model.getShowAppRatingCard());
        // Once a split before the last is no longer passed, the rating card is hidden.
        running.splits.get(1).Passed = false;
        assertEquals(View.GONE, model.getShowAppRatingCard());

        model.setLiveRacePosition(position("{position:{state:'MIGHT_NOT_FINISH'}}"));
        assertTrue(model.getShowFinishTimeCard() && model.getShowOnMapVisibility());
        assertFalse(model.getShowSingleSportStatsCard());

        // A finished runner with a photo URL gets the photos button, and the map is no longer
        // offered.
        model.setLiveRacePosition(position("{position:{state:'FINISHED'},photourl:'http://photos/1'}"));
        assertTrue(model.getShowFinishTimeCard() && model.getShowPersonalPhotosButton());
        assertFalse(model.getShowOnMapVisibility());

        model.setLiveRacePosition(position("{position:{state:'DISQUALIFIED'},splits:[{Passed:true}]}"));
        assertFalse(model.getShowSingleSportSplitsCard());

        // a multi-sport race swaps the single-sport cards for the multi-sport ones
        model.setCurrentRace(GSON.fromJson(TRIATHLON, EventRacesModel.class).Races.get(0));
        model.setLiveRacePosition(position(ON_THE_BIKE));
        assertTrue(model.getShowMultiSportStatsCard() && model.getShowMultiSportSplitsCard());
        assertFalse(model.getShowSingleSportStatsCard() || model.getShowSingleSportSplitsCard());
        // Did not finish hides both multi-sport cards and the finish time card.
        model.setLiveRacePosition(position("{position:{state:'DID_NOT_FINISH'},splits:[{LegId:1}]}"));
        assertFalse(model.getShowMultiSportStatsCard() || model.getShowMultiSportSplitsCard() || model.getShowFinishTimeCard());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWrongPinOrAHiddenRunnerClosesThePageButTheOwnHiddenBibStaysWithoutStatsOrMap() throws Exception {
        model.setLiveRacePosition(position("{position:{state:'STARTED'},privacyResponse:'WrongPin'}"));
        // A wrong PIN asks once to close the page and drops the position.
        assertEquals(1, closed[0]);
        assertNull(model.getLiveRacePosition());
        // Hidden also closes the page when the runner is not the claimed bib.
        model.setLiveRacePosition(position("{position:{state:'STARTED'},privacyResponse:'Hidden'}"));
        assertEquals(2, closed[0]);

        // A claim on R1001-104 plus a registration for that id with privacy level '2', which
        // parses to Hidden, makes this the own bib. Hidden then keeps the page open and the
        // position set, but hides the stats and the map.
        BibClaimManager.INSTANCE.saveBibClaim(app, new BibClaim(EventApp.getApp().getEventId(), null, "R1001-104", 0, null, "104", null));
        // stored as setRegistration stores it, without starting the shared photo poll for this runner
        Field registration = ParticipantViewModel.class.getDeclaredField("registration");
        registration.setAccessible(true);
        ((ObservableField<Registration>) registration.get(model)).set(GSON.fromJson("{ExternalId:'R1001-104',PrivacyLevel:'2'}", Registration.class));
        model.setLiveRacePosition(position("{position:{state:'STARTED'},privacyResponse:'Hidden'}"));
        assertEquals(2, closed[0]);
        assertNotNull(model.getLiveRacePosition());
        assertFalse(model.getShowSingleSportStatsCard());
        assertFalse(model.getShowOnMapVisibility());
    }

    @Test
    public void multiSportCardsShowTheProgressOfEachLegAndGroupSplitsPerLeg() throws Exception {
        EventRacesModel.EventRaceSummary race = GSON.fromJson(TRIATHLON, EventRacesModel.class).Races.get(0);
        MultiSportStatsCard stats = new MultiSportStatsCard(app);
        stats.setRaceSummary(race);
        stats.setLiveRacePosition(position(ON_THE_BIKE));
        assertEquals("Participating Triathlon", text(stats, R.id.multiSportStatsCardHeaderText));
        // 3725 s from the start formats as 01:02:05.
        assertEquals("01:02:05", text(stats, R.id.multiSportStatsCardTimeText));

        // each leg gets its share of the bar, filled up to its completed part; transitions stay a gap
        List<String> rects = new ArrayList<>();
        // Reports a width of 1000 and records each drawRect as its rounded left and right edges,
        // so the bar's layout can be checked as numbers.
        Canvas canvas = new Canvas() {
            @Override public int getWidth() { return 1000; }
            @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(Math.round(left) + "-" + Math.round(right));
            }
        };
        // onDraw is protected, so reflection calls it on the progress view with the recording
        // canvas.
        Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
        onDraw.setAccessible(true);
        onDraw.invoke(stats.findViewById(R.id.multiSportStatsCardProgress), canvas);
        // Each sport leg draws its share of 1000 and then the part not yet completed: swim 0-200
        // with an empty rest at 200, bike 250-750 with the rest from 450 (40 % of 500 past 250),
        // run 800-1000 with all of it left. The transitions at 200-250 and 750-800 draw nothing.
        assertEquals(Arrays.asList("0-200", "200-200", "250-750", "450-750", "800-1000", "800-1000"), rects);

        // legs: a finished leg shows its total with a check, a leg underway its distance so far,
        // a leg not started is dimmed without a time; transitions are numbered below
        ViewGroup legs = stats.findViewById(R.id.multiSportStatsCardLegs);
        // The first row holds the sport legs in order and the second the transitions.
        ViewGroup top = (ViewGroup) legs.getChildAt(0);
        ViewGroup bottom = (ViewGroup) legs.getChildAt(1);
        assertEquals(Arrays.asList("1.5km", "20:00"), AppDriver.texts(top.getChildAt(0)));
        // Child 1 of the distance view is the check mark: shown for the finished swim, gone for
        // the bike leg underway.
        assertEquals(View.VISIBLE, ((ViewGroup) top.getChildAt(0).findViewById(R.id.distance_text_view)).getChildAt(1).getVisibility());
        assertEquals(Arrays.asList("16km / 40km", "40:00"), AppDriver.texts(top.getChildAt(1)));
        assertEquals(View.GONE, ((ViewGroup) top.getChildAt(1).findViewById(R.id.distance_text_view)).getChildAt(1).getVisibility());
        assertEquals(Arrays.asList("10km", "-"), AppDriver.texts(top.getChildAt(2)));
        // The run leg, not started, has "-" for a time and is drawn at half opacity.
        assertEquals(0.5f, top.getChildAt(2).getAlpha(), 0.01f);
        // T1 took 90 s, shown as 01:30; T2 has no duration yet, so it shows "-".
        assertEquals(Arrays.asList("Transition 1", "01:30"), AppDriver.texts(bottom.getChildAt(0)));
        assertEquals(Arrays.asList("Transition 2", "-"), AppDriver.texts(bottom.getChildAt(1)));

        // splits: the T1 split closes the swim leg, transitions get their own row, a status stands
        // in for a time not known yet, an estimate stands in for a time not run yet
        MultiSportSplitsCard splits = new MultiSportSplitsCard(app);
        splits.setRaceSummary(race);
        splits.setLiveRacePosition(position(ON_THE_BIKE));
        // Five rows: swim, Transition 1, bike, Transition 2, and the run with its finish split.
        assertEquals(5, splits.getChildCount());
        // "T1 out" belongs to leg 2 but is listed in the swim row, with 1200 s from the start
        // shown as 00:20:00 and 1290 s as 00:21:30.
        assertEquals(Arrays.asList("Swim exit", "00:20:00", "T1 out", "00:21:30"), AppDriver.texts(splits.getChildAt(0)));
        assertEquals(Arrays.asList("Transition 1: 01:30"), AppDriver.texts(splits.getChildAt(1)));
        // The estimate of 3000 s shows as 00:50:00 at half opacity, as the split is not run yet.
        assertEquals(Arrays.asList("Bike 20k", "00:50:00"), AppDriver.texts(splits.getChildAt(2)));
        assertEquals(0.5f, splits.getChildAt(2).findViewById(R.id.leg_time_text_view).getAlpha(), 0.01f);
        assertEquals(Arrays.asList("Transition 2"), AppDriver.texts(splits.getChildAt(3)));
        assertEquals(Arrays.asList("Finish", "Not yet"), AppDriver.texts(splits.getChildAt(4)));
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
