/*
 * Builds the home screen's menu as a RecyclerView list and turns taps into navigation. When the
 * view is created, it looks for a custom list of tile summaries for the current role in the event
 * configuration. If there is none, it builds a standard list from feature flags in the app
 * configuration. Both paths end with Settings, Privacy and an optional role-selection entry. Taps
 * on items that carry a tile summary go to TileUtil; the rest navigate through the nav controller
 * at R.id.nav_host, and the host activity must implement ActivityListener.
 */
package com.dornevik.eventapp.homescreen.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BrowserActivityDirections
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.UrlHelper
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppConfigModel
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.homescreen.content.FACEBOOK
import com.dornevik.eventapp.homescreen.content.NEWS
import com.dornevik.eventapp.homescreen.content.TWITTER
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections
import com.dornevik.eventapp.homescreen.tilefragment.TileUtil
import com.dornevik.eventapp.interfaces.ActivityListener
import java.util.ArrayList
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil
import nl.sybelix.common.util.StringUtil
import org.joda.time.DateTime
import timber.log.Timber

class MenuFragment : Fragment() {

    /**
     * Set in onAttach and handed to TileUtil on tile taps; if the host activity does not implement
     * ActivityListener, the cast throws when the fragment attaches.
     */
    private lateinit var activityListener: ActivityListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener = activity as ActivityListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the inflated view is not attached here; the fragment
        // machinery adds the returned view to the container.
        return inflater.inflate(R.layout.menu_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because it reads the RecyclerView through requireView(), which is valid once
        // onCreateView has returned the view.
        setFooterVisibility()
        val context = requireContext()
        // A null result means the current role has no non-empty custom list, so the standard list
        // is built instead; that path requires Configuration to be non-null, and the !! throws
        // otherwise.
        val menuItems: List<EventTileSummary>? = this.getCustomMenuItems(context)
        val menuList: List<MenuModel> = if (menuItems == null) {
            this.setupStandardMenuItems(ConfigManager.getEventConfigurationModel().Configuration!!)
        } else {
            this.setupCustomMenuItems(menuItems)
        }
        val menuRecyclerView = requireView().findViewById<RecyclerView>(R.id.menuRecyclerView)
        menuRecyclerView.layoutManager = LinearLayoutManager(context)
        menuRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Tile summaries take priority: an item with a summary never uses its navigation id, and
        // an item with neither a summary nor navigationFromHomeId does nothing when tapped.
        val menuClickListener = object : MenuClickListener {
            override fun onClick(model: MenuModel) {
                if (model.eventTileSummary != null) {
                    // The host activity is cast to MainActivity2; the nullable cast gives null
                    // only when the fragment is detached, and any other activity type throws.
                    TileUtil.onTileClick(activity as MainActivity2?, model.eventTileSummary, activityListener)
                } else if (model.navigationItem.navigationFromHomeId != null) {
                    // Only these four items need generated directions with arguments. News,
                    // Facebook and Twitter open the same news destination with a different type
                    // value, and Privacy opens the browser activity with the privacy policy URL.
                    // Each of them is reached only if its navigationFromHomeId is non-null,
                    // because of the check above.
                    var action: NavDirections? = null
                    if (model.navigationItem == NavigationItem.Facebook) {
                        action = HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(FACEBOOK)
                    } else if (model.navigationItem == NavigationItem.Twitter) {
                        action = HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(TWITTER)
                    } else if (model.navigationItem == NavigationItem.News) {
                        action = HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(NEWS)
                    } else if (model.navigationItem == NavigationItem.Privacy) {
                        action = BrowserActivityDirections.actionGlobalBrowserActivity(null, UrlHelper.getPrivacyPolicyUrl())
                    }

                    // Any item without a generated direction navigates straight to its destination
                    // id; activity!! throws if the fragment has lost its activity by the time of
                    // the tap.
                    if (action != null) {
                        Navigation.findNavController(activity!!, R.id.nav_host)
                                .navigate(action)
                    } else {
                        Navigation.findNavController(activity!!, R.id.nav_host)
                                .navigate(model.navigationItem.navigationFromHomeId!!)
                    }
                }
            }
        }
        menuRecyclerView.adapter = MenuAdapter(context, menuList, menuClickListener)
    }

    private fun setFooterVisibility() {
        // On devices with on-screen navigation, the bottom padding becomes 50dp converted to
        // pixels, and left, top and right padding are reset to 0; otherwise the padding from the
        // layout is left as it is.
        if (ScreenUtil.hasSoftNavigation(context)) {
            val menuRecyclerView = requireView().findViewById<RecyclerView>(R.id.menuRecyclerView)
            menuRecyclerView.setPadding(0, 0, 0, DpConverter.dpToPx(50))
        }
    }

