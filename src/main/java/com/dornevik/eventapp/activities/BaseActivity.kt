/*
 * Common base for the app's activities: it wraps each context for locale and, when dynamic colors
 * are on, for colors, serves resources through a cached wrapper and applies the theme on create.
 * Between onStart and onStop it is registered on the default EventBus and marked in a shared
 * activity map, so notifications posted on the bus reach handleNotificationFromIntent only while
 * the activity is started. A notification, whether from an intent extra or from the bus, gets a
 * title and may switch to a sub-event through MainActivity2. Live tracking and photo notifications
 * then find a registration, locally or through FindParticipants, before the participant page
 * opens. replaceFragment tags each fragment by its class simple name, and the participant page is
 * later found by that tag.
 */
package com.dornevik.eventapp.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventLiveServiceApi
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.locale.LocaleManager
import com.dornevik.eventapp.customizations.ThemeSwitch
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorContextWrapper
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.customizations.dynamiccolors.EventAppResources
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.notifications.NotificationWrapper
import com.dornevik.eventapp.notifications.models.NotificationType
import com.dornevik.eventapp.series.SeriesAppManager
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper
import com.dornevik.eventapp.util.firebase.DeepLinkWrapper
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.facebook.FacebookWrapper
import nl.sybelix.common.util.ColorUtil
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.StringUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import timber.log.Timber

open class BaseActivity : AppCompatActivity(), ActivityListener {

    /**
     * Holds the last value passed to setTranslucentStatusFlag, and is true before any call.
     */
    @JvmField
    var translucentStatusBar: Boolean = true
    /**
     * Latest FindParticipants request from either lookup method; a newer request replaces the
     * reference, and onDestroy cancels only the one held here.
     */
    private var followParticipantCall: Call<FindParticipantsResponse>? = null
    /**
     * Cache for getResources, created on the first call and kept for the activity's lifetime.
     */
    private var eventAppResources: Resources? = null

    /**
     * The locale is applied first, and the color wrapper, when used, wraps the locale-adjusted
     * context, so the base context carries both changes.
     */
    override fun attachBaseContext(newBase: Context?) {
        val wrappedContext: Context = LocaleManager.setLocale(newBase)

        if (DynamicColors.shouldBeColorfull()) {
            super.attachBaseContext(DynamicColorContextWrapper.wrap(wrappedContext))
        } else {
            super.attachBaseContext(wrappedContext)
        }
    }

    /**
     * Every call after the first returns the same EventAppResources, which wraps the resources of
     * the base context set in attachBaseContext.
     */
    override fun getResources(): Resources {
        if (eventAppResources == null) {
            eventAppResources = EventAppResources(super.getResources())
        }

        return eventAppResources!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set after super.onCreate, so a subclass that inflates its layout after
        // calling super.onCreate, as MainActivity2 does, inflates it with this theme.
        ThemeSwitch.setCorrectTheme(this)
        CustomTabWrapper.getInstance().warmup(this)
    }

    override fun onStart() {
        super.onStart()

        // Each onStart is paired with the unregister in onStop, so an instance is never registered
        // twice on the bus.
        EventBus.getDefault().register(this)
        // Keyed by hashCode; onStop sets the entry to false instead of removing it, so the map
        // gains one entry for each activity instance that is started.
        activeActivities[hashCode()] = true
    }

    override fun onResume() {
        super.onResume()
        val intent = intent
        // The deep link is not cleared here, so the same deep link is processed again on each
        // resume while the intent still carries it. A notification is shown once: its extra is
        // removed when it is handled.
        DeepLinkWrapper.tryHandleDeepLink(this, intent)
        tryDisplayPossibleNotification()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

        activeActivities[hashCode()] = false
        CustomTabWrapper.getInstance().unbindCustomTabsService(this)
    }

