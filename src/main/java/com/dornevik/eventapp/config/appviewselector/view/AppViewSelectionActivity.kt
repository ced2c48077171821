/*
 * Shows the tile view selection screen, which draws under the system bars and is driven by an
 * AppSelectionViewModel through data binding. The activity registers itself as the view model's
 * listener, so the view model calls back into finishActivity to leave the screen. When a soft
 * navigation bar is present, the skip button is lifted so the bar does not cover it.
 */
package com.dornevik.eventapp.config.appviewselector.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel
import com.dornevik.eventapp.databinding.AppViewSelectionActivityBinding
import com.sybelix.trainingplans.activities.BaseActivity
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil

class AppViewSelectionActivity : BaseActivity(), AppSelectionViewModel.activityListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the status and navigation bars, which
        // is why the skip button margin below is needed.
        if (Build.VERSION.SDK_INT >= 19) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        val binding: AppViewSelectionActivityBinding =
            DataBindingUtil.setContentView(this, R.layout.app_view_selection_activity)
        binding.appSelectionViewModel = AppSelectionViewModel()
        // The listener must be set before the view model can close the screen through
        // finishActivity.
        binding.appSelectionViewModel!!.setActivityListener(this)
        AnalyticsWrapper.reportStartScreen(this, "FeatureAppViewSelection")

        if (ScreenUtil.hasSoftNavigation(this)) {
            var layoutParams = findViewById<TextView>(R.id.appViewSelectionSkipButton).layoutParams as ConstraintLayout.LayoutParams?

            layoutParams?.bottomMargin = DpConverter.dpToPx(50)
            findViewById<TextView>(R.id.appViewSelectionSkipButton).layoutParams = layoutParams
        }
    }

    /**
     * This finishes the selection screen and then opens MainActivity2, so going back does not
     * return to the selection screen.
     */
    override fun finishActivity() {
        this.finish()
        startActivity(Intent(this, MainActivity2::class.java))
    }
}
