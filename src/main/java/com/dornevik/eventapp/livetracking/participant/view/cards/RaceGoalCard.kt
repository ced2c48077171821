/*
 * Shows the participant's race goal time and, when tapped, opens WorkoutSetTargetDialogFragment so
 * the goal can be set or dropped. Whether a goal exists is read from the BibClaimSettings flag,
 * and the time shown comes from TargetSettingsHelper's DOEL_TIJD setting. The dialog callbacks
 * write the flag back and refresh the text. The registration and race summary fields are read only
 * when the card is tapped, so call setRegistration and setRaceSummary before the user taps if the
 * dialog should receive them.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.EventRacesModel

import nl.jalnedex.core.activity.Inschrijving
import nl.jalnedex.core.activity.RunDataFormatter

class RaceGoalCard : FrameLayout {
    /**
     * This is passed to the dialog on each tap. It stays null until setRaceSummary gets a non-null
     * model.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null
    /**
     * This is passed to the dialog on each tap and may be null.
     */
    private var registration: Registration? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_race_goal, this)
        // init runs after inflation because setTargetText looks up the inflated text views.
        init()
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_race_goal, this)
        init()
    }

    /**
     * init is public. Calling it again re-reads the goal state and replaces the click listener.
     */
    fun init() {
        setTargetText()
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // A new dialog is built on every tap, using the registration and raceSummary
                // values held at that moment.
                val dialogFragment = WorkoutSetTargetDialogFragment.newInstance(Inschrijving.DOEL_AFSTAND_TIJD, registration, raceSummary)
                dialogFragment.setTargetListener(object : WorkoutSetTargetDialogFragment.TargetDialogListener {
                    override fun onTargetSet() {
                        // The flag is stored before setTargetText runs, because setTargetText
                        // decides what to show from that flag.
                        BibClaimSettings.setTargetSet(true)
                        setTargetText()
                    }

                    override fun onTargetDropped() {
                        BibClaimSettings.setTargetSet(false)
                        setNoTargetText()
                    }
                })
                // The dialog is shown only when the view's context is an Activity. In any other
                // context the tap has no visible effect.
                if (context is Activity) {
                    val fr = (context as AppCompatActivity).supportFragmentManager;
                    dialogFragment.show(fr, "timeAndSpeed")
                }
            }
        })
    }

    private fun setTargetText() {
        if (BibClaimSettings.getTargetSet()) {
            // The float DOEL_TIJD setting is truncated to a Long before formatting, so 3600.7 is
            // formatted as 3600.
            findViewById<TextView>(R.id.raceGoalCardText)?.setText(RunDataFormatter.secondesToDisplay(TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_TIJD).toLong(), false))
            findViewById<TextView>(R.id.raceGoalCardText)?.setTextColor(resources.getColor(R.color.text_primary_dark))
            findViewById<TextView>(R.id.raceGoalCardLabel)?.setText(resources.getString(R.string.event_timing_card_race_goal_change))
        } else {
            setNoTargetText()
        }
    }

    /**
     * onTargetDropped also calls this, so dropping a goal resets the label, text and colour
     * without re-reading BibClaimSettings.
     */
    private fun setNoTargetText() {
        findViewById<TextView>(R.id.raceGoalCardText)?.setText(resources.getString(R.string.event_timing_card_race_goal_no_goal))
        findViewById<TextView>(R.id.raceGoalCardLabel)?.setText(resources.getString(R.string.event_timing_card_race_goal_set_goal))
        findViewById<TextView>(R.id.raceGoalCardText)?.setTextColor(resources.getColor(R.color.text_secondary_dark))
    }

    fun setRegistration(registration: Registration?) {
        this.registration = registration
    }

    /**
     * A null model is ignored, so an earlier summary stays in place.
     */
    fun setRaceSummary(model: EventRacesModel.EventRaceSummary?) {
        if (model != null)
            raceSummary = model
    }
}
