/*
 * Retrofit interface for the in-app purchase endpoints and the two CanStart checks. The two POST
 * methods send all their arguments as URL query parameters, with no request body, and the two GET
 * methods take no arguments and return a GenericModel.
 */
package nl.jalnedex.core.api.service;

import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.OrderModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InAppService {

    @POST("/android/StartInAppPurchase")
    Call<OrderModel> StartInAppPurchase(@Query("productKey") String productKey);

    /**
     * All four strings, including data and signature, travel in the URL query string.
     */
    @POST("/android/CompleteInAppPurchase")
    Call<OrderModel> CompleteInAppPurchase(@Query("verificationPayload") String verificationPayload,
                                           @Query("productKey") String productKey,
                                           @Query("data") String data,
                                           @Query("signature") String signature);

    @GET("/android/CanStartTrainingPlan")
    Call<GenericModel> canStartTrainingPlan();

    @GET("/android/CanStartCustomTrainingPlan")
    Call<GenericModel> CanStartCustomTrainingPlan();


}
