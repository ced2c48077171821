/*
 * Retrofit API whose two POST calls send every argument as a URL query parameter and emit the
 * server's OrderModel through an RxJava Observable.
 */
package com.dornevik.eventapp.livetracking.personalphoto.inapp

import io.reactivex.Observable
import nl.sybelix.common.api.models.OrderModel
import retrofit2.http.POST
import retrofit2.http.Query

interface EventInAppService {
    /**
     * Raw market data and signature travel as query strings, so Retrofit URL-encodes them.
     */
    @POST("/android/CompleteInAppPurchase")
    fun CompleteInAppPurchase(@Query(value = "verificationPayload") developerPayload: String, @Query(value = "productKey") productSKU: String, @Query(value = "data") jsonDataFromMarket: String, @Query(value = "signature") signature: String, @Query(value = "customData") customData: String): Observable<OrderModel>

    @POST("/android/StartInAppPurchase")
    /**
     * Start a purchase in-app
     */
    fun StartInAppPurchase(@Query(value = "productKey") productSKU: String): Observable<OrderModel>
}
