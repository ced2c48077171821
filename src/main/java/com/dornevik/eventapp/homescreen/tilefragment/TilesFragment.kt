/*
 * Builds the event home screen as a grid of tiles taken from the event configuration, plus a
 * footer shown only for the Silver edition. The grid is rebuilt in onResume when it is empty or
 * when the view-type setting asks for a refresh. It is also rebuilt whenever an
 * EventConfigurationModel is posted on EventBus while the fragment is started, since it registers
 * in onStart and unregisters in onStop. Each rebuild clears the grid, applies margins and adds one
 * view per tile. Which tile list is used depends on the participant/volunteer preference. Tile
 * clicks go to TileUtil together with the host activity.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.MainActivity2
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.UrlHelper
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.interfaces.ActivityListener

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.ScreenUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TilesFragment : Fragment() {

    var activityListener: ActivityListener? = null

    /**
     * Expects each tile view's tag to hold its EventTileSummary. Clicks are forwarded only while
     * activityListener is set, and the host activity is cast to MainActivity2 for TileUtil.
     */
    private val onTileClickListener: (View?) -> Unit = { v ->
        val clickedTile = v?.tag as EventTileSummary
        activityListener?.let {
            TileUtil.onTileClick(
                activity as MainActivity2,
                clickedTile,
                activityListener
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means handleConfigUpdate only runs while
        // the fragment is started. The two calls must stay paired, or EventBus keeps a reference
        // to a stopped fragment.
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is cast to ActivityListener, so any activity hosting this fragment has
        // to implement it.
        activityListener = activity as ActivityListener?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AnalyticsWrapper.reportStartScreen(context, getString(R.string.analytics_screen_event_home))

        return inflater.inflate(R.layout.tiles_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The footer needs the inflated view through requireView, so it can only be set up after
        // onCreateView has returned.
        setFooterVisibility()


    }

    // Shows the footer only for the Silver edition and opens the
    // event manager website or the privacy policy when its links are clicked
    private fun setFooterVisibility() {
        requireView().findViewById<LinearLayout>(R.id.homeFooter)?.visibility = if (
            ConfigManager.eventConfigurationModel.Configuration.AppEdition == AppEditionEnum.AppEditionSilver
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (ConfigManager.eventConfigurationModel.Configuration.AppEdition == AppEditionEnum.AppEditionSilver) {
            requireView().findViewById<ImageView>(R.id.tilesPoweredByDornevikLayout)?.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getEventManagerWebsite(
                    EventApp.getApp().lcid)))
                startActivity(intent)
            }

            requireView().findViewById<LinearLayout>(R.id.privacyInfoLayout)?.setOnClickListener {
                CustomTabWrapper.getInstance().openTab(
                    activity,
                    UrlHelper.privacyPolicyUrl,
                    ContextCompat.getColor(context!!, R.color.colorPrimary)
                )
            }
        }
        // Add a bottom margin to avoid overlapping with the soft navigation bar
        if (ScreenUtil.hasSoftNavigation(context)) {
            // Silver places the 50dp margin on the footer. Other editions place it on the tiles
            // container, whose parent gives it FrameLayout params, so that cast must match the
            // layout.
            if (ConfigManager.eventConfigurationModel.Configuration.AppEdition == AppEditionEnum.AppEditionSilver) {
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.homeFooter).layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = DpConverter.dpToPx(50)
                requireView().findViewById<LinearLayout>(R.id.homeFooter).layoutParams = layoutParams
            }
            else {
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.tilesFragmentContainer).layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = DpConverter.dpToPx(50)
                requireView().findViewById<LinearLayout>(R.id.tilesFragmentContainer).layoutParams = layoutParams

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both checks can pass in one call and reload twice. Because loadTilesFromConfig clears
        // the grid first, the second load replaces the tiles rather than duplicating them.
        if (ConfigManager.eventConfigurationModel.Configuration.FeatureAppViewSelectionMode != AppViewSelectionMode.Disabled &&
            AppViewTypeSettings.getShouldRefreshHomeScreen(context)) {
            loadTilesFromConfig(null)
        }
        if (requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout) != null &&
            requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout)?.childCount == 0) {

            loadTilesFromConfig(null)
        }
        // Runs on every resume, after any reload, regardless of whether tiles were rebuilt.
        ConfigManager.forceApiCallToRefreshConfigCache()
    }

    /**
     * EventBus calls this for each posted EventConfigurationModel while registered. It rebuilds
     * from that model directly rather than from the ConfigManager copy.
     */
    @Subscribe
    fun handleConfigUpdate(eventConfigurationModel: EventConfigurationModel) {
        loadTilesFromConfig(eventConfigurationModel)
    }

    private fun loadTilesFromConfig(eventConfigModel: EventConfigurationModel?) {
        // A null argument, as passed from onResume, falls back to the model held by ConfigManager.
        val eventConfig = eventConfigModel
            ?: ConfigManager.eventConfigurationModel

        configureGridMargins()

        // Remove existing tiles before adding them again
        if (requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout) != null && requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout)!!.childCount > 0) {
            requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout)?.removeAllViews()
        }

        // Use configured tiles based on user preference
        val eventTileViewType = AppViewTypeSettings.getEventTileViewType(context!!)
        // A role-specific list is used only if it is non-null and non-empty. For example, the
        // Volunteer preference with an empty TilesVolunteer falls to the general Tiles, not to
        // TilesParticipant.
        val tiles =
            when {
                eventTileViewType == EventTileViewType.Participant &&
                        eventConfig.TilesParticipant != null && !eventConfig.TilesParticipant.isEmpty() ->
                    eventConfig.TilesParticipant
                eventTileViewType == EventTileViewType.Volunteer &&
                        eventConfig.TilesVolunteer != null && !eventConfig.TilesVolunteer.isEmpty() ->
                    eventConfig.TilesVolunteer
                else -> eventConfig.Tiles
            }

        // Tiles keep configuration order. Any entry for which calculateTile returns null is
        // skipped without leaving a gap.
        for (currentTile in tiles) {
            val tile = TileUtil.calculateTile(context!!, currentTile, onTileClickListener)
            if (tile != null) {
                TileUtil.setTileToUi(tile, requireView().findViewById<GridLayout?>(R.id.eventHomeGridLayout))
            }
        }
    }

    /**
     * Replaces the grid's layout params with new LinearLayout params (full width, wrapped height)
     * on each rebuild, with the same designMode.gridMargin on all four sides. The grid's parent
     * must therefore be a LinearLayout.
     */
    private fun configureGridMargins() {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val designMode = TileUtil.designMode
        params.setMargins(designMode.gridMargin, designMode.gridMargin,
            designMode.gridMargin, designMode.gridMargin)
        requireView().findViewById<GridLayout>(R.id.eventHomeGridLayout).layoutParams = params
    }
}
