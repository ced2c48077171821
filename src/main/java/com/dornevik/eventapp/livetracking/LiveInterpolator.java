/*
 * Advances followed participants along their race paths once per second between server updates and
 * broadcasts the updated positions. An Rx interval ticks on a computation thread, skips ticks
 * while paused, and runs the interpolation; results are delivered on the main thread and posted to
 * the EventBus. The interpolation reads the position response cached in LiveTrackingManager and
 * changes it in place. In replay it also moves the ReplayManager playback clock forward and stops
 * playback after the last finish time. start must be called with a manager before any tick does
 * work, and stop only pauses the ticks.
 */
package com.dornevik.eventapp.livetracking;

import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.livetracking.events.ReplayInterfaceUpdateEvent;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.sybelix.common.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Update the last known positions of participants and interpolate the result if necessary.
 */
public class LiveInterpolator {

    /**
     * Period of the Rx interval, so interpolation runs at most once per second.
     */
    private static final int REFRESH_RATE_IN_MS = 1000;
    /**
     * Shared singleton, created lazily in getInstance.
     */
    public static LiveInterpolator instance;

    /**
     * Time of the last interpolation step or server reply; LiveTrackingManager resets it on each
     * position response, so the next tick extrapolates only from the fresh data. It is null until
     * the first tick that has data.
     */
    protected Date mLastDataUpdate;

    /**
     * Set in onSubscribe, so later start calls only unpause and don't subscribe a second time.
     */
    private boolean started = false;
    /**
     * Volatile because it is written on the caller's thread and read by the filter on a
     * computation thread.
     */
    private volatile boolean paused = true;

    private Observable<GetPositionResponse> observable;
    private Observer<GetPositionResponse> observer;
    private LiveTrackingManager manager;
    /**
     * Milliseconds of movement to apply on this tick, already scaled by the playback interval in
     * replay; read by getEstimatedPosition.
     */
    private long mElapsedSinceLastCalculationInMs;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static LiveInterpolator getInstance() {
        if (instance == null) {
            synchronized (LiveInterpolator.class) {
                if (instance == null) {
                    instance = new LiveInterpolator();
                }
            }
        }
        return instance;
    }

