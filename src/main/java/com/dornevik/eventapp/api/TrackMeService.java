/*
 * Retrofit declaration of three event bib endpoints: checking whether a bib can be linked for an
 * event, linking one by bib, birthdate, tracking consent and email, and unlinking by external ID;
 * each returns an unexecuted Call.
 */
package com.dornevik.eventapp.api;

import com.dornevik.eventapp.api.models.BibConnectModel;
import com.dornevik.eventapp.api.models.CanConnectBibModel;

import nl.sybelix.common.api.models.GenericModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TrackMeService {
    @GET("/event/canconnectbib/{eventId}")
    Call<CanConnectBibModel> canConnectBib(@Path("eventId") int eventId);

    /**
     * Retrofit leaves out any query parameter whose value is null.
     */
    @POST("/event/connectbib/{eventId}")
    Call<BibConnectModel> connectBib(@Path("eventId") int eventId,
                                     @Query("bib") String bib,
                                     @Query("birthdate") String birthdate,
                                     @Query("isGpsTrackingApproved") Boolean isGpsTrackingApproved,
                                     @Query("email") String email);

    @POST("/event/unconnectbib/{eventId}")
    Call<GenericModel> unconnectBib(@Path("eventId") int eventId, @Query("externalId") String externalId);
}
