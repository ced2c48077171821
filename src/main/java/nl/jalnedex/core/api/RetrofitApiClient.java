/*
 * Builds and holds the app's Retrofit service proxies as a process-wide singleton. init constructs
 * two Retrofit instances that share one Gson and one logging interceptor: one on the main API base
 * URL for five services, and one on the live-tracking base URL for the event service. Each base
 * URL can be replaced by a debug server setting. The static getters read from the stored instance,
 * so init has to run before any of them.
 */
package nl.jalnedex.core.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.BuildConfig;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.service.AccountService;
import nl.jalnedex.core.api.service.ActivityService;
import nl.jalnedex.core.api.service.EventAppService;
import nl.jalnedex.core.api.service.GeneralService;
import nl.jalnedex.core.api.service.HardloopSpelService;
import nl.jalnedex.core.api.service.InAppService;
import nl.jalnedex.core.util.DebugSettings;
import nl.sybelix.common.api.ISODateSerializer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiClient {

    /**
     * Null until init runs; every static getter dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    private static RetrofitApiClient instance;
    private AccountService mAccountService;
    private GeneralService mGeneralService;
    private ActivityService mActivityService;
    private HardloopSpelService mHardloopSpelService;
    private InAppService mInAppService;
    private EventAppService mEventAppService;

    private RetrofitApiClient(BaseApplication baseApplication) {
        // START GOOD JSON WHEN DESERIALIZING JAVASCRIPT DATES
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateSerializer())
                .create();
        // END GOOD JSON WHEN DESERIALIZING JAVASCRIPT DATES

        // START HEADERS AND LOGGING
        // Add a logging interceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only in debug builds; release builds log
        // nothing.
        httpLoggingInterceptor.setLevel(BuildConfig.DEBUG
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);

        // GeneralRequestInterceptor is added before the logger, so OkHttp runs it first and the
        // logged request already carries its query parameters and headers.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new GeneralRequestInterceptor(baseApplication))
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // END HEADERS AND LOGGING
        // START DIFFENT BASE URLS
        String baseUrl = baseApplication.getString(R.string.api_host_scheme) + "://" + baseApplication.getString(R.string.api_host);

        // The debug server setting swaps the base URL built from the string resources; any other
        // setting keeps the resource host.
        if (DebugSettings.getServer(baseApplication) == DebugSettings.Server.hostmachine) {
            baseUrl = "http://10.0.2.2:44304";
        } else if (DebugSettings.getServer(baseApplication) == DebugSettings.Server.staging) {
            baseUrl = "https://staging-api.example/";
        }

        // The RxJava2 call adapter lets service methods return Observable as well as Call, and the
        // Gson converter applies the shared Date adapter to JSON bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        mAccountService = retrofit.create(AccountService.class);
        mGeneralService = retrofit.create(GeneralService.class);
        mActivityService = retrofit.create(ActivityService.class);
        mHardloopSpelService = retrofit.create(HardloopSpelService.class);
        mInAppService = retrofit.create(InAppService.class);

        // The live-tracking URL is picked by its own live server setting, which has a third debug
        // option the main URL lacks; in the staging case the test resource string is used as the
        // complete URL.
        String baseUrlLiveTrack = String.format("%s://%s", baseApplication.getString(R.string.api_host_scheme), baseApplication.getString(R.string.api_host_live_sporthive));
        String baseUrlLiveTrackTest = baseApplication.getString(R.string.api_host_test_live);
        if (DebugSettings.getLiveServer(baseApplication) == DebugSettings.Server.staging) {
            baseUrlLiveTrack = baseUrlLiveTrackTest;
        } else if (DebugSettings.getLiveServer(baseApplication) == DebugSettings.Server.hostmachine) {
            baseUrlLiveTrack = "http://10.0.2.2:8080/";
        } else if (DebugSettings.getLiveServer(baseApplication) == DebugSettings.Server.ngrok) {
            baseUrlLiveTrack = "http://tunnel.example/";
        }

        // A second client with its own interceptor instance, so live-tracking calls get the same
        // query parameters and headers as the main API.
        OkHttpClient liveTrackClient = new OkHttpClient.Builder()
                .addInterceptor(new GeneralRequestInterceptor(baseApplication))
                .addInterceptor(httpLoggingInterceptor)
                .build();

        mEventAppService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrlLiveTrack)
                .client(liveTrackClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EventAppService.class);
        // END DIFFENT BASE URLS
    }

    /**
     * Each call builds a fresh instance and replaces the previous one; service objects already
     * fetched through the getters keep using the old clients.
     */
    public static synchronized void init(BaseApplication baseApplication) {
        instance = new RetrofitApiClient(baseApplication);
    }

    /**
     * Returns null if init has not run.
     */
    public static RetrofitApiClient getInstance() {
        return instance;
    }

    public static AccountService getAccountService() {
        return instance.mAccountService;
    }

    public static HardloopSpelService getHardloopSpelService() {
        return instance.mHardloopSpelService;
    }

    public static GeneralService getGeneralService() {
        return instance.mGeneralService;
    }

    public static ActivityService getActivityService() {
        return instance.mActivityService;
    }

    public static InAppService getInAppService() {
        return instance.mInAppService;
    }

    public static EventAppService getEventAppService() {
        return instance.mEventAppService;
    }
}
