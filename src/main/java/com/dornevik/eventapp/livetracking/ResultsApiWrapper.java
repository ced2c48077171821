/*
 * Fetches results for the current event for each participant the user follows or currently tracks.
 * External ids from the saved followed registrations and from the live-tracking manager's tracked
 * list go into one set, so an id found in both is requested once. The results endpoint is called
 * on an IO thread, and the response's Results list or the error reaches the listener on the main
 * thread.
 */
package com.dornevik.eventapp.livetracking;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ResultsApiWrapper {
    public interface ResultsManagerListener {
        void handleResultsData(List<ParticipantResult> results);

        void handleError(Throwable e);
    }

    public static void getLiveTrackingParticipantsResults(final ResultsManagerListener listener) {

        List<SaveableRegistration> savedReg = LiveTrackingSettings.getFollowingRegistrations(EventApp.getApp().getEventId().intValue());
        // With no saved list, the method returns before any request, so the listener gets neither
        // data nor an error, and tracked participants are not requested either.
        if (savedReg == null) {
            return;
        }

        Set<String> externalIds = new HashSet<String>();
        for (SaveableRegistration savedRegistration : savedReg) {
            externalIds.add(savedRegistration.externalId);
        }

        // Note: it is possible that a tracked participant is not selected for showing his results!
        for (Registration registration : EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants) {
            externalIds.add(registration.getExternalId());
        }

        // An empty set sends no request and gives no callback.
        if (!externalIds.isEmpty()) {
            EventApiClient.getLiveService().getResultsByExternalIdObservable(EventApp.getApp().getEventId(), externalIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetPersonalResultsResponse>() {
                        // The Disposable is not kept, so the request cannot be cancelled from
                        // here.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(GetPersonalResultsResponse personalResults) {

                            // A null listener is allowed; the response is then dropped.
                            if (listener != null)
                                listener.handleResultsData(personalResults.Results);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are logged first, then forwarded, so failures are recorded
                            // even without a listener.
                            Timber.e(e);
                            if (listener != null) {
                                listener.handleError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
