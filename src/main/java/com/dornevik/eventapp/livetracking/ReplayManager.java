package com.dornevik.eventapp.livetracking;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.livetracking.events.ReplayInterfaceUpdateEvent;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.SplitSummary;
import com.dornevik.eventapp.livetracking.util.ApiUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Singleton that replays the recorded positions of tracked participants. It finds the earliest
 * passing and the last finish time, then hands over to LiveTrackingManager.
 */
public class ReplayManager {
    private static ReplayManager instance = null;
    private DateTime calendarWithIrrelevantFutureDate;
    Date mCurrentPlaybackDate;
    private replayListener listener;
    private LiveTrackingManager liveManager;

    public void prepareReplay(replayListener listener, boolean playOnlyOnce) {
        this.listener = listener;

        Timber.d("prepareReplay");
        liveManager = EventApp.getApp().getLiveTrackingManager();

        // With nobody tracked there is nothing to replay, so only the updater is left running.
        if (liveManager.mCurrentlyTrackingParticipants == null || liveManager.mCurrentlyTrackingParticipants.isEmpty()) {
            liveManager.mUpdaterShouldRun = true;
            return;
        }

        // If a paused playback has not reached the last finish time yet, just continue it
        if (playOnlyOnce || mPlaybackTimeInSeconds == 0 || mPlaybackTimeInSeconds >= mLastFinishTimeInSeconds) {

            liveManager.isLoadingDataFromServer = true;

            // Starts 200 years ahead so that any real passing time is earlier and replaces it.
            calendarWithIrrelevantFutureDate = DateTime.now().plusYears(200); // to know if the preparation is finished
            mCurrentPlaybackDate = calendarWithIrrelevantFutureDate.toDate(); // start off

            EventApiClient.getLiveService().GetParticipantPositionsObservable(EventApp.getApp().getEventId(), null, ApiUtil.getChipCodes(liveManager.mCurrentlyTrackingParticipants))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> Timber.e(new Throwable("Could not prepare replay.")))
                    .flatMap(response -> getListOfPositions(response))
                    .subscribe(new Observer<LiveRacePosition>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(LiveRacePosition position) {
                            preparePlaybackDates(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e);
                            liveManager.isLoadingDataFromServer = false;
                            liveManager.mUpdaterShouldRun = true;
                            stopPlayback();
                        }

                        @Override
                        public void onComplete() {
                            // Runs only after every position has gone through
                            // preparePlaybackDates, so both the earliest passing and the last
                            // finish time are final here.
                            signalReadyToLiveTrackingManager(playOnlyOnce);
                        }
                    });
        } else { // just continue playback
            liveManager.mUpdaterShouldRun = true;
        }
    }

    /**
     * Turns one response into single positions. A null response, or a null or empty list, gives an
     * empty stream, which still completes and starts the replay.
     */
    private Observable<LiveRacePosition> getListOfPositions(GetPositionResponse response) {
        Timber.d("getListOfPositions");
        if (response != null && response.LiveRacePositions != null && !response.LiveRacePositions.isEmpty()) {
            return Observable.fromIterable(response.LiveRacePositions);
        }
        return Observable.empty();
    }

    /**
     * This should only be used to prepare the replay mode at the start of a replay attempt
     */
    private void preparePlaybackDates(LiveRacePosition position) {
        Timber.d("preparePlaybackDates for " + position.chipCode);

        if (position.hasSplits()) {
            for (SplitSummary summary : position.splits) {

                // Keeps the earliest passing time across all participants. Splits that were not
                // passed and null times are ignored.
                if (summary.Passed && summary.TimeOfPassingInUtc != null && summary.TimeOfPassingInUtc.before(mCurrentPlaybackDate)) {
                    mCurrentPlaybackDate = summary.TimeOfPassingInUtc;
                }

                // last finish time
                if (summary.Passed && summary.TimeFromStartInS > mLastFinishTimeInSeconds) {
                    mLastFinishTimeInSeconds = summary.TimeFromStartInS;
                }
            }
        }
    }

    private void signalReadyToLiveTrackingManager(boolean playOnlyOnce) {
        // set timer to start at the minimum start activity time
        if (mCurrentPlaybackDate.equals(calendarWithIrrelevantFutureDate.toDate())) {
            // Since we looped through all participants but did not update the calendar,
            // there is no recorded data to start from
            // For safety, just use the EventDateUtc
            Timber.e("We looped through participants for playback but we did not find a good startActivity time! Using EventDateUtc instead.");
            mCurrentPlaybackDate = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.EventDateUtc;
        }

        // Set the starting time for the replay
        mCurrentPlaybackDate = new DateTime(mCurrentPlaybackDate).plusMinutes(1).toDate();

        // tell the LiveTrackingManager to start actually doing the requests
        liveManager.isLoadingDataFromServer = false;
        mPlaybackTimeInSeconds = 0;

        // update UI so it will show 0 (or whatever value)
        EventBus.getDefault().post(new ReplayInterfaceUpdateEvent(mPlaybackIntervalInSeconds, mLastFinishTimeInSeconds));

        // Single run: positions are fetched once with the updater off, then the replay interface
        // is reset to zero.
        if (playOnlyOnce) {
            liveManager.mUpdaterShouldRun = false;
            liveManager.updateLivePositions(true);
            EventBus.getDefault().post(new ReplayInterfaceUpdateEvent(0, 0.0));
        } else {
            liveManager.updateLivePositions(true);
            liveManager.mUpdaterShouldRun = true;
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    void stopPlayback() {
        this.playbackIsPaused = true;
        if (listener != null) {
            listener.onStopped();
        }
    }

    public interface replayListener {
        void onStarted();


        void onStopped();
    }

    int mPlaybackTimeInSeconds = 0; // current time since playback started
    double mLastFinishTimeInSeconds = 0.0; // the last time a racer finished is used to determine the end of playback

    public int mPlaybackIntervalInSeconds = 60; // playback step size during the replay mode

    /**
     * Starts paused, so shouldShowReplayData returns false until this is cleared.
     */
    public boolean playbackIsPaused = true;

    /**
     * Creates the shared instance lazily on first use.
     */
    public static ReplayManager getInstance() {
        if (instance == null) {
            synchronized (ReplayManager.class) {
                if (instance == null) {
                    instance = new ReplayManager();
                }
            }
        }
        return instance;
    }

    public static boolean shouldShowReplayData() {
        // Replay data is shown only when live tracking has expired and playback is running
        return EventApp.getApp().getLiveTrackingManager().isLiveTrackingExpired() && (!ReplayManager.getInstance().playbackIsPaused);
    }
}
