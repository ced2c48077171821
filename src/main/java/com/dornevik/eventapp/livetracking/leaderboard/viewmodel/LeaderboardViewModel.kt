/*
 * Feeds a data-bound leaderboard screen from the live-tracking API. A 15-second poll, restarted on
 * each change of the chosen definition, resolves a leaderboard definition. It then fetches either
 * the overall leaderboard or, in the detailed team view, a ranking for one team, and responses
 * land on the main thread in observable fields and the positions list. Derived getters such as
 * selectedTimeLine, timeLineName, errorText and showErrorLayout are recomputed from that state,
 * and manual notifyPropertyChanged calls make bound views read them again. Row taps either hand a
 * participant to the listener, subject to its privacy level, or open the team view, which
 * pressBack leaves.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import android.content.Context

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.FragmentActivity

import com.dornevik.eventapp.BR
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardDetailsResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardListResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.GetLeaderboardResponse
import com.dornevik.eventapp.livetracking.leaderboard.models.Leaderboard
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardRace
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardTimeline
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.concurrent.TimeUnit

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.StringUtil

import timber.log.Timber

/**
 * The context supplies strings, analytics and dialogs. The listener receives title and
 * navigation-mode changes, detail-screen requests and login clicks, and provides the activity that
 * hosts the privacy dialogs.
 */
class LeaderboardViewModel(private var context: Context, private var listener: LeaderboardViewModelListener) : BaseObservable() {
    /**
     * Holds the current polling subscription from startInterval, which disposes and replaces it on
     * every restart, so this field never holds more than one timer.
     */
    var observable: Disposable? = null

    @Bindable
    var showingDetailedPositions = ObservableBoolean()

    @Bindable
    var detailedViewTeamName = ObservableField<String>()

    @Bindable
    var detailedViewTeamRank = ObservableField<String>()

    @Bindable
    var detailedViewTeamDisplayTime = ObservableField<String>()

    @Bindable
    var showProgressIndicator = ObservableBoolean()

    @Bindable
    var leaderboardResponse = ObservableField<GetLeaderboardResponse?>()

    @Bindable
    var currentLeaderboardRace = ObservableField<LeaderboardRace?>()

    @Bindable
    var currentLeaderboardDefinition = ObservableField<LeaderboardDefinition?>()

    /**
     * This is the list the adapter shows. It is replaced wholesale rather than mutated, and each
     * replacement is followed by a manual notifyPropertyChanged, since a plain var raises nothing
     * on its own.
     */
    @Bindable("leaderboardResponse")
    var positions: List<LeaderboardPosition> = ArrayList()

    @Bindable
    var availableDefinitions: ObservableField<List<LeaderboardDefinition>> = ObservableField<List<LeaderboardDefinition>>()

    @Bindable
    var errorString: ObservableField<String?> = ObservableField<String?>()
    /**
     * Holds the display string of the tapped team row, which is sent with every detailed-ranking
     * request. A team click sets it, and pressBack does not clear it.
     */
    private var detailedViewDisplayString: String? = null
    /**
     * Holds the timeline id for detailed-ranking requests. When it is null, getDetailedList falls
     * back to the selected timeline's id, and pressBack resets it to null.
     */
    private var detailedViewLastVisitedTimeLine: Int? = null

    /**
     * Both distances are metres from the response. currentDistance follows the selected timeline,
     * or the race total while the team view is open, and totalDistance comes from the first race.
     */
    @Bindable
    var currentDistance: ObservableInt = ObservableInt(0)

    @Bindable
    var totalDistance: ObservableInt = ObservableInt(0)

