/*
 * Runs the event home screen. It picks a collapsing-toolbar scene based on whether the
 * call-to-action button is hidden, loads the header images, and builds a two-page pager (tiles,
 * then menu) with icon tabs. It fetches the event notifications and shows how many are new in an
 * options-menu badge. loadNotifications stores the response and invalidates the options menu, and
 * onPrepareOptionsMenu then recomputes the count from that response. onStart registers for
 * EventBus notifications and reloads a request that onStop cancelled. The CTA click handler tries
 * the button's custom state first and falls back to its default state.
 */
package com.dornevik.eventapp.homescreen.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppConfigModel
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventCtaButtonSummary
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.homescreen.CollapsibleMotionLayoutToolbar
import com.dornevik.eventapp.homescreen.HomeScreenSettings
import com.dornevik.eventapp.homescreen.ViewPagerAdapter
import com.dornevik.eventapp.homescreen.content.NOTIFICATIONS
import com.dornevik.eventapp.homescreen.cta.CtaButton
import com.dornevik.eventapp.homescreen.cta.DefaultCtaState
import com.dornevik.eventapp.homescreen.menu.MenuFragment
import com.dornevik.eventapp.homescreen.menu.NavigationItem
import com.dornevik.eventapp.homescreen.tilefragment.TilesFragment
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.notifications.models.Notification
import com.dornevik.eventapp.notifications.models.NotificationType
import com.dornevik.eventapp.util.SimpleShareWrapper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call

import timber.log.Timber

class HomeFragment : Fragment() {

    /**
     * Set in onAttach by casting the host activity. The host must implement ActivityListener, or
     * the cast throws ClassCastException.
     */
    private var activityListener: ActivityListener? = null
    /**
     * Holds the latest notifications request so the lifecycle can cancel it. onViewCreated runs
     * before the first onStart, so on the first start this call exists and is not cancelled, and
     * no second load happens.
     */
    private var getEventNotificationCall: Call<*>? = null
    /**
     * Number of new notifications shown in the badge; calculateNotifsCounter never sets it below
     * 0.
     */
    private var notifsCounter = 0
    /**
     * Last successful notifications response; stays null until the first onSuccess, which makes
     * the counter 0.
     */
    private var eventNotificationModel: EventNewsModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener = activity as ActivityListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the host for a translucent status bar before any view exists, so the backdrop can
        // sit under it.
        activityListener?.setTranslucentStatusFlag(true)
        // Without this flag the fragment never receives onCreateOptionsMenu or
        // onPrepareOptionsMenu, and the notification badge would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_home, container, false)
        // Runs on the freshly inflated view because requireView() throws until onCreateView has
        // returned.
        setupMotionLayout(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. setupViewPager must set the adapter before setupTabLayout, because
        // setupWithViewPager creates tabs 0 and 1 from that adapter and getTabAt relies on them.
        setupToolbar()
        loadBackdrop()
        setCtaButtonClickEvents(ConfigManager.getEventConfigurationModel())
        setupViewPager(requireView()?.findViewById(R.id.homeViewPager))
        setupTabLayout()
        loadNotifications()
    }

    /**
     * A hidden CTA button gets the scene and start/end constraint sets that leave no room for it.
     * rebuildScene applies the newly loaded description.
     */
    private fun setupMotionLayout(v: View) {
        val button: CtaButton = v.findViewById(R.id.eventHomeCtaButton)
        val toolbar: CollapsibleMotionLayoutToolbar = v.findViewById(R.id.homeMotionLayout)
        if (button.isHidden) {
            toolbar.loadLayoutDescription(R.xml.fragment_home_scene_no_button)
            toolbar.setTransition(R.id.start_no_button, R.id.end_no_button)
        } else {
            toolbar.loadLayoutDescription(R.xml.fragment_home_scene)
            toolbar.setTransition(R.id.start, R.id.end)
        }
        toolbar.rebuildScene()
    }