    /**
     * A repeat call after the subscription exists only swaps in the manager and clears paused.
     * Otherwise the pipeline and observer are built once and subscribed.
     */
    public void start(LiveTrackingManager manager) {
        this.manager = manager;
        if (started && observable != null) {
            paused = false;
        } else {

            if (observable == null) {
                // Emits at once and then every second. The filter drops ticks while paused, and
                // flatMap adds nothing on ticks where interpolatePositions returns empty.
                observable = Observable.interval(0, REFRESH_RATE_IN_MS, TimeUnit.MILLISECONDS)
                        .filter(aLong -> !paused)
                        .subscribeOn(Schedulers.computation())
                        .flatMap(aLong -> interpolatePositions())
                        .observeOn(AndroidSchedulers.mainThread());
            }

            if (observer == null) {
                observer = new Observer<GetPositionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        started = true;
                        Timber.d("onSubscribe");
                    }

                    @Override
                    public void onNext(GetPositionResponse next) {
                        // Posts the whole cached response, now holding interpolated positions, to
                        // EventBus subscribers on the main thread.
                        EventBus.getDefault().post(next);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {
                        //no need to implement onComplete() since nothing ever unsubscribes
                    }
                };
            }

            paused = false;
            observable.subscribe(observer);
        }
    }

    /**
     * Only pauses: the interval keeps ticking and the subscription stays in place, so start
     * resumes without resubscribing.
     */
    public void stop() {
        paused = true;
    }

    /**
     * Live mode applies while now is before LiveTrackingAvailableTillUtc; otherwise positions
     * advance at replay speed. It returns empty while no response is cached or a replay request is
     * pending, so nothing is posted. Otherwise it returns the cached response after updating it in
     * place when time has passed.
     */
    private Observable<GetPositionResponse> interpolatePositions() {

        boolean isLiveTrackingEvent = new Date().before(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc);

        GetPositionResponse response = manager.mGetPositionResponse;
        // isLoadingDataFromServer is set for replay requests, so old positions are not advanced
        // while the next snapshot loads.
        if (response == null || response.LiveRacePositions == null || manager.isLoadingDataFromServer) {
            return Observable.empty();
        }

        // Interpolate when live or when replay is playing; a paused replay only refreshes the
        // timestamp so that resuming does not count the paused time as movement.
        if (isLiveTrackingEvent || !ReplayManager.getInstance().playbackIsPaused) {
            // The first tick with data starts the clock, giving zero elapsed time, which falls
            // through to the plain return at the end.
            if (mLastDataUpdate == null) {
                mLastDataUpdate = new Date();
            }
            final Date now = new Date();
            mElapsedSinceLastCalculationInMs = now.getTime() - mLastDataUpdate.getTime();

            // multiply the playback interval for replay data
            if (!isLiveTrackingEvent) {
                // Example: 1000 ms of real time at a playback interval of 10 becomes 10000 ms of
                // race time.
                mElapsedSinceLastCalculationInMs *= ReplayManager.getInstance().mPlaybackIntervalInSeconds;
            }

            // Zero or negative elapsed time leaves positions and mLastDataUpdate untouched.
            if (mElapsedSinceLastCalculationInMs > 0) {
                for (LiveRacePosition position : response.LiveRacePositions) {
                    getEstimatedPosition(position, !isLiveTrackingEvent);
                }

                if (!isLiveTrackingEvent) { // non-live tracking event
                    // update playback date only for replay of past events
                    final double intervalTime = 1.0;
                    // Moves the playback date one step of mPlaybackIntervalInSeconds per tick; the
                    // product is cast to a whole number before scaling to milliseconds, e.g. 10
                    // adds 10000 ms.
                    ReplayManager.getInstance().mCurrentPlaybackDate.setTime(ReplayManager.getInstance().mCurrentPlaybackDate.getTime() + (long) (intervalTime * ReplayManager.getInstance().mPlaybackIntervalInSeconds) * 1000);
                    // Running playback time in seconds, sent to the replay interface and compared
                    // with the last finish time below.
                    ReplayManager.getInstance().mPlaybackTimeInSeconds += intervalTime * ReplayManager.getInstance().mPlaybackIntervalInSeconds;
                    EventBus.getDefault().post(new ReplayInterfaceUpdateEvent(ReplayManager.getInstance().mPlaybackTimeInSeconds, ReplayManager.getInstance().mLastFinishTimeInSeconds));

                    // the last finisher has finished. Time to stop the replay.
                    if (ReplayManager.getInstance().mPlaybackTimeInSeconds > ReplayManager.getInstance().mLastFinishTimeInSeconds) {
                        Timber.d("Last participant finished, stop playback");
                        ReplayManager.getInstance().stopPlayback();
                    }
                }

                // Restart the clock so the next tick measures only time after this step.
                mLastDataUpdate = new Date();
                return Observable.just(response);
            }
        } else {
            // replay is paused
            mLastDataUpdate = new Date();
            return Observable.just(response);
        }
        // no time elapsed since the last calculation
        return Observable.just(response);
    }

    /**
     * Moves one position forward along its race path by speed times elapsed time, in place.
     * Positions whose race or path is unknown are skipped, as are participants who are not racing
     * (not started, waiting for the gun, finished, out or disqualified).
     */
    private void getEstimatedPosition(LiveRacePosition position, boolean isReplay) {

        EventRacesModel.EventRaceSummary raceSummary = EventRacesModelHelper.INSTANCE.getRaceSummary(position.raceId);

        if (raceSummary == null) return;

        // Decodes the encoded route polyline on every call, once per position per tick.
        List<Coordinate> coordinateList = CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(raceSummary.PathEncoded));

        if (coordinateList == null || coordinateList.isEmpty()) return;

        // dont interpolate for these states
        if (position.position.getState() == ParticipantSummary.State.DID_NOT_FINISH
                || position.position.getState() == ParticipantSummary.State.DID_NOT_START
                || position.position.getState() == ParticipantSummary.State.WAITING_GUNSHOT
                || position.position.getState() == ParticipantSummary.State.DISQUALIFIED
                || position.position.getState() == ParticipantSummary.State.FINISHED) {
            return;
        }

        double estimatedDistanceTraveled = 0;
        // 0.2777… is 1/3.6, converting km/h to m/s. Example: 18 km/h over 1000 ms elapsed gives 5
        // m/s × 1 s = 5 m added.
        double speedInMeterPerSec = position.position.speedInKmH * 0.2777777777777778;
        estimatedDistanceTraveled = speedInMeterPerSec *
                ((((double) mElapsedSinceLastCalculationInMs) / 1000));

        // Finds the point at the new distance along the path and copies its coordinates onto the
        // position.
        Coordinate betweenCoordinate = CoordinateUtil.coordinateAtDistance(coordinateList, (position.position.distanceFromStartInM + estimatedDistanceTraveled));
        position.position.latitude = betweenCoordinate.Latitude;
        position.position.longitude = betweenCoordinate.Longitude;
        position.position.distanceFromStartInM += estimatedDistanceTraveled;

        // Keeps the stored distance at most the race length.
        if (position.position.distanceFromStartInM > raceSummary.DistanceInM) {
            position.position.distanceFromStartInM = raceSummary.DistanceInM;
        }

        // Time since start is measured up to the playback date in replay and up to now when live;
        // it is zero when the start time is unknown.
        if (position.position.startTimeUtc == null) {
            position.position.interpolatedTimeFromStartInS = 0;
        } else {
            position.position.interpolatedTimeFromStartInS = (int) DateUtil.getDateDiffInSeconds(isReplay ? position.position.startTimeUtc : position.position.startTimeUtc, isReplay ? ReplayManager.getInstance().mCurrentPlaybackDate : new Date());
        }
    }
}
