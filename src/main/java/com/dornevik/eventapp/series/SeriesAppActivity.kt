/*
 * Landing screen of a multi-event series app. It splits the parent configuration's sub-events into
 * a promoted list (the featured event first), an upcoming list, a past list and a search list. It
 * then shows either a tile grid or those lists. Two flags, showingUpcomingEvents and
 * showingSearch, decide the mode. showSearch and hideSearch turn that mode into view visibility,
 * and the sort buttons and the search box reorder or filter the search and past adapters.
 * Configuration models posted on the EventBus rebuild all lists while the activity is started.
 * Picking an event stores its id and restarts the task into the main screen, or first into the
 * view-type chooser.
 */
package com.dornevik.eventapp.series

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.appviewselector.view.AppViewSelectionActivity
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.homescreen.tilefragment.TileUtil
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.series.adapter.BaseMultiEventAdapter
import com.dornevik.eventapp.series.adapter.BottomMultiEventAdapter
import com.dornevik.eventapp.series.adapter.PromotedEventAdapter
import com.dornevik.eventapp.util.firebase.DeepLinkWrapper
import com.patloew.rxlocation.RxLocation

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import nl.jalnedex.core.gis.Coordinate
import nl.jalnedex.core.gis.CoordinateUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

import timber.log.Timber

/**
 * Same text as the literal keys that onSaveInstanceState writes and onCreate reads.
 */
private const val SHOWING_UPCOMING = "showingUpcoming"
private const val SHOWING_SEARCH = "showSearch"
private const val ANIMATION_DURATION = 150L

class SeriesAppActivity : AppCompatActivity(), BaseMultiEventAdapter.MultiEventAdapterListener {

    /**
     * True while the search mode is open: the sort row is shown and the upcoming RecyclerView
     * holds searchAdapter instead of upcomingAdapter.
     */
    private var showingSearch = false
    /**
     * Adapters are rebuilt on every populateRecyclerViews call, so any sort or filter applied to
     * an older instance is gone after a configuration update.
     */
    private var upcomingAdapter: BaseMultiEventAdapter? = null
    private var pastAdapter: BaseMultiEventAdapter? = null
    /**
     * Holds a copy of promoted plus upcoming events, made at the end of populateRecyclerViews.
     */
    private var searchAdapter: BaseMultiEventAdapter? = null
    /**
     * False means the past-events card is shown instead of the promoted and upcoming lists.
     * populateRecyclerViews, setPreviousEventsButton, the switch button, back and home all change
     * it.
     */
    private var showingUpcomingEvents = true
    /**
     * Stays null until a location arrives from settings or from the location provider, because
     * setLastKnownLatLng ignores null.
     */
    private var lastKnownLatLng: LatLng? = null

    private val promotedEvents: MutableList<EventConfigurationModel> =
        mutableListOf() // Featured + promoted
    private val upcomingEvents: MutableList<EventConfigurationModel> =
        mutableListOf() // Upcoming but not yet promoted
    private val eventsInThePast: MutableList<EventConfigurationModel> =
        mutableListOf() // In the past
    /**
     * Filled before the upcoming list is built so that those events can be excluded from it and
     * appended after the date sort.
     */
    private val eventsWithoutDateList: MutableList<EventConfigurationModel> =
        mutableListOf() // Without date, will be added to upcomingEvents

