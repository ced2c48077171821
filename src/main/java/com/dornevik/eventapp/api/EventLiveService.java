/*
 * Declares the live-host endpoints for follow status, positions, participant search, following,
 * results, leaderboards, event status, privacy, profile pictures, geofences, photos, selfie
 * overlays and live rankings. Several endpoints appear twice, once returning Call for callback use
 * and once returning Observable for Rx chains, on identical paths. Retrofit resolves paths
 * starting with "/" from the host root and the others against the base URL's path. The two forms
 * give the same URL only when the base URL has no path.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.FollowStatusResponse;
import com.dornevik.eventapp.api.models.results.GetOverallResultsResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.api.models.selfie.ParticipantSelfieOverlayResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardDetailsResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardListResponse;
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsResponse;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyRequest;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

import nl.sybelix.common.api.models.GenericModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventLiveService {
    /**
     * Retrofit URL-encodes externalId as a path segment, so characters such as "/" cannot split
     * the path.
     */
    @GET("api/v1/event/{eventId}/registration/{externalId}/followstatus")
    Call<FollowStatusResponse> getFollowStatus(@Path("eventId") int eventId, @Path("externalId") String externalId);

    /**
     * Each varargs element becomes its own repeated cc parameter, for example {"a","b"} gives
     * cc=a&cc=b. An empty array adds none, and a null timestamp leaves t out.
     */
    @GET("api/v1/position/{eventId}")
    Observable<GetPositionResponse> GetParticipantPositionsObservable(@Path("eventId") int eventId, @Query("t") String timestamp, @Query("cc") String... additionalColumns);

    @GET("api/v1/position/{eventId}")
    Call<GetPositionResponse> GetParticipantPositions(@Path("eventId") int eventId, @Query("t") String timestamp, @Query("cc") String... additionalColumns);

    /**
     * Same path and query as FindParticipants below; only the return style differs.
     */
    @GET("api/v1/participants/{eventId}")
    Observable<FindParticipantsResponse> FindParticipantsObservable(@Path("eventId") int eventId, @Query("q") String searchTerm);

    @GET("api/v1/participants/{eventId}")
    Call<FindParticipantsResponse> FindParticipants(@Path("eventId") int eventId, @Query("q") String searchTerm);

    @GET("api/v1/participants/{eventId}/withbio")
    Observable<FindParticipantsResponse> getEliteParticipants(@Path("eventId") int eventId);

    /**
     * The list is sent as repeated id parameters, so ["x","y"] gives id=x&id=y.
     */
    @GET("api/v1/participants/{eventId}/get")
    Call<FindParticipantsResponse> FindParticipantsByExternalId(@Path("eventId") int eventId, @Query("id") List<String> externalIds);

    /**
     * FollowRequest is serialized to JSON by the shared Gson. Unfollow below posts with no body.
     */
    @POST("api/v1/participants/{eventId}/follow/{externalId}")
    Call<GenericModel> Follow(@Path("eventId") int eventId, @Path("externalId") String externalId, @Body FollowRequest data);

    @POST("api/v1/participants/{eventId}/unfollow/{externalId}")
    Call<GenericModel> Unfollow(@Path("eventId") int eventId, @Path("externalId") String externalId);

    @GET("api/v1/results/{eventId}/overall")
    Call<GetOverallResultsResponse> getResults(@Path("eventId") int eventId);

    /**
     * leaderboardId is a long here, while timelineId in the next endpoint is an int.
     */
    @GET("api/v1/leaderboard/merged/{eventId}/definition/{leaderboardId}")
    Observable<GetLeaderboardResponse> getLeaderboard(@Path("eventId") int eventId, @Path("leaderboardId") long leaderboardId);

    /**
     * The leading "/" makes this path resolve from the host root.
     */
    @GET("/api/v1/leaderboard/merged/{eventId}/definition/{leaderboardId}/timeline/{timelineId}/ranks")
    Observable<GetLeaderboardDetailsResponse> getCustomRankingLeaderboard(@Path("eventId") int eventId, @Path("leaderboardId") long leaderboardId, @Path("timelineId") int timelineId, @Query("customRanking") String customRanking);

    @GET("api/v1/leaderboard/list/{eventId}")
    Observable<GetLeaderboardListResponse> getLeaderboardList(@Path("eventId") int eventId);

    /**
     * A Set is expanded into repeated bibs parameters in the set's own iteration order.
     */
    @GET("api/v1/results/{eventId}/find/bibs")
    Call<GetPersonalResultsResponse> getResultsByBibTag(@Path("eventId") int eventId, @Query("bibs") Set<String> bibs);

    /**
     * This path is also declared below as an Observable variant.
     */
    @GET("api/v1/results/{eventId}/find/externalIds")
    Call<GetPersonalResultsResponse> getResultsByExternalId(@Path("eventId") int eventId, @Query("id") Set<String> externalIds);

    @GET("api/v1/results/{eventId}/find/externalIds")
    Observable<GetPersonalResultsResponse> getResultsByExternalIdObservable(@Path("eventId") int eventId, @Query("id") Set<String> externalIds);

    @GET("api/v1/results/{eventId}/search")
    Call<GetSearchResultsResponse> getResultsByNameOrBib(@Path("eventId") int eventId, @Query("q") String searchTerm);

    @GET("api/v1/results/{eventId}/find/chipcodes")
    Call<GetSearchResultsResponse> getResultByChipcode(@Path("eventId") int eventId, @Query("chipcodes") List<String> chipcodes);

    /**
     * The event status response is parsed into the same GetPositionResponse type as the position
     * endpoints.
     */
    @GET("api/v1/event/{eventId}/status")
    Observable<GetPositionResponse> getEventStatus(@Path("eventId") int eventId);

    @POST("api/v1/event/{eventId}/registration/{externalId}/privacy")
    Observable<GenericModel> postPrivacy(@Path("eventId") int eventId, @Path("externalId") String externalId, @Body PrivacyRequest data);

    @Multipart
    @POST("/api/v1/event/{eventId}/registration/{externalId}/profilepicture")
    Observable<GenericModel> uploadProfilePicture(@Path("eventId") int eventId, @Path("externalId") String externalId, @Part MultipartBody.Part filePart);

    /**
     * Same path as uploadProfilePicture, but as an HTTP DELETE with no body.
     */
    @DELETE("/api/v1/event/{eventId}/registration/{externalId}/profilepicture")
    Observable<GenericModel> deleteProfilePicture(@Path("eventId") int eventId, @Path("externalId") String externalId);

    /**
     * The int role is sent as a query parameter next to the geofence id in the path.
     */
    @POST("/api/v1/geofence/{eventId}/enter/{geofenceId}")
    Observable<GenericModel> enterGeoFence(@Path("eventId") int eventId, @Path("geofenceId") String geofenceId, @Query("role") int role);

    @GET("api/v1/event/{eventId}/registration/{externalId}/photos")
    Observable<ParticipantPhotoResponse> getLivePhotos(@Path("eventId") int eventId, @Path("externalId") String externalId);

    @GET("/api/v1/event/{eventId}/registration/{externalId}/selfiepersonalizedoverlay")
    Observable<ParticipantSelfieOverlayResponse> getPersonalizedSelfieOverlays(@Path("eventId") int eventId, @Path("externalId") String externalId);

    /**
     * chipcode is taken as a path segment here, while getResultByChipcode takes chipcodes as a
     * repeated query parameter.
     */
    @GET("api/v1/position/{eventId}/{chipcode}/liveranking")
    Observable<LiveRankingsResponse> getLiveRankingResponse(@Path("eventId") int eventId, @Path("chipcode") String chipcode);
}