    /**
     * Makes the layout's toolbar the action bar with no title. The up arrow is shown only in
     * multi-event apps, and onOptionsItemSelected turns android.R.id.home into a back press.
     */
    private fun setupToolbar() {
        val baseActivity: BaseActivity? = activity as BaseActivity?
        if (baseActivity != null) {
            val myToolbar: Toolbar? = requireView()?.findViewById(R.id.homeToolbar)
            baseActivity.setSupportActionBar(myToolbar!!)
            baseActivity.setTitle(null)

            (baseActivity.supportActionBar)?.apply {
                setDisplayHomeAsUpEnabled(ConfigManager.getParentModel().Configuration.IsMultiEventApp)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // onStop cancels the call on every stop, so each restart after a stop fetches the
        // notifications again.
        if (getEventNotificationCall?.isCanceled == true) {
            loadNotifications()
        }
    }

    override fun onResume() {
        super.onResume()
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend behind the system bars. It is set on every
        // resume and cleared in onStop, so the screens after this one do not keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels the request before unregistering from EventBus. onStart sees the cancelled state
        // and reloads.
        getEventNotificationCall?.cancel()
        EventBus.getDefault().unregister(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    /**
     * The top photo loads only when the layout has a homeBackdrop view and the config has a URL.
     * The logo loads whenever MenuPhotoUrl is set.
     */
    private fun loadBackdrop() {
        val config: AppConfigModel = ConfigManager.getEventConfigurationModel().Configuration

        if (context != null) {
            if (requireView()?.findViewById<View>(R.id.homeBackdrop) != null && config.TopPhotoUrl != null) {
                Glide.with(context!!).load(config.TopPhotoUrl).into(requireView().findViewById<ImageView>(R.id.homeBackdrop))
            }

            if (config.MenuPhotoUrl != null) {
                Glide.with(context!!).load(config.MenuPhotoUrl).into(requireView().findViewById<ImageView>(R.id.eventHomeEventLogoImageView))
            }
        }
    }

    /**
     * Page order is fixed: index 0 is the tiles and index 1 is the menu. The tab setup and the
     * analytics event names both assume this order.
     */
    private fun setupViewPager(homeViewPager: ViewPager?) {
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFrag(TilesFragment(), getString(R.string.dashboard))
        adapter.addFrag(MenuFragment(), getString(R.string.menu))

        homeViewPager?.adapter = adapter
    }

    /**
     * Replaces each tab's default view with an icon-and-text view. Only tab 1 starts dimmed, since
     * the pager opens on page 0.
     */
    private fun setupTabLayout() {
        requireView()?.findViewById<TabLayout>(R.id.homeTabs)?.setupWithViewPager(this.requireView()?.findViewById(R.id.homeViewPager))
        var view = layoutInflater.inflate(R.layout.fragment_home_custom_tab_layout, null)
        Glide.with(context!!).load(R.drawable.ic_baseline_dashboard_24px).into(view.findViewById<ImageView>(R.id.homeTabIcon))
        view.findViewById<TextView>(R.id.homeTabText).text = getString(R.string.dashboard)
        requireView()?.findViewById<TabLayout>(R.id.homeTabs)?.getTabAt(0)?.customView = view

        view = layoutInflater.inflate(R.layout.fragment_home_custom_tab_layout, null)
        Glide.with(context!!).load(R.drawable.ic_baseline_menu_24px).into(view.findViewById<ImageView>(R.id.homeTabIcon))
        view.findViewById<TextView>(R.id.homeTabText).text = getString(R.string.menu)
        requireView()?.findViewById<TabLayout>(R.id.homeTabs)?.getTabAt(1)?.customView = view

        // `view` now refers to tab 1's custom view, so only the menu tab is dimmed at start.
        view.findViewById<TextView>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(context!!, R.color.text_secondary_light_transparant))
        ImageViewCompat.setImageTintList(view.findViewById<ImageView>(R.id.homeTabIcon)!!, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.text_secondary_light_transparant)))

        requireView()?.findViewById<TabLayout>(R.id.homeTabs)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (context != null){
                    tab?.customView?.findViewById<TextView>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(context!!, R.color.text_primary_light))
                    tab?.customView?.findViewById<ImageView>(R.id.homeTabIcon)?.apply {
                        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.text_primary_light)))
                    }

                    // Position 0 sends "home_tiles_selected"; any other position, or a null tab,
                    // sends "home_menu_selected".
                    AnalyticsWrapper.sendButtonPressEvent(context, if (tab?.position == 0) "home_tiles_selected" else "home_menu_selected")

                }
            }

            // Dims the tab that lost selection so that only one tab shows the primary colour.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (context != null){
                    tab?.customView?.findViewById<TextView>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(context!!, R.color.text_secondary_light_transparant))
                    tab?.customView?.findViewById<ImageView>(R.id.homeTabIcon)?.apply {
                        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.text_secondary_light_transparant)))
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (context != null){
                    tab?.customView?.findViewById<TextView>(R.id.homeTabText)?.setTextColor(ContextCompat.getColor(context!!, R.color.text_primary_light))
                    tab?.customView?.findViewById<ImageView>(R.id.homeTabIcon)?.apply {
                        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.text_primary_light)))
                    }

                    AnalyticsWrapper.sendButtonPressEvent(context, if (tab?.position == 0) "home_tiles_selected" else "home_menu_selected")
                }
            }
        })
    }

    /**
     * Subtracts the number of notifications already seen from the response's item count. With 12
     * items and 9 seen the count is 3. With 15 seen, or with no items, it is 0.
     */
    private fun calculateNotifsCounter() {
        var notifsSeenCount: Int = HomeScreenSettings.getNotificationsCount();
        notifsCounter = if (eventNotificationModel?.Items != null && eventNotificationModel!!.Items.size > notifsSeenCount) {
            eventNotificationModel!!.Items.size - notifsSeenCount
        } else {
            0;
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items already in the menu so that repeated calls do not add home_actions twice.
        menu.clear()
        inflater.inflate(R.menu.home_actions, menu)
    }

    /**
     * Runs again after every invalidateOptionsMenu. It replaces the action view each time, so the
     * badge, click listener and icon are rebuilt from the current counter.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val notifs = menu.findItem(R.id.action_home_notifications)
        if (notifs != null) {
            notifs.setActionView(R.layout.action_bar_notification_icon)
            val view: View? = notifs.actionView
            calculateNotifsCounter()
            if (view != null) {
                val counterView: TextView? = view.findViewById(R.id.notifs_counter)
                val vector: ImageView = view.findViewById(R.id.notifs_icon)
                // In colourful mode the counter view must exist, because it is force-unwrapped
                // here.
                if (DynamicColors.shouldBeColorfull()) {
                    DynamicColorUtils.tryChangeGradientDrawable(counterView!!)
                }
                view.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the news screen filtered to the NOTIFICATIONS type.
                        Navigation.findNavController(activity!!, R.id.nav_host).navigate(
                                HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(NOTIFICATIONS))
                    }

                })

                // The counter is never negative, so exactly one of these branches runs.
                if (notifsCounter > 0) {
                    counterView?.visibility = View.VISIBLE
                    counterView?.text = notifsCounter.toString()
                    vector.setImageResource(R.drawable.ic_notifications)
                } else if (notifsCounter == 0) {
                    counterView?.visibility = View.INVISIBLE
                    vector.setImageResource(R.drawable.ic_notifications_none)
                }
                // The white tint comes after setImageResource because that call replaces the
                // drawable and would drop an earlier filter.
                vector.drawable.setColorFilter(ContextCompat.getColor(context!!, R.color.white), PorterDuff.Mode.SRC_IN)
            }
        }

    }

    /**
     * Receives events only between onStart and onStop, while registered. Only General
     * notifications trigger a reload; other types are ignored.
     */
    @Subscribe
    fun handleNotificationFromIntent(notification: Notification) {
        if (notification.Type === NotificationType.General) {
            loadNotifications()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            R.id.action_home_share -> {
                // Shares the current event's id and name. This requires the app to have an event
                // id.
                SimpleShareWrapper.share(activity as Activity?, EventApp.getApp().eventId!!, ConfigManager.getEventConfigurationModel().Configuration.Name)
                return true;
            }
            android.R.id.home -> {
                activityListener?.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun loadNotifications() {
        // Stores the call so onStop can cancel it. On success the model is replaced and the menu
        // invalidated; after detach, activity is null and that step is skipped. A failure only
        // logs, so the badge keeps the previous count.
        getEventNotificationCall = EventInfoServiceApi.getEventNotifications(EventApp.getApp().eventId!!, object : ApiCallback<EventNewsModel>() {
            override fun onSuccess(model: EventNewsModel) {
                eventNotificationModel = model
                //triggers onPrepareOptionsMenu to refresh the notification counter
                activity?.invalidateOptionsMenu()
            }

            override fun onFailure(error: Throwable) {
                Timber.e(error)
            }
        })
    }

    /**
     * A null argument falls back to the current configuration. The button's states are read at
     * click time, so state changes made after setup still apply.
     */
    private fun setCtaButtonClickEvents(eventConfigurationModel: EventConfigurationModel?) {
        val eventConfigurationModelTemp: EventConfigurationModel? = eventConfigurationModel ?: ConfigManager.getEventConfigurationModel()
        requireView().findViewById<CtaButton>(R.id.eventHomeCtaButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val customCtaState: EventCtaButtonSummary? = requireView().findViewById<CtaButton>(R.id.eventHomeCtaButton)?.customCtaState
                val defaultCtaState: DefaultCtaState? = requireView().findViewById<CtaButton>(R.id.eventHomeCtaButton)?.defaultCtaState
                // A custom state wins over the default state. If its tile type maps to no
                // NavigationItem, the default state handles the click instead.
                if (customCtaState != null) {
                    val item: NavigationItem? = NavigationItem.fromTileType(customCtaState.TileTypeClickBehaviour)
                    if (item == NavigationItem.WebContent) {
                        when {
                            // A URL containing "external", or ending in "pdf", goes to an
                            // ACTION_VIEW intent. Any other URL opens in a custom tab.
                            customCtaState.CustomUrl.contains("external") -> {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(customCtaState.CustomUrl)
                                startActivity(intent)
                            }
                            customCtaState.CustomUrl.endsWith("pdf") -> {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(customCtaState.CustomUrl)
                                startActivity(intent)
                            }
                            else -> CustomTabWrapper.getInstance().openTab(activity, customCtaState.CustomUrl, ContextCompat.getColor(context!!, R.color.colorPrimary))
                        }
                        return
                    } else if (item != null) {
                        // Returns even when the item has no home navigation id, so that case does
                        // nothing rather than falling through to the default state.
                        item.getNavigationFromHomeId()?.let { Navigation.findNavController(activity!!, R.id.nav_host).navigate(it) }
                        return
                    }
                }

                // A null or unlisted default state does nothing. When ResultsUrl is set, the
                // Results state opens it in a custom tab.
                when (defaultCtaState) {
                    DefaultCtaState.Register -> {
                        // Requires a configuration model. An empty registration URL only logs an
                        // error.
                        val url: String? = eventConfigurationModelTemp!!.Configuration.RegistrationUrl
                        if (StringUtil.isNotNullOrEmpty(url)) {
                            CustomTabWrapper.getInstance().openTab(activity, url, resources.getColor(R.color.colorPrimary))
                        } else {
                            Timber.e("No registration URL has been set!")
                        }
                    }
                    DefaultCtaState.StartRun -> {
                        // Uses the participant id saved by the bib claim for this event, which
                        // must exist for the force-unwrap to pass.
                        val externalParticipantId: String? = BibClaimManager.getParticipantExternalId(context!!, EventApp.getApp().eventId!!)
                        (activity as BaseActivity?)?.followParticipantFromExternalId(externalParticipantId!! , true)
                    }
                    // The before-event state and the live state both go to the same live-tracking
                    // destination.
                    DefaultCtaState.LiveTrackingBeforeEvent -> Navigation.findNavController(activity!!, R.id.nav_host).navigate(NavigationItem.LiveTracking.getNavigationFromHomeId()!!)
                    DefaultCtaState.LiveNow -> Navigation.findNavController(activity!!, R.id.nav_host).navigate(NavigationItem.LiveTracking.getNavigationFromHomeId()!!)
                    // Without a results URL the Results state comes from the results feature: the app's own results screen.
                    DefaultCtaState.Results -> if (StringUtil.isNullOrEmpty(ConfigManager.getEventConfigurationModel().Configuration.ResultsUrl)) Navigation.findNavController(activity!!, R.id.nav_host).navigate(NavigationItem.EventResults.getNavigationFromHomeId()!!)
                        else CustomTabWrapper.getInstance().openTab(activity, ConfigManager.getEventConfigurationModel().Configuration.ResultsUrl, ContextCompat.getColor(context!!, R.color.colorPrimary))
                    else -> {}
                }

            }
        })
    }
}
