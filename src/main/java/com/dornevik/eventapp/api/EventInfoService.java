/*
 * Declares GET endpoints on the event host for configuration, races, media, news and social
 * updates, each keyed by an event id in the path. Get and Refresh pairs hit the same path and
 * differ only in the Cache-Control header value they send, or in sending none at all.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.EventAppSetupModel;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.api.models.EventNewsModel;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface EventInfoService {
    /**
     * 3600/4 is a compile-time constant, so the header is sent as "Cache-Control: 900".
     */
    @GET("event/configuration/{eventId}")
    @Headers({"Cache-Control: "+ (3600/4)})
    Observable<EventConfigurationModel> getEventConfig(@Path("eventId") int eventId);

    /**
     * 3600*2 sends "Cache-Control: 7200".
     */
    @GET("event/races/{eventId}")
    @Headers({"Cache-Control: "+(3600*2)})
    Call<EventRacesModel> GetEventTracks(@Path("eventId") int eventId);

    /**
     * 3600*8 sends 28800. RefreshEventPhotos below uses the same path with 30*60 = 1800.
     */
    @GET("event/photos/{id}")
    @Headers({"Cache-Control: "+(3600*8)})
    Call<EventMediaModel> GetEventPhotos(@Path("id") int id);

    @GET("event/photos/{id}")
    @Headers({"Cache-Control: "+(30*60)})
    Call<EventMediaModel> RefreshEventPhotos(@Path("id") int id);

    @GET("event/videos/{id}")
    @Headers({"Cache-Control: "+(3600*8)})
    Call<EventMediaModel> GetEventVideos(@Path("id") int id);

    @GET("event/videos/{id}")
    @Headers({"Cache-Control: "+(30*60)})
    Call<EventMediaModel> RefreshEventVideos(@Path("id") int id);

    @GET("event/newsupdates/{id}")
    @Headers({"Cache-Control: "+(3600*8)})
    Call<EventNewsModel> GetEventNewsUpdates(@Path("id") int id);

    /**
     * Same path as GetEventNewsUpdates, but sends the literal value 0 instead of 28800.
     */
    @GET("event/newsupdates/{id}")
    @Headers({"Cache-Control: 0"})
    Call<EventNewsModel> RefreshEventNewsUpdates(@Path("id") int id);

    @GET("event/twitterupdates/{id}")
    @Headers({"Cache-Control: "+(30*60)})
    Call<EventNewsModel> GetEventTwitterUpdates(@Path("id") int id);

    /**
     * Unlike GetEventTwitterUpdates (1800), this refresh variant sends no Cache-Control header.
     */
    @GET("event/twitterupdates/{id}")
    Call<EventNewsModel> RefreshEventTwitterUpdates(@Path("id") int id);

    @GET("event/facebookupdates/{id}")
    @Headers({"Cache-Control: "+(30*60)})
    Call<EventNewsModel> GetEventFacebookUpdates(@Path("id") int id);

    @GET("event/facebookupdates/{id}")
    Call<EventNewsModel> RefreshEventFacebookUpdates(@Path("id") int id);

    /**
     * No Cache-Control header is attached to this request or to the notifications request below.
     */
    @GET("event/AppSetup/{id}")
    Call<EventAppSetupModel> getEventAppSetupModel(@Path("id") int id);

    @GET("event/notifications/{eventId}")
    Call<EventNewsModel> getEventNotifications(@Path("eventId") int eventId);
}
