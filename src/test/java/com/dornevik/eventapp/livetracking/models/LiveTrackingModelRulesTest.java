package com.dornevik.eventapp.livetracking.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.api.GsonHelper;

/** The rules the live-tracking models carry (states, legs, privacy levels, sport units). */
@RunWith(RobolectricTestRunner.class)
public class LiveTrackingModelRulesTest {
    /** Parses like the app's API client (lenient, so the JSON here can use single quotes). */
    private static final Gson GSON = new GsonHelper().createGson();

    private UnitSettings.SpeedUnit unit;

    @Before
    public void keepUnit() {
        unit = UnitSettings.getSpeedUnitSetting();
    }

    @After
    public void restoreUnit() {
        UnitSettings.setSpeedUnitSetting(unit);
    }

    @Test
    public void serverStringsGiveStatesPrivacyAndSportsAndEachStateShowsItsOwnLabel() {
        LiveRacePosition p = GSON.fromJson("{position:{state:'MIGHT_NOT_FINISH'},privacyResponse:'WrongPin'}", LiveRacePosition.class);
        assertEquals(ParticipantSummary.State.MIGHT_NOT_FINISH, p.position.state);
        assertEquals(PrivacyResponse.WrongPin, p.privacyResponse);
        // a state name the app does not know gives no state
        assertNull(GSON.fromJson("{state:'RUNNING'}", ParticipantSummary.class).state);

        Context app = RuntimeEnvironment.getApplication();
        String[] labels = {"Unknown", "Waiting for the start", "Started", "Might not finish", "Finished",
                "Did not start", "Did not finish", "Disqualified"};
        for (ParticipantSummary.State state : ParticipantSummary.State.values()) {
            assertEquals(state.name(), labels[state.ordinal()], app.getString(state.stringResId));
        }

        // privacy levels and sports are sent as numbers; an unknown level number counts as Default
        assertEquals(PrivacyLevel.Hidden, GSON.fromJson("{PrivacyLevel:'2'}", Registration.class).getPrivacyLevel());
        assertEquals(PrivacyLevel.RequirePin, PrivacyLevel.fromInt(1));
        assertEquals(PrivacyLevel.Default, PrivacyLevel.fromInt(-3));
        assertEquals(SportType.TRANSITION, GSON.fromJson("{SportType:'103'}", LegSummary.class).sportType);
    }

    @Test
    public void theLastPassedLegIsTheLatestLegMarkedPassedAndEmptyListsCountAsNone() {
        LiveRacePosition p = GSON.fromJson(
                "{legs:[{id:1,passed:true},{id:2,passed:true},{id:3,passed:false}],splits:[]}", LiveRacePosition.class);
        assertEquals(2, p.getLastPassedLeg().id);
        assertTrue(p.hasLegs());
        assertFalse(p.hasSplits());

        p.legs.get(0).passed = false;
        p.legs.get(1).passed = false;
        assertNull(p.getLastPassedLeg());
        p.legs = null;
        assertNull(p.getLastPassedLeg());
        assertFalse(p.hasLegs());
    }

    @Test
    public void legDistancesAndSpeedsFollowTheSportAndTheUnitSystem() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        // up to 1000 m in metres; at the start only the total
        assertEquals("800m", SportType.SWIMMING.formatDistance(0, 800));
        assertEquals("300m / 800m", SportType.SWIMMING.formatDistance(300, 800));
        // longer legs in km, and the distance travelled never passes the total
        assertEquals("0.9km / 25km", SportType.CYCLING.formatDistance(853, 25000));
        assertEquals("25km / 25km", SportType.CYCLING.formatDistance(26000, 25000));
        // running shows a pace, swimming a pace per 100 m, a transition no speed, other sports km/h
        assertEquals("05:00 /km", SportType.RUNNING.formatSpeed(12).toString());
        assertEquals("02:00 min/100m", SportType.SWIMMING.formatSpeed(3).toString());
        assertEquals("-", SportType.TRANSITION.formatSpeed(30).toString());
        assertEquals("30km/h", SportType.CYCLING.formatSpeed(30).toString());

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        assertEquals("546yd / 1093yd", SportType.SWIMMING.formatDistance(500, 1000));
        assertEquals("26.2mi", SportType.RUNNING.formatDistance(0, 42195));
        assertEquals("18.6mph", SportType.CYCLING.formatSpeed(30).toString());
    }
}
