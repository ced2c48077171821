/*
 * Static wrappers that start the general backend requests without blocking. Each method asks
 * RetrofitApiClient for the general service, builds the typed Retrofit Call from its arguments
 * unchanged, enqueues it with the given ApiCallback and returns that same Call. Results and
 * failures reach the caller only through the callback, and the returned Call lets the caller
 * cancel the request. A Retrofit Call can run only once, so callers must not enqueue or execute
 * the returned Call again; to repeat a request they call the wrapper again or clone the Call.
 */
package nl.jalnedex.core.api.service;

import java.util.List;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.AppAdModel;
import nl.sybelix.common.api.models.ExceptionModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.KaartModel;
import nl.sybelix.common.api.models.KwaliteitStatusModel;
import nl.sybelix.common.api.models.OefeningSamenvatting;
import nl.sybelix.common.api.models.weather.WeatherInformationModel;

import retrofit2.Call;

public class GeneralServiceApi {
    /**
     * The class offers only static methods and is never instantiated.
     */
    private GeneralServiceApi() {}

    /**
     * The return type is the raw Call, so callers lose the WeatherInformationModel type parameter;
     * every wrapper here returns a raw Call for its own model.
     */
    public static Call GetWeersinformatie(Double latitude, Double longitude, ApiCallback<WeatherInformationModel> callback) {
        Call<WeatherInformationModel> call = RetrofitApiClient.getGeneralService().GetWeersinformatie(latitude, longitude);
        // Enqueue hands the request to Retrofit and returns at once; the callback fires later,
        // when the response or failure arrives.
        call.enqueue(callback);
        return call;
    }

    public static Call GetKwaliteitStatus(Double latitude, Double longitude, ApiCallback<KwaliteitStatusModel> callback) {
        Call<KwaliteitStatusModel> call = RetrofitApiClient.getGeneralService().GetKwaliteitStatus(latitude, longitude);
        call.enqueue(callback);
        return call;
    }

    public static Call GetKaartSamenvatting(ApiCallback<KaartModel.KaartSamenvattingModel> callback) {
        Call<KaartModel.KaartSamenvattingModel> call = RetrofitApiClient.getGeneralService().GetKaartSamenvatting();
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes the same id parameter as GetKaartGegevens, but calls a separate service method that
     * has its own KaartMarkersModel result.
     */
    public static Call GetKaartGegevensNew(int id, ApiCallback<KaartModel.KaartMarkersModel> callback) {
        Call<KaartModel.KaartMarkersModel> call = RetrofitApiClient.getGeneralService().GetKaartGegevensNew(id);
        call.enqueue(callback);
        return call;
    }

    public static Call GetKaartMarkerInfo(int id, int markerId, ApiCallback<KaartModel.KaartMarkerInfoModel> callback) {
        Call<KaartModel.KaartMarkerInfoModel> call = RetrofitApiClient.getGeneralService().GetKaartMarkerInfo(id, markerId);
        call.enqueue(callback);
        return call;
    }

    public static Call GetKaartGegevens(int id, ApiCallback<KaartModel> callback) {
        Call<KaartModel> call = RetrofitApiClient.getGeneralService().GetKaartGegevens(id);
        call.enqueue(callback);
        return call;
    }

    public static Call GetWinkelGegevens(ApiCallback<KaartModel> callback) {
        Call<KaartModel> call = RetrofitApiClient.getGeneralService().GetWinkelGegevens();
        call.enqueue(callback);
        return call;
    }

    public static Call GetGroepGegevens(ApiCallback<KaartModel> callback) {
        Call<KaartModel> call = RetrofitApiClient.getGeneralService().GetGroepGegevens();
        call.enqueue(callback);
        return call;
    }

    public static Call GetAppAdModel(ApiCallback<AppAdModel> callback) {
        Call<AppAdModel> call = RetrofitApiClient.getGeneralService().GetAppAdModel();
        call.enqueue(callback);
        return call;
    }

    /**
     * The caption and the exercise list go to the service method as given, with no check here for
     * null or empty input.
     */
    public static Call IntervaltrainingOpslaan(String caption, List<OefeningSamenvatting> oefeningen, ApiCallback<GenericModel> callback) {
        Call<GenericModel> call = RetrofitApiClient.getGeneralService().IntervaltrainingOpslaan(caption, oefeningen);
        call.enqueue(callback);
        return call;
    }

    public static Call LogException(ExceptionModel exception, ApiCallback<GenericModel> callback) {
        Call<GenericModel> call = RetrofitApiClient.getGeneralService().LogException(exception);
        call.enqueue(callback);
        return call;
    }
}
