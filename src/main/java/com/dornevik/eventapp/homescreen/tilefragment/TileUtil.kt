/*
 * Builds home-screen tile views from EventTileSummary entries, places them in a GridLayout and
 * handles taps on them. calculateTile creates the view class mapped from the summary type and
 * sizes it on a 12-column grid. It also stores the summary as the view tag and attaches the click
 * listener. setTileToUi then adds the view to the grid and, for LoadTile views, passes that tag to
 * onLoad after a layout pass. onTileClick uses a summary to start an activity, open its URL or
 * navigate inside the nav host. The tile margin comes from the configured design mode and defaults
 * to Medium.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.navigation.NavDirections
import androidx.navigation.Navigation

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppTilesDesignMode
import com.dornevik.eventapp.config.models.EventTileSize
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.homescreen.content.FACEBOOK
import com.dornevik.eventapp.homescreen.content.NEWS
import com.dornevik.eventapp.homescreen.content.TWITTER
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections
import com.dornevik.eventapp.homescreen.menu.NavigationItem
import com.dornevik.eventapp.homescreen.tilefragment.tiles.LoadTile
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.elite.view.EliteOverviewActivity
import com.dornevik.eventapp.series.SeriesAppActivity
import com.dornevik.eventapp.series.SeriesAppManager

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil

import timber.log.Timber

object TileUtil {


    /**
     * Returns null when the tile cannot be shown. That happens for a course map in the Chinese
     * app, for a type with no NavigationItem, or when the tile class cannot be built. summary.type
     * must be non-null, because the !! below throws otherwise.
     */
    fun calculateTile(
        context: Context,
        summary: EventTileSummary,
        listener: (v: View) -> Unit
    ): TileViewModel? {

        if (summary.type == EventTileType.CourseMap && EventApp.getApp().isChineseApp) {
            Timber.w("Trying to show coursemap in chinese app!")
            return null
        }

        val di = NavigationItem.fromTileType(summary.type!!)
        if (di == null) {
            Timber.w("tileViewClass not found for current EventTileSummary.Type!")
            return null
        }

        var tileView: FrameLayout? = null
        try {
            // The tile class needs a public constructor that takes only a Context, and its
            // instance must be a CardView. A missing constructor or a failed cast is caught and
            // logged, which leaves tileView null.
            tileView =
                di.tileClass?.getConstructor(Context::class.java)?.let { it.newInstance(context) as CardView }
        } catch (e: Exception) {
            Timber.e(e)
        }


        if (tileView == null) {
            Timber.w("Could not create tileView,  is null! Type %s", summary.type)
            return null
        }

        val screenSize: Point = ScreenUtil.getScreenSize(context)
        val rowSpec =
            GridLayout.spec(summary.rowStart, summary.rowSpan, GridLayout.FILL)
        val columnSpec =
            GridLayout.spec(summary.columnStart, summary.columnSpan, GridLayout.FILL)
        // The margin scales with the span in twelfths, using integer division. For example, a tile
        // margin of 12 with columnSpan 6 gives 6, and with columnSpan 1 it gives 1.
        val margin = (summary.columnSpan * getTileMargin()) / 12
        val params = GridLayout.LayoutParams(rowSpec, columnSpec)
        // Width is the span's share of the screen minus the margin on both sides. The screen width
        // is divided by 12 before multiplying. For example, 1080 px with span 6 gives 90 * 6 =
        // 540, minus dpToPx(12) when the margin is 6.
        params.width = (screenSize.x / 12) * summary.columnSpan - DpConverter.dpToPx(margin * 2)

        // Only half-width tiles are made square, and only when that customization enables it. All
        // other tiles take the height for their size, and a null or other size falls back to the
        // large height.
        if (summary.columnSpan == 6 && BostonHomeScreenChanges().hasSquareTiles()) {
            //boston app has square tiles
            params.height = params.width
        } else {
            params.height = when (summary.size) {
                EventTileSize.Small -> DpConverter.dpToPx(context.resources.getInteger(R.integer.tile_height_small))
                EventTileSize.Medium -> DpConverter.dpToPx(context.resources.getInteger(R.integer.tile_height_medium))
                EventTileSize.Large -> DpConverter.dpToPx(context.resources.getInteger(R.integer.tile_height_large))
                else -> DpConverter.dpToPx(context.resources.getInteger(R.integer.tile_height_large))
            }
        }

        // setTileToUi reads this tag back to call onLoad, so it has to be set before the view is
        // handed over.
        tileView.tag = summary
        tileView.setOnClickListener(listener)

        return TileViewModel(tileView, params)
    }

    /**
     * The tile is added only if it has no parent, so passing an already attached tile again does
     * not add it twice. A null grid skips adding but still registers the load listener.
     */
    fun setTileToUi(tileViewModel: TileViewModel?, gridLayout: GridLayout?) {
        val tile = tileViewModel?.tile
        if (tile?.parent == null && gridLayout != null) {
            gridLayout.addView(tileViewModel?.tile, tileViewModel?.params)
        }

        if (tile is LoadTile) {
            // LoadTile content loads on a global layout pass rather than right away. After the
            // first successful onLoad, the listener removes itself and the flag blocks repeats. If
            // the tag is null, it keeps waiting for later layouts.
            tile.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                var loaded = false

                override fun onGlobalLayout() {
                    loaded.let {
                        if (loaded.not()) {
                            tile.tag.let { et ->
                                val eventTile = et as EventTileSummary?
                                if (eventTile != null) {
                                    tile.onLoad(eventTile)

                                    loaded = true
                                    tile.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * ExploreMoreEvents tiles return early. With a linked event id, the handler switches the event
     * and restarts MainActivity2 as a new task. Without one, it opens the series screen.
     */
    fun onTileClick(
        activity: AppCompatActivity?,
        eventTileItem: EventTileSummary,
        activityListener: ActivityListener?
    ) {
        val selectedReference = NavigationItem.fromTileType(eventTileItem.type!!)

        if (eventTileItem.type == EventTileType.ExploreMoreEvents) {
            if (eventTileItem.linkToEventId != null) {
                SeriesAppManager.changeEventId(activity, eventTileItem.linkToEventId!!)
                activity?.startActivity(
                    Intent.makeRestartActivityTask(
                        Intent(
                            activity,
                            MainActivity2::class.java
                        ).component
                    )
                )
            } else {
                activity?.startActivity(Intent(activity, SeriesAppActivity::class.java))
            }
            return
        }

        // Elite bios have no nav destination: the tile (or custom menu item) opens the elite list.
        if (eventTileItem.type == EventTileType.EliteBios) {
            // There is no return here, so the analytics events and any nav destination below still
            // run for this tile.
            activity?.startActivity(Intent(activity, EliteOverviewActivity::class.java))
        }

        val url = eventTileItem.url
        // For web and sponsor tiles, a URL containing "external" or ending in "pdf" goes to an
        // ACTION_VIEW intent and ends the handler. Any other non-empty URL opens in a custom tab
        // and then continues to the analytics and navigation below.
        if (eventTileItem.type == EventTileType.WebContent || eventTileItem.type == EventTileType.Sponsor) {
            if (!url.isNullOrEmpty()) {
                if (url.contains("external") || url.endsWith("pdf")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(eventTileItem.url)
                    activity?.startActivity(intent)

                    return
                }
                activityListener?.startCustomTab(eventTileItem.url)
            }
        }

        if (selectedReference != null) {

            // Each tap on a mapped tile sends two analytics events: one keyed by the navigation
            // item, one keyed by the tile id.
            AnalyticsWrapper.sendButtonPressEvent(
                activity,
                activity?.getString(R.string.analytics_event_home_tile_prefix) + selectedReference
            )
            AnalyticsWrapper.sendButtonPressEvent(
                activity,
                activity?.getString(R.string.analytics_event_home_tile_id_prefix) + eventTileItem.id
            )

            // Items without a home destination get only the analytics events. Facebook, Twitter
            // and News share the news fragment action with a type argument, and every other item
            // navigates straight to its destination id. activity must be non-null on this path.
            when (selectedReference.navigationFromHomeId) {
                null -> {
                }

                else -> {
                    var action: NavDirections? = null
                    if (selectedReference == NavigationItem.Facebook) {
                        action =
                            HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(
                                FACEBOOK
                            )
                    } else if (selectedReference == NavigationItem.Twitter) {
                        action = HomeFragmentDirections.actionHomeFragmentToNewsFragment()
                            .setType(TWITTER)
                    } else if (selectedReference == NavigationItem.News) {
                        action = HomeFragmentDirections.actionHomeFragmentToNewsFragment()
                            .setType(NEWS)
                    }
                    if (action != null) {
                        Navigation.findNavController(
                            activity!!,
                            R.id.nav_host
                        ).navigate(action)
                    } else {
                        Navigation.findNavController(activity!!, R.id.nav_host)
                            .navigate(selectedReference.navigationFromHomeId!!)
                    }
                }
            }
        } else {
            Timber.e("Tile does not have menuItem attached.")
        }
    }

    /**
     * Configured design mode, with Medium when the config leaves it unset. getTileMargin repeats
     * the same lookup.
     */
    val designMode: AppTilesDesignMode get() {
        return (ConfigManager.eventConfigurationModel.Configuration.TilesDesignMode
            ?: AppTilesDesignMode.Medium
                )
    }

    /**
     * Margin from the design mode, which calculateTile spreads over the column span and converts
     * from dp.
     */
    fun getTileMargin(): Int {
        return (ConfigManager.eventConfigurationModel.Configuration.TilesDesignMode
            ?: AppTilesDesignMode.Medium).getTileMargin()
    }
}
