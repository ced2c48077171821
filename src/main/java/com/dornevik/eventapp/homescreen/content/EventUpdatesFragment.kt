/*
 * Shows one event feed (Facebook, Twitter, news or notifications) as a list, picked by the integer
 * code in mNewsSource. The code comes from saved state in onCreate and is then replaced by
 * fragment arguments in onCreateView. onResume starts a fetch for that source and pull-to-refresh
 * starts a refresh call. Both report to the one shared newsRequestCallback, which stops the
 * spinners and either fills the RecyclerView with a new adapter or shows a per-source placeholder.
 * Between onStart and onStop the fragment is on the EventBus, so Notification events can reload
 * the notifications feed; onStop also cancels pending requests.
 */
package com.dornevik.eventapp.homescreen.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.homescreen.HomeScreenSettings
import com.dornevik.eventapp.notifications.models.Notification

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call

/**
 * Bundle key under which onSaveInstanceState stores mNewsSource and onCreate reads it back.
 */
val NEWSSOURCEKEY = "newsSourceKey"

/**
 * Source codes that every branch in this class compares mNewsSource against; any other value goes
 * to the else branches or matches none.
 */
@JvmField val FACEBOOK = 1
@JvmField val TWITTER = 2
@JvmField val NEWS = 3
@JvmField val NOTIFICATIONS = 4

/**
 * Argument keys read in onCreateView; Bundle.getInt gives 0 for an absent type key, and 0 matches
 * no source code.
 */
val EXTRA_VIEW_TYPE = "type"
val EXTRA_NOTIFS_COUNTER = "counter"

class EventUpdatesFragment : BaseFragment() {

    /**
     * Selects the request, analytics screen, placeholder text, toolbar title and adapter mode.
     */
    protected var mNewsSource = NEWS
    /**
     * Handles to the latest request per source, kept only so onStop can cancel them; a new request
     * overwrites the stored handle.
     */
    private var getEventFacebookUpdatesCall: Call<*>? = null
    private var getEventTwitterUpdatesCall: Call<*>? = null
    private var getNewsUpdateCall: Call<*>? = null
    private var getEventNotificationsCall: Call<*>? = null
    /**
     * Last successful response from whichever source was fetched; onPause reads its item count
     * only for the notifications source.
     */
    private var mEventNotifs: EventNewsModel? = null
    /**
     * Passed unchanged to EventUpdatesAdapter on each successful load.
     */
    private var mNotifsCounter = 0

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits onEvent deliveries to the started
        // state.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

