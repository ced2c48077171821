/*
 * Static helpers that take an ActivityService call from RetrofitApiClient, start it asynchronously
 * with the caller's ApiCallback and return the Call so the caller can cancel it.
 * RetrofitApiClient.init must have run first.
 */
package nl.jalnedex.core.api.service;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.ActivitySaveModel;
import nl.sybelix.common.api.models.LiveModel;
import nl.sybelix.common.api.models.TijdOpslaanModel;

import retrofit2.Call;

public class ActivityServiceApi {

    // When this API becomes too big, it should be decomposed in smaller classes

    private ActivityServiceApi() {
        // Not allowed to instantiate
    }

    public static Call LiveStart(
            Integer parcoursId,
            final ApiCallback<LiveModel> callback) {
        Call<LiveModel> call = RetrofitApiClient.getActivityService().LiveStart(parcoursId);

        // enqueue returns at once; on Android, Retrofit's default executor delivers the callback
        // later on the main thread.
        call.enqueue(callback);

        return call;
    }

    public static Call LivePause(final ApiCallback<LiveModel> callback) {
        Call<LiveModel> call = RetrofitApiClient.getActivityService().LivePause();

        call.enqueue(callback);

        return call;
    }

    public static Call LiveStop(final ApiCallback<LiveModel> callback) {
        Call<LiveModel> call = RetrofitApiClient.getActivityService().LiveStop();

        call.enqueue(callback);

        return call;
    }

    public static Call LiveTrackLaden(ApiCallback<LiveModel> callback) {
        Call<LiveModel> call = RetrofitApiClient.getActivityService().LiveTrackLaden();

        call.enqueue(callback);

        return call;
    }

    /**
     * Same pattern as the live calls, with the ActivitySaveModel sent as the JSON body.
     */
    public static Call TijdOpslaan(
            ActivitySaveModel request,
            ApiCallback<TijdOpslaanModel> callback
    ) {
        Call<TijdOpslaanModel> call = RetrofitApiClient
                .getActivityService()
                .TijdOpslaan(request);

        call.enqueue(callback);

        return call;
    }
}
