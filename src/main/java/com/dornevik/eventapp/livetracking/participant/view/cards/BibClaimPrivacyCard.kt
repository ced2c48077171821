/*
 * Shows the privacy level stored in the bib claim settings as a choice line and an explanation
 * line. The text is set once when the card is built, and the card does not watch the setting, so
 * updatePrivacyText must be called again after the stored level changes.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel

/**
 * Shows the privacy choice made in the bib claim wizard. A click on the card (bound in the
 * layout) reopens the privacy step.
 */
class BibClaimPrivacyCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.timing_card_bib_claim_privacy, this)
        updatePrivacyText()
    }

    fun updatePrivacyText() {
        // Read once so that both text views describe the same level. RequirePin and Hidden get
        // their own texts, and every other level, null included, falls back to the everyone texts.
        val level = BibClaimSettings.getPrivacyLevel()
        findViewById<TextView>(R.id.bibClaimPrivacyCardChoice).setText(
            when (level) {
                PrivacyLevel.RequirePin -> R.string.privacy_choice_require_pin
                PrivacyLevel.Hidden -> R.string.privacy_choice_hidden
                else -> R.string.privacy_choice_everyone
            }
        )
        findViewById<TextView>(R.id.bibClaimPrivacyCardExplanation).setText(
            when (level) {
                PrivacyLevel.RequirePin -> R.string.privacy_explanation_requirepin
                PrivacyLevel.Hidden -> R.string.privacy_explanation_hidden
                else -> R.string.privacy_explanation_default
            }
        )
    }
}