        // Cancels whatever request onResume or a refresh left pending for each source.
        getEventFacebookUpdatesCall?.cancel()
        getEventTwitterUpdatesCall?.cancel()
        getNewsUpdateCall?.cancel()
        getEventNotificationsCall?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the source after recreation; onCreateView runs later and overwrites it again
        // whenever arguments are present.
        if (savedInstanceState != null) {
            mNewsSource = savedInstanceState.getInt(NEWSSOURCEKEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.event_updates_fragment, container, false)
        setTranslucentStatusBar(true)

        // Arguments take priority over saved state and over setNewsSource calls made before the
        // view is built; the elvis defaults only apply if arguments are null.
        if (arguments != null) {
            mNewsSource = arguments?.getInt(EXTRA_VIEW_TYPE) ?: NEWS
            mNotifsCounter = arguments?.getInt(EXTRA_NOTIFS_COUNTER, 0) ?: 0
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view was just returned by onCreateView, so requireView cannot throw here.
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.setHasFixedSize(true)

        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.setColorSchemeResources(R.color.brand_background_dark, R.color.brand_contrast_main, R.color.brand_background_dark)
        // Each branch reports an analytics screen and then calls a Refresh* request; notifications
        // instead reuse getEventNotifications, the same call onResume makes.
        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener { override fun onRefresh() {
                when {
                    mNewsSource == FACEBOOK -> {
                        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_facebook))
                        refreshNewsUpdatesFacebook()
                    }
                    mNewsSource == TWITTER -> {
                        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_twitter))
                        refreshNewsUpdatesTwitter()
                    }
                    mNewsSource == NEWS -> {
                        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_updates))
                        refreshNewsUpdates()
                    }
                    mNewsSource == NOTIFICATIONS -> {
                        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_notifs))
                        refreshNotifications()
                    }
                    else -> refreshNewsUpdates()
                }
            }

        })
    }

    /**
     * Persists the source so onCreate can restore it if the fragment has no arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(NEWSSOURCEKEY, mNewsSource)
    }

    /**
     * Refetches on every resume, with the progress indicator shown first; eventId!! throws if the
     * app holds no event id.
     */
    override fun onResume() {
        super.onResume()

        setProgressIndicator(true)
        if (mNewsSource == FACEBOOK) {
            getEventFacebookUpdatesCall = EventInfoServiceApi.GetEventFacebookUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
        } else if (mNewsSource == TWITTER) {
            getEventTwitterUpdatesCall = EventInfoServiceApi.GetEventTwitterUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
        } else if (mNewsSource == NEWS) {
            getNewsUpdateCall = EventInfoServiceApi.GetEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
        } else if (mNewsSource == NOTIFICATIONS) {
            getEventNotificationsCall = EventInfoServiceApi.getEventNotifications(EventApp.getApp().eventId!!, newsRequestCallback)
        } else {
            getNewsUpdateCall = EventInfoServiceApi.GetEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
        }
    }

    override fun onPause() {
        super.onPause()

        if (mNewsSource == NOTIFICATIONS)
            // Stores the size of the last response as the notification count, e.g. a response with
            // 5 items saves 5. Nothing is saved before a successful load.
            mEventNotifs?.let { HomeScreenSettings.setNotificationsCount(context, it.Items.size) }
    }

    /**
     * Drives the ProgressBar and the SwipeRefreshLayout spinner from one flag, so both start and
     * stop together.
     */
    private fun setProgressIndicator(isRunning: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.eventUpdatesProgressBar)?.visibility = if (isRunning) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.eventUpdatesProgressBar)?.isIndeterminate = isRunning
        requireView().findViewById<SwipeRefreshLayout>(R.id.eventUpdatesSwipeRefresh)?.isRefreshing = isRunning
    }

    /**
     * Shared by every Get* and Refresh* call, so the response is handled the same way whichever
     * source produced it.
     */
    private val newsRequestCallback = object : ApiCallback<EventNewsModel>() {
        override fun onSuccess(eventNewsModel: EventNewsModel) {
            setProgressIndicator(false)
            // Kept for onPause even when the source is not notifications.
            mEventNotifs = eventNewsModel
            showNewsCards(eventNewsModel.Items)
        }

        // Any failure shows the same placeholder as an empty result.
        override fun onFailure(error: Throwable) {
            setProgressIndicator(false)
            setPlaceHolderText()
        }
    }

    /**
     * Only changes the field; it takes effect on the next resume or refresh, and arguments read in
     * onCreateView can overwrite it.
     */
    fun setNewsSource(newsSource: Int) {
        mNewsSource = newsSource
    }

    /**
     * A null or empty list shows the placeholder; otherwise a new adapter replaces the old one on
     * each load.
     */
    private fun showNewsCards(newsItems: List<EventNewsModel.EventNewsItem>?) {
        setProgressIndicator(false)

        if (newsItems == null || newsItems.size == 0) {
            setPlaceHolderText()

        } else {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.eventUpdatesRecyclerView)?.adapter = EventUpdatesAdapter(context, newsItems, mNewsSource, mNotifsCounter)
        }
    }

    private fun refreshNewsUpdates() {
        getNewsUpdateCall = EventInfoServiceApi.RefreshEventNewsUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun refreshNewsUpdatesFacebook() {
        getEventFacebookUpdatesCall = EventInfoServiceApi.RefreshEventFacebookUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun refreshNewsUpdatesTwitter() {
        getEventTwitterUpdatesCall = EventInfoServiceApi.RefreshEventTwitterUpdates(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun refreshNotifications() {
        getEventNotificationsCall = EventInfoServiceApi.getEventNotifications(EventApp.getApp().eventId!!, newsRequestCallback)
    }

    private fun setPlaceHolderText() {
        // Skips when detached, since getString needs a context.
        if (activity == null)
            return

        requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.visibility = View.VISIBLE
        // A source matching none of these only makes the placeholder visible and leaves its text
        // unchanged.
        if (mNewsSource == FACEBOOK) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string.event_news_facebook_no_updates)
        } else if (mNewsSource == TWITTER) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string.event_news_twitter_no_updates)
        } else if (mNewsSource == NEWS) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string.event_news_news_no_updates)
        } else if (mNewsSource == NOTIFICATIONS) {
            requireView().findViewById<TextView>(R.id.eventUpdatesPlaceHolderView)?.text = getString(R.string.no_notifications)
        }
    }

    /**
     * A Notification posted while started reloads notifications when they are the shown source.
     */
    @Subscribe
    fun onEvent(event: Notification) {
        // Ignored for the other sources, so a Notification only triggers a request when the
        // notifications list is shown.
        if (mNewsSource == NOTIFICATIONS)
            refreshNotifications()
    }

    override fun getToolbar(): Toolbar? {
        return requireView().findViewById<Toolbar>(R.id.shared_toolbar)
    }

    /**
     * Toolbar title per source; an unknown code yields an empty title.
     */
    override fun getActionBarTitle(): String {
        if (mNewsSource == NEWS) {
            return getString(R.string.latest_updates)
        } else if (mNewsSource == FACEBOOK) {
            return getString(R.string.facebook)
        } else if (mNewsSource == TWITTER) {
            return getString(R.string.twitter)
        } else if (mNewsSource == NOTIFICATIONS) {
            return getString(R.string.notifs_title)
        }
        else {
            return ""
        }
    }

    /**
     * Pops the activity's back stack and always reports the press as handled; activity!! throws if
     * the fragment is detached.
     */
    fun onBackPressed(): Boolean {
        activity!!.supportFragmentManager.popBackStack()
        return true
    }

}