    /**
     * On KitKat and later the translucent status flag is set or cleared. On Lollipop and later a
     * translucent bar becomes transparent, and an opaque bar takes a darkened primary color: the
     * dynamic one in colorful mode, otherwise the theme's.
     */
    override fun setTranslucentStatusFlag(status: Boolean) {

        val win = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = win.attributes
            if (status) {
                winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            } else {
                winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            }
            win.attributes = winParams
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DynamicColors.shouldBeColorfull()) {
                win.statusBarColor = if (status) Color.TRANSPARENT else ColorUtil.darken(DynamicColorUtils.getPrimaryColor(this))
            } else {
                win.statusBarColor = if (status) Color.TRANSPARENT else ColorUtil.darken(ColorUtil.getThemePrimaryColor(this))
            }
        }

        this.translucentStatusBar = status
    }

    /**
     * The tab is tinted with the dynamic primary color whether or not colorful mode is on.
     */
    override fun startCustomTab(url: String?) {
        CustomTabWrapper.getInstance().openTab(this, url, DynamicColorUtils.getPrimaryColor(this))
    }

    /**
     * Does nothing when there is no support action bar; the title is then dropped, not stored.
     */
    override fun setTitle(title: String?) {
        supportActionBar?.let {
            ActionbarFontHelper.setSupportActionbarTitle(this, supportActionBar, title)
        }
    }

    /**
     * Does nothing when the "notification" extra is missing or has no eventId. Otherwise the extra
     * is removed, so a later resume does not show it again.
     */
    private fun tryDisplayPossibleNotification() {
        // A null intent or missing extras give null through the safe calls, and this method then
        // returns.
        val savedNotification: com.dornevik.eventapp.notifications.models.Notification? = (intent?.extras?.getParcelable("notification"))

        if (savedNotification == null || savedNotification.EventId == null) {
            return
        } else {
            intent.removeExtra("notification")
        }

        // Only notifications that pass the eventId check are counted as clicked.
        AnalyticsWrapper.sendNotificationEvent(this, "notification_clicked")
        handleNotificationFromIntent(savedNotification)
    }

    /**
     * Runs for the extra read on resume and for Notification objects posted on the bus while the
     * activity is started.
     */
    @Subscribe
    fun handleNotificationFromIntent(savedNotification: com.dornevik.eventapp.notifications.models.Notification) {

        val notification: com.dornevik.eventapp.notifications.models.Notification = savedNotification

        // Returns for an event id of 0 or an empty message; a notification whose event id is null
        // passes this check.
        if (notification.EventId != null && notification.EventId == 0 || StringUtil.isNullOrEmpty(notification.Message)) return

        // Top-level means the id equals the current event's or the parent's id. For example, with
        // current id 5, parent id 1 and notification id 7, this is false, and the title becomes
        // the name of the sub-event with id 7, or stays the current event's name if none matches.
        val isTopLevelEvent: Boolean = notification.EventId == ConfigManager.eventConfigurationModel.Configuration.Id
                                || notification.EventId == ConfigManager.parentModel.Configuration.Id
        var title: String? = ConfigManager.eventConfigurationModel.Configuration.Name

        if (!isTopLevelEvent) {
            for (subEvent in ConfigManager.parentModel.SubEvents) {
                if (subEvent.Configuration.Id == notification.EventId) {
                    title = subEvent.Configuration.Name
                    break
                }
            }
        }

        var dialogVisible = false

        //Check if subevent
        if (!isTopLevelEvent) {
            // For a sub-event the switch waits for the dialog button when a dialog is wanted, and
            // otherwise happens at once. The new MainActivity2 carries the notification as the
            // "notification" extra, which its onResume passes to tryDisplayPossibleNotification.
            if (notification.showDialog) {
                dialogVisible = true
                NotificationWrapper.getInstance().showNotificationDialog(this, title, notification) { dialog, which ->
                    SeriesAppManager.changeEventId(this@BaseActivity, notification.EventId!!)
                    val intend = Intent(this@BaseActivity, MainActivity2::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("notification", notification)
                    intend.putExtras(bundle)
                    this@BaseActivity.startActivity(intend)
                }
            } else {
                SeriesAppManager.changeEventId(this, notification.EventId!!)
                val intend = Intent(this, MainActivity2::class.java)
                val bundle = Bundle()
                bundle.putParcelable("notification", notification)
                intend.putExtras(bundle)
                this.startActivity(intend)
            }
        }

        when {
            (notification.Type == NotificationType.LiveTracking || notification.Type == NotificationType.LivePhoto) && !notification.showDialog -> {
                // Live types without a dialog open the participant from this activity, even after
                // a sub-event switch has started MainActivity2 above.
                if (notification.Type == NotificationType.LivePhoto) {
                    getRegistrationFromPhotoNotification(notification)
                } else {
                    followParticipantFromExternalId(notification.externalId!!, true)
                }
            }
            // Covers top-level notifications that want a dialog; a sub-event dialog already shown
            // above is not shown twice, and this dialog gets no click action.
            notification.showDialog && !dialogVisible -> {
                NotificationWrapper.getInstance().showNotificationDialog(this, title, notification, null)
            }
        }
    }

    /**
     * The simple class name serves as fragment tag and as back stack name, so the lookups for
     * ParticipantDetailFragment find fragments that replaceFragment added.
     */
    private fun getTagForFragment(aClass: Class<*>): String {
        return aClass.simpleName
    }

    /**
     * A tracked participant with a local registration opens at once. Otherwise the current event
     * is queried with "id:" + externalId, and the first registration is followed and opened; an
     * empty result or a failure does nothing.
     */
    fun getRegistrationFromPhotoNotification(notification: com.dornevik.eventapp.notifications.models.Notification) {
        if (EventApp.getApp().liveTrackingManager.isBeingTracked(notification.externalId)) {
            val registration: Registration? = EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(notification.externalId)
            if (registration != null) {
                startPhotoDetailActivityFromNotification(registration, notification.imgUrl)
                return
            }
        }
        followParticipantCall = EventLiveServiceApi.FindParticipants(EventApp.getApp().eventId!!, "id:" + notification.externalId, object : ApiCallback<FindParticipantsResponse?>() {
            override fun onSuccess(findParticipantsResponse: FindParticipantsResponse?) {
                findParticipantsResponse?.let {
                    if (it.Registrations.size != 0 && it.Registrations[0] != null) {
                        FollowRequestUtil.followParticipant(this@BaseActivity, it.Registrations[0], FollowRequest(true), true)
                        startPhotoDetailActivityFromNotification(it.Registrations[0], notification.imgUrl)
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {}
        })
    }

    private fun startPhotoDetailActivityFromNotification(registration: Registration, url: String?) {
        // There are three routes: update an open participant page, start the page when this is
        // MainActivity2, or restart MainActivity2 in a cleared task.
        var fragment = supportFragmentManager.findFragmentByTag(getTagForFragment(ParticipantDetailFragment::class.java))
        if (fragment != null && fragment is ParticipantDetailFragment) {
            fragment.changeRegistration(registration)
        } else if (this is MainActivity2) {
            ParticipantDetailFragment.start(this, registration, true)
        } else {
            val intent = Intent(this, MainActivity2::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // MainActivity2.onCreate removes this sticky registration and opens its page, so the
            // registration reaches the new task.
            EventBus.getDefault().postSticky(registration)
            startActivity(intent)
        }

        // The photo screen is launched from this activity after any of the routes above, so on the
        // restart route it starts next to the new MainActivity2.
        if (!url.isNullOrEmpty()) {
            PhotoDetailActivity.startNewInstanceFromNotification(this, url)
        }
    }

    /**
     * startFragmentToo only matters for an already tracked participant; after a network lookup the
     * page always opens.
     */
    fun followParticipantFromExternalId(externalRegistrationId: String, startFragmentToo: Boolean) {
        if (EventApp.getApp().liveTrackingManager.isBeingTracked(externalRegistrationId)) {
            val registration = EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(externalRegistrationId)
            if (registration != null) {
                if (startFragmentToo) {
                    startParticipantDetailFragment(registration)
                }
                return
            }
        }

        followParticipantCall = EventLiveServiceApi.FindParticipants(EventApp.getApp().eventId!!, "id:" + externalRegistrationId, object : ApiCallback<FindParticipantsResponse?>() {
            override fun onSuccess(findParticipantsResponse: FindParticipantsResponse?) {
                if (findParticipantsResponse != null && findParticipantsResponse.Registrations.size != 0 && findParticipantsResponse.Registrations[0] != null) {
                    FollowRequestUtil.followParticipant(this@BaseActivity, findParticipantsResponse.Registrations[0], FollowRequest(true), true)
                    startParticipantDetailFragment(findParticipantsResponse.Registrations[0])
                }
            }

            override fun onFailure(throwable: Throwable) {
            }
        })
    }

    /**
     * When a participant page with the class-name tag already exists, nothing happens and the
     * registration it shows is kept, unlike the photo route, which calls changeRegistration.
     */
    protected fun startParticipantDetailFragment(registration: Registration) {
        var fragment = supportFragmentManager.findFragmentByTag(getTagForFragment(ParticipantDetailFragment::class.java))
        if (fragment == null || fragment !is ParticipantDetailFragment) {
            if (this is MainActivity2) {
                ParticipantDetailFragment.start(this, registration, true)
            } else {
                Timber.d("We're not in MainActivity. How to start participantDetailFragment?")
                val intent = Intent(this, MainActivity2::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                EventBus.getDefault().postSticky(registration)
                startActivity(intent)
            }
        }
    }

    override fun replaceFragment(containerId: Int, fragment: Fragment) {
        replaceFragment(containerId, fragment, true)
    }

    /**
     * Passing zero for every animation means no custom animations are set.
     */
    override fun replaceFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean) {
        replaceFragment(containerId, fragment, 0, 0, 0, 0, addToBackStack)
    }

    override fun replaceFragment(containerId: Int, fragment: Fragment, enter: Int, exit: Int, popenter: Int, popexit: Int, addToBackStack: Boolean) {
        Timber.d("replaceFragment %s", getTagForFragment(fragment.javaClass))
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val backStateName = getTagForFragment(fragment.javaClass)

        if (addToBackStack)
            fragmentTransaction.addToBackStack(backStateName)
        // Animations are set only when both enter and exit are nonzero; the pop animations are
        // passed along with them.
        if (enter != 0 && exit != 0)
            fragmentTransaction.setCustomAnimations(enter, exit, popenter, popexit)
        fragmentTransaction.replace(containerId, fragment, backStateName)
        commitFragmentTransaction(fragmentTransaction)
    }

    /**
     * A commit that throws, for example after the state has been saved, is logged and the
     * transaction is dropped.
     */
    private fun commitFragmentTransaction(fragmentTransaction: FragmentTransaction)
    {
        try {
            fragmentTransaction.commit()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    override fun onDestroy() {
        // Stops the pending FindParticipants request before the activity is destroyed.
        followParticipantCall?.cancel()
        followParticipantCall = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also forwarded to FacebookWrapper after the default handling.
        FacebookWrapper.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Shared by all instances; a true value marks an instance that is between onStart and
         * onStop.
         */
        val activeActivities: HashMap<Int, Boolean> = HashMap()

        /**
         * True when at least one instance is started; an empty map gives false.
         */
        fun appHasActiveActivity(): Boolean {
            return activeActivities.values.any { it }
        }
    }
}
