/*
 * A card with a rate button and a dismiss button. Each click logs its own analytics event, stores
 * the rated flag in the app rating settings and hides the card. The rate button also opens the
 * store page for this app's package.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.apprating.AppRater
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.google.android.material.button.MaterialButton
import nl.sybelix.common.AnalyticsWrapper

/**
 * Asks the user to rate the app. Rating opens the store and, like dismissing, hides the card.
 */
class AppRatingCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.timing_card_app_rating, this)

        findViewById<MaterialButton>(R.id.appRatingCardRateButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "live_tracking_participant_app_rating_rate")
            // Saved before the store opens, so the flag is stored even if leaving for the store
            // ends this screen.
            AppRatingSettings.saveUserHasRatedApp(context, true)
            AppRater.showMarketLink(context, EventApp.getApp().packageName)
            // Hides only this card instance; the card itself never reads the stored flag.
            visibility = View.GONE
        }

        findViewById<MaterialButton>(R.id.appRatingCardDismissButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "live_tracking_participant_app_rating_dismiss")
            // Dismissing stores the same true flag as rating, so the setting records that the user
            // answered, not that a rating was given.
            AppRatingSettings.saveUserHasRatedApp(context, true)
            visibility = View.GONE
        }
    }
}
