/*
 * Shows a home-screen tile for live tracking that lists up to four tracked participants, each with
 * a progress button and a status line. The tile inflates its layout when built and fills title,
 * description, image and badge in onLoad from the tile's config summary. While it is attached and
 * live tracking is available, it subscribes to the default EventBus. Each GetPositionResponse then
 * rebuilds the participant rows: they are sorted by distance, the first four are kept, and the
 * rest are removed. participantViews maps each registration's externalId to its row, so
 * handlePositionUpdate, setupViewForRegistration and updateSingleParticipantView all find the same
 * view.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.models.EventTileSize
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.ui.views.fabprogress.FabButton
import com.dornevik.eventapp.util.ViewUtil

import kotlinx.android.synthetic.main.tile_live_tracking.view.*

import nl.jalnedex.core.activity.RunDataFormatter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveTrackingTile : BaseTile, LoadTile {

    /**
     * Each constructor inflates tile_live_tracking, so the synthetic view references used below
     * resolve however the tile is created.
     */
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_live_tracking)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_live_tracking)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateView(R.layout.tile_live_tracking)
    }

    /**
     * Registers for position events only if live tracking is available at attach time, and then
     * asks the manager to resume. If it is not available, this tile never receives
     * handlePositionUpdate until it is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val app = EventApp.getApp()
        if (app.liveTrackingManager.isLiveTrackingAvailableNow) {
            EventBus.getDefault().register(this)
            val app = EventApp.getApp()
            app.liveTrackingManager.onResume()
        }
    }

    /**
     * Unregisters so the default EventBus holds no reference to a detached tile.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val app = EventApp.getApp()
        // Unregistering depends on whether onAttachedToWindow actually registered this tile, not
        // on the current live tracking availability.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Holds the race summary for the last registration passed to setupViewForRegistration. It may
     * also be set later from that method's async callback.
     */
    var race: EventRacesModel.EventRaceSummary? = null

    /**
     * Keyed by Registration.externalId. Each entry is a row that has also been added to
     * tileLiveParticipantContainer, so removing a row means removing it from both places.
     */
    private val participantViews: MutableMap<String, View> = mutableMapOf()

    @Subscribe()
    fun handlePositionUpdate(getPositionResponse: GetPositionResponse?) {
        // Ignores the update when no participants are tracked or the response has no positions. In
        // that case the rows from the previous update stay as they are.
        if (EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.isNotEmpty()
                && getPositionResponse?.LiveRacePositions != null
                && getPositionResponse.LiveRacePositions!!.isNotEmpty()) {
            val positions = getPositionResponse.LiveRacePositions?.toMutableList()
            // Sorting by distance descending keeps the four furthest along. For example, 15000,
            // 12000, 8000, 3000 and 500 m keep the first four rows and drop the 500 m runner.
            positions!!.sortByDescending { it.position.distanceFromStartInM }

            // Runs on every accepted update, hiding the description and anchoring the title above
            // the participant list. Setting the same values again has no further effect.
            setupParticipantsView()

            // removes the participants, on place 5 and higher.
            positions.drop(4).forEach {
                // Positions are matched to registrations by chip code. A position whose chip code
                // matches no tracked registration is skipped.
                val registration = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.find { chip -> chip.chipcode == it.chipCode }
                registration?.let {
                    if (participantViews.containsKey(registration.externalId)) {
                        tileLiveParticipantContainer.removeView(participantViews[registration.externalId!!])
                        participantViews.remove(registration.externalId!!)
                    }
                }
            }

            // adds the first 4 participants.
            positions.take(4).forEach { position ->
                val registration = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.find { chip -> chip.chipcode == position.chipCode }
                registration?.let {
                    // The new row is stored in participantViews before updateSingleParticipantView
                    // is called, because that method looks the view up by externalId and does
                    // nothing if the view is missing.
                    if (!participantViews.containsKey(registration.externalId)) {
                        // Inflated with attachToRoot false so that addView can attach it
                        // explicitly after it is put into the map.
                        val v = LayoutInflater.from(context).inflate(R.layout.tile_live_tracking_participant, tileLiveParticipantContainer, false)
                        participantViews[registration.externalId!!] = v
                        tileLiveParticipantContainer.addView(v)
                        setupViewForRegistration(v, registration)
                        updateSingleParticipantView(registration, position)
                    } else {
                        updateSingleParticipantView(registration, position)
                    }
                }
            }
        }
    }

    /**
     * Fills the static parts of a row, using givenName for the name or displayName if givenName is
     * null. The button's max progress is set only when the race summary is already available.
     * Otherwise the model is requested, and its success callback only stores the race in the
     * field.
     */
    private fun setupViewForRegistration(v: View?, registration: Registration) {
        val button = v?.findViewById<FabButton>(R.id.fabButton)
        val participantName = v?.findViewById<TextView>(R.id.participantName)

        participantName?.text = registration.givenName ?: registration.displayName

        button?.setColor(registration.styleColor)
        button?.setText(registration.initials)

        race = EventRacesModelHelper.getRaceSummary(registration.raceId)
        if (race == null) {
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                override fun onSuccess(model: EventRacesModel) {
                    race = model.getRaceById(registration.raceId)
                }

                override fun onError() {
                }
            })
        } else {
            if (race != null) {
                button?.setMaxProgress(race!!.DistanceInM)
            }
        }
    }

    /**
     * Updates the dynamic parts of a row: the progress comes from distanceFromStartInM, and the
     * profile image is set only for a non-empty URL. If the race summary is not available yet, the
     * events model is requested and, on success, this method runs again with the same arguments to
     * repeat the lookup.
     */
    private fun updateSingleParticipantView(registration: Registration, liveRacePosition: LiveRacePosition) {
        val v = participantViews[registration.externalId!!]
        if (v != null) {
            val button = v.findViewById<FabButton>(R.id.fabButton)
            val participantState = v.findViewById<TextView>(R.id.participantState)

            button.setProgress(liveRacePosition.position.distanceFromStartInM)
            if (registration.profilePic != null && !registration.profilePic!!.isEmpty())
                button.setImageUrl(registration.profilePic)

            val race = EventRacesModelHelper.getRaceSummary(liveRacePosition.raceId)
            if (race == null) {
                EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                    override fun onSuccess(model: EventRacesModel) {
                        updateSingleParticipantView(registration, liveRacePosition)
                    }

                    override fun onError() {
                    }
                })
            } else {
                // Formats the distance covered. The two values below format the same race distance
                // and differ only in the boolean argument.
                val formattedDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(
                        liveRacePosition.position.distanceFromStartInM.toFloat(), false, Constants.NO_DECIBELS_FORMAT)

                val formattedTotalDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(
                        race.DistanceInM.toFloat(), true, Constants.NO_DECIBELS_FORMAT)

                val formattedFinishedDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(
                        race.DistanceInM.toFloat(), false, Constants.NO_DECIBELS_FORMAT)

                // STARTED shows covered over total, and FINISHED shows the full race distance over
                // total. Did-not-start, did-not-finish, disqualified and might-not-finish show a
                // short uppercased label. Waiting for the start, unknown and null states show only
                // the total.
                val value: CharSequence = when (liveRacePosition.position.state) {
                    ParticipantSummary.State.STARTED -> String.format("%s/%s", formattedDistance, formattedTotalDistance)
                    ParticipantSummary.State.FINISHED -> String.format("%s/%s", formattedFinishedDistance, formattedTotalDistance)
                    ParticipantSummary.State.DID_NOT_START -> context.getString(R.string.event_timing_live_tracking_participant_state_did_not_start_short).toUpperCase()
                    ParticipantSummary.State.DID_NOT_FINISH -> context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish_short).toUpperCase()
                    ParticipantSummary.State.DISQUALIFIED -> context.getString(R.string.event_timing_live_tracking_participant_state_disqualified_short).toUpperCase()
                    ParticipantSummary.State.MIGHT_NOT_FINISH -> context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish_short).toUpperCase()
                    ParticipantSummary.State.WAITING_GUNSHOT -> formattedTotalDistance
                    ParticipantSummary.State.UNKNOWN -> formattedTotalDistance
                    null -> formattedTotalDistance
                }
                participantState.text = value
            }
        }
    }

    /**
     * Pins the title's bottom to the top of the participant container, so that with the
     * description gone the title sits directly above the rows.
     */
    private fun setupParticipantsView() {
        tileLiveDescription.visibility = View.GONE
        val params = tileLiveTitle.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToTop = R.id.tileLiveParticipantContainer
        tileLiveTitle.layoutParams = params
    }

    /**
     * In the Boston.isBoston() case with an image, the image and title go on the overlay views.
     * Otherwise the plain background, title and description are used. The badge text and position
     * are handled after either branch.
     */
    override fun onLoad(tileSummary: EventTileSummary) {
        if (!tileSummary.imageUrl.isNullOrEmpty() && Boston.isBoston()) {
            tileLiveImageOverlay.visibility = View.VISIBLE
            // An imageSizeMode of 1 fits the whole image. Any other value, including null, crops
            // it to fill the view.
            tileLiveImageOverlay.scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(tileLiveImageOverlay)

            tileLiveTitleWithBgImage.visibility = View.VISIBLE
            tileLiveTitleWithBgImage.text = tileSummary.title

            BostonHomeScreenChanges().changeTextViews(tileLiveTitleWithBgImage)
        } else {
            tileLiveImageOverlay.visibility = View.GONE
            if (!tileSummary.imageUrl.isNullOrEmpty()) {
                tileLiveSimpleBg.visibility = View.VISIBLE
                tileLiveSimpleBg.scaleType = if (tileSummary.imageSizeMode == 1) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(tileSummary.imageUrl).into(tileLiveSimpleBg)
            }

            if (!tileSummary.title.isNullOrEmpty())
                tileLiveTitle?.text = tileSummary.title

            if (!tileSummary.description.isNullOrEmpty())
                tileLiveDescription?.text = tileSummary.description

            // The dark overlay appears only when a title is shown over a background image.
            tileLiveSimpleBgOverlay.visibility = if (tileSummary.showTitle == true && !tileSummary.imageUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
            tileLiveTitle.visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            // Description visibility and color are set only while nobody is tracked. Once
            // positions arrive, setupParticipantsView hides the description.
            if (EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.isEmpty()) {
                tileLiveDescription.visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
                if (!tileSummary.imageUrl.isNullOrEmpty()) {
                    // Uses the light primary color when the text sits over an image and the
                    // secondary color on a plain background.
                    tileLiveDescription.setTextColor(resources.getColor(R.color.text_primary_light))
                } else {
                    tileLiveDescription.setTextColor(resources.getColor(R.color.text_secondary_light))
                }
            }
        }

        tileLiveBadge?.run {
            // Shows REPLAY after live tracking has expired and LIVE before that.
            text = if (EventApp.getApp().liveTrackingManager.isLiveTrackingExpired()) context?.getString(R.string.REPLAY) else context?.getString(R.string.LIVE)
        }

        // Small tiles hide the badge. Medium and large tiles move it only if it overlaps the title
        // or description, and other sizes leave it unchanged.
        if (tileSummary.size == EventTileSize.Small) {
            tileLiveBadge.visibility = View.GONE
        } else if (tileSummary.size == EventTileSize.Medium || tileSummary.size == EventTileSize.Large) {
            if (ViewUtil.isViewOverlapping(tileLiveBadge, tileLiveTitle) || ViewUtil.isViewOverlapping(tileLiveBadge, tileLiveDescription)) {
                val params = tileLiveBadge.layoutParams as ConstraintLayout.LayoutParams?
                if (params != null) {
                    // Moves the badge between the parent's top and the title's top so that it no
                    // longer covers the text.
                    params.topToTop = R.id.tileLiveParent
                    params.bottomToTop = R.id.tileLiveTitle
                    tileLiveBadge.layoutParams = params
                }
            }
        }
    }
}
