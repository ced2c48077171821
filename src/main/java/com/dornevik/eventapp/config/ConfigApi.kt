/*
 * Fetches the event configuration from the server in two ways. forceNewCacheDownload builds its
 * own Retrofit service on first use and enqueues a raw GET. It parses the body with Gson, posts
 * either the matching sub-event or the whole model on EventBus, and writes the raw JSON to the
 * cache file. getConfigFromServerToStoreInCache uses the shared EventApiClient service through
 * RxJava and hands the parsed model, on the main thread, to the listener's onSuccess or onError.
 * Both requests take the event id from the config_event_id integer resource.
 */
package com.dornevik.eventapp.config

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.gson.GsonBuilder
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.MmtRequestInterceptor
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.api.ISODateSerializer
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import timber.log.Timber

// gets the config from the api
class ConfigApi(// notifies the ConfigManager of the outcome of the GET config call
        private val listener: ConfigApiListener) {
    /**
     * Stays null until the first forceNewCacheDownload call and is then reused, so the context of
     * that first call fixes the base URL and interceptors.
     */
    private var service: EventInfoService? = null

    /**
     * The base URL is the scheme resource, then "://", then the host resource. OkHttp runs
     * application interceptors in the order they are added, so the logging interceptor sees
     * requests as MmtRequestInterceptor leaves them.
     */
    private fun createOkHttpClient(context: Context) {
        val interceptor = HttpLoggingInterceptor()
        // Bodies are logged only when the FLAG_DEBUGGABLE bit is set in the application flags;
        // otherwise logging is off.
        interceptor.level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        val baseUrl = context.getString(R.string.api_host_scheme) + "://" + context.getString(R.string.api_host)
        val httpClient = OkHttpClient.Builder()
                .addInterceptor(MmtRequestInterceptor(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()
        service = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(httpClient)
                .build().create<EventInfoService>(EventInfoService::class.java)
    }

    fun forceNewCacheDownload(context: Context) {
        if (service == null) {
            Timber.d("Creating httpClient for ConfigApi")
            createOkHttpClient(context)
        }

        // The block above has set service, so the !! holds here.
        val call = service!!.getEventConfig(context.resources.getInteger(R.integer.config_event_id))

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("Forcing new config to cache write.")
                try {
                    // Retrofit gives a null body for non-2xx responses, so error responses post
                    // nothing and write no cache.
                    if (response.body() != null) {
                        // string() consumes the body, so the text is read once and reused for both
                        // parsing and caching.
                        val responseBody = response.body()!!.string()
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, ISODateSerializer()).create()
                        val configModel = gson.fromJson(responseBody, EventConfigurationModel::class.java)
                        // For a multi-event app, only the sub-event whose id equals the current
                        // event id is posted; if none matches, nothing is posted. The post happens
                        // before the cache write, so subscribers get the model even if the write
                        // fails.
                        if (configModel.Configuration.IsMultiEventApp) {
                            val eventConfig = configModel.SubEvents.firstOrNull { it.Configuration.Id == SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context) }
                            if (eventConfig != null)
                                EventBus.getDefault().post(eventConfig)
                        } else
                            EventBus.getDefault().post(configModel)

                        Timber.d("cache and execute reponse string = %s", responseBody)
                        // A parse failure above has already jumped to the outer catch, so this
                        // check only guards the write.
                        if (CacheManager.isValidJson(responseBody)) {
                            try {
                                // ConfigManager.tryLoadModelFromCache later reads this same file
                                // name from cacheDir.
                                CacheManager.writeFile(File(context.cacheDir, ConfigHelper.getCacheFileName()), responseBody)
                                Timber.d("OK, created cache file: " + ConfigHelper.getCacheFileName())
                            } catch (ex: Exception) {
                                Timber.e(ex)
                            }

                        }
                    }
                } catch (ex: Exception) {
                    // Covers reading, parsing and posting; any failure leaves the existing cache
                    // file untouched.
                    Timber.e(ex)
                }

            }

            // Network failures are only logged; the listener is not told.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e(t)
            }
        })
    }

    /**
     * The result is not written to a file here; it only reaches ConfigManager through the
     * listener, which replaces the in-memory model.
     */
    fun getConfigFromServerToStoreInCache(context: Context) {
        val eventInfoService = EventApiClient.getEventInfoService()
        eventInfoService.getEventConfig(context.resources.getInteger(R.integer.config_event_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EventConfigurationModel> {
                    // The Disposable is not kept, so the request cannot be cancelled once
                    // subscribed.
                    override fun onSubscribe(@NonNull d: Disposable) {
                    }

                    override fun onNext(eventConfigurationModel: EventConfigurationModel) {
                        Timber.d("Got new model back from server, handling..")
                        listener.onSuccess(eventConfigurationModel)
                    }

                    override fun onError(e: Throwable) {
                        listener.onError()
                        Timber.e(e)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Implemented by ConfigManager, which passes itself when constructing ConfigApi.
     */
    interface ConfigApiListener {
        fun onSuccess(model: EventConfigurationModel)

        fun onError()
    }

    /**
     * Returns the raw ResponseBody, so the caller can both parse the text and cache it unchanged.
     */
    interface EventInfoService {
        @GET("event/configuration/{eventId}")
        fun getEventConfig(@Path("eventId") eventId: Int): Call<ResponseBody>
    }
}
