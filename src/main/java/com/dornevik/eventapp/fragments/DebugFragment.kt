/*
 * Lets the user change persisted debug flags and server choices held in DebugSettings, and opens
 * other screens or triggers one-off actions. onCreateView inflates the layout, and onViewCreated
 * fills each checkbox and spinner from DebugSettings before attaching the listeners that write
 * changes back. Fragment targets go through activityListener.replaceFragment into
 * main_activity_container, while activity targets are started with explicit intents. Both spinners
 * share one item list, so a list position and a DebugSettings.Server value have to mean the same
 * server.
 */
package com.dornevik.eventapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.WorkoutActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.geofence.GeoFenceManager
import com.dornevik.eventapp.livetracking.leaderboard.view.LeaderboardFragment
import com.dornevik.eventapp.livetracking.overview.LiveTrackingOverviewFragment
import com.dornevik.eventapp.livetracking.results.ResultsFragment
import com.dornevik.eventapp.onboarding.OnboardingActivity
import com.dornevik.eventapp.util.PackageUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import nl.jalnedex.core.util.DebugSettings

/**
 * Returns null for both title and toolbar, so BaseFragment gets neither a title nor a toolbar from
 * this screen.
 */
class DebugFragment : BaseFragment() {
    override fun getActionBarTitle(): String? = null

    override fun getToolbar(): Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.debug_activity, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // The stored value is applied before the listener is attached, so restoring the checkbox
        // does not write the same value straight back.
        requireView().findViewById<CheckBox>(R.id.debugLiveRanking).isChecked = DebugSettings.getForceLiveRanking(context)
        requireView().findViewById<CheckBox>(R.id.debugLiveRanking).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                DebugSettings.setForceLiveRanking(context, b)
            }
        })

        requireView().findViewById<CheckBox>(R.id.debugSocial).isChecked = DebugSettings.getForceSocial(context)
        requireView().findViewById<CheckBox>(R.id.debugSocial).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                DebugSettings.setForceSocial(context, b)
            }
        })

        // Each button only forwards to a method below, which keeps the actions callable apart from
        // the click handling.
        requireView().findViewById<Button>(R.id.debug_leaderboard).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onLeaderboardClick()
            }
        })
        requireView().findViewById<Button>(R.id.debugLiveTracking).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onLiveTrackingClick()
            }
        })
        requireView().findViewById<Button>(R.id.debugWorkoutActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startWorkoutActivity()
            }
        })
        requireView().findViewById<Button>(R.id.debug_results).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showResults()
            }
        })
        requireView().findViewById<Button>(R.id.debugForceGeofenceRegistration).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                forceGeofenceRegistration()
            }
        })
        requireView().findViewById<Button>(R.id.debugSendWhatsappMessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendWhatsappMessage()
            }
        })

        requireView().findViewById<Button>(R.id.forceOnboarding).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                goToLogin()
            }
        })



        setupSpinners()
        setWhatsappText()
    }

    /**
     * Opens onboarding on top of the current activity without finishing it.
     */
    private fun goToLogin() {
        val intent = Intent(context, OnboardingActivity::class.java)
        startActivity(intent)
    }

    /**
     * Runs on GlobalScope, so registration keeps going after this fragment is destroyed. It uses
     * the application context and the current event configuration rather than anything held by the
     * fragment.
     */
    private fun forceGeofenceRegistration() {
        GlobalScope.launch {
            GeoFenceManager.setupGeoFences(EventApp.getApp().context, ConfigManager.getEventConfigurationModel())
        }
    }

    fun onLeaderboardClick() {
        activityListener.replaceFragment(R.id.main_activity_container, LeaderboardFragment())
    }

    fun onLiveTrackingClick() {
        activityListener.replaceFragment(R.id.main_activity_container, LiveTrackingOverviewFragment())
    }

    fun startWorkoutActivity() {
        val intent = Intent(context, WorkoutActivity::class.java)
        startActivity(intent)
    }

    fun showResults() {
        activityListener.replaceFragment(R.id.main_activity_container, ResultsFragment())
    }


    /**
     * Position and Server value are used interchangeably. The stored server's value becomes the
     * selected index, and the chosen index goes back through Server.fromInt. For example, picking
     * "Staging" at position 1 stores Server.fromInt(1).
     */
    private fun setupSpinners() {
        val items = arrayOf("Production", "Staging", "Host PC", "ngrok")

        requireView().findViewById<Spinner>(R.id.debug_server_spinner).adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, items)
        // The selection is set before the listener is attached. On Android, a spinner can still
        // report its first selection when it is laid out, and that would store the current server
        // again.
        requireView().findViewById<Spinner>(R.id.debug_server_spinner).setSelection(DebugSettings.getServer(context).value)
        requireView().findViewById<Spinner>(R.id.debug_server_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                DebugSettings.setServer(context, DebugSettings.Server.fromInt(position))
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) = Unit
        }

        // Uses the same items as the main server spinner, so both are chosen from the same four
        // entries by the same position mapping.
        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, items)
        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).setSelection(DebugSettings.getLiveServer(context).value)
        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                DebugSettings.setLiveServer(context, DebugSettings.Server.fromInt(position))

                // After the new live server is stored, EventApiClient is initialised again with
                // the application. The main server spinner above stores its choice without this
                // call.
                EventApiClient.init(EventApp.getApp())
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) = Unit
        }

    }

    /**
     * Only sets the status text for the WhatsApp button, checked once when the view is created.
     * sendWhatsappMessage does not read this result.
     */
    private fun setWhatsappText() {
        if (!PackageUtil.appInstalled(context!!, "com.whatsapp")) {
            requireView().findViewById<TextView>(R.id.debugSendWhatsappMessageText).text = "whatsapp not installed!"
        } else {
            requireView().findViewById<TextView>(R.id.debugSendWhatsappMessageText).text = "whatsapp is installed!"
        }
    }

    /**
     * An ACTION_SEND intent with plain text, whose setPackage limits delivery to that one package
     * instead of offering a share chooser.
     */
    private fun sendWhatsappMessage() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.")
        sendIntent.type = "text/plain"
        sendIntent.setPackage("com.whatsapp")
        startActivity(sendIntent)
    }

}
