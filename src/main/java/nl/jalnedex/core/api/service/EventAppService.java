/*
 * Declares the one live-tracking endpoint: the event id fills the path and the position goes as
 * the JSON body, on the live-track Retrofit instance.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import nl.jalnedex.core.api.models.PostPositionRequest;
import nl.sybelix.common.api.models.GenericModel;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EventAppService {
    @POST("/api/v1/position/{eventId}")
    Observable<GenericModel> postLiveTrackingPositionUpdate(
        @Path("eventId") int eventId,
        @Body PostPositionRequest request
    );
}
