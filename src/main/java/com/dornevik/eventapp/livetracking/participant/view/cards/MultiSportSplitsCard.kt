/*
 * Builds a vertical list of split rows, one block per leg, for a multisport participant from a
 * race summary and a live race position. Both setters store their value and call tryLoadView. That
 * method does nothing until both values are present and the live position carries a position;
 * after that it rebuilds every child from scratch. Each summary leg becomes either a numbered
 * transition row, when it is a transition with a matching live leg, or a leg container that
 * addLegRow fills with rows from makeLegSplitRow. Split rows are chosen by walking the live splits
 * in order, so the order of that list decides which rows appear.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LegSummary
import com.dornevik.eventapp.livetracking.models.LiveLegSummary
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.SplitSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.livetracking.util.MultiSportUtil

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

@Suppress("unused_parameter", "unused_expression", "unused_value")
class MultiSportSplitsCard : LinearLayout {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * The one- and two-argument constructors both delegate here, so setting vertical orientation
     * here covers all three; the four-argument constructor sets it on its own.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?,
                attrs: AttributeSet?,
                defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = VERTICAL
    }

    /**
     * Both fields start null, and the card stays empty or keeps its last content until both have
     * been supplied.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null
    private var liveRacePosition: LiveRacePosition? = null

    fun setRaceSummary(model: EventRacesModel.EventRaceSummary?) {
        this.raceSummary = model
        tryLoadView()
    }

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {
        this.liveRacePosition = liveRacePosition
        tryLoadView()
    }

    /**
     * Clears and rebuilds all rows on each call, so calling it once per setter never duplicates
     * rows. When an input is missing it returns before removeAllViews, which leaves any earlier
     * rows in place.
     */
    fun tryLoadView() {
        val raceSummary = raceSummary ?: return
        val liveRacePosition = liveRacePosition ?: return
        liveRacePosition.position ?: return

        val layoutInflater = LayoutInflater.from(context)
        removeAllViews()

        // Counts only the transition rows actually added, so the first transition leg with a live
        // leg shows as 1 and the next as 2. A transition leg without a live leg does not advance
        // the count and goes to addLegRow instead.
        var transistionNumber = 1;

        raceSummary.legs?.forEach { legSummary ->
            legSummary ?: return@forEach

            // A null result here sends even a transition leg down the addLegRow path.
            val currentLiveLeg = MultiSportUtil.getLegById(liveRacePosition.legs, legSummary.Id)

            if (legSummary.sportType == SportType.TRANSITION && currentLiveLeg != null) {
                addTransitionRow(currentLiveLeg, transistionNumber, layoutInflater)
                transistionNumber++
            } else {
                addLegRow(legSummary, raceSummary, liveRacePosition, layoutInflater)
            }
        }
    }

    /**
     * A transition duration of 0 selects the no-time string, which carries only the number. Any
     * other duration adds the time formatted by secondesToDisplay. The text colour is primary for
     * a non-zero duration and secondary for 0.
     */
    private fun addTransitionRow(liveLeg: LiveLegSummary, transitionNumber: Int, layoutInflater: LayoutInflater) {
        val transitionRowItemView = layoutInflater.inflate(R.layout.timing_card_multi_sport_splits_transition_row, this, false)
        val transitionString = when (liveLeg.durationInS) {
            0 -> StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_no_time)
                    .with("number", transitionNumber)
                    .format()

            else -> StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_with_time)
                    .with("number", transitionNumber)
                    .with("time", RunDataFormatter.secondesToDisplay(liveLeg.durationInS.toLong(), false))
                    .format()
        }

        val transitionTextView = transitionRowItemView.findViewById<TextView>(R.id.text_view)
        transitionTextView.text = transitionString
        transitionTextView.setTextColor(context.resources.getColor(
                if (liveLeg.durationInS != 0) R.color.text_primary_dark else R.color.text_secondary_dark))
        addView(transitionRowItemView)
    }

    private fun addLegRow(legSummary: LegSummary, raceSummary: EventRacesModel.EventRaceSummary, liveRacePosition: LiveRacePosition, layoutInflater: LayoutInflater) {
        // Without splits no container is added for this leg, so the leg is left out of the card
        // entirely.
        if (!liveRacePosition.hasSplits()) {
            return
        }

        val legItemView = layoutInflater.inflate(R.layout.event_timing_card_multisport_splits_leg_container, this, false)
        val legItemViewContainer = legItemView as ViewGroup

        // On a 12-hour clock the sport image is given the same wide dimension that makeLegSplitRow
        // gives the passing-time view in the same case.
        if (!DateFormat.is24HourFormat(context)) {
            val sportImage = legItemViewContainer.findViewById<View>(R.id.sport_image_view)
            val layoutParams = sportImage.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            sportImage.layoutParams = layoutParams
        }

        // The container is attached before it is filled; rows go into its inner view with id
        // container.
        addView(legItemViewContainer)

        val legItemViewContainerItemViewGroup = legItemViewContainer.findViewById<ViewGroup>(R.id.container)


        val sportType = legSummary.sportType
        val iconResId = sportType.iconResId

        val sportImageView = legItemViewContainer.findViewById<ImageView>(R.id.sport_image_view)
        // An icon id of -1 means the sport type has no icon. INVISIBLE rather than GONE keeps the
        // space the image takes up.
        if (iconResId != -1) {
            sportImageView.setImageResource(iconResId)
            sportImageView.visibility = View.VISIBLE
        } else {
            sportImageView.visibility = View.INVISIBLE
        }

        // The sport type used for a split's speed comes from the leg of the split before it. The
        // first split has no predecessor, so it keeps TRANSITION.
        var previousSplitSummary: SplitSummary? = null;
        var firstSplitOfRaceFound = false
        // Splits before the first one of this leg are skipped, and each split of this leg gets a
        // row. The first split of another leg then ends the loop, and it gets a row first only if
        // its leg is a transition. Example: for leg A, splits A1, A2, T1, B1 give rows A1, A2 and
        // T1; splits A1, B1 give only A1.
        for (splitSummary in liveRacePosition.splits) {
            var currentSportType = SportType.TRANSITION

            if (previousSplitSummary != null) {
                // If the previous split's leg is not found in the race summary, the type stays
                // TRANSITION.
                val previousCurrentLegSummary = raceSummary.getLegById(previousSplitSummary.LegId)
                if (previousCurrentLegSummary != null) {
                    currentSportType = previousCurrentLegSummary.sportType
                }
            }

            if (splitSummary.LegId == legSummary.Id) {
                firstSplitOfRaceFound = true
                legItemViewContainerItemViewGroup.addView(makeLegSplitRow(layoutInflater, splitSummary, currentSportType))
            } else if (firstSplitOfRaceFound) {
                val nextLegSplitSummary = raceSummary.getLegById(splitSummary.LegId)
                if (nextLegSplitSummary != null && nextLegSplitSummary.sportType == SportType.TRANSITION) {
                    legItemViewContainerItemViewGroup.addView(makeLegSplitRow(layoutInflater, splitSummary, currentSportType))
                }
                break
            }

            previousSplitSummary = splitSummary
        }
    }

    /**
     * The row is inflated with no parent and attachToRoot false, so the caller must add it.
     */
    private fun makeLegSplitRow(layoutInflater: LayoutInflater, splitSummary: SplitSummary, sportType: SportType): ViewGroup {
        val legSplitViewItemView = layoutInflater.inflate(R.layout.event_timing_card_multisport_splits_leg_row, null, false)
        val legSplitViewItemViewContainer = legSplitViewItemView as ViewGroup

        // The leg time falls back in order: time within the leg, then time from start, then
        // estimated time. If all three are 0, a split at distance 0 shows 00:00:00 and any other
        // split shows blank.
        val legTimeString = if (splitSummary.legTimeFromStartInS != 0L) {
            RunDataFormatter.secondesToDisplay(splitSummary.legTimeFromStartInS, true)
        } else if (splitSummary.TimeFromStartInS != 0L) {
            RunDataFormatter.secondesToDisplay(splitSummary.TimeFromStartInS, true)
        } else if (splitSummary.EstimatedTimeInS != 0L) {
            RunDataFormatter.secondesToDisplay(splitSummary.EstimatedTimeInS, true)
        } else if (splitSummary.DistanceFromStartInM == 0) {
            "00:00:00"
        } else {
            ""
        }

        // The actual UTC passing time is preferred over the estimate, formatted in the device's
        // hours-minutes format; with neither, the text is blank.
        val passingTimeString = if (splitSummary.TimeOfPassingInUtc != null) {
            DateUtil.getDeviceTimeFormatHoursMinutes(context).format(splitSummary.TimeOfPassingInUtc)
        } else if (splitSummary.EstimatedTimeOfPassingUtc != null) {
            DateUtil.getDeviceTimeFormatHoursMinutes(context).format(splitSummary.EstimatedTimeOfPassingUtc)
        } else {
            ""
        }

        // A speed of exactly 0.0 counts as unknown and shows empty text.
        val formattedSpeed = if (splitSummary.Speed != 0.0) {
            sportType.formatSpeed(splitSummary.Speed)
        } else {
            SpannableString("")
        }

        val splitLegTime = legSplitViewItemViewContainer.findViewById<TextView>(R.id.leg_time_text_view)
        val splitPassingTime = legSplitViewItemViewContainer.findViewById<TextView>(R.id.passing_time_text_view)
        val splitSpeed = legSplitViewItemViewContainer.findViewById<TextView>(R.id.speed_text_view)
        val splitStatus = legSplitViewItemViewContainer.findViewById<TextView>(R.id.status_text_view)
        val splitName = legSplitViewItemViewContainer.findViewById<TextView>(R.id.name_text_view)

        if (!DateFormat.is24HourFormat(context)) {
            val layoutParams = splitPassingTime.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            splitPassingTime.layoutParams = layoutParams
        }

        // The status replaces leg time and speed only when it is non-empty and both measured times
        // are 0. For example, with a status set, both times 0 and EstimatedTimeInS 1200, the
        // status is shown and the estimate is not.
        if (StringUtil.isNotNullOrEmpty(splitSummary.Status) && splitSummary.legTimeFromStartInS == 0L && splitSummary.TimeFromStartInS == 0L) {
            splitLegTime.visibility = View.GONE
            splitSpeed.visibility = View.GONE

            splitStatus.visibility = View.VISIBLE
            splitStatus.text = splitSummary.Status
        } else {
            splitStatus.visibility = View.GONE

            splitLegTime.text = legTimeString
            splitPassingTime.text = passingTimeString
            splitSpeed.text = formattedSpeed
        }

        // Splits not yet passed are drawn at half opacity; the name and status views are left at
        // their own alpha.
        val alpha = if (splitSummary.Passed) 1.0f else 0.5f
        splitLegTime.alpha = alpha
        splitSpeed.alpha = alpha
        splitPassingTime.alpha = alpha

        // Setting the passing time here means it is also shown in the status branch, which
        // otherwise leaves that view untouched.
        splitPassingTime.text = passingTimeString

        // With no name, the split is labelled by its distance from start, in km or miles.
        var splitNameText = splitSummary.Name;
        if (splitNameText == null) {
            splitNameText = RunDataFormatter.getFormattedDistanceInKmOrMile(splitSummary.DistanceFromStartInM.toFloat(), true, Constants.ONE_DECIBELS_FORMAT)
        }

        splitName.text = splitNameText;
        return legSplitViewItemViewContainer;
    }
}
