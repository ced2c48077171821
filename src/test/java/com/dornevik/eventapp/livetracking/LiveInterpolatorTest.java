/*
 * Checks how LiveInterpolator estimates a runner's distance and map position from speed and the
 * time since the last poll. step builds a fresh interpolator, sets its private elapsed time and
 * calls its private getEstimatedPosition through ReflectionHelpers, so no state carries from one
 * step to the next. The race model is loaded through EventRacesModelHelper first, and race 2002 is
 * confirmed to be known before any estimate.
 */
package com.dornevik.eventapp.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules by which LiveInterpolator moves a runner between two polls of the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveInterpolatorTest {

    /**
     * Builds a runner at atM metres in the given state. step reads this same object back, so the
     * estimate is written into it in place.
     */
    private static LiveRacePosition runner(ParticipantSummary.State state, int atM) {
        LiveRacePosition p = new LiveRacePosition();
        p.raceId = 2002; // City 10K, 10000 m
        p.position = new ParticipantSummary(state);
        p.position.distanceFromStartInM = atM;
        p.position.speedInKmH = 18; // 5 m/s
        return p;
    }

    private static LiveRacePosition step(LiveRacePosition p, long elapsedMs) {
        LiveInterpolator interpolator = new LiveInterpolator();
        // The elapsed time is set directly so that the result does not depend on the clock.
        ReflectionHelpers.setField(interpolator, "mElapsedSinceLastCalculationInMs", elapsedMs);
        ReflectionHelpers.callInstanceMethod(interpolator, "getEstimatedPosition",
                ClassParameter.from(LiveRacePosition.class, p), ClassParameter.from(boolean.class, false));
        return p;
    }

    @Test
    public void aRunnerMovesBySpeedTimesElapsedTimeUpToTheFinishAndOnlyWhileRacing() throws Exception {
        TestHost.start();
        // The listener bodies are empty because only what the helper keeps matters, and
        // getRaceSummary checks that after settle.
        EventRacesModelHelper.INSTANCE.getEventRacesModel(new EventRacesModelHelper.listener() {
            @Override public void onError() { }
            @Override public void onSuccess(EventRacesModel model) { }
        });
        TestHost.settle();
        assertNotNull(EventRacesModelHelper.INSTANCE.getRaceSummary(2002));

        LiveRacePosition racing = step(runner(ParticipantSummary.State.STARTED, 5000), 4000);
        // 5 m/s for 4000 ms adds 20 m, so 5000 + 20 = 5020.
        assertEquals(5020, racing.position.distanceFromStartInM);
        // the marker is put on the course at that distance: 5020 m is just past its fourth bend
        assertEquals(51.9217, racing.position.latitude, 0.0003);
        assertEquals(4.5345, racing.position.longitude, 0.0003);

        // 60 s at 5 m/s would reach 9990 + 300 = 10290 m, but the estimate stops at the race's
        // 10000 m.
        assertEquals(10000, step(runner(ParticipantSummary.State.STARTED, 9990), 60000).position.distanceFromStartInM);
        for (ParticipantSummary.State still : new ParticipantSummary.State[]{ParticipantSummary.State.WAITING_GUNSHOT,
                ParticipantSummary.State.FINISHED, ParticipantSummary.State.DID_NOT_FINISH}) {
            // Runners that are waiting, finished or did not finish keep their 3000 m and get no
            // map position, so latitude stays at 0.0.
            LiveRacePosition p = step(runner(still, 3000), 60000);
            assertEquals(still.name(), 3000, p.position.distanceFromStartInM);
            assertEquals(still.name(), 0.0, p.position.latitude, 0);
        }
    }
}
