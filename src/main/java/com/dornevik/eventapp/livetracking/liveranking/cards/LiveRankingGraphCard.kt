/*
 * Draws one participant's rank across timelines as a line chart for a chosen ranking category, and
 * shows a marker balloon while the chart is touched. setData builds chart entries from the
 * per-timeline summaries, styles the chart, replaces any earlier marker with a new one, and
 * installs a touch listener that maps the finger's x position to a point index. pointCount, set in
 * setData, is shared with that listener and gates it. The marker gets its content from the
 * listener passed to setData.
 */
package com.dornevik.eventapp.livetracking.liveranking.cards

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.liveranking.ui.GraphMarkerView
import com.dornevik.eventapp.livetracking.liveranking.util.CategoryStringHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Card with the rank of one participant at each passed timeline, for one ranking category. Ranks
 * are drawn negated so that rank 1 is at the top; touching the graph shows a [GraphMarkerView].
 */
class LiveRankingGraphCard(context: Context?, private val registration: Registration?) : FrameLayout(context) {

    /**
     * Kept so the next setData call can remove the previous marker before adding a new one.
     */
    private var markerView: GraphMarkerView? = null
    /**
     * Counts every summary, including ones with no rank for the category, so the touch mapping
     * spreads x over all timelines.
     */
    private var pointCount = 0

    init {
        View.inflate(context, R.layout.live_ranking_graph_card, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setData(category: LiveRankingCategory, perTimeline: List<LiveRankingsSummary>?, listener: GraphMarkerView.MarkerDataListener) {
        findViewById<TextView>(R.id.liveRankingGraphTitle).text =
            if (registration != null) CategoryStringHelper.getDisplayName(category, registration) else ""

        val entries = ArrayList<Entry>()
        perTimeline?.forEachIndexed { index, summary ->
            val rankSummary = when (category) {
                LiveRankingCategory.Overall -> summary.overall
                LiveRankingCategory.Gender -> summary.gender
                LiveRankingCategory.Age -> summary.category
                LiveRankingCategory.Custom -> summary.custom
            }
            if (rankSummary != null) {
                // x is the one-based timeline index and y the negated rank, so rank 3 at the
                // second timeline becomes (2, -3) and better ranks sit higher. A summary without a
                // rank is skipped but keeps its index, leaving a gap rather than shifting later
                // points.
                entries.add(Entry((index + 1).toFloat(), -rankSummary.rank.toFloat()))
            }
        }
        pointCount = perTimeline?.size ?: 0

        val dataSet = LineDataSet(entries, "")
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.lineWidth = 2f
        dataSet.setDrawCircles(true)
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = false
        if (registration != null) {
            dataSet.color = registration.styleColor
        }

        val chart = findViewById<LineChart>(R.id.liveRankingGraphChart)
        chart.description = Description().apply { text = "" }
        chart.legend.isEnabled = false
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.valueFormatter = IAxisValueFormatter { value, _ -> value.roundToInt().toString() }
        // Axis labels show the absolute value, turning -3 back into 3.
        chart.axisLeft.valueFormatter = IAxisValueFormatter { value, _ -> abs(value).roundToInt().toString() }
        chart.axisRight.setDrawLabels(false)
        chart.axisRight.setDrawGridLines(false)
        chart.data = LineData(dataSet)
        chart.notifyDataSetChanged()
        chart.invalidate()

        val container = findViewById<FrameLayout>(R.id.liveRankingGraphContainer)
        // Without this, each setData call would stack another marker in the container.
        markerView?.let { container.removeView(it) }
        val marker = GraphMarkerView(context, listener)
        container.addView(marker, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        markerView = marker

        chart.setOnTouchListener { view, event ->
            if (pointCount > 0 && (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE)) {
                // Points are spread evenly over the width, the first at x = 1.
                val fraction = if (view.width > 0) event.x / view.width else 0f
                // Example: with 5 points, a touch at 30% of the width gives 1 + 0.3 × 4 = 2.2,
                // rounded to point 2; coerceIn keeps touches past the edges within 1..5.
                val x = (1 + fraction * (pointCount - 1)).roundToInt().coerceIn(1, pointCount)
                marker.refreshContent(x, event.x)
            }
            // Returning false leaves the event to the chart's own touch handling.
            false
        }
    }
}
