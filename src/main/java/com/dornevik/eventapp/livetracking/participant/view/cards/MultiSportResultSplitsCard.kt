/*
 * Builds a vertical list of a multisport participant's results: one block per sport leg, holding
 * its splits, and one summary line per transition leg, numbered in order. Views are built only by
 * setParticipantResult, and only when both the splits and the legs are non-null; each build first
 * removes the existing rows. Sport legs are skipped while no race summary is set, so
 * setEventRaceSummary has to be called first. The race summary is also used to recognise the
 * transition split that directly follows a leg's splits, which is then shown inside that leg's
 * block.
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
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.ResultLeg
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary
import com.dornevik.eventapp.livetracking.models.SportType

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter

class MultiSportResultSplitsCard : LinearLayout {

    private var eventRaceSummary: EventRaceSummary? = null

    fun setEventRaceSummary(model: EventRaceSummary?) {
        this.eventRaceSummary = model
    }

    fun setParticipantResult(participantResult: ParticipantResult?) {
        if (participantResult?.splits != null && participantResult.legs != null) {
            val inflator = LayoutInflater.from(context)
            removeAllViews()

            // Counts only transition legs, so the legs swim, transition, bike, transition, run
            // give transitions 1 and 2. Null legs are skipped and do not change the count.
            var transitionNumber = 1
            participantResult.legs!!.forEach { leg ->
                if (leg == null) return@forEach
                if (leg.sportType == SportType.TRANSITION) {
                    addTransitionRow(leg, transitionNumber, inflator)
                    transitionNumber++
                } else if (eventRaceSummary != null) {
                    addLegRow(leg, eventRaceSummary!!, participantResult.splits, inflator)
                }
            }
        }
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every constructor path sets vertical orientation so that leg blocks and transition rows
        // stack top to bottom; the two shorter constructors delegate to this one.
        orientation = LinearLayout.VERTICAL
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Null or empty splits add nothing for this leg. Otherwise the leg block with its sport icon
     * is added before the splits are scanned, so a leg with no matching splits still shows an
     * empty block with its icon.
     */
    private fun addLegRow(
        leg: ResultLeg,
        race: EventRaceSummary,
        splits: List<SplitResult>?,
        inflator: LayoutInflater
    ) {
        if (splits.isNullOrEmpty()) {
            return
        }

        var legAdded = false

        val legView =
            inflator.inflate(R.layout.event_timing_card_multisport_splits_leg_container, this, false) as ViewGroup

        // This widening matches the passing-time column widened in makeLegSplitRow, which keeps
        // the icon column aligned with the rows below it.
        if (! DateFormat.is24HourFormat(context)) {
            // 12-hour clock: widen the icon column to the wide passing time width

            val imageView = legView.findViewById<ImageView>(R.id.sport_image_view)
            val layoutParams = imageView.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            imageView.layoutParams = layoutParams
        }

        addView(legView)

        val splitRows = legView.findViewById<ViewGroup>(R.id.container)
        val sportImageView = legView.findViewById<View>(R.id.sport_image_view) as ImageView
        sportImageView.setImageResource(leg.sportType.iconResId)

        // Add the splits of this leg, plus a directly following transition split, then stop
        for (splitKey in splits) {
            if (splitKey.legId == leg.id) {
                legAdded = true
                val itemView = makeLegSplitRow(inflator, splitKey, leg.sportType)

                splitRows.addView(itemView)
            } else {
                // Example: with splits swim1, swim2, T1, bike1, the swim leg shows swim1, swim2
                // and T1 (if T1's leg is a transition in the race), then stops. The bike leg shows
                // bike1 and ends when the loop runs out. Any split of a leg that comes back after
                // a gap is not shown.
                if (legAdded) {

                    val transitionLeg = race.getLegById(splitKey.legId)

                    if (transitionLeg != null && transitionLeg.sportType == SportType.TRANSITION) {
                        val itemView = makeLegSplitRow(inflator,splitKey,transitionLeg.sportType)
                        splitRows.addView(itemView)

                    }

                    return
                }
            }
        }

    }

    /**
     * Builds one split row with its time, speed and name. The row is inflated without a parent;
     * the caller adds it to the leg's container.
     */
    private fun makeLegSplitRow(
        inflator: LayoutInflater,
        splitKey: SplitResult,
        sportType: SportType
    ): ViewGroup {
        val itemView = inflator.inflate(
            R.layout.event_timing_card_multisport_splits_leg_row,
            null
        ) as ViewGroup


        val timeInSec = splitKey.timeInS
        var time = ""

        // A non-zero time is formatted from seconds. A zero time with zero distance shows
        // 00:00:00. A zero time with a non-zero distance leaves the time empty.
        if (timeInSec != 0) {
            time = RunDataFormatter.secondesToDisplay(timeInSec.toLong(), true)
        } else if (splitKey.distanceInM == 0) {
            time = "00:00:00"
        }

        // The speed is shown only when it is non-zero and is formatted by the sport type, so each
        // sport can present it in its own way.
        val speed =
            if (splitKey.speedInKmH != 0.0) sportType.formatSpeed(splitKey.speedInKmH) else SpannableString(
                ""
            )

        val legTextView = itemView.findViewById<View>(R.id.leg_time_text_view) as TextView
        val passingTimeView = itemView.findViewById<View>(R.id.passing_time_text_view) as TextView
        val speedTextView = itemView.findViewById<View>(R.id.speed_text_view) as TextView
        val statusTextView = itemView.findViewById<View>(R.id.status_text_view) as TextView
        val nameTextView = itemView.findViewById<View>(R.id.name_text_view) as TextView

        if (! DateFormat.is24HourFormat(context)) {
            // 12-hour clock: widen the passing time column

            val layoutParams = passingTimeView.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            passingTimeView.layoutParams = layoutParams
        }

        // The status view is removed from the layout, while the passing time is only INVISIBLE, so
        // its column still takes space and the speed and name columns stay aligned.
        statusTextView.visibility = View.GONE
        passingTimeView.visibility = View.INVISIBLE

        legTextView.text = time
        speedTextView.text = speed
        nameTextView.text = splitKey.name

        return itemView
    }

    /**
     * Adds one transition line directly to the card, not inside a leg block. A zero duration uses
     * the no-time template with only the number and the secondary text colour. Any other duration
     * fills the number and the formatted time and uses the primary colour.
     */
    private fun addTransitionRow(
        liveLeg: ResultLeg,
        transitionNumber: Int,
        inflator: LayoutInflater
    ) {
        val view =
            inflator.inflate(R.layout.timing_card_multi_sport_splits_transition_row, this, false)

        val text = if (liveLeg.durationInS == 0) {
            StringFormatter.fromResource(
                context,
                R.string.event_timing_card_multisport_splits_transition_no_time
            ).with("number", transitionNumber).format()
        } else {
            StringFormatter.fromResource(
                context,
                R.string.event_timing_card_multisport_splits_transition_with_time
            ).with("number", transitionNumber)
                .with(
                    "time",
                    RunDataFormatter.secondesToDisplay(liveLeg.durationInS.toLong(), false)
                )
                .format()
        }

        val textView = view.findViewById<TextView>(R.id.text_view)

        textView.text = text
        val res = (if (liveLeg.durationInS != 0)
            context.resources.getColor(R.color.text_primary_dark)
        else
            context.resources.getColor(R.color.text_secondary_dark))
        textView.setTextColor(res)

        addView(view)
    }
}