    /**
     * Each role reads only its own list: Participant uses MenuItemsParticipant, Volunteer uses
     * MenuItemsVolunteer, and Spectator uses MenuItems. There is no fallback between roles. For
     * example, a Volunteer whose list is empty gets the standard menu even if MenuItems is filled.
     * Any other view type also returns null.
     */
    private fun getCustomMenuItems(context: Context): List<EventTileSummary>? {
        val eventConfig = ConfigManager.getEventConfigurationModel()
        val viewType = AppViewTypeSettings.getEventTileViewType(context)
        return if (viewType == EventTileViewType.Participant && eventConfig.MenuItemsParticipant != null && !eventConfig.MenuItemsParticipant.isEmpty()) {
            eventConfig.MenuItemsParticipant
        } else if (viewType == EventTileViewType.Volunteer && eventConfig.MenuItemsVolunteer != null && !eventConfig.MenuItemsVolunteer.isEmpty()) {
            eventConfig.MenuItemsVolunteer
        } else if (viewType == EventTileViewType.Spectator && eventConfig.MenuItems != null && !eventConfig.MenuItems.isEmpty()) {
            eventConfig.MenuItems
        } else {
            null
        }
    }

    /**
     * Entries appear in the order the checks run. Feature entries are added only when their flag
     * is set, Settings and Privacy are always added, and role selection, when enabled, comes last.
     */
    private fun setupStandardMenuItems(configModel: AppConfigModel): List<MenuModel> {
        val menuList = ArrayList<MenuModel>()
        if (configModel.isFeatureLiveTrackingEnabled) {
            menuList.add(MenuModel(getString(R.string.live_tracking), NavigationItem.LiveTracking))
        }
        // The course map is left out in the Chinese app and for events dated in the year 2099
        if (!EventApp.getApp()!!.isChineseApp) {
            // A missing event date keeps the course map; only when the parsed date falls in the
            // year 2099 is it left out.
            if (configModel.EventDateUtc == null || DateTime(configModel.EventDateUtc).year != 2099) {
                menuList.add(MenuModel(getString(R.string.course_map), NavigationItem.EventCourseMap))
            }
        }
        if (configModel.FeatureNewsEnabled) {
            menuList.add(MenuModel(getString(R.string.latest_updates), NavigationItem.News))
        }
        if (configModel.FeaturePhotosEnabled) {
            menuList.add(MenuModel(getString(R.string.event_photos), NavigationItem.EventPhotos))
        }
        if (configModel.FeatureVideosEnabled) {
            menuList.add(MenuModel(getString(R.string.event_videos), NavigationItem.EventVideos))
        }
        if (configModel.FeatureFacebookEnabled) {
            menuList.add(MenuModel(getString(R.string.facebook), NavigationItem.Facebook))
        }
        if (configModel.FeatureTwitterEnabled) {
            menuList.add(MenuModel(getString(R.string.twitter), NavigationItem.Twitter))
        }
        // Leaderboards and results are decided by flags held in ConfigManager, not by fields of
        // configModel.
        if (ConfigManager.showLeaderboards) {
            menuList.add(MenuModel(getString(R.string.leaderboards), NavigationItem.Leaderboards))
        }
        if (configModel.FeatureSelfieEnabled) {
            menuList.add(MenuModel(getString(R.string.selfie_title_label), NavigationItem.TakeSelfie))
        }
        if (ConfigManager.showResults) {
            menuList.add(MenuModel(getString(R.string.results), NavigationItem.EventResults))
        }
        if (configModel.FeatureTrainingPlansEnabled) {
            menuList.add(MenuModel(getString(R.string.training_plans), NavigationItem.TrainingPlans))
        }
        if (configModel.FeatureActivityTrackingEnabled) {
            menuList.add(MenuModel(getString(R.string.workout), NavigationItem.Workout))
        }
        menuList.add(MenuModel(getString(R.string.settings), NavigationItem.Settings))
        menuList.add(MenuModel(getString(R.string.privacy_info), NavigationItem.Privacy))
        // A null mode and Disabled both leave out the role entry. Its title names the role
        // currently stored in AppViewTypeSettings; any view type other than the three listed
        // throws NoWhenBranchMatchedException.
        if (configModel.FeatureAppViewSelectionMode != null && configModel.FeatureAppViewSelectionMode != AppViewSelectionMode.Disabled) {
            val roleTitle: String
            when (AppViewTypeSettings.getEventTileViewType(requireContext())) {
                EventTileViewType.Spectator -> roleTitle = getString(R.string.role_select_spectator)
                EventTileViewType.Participant -> roleTitle = getString(R.string.role_select_participant)
                EventTileViewType.Volunteer -> roleTitle = getString(R.string.role_select_volunteer)
                else -> throw NoWhenBranchMatchedException()
            }
            menuList.add(MenuModel(roleTitle, NavigationItem.RoleSelection))
        }
        return menuList
    }

