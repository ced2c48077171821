/*
 * Shows one participant's live tracking detail screen, with a ParticipantViewModel and a
 * ParticipantSocialViewModel bound into the inflated layout. The registration comes from the
 * navigation arguments in onCreate. It can later be replaced by changeRegistration or by an
 * EventBus FindParticipantsResponse with the same externalId. If it is missing on resume, it is
 * restored from the saved external id, then from the live tracking manager, then from the API.
 * onStart and onStop bound the EventBus subscriptions and the keyboard helper. onResume may force
 * a position fetch and a temporary follow, which onPause undoes, and the fragment also serves as
 * the view model's listener for opening other screens.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.databinding.ParticipantDetailFragmentBinding
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.LiveTrackingManager
import com.dornevik.eventapp.livetracking.ReplayManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivity
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.liveranking.LiveRankingFragment
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel
import com.dornevik.eventapp.livetracking.personalphoto.PersonalPhotoApiService
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper
import com.dornevik.eventapp.util.KeyboardUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.ui.AspectRatioImageView
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * File-private property wrapper over getRegistration and setRegistration, so the code below can
 * read and assign the registration with property syntax.
 */
private var ParticipantViewModel.registration: Registration?
    get() = getRegistration()
    set(value) = setRegistration(value)

class ParticipantDetailFragment : BaseFragment(), ParticipantViewModel.participantDetailFragmentListener {
    // Bound into the layout in onCreateView. It is reset before each new registration is set, so
    // values from a previous participant do not carry over.
    var participantViewModel: ParticipantViewModel = ParticipantViewModel()
    private var socialViewModel: ParticipantSocialViewModel = ParticipantSocialViewModel()
    // Uses requireView, so calling this before the view exists throws instead of returning null.
    override fun getToolbar(): Toolbar? =
        requireView().findViewById(R.id.participantToolbar)
    // Pushes the display name into the collapsing toolbar as a side effect and also returns it. An
    // empty string stands in when there is no registration or no name.
    override fun getActionBarTitle(): String? {
            val appBarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.participantCollapsingToolbar)
            ActionbarFontHelper.setCollapsibleBarTitle(context, appBarLayout, participantViewModel!!.registration?.displayName ?: "")
            return participantViewModel!!.registration?.displayName ?: ""
    }

    // Receives the current registration when the view model calls stopFollowing. Nothing is sent
    // if no listener has been set.
    interface ParticipantDetailListener {
        fun stoppedFollowing(registration: Registration?)
    }

    // Copied from the navigation arguments. It is never cleared here, so when true every onResume
    // repeats the position fetch and the follow check.
    private var forceUpdate = false
    private var listener: ParticipantDetailListener? = null
    // Created in onViewCreated once the comment input layout exists, so it stays null until then;
    // the calls below use ?. for that reason.
    private var keyboardUtil: KeyboardUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the listeners are attached, so the view models already hold the argument
        // registration when the listeners are wired.
        getArgs()
        participantViewModel!!.setListener(this)
        // The social view model calls back here to ask for a login prompt, to open the comment box
        // with the keyboard, or to close the keyboard.
        socialViewModel!!.setListener(object : ParticipantSocialViewModel.listener {
            override fun showLoginUi() {
                showAccountDialog()
            }

            override fun showCommentUi() {
                // Only logged-in users who are not guests get the comment box. Everyone else is
                // sent to the account dialog instead.
                if (EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser) {
                    expandCommentBox()
                    KeyboardUtil.openKeyboard(requireView().findViewById<AppCompatEditText>(R.id.messageEditText))
                } else {
                    showAccountDialog()
                }
            }

            override fun closeKeyboard() {
                KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<AppCompatEditText>(R.id.messageEditText))
                // Hiding the keyboard does not drop focus, so focus is cleared explicitly and the
                // edit text stops holding input.
                requireView().findViewById<AppCompatEditText>(R.id.messageEditText).clearFocus()
            }
        })
    }

    private fun expandCommentBox() {
        // The cast throws if the layout gives commentInputLayout params of another type. When the
        // params carry no CommentScrollBehavior, nothing happens.
        val params = requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout).layoutParams as CoordinatorLayout.LayoutParams?
        if (params != null) {
            val behavior = params.behavior as CommentScrollBehavior?
            behavior?.show(requireView().findViewById(R.id.commentInputLayout))
        }
    }

    private fun hideCommentBox() {
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout).layoutParams as CoordinatorLayout.LayoutParams?
        if (layoutParams != null) {
            val behavior = layoutParams.behavior as CommentScrollBehavior?
            behavior?.hide(requireView().findViewById(R.id.commentInputLayout))
        }
    }

    // Reads registration, participantResult and forceUpdate from the arguments built by start().
    // The view model is reset before the new values are applied.
    private fun getArgs() {
        val args = ParticipantDetailFragmentArgs.fromBundle(requireArguments())
        val registration = args.registration
        val result = args.participantResult
        forceUpdate = args.forceUpdate
        participantViewModel!!.reset()
        participantViewModel!!.registration = registration
        participantViewModel!!.setParticipantResult(result)
        socialViewModel?.setRegistration(registration)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Set before inflating, so the layout is created with the translucent status bar already
        // in effect.
        setTranslucentStatusBar(true)
        val binding: ParticipantDetailFragmentBinding = DataBindingUtil.inflate(
                inflater, R.layout.participant_detail_fragment, container, false)
        // Both view models are handed to the binding, so the layout reads participant and social
        // data directly from them.
        binding.setParticipantViewModel(participantViewModel)
        binding.setSocialViewModel(socialViewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appBarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.participantCollapsingToolbar)
        // The visible title text is supplied separately through setCollapsibleBarTitle in
        // getActionBarTitle and changeRegistration.
        appBarLayout?.setExpandedTitleTextAppearance(R.style.InvisibleHeaderText)
        setupBannerView()
        requireView().findViewById<NestedScrollView>(R.id.participantScrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                Timber.d("ScrollY : %s, oldScrollY: %s", scrollY, oldScrollY)
                // Only scrolling back toward the top hides the keyboard. For example, scrollY 120
                // after 300 hides it, but 300 after 120 does not.
                if (scrollY < oldScrollY) {
                    KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout))
                }
            }
        })
        // The comment input only slides in when the social like and comment feature is on. It
        // appears after a 1400 ms delay.
        if (ConfigManager.getEventConfigurationModel().Configuration.FeatureSocialLikeComments) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // The view may have been destroyed during the delay, so it is checked before
                    // use. The input only appears if the social card is on screen at that moment.
                    if (this@ParticipantDetailFragment.view != null && isSocialCardVisible) {
                        AnalyticsWrapper.reportStartScreen(context, "Event - livetracking detail comment input")
                        // Starting the translation at the layout's own height puts it just below
                        // its resting place. It then animates to 0 over 200 ms; a 96 px high
                        // layout, for example, starts 96 px lower.
                        requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout).translationY = requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout).height.toFloat()
                        requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout)!!.visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.commentInputLayout).animate().translationY(0f)
                                .setDuration(200).start()
                    }
                }
            }, 1400)
        }
        // The keyboard helper is bound to the comment input layout. onStart enables it and onStop
        // disables it.
        keyboardUtil = KeyboardUtil(activity, requireView().findViewById(R.id.commentInputLayout))
    }

    // Returns whether any part of the social card is visible, using getLocalVisibleRect. Returns
    // false when the layout has no social card.
    private val isSocialCardVisible: Boolean
        private get() {
            val rect = Rect()
            val scrollView = requireView().findViewById<NestedScrollView>(R.id.participantScrollView)
            scrollView?.getHitRect(rect)
            val card = requireView().findViewById<SocialCard>(R.id.socialCard)
            if (card != null) {
                return card.getLocalVisibleRect(rect)
            }
            return false
        }

    override fun onStart() {
        super.onStart()
        // Registration here and unregistration in onStop mean updateRegistration and onEvent only
        // receive events while the fragment is started.
        EventBus.getDefault().register(this)
        keyboardUtil?.enable()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Stops the social view model. It is restarted by socialViewModel.resume() at the end of
        // resume().
        socialViewModel!!.stop()
        keyboardUtil?.disable()
    }

    // Swaps the participant on a live screen. It needs the view to exist because of requireView,
    // and the registration must not be null. It resets, rebinds both view models, retitles the
    // toolbar and then reruns resume().
    fun changeRegistration(registration: Registration) {
        participantViewModel!!.reset()
        participantViewModel!!.registration = registration
        socialViewModel?.setRegistration(registration)
        val appBarLayout: CollapsingToolbarLayout? = requireView().findViewById(R.id.participantCollapsingToolbar)
        ActionbarFontHelper.setCollapsibleBarTitle(context, appBarLayout, registration!!.displayName ?: "")
        resume()
    }

    @Subscribe
    fun updateRegistration(response: FindParticipantsResponse?) {
        if (response == null) return
        // Without an external id on the current registration there is nothing to match incoming
        // registrations against, so the event is ignored.
        if (participantViewModel!!.registration == null || participantViewModel!!.registration!!.externalId == null || participantViewModel!!.registration!!.externalId!!.length == 0) return
        // The first registration in the response with the same externalId wins. Other entries in
        // the response are ignored.
        val updatedRegistration: Registration? = response.Registrations!!.firstOrNull { it.externalId == participantViewModel!!.registration!!.externalId }
        if (updatedRegistration != null) {
            participantViewModel!!.registration = updatedRegistration
            socialViewModel?.setRegistration(updatedRegistration)
            // Without a view only the view models are updated. The resume steps wait until the
            // screen is shown again.
            if (view != null) {
                resume()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the external id so restoreRegistration can find this participant again if the view
        // model later has no registration. Null or empty ids are not saved.
        if (participantViewModel!!.registration != null && participantViewModel!!.registration!!.externalId != null && participantViewModel!!.registration!!.externalId!!.length != 0) {
            LiveTrackingSettings.setCurrentParticipantDetailExternalId(context, participantViewModel!!.registration!!.externalId)
        }
        // removeParticipantOnPause is set by onResume when this screen started the follow itself.
        // Unfollowing here undoes that follow, so it does not outlive the screen.
        if (participantViewModel!!.registration != null && participantViewModel!!.removeParticipantOnPause) {
            FollowRequestUtil.unFollowParticipant(participantViewModel!!.registration!!)
        }
        // Uses requireView, so it expects the view to still exist at pause time.
        hideCommentBox()
        KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<AppCompatEditText>(R.id.messageEditText))
        keyboardUtil?.adaptScreenToKeyboard()
        // Pauses live tracking updates and the personal photo service. resume() restarts live
        // tracking only in the live tracking display state.
        EventApp.getApp().liveTrackingManager.onPause()
        PersonalPhotoApiService.getInstance().stop()
    }

    override fun onResume() {
        super.onResume()
        // For a forced update: fetch the latest position, refresh the privacy card text, and
        // follow the participant if the live tracking manager is not already tracking this
        // external id.
        if (forceUpdate) {
            forceUpdate()
            val privacyCard = requireView().findViewById<BibClaimPrivacyCard>(R.id.privacyCard)
            privacyCard?.updatePrivacyText()
            val liveTrackingManager: LiveTrackingManager? = EventApp.getApp().liveTrackingManager
            if (!liveTrackingManager!!.isBeingTracked(participantViewModel!!.registration?.externalId)) {
                // The follow is marked for removal on pause, so it only lasts while this screen is
                // in front.
                FollowRequestUtil.followParticipant(context!!, participantViewModel!!.registration, FollowRequest(false))
                participantViewModel!!.removeParticipantOnPause = true
            }
        }
        // Enables the options menu, which shows the share menu built in onCreateOptionsMenu.
        setHasOptionsMenu(true)
        resume()
    }

    // Shared by onResume, changeRegistration and updateRegistration. It handles a one-shot flag,
    // resumes live tracking when relevant, fills in a missing registration, then resumes social
    // data.
    private fun resume() {
        if (activity != null) {
            val comingFromMain = activity!!.getSharedPreferences("comingFromWizard", android.content.Context.MODE_PRIVATE)
            // The comingFromWizard flag is cleared before forceUpdate runs. As a result, one
            // position fetch happens after the flag was set, and later resumes skip it until it is
            // set again.
            if (comingFromMain != null && comingFromMain.getBoolean("comingFromWizard", false)) {
                if (activity != null) {
                    val prefs = activity!!.getSharedPreferences("comingFromWizard", android.content.Context.MODE_PRIVATE)
                    if (prefs != null) {
                        val editor = prefs.edit()
                        if (editor != null) {
                            editor.putBoolean("comingFromWizard", false).apply()
                        }
                    }
                }
                forceUpdate()
            }
        }
        // Live tracking updates restart only in the live tracking display state, not in the
        // results state.
        if (participantViewModel!!.currentDisplayState == DISPLAY_STATE_LIVE_TRACKING) {
            EventApp.getApp().liveTrackingManager.onResume()
        }
        restoreRegistration()
        socialViewModel!!
                .resume()
    }

    // Does nothing if a registration is present. Otherwise it tries, in order, the external id
    // saved in onPause, the live tracking manager's known registrations, and an API lookup. The
    // screen is closed whenever the participant cannot be found.
    private fun restoreRegistration() {
        if (participantViewModel!!.registration == null) {
            val externalId = LiveTrackingSettings.getCurrentParticipantDetailExternalId(context)
            if (externalId == null) {
                // With no saved id there is nothing to look up, so this is logged and the screen
                // is closed.
                Crashlytics.log("externalId is null in ParticipantDetailFragment.resume()!")
                if (activity != null) {
                    activity!!.onBackPressed()
                }
                return
            }
            val trackedRegistration: Registration? = EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(externalId)
            if (trackedRegistration != null) {
                participantViewModel!!.registration = trackedRegistration
                socialViewModel!!.setRegistration(trackedRegistration)
            } else {
                // Not known locally, fetch it from the API
                EventApiClient.getLiveService().FindParticipantsByExternalId(EventApp.getApp().eventId, listOf(externalId)).enqueue(object : Callback<FindParticipantsResponse?> {
                    override fun onResponse(call: Call<FindParticipantsResponse?>, response: Response<FindParticipantsResponse?>) {
                        if (response.body() == null) {
                            Timber.e("Could not restore participant in ParticipantDetailFragment! ResponseBody is null.")
                            activity?.onBackPressed()
                            return
                        }
                        // singleOrNull treats zero matches and more than one match the same way.
                        // For example, two registrations with this externalId both count as not
                        // found and close the screen.
                        val updatedRegistration = response.body()?.Registrations?.singleOrNull { it.externalId == externalId }
                        if (updatedRegistration == null) {
                            Timber.e("Could not restore participant in ParticipantDetailFragment! No registration found on API.")
                            activity?.onBackPressed()
                            return
                        }
                        // Restored from the API on success; both view models get the same
                        // registration.
                        participantViewModel!!.registration = updatedRegistration
                        socialViewModel!!.setRegistration(updatedRegistration)
                    }

                    // A network failure is handled like a missing participant: it is logged and
                    // the screen is closed.
                    override fun onFailure(call: Call<FindParticipantsResponse?>, t: Throwable) {
                        Timber.e("Could not restore participant in ParticipantDetailFragment!")
                        activity?.onBackPressed()
                    }
                })
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.shared_share_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home item is consumed here without navigating, so the base class does not handle
            // it.
            android.R.id.home -> return true
            R.id.action_share -> {
                // Sharing needs the registration's chipcode and name. Without a registration the
                // item falls through to the base class.
                if (participantViewModel!!.registration == null) {
                    return super.onOptionsItemSelected(item)
                }
                // Fills the share URL template with the event id and chipcode, then the
                // description template with the participant's name and the event name.
                val sharePostUrl = StringFormatter.fromResource(context,
                        R.string.social_share_url_live_tracking)
                        .with("eventId", EventApp.getApp().eventId!!.toString())
                        .with("chipcode", participantViewModel!!.registration!!.chipcode).toString()
                var sharePostText = StringFormatter.fromResource(context,
                        R.string.social_share_description_live_tracking)
                        .with("name", participantViewModel!!.registration?.displayName)
                        .with("eventName", ConfigManager.getEventConfigurationModel().Configuration.Name).toString()
                // Adds a configured hashtag to the text, with a leading # if it has none. For
                // example, "CityRun" becomes " #CityRun" at the end.
                var hashtag: String? = ConfigManager.getEventConfigurationModel().Configuration?.SocialHashtag
                if (StringUtil.isNotNullOrEmpty(hashtag)) {
                    if (!hashtag!!.startsWith("#")) {
                        hashtag = String.format("%s%s", "#", hashtag)
                    }
                    sharePostText += " $hashtag"
                }
                AnalyticsWrapper.sendButtonPressEvent(context, "participant_share_other")
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                // The description goes in as the subject and the URL as the body text. The user
                // then picks the target app in a chooser.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharePostText)
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharePostUrl)
                startActivity(Intent.createChooser(shareIntent, "Share"))
                // Even after starting the chooser, the base class result is returned, not true.
                return super.onOptionsItemSelected(item)
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Setup the banner image view that acts as a link to a sponsor page
    private fun setupBannerView() {
        // The footer banner is shown only when a sponsor logo URL is configured. It is hidden for
        // a null or empty URL.
        val bannerUrl: String? = ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingSponsorLogoUrl
        var aspectRatioImageView: AspectRatioImageView? = requireView().findViewById(R.id.participantFooterBanner)
        if (aspectRatioImageView != null) {
            aspectRatioImageView!!.visibility = if (!bannerUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        aspectRatioImageView = requireView().findViewById(R.id.participantFooterBanner)
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            // Glide loads the logo into the banner. The click listener is attached only when a
            // logo URL exists.
            Glide.with(context!!)
                    .load(bannerUrl)
                    .into(aspectRatioImageView)
            aspectRatioImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // If the navigate url is set, navigate to it, else we do nothing
                    if (ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingSponsorNavigateUrl != null && !ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingSponsorNavigateUrl.isEmpty()) {
                        startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse(ConfigManager.getEventConfigurationModel().Configuration.LiveTrackingSponsorNavigateUrl)))
                    }
                }
            })
        }
    }

    /**
     * Called when the list of live positions is updated.
     * Filters for the registration associated with this fragment.
     */
    @Subscribe
    fun onEvent(response: GetPositionResponse) {
        // In the results state, live positions are ignored unless replay data should be shown.
        if (participantViewModel!!.currentDisplayState == DISPLAY_STATE_RESULTS && !ReplayManager.shouldShowReplayData()) return
        // The first position whose chipCode equals this registration's chipcode is applied. If
        // there is no match, the view model keeps its current position.
        val livePosition = response.LiveRacePositions!!.firstOrNull { it.chipCode == participantViewModel!!.registration?.chipcode }
        if (livePosition != null) {
            participantViewModel!!.setLiveRacePosition(livePosition)
        }
    }

    // Fetches the position once on demand instead of waiting for the next EventBus update. It
    // needs both a registration and a chipcode.
    private fun forceUpdate() {
        if (participantViewModel!!.registration != null && participantViewModel!!.registration!!.chipcode != null) {
            val api = EventApp.getApp().liveTrackingManager
            api!!.getLivePosition(participantViewModel!!.registration, object : ApiCallback<GetPositionResponse?>() {
                override fun onSuccess(response: GetPositionResponse?) {
                    if (response != null && response.LiveRacePositions != null && !response.LiveRacePositions.isEmpty()) {
                        // Only the first entry of a non-empty response is used. Null or empty
                        // responses and failures leave the view model unchanged.
                        participantViewModel!!.setLiveRacePosition(response.LiveRacePositions[0])
                    }
                }

                override fun onFailure(error: Throwable) {}
            })
        }
    }

    // The hosting activity as a BaseActivity, or null when the fragment is detached.
    override val participantActivity: BaseActivity?
        get() = activity as BaseActivity?

    override fun startEliteDetailActivity(registration: Registration?) {
        if (participantActivity != null && registration != null) {
            BrowserActivity.startEliteParticipant(participantActivity!!, registration)
        }
    }

    override fun startMapFragment() {
        // The map fragment receives the chipcode, which may be null when there is no registration.
        val directions = ParticipantDetailFragmentDirections.actionParticipantDetailFragmentToLiveTrackingMapFragment(participantViewModel!!.registration?.chipcode)
        Navigation.findNavController(activity!!, R.id.nav_host).navigate(directions)
    }

    override fun startBibClaimActivity(step: BibClaimStep) {
        // Requires a registration; the call throws if the view model has none.
        BibClaimActivity.startActivity(activity as BaseActivity?, step, participantViewModel!!.registration!!, true)
    }

    override fun startSelfieActivity() {
        // Opens the selfie screen for the view model's externalId. It needs an attached context.
        SelfieActivity.start(context!!, participantViewModel!!.externalId)
    }

    override fun startLiveRankingFragment(registration: Registration?, liveRankingSummary: LiveRankingsSummary?) {
        // Nothing opens when the fragment is detached or no registration is given.
        if (activity != null && registration != null) {
            LiveRankingFragment.start(activity!!, registration, liveRankingSummary)
        }
    }

    // Shows the onboarding start flow in a child fragment manager. Any exception while showing is
    // logged rather than rethrown.
    private fun showAccountDialog() {
        try {
            val startFragment: StartOnboardingFragment = StartOnboardingFragment.newInstance(true)
            if (!startFragment.isAdded) {
                startFragment.show(childFragmentManager, "")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // Bottom sheet with two actions. Change opens the bib claim flow at the ProfilePhoto step;
    // delete removes the profile photo locally and on the API.
    override fun showProfilePhotoBottomsheet() {
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(layoutInflater.inflate(R.layout.participant_detail_bottomsheet, null))
        val change = dialog.findViewById<TextView>(R.id.profilePhotoChange)
        change?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsWrapper.sendButtonPressEvent(context, "change_photo")
                BibClaimActivity.startActivity(activity as BaseActivity?, BibClaimStep.ProfilePhoto, participantViewModel!!.registration!!, true)
                dialog.dismiss()
            }
        })
        val delete = dialog.findViewById<TextView>(R.id.profilePhotoDelete)
        delete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsWrapper.sendButtonPressEvent(context, "remove_photo")
                // The stored photo uri is cleared at once, before the API call and whatever it
                // returns. An API error is only logged.
                BibClaimSettings.savePhotoUri(null)
                // The delete request runs on the io scheduler and its result is handled on the
                // main thread, so the view model and bound views are updated from the main thread.
                EventApiClient.getLiveService().deleteProfilePicture(EventApp.getApp().eventId, participantViewModel!!.externalId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<GenericModel?> {
                            @Throws(Exception::class)
                            override fun accept(genericModel: GenericModel?) {
                                // Clears the photo both on this screen's registration and on the
                                // matching externalId in the tracked participants, so the other
                                // live tracking views drop it too.
                                participantViewModel!!.registration?.profilePic = null
                                val trackedRegistration = EventApp.getApp()
                                        .liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull { it.externalId == participantViewModel!!.externalId }
                                if (trackedRegistration != null) {
                                    trackedRegistration.profilePic = null
                                }
                                // data binding property ids
                                participantViewModel!!.notifyPropertyChanged(33)
                                participantViewModel!!.notifyPropertyChanged(19)
                            }
                        }, Consumer<Throwable> { Timber.e(it) })
                // These same notifications also fire right away, before the delete returns. Bound
                // views therefore refresh once now and again on success.
                participantViewModel!!.notifyPropertyChanged(33)
                participantViewModel!!.notifyPropertyChanged(19)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // Closes the screen through the activity's back handling. Nothing happens when the fragment is
    // detached.
    override fun forceCloseDetailFragment() {
        if (activity != null) {
            activity!!.onBackPressed()
        }
    }

    // Forwards the stop to the listener set through setListener. The current registration may be
    // null.
    override fun stopFollowing() {
        if (listener != null) {
            listener!!.stoppedFollowing(participantViewModel!!.registration)
        }
    }

    fun setListener(listener: ParticipantDetailListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Compared with the view model's currentDisplayState in resume() and onEvent. Only the
         * live tracking state restarts tracking and accepts live positions without replay.
         */
        const val DISPLAY_STATE_LIVE_TRACKING = 1
        const val DISPLAY_STATE_RESULTS = 2

        /**
         * Navigates with the global action to this fragment. forceUpdate and result ride along as
         * arguments that getArgs reads in onCreate; result may be null.
         */
        fun start(activity: BaseActivity, registration: Registration, forceUpdate: Boolean = false, result: ParticipantResult? = null) {
            val directions = ParticipantDetailFragmentDirections.actionGlobalParticipantDetailFragment(registration)
            directions.setForceUpdate(forceUpdate)
            directions.setParticipantResult(result)
            Navigation.findNavController(activity, R.id.nav_host).navigate(directions)
        }
    }
}
