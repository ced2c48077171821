/*
 * Shows the live-tracking overview screen: a map child fragment on top (skipped when isChineseApp
 * is set), then a bottom-sheet scroll view holding the followed-participant list, action buttons
 * and a sponsor banner, plus a search overlay for finding and following participants. Search text
 * flows from the toolbar SearchView through an Rx pipeline to the live API and into the search
 * adapter, and picking a result follows that participant through FollowRequestUtil and inserts it
 * into the overview adapter. Between onStart and onStop the fragment is registered with EventBus
 * and reacts to position updates, live errors, network and status messages, and requests to
 * display a participant. Login prompts go through StartOnboardingFragment, with a sticky
 * HandleLoginEvent describing the interrupted action. State shared with the rest of the app lives
 * on EventApp.getApp().liveTrackingManager: the tracked participants and the status message
 * holders.
 */
package com.dornevik.eventapp.livetracking.overview

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.UrlHelper
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.config.models.AppBibConnectMode
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.livetracking.LiveTrackingBaseFragment
import com.dornevik.eventapp.livetracking.NetworkChangeReceiver
import com.dornevik.eventapp.livetracking.ReplayManager
import com.dornevik.eventapp.livetracking.ResultsApiWrapper
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivityArgs
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.events.HandleLoginEvent
import com.dornevik.eventapp.livetracking.events.LiveErrorEvent
import com.dornevik.eventapp.livetracking.events.NetworkMessageEvent
import com.dornevik.eventapp.livetracking.events.ParticipantToDisplayEvent
import com.dornevik.eventapp.livetracking.events.StatusMessageEvent
import com.dornevik.eventapp.livetracking.map.LiveTrackingMapFragment
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.OverviewItemViewModel
import com.dornevik.eventapp.livetracking.models.StatusMessageHolder
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.overview.adapters.ParticipantOverviewAdapter
import com.dornevik.eventapp.livetracking.overview.adapters.ParticipantSearchListAdapter
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.settings.LiveTrackingAccountSettings
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.livetracking.util.SearchViewColorUtil
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import com.dornevik.eventapp.util.KeyboardUtil
import com.dornevik.eventapp.util.SimpleShareWrapper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.CacheManager
import nl.sybelix.common.interfaces.SocialShareConfigProvider
import nl.sybelix.common.ui.MaxHeightScrollView
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Acts as the SocialShareConfigProvider through getUserName, getAppName and getEventId, and
 * receives taps on overview rows from ParticipantOverviewAdapter through onClickOnParticipant.
 */
