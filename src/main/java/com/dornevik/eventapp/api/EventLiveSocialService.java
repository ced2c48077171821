/*
 * Declares Rx endpoints on the live host for the social feed of one registration: reading it,
 * liking, commenting, deleting a comment and reporting spam. Each path is keyed by event id and
 * external id.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.livetracking.models.social.PostCommentModel;
import com.dornevik.eventapp.livetracking.models.social.PostLikeModel;
import com.dornevik.eventapp.livetracking.models.social.SocialResponse;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.GenericModel;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventLiveSocialService {
    @GET("api/v1/social/{eventId}/registration/{externalId}")
    Observable<SocialResponse> getSocialData(@Path("eventId") int eventId, @Path("externalId") String externalId);

    /**
     * PostLikeModel and PostCommentModel below are sent as JSON bodies through the shared Gson.
     */
    @POST("api/v1/social/{eventId}/registration/{externalId}/like")
    Observable<GenericModel> postLike(@Path("eventId") int eventId, @Path("externalId") String externalId, @Body PostLikeModel data);

    @POST("api/v1/social/{eventId}/registration/{externalId}/comment")
    Observable<GenericModel> postComment(@Path("eventId") int eventId, @Path("externalId") String externalId, @Body PostCommentModel data);

    /**
     * The comment to delete is named only by the commentId query parameter; the request has no
     * body.
     */
    @DELETE("api/v1/social/{eventId}/registration/{externalId}/delete")
    Observable<GenericModel> deleteComment(@Path("eventId") int eventId, @Path("externalId") String externalId, @Query("commentId") String commentId);

    /**
     * A POST with no body; the target comment is identified only by the commentId query parameter.
     */
    @POST("api/v1/social/{eventId}/registration/{externalId}/reportSpam")
    Observable<GenericModel> reportSpam(@Path("eventId") int eventId, @Path("externalId") String externalId, @Query("commentId") String commentId);
}
