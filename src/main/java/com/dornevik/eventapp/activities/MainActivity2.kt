/*
 * Hosts the navigation graph in nav_host and is the activity that other screens restart to show a
 * participant page. onCreate runs its steps in order: the age gate, which may finish it, then
 * series selection when no sub-event is chosen, then the live video overlay, then extras for a
 * browser tab, a completed bib claim and a sticky registration. Through BaseActivity's EventBus
 * registration it also receives event configuration updates and returns to the series overview
 * when the chosen sub-event is no longer listed.
 */
package com.dornevik.eventapp.activities

import android.content.Intent
import android.os.Bundle
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.dornevik.eventapp.R
import android.view.WindowManager
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.livevideo.VideoStreamingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimConstants
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.ageverification.AGE_VERIFICATION_APPROVED
import com.dornevik.eventapp.config.ageverification.AgeVerificationActivity
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.series.SeriesAppActivity
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import nl.jalnedex.core.settings.Prefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class MainActivity2 : BaseActivity(), VideoStreamingFragment.VideoStreamingFragmentListener {

    /**
     * Held so that onDestroy can dispose the status subscription.
     */
    private var eventStatusDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity2)

        // Age verification may call finish(); nothing below runs then.
        tryStartAgeVerification()
        if (isFinishing) return
        tryStartSeriesActivity()
        tryStartLiveVideo(savedInstanceState)
        intent?.getStringExtra(EXTRA_OPEN_BROWSER)?.let { startCustomTab(it) }
        // The bib claim wizard ends here: follow the claimed runner and open their page.
        if (intent?.getBooleanExtra(BibClaimConstants.WIZARD_COMPLETED, false) == true) {
            intent.getStringExtra(BibClaimConstants.WIZARD_EXTERNALID)?.let { followParticipantFromExternalId(it, true) }
        }
        // A registration posted sticky by another activity (BaseActivity) opens its page here.
        EventBus.getDefault().removeStickyEvent(Registration::class.java)?.let { startParticipantDetailFragment(it) }
    }

    /**
     * Only the browser extra is handled for an instance that is already running; setIntent is not
     * called, so code reading intent still sees the intent that created the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_OPEN_BROWSER)?.let { startCustomTab(it) }
    }

    // The live video panel floats over every screen in main_activity_container; the event status
    // says whether a stream is on (VideoStreamingFragment.setupVideo).
    private fun tryStartLiveVideo(savedInstanceState: Bundle?) {
        // Skipped when the activity is recreated with saved state, and when the configuration has
        // live video turned off.
        if (savedInstanceState != null || !ConfigManager.getEventConfigurationModel().Configuration.FeatureLiveVideoEnabled) return
        val videoFragment = VideoStreamingFragment()
        // commitNow attaches the fragment synchronously, so it exists before the status result
        // calls setupVideo.
        supportFragmentManager.beginTransaction().add(R.id.main_activity_container, videoFragment).commitNow()
        // The status is fetched on an io thread and delivered on the main thread; an error is only
        // logged, and setupVideo is then never called.
        eventStatusDisposable = EventApiClient.getLiveService().getEventStatus(EventApp.getApp().eventId!!)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ videoFragment.setupVideo(it) }, { Timber.e(it) })
    }

    /**
     * Called by the video fragment through its listener; only the window's fullscreen flag
     * changes.
     */
    override fun toggleFullscreen(enterFullscreen: Boolean) {
        if (enterFullscreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        eventStatusDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Opens the age screen when the parent configuration sets a minimum age and no approval is
     * saved in Prefs; finish() then makes onCreate return early.
     */
    private fun tryStartAgeVerification() {
        if (ConfigManager.parentModel.Configuration.AgeMinimumRequired != null && !Prefs.getBoolean(AGE_VERIFICATION_APPROVED, false)) {
            startActivity(Intent(this, AgeVerificationActivity::class.java))
            finish()
        }
    }

    private fun tryStartSeriesActivity() {
        if (ConfigManager.parentModel.Configuration.IsMultiEventApp) {
            // A saved id of 0 means no sub-event is chosen, and checkIfSubEventIsGone also resets
            // the id to 0, so the user is sent to the series screen.
            if (SeriesAppSettingsHelper.getCurrentEventId(this) == 0) {
                Navigation.findNavController(this, R.id.nav_host).navigate(R.id.action_homeFragment_to_seriesAppActivity)
            }
        }
    }

    /**
     * Handles models with IsMultiEventApp set or with sub-events. If no sub-event id equals the
     * saved current id, the saved id is reset to 0 and the series overview starts; for example,
     * saved id 12 with sub-event ids 10 and 11 resets it.
     */
    @Subscribe
    fun checkIfSubEventIsGone(eventModel: EventConfigurationModel) {
        if (eventModel.Configuration.IsMultiEventApp || eventModel.SubEvents != null && !eventModel.SubEvents.isEmpty()) {
            var currentEventGone = true
            for (event in eventModel.SubEvents.orEmpty()) {
                if (event.Configuration.Id == SeriesAppSettingsHelper.getCurrentEventId(this)) {
                    Timber.e("Our subevent is gone!!")
                    currentEventGone = false
                }
            }

            if (currentEventGone) {
                //Unregister our event
                SeriesAppSettingsHelper.setCurrentMultiEventId(this, 0)
                //Go back to the series overview
                startActivity(Intent(this, SeriesAppActivity::class.java))
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.nav_host).navigateUp()
    }

    /**
     * The default back handling runs first, so the check sees the destination after the pop;
     * landing on home in a multi-event app moves on to the series screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val navController = findNavController(R.id.nav_host)
        val currentFragmentDestination = navController.currentDestination
        if (currentFragmentDestination != null && currentFragmentDestination.id == R.id.homeFragment) {
            if (ConfigManager.parentModel.Configuration.IsMultiEventApp) {
                Navigation.findNavController(this, R.id.nav_host)
                    .navigate(R.id.action_homeFragment_to_seriesAppActivity)
            }
        }
    }

    companion object {
        @JvmField var RETURN_AFTER_LOGIN_TO_KEY = "loginkey"
        @JvmField var REQUEST_CODE_TRAINING_PLAN = 121
        /**
         * Key read in onCreate and onNewIntent; its string value is opened as a custom tab.
         */
        @JvmField var EXTRA_OPEN_BROWSER = "openBrowser"
    }
}
