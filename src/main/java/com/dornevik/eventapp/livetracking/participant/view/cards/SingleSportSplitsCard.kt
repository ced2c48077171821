/*
 * A card that lists split rows for one sport, built either from final result splits or from a live
 * race position. Callers set the sport type, then push live positions or result splits, and each
 * push rebuilds the splits container from scratch. The rebuilt container holds a header, then a
 * row and a separator for each split, and in the live view a disclaimer footer. Once result splits
 * are stored, live pushes no longer redraw the card unless ReplayManager asks for replay data.
 * Live rows look up their sport type asynchronously from the race model, while the header and
 * result rows use the stored sport type.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.livetracking.ReplayManager
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SplitSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper

import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

class SingleSportSplitsCard : FrameLayout {

    /**
     * Sport type used by the header label and by result-row speed formatting; null counts as
     * non-cycling.
     */
    private var mSportType: SportType? = null
    /**
     * Result splits; while non-null they take precedence over live updates, except in replay mode.
     */
    private var resultsSplits: List<SplitResult>? = null
    /**
     * Latest live position, read by loadLiveView and by getLiveListItem to find the last split and
     * the participant state.
     */
    private var liveRacePosition: LiveRacePosition? = null

    /**
     * JvmOverloads produces the one-, two- and three-argument constructors, so the view can also
     * be created from XML inflation.
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * The four-argument FrameLayout constructor is only available from API 21.
     */
    @TargetApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs after either constructor and attaches the card layout to this view, so the splits
     * container can be found by id.
     */
    init {
        inflate(context, R.layout.timing_card_single_sport_splits, this)
    }

    /**
     * Only stored; it affects the next rebuild, so set it before pushing splits.
     */
    fun setSportType(sportType: SportType?) {
        this.mSportType = sportType
    }

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {

        // Stored even when it is not rendered, so getLiveListItem always sees the latest position.
        this.liveRacePosition = liveRacePosition

        // Live data is only shown when there are no result splits, unless replay data is requested
        if (this.resultsSplits == null || ReplayManager.shouldShowReplayData()) {
            // A null position leaves whatever the container currently shows.
            val finalLiveRacePosition = liveRacePosition
            if (finalLiveRacePosition != null) {
                loadLiveView()
            }
        }
    }

    /**
     * Rebuilds immediately from the given list, replacing any live view; null stores nothing to
     * show, leaves the container unchanged and lets live updates draw again.
     */
    fun setResultSplits(results: List<SplitResult>?) {

        this.resultsSplits = results

        loadResultsView()
    }

    /**
     * Adds the column header followed by a separator; showPassingTime is true for live rows and
     * false for result rows, which hide that column.
     */
    private fun addHeaderView(splitHolder: LinearLayout, showPassingTime: Boolean, liveRacePosition: LiveRacePosition?) {
        val header = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_header, null)

        header.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height))

        val timePassingHeader = header.findViewById<View>(R.id.live_tracking_detail_list_header_passing_time)
        timePassingHeader.visibility = if (showPassingTime) View.VISIBLE else View.GONE

        // Shows "speed" for cycling or when the pace setting is off; for example, running with the
        // setting on shows "pace".
        var paceSpeedText = if (mSportType == SportType.CYCLING || !BaseAppSettings.get().showSnelheidInPace()) resources.getString(R.string.speed) else resources.getString(R.string.pace)

        val paceSpeedHeader = header.findViewById<TextView>(R.id.live_tracking_detail_list_header_speed_or_pace)
        paceSpeedHeader.text = paceSpeedText

        splitHolder.addView(header)
        splitHolder.addView(getSeperator())
    }

    /**
     * Clears the container, then adds a header with the passing-time column, one row and separator
     * per live split, and the disclaimer footer; it does nothing when there are no splits.
     */
    private fun loadLiveView() {

        if (liveRacePosition?.splits == null) {
            return
        }

        (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).removeAllViews()

        val splitHolder = findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout
        addHeaderView(splitHolder, true, liveRacePosition)

        // Iterates by index because getLiveListItem needs the position to treat the first and last
        // splits specially.
        for (position in liveRacePosition?.splits?.indices!!) {
            val split = liveRacePosition!!.splits[position]
            (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).addView(getLiveListItem(split, position, liveRacePosition!!))
            (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).addView(getSeperator())
        }

        //Add disclaimer footer
        val disclaimerFooter = LayoutInflater.from(context).inflate(R.layout.live_tracking_list_footer_disclaimer, null)
        (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).addView(disclaimerFooter)
    }

    /**
     * Same rebuild as the live view, but with result rows and no footer; it returns early when no
     * results are stored.
     */
    private fun loadResultsView() {
        if (resultsSplits == null) {
            return
        }

        (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).removeAllViews()

        val splitHolder = findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout
        addHeaderView(splitHolder, false, null)

        for (i in resultsSplits!!.indices) {
            val position = i
            val splitResult = resultsSplits!![position]
            (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).addView(getResultListItem(splitResult))
            (findViewById<View>(R.id.singleSportSplitsCardSplitsContainer) as LinearLayout).addView(getSeperator())
        }
    }


    /**
     * Builds a result row: the passing-time column is hidden and the row shows the distance, the
     * net time and the speed.
     */
    private fun getResultListItem(splitResult: SplitResult): View {
        val listItem = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_item, null)

        val splitDistance = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_distance)
        val liveSplitTime = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_time)
        val splitNettoTime = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_netto_time)
        val splitCyclingSpeed = listItem.findViewById<TextView>(R.id.live_tracking_detail_speed)

        liveSplitTime.visibility = View.GONE

        // The distance in metres is formatted as km or miles using the one-decimal format
        // constant.
        splitDistance.text = RunDataFormatter.getFormattedDistanceInKmOrMile(splitResult.distanceInM.toFloat(), true, Constants.ONE_DECIBELS_FORMAT)
        splitNettoTime.text = RunDataFormatter.secondesToDisplay(splitResult.timeInS.toLong(), true)

        val speedTextNoPace = if (mSportType == SportType.CYCLING) RunDataFormatter.getFormattedSpeedNoPace(splitResult.speedInKmH, true, false) else RunDataFormatter.getFormattedSpeed(splitResult.speedInKmH, true, false)
        // A speed of zero or below leaves the speed column empty.
        splitCyclingSpeed.text = if (splitResult.speedInKmH > 0) speedTextNoPace else ""

        return listItem
    }

    /**
     * Builds a live row; it chooses what to show from the status, the actual times, the estimates
     * and whether this is the last split.
     */
    private fun getLiveListItem(splitSummary: SplitSummary, position: Int, racePosition: LiveRacePosition): View {
        val listItem = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_item, null)

        val splitDistanceTextView = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_distance)
        val splitTimeTextView = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_time)

        val splitNettoTimeTextView = listItem.findViewById<TextView>(R.id.live_tracking_detail_split_netto_time)

        val splitAvgSpeedTextView = listItem.findViewById<TextView>(R.id.live_tracking_detail_speed)

        // The row label is the split name if present, otherwise the distance; the first row shows
        // its distance even at 0 m (the start), and later rows at 0 m stay blank.
        splitDistanceTextView.text = when {
            splitSummary.Name != null -> splitSummary.Name
            splitSummary.DistanceFromStartInM > 0 || position == 0 -> RunDataFormatter.getFormattedDistanceInKmOrMile(splitSummary.DistanceFromStartInM.toFloat(), true, Constants.ONE_DECIBELS_FORMAT)
            else -> ""
        }
        // if has status and not passed
        if (StringUtil.isNotNullOrEmpty(splitSummary.Status) && !splitSummary.Passed) {
            // The status replaces the time column, and weight 3 lets it take the width of the two
            // hidden columns.
            splitTimeTextView.text = splitSummary.Status
            splitTimeTextView.setTextColor(resources.getColor(R.color.text_secondary_dark))
            (splitTimeTextView.layoutParams as LinearLayout.LayoutParams).weight = 3f

            // hide netto time and avg speed
            splitNettoTimeTextView.visibility = View.GONE
            splitAvgSpeedTextView.visibility = View.GONE
        } else {
            // Split reached: the estimated passing time is written first, then overwritten by the
            // actual passing time when it exists; the net time comes from TimeFromStartInS.
            if (splitSummary.TimeFromStartInS > 0 || splitSummary.TimeOfPassingInUtc != null) {

                if (splitSummary.EstimatedTimeOfPassingUtc != null) {
                    splitTimeTextView.text = DateUtil.getDeviceTimeFormat(context).format(splitSummary.EstimatedTimeOfPassingUtc)
                    splitTimeTextView.setTextColor(resources.getColor(R.color.text_secondary_dark))
                }

                splitNettoTimeTextView.text = RunDataFormatter.secondesToDisplay(splitSummary.TimeFromStartInS, true)

                if (splitSummary.TimeOfPassingInUtc != null) {
                    splitTimeTextView.text = DateUtil.getDeviceTimeFormat(context).format(splitSummary.TimeOfPassingInUtc)
                }
            } else if (splitSummary.EstimatedTimeInS > 0) {
                // Not reached yet but an estimate exists: the estimated net time is shown in the
                // secondary colour.
                splitNettoTimeTextView.text = RunDataFormatter.secondesToDisplay(splitSummary.EstimatedTimeInS, true)
                splitNettoTimeTextView.setTextColor(resources.getColor(R.color.text_secondary_dark))

            } else if (position == liveRacePosition!!.splits.size - 1) {
                // Last split with no time or estimate: the time column shows did-not-finish or
                // might-not-finish; other states keep the layout defaults.
                if (liveRacePosition!!.position.state === ParticipantSummary.State.DID_NOT_FINISH) {
                    splitTimeTextView.text = context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish)
                    splitNettoTimeTextView.text = ""
                } else if (liveRacePosition!!.position.state === ParticipantSummary.State.MIGHT_NOT_FINISH) {
                    splitTimeTextView.text = context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish)
                    splitNettoTimeTextView.text = ""
                }
            } else {
                // An intermediate split with no data is left blank.
                splitTimeTextView.text = ""
                splitNettoTimeTextView.text = ""
            }

            // Fallback for any branch that left the time blank: show the estimated passing time in
            // grey, for example on the blank intermediate row above.
            if (splitTimeTextView.text == "" && splitSummary.EstimatedTimeOfPassingUtc != null) {
                splitTimeTextView.text = DateUtil.getDeviceTimeFormat(context).format(splitSummary.EstimatedTimeOfPassingUtc)
                splitTimeTextView.setTextColor(resources.getColor(R.color.text_secondary_dark))
            }


            // The speed is filled in asynchronously after the row is returned, through the
            // captured view reference; onError leaves the speed column as inflated.
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {

                override fun onSuccess(eventRacesModel: EventRacesModel) {

                    val race: EventRacesModel.EventRaceSummary? = eventRacesModel.getRaceById(racePosition.raceId)
                    // When the race is not found, the row falls back to running, so the speed is
                    // formatted as pace or speed according to the pace setting.
                    val mSportType = race?.sportType ?: SportType.RUNNING

                    val speedTextNoPace = if (mSportType == SportType.CYCLING) RunDataFormatter.getFormattedSpeedNoPace(splitSummary.Speed, true, false) else RunDataFormatter.getFormattedSpeed(splitSummary.Speed, true, false)
                    splitAvgSpeedTextView.text = if (splitSummary.Speed > 0) speedTextNoPace else ""

                    // Speed text is primary-coloured for passed splits and secondary for pending
                    // ones.
                    val passingTimeTextColor = if (splitSummary.Passed) resources.getColor(R.color.text_primary_dark) else resources.getColor(R.color.text_secondary_dark)
                    splitAvgSpeedTextView.setTextColor(passingTimeTextColor)

                }

                override fun onError() {

                }
            })

        }

        // The minimum height matches the header height, so short rows stay aligned with it.
        listItem.minimumHeight = resources.getDimensionPixelSize(R.dimen.list_item_height)
        listItem.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        return listItem
    }

    /**
     * Builds a 1 dp divider inset by the medium margin on both sides, added after the header and
     * after every row.
     */
    private fun getSeperator(): View {
        val seperator = LayoutInflater.from(context).inflate(R.layout.shared_seperator, null)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpConverter.dpToPx(1f))
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_medium)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_medium)
        seperator.layoutParams = params
        return seperator
    }
}
