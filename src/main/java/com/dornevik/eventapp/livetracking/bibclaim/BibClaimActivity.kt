/*
 * Runs the bib-claim flow: it reads the registration, single-step flag and starting step from
 * navigation args, shows the event's top photo, then asks the track-me service whether bibs can be
 * connected for the current event before showing that step's fragment. While the request is
 * pending a progress bar shows; a negative answer or a failure fills the container with an error
 * view whose button closes the activity. A request still pending at onStop is cancelled and made
 * again in onStart through reloadOnStart. As BibClaimListener it hands fragments the registration,
 * the share setting and the completion step, and passes location permission results to the GPS
 * step.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.CanConnectBibModel
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimGpsFragment
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.PermissionsManager
import retrofit2.Call
import timber.log.Timber

class BibClaimActivity : BaseActivity(), BibClaimListener {
    // -- Fields..
    private var step: BibClaimStep = BibClaimStep.bibNumber
    /**
     * Comes from the launch args and is replaced by setRegistration; getExternalId and the
     * non-training path of finishWizard assume it is non-null and has an external id.
     */
    private var registration: Registration? = null
    private var singleStep = false
    /**
     * Non-null only while the canConnectBib request is pending; both callbacks clear it, and
     * onStop uses it to decide whether to cancel and schedule a reload.
     */
    private var canConnectBibCall: Call<CanConnectBibModel>? = null
    /**
     * Last answer from the service; getSocialSharesEnabled reads its share flags and returns false
     * until an answer arrives.
     */
    private var canConnectBibModel: CanConnectBibModel? = null
    /**
     * Set by onStop when it cancels a pending request; onStart clears it and reissues the request.
     */
    private var reloadOnStart = false

    // -- Overrides..
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.race_onboarding_activity) // yes, resuse the layout..
        setTranslucentStatusFlag(true)
        // Must run before setupFragments, because the fragment shown later comes from step.
        getArgs()
        Glide.with(this)
            .load(ConfigManager.eventConfigurationModel.Configuration.TopPhotoUrl)
            .into(findViewById<ImageView>(R.id.bibClaimBackgroundImage))

        setupFragments()
    }

    private fun getArgs(){
        registration = BibClaimActivityArgs.fromBundle(intent.extras).registration
        singleStep = BibClaimActivityArgs.fromBundle(intent.extras).singleStep
        // With no step in the args the flow starts at bibNumber.
        step = BibClaimActivityArgs.fromBundle(intent.extras).bibClaimStep ?: BibClaimStep.bibNumber
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun setupFragments() {
        val eventId = EventApp.getApp().eventId?.toInt()
        showLoading(true)
        canConnectBibCall = EventApiClient.getTrackMeService().canConnectBib(EventApp.getApp().eventId!!)
        // Kept locally so onFailure can still check cancellation after onStop has nulled the
        // field.
        val call = canConnectBibCall!!
        call.enqueue(object : ApiCallback<CanConnectBibModel>() {

            override fun onSuccess(model: CanConnectBibModel) {
                canConnectBibModel = model
                // Only an IsOk answer shows a step; a null or false answer gives the error view,
                // which also hides the progress bar.
                if (canConnectBibModel != null && canConnectBibModel?.IsOk == true) {
                    showLoading(false)
                    replaceFragment(R.id.race_onboarding_container, step.getFragment(), false)
                } else {
                    showFullScreenError(getString(R.string.race_onboarding_no_data_available_yet))
                }
                canConnectBibCall = null
            }

            override fun onFailure(t: Throwable) {
                // A cancelled call comes from onStop, which has already scheduled a reload, so no
                // error view is shown.
                if (call.isCanceled) return
                showLoading(false)
                showFullScreenError(getString(R.string.race_onboarding_no_data_available_yet))
                canConnectBibCall = null
            }
        })
    }

    private fun showFullScreenError(errorText: String) {
        val containerContainer = findViewById<ViewGroup>(R.id.race_onboarding_container)
        // attachToRoot is true, so the error view is added into the container itself; the text and
        // button lookups below then search the whole activity.
        LayoutInflater.from(this).inflate(R.layout.fragment_bib_claim_not_available, containerContainer, true)
        (findViewById<View>(R.id.text_view) as TextView).text = errorText
        findViewById<View>(R.id.button)
            .setOnClickListener { finish() }
        showLoading(false)
    }

    override fun onStop() {
        super.onStop()
        // Only a request that is still pending when the activity stops is cancelled. It is made
        // again in onStart.
        if (canConnectBibCall != null) {
            canConnectBibCall!!.cancel()
            canConnectBibCall = null
            reloadOnStart = true
        }
    }

    override fun onStart() {
        super.onStart()
        if (reloadOnStart) {
            reloadOnStart = false
            setupFragments()
        }
    }

    private fun showLoading(showLoading: Boolean) {
        findViewById<ProgressBar>(R.id.bibClaimProgressBar)?.visibility = if (showLoading) View.VISIBLE else View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results of other permission requests are left to the superclass.
        if (requestCode != PermissionsManager.PERMISSIONS_REQUEST_CODE) return
        Timber.d("Returned to activity, onRequestPermissionResult.")
        var fineLocation = false
        var coarseLocation = false
        // Both arrays are parallel, so index x pairs a permission with its own result.
        for (x in permissions.indices) {
            val permission = permissions[x]
            val grantResult = grantResults[x]
            if (permission == Manifest.permission.ACCESS_FINE_LOCATION && grantResult == PackageManager.PERMISSION_GRANTED) {
                fineLocation = true
            }
            if (permission == Manifest.permission.ACCESS_COARSE_LOCATION && grantResult == PackageManager.PERMISSION_GRANTED) {
                coarseLocation = true
            }
        }
        val currentFragment = supportFragmentManager
            .findFragmentById(R.id.race_onboarding_container) as BaseFragment?
        if (currentFragment is BibClaimGpsFragment) {
            // The GPS step gets true only when both fine and coarse location were granted; fine
            // granted with coarse denied gives false.
            currentFragment.permissionsCallback(fineLocation && coarseLocation)
        }
    }

    //-- BibClaimListener implementation.. -
    override fun setRegistration(newRegistration: Registration) {
        this.registration = newRegistration
        // Stores the external id, then starts a participant search with the query "id:" followed
        // by that id.
        BibClaimSettings.saveExternalIdFromBibClaim(this, this.registration!!)
        LiveTrackingSearchUtil.findParticipants("id:" + this.registration!!.externalId, true)
    }

    override fun singleStep(): Boolean {
        return singleStep
    }

    override fun getRegistration(): Registration? {
        return registration
    }

    override fun getExternalId(): String {
        // Throws if there is no registration or it has no external id.
        return registration!!.externalId!!
    }

    override fun getSocialSharesEnabled(): Boolean {
        if (canConnectBibModel !== null) {
            // Both share flags must be set: Facebook enabled with Twitter disabled returns false.
            if (canConnectBibModel!!.FacebookShareEnabled && canConnectBibModel!!.TwitterShareEnabled){
                return true
            }
        }

        return false
    }

    override fun getPrivacyEnabled(): Boolean {
        return true
    }

    override fun finishWizard() {
        // When launched with the "trainingplans" extra only the app flag is set here and no new
        // screen is opened.
        if(intent != null && intent.hasExtra("trainingplans") ){
            EventApp.getApp().isBibClaimedForTrainingPlans = true
        } else {
            val launchNewActivity = Intent(this, MainActivity2::class.java)
            launchNewActivity.putExtra("wizardcompleted", true)
            launchNewActivity.putExtra("externalId", registration!!.externalId)
            // With CLEAR_TOP, an existing MainActivity2 in the task has the activities above it
            // removed and receives the extras.
            launchNewActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(launchNewActivity)
        }
    }

    companion object {

        /**
         * Packs the args into the bib-claim navigation action; with a null activity nothing is
         * navigated.
         */
        fun startActivity(activity: BaseActivity?, step: BibClaimStep,  registration: Registration, singleStep: Boolean) {
            val args = BibClaimActivityArgs.Builder()
                .setRegistration(registration)
                .setBibClaimStep(step)
                .setSingleStep(singleStep)
                .build()
            if (activity != null) {
                Navigation.findNavController(activity, R.id.nav_host)
                    .navigate(R.id.action_global_bibClaimActivity, args.toBundle())
            }
        }
    }
}