    init {
        val eventApp = EventApp.getApp()
        // This only sets the message; once polling runs, its filter drops every tick while the
        // user is logged out.
        if (!eventApp.isLoggedIn()) {
            errorString.set("You need to be logged in to view the leaderboards.")
        }

        // Each change of the chosen definition shows the spinner and restarts polling, whose first
        // tick has no delay, so data is requested at once.
        currentLeaderboardDefinition.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                showProgressIndicator.set(true)

                startInterval()
                notifyPropertyChanged(59)
                notifyPropertyChanged(23)
                notifyPropertyChanged(102)
                notifyPropertyChanged(14)
                notifyPropertyChanged(84)
            }
        })
    }

    @get:Bindable("currentLeaderboardRace")
    val currentRaceName: String?
        get() = currentLeaderboardRace.get()?.RaceName

    @get:Bindable("currentLeaderboardDefinition")
    val customCalculationMode: LeaderboardCustomCalculationMode?
        get() = currentLeaderboardDefinition.get()?.customCalculationMode

    @get:Bindable("currentLeaderboardDefinition")
    val currentLeaderboardName: String?
        get() = currentLeaderboardDefinition.get()?.name

    @get:Bindable("currentLeaderboardDefinition")
    val currentLeaderboardDescription: String?
        get() = currentLeaderboardDefinition.get()?.description

    @get:Bindable("positions")
    val shouldShowDisclaimer: Boolean
        get() = positions.isNotEmpty()

    @get:Bindable("leaderboardResponse")
    val displayMode: Int
        get() = leaderboardResponse.get()?.Leaderboard?.DisplayMode ?: 0

    /**
     * The getter is recomputed on every read and not cached. It walks the races in order and,
     * within each race, takes the first timeline that has positions, setting
     * currentLeaderboardRace to every race it visits, so the race ends on the one holding the
     * match. Example: race A with two empty timelines and race B with one timeline of 5 positions
     * sets the race to A, then B, and returns B's timeline.
     */
    val selectedTimeLine: LeaderboardTimeline?
        get() {
            if (leaderboardResponse.get() == null) {
                return null
            }
            var timeline: LeaderboardTimeline? = null

            for (race in leaderboardResponse.get()!!.Leaderboard!!.Races) {
                for (currentTimeLine in race.Timelines) {
                    if (currentTimeLine.Positions?.isNotEmpty() == true) {
                        timeline = currentTimeLine
                        break
                    }
                }
                currentLeaderboardRace.set(race)
                if (timeline != null) {
                    break
                }
            }

            // This fallback needs the first race to have at least one timeline; setLeaderboardList
            // only stores responses whose race list is non-empty.
            if (timeline == null) { // still not found, fall back to the first timeline of the first race, so we have at least something
                timeline = leaderboardResponse.get()!!.Leaderboard!!.Races[0].Timelines[0]
                currentLeaderboardRace.set(leaderboardResponse.get()!!.Leaderboard!!.Races[0])
            }
            notifyPropertyChanged(21)

            return timeline
        }

    /**
     * Each call reads selectedTimeLine several times, and each read repeats the search and resets
     * currentLeaderboardRace. Any display mode other than the two handled below yields an empty
     * string.
     */
    @get:Bindable("currentLeaderboardDefinition", "displayMode", "positions")
    val timeLineName: String
        get() {
            // Grouped mode labels the list with the lastTimelineName of the first position in the
            // selected timeline, or an empty string if there is no such position or name.
            return if (displayMode == Leaderboard.LeaderboardMode.GroupedPerTimeline.value) {
                var firstEntry: LeaderboardPosition? = null
                // Before the first answer there is no timeline yet, so there is no first entry either.
                if (selectedTimeLine?.Positions != null && !selectedTimeLine!!.Positions.isEmpty()) {
                    firstEntry = selectedTimeLine!!.Positions[0]
                }
                if (firstEntry != null && StringUtil.isNotNullOrEmpty(firstEntry!!.lastTimelineName)) {
                    firstEntry!!.lastTimelineName!!
                } else ""
            } else if (displayMode == Leaderboard.LeaderboardMode.Simplified.value) {
                if (StringUtil.isNotNullOrEmpty(selectedTimeLine?.Name)) {
                    selectedTimeLine!!.Name!!
                } else {
                    // Evaluating selectedTimeLine first has already set currentLeaderboardRace, so
                    // the race is present here. Example: a timeline at 5000 m in a 10000 m race
                    // gives both formatted distances joined by the training_plan_overview_of
                    // string, while a timeline at 10000 m falls to the single formatted distance
                    // below.
                    if (selectedTimeLine != null && selectedTimeLine!!.DistanceFromStartInMeters != currentLeaderboardRace.get()!!.TotalDistanceInM) {
                        (RunDataFormatter.getFormattedDistanceInKmOrMile(selectedTimeLine!!.DistanceFromStartInMeters.toFloat(), true, DecimalFormat("#.#", DecimalFormatSymbols())) + " " + context.getString(R.string.training_plan_overview_of) + " " + RunDataFormatter.getFormattedDistanceInKmOrMile(currentLeaderboardRace.get()!!.TotalDistanceInM.toFloat(), true, DecimalFormat("#.#", DecimalFormatSymbols())))
                    } else if (selectedTimeLine?.DistanceFromStartInMeters != null) {
                        RunDataFormatter.getFormattedDistanceInKmOrMile(selectedTimeLine?.DistanceFromStartInMeters!!.toFloat(), true, DecimalFormat("#.#", DecimalFormatSymbols()))
                    } else {
                        ""
                    }
                }
            } else {
                ""
            }
        }

    /**
     * Disposing the previous timer first keeps restarts from stacking. The timer ticks at 0 s and
     * then every 15 s; ticks while logged out are dropped, and each remaining tick resolves the
     * definition before requesting data.
     */
    fun startInterval() {
        observable?.dispose()

        observable = io.reactivex.Observable.interval(0, 15, TimeUnit.SECONDS).filter { EventApp.getApp().isLoggedIn() } // refresh every 15 seconds
                .subscribeOn(Schedulers.io()).flatMap { fetchCurrentDefinition() }.doOnNext { showProgressIndicator.set(true) }.subscribe({ definition: LeaderboardDefinition ->
                    if (showingDetailedPositions.get()) {
                        // Reusing the stored timeline id keeps a refresh of the team view on the
                        // timeline the user opened.
                        getDetailedList(detailedViewLastVisitedTimeLine).subscribe(StartIntervalPositionsConsumer(this), Consumer<Throwable> { error -> Timber.e(error) })
                    } else {
                        getLeaderboard(definition.id).subscribe(StartIntervalListConsumer(this), Consumer<Throwable> { error -> Timber.e(error) })
                    }
                }) { error ->
                    Timber.e(error)
                    // Only errors from the timer chain reach this handler, and an error ends the
                    // subscription, so polling stays stopped until startInterval runs again.
                    showError()
                }
    }

    /**
     * Returns the chosen definition as a one-item stream. When none is chosen, it starts a list
     * request and returns an empty stream, so that tick produces nothing. The list response loads
     * the first definition's leaderboard directly but does not set currentLeaderboardDefinition,
     * so until something else sets it, every tick repeats the list request.
     */
    fun fetchCurrentDefinition(): io.reactivex.Observable<LeaderboardDefinition> {
        if (currentLeaderboardDefinition.get() == null) {
            showProgressIndicator.set(true)

            getLeaderboardList()?.subscribe({ response: GetLeaderboardListResponse ->
                showProgressIndicator.set(false)

                availableDefinitions.set(response.Definitions)

                // An empty or missing list is not treated as a failure: the message depends on
                // whether live tracking is available now, and no leaderboard is requested.
                if (response.Definitions == null || response.Definitions!!.isEmpty()) {
                    val liveTrackingManager = EventApp.getApp().liveTrackingManager
                    if (liveTrackingManager.isLiveTrackingAvailableNow) {
                        errorString.set(context.resources.getString(R.string.event_timing_leaderboard_no_positions_available))
                    } else {
                        errorString.set(context.resources.getString(R.string.event_timing_leaderboard_race_not_started_yet))
                    }
                    return@subscribe
                }
                getLeaderboard(response.Definitions!!.get(0).id)?.subscribe({ response: GetLeaderboardResponse -> setLeaderboardList(response) }) { error: Throwable -> Timber.e(error) }
            }) { error: Throwable -> Timber.e(error); showError() }
            return io.reactivex.Observable.empty()
        } else return io.reactivex.Observable.just(currentLeaderboardDefinition.get());
    }

    /**
     * Hiding the spinner makes errorText return errorString instead of the loading text; the
     * explicit notification then refreshes the bindings.
     */
    fun showError() {
        showProgressIndicator.set(false)
        errorString.set(context.getResources().getString(R.string.event_timing_leaderboards_error_text))
        notifyPropertyChanged(BR.errorString)
    }

    /**
     * The stream is cold, so nothing is sent until it is subscribed. Work runs on the io scheduler
     * and results come back on the main thread, where the observable fields and bindings are
     * updated; doOnError shows the generic error before the subscriber's own error handler runs.
     */
    fun getLeaderboardList(): io.reactivex.Observable<GetLeaderboardListResponse>? {
        return EventApiClient.getLiveService().getLeaderboardList(EventApp.getApp().getEventId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { error ->
            showProgressIndicator.set(false)
            errorString.set(context.getResources().getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(BR.errorString)
        }
    }

    /**
     * Uses the same threading and error handling as getLeaderboardList, for a single leaderboard
     * id.
     */
    fun getLeaderboard(leaderboardId: Long): io.reactivex.Observable<GetLeaderboardResponse> {
        return EventApiClient.getLiveService().getLeaderboard(EventApp.getApp().getEventId(), leaderboardId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { error ->
            showProgressIndicator.set(false)
            errorString.set(context.getResources().getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(BR.errorString)
        }
    }

    /**
     * The given id is stored before the request is built, so a null argument also clears the
     * stored id. The method needs currentLeaderboardDefinition to be set; with a null id it also
     * needs a loaded response, so that selectedTimeLine is not null.
     */
    fun getDetailedList(lastTimeLine: Int?): io.reactivex.Observable<GetLeaderboardDetailsResponse> {
        detailedViewLastVisitedTimeLine = lastTimeLine
        return EventApiClient.getLiveService().getCustomRankingLeaderboard(EventApp.getApp().getEventId(), currentLeaderboardDefinition.get()!!.id, detailedViewLastVisitedTimeLine
                ?: selectedTimeLine!!.TimelineId, detailedViewDisplayString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { error ->
            showProgressIndicator.set(false)
            errorString.set(context.getResources().getString(R.string.event_timing_leaderboards_error_text))
            notifyPropertyChanged(BR.errorString)
        }
    }

    fun setLeaderboardList(model: GetLeaderboardResponse) {
        // The condition reduces to: Leaderboard and Races are both present and Races is non-empty.
        // The method ends with the positions shown and the error cleared, or, when there are no
        // races or the loaded race has no positions, it falls through to setErrorString.
        if (model.Leaderboard != null && model.Leaderboard?.Races != null && (model.Leaderboard?.Races == null || model.Leaderboard!!.Races.isNotEmpty())) {
            leaderboardResponse.set(model)
            // positions is replaced here even while the team view is open; in that mode only the
            // notifications below are skipped.
            positions = selectedTimeLine?.Positions ?: ArrayList()
            if (selectedTimeLine?.Positions != null && selectedTimeLine?.Positions?.isEmpty() != true) {
                hideError()
                if (!showingDetailedPositions.get()) {
                    notifyPropertyChanged(22)
                    notifyPropertyChanged(64)
                }
                showProgressIndicator.set(false)
                // totalDistance always comes from the first race, while currentDistance follows
                // the selected timeline, which may belong to a later race.
                totalDistance.set(leaderboardResponse.get()!!.Leaderboard!!.Races[0].TotalDistanceInM)
                currentDistance.set(selectedTimeLine!!.DistanceFromStartInMeters)
                // Returning here skips setErrorString, which runs only in the empty cases.
                return
            }
        } else {
            positions = ArrayList()
            notifyPropertyChanged(64)
        }
        setErrorString()
    }

    /**
     * When live tracking is available now, the no-positions text is chosen; otherwise the
     * not-started text is chosen. Both branches notify the binding explicitly.
     */
    private fun setErrorString() {
        val liveTrackingManager = EventApp.getApp().liveTrackingManager
        if (liveTrackingManager.isLiveTrackingAvailableNow) {
            errorString.set(context.resources.getString(R.string.event_timing_leaderboard_no_positions_available))
            notifyPropertyChanged(BR.errorString)
        } else {
            errorString.set(context.resources.getString(R.string.event_timing_leaderboard_race_not_started_yet))
            notifyPropertyChanged(BR.errorString)
        }
    }

    /**
     * Leaving the team view restores the list title, the navigation mode and the stored timeline,
     * and moves currentDistance back from the race total to the selected timeline. Positions still
     * held are shown without a request; otherwise polling restarts.
     */
    fun pressBack() {
        listener.setTitle(context.getString(R.string.leaderboards))
        listener.setNavigationMode(false)
        detailedViewLastVisitedTimeLine = null
        if (selectedTimeLine != null) {
            currentDistance.set(selectedTimeLine!!.DistanceFromStartInMeters)
        }

        showingDetailedPositions.set(false)
        if (selectedTimeLine?.Positions != null) {
            positions = selectedTimeLine!!.Positions!!
            notifyPropertyChanged(64)
        } else {
            startInterval()
        }
    }

    /**
     * The value is read fresh on each access, and naming errorString as its dependency makes it
     * refresh whenever errorString is notified.
     */
    @get:Bindable("errorString")
    val showLoginButton: Boolean
        get() {
            val eventApp = EventApp.getApp()
            return !eventApp.isLoggedIn()
        }

    /**
     * Each read builds a new listener object. Rows with a registration are participants and open a
     * detail screen, subject to privacy. Rows without one are teams and switch this view model
     * into the detailed team view.
     */
    @get:Bindable
    val onClickListener: LeaderboardAdapter.leaderboardClickListener
        get() = object : LeaderboardAdapter.leaderboardClickListener {
            override fun onItemClick(position1: Int, position: LeaderboardPosition?) {
                Timber.d("Clicked %s on position %s", position?.registration?.displayName, position1)
                if (position?.registration != null) {
                    AnalyticsWrapper.sendButtonPressEvent(context, context.getString(R.string.leaderboard_list_participant_click))
                    // A null or Default privacy level opens the detail directly. RequirePin opens
                    // it at once if a pin is stored for the externalId, or otherwise after the pin
                    // dialog reports an entry. Hidden only shows the anonymous dialog, and any
                    // other level does nothing.
                    if (position.registration?.privacyLevel != null && position.registration?.privacyLevel != PrivacyLevel.Default) {
                        if (position.registration?.privacyLevel == PrivacyLevel.RequirePin) {
                            if (PrivacySettings.hasPin(context, position.registration?.externalId!!)) {
                                listener.startDetailFragment(position.registration!!)
                            } else {
                                PrivacyManager.showPinDialog(listener.getLeaderboardActivity() as FragmentActivity, position.registration!!, object : PrivacyManager.pinListener {
                                    override fun pinEntered(pin: String?) {
                                        listener.startDetailFragment(position.registration!!)
                                    }

                                    override fun dialogDismissed() {}
                                }, true)
                            }
                        } else if (position.registration?.privacyLevel == PrivacyLevel.Hidden) {
                            PrivacyManager.showAnonymousDialog(listener.getLeaderboardActivity() as FragmentActivity)
                        }
                    } else {
                        listener.startDetailFragment(position.registration!!)
                    }
                } else {
                    AnalyticsWrapper.sendButtonPressEvent(context, context.getString(R.string.leaderboard_list_team_click))
                    AnalyticsWrapper.reportStartScreen(context, context.getString(R.string.analytics_screen_leaderboard_team_view))
                    position?.displayString?.let { listener.setTitle(it) }

                    // The title, header fields and navigation mode change before the request is
                    // made, so the team header is visible while the spinner runs.
                    showProgressIndicator.set(true)
                    detailedViewTeamName.set(position?.displayString)
                    detailedViewTeamRank.set("" + position?.rank)
                    detailedViewTeamDisplayTime.set(RunDataFormatter.secondesToDisplay(position?.timeInS, false))
                    showingDetailedPositions.set(true)
                    listener.setNavigationMode(true)

                    // This is saved before the request because getDetailedList sends it, and later
                    // polling ticks send it again.
                    detailedViewDisplayString = position!!.displayString
                    getDetailedList(position.lastTimelineId)?.subscribe({ response: GetLeaderboardDetailsResponse ->
                        showProgressIndicator.set(false)
                        // The team view shows the race total as its distance; pressBack moves it
                        // back to the selected timeline's distance.
                        currentDistance.set(totalDistance.get())
                        positions = response.positions
                        notifyPropertyChanged(64)
                    }) { error: Throwable? ->
                        showProgressIndicator.set(false)
                        errorString.set(context.getResources().getString(R.string.event_timing_leaderboards_error_text))
                        notifyPropertyChanged(BR.errorString)
                        notifyPropertyChanged(37)
                        Timber.e(error)
                    }
                }
            }
        }

    /**
     * True when logged out, or when there is text to show and no positions. Example: logged in,
     * loading, with no positions, errorText gives the loading text, so the layout shows it; once
     * positions arrive, the layout hides even if errorString is still set.
     */
    @get:Bindable("errorString", "showLoginButton")
    val showErrorLayout: Boolean
        get() {
            return errorText != null && positions.isEmpty() || showLoginButton
        }

    /**
     * The loading text takes precedence while the spinner is on, so an error set during loading
     * only shows once the spinner is turned off.
     */
    @get:Bindable("showProgressIndicator", "errorString")
    val errorText: String?
        get() {
            return when {
                showProgressIndicator.get() -> {
                    context.resources.getString(R.string.event_timing_leaderboard_loading)
                }
                else -> {
                    errorString.get()
                }
            }
        }

    /**
     * Clears the message; the next failure or empty result sets it again.
     */
    fun hideError() {
        errorString.set(null)
        notifyPropertyChanged(37)
    }

    fun onLoginButtonClick() {
        listener.onLoginButtonClick()
    }
}