    /**
     * Custom entries keep the order of menuItems, and each one keeps its summary so that a tap
     * goes through TileUtil. The fixed entries that follow are the same as in the standard menu.
     */
    private fun setupCustomMenuItems(menuItems: List<EventTileSummary>): List<MenuModel> {
        Timber.d("Setting up custom menu.")
        val menuList = ArrayList<MenuModel>()
        for (menuItemSummary in menuItems) {
            // Every summary needs a non-null type that NavigationItem.fromTileType maps to a
            // non-null item; if either is null, the !! throws and the whole menu fails to build.
            menuList.add(MenuModel(getMenuItemStringForCustomMenu(requireContext(), menuItemSummary), NavigationItem.fromTileType(menuItemSummary.type!!)!!, menuItemSummary))
        }
        menuList.add(MenuModel(getString(R.string.settings), NavigationItem.Settings))
        menuList.add(MenuModel(getString(R.string.privacy_info), NavigationItem.Privacy))
        // The custom path reads Configuration only for the role-selection check, but it still
        // requires Configuration to be non-null.
        val appConfig = ConfigManager.getEventConfigurationModel().Configuration
        if (appConfig!!.FeatureAppViewSelectionMode != null && appConfig.FeatureAppViewSelectionMode != AppViewSelectionMode.Disabled) {
            val roleTitle: String
            when (AppViewTypeSettings.getEventTileViewType(requireContext())) {
                EventTileViewType.Spectator -> roleTitle = getString(R.string.role_select_spectator)
                EventTileViewType.Participant -> roleTitle = getString(R.string.role_select_participant)
                EventTileViewType.Volunteer -> roleTitle = getString(R.string.role_select_volunteer)
                else -> throw NoWhenBranchMatchedException()
            }
            menuList.add(MenuModel(roleTitle, NavigationItem.RoleSelection))
        }
        return menuList
    }


    /**
     * Produces the label for a custom entry: a non-empty title is used as it is, and otherwise the
     * label comes from the tile type. For example, a summary with an empty title and type News
     * gets the latest_updates string.
     */
    private fun getMenuItemStringForCustomMenu(context: Context, eventTileSummary: EventTileSummary): String {
        if (StringUtil.isNotNullOrEmpty(eventTileSummary.title)) {
            return eventTileSummary.title!!
        } else {
            // The elvis return leaves the whole function with an empty label when the type is
            // null, so the when block only sees non-null types.
            return when (eventTileSummary.type ?: return "") {
                EventTileType.EventInfo -> context.getString(R.string.event_home)
                EventTileType.CourseMap -> context.getString(R.string.course_map)
                EventTileType.News -> context.getString(R.string.latest_updates)
                EventTileType.Sponsor -> context.getString(R.string.event_course_map_poi_sponsor)
                EventTileType.Photos -> context.getString(R.string.event_photos)
                EventTileType.Videos -> context.getString(R.string.event_videos)
                EventTileType.Facebook -> context.getString(R.string.facebook)
                EventTileType.Twitter -> context.getString(R.string.twitter)
                // Unlike most branches, this one and the EliteBios and BibClaimWizard branches
                // return fixed literal text instead of string resources.
                EventTileType.Weather -> "WeatherType"
                // WebContent, CountDown, AppRating and any unlisted type all give an empty label
                // unless the summary has its own title.
                EventTileType.WebContent -> ""
                EventTileType.Profile -> context.getString(R.string.profile)
                EventTileType.TrainingPlans -> context.getString(R.string.training_plans)
                EventTileType.LiveTracking -> context.getString(R.string.live_tracking)
                EventTileType.TrackActivity -> context.getString(R.string.workout)
                EventTileType.CountDown -> ""
                EventTileType.Selfie -> context.getString(R.string.selfie_title_label)
                EventTileType.AppRating -> ""
                EventTileType.ExploreMoreEvents -> context.getString(R.string.event_home_multi_explore_all_events)
                EventTileType.EliteBios -> "Elite bios"
                EventTileType.BibClaimWizard -> "Claim your bib"
                else -> ""
            }
        }
    }
}
