package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dornevik.eventapp.R

/**
 * Lets the user undo the bib claim. The click is bound in the layout; the card shows progress
 * while the server call runs.
 */
class UnconnectBibCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.timing_card_unconnect_bib, this)
    }

    fun showProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.unconnectBibCardProgress).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.unconnectBibCardText).visibility = if (show) View.INVISIBLE else View.VISIBLE
        isEnabled = !show
    }
}
