/*
 * Static wrappers over the HardloopSpelService from RetrofitApiClient: each builds the Call,
 * enqueues it with the caller's ApiCallback and returns it so the request can be cancelled.
 */
package nl.jalnedex.core.api.service;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.HardloopspelTegelModel;

import retrofit2.Call;

public class HardloopSpelServiceApi {
    private HardloopSpelServiceApi() {}

    public static Call HardloopspelTegelsNabij(Double latitude, Double longitude, ApiCallback<HardloopspelTegelModel> callback) {
        Call<HardloopspelTegelModel> call = RetrofitApiClient.getHardloopSpelService().HardloopspelTegelsNabij(latitude, longitude);
        call.enqueue(callback);
        return call;
    }

    /**
     * The id is sent as the hexagonId query parameter.
     */
    public static Call GetHardloopspelTegelStand(int id, ApiCallback<HardloopspelTegelModel> callback) {
        Call<HardloopspelTegelModel> call = RetrofitApiClient.getHardloopSpelService().GetHardloopspelTegelStand(id);
        call.enqueue(callback);
        return call;
    }
}
