/*
 * Static callback wrappers over a subset of EventLiveService's Call methods. Each gets the live
 * service from EventApiClient, enqueues the call with the ApiCallback and returns the Call so the
 * caller can cancel it. The Observable endpoints have no wrapper here.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.FollowStatusResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;

import java.util.List;
import java.util.Set;

import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

public class EventLiveServiceApi {
    /**
     * searchTerm is sent as the q parameter; if it is null, Retrofit omits the parameter entirely.
     */
    public static Call<FindParticipantsResponse> FindParticipants(int eventId, String searchTerm, ApiCallback<FindParticipantsResponse> callback) {
        Call<FindParticipantsResponse> call = EventApiClient.getLiveService().FindParticipants(eventId, searchTerm);
        call.enqueue(callback);
        return call;
    }

    public static Call<GetSearchResultsResponse> getResultsByNameOrBib(int eventId, String searchTerm, ApiCallback<GetSearchResultsResponse> callback) {
        Call<GetSearchResultsResponse> call = EventApiClient.getLiveService().getResultsByNameOrBib(eventId, searchTerm);
        call.enqueue(callback);
        return call;
    }

    /**
     * Set elements become repeated id parameters; an empty set sends the request without any id.
     */
    public static Call<GetPersonalResultsResponse> getResultsByExternalId(int eventId, Set<String> externalIds, ApiCallback<GetPersonalResultsResponse> callback) {
        Call<GetPersonalResultsResponse> call = EventApiClient.getLiveService().getResultsByExternalId(eventId, externalIds);
        call.enqueue(callback);
        return call;
    }

    public static Call<GetPersonalResultsResponse> getResultsByBibTag(int eventId, Set<String> bibTags, ApiCallback<GetPersonalResultsResponse> callback) {
        Call<GetPersonalResultsResponse> call = EventApiClient.getLiveService().getResultsByBibTag(eventId, bibTags);
        call.enqueue(callback);
        return call;
    }

    public static Call<FollowStatusResponse> getFollowStatus(int eventId, String externalId, ApiCallback<FollowStatusResponse> callback) {
        Call<FollowStatusResponse> call = EventApiClient.getLiveService().getFollowStatus(eventId, externalId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Throws NullPointerException synchronously if EventApiClient.init has not run.
     */
    public static Call<FindParticipantsResponse> FindParticipantsByExternalId(int eventId, List<String> externalIds, ApiCallback<FindParticipantsResponse> callback) {
        Call<FindParticipantsResponse> call = EventApiClient.getLiveService().FindParticipantsByExternalId(eventId, externalIds);
        call.enqueue(callback);
        return call;
    }
}
