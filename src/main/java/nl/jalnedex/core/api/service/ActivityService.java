/*
 * Declares the activity and live-session endpoints of the main API; several Call methods are
 * wrapped by ActivityServiceApi, while LiveUpdate returns an Observable through the RxJava2
 * adapter.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import nl.sybelix.common.api.models.ActivitySaveModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LiveModel;
import nl.sybelix.common.api.models.TijdOpslaanModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActivityService {

    /**
     * Boxed Integer parameters left null are dropped from the query; the primitive tijdId is
     * always sent.
     */
    @POST("/android/activityUpdate")
    Call<TijdOpslaanModel> ActivityUpdate(
            @Query("tijdId") long tijdId,
            @Query("v") String fitbitGuid,
            @Query("emi") Integer villaGemist,
            @Query("opmerkingen") String opmerkingen,
            @Query("uitrustingId") Integer uitrustingId,
            @Query("feeling") Integer feeling
    );

    @POST("/android/deleteActivity")
    Call<GenericModel> DeleteActivity(
            @Query("tijdId") long tijdId
    );

    @GET("/json/livepause")
    Call<LiveModel> LivePause();

    @GET("/json/livestart")
    Call<LiveModel> LiveStart(
            @Query("parcoursId") Integer parcoursId
    );

    @GET("/json/livestop")
    Call<LiveModel> LiveStop();

    @GET("/android/GetMijnLiveTrack")
    Call<LiveModel> LiveTrackLaden();

    /**
     * Every primitive value is always sent; only a null parcoursId or registratieId is left out of
     * the URL.
     */
    @GET("/json/live")
    Observable<LiveModel> LiveUpdate(
            @Query("time") long time,
            @Query("dist") int dist,
            @Query("speed") double knmh,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("alt") double altitude,
            @Query("acc") int nauwkeurigheid,
            @Query("id") Integer parcoursId,
            @Query("regid") String registratieId
    );

    /**
     * The model is serialized as the JSON body by the shared Gson, with v=3 kept in the query.
     */
    @POST("/android/tijdopslaan?v=3")
    Call<TijdOpslaanModel> TijdOpslaan(
            @Body ActivitySaveModel model
    );
}
