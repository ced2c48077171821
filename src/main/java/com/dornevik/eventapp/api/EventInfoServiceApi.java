/*
 * Static callback wrappers over EventInfoService. Each method fetches the service from
 * EventApiClient, builds the Retrofit Call, enqueues it asynchronously with the given ApiCallback
 * and returns the Call. Callers keep the returned Call to cancel it. Retrofit rejects a second
 * enqueue or execute on the same Call, so a retry needs a new call or clone().
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.api.models.EventNewsModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;

import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

public class EventInfoServiceApi {
    // prevent instantiation since this is a util class
    private EventInfoServiceApi() { }

    /**
     * If EventApiClient.init has not run, this throws NullPointerException before any request is
     * made, and the callback is never invoked.
     */
    public static Call<EventRacesModel> GetEventTracks(int eventId, ApiCallback<EventRacesModel> callback) {
        Call<EventRacesModel> call = EventApiClient.getEventInfoService().GetEventTracks(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> GetEventNewsUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().GetEventNewsUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same path as GetEventNewsUpdates, but the interface method sends Cache-Control 0 instead of
     * 28800.
     */
    public static Call<EventNewsModel> RefreshEventNewsUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().RefreshEventNewsUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> GetEventTwitterUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().GetEventTwitterUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * The underlying Twitter refresh method sends no Cache-Control header, while
     * GetEventTwitterUpdates sends 1800.
     */
    public static Call<EventNewsModel> RefreshEventTwitterUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().RefreshEventTwitterUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> GetEventFacebookUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().GetEventFacebookUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventNewsModel> RefreshEventFacebookUpdates(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().RefreshEventFacebookUpdates(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * GetEventPhotos and GetEventVideos send 28800; their Refresh counterparts further down send
     * 1800 to the same paths.
     */
    public static Call<EventMediaModel> GetEventPhotos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().GetEventPhotos(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventMediaModel> GetEventVideos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().GetEventVideos(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same endpoint as GetEventPhotos; only the Cache-Control value differs (1800 instead of
     * 28800).
     */
    public static Call<EventMediaModel> RefreshEventPhotos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().RefreshEventPhotos(eventId);
        call.enqueue(callback);
        return call;
    }

    public static Call<EventMediaModel> RefreshEventVideos(int eventId, ApiCallback<EventMediaModel> callback) {
        Call<EventMediaModel> call = EventApiClient.getEventInfoService().RefreshEventVideos(eventId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Uses the notifications path but is parsed as EventNewsModel, the same type as the news and
     * social feeds.
     */
    public static Call<EventNewsModel> getEventNotifications(int eventId, ApiCallback<EventNewsModel> callback) {
        Call<EventNewsModel> call = EventApiClient.getEventInfoService().getEventNotifications(eventId);
        call.enqueue(callback);
        return call;
    }
}
