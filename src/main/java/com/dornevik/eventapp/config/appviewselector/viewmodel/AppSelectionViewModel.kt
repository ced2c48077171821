/*
 * Backs the role selection screen through data binding. The bindable getters read the event
 * configuration from ConfigManager on every access, so they reflect whatever configuration is
 * loaded at that moment. A tap goes to onItemClick, which sends analytics, marks the home screen
 * for refresh, stores the chosen tile view type, sets up notifications and then asks the
 * registered listener to finish the activity. A listener has to be set with setActivityListener
 * first, or the screen is not closed.
 */
package com.dornevik.eventapp.config.appviewselector.viewmodel

import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.notifications.NotificationWrapper
import nl.sybelix.common.AnalyticsSettings
import nl.sybelix.common.AnalyticsWrapper

class AppSelectionViewModel : BaseObservable() {
    private var listener: activityListener? = null

    fun setActivityListener(listener: activityListener) {
        this.listener = listener
    }

    val backgroundImage: String?
        @Bindable get() = ConfigManager.getEventConfigurationModel().Configuration.TopPhotoUrl

    val eventLogo: String?
        @Bindable get() = ConfigManager.getEventConfigurationModel().Configuration.MenuPhotoUrl

    val showVolunteer: Boolean
        /**
         * The volunteer option shows only in the SpectatorParticipantVolunteer mode; any other
         * mode, null included, hides it.
         */
        @Bindable get() = ConfigManager.getEventConfigurationModel().Configuration.FeatureAppViewSelectionMode == AppViewSelectionMode.SpectatorParticipantVolunteer

    val textColor: Int
        /**
         * Boston builds take colorPrimary and all other builds take text_primary_light, both read
         * from the application context's resources.
         */
        @Bindable get() = if (Boston.isBoston()) ResourcesCompat.getColor(EventApp.getApp().getContext().getResources(), R.color.colorPrimary, null) else ResourcesCompat.getColor(EventApp.getApp().getContext().getResources(), R.color.text_primary_light, null)

    fun onItemClick(v: View?, type: EventTileViewType) {
        sendAnalyticsEvents(v, type)
        AppViewTypeSettings.setShouldRefreshHomeScreen(true)
        // The view must be non-null here: a null v makes the !! throw before notifications are set
        // up or the activity is finished.
        AppViewTypeSettings.saveEventTileViewType(v?.getContext()!!, type)
        NotificationWrapper.getInstance().setupNotifications(true)

        // With no listener registered, the choice is saved but the activity stays open.
        listener?.finishActivity()
    }

    fun sendAnalyticsEvents(v: View?, type: EventTileViewType) {
        if ((v == null) || (v.getContext() == null)) {
            return
        }

        // Analytics are sent only when a selection mode is configured and it is not Disabled.
        if ((ConfigManager.getEventConfigurationModel().Configuration.FeatureAppViewSelectionMode == null) || (ConfigManager.getEventConfigurationModel().Configuration.FeatureAppViewSelectionMode == AppViewSelectionMode.Disabled)) {
            return
        }

        when (type) {
            EventTileViewType.Participant -> {
                AnalyticsSettings.setUserRole(v.getContext(), "Participant")
                AnalyticsWrapper.sendButtonPressEvent(v.getContext(), "role_select_participant")
            }
            EventTileViewType.Spectator -> {
                // The skip button also counts as Spectator, so its view id decides which event
                // name is sent; the role is set to Spectator in both cases.
                if (v.getId() == R.id.appViewSelectionSkipButton) {
                    AnalyticsWrapper.sendButtonPressEvent(v.getContext(), "role_select_skip")
                } else {
                    AnalyticsWrapper.sendButtonPressEvent(v.getContext(), "role_select_spectator")
                }
                AnalyticsSettings.setUserRole(v.getContext(), "Spectator")
            }
            EventTileViewType.Volunteer -> {
                AnalyticsSettings.setUserRole(v.getContext(), "Volunteer")
                AnalyticsWrapper.sendButtonPressEvent(v.getContext(), "role_select_volunteer")
            }
            else -> {
            }
        }
    }

    /**
     * Implemented by the hosting activity so that the view model can close it without holding the
     * activity itself.
     */
    interface activityListener {
        fun finishActivity()
    }
}
