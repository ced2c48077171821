/*
 * Shows a participant's overall, gender and category positions from a ParticipantResult.
 * setParticipantResult fills in the position numbers and shows the gender and category rows only
 * when the registration holds the data needed for their labels. setColor recolours only the three
 * position numbers and does not depend on the result, so the two setters can be called in either
 * order.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.results.ParticipantResult

class ResultsCard : FrameLayout {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_results, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_results, this)
    }

    /**
     * Only the three position numbers are recoloured. The description texts keep the colour set in
     * the layout.
     */
    fun setColor(color: Int) {
        findViewById<TextView>(R.id.resultCardOverallPosition)?.setTextColor(color)
        findViewById<TextView>(R.id.resultCardGenderPositionText)?.setTextColor(color)
        findViewById<TextView>(R.id.resultCategoryPosition)?.setTextColor(color)
    }

    fun setParticipantResult(result: ParticipantResult?) {
        // A null result leaves the card unchanged, including any values from an earlier call.
        result?.let {
            findViewById<TextView>(R.id.resultCardOverallPosition)?.setText(result.overallPosition.toString())
            // A missing gender or category position sets null text, which the TextView displays as
            // empty.
            findViewById<TextView>(R.id.resultCardGenderPositionText)?.setText(result.genderPosition?.toString() ?: null)
            findViewById<TextView>(R.id.resultCategoryPosition)?.setText(result.categoryPosition?.toString() ?: null)

            // Without a known gender, both rows are hidden even when an age is present, because
            // the category label is built from the gender.
            if (result.registration.isMale == null) {
                findViewById<LinearLayout>(R.id.resultCardGenderLayout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.resultCardCategoryLayout)?.visibility = View.GONE
            } else {
                // Set text for gender
                findViewById<LinearLayout>(R.id.resultCardGenderLayout)?.visibility = View.VISIBLE
                // false shows the female string, and only true shows the male string.
                findViewById<TextView>(R.id.resultCardGenderDescriptionText)?.setText(if (result.registration.isMale == true) resources.getString(R.string.male) else resources.getString(R.string.female))

                // Set text for category
                if (result.registration.age == null) {
                    // When the gender is known but the age is not, only the category row is
                    // hidden.
                    findViewById<LinearLayout>(R.id.resultCardCategoryLayout)?.visibility = View.GONE
                } else {
                    // The row is made visible explicitly so that a card which hid it for an
                    // earlier result shows it again.
                    findViewById<LinearLayout>(R.id.resultCardCategoryLayout)?.visibility = View.VISIBLE
                    // For example, a male registration with age 40 shows the male string, a space,
                    // then 40.
                    findViewById<TextView>(R.id.resultCardCategoryDescription)?.setText(if (result.registration.isMale == true) resources.getString(R.string.male) + " " + result.registration.age else resources.getString(R.string.female) + " " + result.registration.age)
                }
            }
        }
    }
}
