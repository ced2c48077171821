/*
 * Maps each navigation destination to an integer code, an optional tile type and tile class, and
 * an optional resource id for navigating away from the home screen. The companion builds a
 * code-to-entry index once, on first use, so valueOf(Int) resolves a code with one map lookup.
 * fromTileType instead scans the entries in declaration order. Entries with no tile type can be
 * found by code but never by tile type.
 */
package com.dornevik.eventapp.homescreen.menu

import android.annotation.SuppressLint

import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.homescreen.tilefragment.tiles.AboutEventTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.CountdownTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.CourseMapTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.ExploreMoreEventsTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.GenericTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.LiveTrackingTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.NewsTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.PhotosTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.RatingSharingTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.SocialMediaTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.TakeSelfieTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.TrainingTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.VideosTile
import com.dornevik.eventapp.homescreen.tilefragment.tiles.WeatherTile

import java.util.HashMap

/**
 * value is the lookup key for valueOf(Int) and must stay unique, since a repeated code would
 * overwrite the earlier entry in the map. Several entries share a tile class, such as GenericTile,
 * so the tile class alone does not identify an entry.
 */
enum class NavigationItem(val value: Int, val tileType: EventTileType?, val tileClass: Class<*>?, val navigationFromHomeId: Int?) {
    EventInformation(1, EventTileType.EventInfo, AboutEventTile::class.java, null),
    EventCourseMap(2, EventTileType.CourseMap, CourseMapTile::class.java, R.id.action_homeFragment_to_courseViewFragment),
    News(3, EventTileType.News, NewsTile::class.java, R.id.action_homeFragment_to_newsFragment),
    /**
     * Entries with a null tileType and tileClass (EventResults, Settings, RoleSelection, Privacy,
     * Debug) have no tile, and fromTileType can never return them.
     */
    EventResults(5, null, null, R.id.action_homeFragment_to_resultsFragment),
    LiveTracking(6, EventTileType.LiveTracking, LiveTrackingTile::class.java, R.id.action_homeFragment_to_liveTrackingOverviewFragment),
    TrainingPlans(10, EventTileType.TrainingPlans, TrainingTile::class.java, R.id.action_homeFragment_to_trainingPlanActivity),
    /**
     * Workout reuses LiveTrackingTile but has its own tile type, so
     * fromTileType(EventTileType.TrackActivity) returns Workout, not LiveTracking.
     */
    Workout(11, EventTileType.TrackActivity, LiveTrackingTile::class.java, R.id.action_homeFragment_to_workoutActivity),
    Facebook(12, EventTileType.Facebook, SocialMediaTile::class.java, R.id.action_homeFragment_to_facebookFragment),
    Twitter(13, EventTileType.Twitter, SocialMediaTile::class.java, R.id.action_homeFragment_to_twitterFragment),
    EventPhotos(14, EventTileType.Photos, PhotosTile::class.java, R.id.action_homeFragment_to_eventPhotosFragment),
    EventVideos(15, EventTileType.Videos, VideosTile::class.java, R.id.action_homeFragment_to_eventVideosFragment),
    WebContent(16, EventTileType.WebContent, GenericTile::class.java, null), //generic tile
    TakeSelfie(20, EventTileType.Selfie, TakeSelfieTile::class.java, R.id.action_homeFragment_to_selfieActivity),
    Leaderboards(21, EventTileType.LeaderBoard, GenericTile::class.java, R.id.action_homeFragment_to_leaderboardFragment), //generic tile
    Settings(22, null, null, R.id.action_homeFragment_to_preferenceActivity),
    ExploreMoreEvents(23, EventTileType.ExploreMoreEvents, ExploreMoreEventsTile::class.java, null),
    BibClaimWizard(24, EventTileType.BibClaimWizard, GenericTile::class.java, R.id.action_homeFragment_to_bibClaimActivity),
    EliteBios(25, EventTileType.EliteBios, GenericTile::class.java, null), //generic tile
    Weather(26, EventTileType.Weather, WeatherTile::class.java, null),
    Countdown(27, EventTileType.CountDown, CountdownTile::class.java, null),
    AppRating(28, EventTileType.AppRating, RatingSharingTile::class.java, null),
    RoleSelection(29, null, null, R.id.action_homeFragment_to_appViewSelectionActivity),
    Privacy(999, null, null, R.id.action_global_browserActivity),
    Debug(101, null, null, R.id.action_homeFragment_to_debugFragment);

    /**
     * The constructor property already produces a JVM getter named getNavigationFromHomeId(), so
     * this function needs a different JVM name to avoid a signature clash. Kotlin code still calls
     * it as getNavigationFromHomeId(), while Java code sees navigationFromHomeIdFunction().
     */
    @JvmName("navigationFromHomeIdFunction")
    fun getNavigationFromHomeId(): Int? = navigationFromHomeId

    companion object {
        /**
         * Suppresses Android lint's suggestion to use a SparseArray for Int keys, so a plain
         * HashMap is kept.
         */
        @SuppressLint("UseSparseArrays")
        private val map = HashMap<Int, NavigationItem>()
        /**
         * Runs once, when the companion is first initialized, after all enum constants exist. For
         * example, code 26 maps to Weather and code 999 maps to Privacy.
         */
        init {
            for (navigationItem in NavigationItem.values()) {
                map[navigationItem.value] = navigationItem
            }
        }

        /**
         * This overloads the enum's built-in valueOf(String). It returns null, rather than
         * throwing, for an unknown code such as 4.
         */
        fun valueOf(value: Int): NavigationItem? {
            return map[value]
        }

        /**
         * Returns the first entry in declaration order whose tileType equals the given type, or
         * null if there is none. For example, EventTileType.Facebook returns Facebook.
         */
        fun fromTileType(type: EventTileType): NavigationItem? {
            for (navigationItem in NavigationItem.values()) {
                if(navigationItem.tileType == type)
                    return navigationItem
            }
            return null
        }
    }
}
