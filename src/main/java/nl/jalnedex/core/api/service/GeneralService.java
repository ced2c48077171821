/*
 * Declares the map, weather, ad and logging endpoints of the main API. Most GET methods attach a
 * Cache-Control header carrying a per-endpoint number, and each request passes through
 * GeneralRequestInterceptor, whose CacheInterceptor base sees those headers. Endpoints with a
 * fixed v= in the path keep it alongside the appended query parameters.
 */
package nl.jalnedex.core.api.service;

import io.reactivex.Observable;

import java.util.List;

import nl.sybelix.common.api.models.AppAdModel;
import nl.sybelix.common.api.models.ExceptionModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.KaartModel;
import nl.sybelix.common.api.models.KwaliteitStatusModel;
import nl.sybelix.common.api.models.OefeningSamenvatting;
import nl.sybelix.common.api.models.weather.WeatherInformationModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GeneralService {

    @GET("/android/apptopad")
    @Headers("Cache-Control: 14400")
    Call<AppAdModel> GetAppAdModel();

    @GET("/android/groepgegevens")
    @Headers("Cache-Control: 172800")
    Call<KaartModel> GetGroepGegevens();

    /**
     * kaartgegevens is used in two versions with different result types: v=2 maps to KaartModel,
     * v=5 to KaartModel.KaartMarkersModel.
     */
    @GET("/android/kaartgegevens?v=2")
    @Headers("Cache-Control: 7200")
    Call<KaartModel> GetKaartGegevens(
            @Query("aantalDagenVooruit") int aantalDagenVooruit
    );

    @GET("/android/kaartgegevens?v=5")
    @Headers("Cache-Control: 172800")
    Call<KaartModel.KaartMarkersModel> GetKaartGegevensNew(
            @Query("filterMarkerType") int filterMarkerType
    );

    @GET("/android/kaartmarkerinfo?v=5")
    @Headers("Cache-Control: 172800")
    Call<KaartModel.KaartMarkerInfoModel> GetKaartMarkerInfo(
            @Query("markerType") int markerType,
            @Query("markerId") int markerId
    );

    @GET("/android/kaartsamenvatting?v=5")
    @Headers("Cache-Control: 172800")
    Call<KaartModel.KaartSamenvattingModel> GetKaartSamenvatting();

    /**
     * No Cache-Control header here, unlike the weather calls; null coordinates are left out of the
     * query.
     */
    @GET("/android/KwaliteitStatus")
    Call<KwaliteitStatusModel> GetKwaliteitStatus(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    @GET("/android/Weersinformatie")
    @Headers("Cache-Control: 10800")
    Call<WeatherInformationModel> GetWeersinformatie(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    /**
     * Same endpoint and header as GetWeersinformatie, returned as an RxJava Observable instead of
     * a Call.
     */
    @GET("/android/Weersinformatie")
    @Headers("Cache-Control: 10800")
    Observable<WeatherInformationModel> getWeatherObservable(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    @GET("/android/winkelgegevens")
    @Headers("Cache-Control: 172800")
    Call<KaartModel> GetWinkelGegevens();

    /**
     * naam goes in the query, the exercise list as a JSON array body.
     */
    @POST("/android/IntervaltrainingToevoegen")
    Call<GenericModel> IntervaltrainingOpslaan(
            @Query("naam") String naam,
            @Body List<OefeningSamenvatting> oefeningen
    );

    @POST("/android/logexception")
    Call<GenericModel> LogException(@Body ExceptionModel exceptionModel);

}
