/*
 * Builds one shared Retrofit TrainingService for the training plan API and exposes it through
 * static accessors. init must run before getInstance or getService: getInstance returns null until
 * then, and getService throws NullPointerException. Each init call replaces the previous instance.
 * The OkHttp client logs full bodies only in debuggable builds, and a
 * TrainingPlanRequestInterceptor adds query parameters to every request. Dates are converted to
 * and from JSON by ISODateSerializer.
 */
package com.sybelix.trainingplans.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import java.util.Date;

import nl.sybelix.common.api.ISODateSerializer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrainingPlanApiClient {
    private static TrainingPlanApiClient instance;
    private TrainingService mTrainingService;

    private TrainingPlanApiClient(final Context context, final TrainingPlanConfigProvider configProvider) {
        final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The FLAG_DEBUGGABLE bit of the application flags chooses BODY logging when set and NONE
        // otherwise, so release builds log nothing.
        interceptor.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // The request interceptor is given the application context cast to
        // TrainingPlanConfigProvider, not the configProvider argument. The Application class must
        // implement that interface, or construction throws ClassCastException.
        final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(new TrainingPlanRequestInterceptor(
                (TrainingPlanConfigProvider) context.getApplicationContext())).build();

        // The base URL is the scheme resource, then "://", then the endpoint. Retrofit rejects a
        // base URL whose path does not end in a slash, so the endpoint must carry that trailing
        // slash.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_host_scheme)+"://" + configProvider.getApiEndpoint())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mTrainingService = retrofit.create(TrainingService.class);
    }

    public synchronized static void init(final Context context, final TrainingPlanConfigProvider configProvider) {
        instance = new TrainingPlanApiClient(context, configProvider);
    }

    public static TrainingPlanApiClient getInstance() {
        return instance;
    }

    public static TrainingService getService() {
        return getInstance().mTrainingService;
    }
}
