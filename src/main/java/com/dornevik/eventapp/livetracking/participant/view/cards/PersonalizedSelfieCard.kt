/*
 * Shows the personalized selfie card and a hashtag line that setHashtag shows or hides depending
 * on whether a hashtag is given.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dornevik.eventapp.R

class PersonalizedSelfieCard : FrameLayout {
    /**
     * The shorter constructors chain down with null attrs and defStyleAttr 0, so the
     * three-argument constructor inflates the layout once.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_personalized_selfie, this)
    }

    /**
     * This constructor is for API 21 and up, where defStyleRes is accepted. It inflates the layout
     * itself because it does not chain.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_personalized_selfie, this)
    }


    /**
     * This silences the lint warning about building display text by concatenation in setText.
     */
    @SuppressLint("SetTextI18n")
    fun setHashtag(hashtag: String?) {
        // Only null hides the line. An empty string still shows a lone "#". For example, "run"
        // displays as "#run". The view is set visible on each non-null call, so a line hidden
        // earlier reappears.
        if (hashtag != null) {
            findViewById<TextView>(R.id.personalizedSelfieHashtag).text = "#$hashtag"
            findViewById<TextView>(R.id.personalizedSelfieHashtag).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.personalizedSelfieHashtag).visibility = View.GONE
        }
    }

}
