/*
 * Settings screen: on creation it reports the screen start to analytics, inflates the preference
 * layout, installs its toolbar as the action bar and sets the title to the configured name.
 */
package com.dornevik.eventapp.preferences

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.ConfigManager

import nl.sybelix.common.AnalyticsWrapper

class PreferenceActivity : BaseActivity() {

    /**
     * Looked up again on every read, so it is null until setContentView has inflated the layout;
     * onCreate relies on that order.
     */
    val toolbar: Toolbar?
        get() = findViewById(R.id.preferenceToolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsWrapper.reportStartScreen(this, getString(R.string.analytics_screen_event_settings))

        setContentView(R.layout.preference_activity)
        setSupportActionBar(toolbar)

        title = ConfigManager.parentModel.Configuration.Name
    }
}
