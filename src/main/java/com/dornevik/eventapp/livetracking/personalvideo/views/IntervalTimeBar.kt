package com.dornevik.eventapp.livetracking.personalvideo.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * Player time bar that marks where each clip of a personal video starts, drawn with the bar's
 * ad marker style.
 */
class IntervalTimeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DefaultTimeBar(context, attrs) {

    fun setTimelineMarkerPositionsInMs(positionsInMs: LongArray) {
        setAdGroupTimesMs(positionsInMs, BooleanArray(positionsInMs.size), positionsInMs.size)
    }
}
