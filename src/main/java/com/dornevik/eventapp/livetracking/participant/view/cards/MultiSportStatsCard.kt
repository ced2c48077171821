/*
 * Shows a multisport participant's header, time, expected finish, progress bar and leg breakdown,
 * taken either from a live race position or from a final result. Both data setters read the race
 * summary's name and legs at the moment they are called, and setRaceSummary redraws nothing, so
 * the summary has to be set first. Once setParticipantResult has stored a result,
 * setLiveRacePosition no longer changes anything, so the result stays on screen over later live
 * updates.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.util.MultiSportUtil
import com.dornevik.eventapp.ui.LiveTrackingProgressBar
import com.dornevik.eventapp.ui.MultiSportLegsView

import java.text.SimpleDateFormat

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.DateUtil

class MultiSportStatsCard : FrameLayout {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * The one- and two-argument constructors both reach this one, so the layout is inflated once
     * here; the four-argument constructor inflates it itself.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_stats_multi_sport, this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?,
                attrs: AttributeSet?,
                defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_stats_multi_sport, this)
    }

    /**
     * The pattern is fixed at 24 hours and is used only for the expected finish time, whatever the
     * device's clock setting.
     */
    val sdfTime = SimpleDateFormat("HH:mm")
    private var raceSummary: EventRacesModel.EventRaceSummary? = null
    private var result: ParticipantResult? = null

    /**
     * Gives the progress bar and the main time text the same colour.
     */
    fun setColor(color: Int) {
        val progress = findViewById<LiveTrackingProgressBar>(R.id.multiSportStatsCardProgress)
        progress.setColor(color)

        val multiSportStatsCardTimeText = findViewById<TextView>(R.id.multiSportStatsCardTimeText)
        multiSportStatsCardTimeText.setTextColor(color)
    }

    fun setRaceSummary(model: EventRacesModel.EventRaceSummary?) {
        this.raceSummary = model
    }

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {
        // Live updates are ignored once a result is stored, and also when the position is missing.
        if (result == null && liveRacePosition != null && liveRacePosition.position != null) {
            val rp = liveRacePosition.position
            // With state STARTED, the header uses the attending string, the time is the
            // interpolated time from start, and an expected finish may be shown. In any other
            // state, the header uses the finished string and the recorded time from start.
            val isFinished = rp!!.state == ParticipantSummary.State.STARTED

            val resultString = context.getString(if (isFinished) R.string.attending else R.string.event_timing_finished)
            // With no race summary, String.format renders the name part as the text null.
            val header = String.format("%s %s", resultString, raceSummary?.Name)
            findViewById<TextView>(R.id.multiSportStatsCardHeaderText).text = header

            val displayTime = RunDataFormatter.secondesToDisplay(if (isFinished) rp.interpolatedTimeFromStartInS else rp.timeFromStartInS, false)

            findViewById<TextView>(R.id.multiSportStatsCardTimeText).text = displayTime

            // For example, an estimated finish at 14:05 with accuracy 120 s shows the
            // expected-finish text with 14:05, then ± and the remaining-time string for 120 s. An
            // accuracy of 0 leaves out the ± part.
            if (rp.estimatedFinishTimeUtc != null && isFinished) {
                var display = sdfTime.format(rp.estimatedFinishTimeUtc)

                display = StringFormatter.fromResource(context, R.string.event_timing_live_tracking_expected_finish_at)
                        .with("time", display)
                        .format()

                if (rp.accuracyInS != 0) {
                    val accuracyString = DateUtil.remainingTimeString(context, rp.accuracyInS.toLong())
                    display = "$display ± $accuracyString"
                }

                val estimatedFinishTimeView = findViewById<TextView>(R.id.multiSportStatsCardFinishText)
                estimatedFinishTimeView.text = display
                estimatedFinishTimeView.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.multiSportStatsCardFinishText).visibility = View.GONE
            }

            // The progress division and the legs view change only when both the live legs and the
            // summary legs exist; otherwise they keep their previous state.
            if (liveRacePosition.legs != null && (raceSummary?.legs ?: null) != null) {
                findViewById<LiveTrackingProgressBar>(R.id.multiSportStatsCardProgress).setDivision(
                        raceSummary, liveRacePosition.legs)

                if (raceSummary != null) {// Just in case
                    findViewById<MultiSportLegsView>(R.id.multiSportStatsCardLegs).setLegs(
                            raceSummary!!, liveRacePosition.legs)
                }
            }
        }
    }

    /**
     * A null result is ignored and does not clear one stored earlier.
     */
    fun setParticipantResult(participantResult: ParticipantResult?) {
        var participantResult = participantResult ?: return
        result = participantResult

        // Only validity Ok counts as finished; any other validity shows the attending header
        // together with the result's display time.
        val isFinished = participantResult.validity == ParticipantResult.ValidityStatus.Ok

        val resultString = context.getString(if (isFinished) R.string.event_timing_finished else R.string.attending)
        val header = String.format("%s %s", resultString, raceSummary?.Name)
        findViewById<TextView>(R.id.multiSportStatsCardHeaderText).text = header

        val displayTime = participantResult.displayTime
        findViewById<TextView>(R.id.multiSportStatsCardTimeText).text = displayTime

        // In result mode the expected finish and the progress bar are hidden. Nothing in this
        // class shows them again, because setLiveRacePosition stops once a result is stored.
        findViewById<TextView>(R.id.multiSportStatsCardFinishText).visibility = View.GONE

        findViewById<LiveTrackingProgressBar>(R.id.multiSportStatsCardProgress).visibility = View.GONE

        // Result legs are converted to live-leg form so that the same legs view can draw them.
        if (raceSummary != null && participantResult.legs != null) {// Just in case; single-sport results have no legs
            findViewById<MultiSportLegsView>(R.id.multiSportStatsCardLegs).setLegs(
                    raceSummary!!, MultiSportUtil.resultToLiveLegs(participantResult.legs))
        }
    }
}
