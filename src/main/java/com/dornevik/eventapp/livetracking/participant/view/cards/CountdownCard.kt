/*
 * Shows a countdown to a race start date and switches to a started view once that moment is
 * reached. setRaceDate stores the date and restarts the timer, attaching to a window restarts it
 * again, and detaching cancels it so no timer keeps writing into a detached card. Each restart
 * computes the time left from the current clock, and each tick rewrites the four counter fields
 * from the milliseconds left.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dornevik.eventapp.R
import java.text.DecimalFormat
import java.util.Date

/**
 * Counts down to the start of the participant's race in days, hours, minutes and seconds.
 */
class CountdownCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * At most one timer exists, because every start cancels the previous one first.
     */
    private var timer: CountDownTimer? = null
    private var raceDate: Date? = null

    init {
        View.inflate(context, R.layout.timing_card_countdown, this)
    }

    fun setColor(color: Int) {
        listOf(R.id.countdownCardDaysText, R.id.countdownCardHoursText, R.id.countdownCardMinutesText, R.id.countdownCardSecondsText)
            .forEach { findViewById<TextView>(it).setTextColor(color) }
    }

    fun setRaceName(raceName: String?) {
        findViewById<TextView>(R.id.countdownCardTitle).text = raceName ?: ""
    }

    fun setRaceDate(raceDate: Date?) {
        this.raceDate = raceDate
        startTimer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTimer()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    private fun startTimer() {
        timer?.cancel()
        timer = null
        // Without a date nothing is started or shown, and the fields keep whatever the layout
        // holds.
        val date = raceDate ?: return

        // Computed from the clock on each start instead of resumed, so time spent detached still
        // comes off the count.
        val millisToStart = date.time - System.currentTimeMillis()
        // A start time now or in the past shows the started view at once instead of running a
        // timer of zero length.
        if (millisToStart <= 0) {
            showStarted()
            return
        }
        // Filled before the timer starts, so the fields show the right value from the first frame
        // instead of the layout's defaults.
        showRemaining(millisToStart)
        // Ticks every 1000 ms; onFinish switches to the started view when the count runs out.
        timer = object : CountDownTimer(millisToStart, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showRemaining(millisUntilFinished)
            }

            override fun onFinish() {
                showStarted()
            }
        }.start()
    }

    private fun showRemaining(millis: Long) {
        // Whole seconds, rounded down. For example, 93,784,500 ms gives 93,784 s, shown as 1 day,
        // 02 hours (93,784 / 3600 = 26, and 26 mod 24 = 2), 03 minutes (93,784 / 60 = 1,563, and
        // 1,563 mod 60 = 3) and 04 seconds.
        val seconds = millis / 1000
        // Days get no padding and no upper limit, so 123 days shows as 123, while hours, minutes
        // and seconds are padded to two digits.
        findViewById<TextView>(R.id.countdownCardDaysText).text = DecimalFormat("####").format(seconds / (60 * 60 * 24))
        findViewById<TextView>(R.id.countdownCardHoursText).text = String.format("%02d", seconds / (60 * 60) % 24)
        findViewById<TextView>(R.id.countdownCardMinutesText).text = String.format("%02d", seconds / 60 % 60)
        findViewById<TextView>(R.id.countdownCardSecondsText).text = String.format("%02d", seconds % 60)
        findViewById<View>(R.id.countdownCardCounter).visibility = View.VISIBLE
        findViewById<View>(R.id.countdownCardStarted).visibility = View.GONE
    }

    private fun showStarted() {
        findViewById<View>(R.id.countdownCardCounter).visibility = View.GONE
        findViewById<View>(R.id.countdownCardStarted).visibility = View.VISIBLE
    }
}
