/*
 * Static wrappers that start the InAppService requests. Each one fetches the service from
 * RetrofitApiClient, builds the Call from its arguments, enqueues it with the caller's ApiCallback
 * and returns the Call so it can be cancelled. Nothing here waits for a reply, so results arrive
 * only through the callback.
 */
package nl.jalnedex.core.api.service;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.OrderModel;

import retrofit2.Call;

public class InAppServiceApi {
    private InAppServiceApi() {}

    public static Call StartInAppPurchase(String productKey, ApiCallback<OrderModel> callback) {
        Call<OrderModel> call = RetrofitApiClient.getInAppService().StartInAppPurchase(productKey);
        call.enqueue(callback);
        return call;
    }

    /**
     * The arguments pass straight through in the order the service method declares. All four are
     * Strings, so the compiler would not notice if data and signature were swapped.
     */
    public static Call CompleteInAppPurchase(String verificationPayload,
                                             String productKey,
                                             String data,
                                             String signature,
                                             ApiCallback<OrderModel> callback) {
        Call<OrderModel> call = RetrofitApiClient.getInAppService().CompleteInAppPurchase(verificationPayload, productKey, data, signature);
        call.enqueue(callback);
        return call;
    }

    public static Call canStartTrainingPlan(ApiCallback<GenericModel> callback) {
        Call<GenericModel> call = RetrofitApiClient.getInAppService().canStartTrainingPlan();
        call.enqueue(callback);
        return call;
    }

    public static Call CanStartCustomTrainingPlan(ApiCallback<GenericModel> callback) {
        Call<GenericModel> call = RetrofitApiClient.getInAppService().CanStartCustomTrainingPlan();
        call.enqueue(callback);
        return call;
    }
}
