/*
 * Shows one participant's live ranking. Each ranking category gets a tab with rank and total, a
 * graph card plots positions per timeline, and a list card shows entries. Registration and summary
 * come from the navigation arguments; if they are missing, onViewCreated restores them from
 * settings and a sticky EventBus event that onStop wrote. It then builds the tabs and hooks tab
 * selection, and either redraws a cached response or fetches a new one. updateCards creates the
 * cards once and feeds them the selected category, while getDataForX answers the graph's marker
 * taps from the same response.
 */
package com.dornevik.eventapp.livetracking.liveranking

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.liveranking.adapters.LiveRankingRecyclerViewAdapter
import com.dornevik.eventapp.livetracking.liveranking.cards.LiveRankingGraphCard
import com.dornevik.eventapp.livetracking.liveranking.cards.LiveRankingListCard
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankSummary
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsResponse
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.liveranking.ui.GraphMarkerView
import com.dornevik.eventapp.livetracking.liveranking.viewmodels.MarkerViewViewModel
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragmentDirections
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Implements MarkerDataListener so the graph card can ask this fragment for marker content;
 * updateCards passes `this` to graphCard.setData.
 */
class LiveRankingFragment : BaseFragment(), GraphMarkerView.MarkerDataListener {
    /**
     * Many methods dereference this with !!, so after onViewCreated or getLiveRanking it is
     * expected to be non-null; getLiveRanking pops the back stack when it cannot find one.
     */
    private var registration: Registration? = null
    /**
     * Source of the initial tabs; onStop posts it as a sticky event so a recreated view can
     * rebuild the tabs.
     */
    private var summary: LiveRankingsSummary? = null

    /**
     * Created lazily in updateCards and reused across tab switches, unless a forced redraw
     * replaces them.
     */
    private var listCard: LiveRankingListCard? = null
    private var graphCard: LiveRankingGraphCard? = null

    /**
     * Pending live ranking request; onStop disposes it, and onStart refetches when it was disposed
     * before any response arrived.
     */
    private var subscription: Disposable? = null

    /**
     * Cached on the fragment instance, so a new view for the same instance can redraw without
     * another request.
     */
    private var response: LiveRankingsResponse? = null
    /**
     * Last category passed to updateCards; getDataForX reads it to choose which rank goes in the
     * marker.
     */
    private var currentCategory = LiveRankingCategory.Overall

    /**
     * Fills the template's "athlete" placeholder with givenName, or with displayName when
     * givenName is null or empty.
     */
    override fun getActionBarTitle(): String {
        return if (registration != null) {
            if (StringUtil.isNotNullOrEmpty(registration!!.givenName)) {
                StringFormatter.fromResource(context, R.string.live_ranking_title_template)
                    .with("athlete", registration!!.givenName)
                    .format()
            } else {
                StringFormatter.fromResource(context, R.string.live_ranking_title_template)
                    .with("athlete", registration!!.displayName)
                    .format()
            }
        } else {
            getString(R.string.live_ranking) // fall back to the default live ranking title
        }
    }

