/*
 * Holds the event configuration in memory as a singleton and answers feature questions from it.
 * The getters lazily load the parent model from the cache file, or from the bundled asset when
 * there is none, and pass it through onSuccess. That way local loads take the same post-and-store
 * path as server results. For a multi-event app with a current event id set, the matching
 * sub-event is kept separately and returned instead, and each new parent clears that child. Fresh
 * data arrives through forceApiCallToRefreshConfigCache, whose ConfigApi reports back to this
 * object.
 */
package com.dornevik.eventapp.config

import android.os.Handler
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import java.io.File
import java.io.IOException
import java.util.Date
import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.util.StringUtil
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object ConfigManager: ConfigApi.ConfigApiListener {
    private val configApi = ConfigApi(this)
    /**
     * Replaced on every onSuccess, even by an older model; cachedChildModel is derived from it and
     * cleared at the same time.
     */
    private var cachedParentModel: EventConfigurationModel? = null
    private var cachedChildModel: EventConfigurationModel? = null

    /**
     * The JvmName annotations keep these property getters from clashing on the JVM with the
     * explicit get functions of the same name.
     */
    val eventConfigurationModel: EventConfigurationModel @JvmName("eventConfigurationModelProperty") get() = getEventConfigurationModel()
    val parentModel: EventConfigurationModel @JvmName("parentModelProperty") get() = getParentModel()
    val showLeaderboards: Boolean @JvmName("showLeaderboardsProperty") get() = getShowLeaderboards()
    val showResults: Boolean @JvmName("showResultsProperty") get() = getShowResults()
    val showNativeAppResults: Boolean @JvmName("showNativeAppResultsProperty") get() = getShowNativeAppResults()
    val isLiveTrackingCurrentlyAvailable: Boolean @JvmName("isLiveTrackingCurrentlyAvailableProperty") get() = isLiveTrackingCurrentlyAvailable()

    fun getConfigApi(): ConfigApi {
        return configApi
    }

    /**
     * For example, with a multi-event parent and current event id 5, the sub-event with id 5 is
     * returned. With id 0 or no single match, the parent is returned.
     */
    fun getEventConfigurationModel(): EventConfigurationModel {
        // A reload happens when Tiles or Configuration is missing, not only when the whole model
        // is null.
        if (cachedParentModel?.Tiles == null || cachedParentModel?.Configuration == null)
            getModelFromCacheOrAssets()

        var baseModel: EventConfigurationModel? = null
        if (cachedParentModel!!.Configuration.IsMultiEventApp && SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context) != 0)
            baseModel = getChildEvent(SeriesAppSettingsHelper.getCurrentEventId(EventApp.getApp().context))

        if (baseModel == null)
            baseModel = cachedParentModel

        // The !! relies on getModelFromCacheOrAssets having set cachedParentModel through
        // onSuccess.
        return baseModel!!
    }

    fun getParentModel(): EventConfigurationModel {
        if (cachedParentModel?.Tiles == null || cachedParentModel?.Configuration == null)
            getModelFromCacheOrAssets()

        return cachedParentModel!!
    }

    private fun getConfigFromAssets(): EventConfigurationModel? {
        // Starts as an empty model, so if the asset cannot be opened the empty model is returned,
        // not null.
        var configurationModel: EventConfigurationModel? = EventConfigurationModel()
        try {
            val inputStream = EventApp.getApp().context.assets.open("jsoncache/event_configuration_" + EventApp.getApp().context.resources.getInteger(R.integer.config_event_id))
            configurationModel = nl.sybelix.common.api.CacheManager.readFromJson(inputStream, EventConfigurationModel::class.java)
        } catch (e: IOException) {
            Timber.e(e)
        }

        Timber.d(if (configurationModel != null) "Config loaded from assets." else "No config in assets.")

        return configurationModel
    }

    /**
     * Once a child is found, it is returned for any eventId until resetSelectedChildEvent clears
     * it. The child is null unless exactly one sub-event matches, and a miss is searched again on
     * the next call.
     */
    @Synchronized
    private fun getChildEvent(eventId: Int): EventConfigurationModel? {
        if (cachedChildModel == null) {
            val subEvent = cachedParentModel!!.SubEvents.filter { s -> s.Configuration.Id == eventId }
            cachedChildModel = if (subEvent.size == 1) subEvent[0] else null
        }
        return cachedChildModel
    }

    /**
     * Must be called when the current event changes, or getChildEvent keeps returning the previous
     * child.
     */
    fun resetSelectedChildEvent() {
        cachedChildModel = null
    }

    private fun getModelFromCacheOrAssets() {
        var configurationModel = tryLoadModelFromCache()

        if (configurationModel == null) {
            Timber.d("No cached model found, loading assets version.")
            configurationModel = getConfigFromAssets()
        } else {
            Timber.d("Model loaded from cache.")
        }

        // Routes the local model through onSuccess, so it is posted to EventBus and stored as the
        // parent.
        onSuccess(configurationModel!!)
    }

    /**
     * Skipped with no network. Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one. The request starts after 5000 ms.
     */
    fun forceApiCallToRefreshConfigCache() {
        if (CacheManager.isNetworkAvailable(EventApp.getApp().context)) {
            Handler().postDelayed({
                ConfigManager.getConfigApi().getConfigFromServerToStoreInCache(EventApp.getApp().context)
            }, 5000)
        }
    }


    /**
     * Posts when there is no prior model or the new LastModifiedUtc is strictly later. A model
     * with an equal or older timestamp is not posted but still replaces the cached one.
     */
    override fun onSuccess(model: EventConfigurationModel) {
        if (cachedParentModel != null) {
            val serverHasNewerModel = model.Configuration.LastModifiedUtc.after(cachedParentModel!!.Configuration.LastModifiedUtc)
            if (serverHasNewerModel) {
                Timber.d("Config model loaded and new(er), posting to eventbus.")

                EventBus.getDefault().post(model)
            } else {
                Timber.d("Not posting model to eventbus, not newer than the one we already have.")
            }
        } else {
            Timber.d("Config model loaded and new(er), posting to eventbus.")

            EventBus.getDefault().post(model)
        }

        cachedParentModel = model
        resetSelectedChildEvent()
    }

    /**
     * Only logs; the current cached model stays in use.
     */
    override fun onError() {
        Timber.e("Error getting configmodel from API!!")
    }

    private fun tryLoadModelFromCache(): EventConfigurationModel? {
        val cacheFile = File(EventApp.getApp().context.cacheDir, ConfigHelper.getCacheFileName())
        // The as? cast yields null for any other result type, which sends the caller to the asset
        // version.
        return (nl.sybelix.common.api.CacheManager.getResultFromFile(cacheFile, Integer.MAX_VALUE, EventApp.getApp().context, EventConfigurationModel::class.java) as? EventConfigurationModel)
    }

    /**
     * Each call rereads the model. Leaderboards show for event id 1147, or when enabled while
     * results are not shown.
     */
    fun getShowLeaderboards(): Boolean {
        return (ConfigManager.getEventConfigurationModel().Configuration.Id == 1147
                || ConfigManager.getEventConfigurationModel().Configuration.FeatureLeaderboardEnabled && !ConfigManager.getShowResults())
    }

    /**
     * Because && binds tighter than ||, results show for id 1147, or when the live-tracking end
     * has passed and results are enabled.
     */
    fun getShowResults(): Boolean {
        return (ConfigManager.getEventConfigurationModel().Configuration.Id == 1147
                || Date().after(ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc)
                && ConfigManager.getEventConfigurationModel().Configuration.FeatureEventResultsEnabled)
    }

    /**
     * Needs the live-tracking end passed, results enabled, an EventResultsId and no ResultsUrl.
     */
    fun getShowNativeAppResults(): Boolean {
        return (Date().after(ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc)
                && ConfigManager.getEventConfigurationModel().Configuration.FeatureEventResultsEnabled
                && StringUtil.isNotNullOrEmpty(ConfigManager.getEventConfigurationModel().Configuration.EventResultsId)
                && StringUtil.isNullOrEmpty(ConfigManager.getEventConfigurationModel().Configuration.ResultsUrl))
    }

    /**
     * Guests are allowed in every account mode except Required.
     */
    fun getCanHaveGuestGuid(): Boolean {
        return ConfigManager.getEventConfigurationModel().Configuration.FeatureAccountMode != AccountMode.Required
    }

    /**
     * Both bounds are exclusive: the current time must be strictly after the start and strictly
     * before the end.
     */
    fun isLiveTrackingCurrentlyAvailable(): Boolean {
        return (ConfigManager.getEventConfigurationModel().Configuration != null
                && Date().after(ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingAvailableFromUtc)
                && Date().before(ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc))
    }

}
