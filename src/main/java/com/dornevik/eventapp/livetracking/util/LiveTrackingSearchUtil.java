/*
 * Searches the current event's participants through EventLiveServiceApi and, when asked, starts
 * following each returned registration via FollowRequestUtil. Results go out on the default
 * EventBus as the FindParticipantsResponse, and failures as a LiveErrorEvent. The public
 * four-argument variant also forwards both to a callback supplied by the caller. Following happens
 * inside the success callback before the response is posted, so subscribers receive it after the
 * follow requests have been started.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.events.LiveErrorEvent;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;

import nl.sybelix.common.api.ApiCallback;

import org.greenrobot.eventbus.EventBus;

public class LiveTrackingSearchUtil {

    /**
     * This variant always syncs follow requests with the server.
     */
    public static void findParticipants(String query, boolean startFollowing) {
        findParticipants(query, startFollowing, true);
    }

    private static void findParticipants(String query, final boolean startFollowing,  final boolean syncWithServer) {

        ApiCallback<FindParticipantsResponse> apiCallback = new ApiCallback<FindParticipantsResponse>() {
            @Override
            public void onSuccess(FindParticipantsResponse object) {
                // A null response ends silently: nothing is posted and nobody is followed.
                if (object == null) {
                    return;
                }
                // An empty result is still posted so subscribers learn there were no matches;
                // Registrations itself must not be null.
                if (object.Registrations.isEmpty()) {
                    EventBus.getDefault().post(object);
                    return;
                }
                for (final Registration registration : object.Registrations) {
                    if (registration != null) {
                        if (startFollowing) {
                            // Null entries in the list are skipped, and syncWithServer is passed
                            // unchanged to followParticipant.
                            FollowRequest followRequest = new FollowRequest(true);
                            FollowRequestUtil.INSTANCE.followParticipant(EventApp.getApp().getApplicationContext(), registration, followRequest, syncWithServer);
                        }
                    }
                }
                EventBus.getDefault().post(object);
            }
            @Override
            public void onFailure(Throwable e) {
                // Subscribers receive failures as a LiveErrorEvent that carries the throwable.
                EventBus.getDefault().post(new LiveErrorEvent(1, e));
            }
        };

        EventLiveServiceApi.FindParticipants(EventApp.getApp().getEventId(), query, apiCallback);
    }

    /**
     * Same flow as the private variant, but the caller chooses syncWithServer and is told the
     * outcome. The callback runs after the EventBus post on success and on failure. It is not
     * called for a null response or an empty Registrations list, because both return before
     * reaching it.
     */
    public static void findParticipants(String query, final boolean startFollowing, final boolean syncWithServer, ApiCallback<FindParticipantsResponse> callback) {

        // Captured once so that the success callback takes its context from this app instance.
        final EventApp app = EventApp.getApp();

        ApiCallback<FindParticipantsResponse> apiCallback = new ApiCallback<FindParticipantsResponse>() {
            @Override
            public void onSuccess(FindParticipantsResponse object) {
                if (object == null) {
                    return;
                }
                if (object.Registrations.isEmpty()) {
                    EventBus.getDefault().post(object);
                    return;
                }
                for (final Registration registration : object.Registrations) {
                    if (registration != null) {
                        if (startFollowing) {
                            FollowRequest followRequest = new FollowRequest(true);
                            FollowRequestUtil.INSTANCE.followParticipant(app.getApplicationContext(), registration, followRequest, syncWithServer);
                        }
                    }
                }
                EventBus.getDefault().post(object);
                callback.onSuccess(object);
            }
            @Override
            public void onFailure(Throwable e) {
                EventBus.getDefault().post(new LiveErrorEvent(1, e));
                callback.onFailure(e);
            }
        };
        EventLiveServiceApi.FindParticipants(EventApp.getApp().getEventId(), query, apiCallback);
    }
}
