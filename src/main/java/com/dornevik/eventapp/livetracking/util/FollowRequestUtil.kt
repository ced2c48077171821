package com.dornevik.eventapp.livetracking.util

import android.content.Context
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.LiveTrackingBaseFragment
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.notifications.NotificationSettingHelper
import com.dornevik.eventapp.notifications.NotificationWrapper
import com.dornevik.eventapp.ui.MmtDialogHelpers
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.EmptyCallback
import nl.sybelix.common.api.models.GenericModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * This class provides utility functions for subscribing participants.
 * It automatically also uses [LiveTrackingSettings] to add the participant to the local list of followed people.
 */
object FollowRequestUtil {

    /**
     * Listeners stay here until unsubscribed. Only unFollowParticipant notifies them.
     */
    private val listeners = mutableListOf<FollowRequestUtilInterface>()

    /**
     * Subscribe a listener so that the listener will be notified of events.
     *
     * @param listener A listener to notify of events
     */
    fun subscribe(listener: FollowRequestUtilInterface) {
        listeners.add(listener)
    }

    /**
     * Unsubscribe a listener to stop the notification of events.
     *
     * @param listener A listener to notify of events
     */
    fun unsubscribe(listener: LiveTrackingBaseFragment) {
        listeners.remove(listener)
    }

    /**
     * This method follows live tracking for the provided registration and follow request.
     * It will check if you can add more people, do the server call (can be turned off) and add it locally to the [LiveTrackingSettings].
     * @param context a context used by the [MmtDialogHelpers.showFoutMelding]
     * @param possibleRegistration A possible registration (null if we only have bibtag)
     * @param followRequest The follow request to send to the server
     * @param notifyServer send a server call (false = only do local updates)
     */
    fun followParticipant(context: Context, possibleRegistration: Registration?, followRequest: FollowRequest, notifyServer: Boolean = true) {
        var registration = possibleRegistration

        // Show analytics
        AnalyticsWrapper.sendButtonPressEvent(context, EventApp.getApp().getString(R.string.analytics_button_press_live_tracking_search_add_athlete))

        // The server call and duplicate removal are keyed on externalId, so a missing one is first
        // resolved from the bibtag.
        if(registration == null || registration.externalId.isNullOrEmpty()) {
            // If we couldn't find an externalId from the registration passed
            Timber.w("Registration or Registration.ExternalId is null in method followParticipant!")
            if(!registration?.bibtag.isNullOrEmpty()) {
                // Check if we already have this bibTag in our local list so we can use the ExternalId from the registration we have
                val existingRegistration = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull {it.bibtag == registration?.bibtag}

                // If not we'll execute a search to get the correct registration object with externalId
                if(existingRegistration == null) {
                    // Nothing is followed on this path. This only starts a search by bibtag.
                    LiveTrackingSearchUtil.findParticipants(registration!!.bibtag, true)
                    return
                }
                registration = existingRegistration
            } else {
                // With neither an externalId nor a bibtag there is nothing to follow, so the call
                // is silently ignored.
                return
            }
        }

        // Remove the current tracker if we already have it
        EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull { it.externalId == registration.externalId }.let {
            // Dropping the entry with the same externalId first means a re-follow replaces it
            // rather than counting twice towards the limit below.
            EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.remove(it)
        }

        // Check if we can add more people
        if(EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.size >= 25) {
            // The limit is checked after that removal. With 25 others already followed, this
            // dialog shows and nothing is added. The "maximum" text uses the same 25 as the check,
            // so keep the two in step.
            MmtDialogHelpers.showFoutMelding(context, null, StringFormatter.from(EventApp.getApp().getString(R.string.event_timing_live_tracking_max_25_participants_message)).with("maximum", "25").format())
            return
        }

        // We're still here, add the new one!
        // This is replacing the equal externalId so we'll never have duplicate people
        val list = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants
        list.add(registration)

        // Save notification state (enabled/disabled) so we can show the bell correctly
        NotificationSettingHelper.saveNotificationState(registration.externalId, followRequest.SharePushNotification)

        if(notifyServer) {
            // Add the PIN if we have it
            if(registration.externalId != null) {
                // The PIN is only attached when the server is notified. Local-only follows never
                // read it.
                followRequest.Pin = PrivacySettings.getPin(context, registration.externalId!!)
            }

            // Call the backend (fire and run, no callback needed)
            EventApiClient.getLiveService().Follow(EventApp.getApp().eventId!!, registration.externalId, followRequest)
                    .enqueue(object : Callback<GenericModel> {
                        // Failures are ignored and nothing is rolled back. The local list and
                        // notification state are already updated, so they can differ from the
                        // server.
                        override fun onFailure(call: Call<GenericModel>?, t: Throwable?) {
                        }

                        override fun onResponse(call: Call<GenericModel>?, response: Response<GenericModel>?) {
                        }
                    })
        }
        // This runs whether or not notifyServer is set, so a local-only follow is still stored.
        LiveTrackingSettings.startFollowing(registration)
        // Update the notifications
        NotificationWrapper.getInstance().setupNotifications(true)
    }

    /**
     * External ids of the participants followed in the settings for the current event.
     */
    fun getSettingsFollowedExternalIds(): List<String> {
        return LiveTrackingSettings.getFollowingRegistrations(EventApp.getApp().eventId).mapNotNull { it.externalId }
    }

    /**
     * Removes a follow from the settings and its notification state; the server is told only with
     * notifyServer.
     */
    fun deRegister(externalId: String?, notifyServer: Boolean) {
        if (externalId == null) return

        LiveTrackingSettings.stopFollowing(EventApp.getApp().eventId, externalId)
        NotificationSettingHelper.saveNotificationState(externalId, false)
        if (notifyServer) {
            EventApiClient.getLiveService().Unfollow(EventApp.getApp().eventId, externalId).enqueue(EmptyCallback())
        }
        NotificationWrapper.getInstance().setupNotifications(true)
    }

    /**
     * This method stops live tracking for the provided registration.
     * It will remove the participant from the local list and notify the server.
     * @param registration The registration to unfollow
     */
    fun unFollowParticipant(registration: Registration) {
        AnalyticsWrapper.sendButtonPressEvent(EventApp.getApp().context, EventApp.getApp().getString(R.string.analytics_button_press_live_tracking_unfollow))

        val liveTrackingManager = EventApp.getApp().liveTrackingManager

        // A participant matched only by bibtag passes this check. Without an externalId it takes
        // the bibtag branch, which leaves the local list and listeners untouched.
        if(liveTrackingManager.isBeingTracked(registration.externalId) || liveTrackingManager.isBeingTrackedByBibTag(registration.bibtag)) {
            if(registration.externalId != null) {
                LiveTrackingSettings.stopFollowing(EventApp.getApp().eventId, registration.externalId)

                liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull { it.externalId == registration.externalId }.let {
                    liveTrackingManager.mCurrentlyTrackingParticipants.remove(it)
                }

                NotificationSettingHelper.saveNotificationState(registration.externalId, false)

                // Call the backend (fire and run, no callback needed)
                EventApiClient.getLiveService().Unfollow(EventApp.getApp().eventId, registration.externalId).enqueue(EmptyCallback())

                // Notify our listeners
                listeners.forEach {
                    it.unfollowed(registration)
                }
            } else if(registration.bibtag != null) {
                // This branch removes nothing locally and calls no listeners. Only the
                // notification refresh below runs.
                Timber.i("Are we unfollowing a results participant? We don't have to let the server know.")
            }
        }

        // Update the notifications
        NotificationWrapper.getInstance().setupNotifications(true)
    }
}
