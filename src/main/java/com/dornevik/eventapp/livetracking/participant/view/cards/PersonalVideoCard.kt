/*
 * Shows a participant's personal video card, with a title built from the participant's name and a
 * background image loaded through Glide. Each constructor inflates timing_card_personal_video into
 * the FrameLayout itself, so both setters can find their child views by id any time after
 * construction, and they can be called in either order.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.R

class PersonalVideoCard : FrameLayout {
    /**
     * The shorter constructors chain down with null attrs and defStyleAttr 0, so the layout is
     * inflated once, in the three-argument constructor.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_personal_video, this)
    }

    /**
     * This constructor is for API 21 and up, where FrameLayout takes defStyleRes. It does not
     * chain through the others, so it inflates the same layout itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_personal_video, this)
    }

    fun setParticipantName(name: String?) {
        // Null and empty names both clear the title, so the title never starts with the suffix
        // alone. For example, "Anna" gives "Anna's personal video".
        if (name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.personalVideoCardTitle).text = ""
        } else {
            findViewById<TextView>(R.id.personalVideoCardTitle).text = String.format("%s%s", name, "'s personal video")
        }
    }

    fun setBackgroundImageUrl(url: String?) {
        // With no URL, the bundled bg drawable is loaded instead, so the image is still replaced
        // with a default background.
        if (url.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.bg).into(findViewById<ImageView>(R.id.personalVideoCardBackground))
        } else {
            Glide.with(context).load(url).into(findViewById<ImageView>(R.id.personalVideoCardBackground))
        }
    }


}
