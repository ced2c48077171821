/*
 * Declares event-host endpoints for fetching selfie overlays and uploading a selfie. It uses the
 * selfie.EventMediaModel type, not the api.models one used in EventInfoService.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.selfie.EventMediaModel;

import nl.sybelix.common.api.models.GenericModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface EventMediaService {
    /**
     * Sends "Cache-Control: 3600". The leading "/" resolves this path from the host root.
     */
    @GET("/event/selfieoverlays/{eventId}")
    @Headers({"Cache-Control: "+(3600) })
    Call<EventMediaModel> getSelfieOverlaysForEvent(@Path("eventId") int eventId);

    /**
     * Sends a two-part multipart body: the file part and the data part, in that order.
     */
    @Multipart
    @POST("/event/uploadselfie/{eventId}")
    Call<GenericModel> uploadSelfie(@Path("eventId") int eventId, @Part MultipartBody.Part filePart, @Part MultipartBody.Part dataPart);
}
