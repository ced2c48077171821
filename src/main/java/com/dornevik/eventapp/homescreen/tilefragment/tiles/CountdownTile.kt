/*
 * Counts down days, hours, minutes and seconds to the configured event date, then animates the
 * tile away and records in preferences that this has happened. Construction checks that flag
 * first: once it is set, the tile is collapsed to zero height and hidden, not inflated. The
 * CountDownTimer from setup updates the text views in onTick and runs the exit animation in
 * onFinish. onDetachedFromWindow cancels it, and onAttachedToWindow starts a new timer for the
 * remaining time that hands both callbacks to the old one.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.AnimationHelper
import org.joda.time.DateTime
import java.text.DecimalFormat

/**
 * Key shared by saveAnimatedSetting and getAnimatedSetting; once it is true, every later
 * construction of this tile skips the countdown.
 */
private const val ANIMTED_KEY = "CountdownTileHasAnimated"

class CountdownTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseTile(context, attrs, defStyleAttr), LoadTile {

    private var timer: CountDownTimer? = null

    init {
        setup()
    }

    private fun setup() {

        if (getAnimatedSetting()) {
            layoutParams =  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            visibility = View.GONE
        } else {
            inflateView(R.layout.tile_countdown)
            DateTime(ConfigManager.eventConfigurationModel.Configuration.EventDateUtc).isAfterNow()
            // Remaining milliseconds until the event; this is negative once the event date has
            // passed.
            val millisToGoXDate = DateTime(ConfigManager.eventConfigurationModel.Configuration.EventDateUtc).millis - DateTime.now().millis


            timer = object : CountDownTimer(millisToGoXDate, 1000){
                override fun onFinish() {
                    saveAnimatedSetting(true)
                    // Show the started text and fade out the countdown views
                    AnimationHelper.fadeView(findViewById<View>(R.id.started), View.VISIBLE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.daysText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.hoursText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.minutesText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.secondsText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.daysDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.hoursDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.minutesDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById<View>(R.id.secondsDescription), View.GONE, 300)

                    // The title fade and height collapse start only after the 300 ms fades above.
                    // The card then shrinks from its current height, converted to dp, to 0 over
                    // 600 ms and ends GONE.
                    Handler().postDelayed(
                            {
                                AnimationHelper.fadeView(findViewById<View>(R.id.title), View.GONE, 300)
                                AnimationHelper.animateHeightChange(this@CountdownTile, DpConverter.pxToDp(height), 0, 600, View.GONE)
                            },
                            300)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val mNumberFormat = DecimalFormat("####")
                    val sec_in_minute: Long = 60

                    // Example: 93,784,000 ms gives 1 day (integer division by 86,400,000), 02
                    // hours, 03 minutes and 04 seconds. Days are not padded; the other fields are
                    // padded to two digits.
                    findViewById<TextView>(R.id.daysText).text = mNumberFormat.format(millisUntilFinished / (1000 * 60 * 60 * 24))
                    findViewById<TextView>(R.id.hoursText).text = String.format("%02d", millisUntilFinished / (1000 * 60 * 60) % 24)
                    findViewById<TextView>(R.id.minutesText).text = String.format("%02d", millisUntilFinished / (1000 * 60) % sec_in_minute)
                    findViewById<TextView>(R.id.secondsText).text = String.format("%02d", (millisUntilFinished / 1000) % sec_in_minute)
                }
            }
            timer?.start()
        }
    }

    override fun onLoad(tileSummary: EventTileSummary) {

    }

    /**
     * Set on detach so that reattaching knows the running timer was stopped and must be replaced.
     */
    private var timerCancelled = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val previous = timer
        // A replacement starts only after a detach, only if a timer was created, and only while
        // the countdown has not finished. Its time is recomputed from the clock, not resumed, and
        // the original object still supplies the tick and finish logic.
        if (timerCancelled && previous != null && !getAnimatedSetting()) {
            timerCancelled = false
            val millisToGo = DateTime(ConfigManager.eventConfigurationModel.Configuration.EventDateUtc).millis - DateTime.now().millis
            timer = object : CountDownTimer(millisToGo, 1000) {
                override fun onTick(millisUntilFinished: Long) = previous.onTick(millisUntilFinished)
                override fun onFinish() = previous.onFinish()
            }.start()
        }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timerCancelled = true
        super.onDetachedFromWindow()
    }

    fun saveAnimatedSetting(bool: Boolean) {
        Prefs.putBoolean(ANIMTED_KEY, bool)
    }

    fun getAnimatedSetting(): Boolean {
        return Prefs.getBoolean(ANIMTED_KEY, false)
    }
}