class LiveTrackingOverviewFragment : LiveTrackingBaseFragment(), SocialShareConfigProvider,
    ParticipantOverviewAdapter.OnParticipantClickListener {
    /**
     * Assigned in onPrepareOptionsMenu from the search item's action view, so it is null until the
     * options menu has been prepared; most uses go through safe calls for that reason.
     */
    var mSearchView: SearchView? = null
    private var mSearchListAdapter: ParticipantSearchListAdapter? = null
    /**
     * Also assigned in onPrepareOptionsMenu; onSaveInstanceState reads its expanded state, and the
     * expand/collapse calls on it are safe calls that do nothing while it is null.
     */
    private var searchMenuItem: MenuItem? = null
    /**
     * Set by the NetworkMessageEvent handler; while true, the StatusMessageEvent handler keeps the
     * status layout hidden so the no-connection panel is the only banner shown.
     */
    private var mShowingNetworkMessage = false
    /**
     * Bundle key for whether the search action view was expanded; written in onSaveInstanceState
     * and read back in onActivityCreated.
     */
    private val IS_SEARCHING_STATE = "isSearching"
    /**
     * Created lazily in addMap and kept on the fragment; setMapPaddingBottom is always called
     * through a safe call, so when no map was added those calls do nothing.
     */
    private var mMapFragment: LiveTrackingMapFragment? = null
    /**
     * Built once in initParticipantList and reattached on later view creations;
     * handleRecylerviewListChange and the layout manager dereference it with !!, so it must be set
     * before either runs.
     */
    private var mParticipantListAdapter: ParticipantOverviewAdapter? = null

    /**
     * Non-null exactly while registered with the activity; startListenConnectivityChange and
     * stopListenConnectivityChange use it to avoid a second registration or unregistering a
     * receiver that was never registered.
     */
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    /**
     * Kept so the observer is registered on the adapter only once, even when the view is created
     * again.
     */
    private var mAdapterObserver: RecyclerView.AdapterDataObserver? = null

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the @Subscribe handlers below only run while
        // the fragment is started; most of them call requireView, which throws if no view exists.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // The receiver may have been registered in onResume or by handleError; releasing it here
        // ties connectivity listening to the started state.
        stopListenConnectivityChange()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTranslucentStatusBar(true)
        // Reported each time the view is inflated, so returning from the back stack reports the
        // screen again.
        AnalyticsWrapper.reportStartScreen(
            context,
            getString(com.dornevik.eventapp.R.string.analytics_screen_event_live_tracking_overview)
        )
        return inflater.inflate(com.dornevik.eventapp.R.layout.live_tracking_overview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With isChineseApp set, no map child fragment is added and its container is collapsed.
        if (!EventApp.getApp().isChineseApp) {
            addMap()
        } else {
            Timber.d("Hiding map.")
            view.findViewById<View>(com.dornevik.eventapp.R.id.liveTrackingOverviewMapContainer).visibility =
                View.GONE
        }
        // The privacy info row appears only for AppEditionSilver; comparing by identity works
        // because enum constants are single instances.
        view.findViewById<View>(com.dornevik.eventapp.R.id.privacyInfoLayout).visibility =
            if (ConfigManager.eventConfigurationModel.Configuration.AppEdition === AppEditionEnum.AppEditionSilver) View.VISIBLE else View.GONE
        // Order matters: initParticipantList creates the adapter that getRaceInfo and
        // tryGetResultsData write into, and setupButtons needs the view hierarchy already
        // inflated.
        setupBottomSheet()
        initParticipantList()
        getRaceInfo()
        setupButtons()
        initSearchViews()
        setupStatusAndConnectionMessageViews()
    }

    override fun onResume() {
        super.onResume()
        // The menu is requested on every resume, and each resulting onPrepareOptionsMenu call
        // wires a new search subscription to the SearchView the menu holds.
        setHasOptionsMenu(true)
        EventApp.getApp().liveTrackingManager.onResume()
        // Connectivity changes are only listened for when the network is down at resume;
        // NetworkChangeReceiver receives this fragment.
        if (!CacheManager.isNetworkAvailable(activity)) {
            startListenConnectivityChange()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves false when the options menu has not been prepared yet, because searchMenuItem is
        // then null.
        outState.putBoolean(IS_SEARCHING_STATE, searchMenuItem != null && searchMenuItem!!.isActionViewExpanded)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // Only a true flag from the saved state reopens search; a missing key reads as false.
            val showSearching = savedInstanceState.getBoolean(IS_SEARCHING_STATE, false)
            if (showSearching) {
                // The reopen is delayed 500 ms and delivered on the main thread;
                // showSearchInputField acts through searchMenuItem, which stays null until
                // onPrepareOptionsMenu has run, so an immediate call would not expand search.
                Observable.just(showSearching).delay(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Boolean> {
                        showSearchListAndMessages()
                        showSearchInputField()
                    })
            }
        }
    }

    /**
     * Anchors the map shadow to the bottom-sheet scroll view and, while the sheet slides, passes
     * the sheet's current top edge to the map as bottom padding.
     */
    private fun setupBottomSheet() {
        val shadowLayoutParams =
            requireView().findViewById<View>(com.dornevik.eventapp.R.id.liveTrackingOverviewMapShadow)?.layoutParams as CoordinatorLayout.LayoutParams?
        if (shadowLayoutParams != null) {
            shadowLayoutParams.anchorId = com.dornevik.eventapp.blombankbeirutmarathon2017.R.id.liveTrackingOverviewScrollView
        }
        // The params object is assigned back so the changed anchor takes effect on the next layout
        // pass.
        requireView().findViewById<View>(com.dornevik.eventapp.R.id.liveTrackingOverviewMapShadow)?.layoutParams =
            shadowLayoutParams
        val bottomSheetBehavior = BottomSheetBehavior.from(
            requireView().findViewById<MaxHeightScrollView>(com.dornevik.eventapp.R.id.liveTrackingOverviewScrollView)
        )
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                // Each slide step sends the scroll view's top in pixels; for example a sheet whose
                // top sits at 900 px gives setMapPaddingBottom(900).
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    requireView().findViewById<MaxHeightScrollView>(com.dornevik.eventapp.R.id.liveTrackingOverviewScrollView)
                        ?.let {
                            mMapFragment?.setMapPaddingBottom(
                                requireView().findViewById<MaxHeightScrollView>(com.dornevik.eventapp.R.id.liveTrackingOverviewScrollView).top
                            )
                        }
                }
            })
        }
    }

    /**
     * Race info only decorates the overview rows; errors are ignored, so the list still shows
     * without it.
     */
    private fun getRaceInfo() {
        EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
            override fun onSuccess(model: EventRacesModel) {
                mParticipantListAdapter?.setRaceInfo(model)
            }

            override fun onError() {}
        })
    }

    /**
     * Tapping the status banner hides it and flags every stored StatusMessageHolder whose text
     * equals the text on screen as dismissed; the StatusMessageEvent handler then ignores later
     * events carrying that text.
     */
    private fun setupStatusAndConnectionMessageViews() {
        requireView().findViewById<View>(com.dornevik.eventapp.R.id.liveTrackingStatusLayout)
            ?.setOnClickListener { // hide the layout
                requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingStatusLayout)?.visibility =
                    View.GONE
                // mark the corresponding message as been dismissed
                val statusMessagesHolder = EventApp.getApp().liveTrackingManager.statusMessagesHolder.toMutableList()
                val messages = ArrayList<StatusMessageHolder>()
                for (statusMessageHolder in statusMessagesHolder) {
                    // Matching is by equality with the text currently shown, which the
                    // StatusMessageEvent handler set from the message.
                    if (statusMessageHolder.statusMessage == requireView().findViewById<TextView>(
                            com.dornevik.eventapp.R.id.liveTrackingStatusTextView
                        )
                            ?.text
                    ) {
                        messages.add(statusMessageHolder)
                    }
                }
                for (statusMessageHolder in messages) {
                    statusMessageHolder.hasBeenDismissed = true
                }
            }
    }

    private fun setupButtons() {

        requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.privacyInfoLayout).setOnClickListener {
            // The privacy policy opens in whatever app handles an ACTION_VIEW of that URL.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.privacyPolicyUrl))
            startActivity(browserIntent)
        }

        // search
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewSearchButton)
            ?.setOnClickListener { showSearchInputField() }

        // track me
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewTrackMeButton)?.visibility =
            if (EventApp.getApp().liveTrackingManager
                    .isLiveTrackingExpired || ConfigManager.eventConfigurationModel.Configuration.FeatureBibConnectMode === AppBibConnectMode.Disabled
            ) View.GONE else View.VISIBLE
        // The track-me button, set just above, is hidden once live tracking has expired or when
        // bib connect mode is Disabled; tapping it runs the same flow as the toolbar action.
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewTrackMeButton)
            ?.setOnClickListener { showTrackMe() }

        //Leaderboard
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewLeaderboardButton)?.visibility =
            if (ConfigManager.showLeaderboards) View.VISIBLE else View.GONE
        // The leaderboard button is only shown and wired when showLeaderboards is on; it navigates
        // inside the nav_host graph.
        if (ConfigManager.showLeaderboards) {
            requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewLeaderboardButton)
                ?.setOnClickListener {
                    Navigation.findNavController(requireActivity(), com.dornevik.eventapp.R.id.nav_host)
                        .navigate(com.dornevik.eventapp.R.id.leaderboardFragment)
                }
        }

        // results
        if (ConfigManager.showNativeAppResults) {
            // With native results enabled, the results button appears only after live tracking has
            // expired, the same moment the track-me button disappears.
            requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewResultsButton)?.visibility =
                if (EventApp.getApp().liveTrackingManager.isLiveTrackingExpired) View.VISIBLE else View.GONE
            requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewResultsButton)
                ?.setOnClickListener { showResults() }
        } else {
            requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingOverviewResultsButton)?.visibility =
                View.GONE
        } // banner
        val bannerView =
            requireView().findViewById<ImageView>(com.dornevik.eventapp.R.id.liveTrackingOverviewBannerView)
        // The banner is always configured here; setupBannerView decides whether it is visible.
        setupBannerView(bannerView!!)
    }

    /**
     * Shows the sponsor logo only when LiveTrackingSponsorLogoUrl is non-empty, and opens the
     * sponsor URL on tap when one is configured and some app can handle it.
     */
    private fun setupBannerView(bannerView: ImageView) {
        val imgUrl =
            ConfigManager.eventConfigurationModel.Configuration.LiveTrackingSponsorLogoUrl
        if (StringUtil.isNotNullOrEmpty(imgUrl)) {
            bannerView.visibility = View.VISIBLE
            // set height of view to make sure image will fill all available space
            val layoutParams = bannerView.layoutParams
            // Height is 3/20 of the screen width, a 20:3 strip; multiplying before dividing keeps
            // integer precision, so a 1080 px wide screen gives 1080 * 3 / 20 = 162 px.
            layoutParams.height = ScreenUtil.getScreenWidth(activity) * 3 / 20
            bannerView.layoutParams = layoutParams

            Glide.with(
                requireContext()
            )
                .load(imgUrl)
                .into(bannerView)
            // The navigate URL is read once when the banner is set up, not on each tap.
            val navigateUrl =
                ConfigManager.eventConfigurationModel.Configuration.LiveTrackingSponsorNavigateUrl
            bannerView.setOnClickListener {
                // The analytics click is sent even when no navigate URL is configured.
                AnalyticsWrapper.sendButtonPressEvent(
                    context,
                    "live_tracking_banner_click"
                )
                if (StringUtil.isNotNullOrEmpty(navigateUrl)) {
                    var uri: Uri? = null
                    try {
                        // A parse exception is logged and leaves uri null, so the tap then does
                        // nothing more.
                        uri = Uri.parse(navigateUrl)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }

                    if (uri != null) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val activity = requireActivity()
                        // queryIntentActivities with flag 0 lists the activities able to handle
                        // the VIEW intent; with an empty list the tap is only logged, instead of
                        // startActivity throwing ActivityNotFoundException.
                        val activities = activity.packageManager
                            .queryIntentActivities(intent, 0)
                        val isIntentSafe = activities.size > 0
                        if (isIntentSafe) {
                            // Start an activity if it's safe
                            startActivity(intent)
                        } else {
                            Timber.d("No activity for intent, likely an invalid url: $navigateUrl")
                        }
                    }
                }
            }
        } else {
            bannerView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first and only refilled while attached, so a callback after
        // detaching leaves an empty menu.
        menu.clear()
        if (isAdded) {
            inflater.inflate(com.dornevik.eventapp.R.menu.live_tracking_overview_menu, menu)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Everything below assumes the menu inflated by onCreateOptionsMenu: findItem results for
        // the search and settings items are dereferenced without null checks.
        if (!isAdded) return
        searchMenuItem = menu.findItem(com.dornevik.eventapp.R.id.search_participants)
        // Connect search
        val searchActionView = MenuItemCompat.getActionView(searchMenuItem!!)
        mSearchView = searchActionView as SearchView
        SearchViewColorUtil.changeColor(SearchViewColorUtil.findAutoCompleteTextView(mSearchView!!))

        mSearchView?.setQueryHint(getString(com.dornevik.eventapp.R.string.search))
        // Empty queries are dropped, so clearing the field neither searches nor shows progress.
        // Progress appears on every keystroke, and the 500 ms debounce means only the last text
        // typed before a 500 ms pause is sent. concatMap sends requests one after another in
        // order, and results and errors reach the UI on the main thread. For example, typing "ann"
        // quickly and pausing makes one request for "ann".
        val searchEvents = RxSearchView.queryTextChangeEvents(mSearchView!!)
        searchEvents
            .filter { it.queryText().isNotEmpty() }
            .doOnNext { showSearchProgress(true) }
            .observeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .doOnNext { Timber.d("Searching for ${it.queryText()}") }
            .concatMap { searchParticipantsObservable(it.queryText()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tryDisplaySearchResults(it) },
                { tryDisplaySearchError(it) }
            )

        // When the account dialog is required, expansion returns false so the action view stays
        // collapsed; the sticky HandleLoginEvent posted first tells showAccountDialog which
        // analytics event to send.
        searchMenuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                if (!LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
                    showSearchListAndMessages()
                } else {
                    EventBus.getDefault().postSticky(HandleLoginEvent(true, false, false))
                    showAccountDialog()
                    return false
                }
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the action view, whether from the toolbar, back handling or after a
                // selection, fades the search overlay out.
                hideSearch()
                return true
            }
        })
        mSearchView?.setOnCloseListener(object : androidx.appcompat.widget.SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // The SearchView close button takes the same path as collapsing.
                hideSearch()
                return true
            }
        })
        // The toolbar track-me item is hidden once live tracking has expired, like the track-me
        // button; findItem returns null when the menu lacks the item.
        val trackMeMenuItem = menu.findItem(com.dornevik.eventapp.R.id.action_track_me)
        if (trackMeMenuItem != null) {
            trackMeMenuItem.isVisible = !EventApp.getApp().liveTrackingManager.isLiveTrackingExpired
        }
        val settingsMenuItem = menu.findItem(com.dornevik.eventapp.R.id.action_settings)
        // Settings navigates to preferenceActivity in the nav graph and consumes the click.
        settingsMenuItem.setOnMenuItemClickListener {
            Navigation.findNavController(requireActivity(), com.dornevik.eventapp.R.id.nav_host)
                .navigate(com.dornevik.eventapp.R.id.preferenceActivity)
            true
        }
    }

    /**
     * Calls FindParticipants for the current event id with the typed term; eventId must be set or
     * the !! throws. On an API error the error text is shown on the UI thread and an empty
     * observable is returned, so the outer concatMap stream completes that request without error
     * and keeps accepting queries.
     */
    private fun searchParticipantsObservable(searchTerm: CharSequence): Observable<FindParticipantsResponse> {
        return EventApiClient
            .getLiveService()
            .FindParticipantsObservable(EventApp.getApp().eventId!!, searchTerm.toString())
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext(Function<Throwable, Observable<FindParticipantsResponse>> { e ->
                activity?.runOnUiThread { tryDisplaySearchError(e) }
                // return an empty observable to resume the stream
                Observable.empty()
            })
    }

    private fun tryDisplaySearchError(e: Throwable) {
        // Logs the throwable and shows the registrations-not-available text through showNoResults,
        // which also hides progress, header and the add-all button.
        Timber.e(e)
        val error = getString(com.dornevik.eventapp.R.string.event_timing_live_tracking_registrations_not_available)
        showNoResults(error)
    }

    private fun tryDisplaySearchResults(participantsResponse: FindParticipantsResponse) {
        // Results that arrive after the fragment has detached are dropped.
        if (activity == null) {
            return
        }
        showSearchProgress(false)
        // The not-available message is shown only when the server reports RegistrationsAvailable
        // false and sends no registrations; if it reports false but still sends a list, the list
        // is shown.
        if (!participantsResponse.RegistrationsAvailable && (participantsResponse.Registrations == null || participantsResponse.Registrations.isEmpty())) {
            val error = getString(
                com.dornevik.eventapp.R.string.event_timing_live_tracking_registrations_not_available
            )
            showNoResults(error)
            return
        }
        val registrations = participantsResponse.Registrations
        // An empty but available result shows the no-results warning and still falls through, so
        // the adapter is given the empty list and the add-all button stays hidden.
        if (registrations.isEmpty()) {
            val warning = getString(com.dornevik.eventapp.R.string.event_timing_live_tracking_no_search_results)
            showNoResults(warning)
        }
        
        // Add all is offered only for two or more results: one result hides it, three results show
        // it.
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingSearchAddAllButton)?.visibility =
            if (registrations.size > 1) View.VISIBLE else View.GONE
        mSearchListAdapter?.setParticipants(registrations)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.dornevik.eventapp.R.id.action_track_me) {
            showTrackMe()
        } else if (item.itemId == com.dornevik.eventapp.R.id.action_share) {
            // Shares the event id and configured event name through SimpleShareWrapper and
            // consumes the click; other items go to the base class.
            SimpleShareWrapper.share(
                activity as Activity?,
                EventApp.getApp().eventId, ConfigManager.eventConfigurationModel.Configuration.Name
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showAccountDialog() {
        // The sticky HandleLoginEvent is removed here and only used to pick the analytics event:
        // search-login-shown when isSearching, participate-login-shown when showTrackMe, none
        // otherwise.
        val loginEvent = EventBus.getDefault().removeStickyEvent(HandleLoginEvent::class.java)
        if (loginEvent != null && loginEvent.isSearching) {
            AnalyticsWrapper.sendOnboardingEvent(
                context,
                "live_tracking_search_login_shown"
            )
        } else if (loginEvent != null && loginEvent.showTrackMe) {
            AnalyticsWrapper.sendOnboardingEvent(
                context,
                "live_tracking_participate_login_shown"
            )
        }
        try {
            val myFragmentManager: FragmentManager
            // From Android O the dialog is shown through the activity's fragment manager; older
            // versions use this fragment's child fragment manager.
            myFragmentManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireActivity().supportFragmentManager
            } else {
                childFragmentManager
            }

            val fragment: StartOnboardingFragment =
                StartOnboardingFragment.newInstance(true, object : StartOnboardingFragment.DismissListener {
                    override fun onDismiss() {}
                })
            if (!fragment.isAdded) {
                fragment.show(myFragmentManager, "")
                // Records that the user has been asked; LiveTrackingAccountSettings reads this
                // state when deciding whether to show the account dialog.
                LiveTrackingAccountSettings.setLiveTrackingAsked(true)
            }
        } catch (e: Exception) {
            // Failures to show the dialog, such as showing after state has been saved, are logged
            // and otherwise ignored.
            Timber.e(e)
        }
    }

    /**
     * The list sits inside the bottom-sheet scroll view, so nested scrolling and its own scrolling
     * are off and its height is forced to cover every row; the scroll view moves the whole sheet
     * instead.
     */
    private fun initParticipantList() {
        // disable nested scrolling
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.isNestedScrollingEnabled =
            false
        // disable change animations
        (requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
            false
        // The dimension resource is read in pixels and truncated to Int; it is assumed to be the
        // height of every row.
        val itemHeight =
            context?.resources
                ?.getDimension(com.dornevik.eventapp.R.dimen.live_tracking_overview_participant_item_height)
                ?.toInt()

        val layoutManager: RecyclerView.LayoutManager = object : LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        ) {
            // force this recyclerview to be as high as all of its children together
            override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
                // Height is item count times item height, whatever the parent requests: 4 rows at
                // 216 px measure 864 px tall. The adapter must exist by the time the first measure
                // happens.
                super.setMeasuredDimension(widthSize, mParticipantListAdapter!!.itemCount * itemHeight!!)
            }

            // disable scrolling
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.layoutManager =
            layoutManager
        // On the first view the adapter starts from the manager's tracked participants, each
        // wrapped in an OverviewItemViewModel; later views reattach the same adapter with its
        // rows, results and race info.
        if (mParticipantListAdapter == null) {
            mParticipantListAdapter = ParticipantOverviewAdapter(
                context,
                EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.map { OverviewItemViewModel(it) },
                EventApp.getApp().liveTrackingManager.isLiveTrackingExpired,
                this
            )
        }
        // Run on every view creation, so results are fetched again and footer and list visibility
        // match the adapter's current contents.
        tryGetResultsData()
        handleRecylerviewListChange()

        // Only full changes, insertions and removals re-run the visibility check; per-row changes
        // do not alter whether the list is empty.
        if (mAdapterObserver == null) {
            mAdapterObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    handleRecylerviewListChange()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    handleRecylerviewListChange()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    super.onItemRangeRemoved(positionStart, itemCount)
                    handleRecylerviewListChange()
                }
            }
            mParticipantListAdapter?.registerAdapterDataObserver(mAdapterObserver!!)
        }
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.adapter =
            mParticipantListAdapter
    }

    /**
     * Hides the footer disclaimer and the list when the adapter has no items and shows them
     * otherwise, then pushes the list's top edge to the map as bottom padding so the map content
     * stays above the sheet.
     */
    private fun handleRecylerviewListChange() {
        // The adapter outlives the view (back stack): without a view the next onViewCreated shows the list.
        view?.findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingFooterDisclaimer)
            ?.visibility =
            if (mParticipantListAdapter!!.items.isEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.visibility =
            if (mParticipantListAdapter!!.items.isEmpty()) View.GONE else View.VISIBLE
        // The 600 ms delay reads the list's top after the visibility change has gone through
        // layout; the callback looks the view up again and does nothing if it has gone.
        Handler(Looper.getMainLooper()).postDelayed({
            view?.findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingOverviewRecyclerView)?.let {
                mMapFragment?.setMapPaddingBottom(
                    it.top
                )
            }
        }, 600)
    }

    private fun tryGetResultsData() {
        // Results are skipped when native results are off or replay data is shown;
        // handlePositionUpdate ignores live positions in exactly the opposite case, so the list
        // shows either results or live positions.
        if (!ConfigManager.showNativeAppResults || ReplayManager.shouldShowReplayData()) {
            return
        }
        ResultsApiWrapper.getLiveTrackingParticipantsResults(object :
            ResultsApiWrapper.ResultsManagerListener {
            override fun handleResultsData(results: List<ParticipantResult>?) {
                // Null or empty results and errors leave whatever results the adapter already
                // holds.
                if (results != null && !results.isEmpty()) {
                    mParticipantListAdapter?.setResults(results)
                }
            }

            override fun handleError(e: Throwable) {}
        }
        )
    }

    private fun showTrackMe() {
        // Not being signed in means not logged in or a guest; that only leads to the login prompt
        // when the account mode is not Accountless, so in Accountless mode a guest goes straight
        // on to the bib claim check.
        if (!(EventApp.getApp()
                .isLoggedIn && !EventApp.getApp().isGuestUser)
            && ConfigManager.eventConfigurationModel.Configuration.FeatureAccountMode !== AccountMode.Accountless
        ) {
            Timber.d("showTrackMe() not logged in.")
            EventBus.getDefault().postSticky(HandleLoginEvent(false, false, true))
            showAccountDialog()
            return
        }
        // The stored bib claim is looked up for the current event; eventId must be set.
        val bibClaim = BibClaimManager.getBibClaim(EventApp.getApp(), EventApp.getApp().eventId!!)
        // With no claim, or one without an externalId, the user is sent to the bib claim flow at
        // the bibNumber step with no registration.
        if (bibClaim == null || !StringUtil.isNotNullOrEmpty(bibClaim.externalId)) {
            if (activity != null) {
                Timber.d("showTrackMe() chipcode is not good parentActivity is.")
                val bibClaimActivityArgs = BibClaimActivityArgs.Builder()
                    .setBibClaimStep(BibClaimStep.bibNumber)
                    .setRegistration(null)

                Navigation.findNavController(
                    requireActivity(),
                    com.dornevik.eventapp.R.id.nav_host
                )
                    .navigate(com.dornevik.eventapp.R.id.action_global_bibClaimActivity, bibClaimActivityArgs.build().toBundle())
            }
        } else {
            // Already-tracked claims are not followed again; otherwise a Registration is built
            // with externalId from the claim and chipcode from its bibTag.
            if (!EventApp.getApp().liveTrackingManager.isBeingTracked(bibClaim.externalId)) {
                val registration = Registration().apply {
                    externalId = bibClaim.externalId
                    chipcode = bibClaim.bibTag
                }

                FollowRequestUtil.followParticipant(
                    requireContext(),
                    registration,
                    FollowRequest(true),
                    true
                )
            }
            // Called directly rather than posted; with only externalId set, onEvent searches the
            // tracked list by externalId and, if no tracked registration has it, asks the activity
            // to follow from that externalId.
            onEvent(ParticipantToDisplayEvent(null, bibClaim.externalId, null))
        }
    }

    private fun initSearchViews() {
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingSearchRecyclerView)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchHeaderText)?.visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingSearchProgressLayout)?.visibility =
            View.INVISIBLE
        // A new empty search adapter is created with each view; clicks report the row position to
        // onSearchListItemClicked.
        mSearchListAdapter =
            ParticipantSearchListAdapter(ArrayList(),
                object : ParticipantSearchListAdapter.SearchListClickListener {
                    override fun onItemClick(position: Int) {
                        onSearchListItemClicked(position)
                    }
                })
        requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.liveTrackingSearchRecyclerView)?.adapter =
            mSearchListAdapter

        // Toggles between the result list holder and the empty view after the adapter changes:
        // zero items shows the empty view, any items show the list.
        mSearchListAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateViews()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateViews()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                updateViews()
            }

            private fun updateViews() {
                requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingSearchListHolderLayout)?.visibility =
                    if (mSearchListAdapter != null && mSearchListAdapter!!.itemCount == 0) View.GONE else View.VISIBLE
                requireView().findViewById<FrameLayout>(com.dornevik.eventapp.R.id.liveTrackingSearchEmptyView)?.visibility =
                    if (mSearchListAdapter != null && mSearchListAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
        // Follows every search result not already tracked (by equality with the manager's list),
        // inserting each into the overview list and asking for a position refresh per new follow.
        // With 3 results of which 1 is tracked, this makes 2 follow requests, 2 inserts and 2
        // refresh calls, then collapses search and redraws the overview list.
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingSearchAddAllButton)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    for (registration in mSearchListAdapter!!.participants) {
                        if (!EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.contains(registration)) {
                            FollowRequestUtil.followParticipant(
                                requireContext(),
                                registration,
                                FollowRequest(true),
                                true
                            )
                            mParticipantListAdapter?.insertRegistration(registration)
                            EventApp.getApp().liveTrackingManager.updateLivePositions(false)
                        }
                    }

                    mSearchView?.clearFocus()
                    searchMenuItem?.collapseActionView()
                    mParticipantListAdapter!!.notifyDataSetChanged()
                }
            })
    }

    /**
     * Expanding the item goes through onMenuItemActionExpand, which shows the overlay; when the
     * account dialog is required the same sticky event and onboarding path is taken instead. With
     * searchMenuItem still null, nothing happens in the first branch.
     */
    private fun showSearchInputField() {
        if (!LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
            searchMenuItem?.expandActionView()
        } else {
            EventBus.getDefault().postSticky(HandleLoginEvent(true, false, false))
            showAccountDialog()
        }
    }

    /**
     * Resets the no-results text, shows the header and reveals the search container with a
     * circular animation, focusing the SearchView when the animation ends so typing can start.
     */
    private fun showSearchListAndMessages() {
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchHeaderText)?.visibility =
            View.VISIBLE
        // The reveal and the analytics calls need the fragment attached; the visibility changes
        // above only need the view.
        if (activity != null && isAdded) {
            AnimationHelper.cirularReviewFromCoordinates(
                requireView().findViewById<FrameLayout>(
                    com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer
                ),
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        mSearchView?.requestFocusFromTouch()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }
        if (isAdded) {
            AnalyticsWrapper.reportStartScreen(context,
                getString(com.dornevik.eventapp.R.string.analytics_screen_live_tracking_search))
            AnalyticsWrapper.sendButtonPressEvent(context,
                getString(com.dornevik.eventapp.R.string.analytics_button_press_live_tracking_search))
        }
    }

    /**
     * Hides the keyboard, then after 50 ms fades the search container to GONE over 200 ms;
     * onBackPressed checks that container's visibility to decide whether search is open.
     */
    private fun hideSearch() {
        KeyboardUtil.hideKeyboardFromFragment(context, view)
        requireView().findViewById<FrameLayout>(com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer)
            ?.postDelayed({
                if (requireView().findViewById<FrameLayout>(com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer) != null) {
                    AnimationHelper.fadeView(
                        requireView().findViewById<FrameLayout>(
                            com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer
                        ),
                        View.GONE,
                        200
                    )
                }
            }, 50)
    }

    /**
     * Creates the map fragment on first use and places it in the map container unless it is
     * already added or the activity is finishing; it is kept off the back stack, so back presses
     * do not remove the map.
     */
    private fun addMap() {
        if (mMapFragment == null) {
            mMapFragment = LiveTrackingMapFragment()
        }
        if (isAdded && !requireActivity().isFinishing && mMapFragment != null && mMapFragment?.isAdded != true) {
            Timber.d("Adding map to OverviewFragment")
            childFragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(
                    com.dornevik.eventapp.blombankbeirutmarathon2017.R.id.liveTrackingOverviewMapContainer,
                    mMapFragment!!
                )
                .commit()
        }
    }

    override fun getToolbar(): Toolbar? {
        // The base fragment uses this toolbar from the overview layout.
        return requireView().findViewById<Toolbar?>(com.dornevik.eventapp.R.id.liveTrackingOverviewToolbar)
    }

    override fun getActionBarTitle(): String? {
        return getString(com.dornevik.eventapp.R.string.live_tracking)
    }

    /**
     * Registrations that require a PIN first show the PIN dialog and continue only when a PIN is
     * entered; dismissing the dialog leaves search open. All others continue at once.
     */
    private fun onSearchListItemClicked(position: Int) {
        val registration = mSearchListAdapter!!.getItem(position)
        if (registration?.privacyLevel === PrivacyLevel.RequirePin) {
            Timber.d("Nope, we require a pin")
            PrivacyManager.showPinDialog(
                requireActivity(),
                registration,
                object : PrivacyManager.pinListener {
                    override fun pinEntered(pin: String?) {
                        continueFromSearch(registration)
                    }

                    override fun dialogDismissed() {}
                },
                true
            )
        } else {
            continueFromSearch(registration)
        }
    }

    /**
     * Closes search, follows the picked registration, adds it to the overview list, refreshes live
     * positions and fetches results again so the new participant gets result data when native
     * results are on.
     */
    private fun continueFromSearch(registration: Registration?) {
        hideSearch()
        FollowRequestUtil.followParticipant(
            requireContext(),
            registration,
            FollowRequest(true),
            true
        )
        mParticipantListAdapter?.insertRegistration(registration)
        mSearchView?.clearFocus()
        searchMenuItem?.collapseActionView()
        EventApp.getApp().liveTrackingManager.updateLivePositions(true)
        tryGetResultsData()
    }

    /**
     * Meant for the host's back handling: returns true after closing a visible search overlay,
     * false when search is not showing so the caller handles back itself.
     */
    fun onBackPressed(): Boolean {
        if (requireView().findViewById<View?>(com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer) != null && requireView().findViewById<FrameLayout>(com.dornevik.eventapp.R.id.liveTrackingOverviewSearchContainer).visibility == View.VISIBLE) {
            // will close out search and handle event from there
            searchMenuItem?.collapseActionView()
            hideSearch()
            return true
        }
        return false
    }

    /**
     * The receiver is registered on the activity for connectivity broadcasts, at most once thanks
     * to the null check.
     */
    fun startListenConnectivityChange() {
        if (activity != null && networkChangeReceiver == null) {
            // register receiver to detect connectivity change
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            networkChangeReceiver = NetworkChangeReceiver(this)
            activity?.registerReceiver(networkChangeReceiver, intentFilter)
        }
    }

    /**
     * Unregisters and clears the receiver so a later start can register again.
     */
    fun stopListenConnectivityChange() {
        if (activity != null && networkChangeReceiver != null) {
            activity?.unregisterReceiver(networkChangeReceiver)
            networkChangeReceiver = null
        }
    }

    /**
     * Shows the given reason in the search area and hides progress, header and the add-all button.
     */
    fun showNoResults(reason: String) {
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchNoResultsFoundTextView)
            ?.text = reason
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingSearchProgressLayout)?.visibility =
            View.GONE
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchHeaderText)?.visibility =
            View.GONE
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingSearchAddAllButton)?.visibility =
            View.GONE
    }

    private fun showSearchProgress(visible: Boolean) {
        // the no results textview is always hidden here (showNoResults shows it); the "x found" textview is hidden while progress shows and vice versa
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchNoResultsFoundTextView)?.visibility =
            View.GONE
        // With visible false, progress is hidden and header and add-all are shown;
        // tryDisplaySearchResults then hides add-all again when fewer than two results came back.
        requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingSearchProgressLayout)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingSearchHeaderText)?.visibility =
            if (visible) View.GONE else View.VISIBLE
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingSearchAddAllButton)?.visibility =
            if (visible) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        // The manager is paused with the fragment, paired with the onResume call.
        EventApp.getApp().liveTrackingManager.onPause()
    }

    /**
     * Looks up the tracked registration by the first key present in the event: chipCode, else
     * externalId, else a non-empty bibTag. Only that key is tried, so a chipCode that matches
     * nothing does not fall back to externalId. A match opens its detail screen; otherwise the
     * activity, which must be a BaseActivity, is asked to follow by externalId.
     */
    @Subscribe
    fun onEvent(event: ParticipantToDisplayEvent) {
        var registrationToDisplay: Registration? = null
        if (event.chipCode != null) {
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration?.chipcode != null && registration.chipcode == event.chipCode) {
                    // found it!
                    registrationToDisplay = registration
                    break
                }
            }
        } else if (event.externalId != null) {
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration.externalId == event.externalId) {
                    registrationToDisplay = registration
                    break
                }
            }
        } else if (StringUtil.isNotNullOrEmpty(event.bibTag)) {
            for (registration in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (registration.bibtag == event.bibTag) {
                    // found it!
                    registrationToDisplay = registration
                    break
                }
            }
        }
        if (registrationToDisplay != null) {
            ParticipantDetailFragment.start(
                activity as BaseActivity,
                registrationToDisplay
            )
        } else {
            (activity as BaseActivity).followParticipantFromExternalId(event.externalId, true)
        }
    }

    /**
     * Live positions update the overview rows only when results are not being shown; a response
     * without positions still redraws the list.
     */
    @Subscribe
    fun handlePositionUpdate(getPostitionResponse: GetPositionResponse?) {
        if (ConfigManager.showNativeAppResults && !ReplayManager.shouldShowReplayData()) {
            Timber.d("showing results data")
            return
        }
        if (getPostitionResponse?.LiveRacePositions != null) {
            mParticipantListAdapter?.updatePositions(getPostitionResponse.LiveRacePositions)
        } else {
            mParticipantListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * With the network up the search area shows the no-search-results text; without it the
     * no-connection text is shown and, only in that branch, connectivity listening starts.
     */
    @Subscribe
    fun handleError(event: LiveErrorEvent) {
        requireView().findViewById<MaterialButton>(com.dornevik.eventapp.R.id.liveTrackingSearchAddAllButton)?.visibility =
            View.GONE
        showNoResults(
            if (CacheManager.isNetworkAvailable(context)) getString(com.dornevik.eventapp.R.string.event_timing_live_tracking_no_search_results) else getString(
                com.dornevik.eventapp.R.string.dialog_no_internet_connection
            ).also { startListenConnectivityChange() })
    }

    /**
     * A null message means the connection problem is over and hides the panel; a non-null one
     * hides the status text and shows the message in the no-connection panel.
     */
    @Subscribe
    fun onEvent(event: NetworkMessageEvent) {
        mShowingNetworkMessage = event.message != null
        if (requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingNoConnectionPanel) != null &&
            requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingNoConnectionTextView) != null
        ) {
            if (event.message != null) {
                requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingStatusTextView)
                    ?.visibility =
                    View.GONE
            }
            requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingNoConnectionPanel)?.visibility =
                if (event.message != null) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingNoConnectionTextView)
                ?.text = event.message
        }
    }

    /**
     * Status messages are remembered by text on the manager: a text the user dismissed is ignored
     * from then on, and a new text is stored once. For example, the first event with message A is
     * stored and shown; after a tap on the banner, later events with A return early.
     */
    @Subscribe
    fun onEvent(event: StatusMessageEvent) {
        val message = event.message
        if (StringUtil.isNullOrEmpty(message)) {
            return
        }
        var foundMatching = false
        for (statusMessageHolder in EventApp.getApp().liveTrackingManager.statusMessagesHolder) {
            if (statusMessageHolder.statusMessage == message) {
                foundMatching = true
                if (statusMessageHolder.hasBeenDismissed) {
                    return  // return because we've been dismissed!
                }
            }
        }
        if (!foundMatching) {
            val statusMessageHolder = StatusMessageHolder(message)
            EventApp
                .getApp()
                .liveTrackingManager
                .statusMessagesHolder
                .add(statusMessageHolder)
        }
        if (requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingStatusLayout) != null) {
            if (mShowingNetworkMessage) {
                requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingStatusLayout)
                    ?.visibility =
                    View.GONE
            }
            // The message is non-null past the empty check, so the layout is shown unless a
            // network message is showing.
            requireView().findViewById<LinearLayout>(com.dornevik.eventapp.R.id.liveTrackingStatusLayout)?.visibility =
                if (message != null && !mShowingNetworkMessage) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(com.dornevik.eventapp.R.id.liveTrackingStatusTextView)
                ?.text =
                message
        }
    }

    override fun getUserName(): String {
        // Share configuration values are read from the application object on each call.
        return EventApp.getApp().userName
    }

    override fun getAppName(): String {
        return EventApp.getApp().appNaam
    }

    override fun getEventId(): Int? {
        return EventApp.getApp().eventId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Removes the sticky login event, if one is still held, and resumes the action that
        // prompted the login.
        val loginEvent = EventBus.getDefault().removeStickyEvent(HandleLoginEvent::class.java)
        if (loginEvent != null) {
            handleLoginEvent(loginEvent)
        }
    }

    /**
     * Resumes the interrupted action: search reopens the search overlay, track me runs showTrackMe
     * again, and a list tap displays the saved registration at its list position. For search and
     * track me, analytics record whether login completed or was cancelled, judged by isLoggedIn.
     */
    private fun handleLoginEvent(loginEvent: HandleLoginEvent) {
        if (loginEvent.isSearching) {
            if (context != null) {
                AnalyticsWrapper.sendOnboardingEvent(
                    context,
                    if (EventApp.getApp()
                            .isLoggedIn
                    ) "live_tracking_search_login_completed" else "live_tracking_search_login_cancelled"
                )
            }
            showSearchListAndMessages()
            showSearchInputField()
        } else if (loginEvent.showTrackMe) {
            if (context != null) {
                AnalyticsWrapper.sendOnboardingEvent(
                    context,
                    if (EventApp.getApp()
                            .isLoggedIn
                    ) "live_tracking_participate_login_completed" else "live_tracking_participate_login_cancelled"
                )
            }
            showTrackMe()
        } else if (loginEvent.clickedListItem) {
            onEvent(
                ParticipantToDisplayEvent(
                    loginEvent.registration.chipcode,
                    loginEvent.registration.externalId,
                    loginEvent.listPositionClicked
                )
            )
        }
    }

    private fun showResults() {
        // Navigates to the results screen inside nav_host.
        Navigation.findNavController(requireActivity(), com.dornevik.eventapp.R.id.nav_host)
            .navigate(com.dornevik.eventapp.R.id.resultsFragment)
    }

    /**
     * Rows carrying a result open the detail screen with that result unless replay data is shown.
     * Rows with only a registration go through the login prompt when required, carrying position
     * and registration in the sticky event; a WrongPin privacy response shows the PIN dialog,
     * refreshes positions and then displays. A null model does nothing.
     */
    override fun onClickOnParticipant(model: OverviewItemViewModel?) {
        if (model?.result != null && !ReplayManager.shouldShowReplayData()) {
            ParticipantDetailFragment
                .start(
                    activity as BaseActivity,
                    model.result.registration!!,
                    false,
                    model.result
                )
        } else if (model?.registration != null) {
            if (LiveTrackingAccountSettings.shouldShowAccountDialogLiveTracking()) {
                EventBus.getDefault().postSticky(
                    HandleLoginEvent(
                        false,
                        true,
                        false,
                        model.position,
                        model.registration
                    )
                )
                showAccountDialog()
                return
            }
            if (model.livePosition?.privacyResponse != null && model.livePosition?.privacyResponse
                === PrivacyResponse.WrongPin
            ) {
                PrivacyManager.showPinDialog(requireActivity(),
                    model.registration!!,
                    object : PrivacyManager.pinListener {
                        override fun pinEntered(pin: String?) {
                            EventApp.getApp().liveTrackingManager.updateLivePositions(true)
                            onEvent(
                                ParticipantToDisplayEvent(
                                    model.registration!!.chipcode,
                                    model.registration!!.externalId,
                                    model.registration!!.bibtag,
                                    model.position
                                )
                            )
                        }

                        override fun dialogDismissed() {}
                    },
                    true,
                    true
                )
            } else {
                onEvent(
                    ParticipantToDisplayEvent(
                        model.registration!!.chipcode,
                        model.registration!!.externalId,
                        model.registration!!.bibtag,
                        model.position
                    )
                )
            }
        }
    }

    /**
     * After the base class handles the unfollow, the row is removed 200 ms later on the main
     * looper; the removal goes through the adapter, so the registered observer re-checks whether
     * the list is now empty.
     */
    override fun unfollowed(registration: Registration?) {
        super.unfollowed(registration)

        Handler(Looper.getMainLooper()).postDelayed({
            mParticipantListAdapter?.removeRegistration(registration)
        }, 200)
    }
}