    /**
     * Called by the framework whenever the theme is needed, so the style is applied on top of the
     * base theme at each call.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()

        // Only configuration Id 3638 gets the sportHive style. The same Id also keeps the XML
        // title in onCreate instead of the configuration name.
        if (ConfigManager.parentModel.Configuration.Id == 3638) {
            theme.applyStyle(R.style.sportHive, true)

        }

        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.series_activity)

        AnalyticsWrapper.reportStartScreen(
            this, getString(R.string.analytics_screen_multi_event_landing)
        )

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen bounds, under the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        // finish() only schedules the close, so the rest of onCreate still runs with this
        // configuration.
        if (!ConfigManager.parentModel.Configuration.IsMultiEventApp) {
            // How on earth did we get here?
            Timber.e("We got to MultiEventActivitiy without IsMultiEventApp!")
            finish()
        }

        // The restored showingUpcomingEvents is overwritten at populateRecyclerViews, which sets
        // it from whether the upcoming list is empty. Only showingSearch keeps its saved value
        // through onCreate.
        if (savedInstanceState != null) {
            showingUpcomingEvents = savedInstanceState.getBoolean("showingUpcoming", true)
            showingSearch = savedInstanceState.getBoolean("showSearch", false)
        }

        // A non-empty TilesSeriesHome switches the screen to the tile grid. hideSearch repeats
        // this same test, so closing the search returns to the grid.
        if (ConfigManager.parentModel.TilesSeriesHome != null &&
            ConfigManager.parentModel.TilesSeriesHome.isNotEmpty()
        ) {
            //If TilesSeriesHome is not empty, the grid tiles should be shown, not the usual screen.
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.GONE
            findViewById<GridLayout>(R.id.seriesTilesGridLayout).visibility = View.VISIBLE
            setTiles(ConfigManager.parentModel.TilesSeriesHome)

        } else {
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.VISIBLE
            findViewById<GridLayout>(R.id.seriesTilesGridLayout).visibility = View.GONE
        }

        // Order matters: layout managers come first, populateRecyclerViews sets the flags and
        // adapters, and only then can setRecentlyVisitedEventsViews and setPreviousEventsButton
        // read showingUpcomingEvents and eventsInThePast.
        prepareRecyclerViews()
        populateRecyclerViews(ConfigManager.parentModel)
        setRecentlyVisitedEventsViews()
        setPreviousEventsButton()

        initViews()

        // Kind of ugly but must be done after populateRecyclerViews
        if (showingSearch) {
            showSearch(true, false)
        } else {
            hideSearch(true, false)
        }

        if (ConfigManager.parentModel.Configuration.Id != 3638) {
            findViewById<TextView>(R.id.seriesPageTitle).text =
                ConfigManager.parentModel.Configuration.Name
        }

        // Loads the location saved by an earlier run, so near-me sorting has a value before a new
        // location fix arrives.
        setLastKnownLatLng(EventApp.getApp().latLngFromSettings)
    }

    /**
     * Builds the horizontal recently-visited strip. It is shown only in the upcoming, non-search
     * mode, and showSearch and hideSearch call it again after every mode change.
     */
    private fun setRecentlyVisitedEventsViews() {

        val recentlyVisitedEvents = SeriesAppSettingsHelper.getVisitedEvents(this)

        if (recentlyVisitedEvents.isEmpty()) {
            findViewById<TextView>(R.id.recyclerViewVisitedTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewVisited).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewVisited).visibility =
                if (showingUpcomingEvents && !showingSearch) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.recyclerViewVisitedTitle).visibility =
                if (showingUpcomingEvents && !showingSearch) View.VISIBLE else View.GONE

            findViewById<RecyclerView>(R.id.recyclerViewVisited)?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            // Visited entries whose eventId matches no current sub-event are dropped. For example,
            // visits to ids 7, 3 and 9 with 9 removed from the configuration leave two cards.
            var sortedMeetLastVisited: MutableList<EventConfigurationModel> = mutableListOf();

            // Most recently visited first
            recentlyVisitedEvents.sortedByDescending { it.lastVisited }.forEach {
                ConfigManager.parentModel.SubEvents.orEmpty().firstOrNull { event -> event.Configuration.Id == it.eventId }
                    ?.let {
                        sortedMeetLastVisited.add(it)
                    }
            }

            // A new adapter and layout manager are created on each call, so the strip always
            // reflects the current visited list and configuration.
            val adapter = com.dornevik.eventapp.series.adapter.PromotedEventAdapter(
                sortedMeetLastVisited, this, 0
            )

