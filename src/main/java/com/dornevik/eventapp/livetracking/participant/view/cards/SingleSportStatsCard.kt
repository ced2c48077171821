/*
 * Shows one participant's progress in a single-sport race. It draws a progress bar over the race
 * distance, the elapsed time, the average pace or speed, the distance covered with its accuracy,
 * and the expected finish time. The race summary and the participant summary come in through
 * separate setters, in either order. Each setter stores its value and calls tryLoadView, which
 * does nothing until both are present and then rewrites every field from the stored summaries.
 * Calling either setter again refreshes the card.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.ui.animations.ProgressBarAnimation
import nl.sybelix.common.util.DateUtil

class SingleSportStatsCard : FrameLayout {
    private var participantSummary: ParticipantSummary? = null
    private var raceSummary: EventRacesModel.EventRaceSummary? = null
    /**
     * Prints at most one fractional digit and drops a trailing zero, so 12.34 becomes "12.3" and
     * 12.0 becomes "12". Every distance on the card uses it.
     */
    private val mDecimalFormat = DecimalFormat("#.#", DecimalFormatSymbols())

    constructor(context: Context?) : this(context, null)
    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * The one-argument and two-argument constructors both end here, so each of them inflates the
     * card layout before any setter looks up its child views.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.timing_card_stats_single_sport, this)
    }

    @TargetApi(21)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // This constructor does not delegate to the three-argument one, so it inflates the same
        // layout itself.
        View.inflate(context, R.layout.timing_card_stats_single_sport, this)
    }

    /// Public methods
    fun setColor(color: Int) {
        // Tints the three value texts. The progress drawable is multiplied by the color, so the
        // result depends on the drawable's own colors rather than being replaced by it.
        findViewById<TextView>(R.id.singleSportCardTime)?.setTextColor(color)
        findViewById<TextView>(R.id.singleSportCardDistance)?.setTextColor(color)
        findViewById<TextView>(R.id.singleSportCardExpectedFinish)?.setTextColor(color)
        findViewById<ProgressBar>(R.id.singleSportCardProgress).getProgressDrawable()
            .setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /// Public setters
    fun setRaceSummary(raceSummary: EventRacesModel.EventRaceSummary?) {
        // A null race summary is ignored, and the one stored earlier, if any, stays in use.
        raceSummary ?: return

        this@SingleSportStatsCard.raceSummary = raceSummary

        // Set header
        findViewById<TextView>(R.id.singleSportCardHeader)?.apply {
            val header = String.format(
                "%s %s",
                context.getString(R.string.attending),
                raceSummary.Name
            )
            text = header
        }

        // Set max progress value
        findViewById<ProgressBar>(R.id.singleSportCardProgress).max = raceSummary.DistanceInM
        tryLoadView()
    }

    fun setParticipantSummary(participantSummary: ParticipantSummary?) {
        // Unlike setRaceSummary, this setter stores null. tryLoadView then returns early and the
        // card keeps its last values.
        this@SingleSportStatsCard.participantSummary = participantSummary
        tryLoadView()
    }


    fun tryLoadView() {
        // Nothing on the card changes until both summaries are set, which lets the two setters be
        // called in either order.
        participantSummary ?: return
        raceSummary ?: return

        // A bar still at 0 counts as the first load and is set directly. Otherwise the bar
        // animates from its current value to the new distance over one second. A participant at 0
        // m always takes the direct path.
        if (findViewById<ProgressBar>(R.id.singleSportCardProgress).progress != 0) {
            // Add progress animation
            val anim = ProgressBarAnimation(
                findViewById<ProgressBar>(R.id.singleSportCardProgress),
                findViewById<ProgressBar>(R.id.singleSportCardProgress).progress.toFloat(),
                participantSummary!!.distanceFromStartInM!!.toFloat()
            )
            anim.duration = 1000
            findViewById<ProgressBar>(R.id.singleSportCardProgress).startAnimation(anim)
        } else {
            findViewById<ProgressBar>(R.id.singleSportCardProgress).progress =
                participantSummary!!.distanceFromStartInM!!
        }

        // Set time from start
        var timeFromStartText = if (participantSummary != null && participantSummary!!.interpolatedTimeFromStartInS == 0L) {
            // This branch runs when the interpolated time is 0, and it shows the measured
            // timeFromStartInS instead. Any non-zero interpolated time takes the else branch.
            RunDataFormatter.secondesToDisplay(
                participantSummary!!.timeFromStartInS!!,
                true
            )
        } else {
            RunDataFormatter.secondesToDisplay(
                participantSummary!!.interpolatedTimeFromStartInS!!,
                true
            )
        }
        findViewById<TextView>(R.id.singleSportCardTime)?.text = timeFromStartText

        // Set pace row
        val showPaceInsteadOfSpeed =
            raceSummary?.sportType != SportType.CYCLING && BaseAppSettings.get()
                .showSnelheidInPace()

        // Temporarily override the pace setting while formatting the speed
        val showSnelheidInPace = BaseAppSettings.get().showSnelheidInPace()
        // Pace is chosen only when the setting asks for it and the race is not cycling, so cycling
        // always shows speed. The saved value is written back after both formatting branches.
        BaseAppSettings.get().snelheidInPace(showPaceInsteadOfSpeed)

        // Both branches make the same formatting call and differ only in the averagepace or
        // averagespeed label in front. timeFromStartText has already been shown, so it is reused
        // here for the description row.
        timeFromStartText = if (showPaceInsteadOfSpeed) {
            resources.getString(R.string.averagepace) + " " + RunDataFormatter.getFormattedSpeed(
                participantSummary!!.speedInKmH,
                true,
                false
            )
        } else {
            resources.getString(R.string.averagespeed) + " " + RunDataFormatter.getFormattedSpeed(
                participantSummary!!.speedInKmH,
                true,
                false
            )
        }

        // Restore the original pace setting
        BaseAppSettings.get().snelheidInPace(showSnelheidInPace)
        findViewById<TextView>(R.id.singleSportCardTimeDescription)?.text = timeFromStartText

        // Set distance from start
        findViewById<TextView>(R.id.singleSportCardDistance)?.text =
            RunDataFormatter.getFormattedDistanceInKmOrMile(
                participantSummary!!.distanceFromStartInM!!.toFloat(),
                false,
                mDecimalFormat
            )

        // Set distance from start of total distance
        val distanceFromStartOfTotalString = StringFormatter.fromResource(
            context,
            R.string.event_timing_live_tracking_distance_of_total
        )
            .with(
                "current",
                if (participantSummary != null && participantSummary!!.accuracyInM == 0) "" else " ± " + RunDataFormatter.getFormattedDistanceInKmOrMile(
                    participantSummary!!.accuracyInM!!.toFloat(),
                    true,
                    mDecimalFormat
                )
            )
            .with(
                "total",
                RunDataFormatter.getFormattedDistanceInKmOrMile(
                    raceSummary!!.DistanceInM!!.toFloat(),
                    true,
                    mDecimalFormat
                )
            )
            .toString()

        // The "current" placeholder gets " ± " plus the formatted accuracy, or an empty string
        // when accuracyInM is 0. The "total" placeholder gets the race distance.
        findViewById<TextView>(R.id.singleSportCardDistanceDescription)?.text =
            distanceFromStartOfTotalString


        // Set expected time of finish
        if (participantSummary?.estimatedFinishTimeUtc != null) {
            // The estimate is shown as a clock time in the device's hours-and-minutes format.
            findViewById<TextView>(R.id.singleSportCardExpectedFinish).text =
                DateUtil.getDeviceTimeFormatHoursMinutes(context)
                    .format(participantSummary?.estimatedFinishTimeUtc)
            findViewById<TextView>(R.id.singleSportExpectedFinishDescription).text =
                "± " + DateUtil.remainingTimeString(
                    context,
                    participantSummary!!.accuracyInS!!.toLong()
                )
            // An accuracy of 0 seconds hides the "±" remaining-time line, while the finish time
            // itself stays visible.
            findViewById<TextView>(R.id.singleSportExpectedFinishDescription).visibility =
                if (participantSummary != null && participantSummary!!.accuracyInS == 0) View.GONE else View.VISIBLE
            findViewById<View>(R.id.participant_activity_card_during_stats_finish_holder).visibility =
                View.VISIBLE

        } else {
            // With no estimated finish, the whole finish block is hidden. It is shown again when a
            // later update has one.
            findViewById<View>(R.id.participant_activity_card_during_stats_finish_holder).visibility =
                View.GONE
        }
    }
}
