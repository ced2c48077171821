/*
 * Shows a participant's finish outcome in a card with a header naming the race, a time line and an
 * average pace or speed line. setCurrentRace stores the race and decides between pace and speed,
 * so it should run before a result or summary arrives, because setFinishTime reads that choice
 * when it runs. setParticipantResult takes priority: once a result is stored,
 * setParticipantSummary only records its model and leaves the text alone. Results and summaries
 * whose state means the participant did not finish, did not start or was disqualified replace the
 * time with a status message.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.livetracking.models.EventRacesModel.EventRaceSummary
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.ParticipantSummary.State
import com.dornevik.eventapp.livetracking.models.SportType

import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings

class FinishTimeCard : FrameLayout {

    private var participantResult: ParticipantResult? = null
    private var participantSummary: ParticipantSummary? = null
    private var raceSummary: EventRaceSummary? = null
    /**
     * Defaults to pace until setCurrentRace runs, and is read only by setFinishTime.
     */
    private var showSpeedInPace: Boolean = true

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.timing_card_finish, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        View.inflate(context, R.layout.timing_card_finish, this)
    }

    fun setColor(color: Int) {
        findViewById<TextView>(R.id.participantFinishTimeText)?.setTextColor(color)
    }

    fun setCurrentRace(currentRace: EventRaceSummary?) {
        // A null race or a null or empty name gives the finished text alone; otherwise the name
        // follows after one space, e.g. the finished text, a space, then the race name.
        findViewById<TextView>(R.id.participantFinishHeaderText)?.text = if (currentRace?.Name.isNullOrEmpty()) {
            String.format("%s", resources.getString(R.string.event_timing_finished))
        } else {
            String.format("%s %s", resources.getString(R.string.event_timing_finished), currentRace?.Name)
        }

        // Pace is used only when the global setting asks for it and the race is not cycling, so a
        // cycling race always shows speed even if the user prefers pace.
        showSpeedInPace = if (currentRace == null) {
            //in this case we do not know the sport type of the event
            BaseAppSettings.get().showSnelheidInPace()
        } else {
            //if a race is found we make sure it is not a cycling type and we check the BaseAppSettings
            currentRace.sportType != SportType.CYCLING && BaseAppSettings.get().showSnelheidInPace()
        }

        // Kept so loadDNFView can rebuild the same header when a valid result arrives later.
        this.raceSummary = currentRace
    }

    fun setParticipantResult(model: ParticipantResult?) {

        // A null result is ignored, so any earlier result and its text stay on screen, and
        // participantResult is never reset to null here.
        if (model !== null) {

            this.participantResult = model

            val finishTime = model.displayTime
            val avgSpeed = model.speedInKmH.toDouble()

            setFinishTime(finishTime, avgSpeed)

            // Runs after setFinishTime so that a status text overwrites the time just written and
            // the speed line is hidden.
            loadDNFView(model)

        }
    }

    fun setParticipantSummary(model: ParticipantSummary?) {
        this.participantSummary = model

        // Any stored result blocks summary updates, so live summary data never overwrites official
        // result text.
        if (participantResult !== null){
            //Already has a result, so we don't have to check these values
            return
        }

        // A null model yields a null state, which falls to the empty else branch, as does any
        // state not listed; the card text is then left unchanged.
        when (model?.state) {
            State.FINISHED -> {
                // The !! cannot fail here, because a null model gives a null state and never
                // reaches the FINISHED branch.
                val finishTime = RunDataFormatter.secondesToDisplay(model!!.timeFromStartInS, true)
                val avgSpeed = model.speedInKmH
                setFinishTime(finishTime, avgSpeed)
            }
            State.DID_NOT_FINISH -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.text =
                    context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish)
            }
            State.MIGHT_NOT_FINISH -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.text =
                    context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish)
            }
            State.DID_NOT_START -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.text =
                    context.getString(R.string.event_timing_live_tracking_participant_state_did_not_start)
            }
            State.DISQUALIFIED -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.text =
                    context.getString(R.string.event_timing_live_tracking_participant_state_disqualified)
            }
            else -> {}
        }
    }


    /**
     * Writes the time text, then the labelled average line, formatted in the unit chosen by
     * showSpeedInPace.
     */
    private fun setFinishTime(finishTime: String?, avgSpeed: Double?) {
        val timeTextView = findViewById<TextView>(R.id.participantFinishTimeText)
        timeTextView.text = finishTime

        // The user's global pace setting is saved, replaced by this card's choice while the speed
        // is formatted, and put back afterwards, so other screens still see the user's own value.
        val restoreTempSnelheidInPaceValue = BaseAppSettings.get().showSnelheidInPace()
        BaseAppSettings.get().snelheidInPace(showSpeedInPace)
        // With a null speed the description keeps whatever text it had before.
        if (avgSpeed != null) {
            findViewById<TextView>(R.id.participantFinishDescriptionText)?.let {
                // Both branches format the speed the same way; only the label in front differs.
                val toolbarText = if (showSpeedInPace) {
                    "${context.getString(R.string.averagepace)} ${
                        RunDataFormatter.getFormattedSpeed(
                            avgSpeed,
                            true,
                            false
                        )
                    }"
                } else {
                    "${context.getString(R.string.averagespeed)} ${
                        RunDataFormatter.getFormattedSpeed(
                            avgSpeed,
                            true,
                            false
                        )
                    }"
                }
                it.text = toolbarText
            }

        }
        BaseAppSettings.get().snelheidInPace(restoreTempSnelheidInPaceValue)
    }

    /**
     * Maps the result's validity to the card's look: the four non-valid statuses replace the time
     * with a message and make the description invisible, which keeps its space in the layout.
     */
    private fun loadDNFView(mParticipantResult: ParticipantResult) {
        when {
            mParticipantResult.validity === ParticipantResult.ValidityStatus.DidNotStart -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.setText(R.string.event_timing_live_tracking_participant_state_did_not_start)
                findViewById<TextView>(R.id.participantFinishDescriptionText)?.visibility = View.INVISIBLE
            }
            mParticipantResult.validity === ParticipantResult.ValidityStatus.Disqualified -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.setText(R.string.event_timing_live_tracking_participant_state_disqualified)
                findViewById<TextView>(R.id.participantFinishDescriptionText)?.visibility = View.INVISIBLE
            }
            mParticipantResult.validity === ParticipantResult.ValidityStatus.DidNotFinish -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.setText(R.string.event_timing_live_tracking_participant_state_did_not_finish)
                findViewById<TextView>(R.id.participantFinishDescriptionText)?.visibility = View.INVISIBLE
            }
            mParticipantResult.validity === ParticipantResult.ValidityStatus.MightNotFinish -> {
                findViewById<TextView>(R.id.participantFinishTimeText)?.setText(R.string.event_timing_live_tracking_participant_state_might_not_finish)
                findViewById<TextView>(R.id.participantFinishDescriptionText)?.visibility = View.INVISIBLE
            }
            else -> {
                // Any other validity counts as finished. The header is rebuilt from the stored
                // race with the same rule as setCurrentRace, and the description is made visible
                // again, undoing an earlier status result.
                findViewById<TextView>(R.id.participantFinishHeaderText)?.text = if (raceSummary?.Name.isNullOrEmpty()) {
                    String.format("%s", resources.getString(R.string.event_timing_finished))
                } else {
                    String.format("%s %s", resources.getString(R.string.event_timing_finished), raceSummary?.Name)
                }
                findViewById<TextView>(R.id.participantFinishDescriptionText)?.visibility = View.VISIBLE
            }
        }
    }
}
