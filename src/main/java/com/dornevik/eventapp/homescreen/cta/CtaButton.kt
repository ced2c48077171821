/*
 * Decides the caption and visibility of a home-screen call-to-action button from the event
 * configuration held by ConfigManager. When inflation finishes, setTextAndVisibility first tries a
 * configured custom button (getCustomCtaState), matched by view type and an active time window. If
 * none qualifies, it falls back to a default state that getDefaultCtaState derives from the
 * current time, the registration and live tracking windows, and the bib claim. setDefaultCtaState
 * then maps that state to a string resource and a visibility. Both getters read the clock and
 * configuration afresh on each call, so their result can change between calls.
 */
package com.dornevik.eventapp.homescreen.cta

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppBibConnectMode
import com.dornevik.eventapp.config.models.EventCtaButtonSummary
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import java.util.Date
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

class CtaButton : MaterialButton {
    constructor(context: Context) : super(context) { }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { }

    /**
     * Holds the custom button last applied by setButton; it stays null while a default state is
     * shown.
     */
    private var currentButton: EventCtaButtonSummary? = null

    /**
     * Set to true only when the default state is Hidden; nothing in this class sets it back to
     * false.
     */
    var isHidden : Boolean = false

    /**
     * JvmName keeps these property getters from clashing on the JVM with the explicit
     * getCustomCtaState and getDefaultCtaState functions; each read recomputes the state.
     */
    val customCtaState: EventCtaButtonSummary? @JvmName("customCtaStateProperty") get() = getCustomCtaState()
    val defaultCtaState: DefaultCtaState @JvmName("defaultCtaStateProperty") get() = getDefaultCtaState()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Within this class, the state is computed only here, once the view is inflated.
        setTextAndVisibility()
    }

    private fun setTextAndVisibility() {
        if (ConfigManager.eventConfigurationModel.CtaButtons != null) {
            val button = getCustomCtaState()

            if (button != null) {
                setButton(button)
            } else {
                setDefaultCtaState()
            }
        } else {
            setDefaultCtaState()
        }
    }

    private fun setButton(button: EventCtaButtonSummary) {
        currentButton = button
        visibility = View.VISIBLE
        text = button.Caption
    }

    private fun setDefaultCtaState() {
        if (getDefaultCtaState() == DefaultCtaState.Register) {
            // The Register text is set even when there is no registration URL, but the button is
            // then GONE.
            visibility = if (!StringUtil.isNullOrEmpty(ConfigManager.eventConfigurationModel.Configuration.RegistrationUrl)) View.VISIBLE else View.GONE
            text = context.getString(R.string.register)
        } else if (getDefaultCtaState() == DefaultCtaState.LiveTrackingBeforeEvent) {
            visibility = View.VISIBLE
            text = context.getString(R.string.live_tracking)
        } else if (getDefaultCtaState() == DefaultCtaState.LiveNow) {
            visibility = View.VISIBLE
            text = context.getString(R.string.live_tracking)
        }else if (getDefaultCtaState() == DefaultCtaState.StartRun && ConfigManager.eventConfigurationModel.Configuration.FeatureBibConnectMode != AppBibConnectMode.Disabled) {
            visibility = View.VISIBLE
            setText(R.string.event_timing_card_race_start_race_button)
        }
        else if (getDefaultCtaState() == DefaultCtaState.Results) {
            visibility = View.VISIBLE
            text = context.getString(R.string.results)
        } else if (getDefaultCtaState() == DefaultCtaState.Hidden) {
            visibility = View.GONE
            isHidden = true
        }
    }

    fun getCustomCtaState() : EventCtaButtonSummary? {
        if (ConfigManager.eventConfigurationModel.CtaButtons != null) {
            // The === test compares by reference, so a button matches only if its
            // VisibleForViewType is the same instance the selector returns.
            var buttons = ConfigManager.eventConfigurationModel.CtaButtons!!.filter { b -> b.VisibleForViewType === null || b.VisibleForViewType === AppViewTypeSettings.getEventTileViewType(context) }

            if (buttons.isNullOrEmpty())
                return null

            // Buttons meant for the current view type come first
            buttons = buttons!!.sortedWith(compareByDescending { b -> b.VisibleForViewType === AppViewTypeSettings.getEventTileViewType(context) })
            // Both bounds are required and strict: a button with a null VisibleFrom or VisibleTill
            // is dropped, even if it matches the view type.
            val filtered = buttons.filter { b -> b.VisibleFrom != null && b.VisibleFrom!!.before(Date()) && b.VisibleTill != null && b.VisibleTill!!.after(Date()) }

            if (filtered.isNullOrEmpty())
                return null

            // Because sortedWith is stable, buttons in the same view-type group keep their
            // configuration order, so the earliest active view-specific button wins.
            return filtered.first()
        }

        return null
    }

    /**
     * Checks run in priority order and return on the first match: Register,
     * LiveTrackingBeforeEvent, StartRun or LiveNow, Results, then Hidden.
     */
    public fun getDefaultCtaState() : DefaultCtaState {
        val config = ConfigManager.eventConfigurationModel.Configuration

        if (config != null) {
            // Event 1147 always shows the live tracking button
            if (EventApp.getApp().eventId == 1147)
                return DefaultCtaState.LiveNow

            val now = Date()
            val registrationOpen = config.RegistrationOpenTimeUtc
            val registrationClose = config.RegistrationCloseTimeUtc

            if (registrationOpen != null && registrationClose != null) {
                // The comparisons are strict, so a moment exactly at the open or close time does
                // not count as open.
                if (now.after(registrationOpen) && now.before(registrationClose))  {
                    return DefaultCtaState.Register
                }
            }

            val liveTrackingAvailableFrom = config.LiveTrackingAvailableFromUtc
            if (config.isFeatureLiveTrackingEnabled && liveTrackingAvailableFrom != null) {
                // Example: if live tracking opens at noon on day 10, this state applies from noon
                // on day 3 until just before noon on day 10.
                val sevenDaysBeforeEvent = DateUtil.addDaysToDate(liveTrackingAvailableFrom, -7)
                if (now.after(sevenDaysBeforeEvent) &&  now.before(liveTrackingAvailableFrom)) {
                    return DefaultCtaState.LiveTrackingBeforeEvent
                }
            }

            if (config.isFeatureLiveTrackingEnabled && EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow) {
                // Throws if the app has no event id. StartRun needs bib connect enabled and a bib
                // claim for this event; otherwise the state is LiveNow.
                if(context != null && config.FeatureBibConnectMode != AppBibConnectMode.Disabled && BibClaimManager.getBibClaim(context, EventApp.getApp().eventId ?: throw NullPointerException()) != null)
                {
                    return DefaultCtaState.StartRun
                }
                return DefaultCtaState.LiveNow
            }

            val liveTrackingAvailableTill = config.LiveTrackingAvailableTillUtc
            if (liveTrackingAvailableTill != null) {
                if (now.after(liveTrackingAvailableTill)) {
                    // Results is chosen only after the live tracking end time, and only if there
                    // is a results URL or the results feature is on; otherwise it falls through to
                    // Hidden.
                    if (StringUtil.isNotNullOrEmpty(config.ResultsUrl) || ConfigManager.eventConfigurationModel.Configuration.FeatureEventResultsEnabled) {
                        return DefaultCtaState.Results
                    }
                }
            }
        } else {
            return DefaultCtaState.Hidden
        }

        return DefaultCtaState.Hidden
    }
}
