/*
 * Declares the Retrofit endpoints for training plans. Each method returns an unexecuted Call that
 * TrainingServiceApi enqueues. The paths have no leading slash, so Retrofit resolves them relative
 * to the base URL built in TrainingPlanApiClient. Request and response bodies go through the Gson
 * converter configured there.
 */
package com.sybelix.trainingplans.api;

import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.InschrijvingModel;
import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.SchemaModel;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanOptions;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TrainingService {

    /**
     * distance is an Integer, so a null value omits the distance parameter, because Retrofit skips
     * null query values.
     */
    @GET("android/trainingplans")
    Call<SchemaModel> getTrainingPlan(
            @Query("type") int type,
            @Query("distance") Integer distance
    );

    @POST("api/trainingplans/generate")
    Call<TrainingPlanModel> submitTrainingPlan(
            @Body TrainingPlanOptions model
    );

    /**
     * The id is URL-encoded into the path segment, and the options travel as the JSON body.
     */
    @POST("api/trainingplans/schedule/{id}")
    Call<TrainingPlanModel> getSchedule(
        @Path("id") String id,
        @Body TrainingPlanOptions model
    );

    @POST("api/trainingplans/save")
    Call<TrainingPlanModel> save(
        @Body TrainingPlanOptions model
    );

    /**
     * With the Gson converter, the String body is written as a quoted JSON string literal, while
     * schemaUserId goes in the query.
     */
    @POST("android/DeleteMijnSchema")
    Call<GenericModel> delete(
        @Body String deleteBody,
        @Query("SchemaUserId") int schemaUserId
    );

    @GET("android/getmijnschema")
    Call<SchemaDetailsModel> getMijnSchema();

    /**
     * The fixed v=2 stays in the query, and the interceptor's parameters are appended after it.
     */
    @GET("android/getmijntrainingen?v=2")
    Call<StatistiekenVoorGebruikerModel> getMijnTrainingen();

    /**
     * Any of these four ids may be null, and Retrofit then leaves that parameter out.
     */
    @GET("android/getinschrijvingdetails")
    Call<InschrijvingModel> getInschrijvingDetails(
            @Query("id") Integer inschrijvingId,
            @Query("trainingId") Integer trainingId,
            @Query("parcoursId") Integer parcoursId,
            @Query("tijdId") Integer tijdId);
}
