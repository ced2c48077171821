/*
 * Shows a card whose button starts WorkoutActivity. The button is enabled only if the app's live
 * tracking manager reports live tracking as available when the card is built, and the card never
 * checks again afterwards. Before the activity starts, the stored time, distance and speed targets
 * from TargetSettingsHelper are copied into the shared runData's Inschrijving, so the workout
 * starts with the race goal attached.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.WorkoutActivity
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper

import nl.jalnedex.core.activity.Inschrijving

class RaceStartRunCard : FrameLayout {

    /**
     * The shorter constructors chain down with null attrs and defStyleAttr 0, ending in init.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Here inflation happens inside init rather than in the constructor, so each constructor path
     * inflates the layout once.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.timing_card_race_start_run, this)

        // Track button only enabled if live tracking is available
        findViewById<MaterialButton>(R.id.raceStartRunStartButton).isEnabled = EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow()
        // The disabled state also gets an explicit grey background, following the same
        // availability check as the enabled flag.
        findViewById<MaterialButton>(R.id.raceStartRunStartButton).setBackgroundColor(if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow()) resources.getColor(R.color.brand_background_dark) else resources.getColor(R.color.sportHiveGrey))

        findViewById<MaterialButton>(R.id.raceStartRunStartButton).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                startWorkoutActivity()
            }
        })

        // Explanation only shown if live tracking is not available
        findViewById<TextView>(R.id.raceStartRunExplanationText).visibility = if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow()) View.GONE else View.VISIBLE
    }

    private fun startWorkoutActivity() {
        // Get target settings
        val setTime = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_TIJD)
        val setDistance = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_AFSTAND)
        val setSpeed = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_SNELHEID)

        // If there is a time & distance set, add it to runData.


        if (setTime != 0.0f && setDistance != 0.0f) {
            val data = EventApp.getApp().runData

            // An existing Inschrijving is reused, so only these fields and the goal type change on
            // it. A new one is created only when runData has none.
            val newInschrijving: Inschrijving = data.inschrijving ?: Inschrijving()
            // The float settings are truncated to ints, not rounded, so 9999.9 becomes 9999.
            newInschrijving.StreeftijdInSecondes = setTime.toInt()
            newInschrijving.AfstandInMeters = setDistance.toInt()
            newInschrijving.DoelSnelheid = setSpeed
            newInschrijving.setDoel(Inschrijving.DOEL_AFSTAND_TIJD)
            // setInschrijving is called explicitly so that a newly created Inschrijving gets
            // attached to runData.
            EventApp.getApp().runData.setInschrijving(newInschrijving)
        }

        // The activity starts even when no targets were copied. In that case runData keeps
        // whatever Inschrijving it already had.
        context.startActivity(Intent(context, WorkoutActivity::class.java))
    }
}
