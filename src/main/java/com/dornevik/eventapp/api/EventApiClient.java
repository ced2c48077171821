/*
 * Builds one shared HTTP stack and hands out Retrofit service proxies for two backends, the event
 * host and the live host. The constructor creates a Gson with ISO date handling and an OkHttp
 * client with a request interceptor, logging, a disk cache and timeouts. It then builds two
 * Retrofit instances on different base URLs that share that client and Gson. init must run before
 * any static getter: before it the instance is null, so every getter throws NullPointerException.
 */
package com.dornevik.eventapp.api;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.personalphoto.inapp.EventInAppService;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.sybelix.common.api.ISODateSerializer;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EventApiClient {
    /**
     * Holds the singleton, set only by init and replaced on each later call.
     */
    private static EventApiClient _instance;
    private EventInfoService eventInfoService;
    private EventMediaService eventMediaService;
    private TrackMeService trackMeService;
    private EventInAppService eventInAppService;
    private EventLiveService eventLiveService;
    private EventLiveSocialService eventLiveSocialService;

    private EventApiClient(EventApp app) {
        // Both Retrofit instances use this Gson, so Date fields in every request and response go
        // through ISODateSerializer.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB disk cache in the "httpcache" folder under
        // the app's cache directory.
        Cache cache = new Cache(new File(app.getCacheDir(), "httpcache"), 10485760L);

        // OkHttp runs application interceptors in the order they are added. MmtRequestInterceptor
        // therefore rewrites the request before the logger sees it, so logs show the added query
        // parameters. Full bodies are logged only when the app has FLAG_DEBUGGABLE set; otherwise
        // the level is NONE.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new MmtRequestInterceptor(app))
                .addInterceptor(new HttpLoggingInterceptor().setLevel((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        String eventBaseUrl = String.format("%s://%s", app.getString(R.string.api_host_scheme), app.getString(R.string.api_host));

        // The RxJava2 adapter lets the service interfaces return Observable as well as Call.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(eventBaseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        eventInfoService = retrofit.create(EventInfoService.class);
        eventMediaService = retrofit.create(EventMediaService.class);
        trackMeService = retrofit.create(TrackMeService.class);
        eventInAppService = retrofit.create(EventInAppService.class);

        // With the flag false, the live host always comes from api_host_live_sporthive.
        boolean useTestApi = false;

        String api_host_live = useTestApi ? app.getString(R.string.api_host_test_live) : app.getString(R.string.api_host_live_sporthive);
        String liveBaseUrl = String.format("%s://%s", app.getString(R.string.api_host_scheme), api_host_live);

        // Reuses httpClient, so live calls share the same cache, interceptors and timeouts as
        // event calls.
        Retrofit retrofitLive = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(liveBaseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        eventLiveService = retrofitLive.create(EventLiveService.class);
        eventLiveSocialService = retrofitLive.create(EventLiveSocialService.class);
    }

    /**
     * Each call builds a fresh client and services and replaces the old instance. Proxies that
     * callers already hold keep pointing at the old one.
     */
    public static synchronized void init(EventApp application) {
        _instance = new EventApiClient(application);
    }

    public static EventApiClient getInstance(){
        return _instance;
    }

    /**
     * All the static getters dereference getInstance() directly and depend on init having run.
     */
    public static EventLiveService getLiveService() {
        return getInstance().eventLiveService;
    }

    public static EventLiveSocialService getLiveSocialService() { return getInstance().eventLiveSocialService; }

    public static EventInfoService getEventInfoService() {
        return getInstance().eventInfoService;
    }

    public static EventMediaService getEventMediaService() {
        return getInstance().eventMediaService;
    }

    public static TrackMeService getTrackMeService() {
        return getInstance().trackMeService;
    }

    public static EventInAppService getInAppService() {
        return getInstance().eventInAppService;
    }
}