    /**
     * requireView throws outside the view's lifetime, so this must only be called while the view
     * exists.
     */
    override fun getToolbar(): Toolbar? {
        return requireView().findViewById(R.id.liveRankingToolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArgs()
    }

    /**
     * arguments!! throws if the fragment was created without arguments; start always supplies them
     * through the navigation directions.
     */
    private fun getArgs() {
        val args = LiveRankingFragmentArgs.fromBundle(arguments!!)
        registration = args.registration
        summary = args.summary
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.live_ranking_fragment, container, false)

        setTranslucentStatusBar(false)
        // Reported each time a view is created, so returning to this screen counts again.
        AnalyticsWrapper.reportStartScreen(
            context,
            getString(R.string.analytics_screen_event_live_ranking)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (registration == null) { // restore registration and summary stored in onStop
            registration =
                EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(LiveTrackingSettings.getCurrentLiveRankingExternalId(
                    context))

            // Returns the last sticky LiveRankingsSummary posted (see onStop), or null if none was
            // posted.
            summary = EventBus.getDefault().getStickyEvent(LiveRankingsSummary::class.java)
        }

        // Tints the loading spinner with the participant's style color; without a registration it
        // keeps its default tint.
        requireView().findViewById<CardView>(R.id.liveRankingLoadingCard)!!.apply {
            val progressBar =
                findViewById<ProgressBar>(R.id.live_ranking_loading_card_progress_bar)
            registration?.let {
                progressBar?.indeterminateDrawable?.setColorFilter(
                    it.styleColor,
                    PorterDuff.Mode.MULTIPLY
                )
            }
        }

        summary?.let {
            setTabs(it)
        }
        setupTablayout()

        // Cards from an earlier view still have the old container as parent, so addCard would not
        // attach them; forceRedraw builds fresh cards for the new view.
        if (response != null) {
            showProgress(false)
            updateCards(true, LiveRankingCategory.Overall)
            // Replaces the tabs with the latest timeline's summary; when PerTimeline is empty, the
            // tabs built from the argument summary stay.
            response!!.PerTimeline.lastOrNull()?.let { setTabs(it) }
        } else {
            getLiveRanking()
        }
    }

    override fun onStart() {
        super.onStart()
        // On the first start subscription is null, so `null == true` is false and no fetch happens
        // here, because onViewCreated already fetched.
        if (response == null && subscription?.isDisposed == true) {
            getLiveRanking()
        }
    }

    override fun onStop() {
        super.onStop()
        // A request cut off here leaves response null, which is exactly the state onStart checks
        // to restart it.
        subscription?.dispose()
        // The id and sticky summary are saved only for registrations with a non-empty externalId;
        // they are what onViewCreated reads back when registration is null.
        registration?.let {
            if (it.externalId?.isNotEmpty() == true) {
                LiveTrackingSettings.setCurrentLiveRankingExternalId(
                    context,
                    registration!!.externalId)
                summary?.let { summaryLocal ->
                    EventBus.getDefault().postSticky(summaryLocal)
                }
            }
        }
    }

    private fun setupTablayout() {
        registration?.let { reg ->
            val color = reg.styleColor
            requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)?.apply {
                setSelectedTabIndicatorColor(color)
            }
        }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)!!
        // doOnNext recolors the tab texts on every event, both selecting and unselecting; filter
        // then lets through only events whose tab is now selected, and only those drive analytics
        // and updateCards.
        RxTabLayout.selectionEvents(tabLayout)
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnNext { tabLayoutSelectionEvent -> setTabTextColor(tabLayoutSelectionEvent.tab().customView, tabLayoutSelectionEvent.tab().isSelected) }
            .doOnError { throwable -> Timber.e(throwable) }
            .filter { it.tab().isSelected }
            .subscribe(
                { tabLayoutSelectionEvent ->
                    if (isAdded && activity != null) {
                        AnalyticsWrapper.sendButtonPressEvent(context,
                            getString(R.string.live_ranking_tab_selected),
                            tabLayoutSelectionEvent.tab().position.toLong())

                        // The tag is the category that addTab stored; a null tag makes updateCards
                        // return without changes.
                        updateCards(false, tabLayoutSelectionEvent.tab().tag as LiveRankingCategory?)
                    }
                }, { throwable -> Timber.e(throwable) }
            )
    }

    /**
     * The selected tab's three texts get the participant's style color and the others get
     * text_primary_dark; this needs the custom view from addTab and a non-null registration.
     */
    private fun setTabTextColor(customView: View?, isSelected: Boolean) {
        customView!!.findViewById<TextView>(R.id.liveRankingTabText1)
            .setTextColor(if (isSelected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
        customView.findViewById<TextView>(R.id.liveRankingTabText2)
            .setTextColor(if (isSelected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
        customView.findViewById<TextView>(R.id.liveRankingTabText3)
            .setTextColor(if (isSelected) registration!!.styleColor else ContextCompat.getColor(context!!, R.color.text_primary_dark))
    }

    private fun getLiveRanking() {
        // With a cached response the cards stay visible during a refresh, so the spinner only
        // shows on a first load.
        if (response == null) {
            showProgress(true)
        }

        if (registration == null) { // fall back to the registration of the last opened participant detail
            registration =
                EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(LiveTrackingSettings.getCurrentParticipantDetailExternalId(context))
        }

        if (registration == null) { // still no registration, navigate back one fragment
            fragmentManager?.popBackStack()
            return
        }

        // The request is keyed by the app's event id and the registration's chipcode, runs on a
        // new thread and delivers on the main thread. On success it shows Overall without forcing
        // a redraw, so existing cards are reused. On error it only hides the spinner.
        subscription = EventApiClient.getLiveService()
            .getLiveRankingResponse(EventApp.getApp().eventId!!, registration!!.chipcode)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    showProgress(false)
                    this.response = response
                    if (this.response != null) {
                        updateCards(false, LiveRankingCategory.Overall)
                    }
                }
            ) { throwable ->
                Timber.e(throwable)
                showProgress(false)
            }
    }

    /**
     * Clearing first lets this run twice (argument summary, then latest timeline) without
     * duplicate tabs. Tabs are added in the order Overall, Gender, Age, Custom, and only for
     * categories present in the summary.
     */
    private fun setTabs(summary: LiveRankingsSummary) {
        requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)?.removeAllTabs()

        summary.overall?.let { addTab(getString(R.string.event_timing_results_overall), it, LiveRankingCategory.Overall) }

        // The label is male or female when isMale is known, and the generic gender text when
        // isMale is null.
        summary.gender?.let { addTab(getString(if (registration!!.isMale != null) if (registration!!.isMale == true) R.string.male else R.string.female else R.string.gender), it, LiveRankingCategory.Gender) }

        // The Age tab is labelled with the registration's category name; categoryInRace!! throws
        // if the summary has a category but the registration has none.
        summary.category?.let { addTab(registration!!.categoryInRace!!, it, LiveRankingCategory.Age) } // category

        // A Custom tab needs both a custom summary and a customRanking name on the registration.
        summary.custom?.let { custom -> registration!!.customRanking?.let { addTab(it, custom, LiveRankingCategory.Custom) } } // custom
    }

    private fun addTab(name: String, summary: LiveRankSummary?, category: LiveRankingCategory) {
        if (summary == null) {
            Timber.e("We got wrong data from server!")
            return
        }
        val tabItem = requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)!!.newTab()
        // The custom layout holds the three text views that setTabText fills and setTabTextColor
        // colors.
        tabItem.setCustomView(R.layout.live_ranking_tab_layout)
        // Read back by the selection handler to decide which data updateCards shows.
        tabItem.tag = category

        setTabText(tabItem.customView, name, summary.rank, summary.total)

        requireView().findViewById<TabLayout>(R.id.liveRankingTablayout)!!.addTab(tabItem)
    }

    /**
     * Example: rank 12 of total 340 puts "12" in the second text and the of-total template filled
     * with 340 in the third.
     */
    private fun setTabText(tab: View?, overall: String, rank: Long, total: Long) {
        val category = tab!!.findViewById<TextView>(R.id.liveRankingTabText1)
        val categoryRank = tab.findViewById<TextView>(R.id.liveRankingTabText2)
        val categoryTotal = tab.findViewById<TextView>(R.id.liveRankingTabText3)
        category.text = overall
        categoryRank.text = rank.toString()
        categoryTotal.text = StringFormatter.fromResource(
            context,
            R.string.live_ranking_of_total_template
        )
            .with("total", total)
            .format()
    }

    private fun showProgress(show: Boolean) {
        if (requireView().findViewById<CardView>(R.id.liveRankingLoadingCard) == null) { // no loading card to animate
            return
        }

        // Fades over 300 ms to VISIBLE or GONE, so hiding also removes the card from layout.
        AnimationHelper.fadeView(requireView().findViewById(R.id.liveRankingLoadingCard), if (show) View.VISIBLE else View.GONE, 300)
    }

    private fun updateCards(forceRedraw: Boolean, category: LiveRankingCategory?) {
        // Without a response or a category nothing changes, and currentCategory keeps its previous
        // value.
        if (response == null) {
            return
        }

        if (category == null) {
            return
        }

        currentCategory = category

        // With forceRedraw false the same card instances persist across category switches and only
        // receive new data.
        if (forceRedraw || graphCard == null) { // create once and keep it alive
            graphCard = LiveRankingGraphCard(context, registration)
        }

        if (forceRedraw || listCard == null) { // create once and keep it alive
            listCard = LiveRankingListCard(context, registration,
                object : LiveRankingRecyclerViewAdapter.LiveRankingRecyclerViewClickListener {
                    // Tapping an entry opens that participant's detail screen, unless it is the
                    // participant whose ranking is already shown, compared by externalId.
                    override fun onClick(registration: Registration) {
                        if (registration.externalId != this@LiveRankingFragment.registration!!.externalId) {
                            ParticipantDetailFragment.start(
                                this@LiveRankingFragment.activity as BaseActivity, registration, true)
                        }
                    }
                }
            )
        }

        // The graph always gets every timeline; the category picks which rank it plots, and `this`
        // answers its marker requests.
        addCard(graphCard!!, R.id.live_ranking_graph_card_container)
        graphCard!!.setData(category, response!!.PerTimeline, this)

        // Age maps to EntriesCategory. In each branch a null or empty list hides the list card
        // without attaching it; otherwise the card is attached if needed, shown and given that
        // list.
        when {
            category === LiveRankingCategory.Overall -> {
                val entries = response!!.EntriesOverall

                if (entries == null || entries.isEmpty()) {
                    listCard!!.visibility = View.GONE
                } else {
                    addCard(listCard!!, R.id.live_ranking_list_card_container)
                    listCard!!.visibility = View.VISIBLE
                    listCard!!.setData(response!!.EntriesOverall)
                }
            }
            category === LiveRankingCategory.Gender -> {
                val entries = response!!.EntriesGender

                if (entries == null || entries.isEmpty()) {
                    listCard!!.visibility = View.GONE
                } else {
                    addCard(listCard!!, R.id.live_ranking_list_card_container)
                    listCard!!.visibility = View.VISIBLE
                    listCard!!.setData(response!!.EntriesGender)
                }
            }
            category === LiveRankingCategory.Age -> {
                val entries = response!!.EntriesCategory

                if (entries == null || entries.isEmpty()) {
                    listCard!!.visibility = View.GONE
                } else {
                    addCard(listCard!!, R.id.live_ranking_list_card_container)
                    listCard!!.visibility = View.VISIBLE

                    listCard!!.setData(response!!.EntriesCategory)
                }
            }
            category === LiveRankingCategory.Custom -> {
                val entries = response!!.EntriesCustom

                if (entries == null || entries.isEmpty()) {
                    listCard!!.visibility = View.GONE
                } else {
                    addCard(listCard!!, R.id.live_ranking_list_card_container)
                    listCard!!.visibility = View.VISIBLE
                    listCard!!.setData(response!!.EntriesCustom)
                }
            }
        }
    }

    /**
     * Only a card without a parent is attached; it is added hidden and revealed by the slide-down
     * animation. An already attached card is left alone, so calling this on every tab switch does
     * nothing after the first time. The container id must refer to a FrameLayout, or the cast
     * throws.
     */
    private fun addCard(card: View, container: Int) {
        val view = view
        if (view != null && card.parent == null) { // can't reattach view
            card.visibility = View.GONE
            val rootView = view.findViewById<View>(container) as FrameLayout
            rootView.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
            AnimationHelper.animateSlideDown(card, true)
        }
    }

    /**
     * x is a 1-based timeline index: x = 1 reads timelines[0] and PerTimeline[0]. Returns null
     * when the race summary is not found; otherwise the data is returned with whichever fields
     * could be filled.
     */
    override fun getDataForX(x: Int): MarkerViewViewModel? {
        AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.live_ranking_markerview_clicked))
        val data = MarkerViewViewModel()
        data.registrationStyleColor = registration!!.styleColor

        val eventRaceSummary = EventRacesModelHelper.getRaceSummary(registration!!.raceId)
        if (eventRaceSummary != null) {
            val pointOfInterestSummary = eventRaceSummary.timelines[x - 1]
            if (pointOfInterestSummary != null) {
                data.splitName = pointOfInterestSummary.name
                data.splitDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(pointOfInterestSummary.distanceFromStartInM, true, DecimalFormat("#.#"))
            }

            var perTimelineSummary: LiveRankingsSummary? = null
            // If the participant has fewer per-timeline entries than x, the index throws and is
            // caught, leaving the position unset in the returned data.
            try {
                perTimelineSummary = response!!.PerTimeline[x - 1]
            } catch (ignore: Exception) {
                Timber.e("Participant did not have passings for every timeline. Fix this pls.")
            }

            if (perTimelineSummary != null) {
                // Builds the marker text from the position label followed by the current
                // category's rank at that timeline.
                when (currentCategory) {
                    LiveRankingCategory.Overall -> data.position = String.format("%s %s", getString(R.string.live_ranking_position), perTimelineSummary.overall?.rank)
                    LiveRankingCategory.Gender -> data.position = String.format("%s %s", getString(R.string.live_ranking_position), perTimelineSummary.gender?.rank)
                    LiveRankingCategory.Age -> data.position = String.format("%s %s", getString(R.string.live_ranking_position), perTimelineSummary.category?.rank)
                    LiveRankingCategory.Custom -> data.position = String.format("%s %s", getString(R.string.live_ranking_position), perTimelineSummary.custom?.rank)
                }
            }

            return data
        }

        return null
    }

    override fun getRight(): Int {
        // Right edge of the graph card in its parent, or 0 before any card exists.
        return graphCard?.right ?: 0
    }

    /**
     * Set before the view is created, it stops onViewCreated from restoring a registration from
     * settings.
     */
    fun setRegistration(registration: Registration) {
        this.registration = registration
    }

    fun setSummary(summary: LiveRankingsSummary) {
        this.summary = summary
    }

    companion object {
        /**
         * Navigates from the participant detail screen, with the registration as the required
         * argument and an optional summary, using the nav_host controller.
         */
        fun start(activity: FragmentActivity, registration: Registration, summary: LiveRankingsSummary?) {
            ParticipantDetailFragmentDirections.actionParticipantDetailFragmentToLiveRankingFragment(registration).let {
                it.setSummary(summary)
                Navigation.findNavController(activity, R.id.nav_host).navigate(it)
            }
        }
    }
}
