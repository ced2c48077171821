/*
 * Shows why access was refused, filling the minimum age, event name and external site name from
 * the event configuration. It offers a back button and a button that opens the external site in a
 * custom tab.
 */
package com.dornevik.eventapp.config.ageverification

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.CustomTabWrapper

class AgeVerificationDeniedFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the tab wrapper to prepare the external URL in onCreate, ahead of any tap on the
        // button that opens it.
        CustomTabWrapper.getInstance().mayLaunchUrl(Uri.parse(ConfigManager.eventConfigurationModel.Configuration.AgeExternalWebUrl))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reported on each view inflation under its own screen name, separate from the form's.
        AnalyticsWrapper.reportStartScreen(context, "age_verification_failure")
        return inflater.inflate(R.layout.age_verification_denied_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClickListener{
            // Leaves navigation to the activity's back handling rather than choosing a screen
            // here.
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.instructionText).text = StringFormatter.fromResource(context, R.string.age_verify_failure)
            .with("age", ConfigManager.eventConfigurationModel.Configuration.AgeMinimumRequired?.toString())
            .with("name", ConfigManager.eventConfigurationModel.Configuration.Name).toString()
        // The same display name fills this sentence and the button label below, so both name the
        // site the button opens.
        requireView().findViewById<TextView>(R.id.moreInfoText).text = StringFormatter.fromResource(context, R.string.age_verify_failure_more)
            .with("name", ConfigManager.eventConfigurationModel.Configuration.AgeExternalWebDisplayName).toString()
        requireView().findViewById<MaterialButton>(R.id.STIVAButton).text = ConfigManager.eventConfigurationModel.Configuration.AgeExternalWebDisplayName
        requireView().findViewById<MaterialButton>(R.id.STIVAButton).setOnClickListener {
            // Logs the press, then opens the external URL tinted with the dynamic primary color.
            AnalyticsWrapper.sendButtonPressEvent(context, "age_verify_external_url")
            CustomTabWrapper.getInstance().openTab(activity, ConfigManager.eventConfigurationModel.Configuration.AgeExternalWebUrl, DynamicColorUtils.getPrimaryColor(context!!))
        }
    }
}
