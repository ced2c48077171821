package com.dornevik.eventapp.livetracking.liveranking.ui

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.liveranking.viewmodels.MarkerViewViewModel

/**
 * Balloon over the live ranking graph with the rank and the timeline of the touched point. Its
 * content comes from the [MarkerDataListener].
 */
class GraphMarkerView(context: Context?, private val listener: MarkerDataListener) : FrameLayout(context) {

    interface MarkerDataListener {
        /**
         * Data for the timeline at x, counted from 1; null shows no marker.
         */
        fun getDataForX(x: Int): MarkerViewViewModel?

        /**
         * Right edge of the graph; the marker is kept left of it.
         */
        fun getRight(): Int
    }

    init {
        View.inflate(context, R.layout.live_ranking_graph_marker_view, this)
        visibility = View.GONE
    }

    /**
     * Shows the marker for timeline x, centred on posX where it fits.
     */
    fun refreshContent(x: Int, posX: Float) {
        val data = listener.getDataForX(x)
        if (data == null) {
            visibility = View.GONE
            return
        }

        findViewById<TextView>(R.id.graphMarkerPosition).text = data.position
        findViewById<TextView>(R.id.graphMarkerSplitName).text = data.splitName
        findViewById<TextView>(R.id.graphMarkerSplitDistance).text = data.splitDistance
        findViewById<View>(R.id.graphMarkerBackground).background?.setColorFilter(data.registrationStyleColor, PorterDuff.Mode.SRC_IN)

        visibility = View.VISIBLE
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val maxX = (listener.getRight() - measuredWidth).toFloat().coerceAtLeast(0f)
        translationX = (posX - measuredWidth / 2f).coerceIn(0f, maxX)
    }
}
