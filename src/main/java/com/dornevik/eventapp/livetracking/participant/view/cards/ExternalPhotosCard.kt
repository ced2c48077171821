/*
 * A clickable card whose title names the participant and whose click opens the stored photo
 * address in the in-app browser, under the card's current title. setUrl only stores the address;
 * until it holds a non-empty value, clicks do nothing.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BrowserActivity
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter

/**
 * Links to the participant's photos on an external site, opened in the in-app browser.
 */
class ExternalPhotosCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var url: String? = null

    init {
        View.inflate(context, R.layout.timing_card_external_photos, this)
        setOnClickListener {
            // Copied to a local so that the null-or-empty check and the browser call use the same
            // value.
            val photosUrl = url
            if (!photosUrl.isNullOrEmpty()) {
                AnalyticsWrapper.sendButtonPressEvent(context, "live_tracking_participant_external_photos")
                BrowserActivity.start(context, findViewById<TextView>(R.id.externalPhotosCardTitle).text.toString(), photosUrl, false)
            }
        }
    }

    fun setName(name: String?) {
        // A null or empty name uses the generic title; otherwise the name fills the name
        // placeholder of the title resource.
        findViewById<TextView>(R.id.externalPhotosCardTitle).text = if (name.isNullOrEmpty()) {
            context.getString(R.string.external_photos_card_title_no_name)
        } else {
            StringFormatter.fromResource(context, R.string.external_photos_card_title).with("name", name).format()
        }
    }

    fun setUrl(url: String?) {
        this.url = url
    }
}
