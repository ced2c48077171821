/*
 * Static wrappers that start each TrainingService request asynchronously. Each method takes the
 * service from TrainingPlanApiClient, so init must have run first. It builds the Call, enqueues it
 * with the given ApiCallback and returns it, so the caller can cancel the call later. On Android,
 * Retrofit delivers the callback on the main thread.
 */
package com.sybelix.trainingplans.api;

import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.InschrijvingModel;
import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.SchemaModel;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanOptions;

import retrofit2.Call;

public class TrainingServiceApi {

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private TrainingServiceApi() {}

    /**
     * The returned Call is raw-typed. Callers use it for cancel or isExecuted, while results
     * arrive only through the callback.
     */
    public static Call getTrainingPlan(int type, Integer distance, ApiCallback<SchemaModel> callback) {
        Call<SchemaModel> call = TrainingPlanApiClient.getService().getTrainingPlan(type, distance);
        call.enqueue(callback);
        return call;
    }

    public static Call submitTrainingPlan(TrainingPlanOptions model, ApiCallback<TrainingPlanModel> callback) {
        Call<TrainingPlanModel> call = TrainingPlanApiClient.getService().submitTrainingPlan(model);
        call.enqueue(callback);
        return call;
    }

    /**
     * id becomes a URL path segment, and model is the JSON body.
     */
    public static Call getSchedule(String id, TrainingPlanOptions model, ApiCallback<TrainingPlanModel> callback) {
        Call<TrainingPlanModel> call = TrainingPlanApiClient.getService().getSchedule(id, model);
        call.enqueue(callback);
        return call;
    }

    public static Call save(TrainingPlanOptions model, ApiCallback<TrainingPlanModel> callback) {
        Call<TrainingPlanModel> call = TrainingPlanApiClient.getService().save(model);
        call.enqueue(callback);
        return call;
    }

    /**
     * deleteBody becomes the request body, and schemaUserId becomes the SchemaUserId query
     * parameter.
     */
    public static Call delete(String deleteBody, int schemaUserId, ApiCallback<GenericModel> callback) {
        Call<GenericModel> call = TrainingPlanApiClient.getService().delete(deleteBody, schemaUserId);
        call.enqueue(callback);
        return call;
    }

    /**
     * No arguments are sent; the user is identified only by the userguid and device id that the
     * interceptor adds when logged in.
     */
    public static Call getMijnSchema(ApiCallback<SchemaDetailsModel> callback) {
        Call<SchemaDetailsModel> call = TrainingPlanApiClient.getService().getMijnSchema();
        call.enqueue(callback);
        return call;
    }

    public static Call getMijnTrainingen(ApiCallback<StatistiekenVoorGebruikerModel> callback) {
        Call<StatistiekenVoorGebruikerModel> call = TrainingPlanApiClient.getService().getMijnTrainingen();
        call.enqueue(callback);
        return call;
    }

    /**
     * Null ids are passed through unchanged and dropped from the query by Retrofit.
     */
    public static Call getInschrijvingDetails(Integer inschrijvingId, Integer trainingId, Integer parcoursId, Integer tijdId, ApiCallback<InschrijvingModel> callback) {
        Call<InschrijvingModel> call = TrainingPlanApiClient.getService().getInschrijvingDetails(inschrijvingId, trainingId, parcoursId, tijdId);
        call.enqueue(callback);
        return call;
    }
}
