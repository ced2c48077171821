/*
 * Handles incoming Firebase Dynamic Links by reading an event id from the link path and switching
 * the series app to that event. The id is first checked against the sub-events of the parent
 * config held by ConfigManager. If it is absent, a fresh config download is forced and the check
 * is repeated on that result. On a match, the event id is changed through SeriesAppManager and
 * MainActivity2 is started.
 */
package com.dornevik.eventapp.util.firebase

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigApi
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.series.SeriesAppManager

import timber.log.Timber

object DeepLinkWrapper {
    fun tryHandleDeepLink(activity: AppCompatActivity, intent: Intent) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener { pendingDynamicLinkData ->
                    // Get deep link from result (may be null if no link is found)
                    pendingDynamicLinkData?.link?.let { deepLink ->
                        deepLink.pathSegments?.let {
                            // Only two-segment paths with a numeric second segment qualify:
                            // /event/42 gives segments [event, 42] and eventId 42. Any other path
                            // is skipped, though it is still logged below.
                            if (it.size == 2 && it[1].toIntOrNull() != null) {
                                val eventId = it[1].toInt()
                                val contains =
                                    ConfigManager.parentModel.SubEvents.any { it.Configuration.Id == eventId }
                                if (contains) {
                                    SeriesAppManager.changeEventId(activity.baseContext, eventId)
                                    activity.startActivity(Intent(activity, MainActivity2::class.java))
                                } else {
                                    Timber.e("Series app config does not contain deeplinked eventID!")
                                    // If the downloaded config also lacks the id, or has no
                                    // sub-events, nothing further happens.
                                    ConfigApi(object : ConfigApi.ConfigApiListener {
                                        override fun onSuccess(model: EventConfigurationModel) {
                                            model.SubEvents?.let {
                                                val containsSecond = it.any { it.Configuration.Id == eventId }
                                                if (containsSecond) {
                                                    SeriesAppManager.changeEventId(activity.baseContext, eventId)
                                                    activity.startActivity(Intent(activity, MainActivity2::class.java))
                                                }
                                            }
                                        }

                                        override fun onError() {
                                        }
                                    }).forceNewCacheDownload(activity.baseContext)
                                }
                            }
                        }
                        // Runs for every resolved link, whether or not the event was switched.
                        Timber.i(deepLink.toString())
                    }
                }
                .addOnFailureListener { e ->
                    Timber.e(e)
                }
    }
}