            findViewById<RecyclerView>(R.id.recyclerViewVisited).adapter = adapter
        }
    }

    /**
     * Both flags are written before super so they travel in the same bundle that onCreate reads
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            "showingUpcoming",
            showingUpcomingEvents
        )
        outState.putBoolean("showSearch", showingSearch)
        super.onSaveInstanceState(outState)
    }

    /**
     * Each tile is computed on the computation scheduler and added to the grid on the main thread
     * in list order. If calculateTile returns null, the !! throws, the error handler logs it and
     * the stream ends, so the tiles after it are not added. The subscription is not stored, so it
     * is not cancelled when the activity goes away.
     */
    private fun setTiles(eventTileSummaryList: List<EventTileSummary>) {
        Observable.fromIterable(eventTileSummaryList)
            .subscribeOn(Schedulers.computation())
            .map { eventTileSummary ->
                TileUtil.calculateTile(
                    this, eventTileSummary, onTileClickListener
                )!!
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tileViewModel ->
                TileUtil.setTileToUi(
                    tileViewModel,
                    findViewById<GridLayout>(R.id.seriesTilesGridLayout)
                )
            }, { throwable ->
                Timber.e(throwable)
            })
    }

    /**
     * The clicked view's tag must hold an EventTileSummary, or the cast throws. The listener
     * handed to TileUtil acts only on startCustomTab. Its other callbacks, including its own
     * startActivity, do nothing here.
     */
    private val onTileClickListener: (View?) -> Unit = { view ->
        val target: EventTileSummary = view?.tag as EventTileSummary
        TileUtil.onTileClick(this, target, object : ActivityListener {
            override fun replaceFragment(
                containerViewId: Int, newFragment: Fragment, addToBackStack: Boolean
            ) {
            }

            override fun replaceFragment(
                containerViewId: Int,
                newFragment: Fragment,
                enterAnimation: Int,
                exitAnimation: Int,
                popEnterAnimation: Int,
                popExitAnimation: Int,
                addToBackStack: Boolean
            ) {
            }

            override fun replaceFragment(
                containerViewId: Int, newFragment: Fragment
            ) {
            }

            override fun startCustomTab(url: String?) {
                // Opens the url in a custom tab tinted with colorPrimary.
                CustomTabWrapper.getInstance().openTab(
                    this@SeriesAppActivity,
                    url,
                    this@SeriesAppActivity.resources.getColor(R.color.colorPrimary)
                )
            }

            override fun setTranslucentStatusFlag(bOn: Boolean) {
            }

            override fun onBackPressed() {
            }

            override fun setTitle(title: String?) {
            }

            override fun startActivity(intent: Intent) {
            }
        })
    }

    /**
     * Wires click, touch and text listeners once. The sort listeners work on whatever
     * searchAdapter and pastAdapter hold when the click happens, so after a rebuild they sort the
     * new adapters.
     */
    private fun initViews() {
        this.findViewById<MaterialButton>(R.id.buttonFindMoreEvents)?.setOnClickListener {
            val eventInfoUrl = ConfigManager.parentModel.Configuration.EventInfoUrl
            // The button does nothing when EventInfoUrl is null or empty. hideSearch also hides
            // the button in that case.
            if (StringUtil.isNotNullOrEmpty(eventInfoUrl)) {
                // A URL containing "external" goes to the system handler through ACTION_VIEW. Any
                // other URL opens in the in-app BrowserActivity.
                if (eventInfoUrl.contains("external")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(eventInfoUrl)
                    startActivity(intent)
                } else {
                    BrowserActivity.start(this, "", eventInfoUrl, false)
                }
            }
        }

        findViewById<TextView>(R.id.sortDate).setOnClickListener {
            setAllSortingButtonsToDefault()
            it.background =
                ContextCompat.getDrawable(this, R.drawable.expandable_badge_circle_selected)
            // Sorting only touches the search and past adapters, the two lists shown while the
            // sort row is visible in search mode. Name sorting below ignores case. Undated events,
            // which only the search list holds, sort last.
            searchAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                nullsLast<Date>().compare(event1.Configuration.EventDateUtc,
                    event2.Configuration.EventDateUtc
                )
            })
            // Orders past events oldest first, the reverse of the newest-first order that
            // populateRecyclerViews leaves them in. For example, dates in March, January and
            // February become January, February, March.
            pastAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                event1.Configuration.EventDateUtc.compareTo(
                    event2.Configuration.EventDateUtc
                )
            })
        }
        findViewById<TextView>(R.id.sortName).setOnClickListener {
            setAllSortingButtonsToDefault()
            it.background =
                ContextCompat.getDrawable(this, R.drawable.expandable_badge_circle_selected)
            // The true argument makes compareTo ignore case, so "amsterdam" and "Amsterdam"
            // compare equal and keep their order relative to each other.
            searchAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                event1.Configuration.Name.compareTo(event2.Configuration.Name, true)
            })
            pastAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                event1.Configuration.Name.compareTo(event2.Configuration.Name, true)
            })
        }
        // Near-me sorting runs only after an asynchronous location lookup, so the list reorders
        // later than the button highlight.
        findViewById<TextView>(R.id.sortNearMe).setOnClickListener {
            sortNearMe()
        }


        // With on-screen navigation, a 50 dp bottom margin keeps the standard layout clear of the
        // navigation bar. This is needed because the window is laid out without limits.
        if (ScreenUtil.hasSoftNavigation(this)) {
            val lp: FrameLayout.LayoutParams? =
                findViewById<LinearLayout>(R.id.multiEventStandardLayout).layoutParams as FrameLayout.LayoutParams?
            lp?.bottomMargin = DpConverter.dpToPx(50)
            findViewById<LinearLayout>(R.id.multiEventStandardLayout).layoutParams = lp
        }

        // showSearch is forced so the lists and adapter are reapplied even when search is already
        // open. Returning false lets the EditText still handle the touch to take focus and place
        // the cursor.
        findViewById<EditText>(R.id.seriesSearchBox).setOnTouchListener { _, _ ->
            showSearch(true, true)
            return@setOnTouchListener false
        }

        findViewById<EditText>(R.id.seriesSearchBox).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Filters on every text change, so each keystroke reruns the filter on both the
                // search and the past adapter.
                charSequence?.let { sCharSequence ->
                    filter(sCharSequence.toString())
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Registration lasts from onStart to onStop, so configuration updates posted while the
     * activity is stopped do not reach onEventConfigModelUpdate.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Runs on every return to the foreground. It handles any deep link in the current intent,
     * refreshes and stores the location without resorting, and requests a configuration refresh.
     */
    override fun onResume() {
        super.onResume()
        DeepLinkWrapper.tryHandleDeepLink(this, intent)
        getLastKnownLocation(false)

        ConfigManager.forceApiCallToRefreshConfigCache()
    }

    /**
     * EventBus handler. It rebuilds all four lists and creates new adapters from the posted model,
     * so the new adapters start without the previous sort. While the search is open, the new
     * search list is shown with the typed filter.
     */
    @Subscribe
    fun onEventConfigModelUpdate(model: EventConfigurationModel) {
        Timber.d("Updating multi event views after configuration update.")
        populateRecyclerViews(model)
        if (showingSearch) {
            // populateRecyclerViews put upcomingAdapter back on this RecyclerView, so search mode
            // must reattach the new searchAdapter and reapply the current query to it.
            findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.adapter = searchAdapter
            filter(findViewById<EditText>(R.id.seriesSearchBox).text.toString())
        }
        setPreviousEventsButton()
    }

    /**
     * Rebuilds all four lists from scratch and attaches new promoted, upcoming and past adapters.
     * The search list is promoted plus upcoming. The featured event never appears in the past,
     * upcoming or undated lists, only as the first promoted entry.
     */
    private fun populateRecyclerViews(parentModel: EventConfigurationModel) {
        val featuredEventId = parentModel.Configuration.SeriesFeaturedEventId
        // The cutoff is five days before now. An event counts as past only when its date falls
        // before that point, so it stays upcoming for five days after it happens. For example,
        // with now at the 10th, noon, an event on the 6th is upcoming and one on the 4th is past.
        val yesterday: DateTime = DateTime.now().minusDays(5)

        eventsWithoutDateList.clear()
        eventsInThePast.clear()
        upcomingEvents.clear()
        promotedEvents.clear()

        // Determine Featured Event
        var featuredEvent: EventConfigurationModel? = null
        // The loop stops at the first sub-event whose Id matches SeriesFeaturedEventId.
        // featuredEvent stays null when that Id is null or matches nothing.
        for (event in parentModel.SubEvents.orEmpty()) {
            if (featuredEventId != null) {
                if (event.Configuration.Id == featuredEventId) {
                    featuredEvent = event
                    break
                }
            }
        }

        // Determine all events without date
        eventsWithoutDateList.addAll(parentModel.SubEvents.orEmpty().filter { event ->
            event.Configuration.EventDateUtc == null || DateTime(
                event.Configuration.EventDateUtc
            ).year == 2099 && event != featuredEvent
        })

        // Determine all past events
        eventsInThePast.addAll(parentModel.SubEvents.orEmpty().filter { event ->
            yesterday.isAfter(
                DateTime(
                    event.Configuration.EventDateUtc
                )
            ) && event != featuredEvent
        })

        // Determine all upcoming events, excluding events without date
        upcomingEvents.addAll(parentModel.SubEvents.orEmpty().filter { event ->
            !yesterday.isAfter(DateTime(event.Configuration.EventDateUtc)) && event != featuredEvent
                    && event !in eventsWithoutDateList
        })

        // Both lists are sorted oldest first before undated events are appended, so undated events
        // always come after dated ones.
        sortListsByDate()

        // Events without date go to the upcoming list; without upcoming events, the past events are listed there first
        if (upcomingEvents.isNotEmpty()) {
            upcomingEvents.addAll(eventsWithoutDateList)
            eventsInThePast.reverse()
        } else {
            upcomingEvents.addAll(eventsInThePast)
            upcomingEvents.addAll(eventsWithoutDateList)
            eventsInThePast.reverse()
        }

        // Stays true unless the merged list is empty, which happens only when every sub-event is
        // the featured one or the sub-event list is empty.
        showingUpcomingEvents = upcomingEvents.isNotEmpty()
        // Computed before the featured event is added, so it counts the featured slot against the
        // upcoming size. For example, a limit of 3 with a featured event and 5 upcoming gives
        // min(3, 6) = 3.
        val amountOfEventsToPromote = amountOfEventsToPromote(featuredEvent != null)
        if (featuredEvent != null) {
            promotedEvents.add(featuredEvent)
        }

        // Loops amount+1 times but adds only while promoted is below the amount, taking from the
        // head of upcoming. Continuing the example, featured fills one slot and two events move
        // out of upcoming, leaving 3. With no featured event and 2 upcoming, min(3, 2) = 2, and
        // both move, leaving upcoming empty.
        if (amountOfEventsToPromote >= 0) {
            for (i in 0..amountOfEventsToPromote) {
                if (promotedEvents.size < amountOfEventsToPromote) {
                    promotedEvents.add(upcomingEvents.removeAt(0))
                }
            }
        }

        val promotedAdapter =
            PromotedEventAdapter(promotedEvents, this@SeriesAppActivity, 1)
        // Upcoming and past adapters receive the activity's own lists, so the next clear() in a
        // later call empties the same lists these adapters were given.
        upcomingAdapter = BottomMultiEventAdapter(upcomingEvents, this@SeriesAppActivity)
        pastAdapter = BottomMultiEventAdapter(eventsInThePast, this@SeriesAppActivity)

        findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.adapter = promotedAdapter
        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.adapter = upcomingAdapter
        findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.adapter = pastAdapter

        // A separate list, so promoted events stay searchable while the promoted RecyclerView
        // keeps its own list.
        val allEvents: MutableList<EventConfigurationModel> = mutableListOf()
        allEvents.addAll(promotedEvents)
        allEvents.addAll(upcomingEvents)
        searchAdapter = BottomMultiEventAdapter(allEvents, this@SeriesAppActivity)
    }

    /**
     * Runs once before any adapter is attached, because populateRecyclerViews and showSearch only
     * swap adapters.
     */
    private fun prepareRecyclerViews() {
        // Setting single column layout manager for RecyclerViews
        findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.layoutManager =
            LinearLayoutManager(this)

        // Adding a divider between the items in the RecyclerViews
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.addItemDecoration(divider)
        findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.addItemDecoration(divider)

        // Turning off nested scrolling lets the parent NestedScrollView scroll all three lists as
        // one page.
        findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.isNestedScrollingEnabled = false
    }

    /**
     * Sorts oldest first by epoch milliseconds. A pair where either date is null compares as
     * equal, so such events are not moved relative to that neighbour by the comparison.
     */
    private fun sortListsByDate() {
        val eventDateComparator = Comparator<EventConfigurationModel> { event1, event2 ->
            if (event1.Configuration.EventDateUtc == null || event2.Configuration.EventDateUtc == null) return@Comparator 0
            if (event1.Configuration.EventDateUtc.time < event2.Configuration.EventDateUtc.time) -1 else if (event2.Configuration.EventDateUtc.time < event1.Configuration.EventDateUtc.time) 1 else 0
        }

        upcomingEvents.sortWith(eventDateComparator)
        eventsInThePast.sortWith(eventDateComparator)
    }

    /**
     * With no past events, the switch button is hidden and the view is forced back to upcoming,
     * since there is nothing to switch to.
     */
    private fun setPreviousEventsButton() {
        if (eventsInThePast.isEmpty()) {
            findViewById<MaterialButton>(R.id.buttonSwitchViews)?.visibility = View.GONE
            showingUpcomingEvents = true
        }

        // Each click flips the mode and redraws it through a forced, non-animated hideSearch. That
        // call also closes any open search.
        findViewById<MaterialButton>(R.id.buttonSwitchViews)?.setOnClickListener {
            showingUpcomingEvents = !showingUpcomingEvents
            hideSearch(true, false)
        }
    }

    /**
     * The configured count defaults to 3 when SeriesNumberPromotedEvents is null. It is capped by
     * what exists: the upcoming size, plus one for the featured event that fills the first slot.
     */
    private fun amountOfEventsToPromote(haveFeaturedEvent: Boolean): Int {
        val parentModel = ConfigManager.parentModel
        val amount = parentModel.Configuration.SeriesNumberPromotedEvents ?: 3

        if (haveFeaturedEvent) {
            return Math.min(amount, upcomingEvents.size + 1)
        }
        return Math.min(amount, upcomingEvents.size)
    }

    /**
     * Without force, the call does nothing when search is already open. It always leaves the tile
     * grid and shows the standard layout, so search works in tile mode too.
     */
    private fun showSearch(force: Boolean = false, animate: Boolean = true) {
        if (showingSearch && !force) return
        findViewById<GridLayout?>(R.id.seriesTilesGridLayout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.multiEventStandardLayout).visibility = View.VISIBLE

        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.adapter = searchAdapter
        findViewById<TextView?>(R.id.recyclerViewPromotedTitle)?.visibility = View.GONE
        findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.visibility = View.GONE
        // Cards and the empty view follow the item counts of the search and past adapters. The
        // empty text appears only when both are empty.
        findViewById<CardView?>(R.id.upcomingEventsLayout)?.visibility =
            if (searchAdapter?.itemCount == 0) View.GONE else View.VISIBLE
        findViewById<CardView?>(R.id.pastEventsLayout)?.visibility =
            if (pastAdapter?.itemCount == 0) View.GONE else View.VISIBLE
        // The switch button gets the text for the current mode but is hidden while searching, so
        // the text matters only once hideSearch shows the button again.
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.text =
            getString(if (showingUpcomingEvents) R.string.show_previous_events else R.string.show_upcoming_events)
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.visibility = View.GONE
        findViewById<MaterialButton?>(R.id.buttonFindMoreEvents)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.multi_event_sort_layout)?.visibility = View.VISIBLE

        findViewById<TextView?>(R.id.seriesEmptyView)?.visibility =
            if (pastAdapter?.itemCount == 0 && searchAdapter?.itemCount == 0) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.recyclerViewVisitedTitle)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerViewVisited)?.visibility = View.GONE

        // A 10 ms collapse instead of 150 ms is used when restoring state in onCreate, where no
        // visible animation is wanted.
        if (animate) {
            AnimationHelper.collapseWrapContent(findViewById<TextView?>(R.id.seriesPageTitle), 150)
        } else {
            AnimationHelper.collapseWrapContent(findViewById<TextView?>(R.id.seriesPageTitle), 10)
        }

        // Delayed by the same 150 ms as the animated collapse, so scrolling to the top and
        // focusing the search box happen after the title has shrunk.
        Handler().postDelayed({
            findViewById<NestedScrollView?>(R.id.multiEventParentScrollview)?.fullScroll(View.FOCUS_UP)
            findViewById<NestedScrollView?>(R.id.multiEventParentScrollview)?.smoothScrollTo(0, 0)
            findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.smoothScrollToPosition(0)
            findViewById<EditText?>(R.id.seriesSearchBox)?.requestFocus()
        }, 150)
        showingSearch = true
        // Refreshed after the flag changes, because that method reads showingSearch to hide the
        // recently-visited strip.
        setRecentlyVisitedEventsViews();
    }

    /**
     * Without force, the call does nothing when search is already closed. It sets every view for
     * the current showingUpcomingEvents mode and also serves as the redraw after the mode
     * switches.
     */
    private fun hideSearch(force: Boolean = false, animate: Boolean = true) {
        if (!showingSearch && !force) return

        findViewById<GridLayout?>(R.id.seriesTilesGridLayout)?.visibility =
            if (ConfigManager.parentModel.TilesSeriesHome != null && ConfigManager.parentModel.TilesSeriesHome.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<LinearLayout?>(R.id.multiEventStandardLayout)?.visibility =
            if (ConfigManager.parentModel.TilesSeriesHome != null && ConfigManager.parentModel.TilesSeriesHome.isNotEmpty()) View.GONE else View.VISIBLE

        findViewById<RecyclerView?>(R.id.recyclerViewUpcomingEvents)?.adapter = upcomingAdapter
        // Promoted items show in upcoming mode, or in past mode when the past list is empty. For
        // example, in past mode with 3 past events the promoted list hides and only the past card
        // shows.
        findViewById<TextView?>(R.id.recyclerViewPromotedTitle)?.visibility =
            if (showingUpcomingEvents || findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.adapter?.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<RecyclerView?>(R.id.recyclerViewPromoted)?.visibility =
            if (showingUpcomingEvents || findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.adapter?.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<CardView?>(R.id.upcomingEventsLayout)?.visibility =
            if (showingUpcomingEvents && upcomingAdapter?.itemCount != 0) View.VISIBLE else View.GONE
        findViewById<CardView?>(R.id.pastEventsLayout)?.visibility =
            if (showingUpcomingEvents) View.GONE else View.VISIBLE
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.text =
            getString(if (showingUpcomingEvents) R.string.show_previous_events else R.string.show_upcoming_events)
        // The switch button shows only in upcoming mode with past events. In past mode, back or
        // home leads back to upcoming.
        findViewById<MaterialButton?>(R.id.buttonSwitchViews)?.visibility =
            if (showingUpcomingEvents && findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.adapter?.itemCount != 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout?>(R.id.multi_event_sort_layout)?.visibility = View.GONE

        findViewById<TextView?>(R.id.seriesEmptyView)?.visibility = View.GONE
        val showFindMoreEventsButton = StringUtil.isNotNullOrEmpty(ConfigManager.parentModel.Configuration.EventInfoUrl)
        findViewById<MaterialButton?>(R.id.buttonFindMoreEvents)?.visibility = if(showFindMoreEventsButton) View.VISIBLE else View.GONE

        // Mirrors showSearch: 150 ms when animated, 10 ms otherwise, with the delayed
        // scroll-to-top matching the longer duration.
        if (animate) {
            AnimationHelper.expandWrapContent(findViewById<TextView?>(R.id.seriesPageTitle), 150)
        } else {
            AnimationHelper.expandWrapContent(findViewById<TextView?>(R.id.seriesPageTitle), 10)
        }
        Handler().postDelayed({
            findViewById<NestedScrollView?>(R.id.multiEventParentScrollview)?.fullScroll(View.FOCUS_UP)
            findViewById<NestedScrollView?>(R.id.multiEventParentScrollview)?.smoothScrollTo(0, 0)
            findViewById<RecyclerView?>(R.id.recyclerViewPastEvents)?.smoothScrollToPosition(0)
        }, 150)

        showingSearch = false
        setRecentlyVisitedEventsViews()
    }

    /**
     * Resets all three sort badges so that only the one just tapped shows the selected background.
     */
    private fun setAllSortingButtonsToDefault() {
        findViewById<TextView?>(R.id.sortDate)?.background =
            ContextCompat.getDrawable(this, R.drawable.expandable_badge)
        findViewById<TextView?>(R.id.sortName)?.background =
            ContextCompat.getDrawable(this, R.drawable.expandable_badge)
        findViewById<TextView?>(R.id.sortNearMe)?.background =
            ContextCompat.getDrawable(this, R.drawable.expandable_badge)
    }

    /**
     * The badge is marked right away, while the sort happens later in the location callback.
     */
    private fun sortNearMe() {
        setAllSortingButtonsToDefault()
        getLastKnownLocation(true)
        findViewById<TextView?>(R.id.sortNearMe)?.background =
            resources.getDrawable(R.drawable.expandable_badge_circle_selected)
    }

    /**
     * Without fine or coarse permission, it only asks for permission and neither stores a location
     * nor sorts. Otherwise it reads the last known location off the main thread and handles it on
     * the main thread. It always stores the location, and sorts only when updateList is true.
     */
    private fun getLastKnownLocation(updateList: Boolean) {
        val rxLocation = RxLocation(this)
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PermissionsManager.requestGPSPermissions(this)
        } else {
            rxLocation.location().lastLocation().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ location ->
                    setLastKnownLatLng(LatLng(location.latitude, location.longitude))

                    if (!updateList) return@subscribe
                    // Distances are measured from lastKnownLatLng. The sort is skipped when no
                    // location has been stored.
                    if (lastKnownLatLng == null) return@subscribe
                    // Nearest first. Both distances are recomputed on each comparison, so an event
                    // 2 km away sorts before one 10 km away.
                    pastAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                        val coord1: Coordinate = Coordinate(
                            lastKnownLatLng!!.latitude, lastKnownLatLng!!.longitude
                        )
                        val eventCoord1: Coordinate = Coordinate(
                            event1.Configuration.Latitude, event1.Configuration.Longitude
                        )
                        val distance1: Float =
                            CoordinateUtil.distance(coord1, eventCoord1)
                        val eventCoord2: Coordinate = Coordinate(
                            event2.Configuration.Latitude, event2.Configuration.Longitude
                        )
                        val distance2: Float =
                            CoordinateUtil.distance(coord1, eventCoord2)
                        distance1.compareTo(distance2)
                    })
                    // Same distance order applied to the search list, so both lists visible in
                    // search mode agree.
                    searchAdapter?.fixedSort(Comparator<EventConfigurationModel> { event1, event2 ->
                        val coord1: Coordinate = Coordinate(
                            lastKnownLatLng!!.latitude, lastKnownLatLng!!.longitude
                        )
                        val eventCoord1: Coordinate = Coordinate(
                            event1.Configuration.Latitude, event1.Configuration.Longitude
                        )
                        val distance1: Float =
                            CoordinateUtil.distance(coord1, eventCoord1)
                        val eventCoord2: Coordinate = Coordinate(
                            event2.Configuration.Latitude, event2.Configuration.Longitude
                        )
                        val distance2: Float =
                            CoordinateUtil.distance(coord1, eventCoord2)
                        distance1.compareTo(distance2)
                    })
                }, { throwable ->
                    Timber.e(
                        throwable
                    )
                })
        }
    }

    /**
     * The same query goes to both adapters. Cards hide when their adapter has no items, and the
     * empty text shows only when both are empty.
     */
    private fun filter(query: String) {
        searchAdapter?.filter(query)
        pastAdapter?.filter(query)
        findViewById<CardView?>(R.id.upcomingEventsLayout)?.visibility =
            if (searchAdapter?.itemCount == 0) View.GONE else View.VISIBLE
        findViewById<CardView?>(R.id.pastEventsLayout)?.visibility =
            if (pastAdapter?.itemCount == 0) View.GONE else View.VISIBLE
        findViewById<TextView?>(R.id.seriesEmptyView)?.visibility =
            if (pastAdapter?.itemCount == 0 && searchAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // In past mode, home switches back to upcoming but calls showSearch with its defaults,
            // which does nothing when search is already open. Otherwise it behaves like back.
            android.R.id.home -> {
                if (!showingUpcomingEvents) {
                    showingUpcomingEvents = true
                    showSearch()
                } else {
                    onBackPressed()
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Null values are ignored so a missing location never erases one already stored, and each
     * non-null value is also saved to app settings for the next launch.
     */
    fun setLastKnownLatLng(latLng: LatLng?) {
        if (latLng == null) return

        lastKnownLatLng = latLng
        EventApp.getApp().saveLatLngToSettings(latLng)
    }

    /**
     * Back leaves the activity only from the upcoming, non-search view. From past mode or from
     * search, it returns to that view without animation.
     */
    override fun onBackPressed() {
        if (showingUpcomingEvents && !showingSearch) {
            super.onBackPressed()
        } else {
            showingUpcomingEvents = true
            hideSearch(true, false)
        }
    }

    /**
     * Stores the chosen event id before deciding where to go, so either next screen sees the new
     * event.
     */
    override fun onEventSelected(event: EventConfigurationModel) {
        val activity = this
        SeriesAppManager.changeEventId(
            activity, event.Configuration.Id
        )

        // When the view-type selection feature is on and the user has not been asked yet, the
        // chooser opens and this activity stays in the back stack, without finish.
        if (ConfigManager.parentModel.Configuration.FeatureAppViewSelectionMode != null && ConfigManager.parentModel.Configuration.FeatureAppViewSelectionMode != AppViewSelectionMode.Disabled){
            if (!AppViewTypeSettings.getHasAskedForTileViewType(activity)){
                val intent = Intent(activity, AppViewSelectionActivity::class.java)
                startActivity(intent)
                return
            }
        }

        // makeRestartActivityTask starts the main screen as the root of a fresh task, clearing
        // this task's activities. finish() then closes this one as well.
        val intent =
            Intent.makeRestartActivityTask(Intent(activity, MainActivity2::class.java).component)
        startActivity(intent)
        finish()
    }
}
