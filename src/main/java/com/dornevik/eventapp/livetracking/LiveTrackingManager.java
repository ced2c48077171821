/*
 * Keeps the list of followed registrations and polls the live service for their positions, caching
 * the latest response for LiveInterpolator to advance between polls. onResume restores saved
 * follows and starts the interpolator and a Handler loop. The loop reposts itself every 15 seconds
 * and requests positions when more than 5 seconds have passed since the last call and its own
 * previous request has returned. onStop halts both. Replies replace the cached response, pass
 * through privacy filtering, and trigger status messages and a re-search for participants the
 * server did not find; in replay, requests carry the ReplayManager playback date.
 */
package com.dornevik.eventapp.livetracking;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.livetracking.events.NetworkMessageEvent;
import com.dornevik.eventapp.livetracking.events.StatusMessageEvent;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.StatusMessageHolder;
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.livetracking.util.ApiUtil;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil;
import com.dornevik.eventapp.util.TimeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.CacheManager;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LiveTrackingManager {

    /**
     * The delay when collecting participant positions from the API, in seconds.
     */
    private final int mDelay = 5;

    /**
     * Handler on the Looper of the thread that creates the manager; the polling Runnable runs
     * there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Latest server response; LiveInterpolator reads it and rewrites its positions in place each
     * second, and getLivePosition appends to its list.
     */
    GetPositionResponse mGetPositionResponse;
    /**
     * True while a replay request is pending; LiveInterpolator skips ticks while it is set.
     */
    boolean isLoadingDataFromServer = false;
    /**
     * Gate for the polling loop: cleared when the loop sends a request and set again by every
     * callback or early return, so the loop does not send another poll while its own is pending.
     */
    boolean mUpdaterShouldRun = true;
    /**
     * Followed registrations; positions are requested for their chip codes.
     */
    public List<Registration> mCurrentlyTrackingParticipants = new ArrayList<>();

    public List<StatusMessageHolder> statusMessagesHolder = new ArrayList<>();

    /**
     * Static, so it is shared by all manager instances and starts at class load; a poll is sent
     * only after more than mDelay seconds have passed since this time.
     */
    private static DateTime lastApiCall = DateTime.now();

    /**
     * Time the last position reply arrived; while it is null the slow-network check is skipped.
     */
    private Date mLastUpdateReceivedFromApi;

    /**
     * Each run checks the gate and the 5-second spacing, then reposts itself for mDelay × 3 = 15
     * seconds later. Example: a poll at t=0 stamps lastApiCall, and the run at t=15 s is past t=5
     * s, so it polls again. A run within 5 s of the last call skips the request but still runs the
     * connection check.
     */
    private final Runnable mLivePositionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mUpdaterShouldRun) {
                if (lastApiCall.plusSeconds(mDelay).isBefore(DateTime.now())) {
                    mUpdaterShouldRun = false;
                    updateLivePositions(false);
                    // Stamped after the request is enqueued, so the spacing counts from sending,
                    // not from the reply.
                    lastApiCall = DateTime.now();
                }
                tryShowBadConnectionView();
            }
            Timber.d("Reposting api updater, wait %d seconds", mDelay * 3);
            mHandler.postDelayed(mLivePositionUpdater, mDelay * 1000 * 3);

        }
    };

    /**
     * removeCallbacks before post keeps repeated onResume calls from starting parallel loops. The
     * cached response is reposted so subscribers get positions before the next poll.
     */
    public void onResume() {
        loadSavedParticipants();
        mUpdaterShouldRun = true;
        LiveInterpolator.getInstance().start(this);
        mHandler.removeCallbacks(mLivePositionUpdater);
        mHandler.post(mLivePositionUpdater);
        if (mGetPositionResponse != null) {
            EventBus.getDefault().post(mGetPositionResponse);
        }
    }

    /**
     * Persists the followed registrations for this event so loadSavedParticipants can restore them
     * on the next resume.
     */
    public void onPause() {
        if (mCurrentlyTrackingParticipants != null) {
            LiveTrackingSettings.saveFollowingRegistrations(EventApp.getApp().getContext(), EventApp.getApp().getEventId(), mCurrentlyTrackingParticipants);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, ending the
     * self-reposting loop until onResume.
     */
    public void onStop() {
        mUpdaterShouldRun = false;
        mHandler.removeCallbacksAndMessages(null);
        LiveInterpolator.getInstance().stop();
    }

    /**
     * Assigns a new empty list; code holding the old list reference keeps its contents.
     */
    public void resetFollowingRegistrations() {
        mCurrentlyTrackingParticipants = new ArrayList<>();
    }

    /**
     * Collects saved external ids that are not already followed, looks them up on the server, and
     * follows each registration returned. It then posts the result and forces a position update,
     * which posts positions at once. It returns early when nothing is saved or every saved id is
     * already followed.
     */
    private void loadSavedParticipants() {
        final EventApp app = EventApp.getApp();
        List<SaveableRegistration> registrations = LiveTrackingSettings.getFollowingRegistrations(app.getEventId());
        if (registrations == null) {
            return;
        }

        List<String> externalIds = new ArrayList<>();
        for (SaveableRegistration r : registrations) {
            boolean isFollowing = false;
            for (Registration currentlyTracked : mCurrentlyTrackingParticipants) {
                if (currentlyTracked.getExternalId() != null && currentlyTracked.getExternalId().equals(r.externalId)) {
                    isFollowing = true;
                }
            }
            if (isFollowing) {
                continue;
            }
            externalIds.add(r.externalId);
        }

        if (externalIds.isEmpty()) {
            return;
        }

        EventLiveServiceApi.FindParticipantsByExternalId(EventApp.getApp().getEventId(), externalIds, new ApiCallback<FindParticipantsResponse>() {
            @Override
            public void onSuccess(FindParticipantsResponse result) {
                if (result == null) {
                    return;
                }

                for (Registration r : result.Registrations) {
                    if (r == null) {
                        continue;
                    }
                    FollowRequestUtil.INSTANCE.followParticipant(app.getApplicationContext(), r, new FollowRequest(true), false);
                }
                EventBus.getDefault().post(result);
                // forceUpdate makes the reply be posted right away instead of on the next
                // interpolator tick, and bypasses the paused-replay skip.
                updateLivePositions(true);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void postStatusMessageToDisplay(String status) {
        EventBus.getDefault().post(new StatusMessageEvent(status));
    }

    /**
     * Checks run in order: nothing followed, native results shown outside replay, no network, no
     * reply yet; only after these is the age of the last reply compared. At 3 or more minutes the
     * slow-network message is posted with that minute count; below 3 a NetworkMessageEvent with a
     * null message is posted instead.
     */
    private void tryShowBadConnectionView() {
        if (mCurrentlyTrackingParticipants == null || mCurrentlyTrackingParticipants.isEmpty()) {
            return;
        }

        if (ConfigManager.INSTANCE.getShowNativeAppResults() && !ReplayManager.shouldShowReplayData()) {
            return;
        }


        if (!CacheManager.isNetworkAvailable(EventApp.getApp().getBaseContext())) {
            EventBus.getDefault().post(new NetworkMessageEvent(EventApp.getApp().getString(R.string.event_timing_live_tracking_no_network)));
            return;
        }

        if (mLastUpdateReceivedFromApi == null) {
            return;
        }

        long diff = DateUtil.getDateDiffInMinutes(mLastUpdateReceivedFromApi, new Date());

        if (diff >= 3) {
            //the data from api appears to be out of date, maybe in caching? or slow network?
            String message = StringFormatter.from(EventApp.getApp().getString(R.string.event_timing_live_tracking_slow_network))
                    .with("minutes", diff)
                    .toString();
            EventBus.getDefault().post(new NetworkMessageEvent(message));
        } else {
            EventBus.getDefault().post(new NetworkMessageEvent(null));
        }
    }

    /**
     * Update positions for all tracked registrations
     */
    public void updateLivePositions(final boolean forceUpdate) {
        EventApp app = EventApp.getApp();
        boolean isLiveTrackingEvent = new Date().before(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc);

        // Early returns reopen the gate so the polling loop keeps running even with nothing to
        // fetch.
        if (mCurrentlyTrackingParticipants == null || mCurrentlyTrackingParticipants.isEmpty()) {
            mUpdaterShouldRun = true;
            return;
        }

        // A paused replay is fetched only when forced, as by loadSavedParticipants or the
        // not-found re-search.
        if (!isLiveTrackingEvent && ReplayManager.getInstance().playbackIsPaused && !forceUpdate) {
            // replay is paused
            mUpdaterShouldRun = true;
            return;
        }

        Callback<GetPositionResponse> callback = new Callback<GetPositionResponse>() {
            @Override
            public void onResponse(Call<GetPositionResponse> call, Response<GetPositionResponse> response) {
                // Each reply reopens the gate and resets both timestamps, including the
                // interpolator's, so interpolation restarts from the fresh positions.
                isLoadingDataFromServer = false;
                mLastUpdateReceivedFromApi = new Date();
                LiveInterpolator.getInstance().mLastDataUpdate = new Date();
                mUpdaterShouldRun = true;
                // Retrofit's body() is null for unsuccessful HTTP responses; the cache is then
                // cleared, and the interpolator posts nothing until a usable reply arrives.
                mGetPositionResponse = response.body();

                if (mGetPositionResponse != null) {
                    // Check if any participant should be hidden.
                    PrivacyManager.INSTANCE.filterHiddenParticipants(mGetPositionResponse);

                    // Regular polls are not posted here; the interpolator posts the cached
                    // response on its next tick.
                    if (forceUpdate) {
                        EventBus.getDefault().post(mGetPositionResponse);
                    }

                    if (mGetPositionResponse.status != null) {
                        postStatusMessageToDisplay(mGetPositionResponse.status);
                    }
                    handleNotFoundParticipants(mGetPositionResponse);
                }

            }

            @Override
            public void onFailure(Call<GetPositionResponse> call, Throwable t) {
                Timber.e(t);
                // Failures only reopen the gate; the previous cached response stays in use.
                isLoadingDataFromServer = false;
                mUpdaterShouldRun = true;
            }
        };

        // Live polls send no time. Replay polls send the playback date as UTC text and set
        // isLoadingDataFromServer, so the interpolator waits for that snapshot. Without a playback
        // date, replay falls back to a request with no time.
        if (isLiveTrackingEvent) {
            EventApiClient.getLiveService().GetParticipantPositions(app.getEventId(), null, ApiUtil.getChipCodes(mCurrentlyTrackingParticipants)).enqueue(callback);
        } else {
            if (ReplayManager.getInstance().mCurrentPlaybackDate != null) {
                isLoadingDataFromServer = true;
                EventApiClient.getLiveService().GetParticipantPositions(app.getEventId(), TimeConverter.TimeInUtcText(ReplayManager.getInstance().mCurrentPlaybackDate), ApiUtil.getChipCodes(mCurrentlyTrackingParticipants)).enqueue(callback);
            } else {
                EventApiClient.getLiveService().GetParticipantPositions(app.getEventId(), null, ApiUtil.getChipCodes(mCurrentlyTrackingParticipants)).enqueue(callback);
            }
        }
    }

    /**
     * For each position the server marks as not found, finds the followed registration with the
     * same chip code (the last match if there are several). It searches for that registration
     * again with an "id:" query on its external id and forces a position update when the search
     * succeeds. Positions with no matching registration are only logged.
     */
    private void handleNotFoundParticipants(GetPositionResponse mGetPositionResponse) {
        if (mGetPositionResponse == null || mGetPositionResponse.LiveRacePositions == null || mGetPositionResponse.LiveRacePositions.isEmpty()) {
            return;
        }

        for (LiveRacePosition liveRacePosition : mGetPositionResponse.LiveRacePositions) {
            if (!liveRacePosition.isParticipantFound) {
                Timber.d("Position with chipcode %s not found.", liveRacePosition.chipCode);

                Registration relatedRegistration = null;
                for (Registration currentlyTracked : mCurrentlyTrackingParticipants) {
                    if (currentlyTracked.getChipcode() != null && currentlyTracked.getChipcode().equals(liveRacePosition.chipCode)) {
                        relatedRegistration = currentlyTracked;
                    }
                }
                if (relatedRegistration == null) {
                    Timber.d("Could not find registration for position with chipcode %s", liveRacePosition.chipCode);
                    continue;
                }

                // search the participant again by external id and refresh the positions afterwards
                LiveTrackingSearchUtil.findParticipants("id:" + relatedRegistration.getExternalId(), true, false, new ApiCallback<FindParticipantsResponse>() {
                    @Override
                    public void onSuccess(FindParticipantsResponse result) {
                        updateLivePositions(true);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Fetches positions for one registration, at the playback date whenever one is set, even in
     * live mode. The returned positions are appended to the cached response's list when one
     * exists, then the result goes to the caller's callback.
     */
    public void getLivePosition(Registration registration, final ApiCallback<GetPositionResponse> cancelableCallback) {
        EventApp app = EventApp.getApp();
        ApiCallback<GetPositionResponse> cb = new ApiCallback<GetPositionResponse>() {

            @Override
            public void onSuccess(GetPositionResponse result) {

                // Appending is skipped when nothing is cached; the caller still receives the
                // result.
                if (result.LiveRacePositions != null) {
                    for (LiveRacePosition position : result.LiveRacePositions) {
                        if (mGetPositionResponse != null && mGetPositionResponse.LiveRacePositions != null) {
                            mGetPositionResponse.LiveRacePositions.add(position);
                        }
                    }
                }
                cancelableCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                cancelableCallback.onFailure(t);
            }
        };

        if (ReplayManager.getInstance().mCurrentPlaybackDate != null) {
            EventApiClient.getLiveService().GetParticipantPositions(app.getEventId(), TimeConverter.TimeInUtcText(ReplayManager.getInstance().mCurrentPlaybackDate), ApiUtil.getChipCode(registration)).enqueue(cb);
        } else {
            EventApiClient.getLiveService().GetParticipantPositions(app.getEventId(), null, ApiUtil.getChipCode(registration)).enqueue(cb);
        }
    }

    /**
     * Is this the event and live tracking should no longer be used?
     */
    public boolean isLiveTrackingExpired() {
        // At the exact Till instant neither this method nor isLiveTrackingAvailableNow returns
        // true, since both comparisons are strict.
        return new Date().after(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc);
    }

    /**
     * Is this the event and is live tracking available?
     */
    public boolean isLiveTrackingAvailableNow() {
        // Both bounds are exclusive, so the result is true only strictly between From and Till.
        return new Date().after(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableFromUtc) &&
                new Date().before(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc);
    }

    /**
     * Matches on external id; a null id returns false without scanning.
     */
    public boolean isBeingTracked(String id) {
        if (id == null) {
            return false;
        }

        boolean isBeingTracked = false;
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (id.equals(r.getExternalId())) {
                isBeingTracked = true;
                break;
            }
        }
        return isBeingTracked;
    }

    /**
     * Matches on bib tag; a null tag returns false without scanning.
     */
    public boolean isBeingTrackedByBibTag(String bibTag) {
        if (bibTag == null) {
            return false;
        }

        boolean isBeingTracked = false;
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (bibTag.equals(r.getBibtag())) {
                isBeingTracked = true;
                break;
            }
        }
        return isBeingTracked;
    }

    /**
     * Only registrations with a non-empty chip code are considered; returns the first whose bib
     * tag equals the argument, or null.
     */
    public Registration getRegistrationByBibTag(String bibtag) {
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (!TextUtils.isEmpty(r.getChipcode()) && r.getBibtag().equals(bibtag)) {
                return r;
            }
        }
        return null;
    }

    @Nullable
    public Registration getRegistrationByChipcode(String chipcode) {
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (StringUtil.isNotNullOrEmpty(r.getChipcode()) && r.getChipcode().equals(chipcode)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Chip codes of the followed registrations that have one.
     */
    public List<String> getFollowingParticipantChipcodes() {
        // Order follows mCurrentlyTrackingParticipants; the list is empty when nothing is
        // followed.
        List<String> chipcodes = new ArrayList<>();
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (StringUtil.isNotNullOrEmpty(r.getChipcode())) {
                chipcodes.add(r.getChipcode());
            }
        }
        return chipcodes;
    }

    /**
     * Drops the followed registration with this chip code from the list polled here.
     */
    public void removeFollowingParticipantByChipcode(String chipcode) {
        // Removes only the first registration with this chip code; the cached positions are not
        // changed here.
        Registration registration = getRegistrationByChipcode(chipcode);
        if (registration != null) {
            mCurrentlyTrackingParticipants.remove(registration);
        }
    }

    /**
     * Returns the first match by non-empty external id; a null or empty argument yields null.
     */
    public Registration getRegistrationByExternalId(String externalId) {
        for (Registration r : mCurrentlyTrackingParticipants) {
            if (StringUtil.isNotNullOrEmpty(r.getExternalId()) && r.getExternalId().equals(externalId)) {
                return r;
            }
        }
        return null;
    }
}
