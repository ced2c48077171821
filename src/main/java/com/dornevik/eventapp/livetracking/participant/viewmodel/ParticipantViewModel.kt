/*
 * Backs a data-bound participant detail screen that shows one registration either while it is
 * being tracked live or after results exist. Setters store the registration, race, live position
 * and result, then call notifyPropertyChanged with BR ids. Derived getters name those ids in
 * @Bindable, so the binding layer re-reads them when a setter fires. Most card visibilities
 * combine currentDisplayState, sport type, participant state and replay mode. Photos come from a
 * photo service during live tracking or from the result afterwards, and a missing result is
 * fetched by external id or bibtag. Clicks go to a fragment listener that setListener must supply
 * first.
 */
package com.dornevik.eventapp.livetracking.participant.viewmodel

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Toast

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableField

import com.dornevik.eventapp.BR
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.EventLiveServiceApi
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.livetracking.ReplayManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhoto
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard
import com.dornevik.eventapp.livetracking.personalphoto.PersonalPhotoApiService
import com.dornevik.eventapp.livetracking.personalvideo.PersonalVideoActivity
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper
import com.dornevik.eventapp.notifications.NotificationSettingHelper
import com.dornevik.eventapp.notifications.NotificationWrapper

import java.util.Date

import nl.jalnedex.core.util.DebugSettings
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Holds the state for the participant currently shown; reset clears all of it and returns to the
 * live tracking state.
 */
class ParticipantViewModel : BaseObservable() {

    /**
     * Declared lateinit, so reading it before setListener throws
     * UninitializedPropertyAccessException. That covers every click handler and the closing branch
     * of setLiveRacePosition.
     */
    private lateinit var listener: participantDetailFragmentListener
    /**
     * Set to true when a results lookup fails or returns no results. This class never sets it back
     * to false, and reset leaves it as it is.
     */
    var mApiHasFailedResults: Boolean = false

    private val registration = ObservableField<Registration>()
    /**
     * Stores the registration, then refreshes photos under the current display state, then loads
     * the event races asynchronously and picks the race matching registration.raceId. A null
     * registration skips the race lookup, and an error from the helper also leaves the current
     * race unchanged.
     */
    fun setRegistration(registration: Registration?) {
        this.registration.set(registration)
        notifyPropertyChanged(BR.registration)
        setPhotos()
        registration?.let {
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                override fun onSuccess(model: EventRacesModel) {
                    this@ParticipantViewModel.setCurrentRace(model.getRaceById(registration.raceId))
                }

                override fun onError() {}
            })
        }
    }

    private val currentRace = ObservableField<EventRacesModel.EventRaceSummary>()
    fun setCurrentRace(currentRace: EventRacesModel.EventRaceSummary?) {
        this.currentRace.set(currentRace)
        notifyPropertyChanged(BR.currentRace)
    }

    private var liveRacePosition: LiveRacePosition? = null
    fun setLiveRacePosition(liveRaceModel: LiveRacePosition?) {
        // Because && binds tighter than ||, WrongPin always closes the screen. Hidden closes it
        // only when the registration is not the bib this device has claimed, so owners still see
        // their own hidden data. A null model matches neither case and falls through to clear the
        // position.
        if (liveRaceModel?.privacyResponse === PrivacyResponse.WrongPin || liveRaceModel?.privacyResponse === PrivacyResponse.Hidden && BibClaimManager.getParticipantExternalId(EventApp.getApp().context, EventApp.getApp().eventId) != registration.get()?.externalId) {
            listener.forceCloseDetailFragment()
        } else {
            liveRacePosition = liveRaceModel
            notifyPropertyChanged(BR.liveRacePosition)
            // showFinishTimeCard and the other state-based cards depend on participantSummary, so
            // notifying it here re-evaluates them too.
            notifyPropertyChanged(BR.participantSummary) // Update Participant Summary based on new live race position
        }
    }

    private val participantResult = ObservableField<ParticipantResult>()
    /**
     * A null result is ignored entirely. The state switches to results before setPhotos and
     * setPersonalVideos run, so both take their results branches.
     */
    fun setParticipantResult(participantResult: ParticipantResult?) {
        if (participantResult != null) {
            currentDisplayState = PARTICIPANT_STATE_RESULTS
            this.participantResult.set(participantResult)
            // With a bibtag, the registration is replaced only if a tracked participant has the
            // same bibtag; with no match the previous registration is kept. Without a bibtag, the
            // result's own registration is used.
            if (!participantResult.registration.bibtag.isNullOrEmpty()) {
                // Set the correct registration if we were tracking it
                EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.find { it.bibtag == participantResult.registration.bibtag }?.let {
                    this.registration.set(it)
                }
            } else {
                this.registration.set(participantResult.registration)
            }
            setPhotos()
            setPersonalVideos()
            notifyPropertyChanged(BR.participantResult)
            notifyPropertyChanged(BR.registration)
        }
    }

    /**
     * In live tracking, this starts the photo service for the registration, which pushes updates
     * through the callback. In results state, it uses the result's photos, or loads the result
     * from the API when none is loaded yet.
     */
    private fun setPhotos() {
        // Live tracking needs a registration. Without one, no service is started and only the
        // final notify below runs.
        if (currentDisplayState == PARTICIPANT_STATE_LIVETRACKING && getRegistration() != null) {
            PersonalPhotoApiService.getInstance().start(getRegistration(), object : PersonalPhotoApiService.photoVideoCheckerInterface {
                override fun photosUpdated(response: ParticipantPhotoResponse?) {
                    photoModel.set(response)
                    notifyPropertyChanged(BR.photoModel)
                }
            })
        } else if (currentDisplayState == PARTICIPANT_STATE_RESULTS) {
            // Example: setParticipantResult stores a result whose photos are null and calls here.
            // The branch calls getParticipantResultFromApi(false), which returns at once because a
            // result is loaded, so photoModel keeps its previous value.
            if (getParticipantResult()?.photos != null) {
                photoModel.set(participantResult.get()?.photos)
                notifyPropertyChanged(BR.photoModel)
            } else {
                getParticipantResultFromApi(false)
            }
        }
        // Fires on every path, even when photoModel was not changed.
        notifyPropertyChanged(BR.photoModel)
    }

    private fun setPersonalVideos() {
        // Only results state uses videos. A result without video leaves videoModel holding
        // whatever it had before, until reset clears it.
        if (currentDisplayState == PARTICIPANT_STATE_RESULTS) {
            if (participantResult.get()?.video != null) {
                videoModel.set(participantResult.get()?.video)
            }
        }
    }

    /**
     * Implemented by the hosting screen. The view model calls these methods to navigate or close,
     * and reads participantActivity only when opening the personal video screen.
     */
    interface participantDetailFragmentListener {
        val participantActivity: BaseActivity?
        fun startMapFragment()
        fun startLiveRankingFragment(registration: Registration?, liveRankingSummary: LiveRankingsSummary?)
        fun startBibClaimActivity(step: BibClaimStep)
        fun forceCloseDetailFragment()
        fun showProfilePhotoBottomsheet()
        fun startEliteDetailActivity(registration: Registration?)
        fun stopFollowing()
        fun startSelfieActivity()
    }

    companion object {
        /**
         * The two values stored in currentDisplayState and compared by the card getters.
         */
        const val PARTICIPANT_STATE_LIVETRACKING = 1
        const val PARTICIPANT_STATE_RESULTS = 2
    }

    @Bindable
    fun getRegistration(): Registration? {
        return registration.get()
    }

    val externalId: String?
        @Bindable("registration")
        get() = getRegistration()?.externalId

    val firstName: String?
        @Bindable("registration")
        get() = getRegistration()?.givenName ?: getRegistration()?.displayName

    val displayName: String?
        @Bindable("registration")
        get() = getRegistration()?.displayName

    val eliteParticipantButtonText: String?
        @Bindable("registration")
        get() = String.format("About %s", getRegistration()?.displayName)

    /**
     * isNullOrEmpty treats null as empty, so a missing registration or bio URL gives false rather
     * than null.
     */
    val eliteParticipantButtonVisibility: Boolean?
        @Bindable("registration")
        get() = !getRegistration()?.athleteBioUrl.isNullOrEmpty()

    val initials: String?
        @Bindable("registration")
        get() = getRegistration()?.initials

    val color: Int
        @Bindable("registration")
        get() = getRegistration()?.styleColor
                ?: EventApp.getApp().context.resources.getColor(R.color.colorPrimary)

    val userHasClaimedBib: Boolean
        @Bindable("registration")
        get() {
            val externalId = getRegistration()?.externalId
            // A null or empty external id returns false before any comparison, so two missing ids
            // never count as a claimed bib. Otherwise the result is true only when the id equals
            // the one stored by BibClaimManager for this event.
            if (!externalId.isNullOrEmpty()) {
                val ownBibtag = BibClaimManager.getParticipantExternalId(EventApp.getApp().context, EventApp.getApp().eventId)
                return externalId == ownBibtag
            }
            return false
        }

    val roundedDrawable: GradientDrawable
        @Bindable("registration")
        get() {
            val drawable = EventApp.getApp().context?.resources?.getDrawable(R.drawable.circle) as GradientDrawable
            // SRC_IN keeps the circle's shape but replaces its color, using the same style-color
            // fallback as color.
            drawable.setColorFilter(getRegistration()?.styleColor
                    ?: EventApp.getApp().context?.resources?.getColor(R.color.colorPrimary)!!, PorterDuff.Mode.SRC_IN)
            return drawable
        }

    val description: String
        @Bindable("registration")
        get() = if (!getRegistration()?.countryCode.isNullOrEmpty()) {
            EventApp.getApp().context.getString(R.string.bib_short) + " " + getRegistration()?.bibtag + " " + getRegistration()?.countryCode
        } else if (!getRegistration()?.bibtag.isNullOrEmpty()) {
            EventApp.getApp().context.getString(R.string.bib_short) + " " + getRegistration()?.bibtag
        } else {
            ""
        }

    val followingDisplayedParticipant: Boolean
        @Bindable("registration")
        get() {
            // Results state checks tracking by bibtag, and live tracking checks it by external id.
            // A true removeParticipantOnPause forces false, so the button reads unfollowed right
            // after an unfollow click.
            if (currentDisplayState == PARTICIPANT_STATE_RESULTS) {
                if (getRegistration()?.let { EventApp.getApp().getLiveTrackingManager().isBeingTrackedByBibTag(it.bibtag) } == true && !removeParticipantOnPause) {
                    return true
                }
            } else {
                if (getRegistration()?.let { EventApp.getApp().getLiveTrackingManager().isBeingTracked(it.externalId) } == true && !removeParticipantOnPause) {
                    return true
                }
            }
            return false
        }

    val profilePictureUrl: String?
        @Bindable("registration")
        get() = getRegistration()?.profilePic

    val showProfilePicture: Boolean
        /**
         * Only null counts as missing, so an empty URL still shows the picture view.
         */
        @Bindable("registration")
        get() = getRegistration()?.profilePic != null

    fun editProfilePhoto() {
        // Only the participant who claimed this bib on the device may change the photo. Otherwise
        // the click does nothing.
        if (userHasClaimedBib) {
            listener.showProfilePhotoBottomsheet()
        }
    }

    fun eliteParticipantButtonClick() {
        listener.startEliteDetailActivity(registration.get())
    }

    /**
     * Filled by the photo service callback in live tracking or from the result's photos in results
     * state.
     */
    private val photoModel = ObservableField<ParticipantPhotoResponse>()

    /**
     * Only set from a result in results state, and read by the video card getters and the personal
     * video screen.
     */
    private val videoModel = ObservableField<ParticipantVideoResponse?>()


    @Bindable
    fun getCurrentRace(): EventRacesModel.EventRaceSummary? {
        return currentRace.get()
    }

    val raceName: String?
        @Bindable("currentRace")
        get() = getCurrentRace()?.Name

    val raceDate: Date?
        @Bindable("currentRace")
        get() = getCurrentRace()?.StartTimeUtc

    val sportType: SportType
        /**
         * With no race loaded, running is assumed.
         */
        @Bindable("currentRace")
        get() = getCurrentRace()?.sportType ?: SportType.RUNNING

    @Bindable
    fun getLiveRacePosition(): LiveRacePosition? {
        return liveRacePosition
    }

    val participantSummary: ParticipantSummary?
        @Bindable("liveRacePosition")
        get() = liveRacePosition?.position ?: ParticipantSummary(ParticipantSummary.State.WAITING_GUNSHOT)

    val shouldDisplayLiveRanking: Boolean
        @Bindable("liveRacePosition")
        get() = if (!DebugSettings.getForceLiveRanking(EventApp.getApp().context)) {
            ConfigManager.isLiveTrackingCurrentlyAvailable && liveRacePosition?.LiveRanking != null
        } else {
            true
        }

    val liveRankingSummary: LiveRankingsSummary?
        @Bindable("liveRacePosition")
        get() = liveRacePosition?.LiveRanking

    val personalPhotoLinkUrl: String?
        @Bindable("liveRacePosition")
        get() = liveRacePosition?.photourl

    val showPersonalPhotosButton: Boolean
        @Bindable("liveRacePosition")
        get() {
            val state = liveRacePosition?.position?.state
            // Photos are offered only after finishing and only when a photo URL is present.
            if (state === ParticipantSummary.State.FINISHED) {
                if (liveRacePosition?.photourl != null) {
                    return true
                }
            }
            return false
        }

    @Bindable
    fun getParticipantResult(): ParticipantResult? {
        return participantResult.get()
    }

    val resultSplits: List<SplitResult>?
        @Bindable("participantResult")
        get() = participantResult.get()?.splits

    @Bindable
    fun getPhotoModel(): ParticipantPhotoResponse? {
        return photoModel.get()
    }

    val shouldShowPhotoCard: Boolean
        /**
         * True only for a non-empty photo list. A null response, null list or empty list gives
         * false.
         */
        @Bindable("photoModel")
        get() = photoModel.get()?.photos != null && photoModel.get()?.photos?.size!! > 0

    val photos: List<ParticipantPhoto>?
        @Bindable("photoModel")
        get() = photoModel.get()?.photos

    /**
     * Returns the ObservableField itself, not its value, and other getters depend on it through
     * the "video" id.
     */
    val video: ObservableField<ParticipantVideoResponse?>
        @Bindable
        get() = videoModel

    val shouldShowVideoCard: Boolean
        /**
         * True only when the clip list exists and is non-empty.
         */
        @Bindable("video")
        get() = videoModel.get()?.clips != null && videoModel.get()?.clips?.size!! > 0

    val videoBackgroundImageUrl: String?
        @Bindable("video")
        get() = videoModel.get()?.posterImageUrl

    val hasGpsPermission: Boolean
        /**
         * Read fresh on each evaluation, and no setter in this class notifies it.
         */
        @Bindable
        get() = BibClaimSettings.getGpsTrackingPermission()

    val backdropImageUrl: String?
        @Bindable
        get() = ConfigManager.eventConfigurationModel.Configuration.TopPhotoUrl

    val socialSharingEnabled: Boolean
        @Bindable
        get() = ConfigManager.eventConfigurationModel.Configuration.FeatureSocialSharingEnabled

    val notificationsEnabledForParticipant: Boolean
        /**
         * False for a missing registration, so NotificationSettingHelper is only asked about a
         * real registration.
         */
        @Bindable
        get() = getRegistration() != null && NotificationSettingHelper.notificationsEnabled(getRegistration()?.externalId)


    private val isMultiSport: Boolean
        get() {
            // Without a race the participant is treated as single-sport, which hides every
            // multisport card.
            if (getCurrentRace() == null) {
                return false
            }
            return getCurrentRace()!!.sportType == SportType.MULTISPORT
        }

    val showCountdownCard: Boolean
        @Bindable("liveRacePosition")
        get() =
            getParticipantResult() == null && participantSummary?.state == ParticipantSummary.State.WAITING_GUNSHOT

    val showFinishTimeCard: Boolean
        @Bindable("participantSummary")
        get() {
            // In live tracking, the card is shown only for single-sport races outside replay whose
            // state is one of the listed end states. In results state, it is shown whenever replay
            // is off.
            return if (currentDisplayState == PARTICIPANT_STATE_LIVETRACKING) {
                !isMultiSport && participantSummary != null && !ReplayManager.shouldShowReplayData() && listOf<ParticipantSummary.State>(
                        ParticipantSummary.State.FINISHED,
                        ParticipantSummary.State.MIGHT_NOT_FINISH,
                        ParticipantSummary.State.DID_NOT_START,
                        ParticipantSummary.State.DISQUALIFIED,
                        ParticipantSummary.State.DID_NOT_FINISH
                ).contains(participantSummary?.state)
            } else (currentDisplayState == PARTICIPANT_STATE_RESULTS
                    && !ReplayManager.shouldShowReplayData())
        }

    val showSingleSportStatsCard: Boolean
        @Bindable("participantSummary")
        get() {
            // Applies to single-sport races in live tracking or during replay. Results state
            // without replay always returns false.
            if(!isMultiSport && (currentDisplayState == PARTICIPANT_STATE_LIVETRACKING || ReplayManager.shouldShowReplayData())) {
                if (participantSummary?.state in listOf<ParticipantSummary.State>(ParticipantSummary.State.WAITING_GUNSHOT,
                                ParticipantSummary.State.FINISHED,
                                ParticipantSummary.State.DISQUALIFIED,
                                ParticipantSummary.State.DID_NOT_FINISH,
                                ParticipantSummary.State.MIGHT_NOT_FINISH) ) {
                    return false
                }

                val privacyResponse = liveRacePosition?.privacyResponse
                // A missing privacy response counts as allowed, and any value other than Ok hides
                // the card.
                if ( privacyResponse != null && privacyResponse != PrivacyResponse.Ok){
                    return false
                }

                return true
            }

            return false
        }

    val showMultiSportStatsCard: Boolean
        @Bindable("participantSummary")
        get() = isMultiSport && currentDisplayState == PARTICIPANT_STATE_LIVETRACKING &&
                participantSummary?.state !in listOf<ParticipantSummary.State>(ParticipantSummary.State.DID_NOT_FINISH,
                        ParticipantSummary.State.WAITING_GUNSHOT,
                        ParticipantSummary.State.DISQUALIFIED)

    val showResultsCard: Boolean
        @Bindable
        get() = currentDisplayState == PARTICIPANT_STATE_RESULTS && !ReplayManager.shouldShowReplayData()

    val showLiveRankingCard: Boolean
        @Bindable("liveRacePosition")
        get() = if (!DebugSettings.getForceLiveRanking(EventApp.getApp())) {
            liveRankingSummary?.overall != null && ConfigManager.isLiveTrackingCurrentlyAvailable
        } else {
            true
        }

    /* Split timers for race participants */
    val showSingleSportSplitsCard: Boolean
        @Bindable("liveRacePosition")
        get() = currentDisplayState == PARTICIPANT_STATE_LIVETRACKING && if (isMultiSport) {
            false
        } else if (liveRacePosition == null || liveRacePosition?.splits == null || liveRacePosition?.splits?.isEmpty() == true) {
            false
        } else if (liveRacePosition?.position?.state === ParticipantSummary.State.WAITING_GUNSHOT || participantSummary?.state === ParticipantSummary.State.DISQUALIFIED) {
            false
        } else {
            true
        } || (currentDisplayState != PARTICIPANT_STATE_LIVETRACKING
                && (!isMultiSport
                && getParticipantResult() != null
                && if (getParticipantResult()?.splits == null || getParticipantResult()?.splits?.isEmpty() == true) {
            false
        } else if (getParticipantResult()?.splits?.size == 1 && getParticipantResult()?.splits?.get(0)?.timeInS == 0) {
            // there is only one split with a 00:00:00 time....
            // for now, don't show split card
            false
        } else {
            true
        }))

    val showMultiSportSplitsCard: Boolean
        @Bindable("participantSummary")
        get() = if (currentDisplayState == PARTICIPANT_STATE_LIVETRACKING && isMultiSport) (liveRacePosition != null
                && liveRacePosition?.splits != null
                && liveRacePosition?.splits?.isEmpty() == false
                && participantSummary?.state !in listOf<ParticipantSummary.State>(ParticipantSummary.State.DID_NOT_FINISH,
                ParticipantSummary.State.WAITING_GUNSHOT,
                ParticipantSummary.State.DISQUALIFIED)) else false

    val showMultiSportResultSplitsCard: Boolean
        @Bindable
        get() = currentDisplayState == PARTICIPANT_STATE_RESULTS && isMultiSport && getParticipantResult() != null && (getParticipantResult()?.validity == null || getParticipantResult()?.validity === ParticipantResult.ValidityStatus.Ok) && (getParticipantResult()?.splits != null
                && getParticipantResult()?.legs != null)

    val showOnMapVisibility: Boolean
        @Bindable("participantSummary")
        get() = if (EventApp.getApp().isChineseApp || currentDisplayState != PARTICIPANT_STATE_LIVETRACKING) {
            false
        } else participantSummary?.state !in listOf<ParticipantSummary.State>(ParticipantSummary.State.DID_NOT_FINISH,
                ParticipantSummary.State.WAITING_GUNSHOT,
                ParticipantSummary.State.FINISHED,
                ParticipantSummary.State.DISQUALIFIED) && registration.get()?.privacyLevel !== PrivacyLevel.Hidden

    fun onFollowButtonClick(view: View) {
        // followingDisplayedParticipant is false for a null registration, so the unfollow branch
        // always has one. Setting removeParticipantOnPause before notifying makes the button flip
        // at once.
        if (followingDisplayedParticipant) {
            FollowRequestUtil.unFollowParticipant(getRegistration()!!)
            removeParticipantOnPause = true
            listener.stopFollowing()
        } else {
            FollowRequestUtil.followParticipant(view.context, getRegistration(), FollowRequest(true))
            removeParticipantOnPause = false
        }
        notifyPropertyChanged(BR.followingDisplayedParticipant)
        notifyPropertyChanged(BR.shouldDisplayLiveRanking)
    }

    fun onShowOnMapClick(view: View) {
        listener.startMapFragment()
    }

    fun onNotificationButtonClick(view: View) {
        // Toggles notifications by sending a FollowRequest with the opposite of the current
        // setting. A toast confirms only when enabling. It also clears removeParticipantOnPause,
        // so the participant counts as followed again.
        if (getRegistration() != null) {
            val registration = getRegistration()
            val wasEnabled = NotificationSettingHelper.notificationsEnabled(registration?.externalId)
            val followRequest = FollowRequest(!wasEnabled)
            FollowRequestUtil.followParticipant(view.context, getRegistration(), followRequest)
            if (!wasEnabled) {
                val formatter: StringFormatter = StringFormatter.from(view.context.getString(R.string.event_timing_live_tracking_notifications_enabled))
                val notificationsEnabled: String = formatter.with("name", getRegistration()!!.displayName).toString()
                Toast.makeText(view.context, notificationsEnabled, Toast.LENGTH_LONG).show()
            }
            removeParticipantOnPause = false
            notifyPropertyChanged(BR.followingDisplayedParticipant)
            notifyPropertyChanged(BR.shouldDisplayLiveRanking)
        }
    }


    /**
     * Set by the follow, unfollow and notification clicks. When true,
     * followingDisplayedParticipant returns false whatever the tracking manager reports.
     */
    var removeParticipantOnPause = false

    /**
     * Starts in live tracking. setParticipantResult moves it to results, and an empty API answer
     * moves it back.
     */
    var currentDisplayState = PARTICIPANT_STATE_LIVETRACKING

    private fun getParticipantResultFromApi(forceReload: Boolean) {
        // Without forceReload, a request is made only while no result is loaded.
        if (getParticipantResult() == null || forceReload) {
            val callback: ApiCallback<GetPersonalResultsResponse> = object : ApiCallback<GetPersonalResultsResponse>() {
                override fun onSuccess(response: GetPersonalResultsResponse?) {
                    // A null or empty answer falls back to live tracking and records the failure.
                    if (response == null || response.Results.isEmpty()) {
                        mApiHasFailedResults = true
                        currentDisplayState = PARTICIPANT_STATE_LIVETRACKING
                    } else if (response.Results.size > 1) {
                        // With several results, the one for the current race is chosen. A missing
                        // race or no match gives null, which setParticipantResult ignores.
                        setParticipantResult(response.Results.find { it.raceId == getCurrentRace()?.Id })
                    } else if (response.Results.size == 1) {
                        setParticipantResult(response.Results[0])
                    }
                }

                // A failed call records the flag but leaves the display state and data unchanged.
                override fun onFailure(error: Throwable) {
                    mApiHasFailedResults = true
                    Timber.e(error)
                }
            }
            // The external id is preferred and the bibtag is the fallback. With neither, no
            // request is sent. The event id must not be null here.
            var externalId = getRegistration()?.externalId
            if (!externalId.isNullOrEmpty()) {
                val clean: MutableSet<String> = HashSet<String>()
                clean.add(externalId)
                EventLiveServiceApi.getResultsByExternalId(EventApp.getApp().eventId!!, clean, callback)
            } else {
                externalId = getRegistration()?.bibtag
                if (!externalId.isNullOrEmpty()) {
                    val clean: MutableSet<String> = HashSet<String>()
                    clean.add(externalId)
                    EventLiveServiceApi.getResultsByBibTag(EventApp.getApp().eventId!!, clean, callback)
                }
            }
        }
    }

    val showAppRatingCard: Int
        @Bindable("liveRacePosition")
        get() {
            // Returns a View visibility constant. Only live tracking users who have not rated the
            // app can see the card.
            if (currentDisplayState == PARTICIPANT_STATE_LIVETRACKING && !AppRatingSettings.userHasRatedApp(EventApp.getApp().getContext())) {
                // Check if current active participant
                val state = participantSummary?.state
                if (state in listOf<ParticipantSummary.State>(ParticipantSummary.State.DID_NOT_FINISH,
                                ParticipantSummary.State.WAITING_GUNSHOT,
                                ParticipantSummary.State.FINISHED,
                                ParticipantSummary.State.DISQUALIFIED) ) {
                    return View.GONE
                }
                // Check if there are splits
                if (liveRacePosition?.splits != null && liveRacePosition?.splits?.isEmpty() == false && liveRacePosition?.splits!!.size >= 3) {
                    // Check if all splits have been passed except last one
                    if (liveRacePosition?.splits?.count { it.Passed }!! >= liveRacePosition?.splits!!.size - 1) {
                        // Check if finish time is in the future (we are close to finishing)
                        val estimatedFinishTimeUtc = participantSummary?.estimatedFinishTimeUtc
                        if (estimatedFinishTimeUtc != null && estimatedFinishTimeUtc.after(Date())) {
                            return View.VISIBLE
                        }
                    }
                }
            }
            return View.GONE
        }

    val shouldShowPersonalizedSelfieCard: Boolean
        @Bindable("participantSummary")
        get() {
            // Needs the event feature flag and a finished participant.
            val personalizedSelfie: Boolean = ConfigManager.eventConfigurationModel.Configuration.FeaturePersonalizedSelfieEnabled
            return personalizedSelfie && participantSummary?.state === ParticipantSummary.State.FINISHED
        }

    val personalizedSelfieHashtag: String?
        @Bindable
        get() = ConfigManager.eventConfigurationModel.Configuration.PersonalizedSelfieHashtag

    fun onPersonalizedSelfieCardClick() {
        listener.startSelfieActivity()
    }

    fun onPrivacyCardClick(view: View?) {
        // Logs the button press before opening the privacy step of the bib claim flow.
        AnalyticsWrapper.sendButtonPressEvent(view?.context, "live_tracking_participant_privacy_card_click")
        listener.startBibClaimActivity(BibClaimStep.Privacy)
    }

    fun liveRankingCardClick(view: View?) {
        AnalyticsWrapper.sendButtonPressEvent(view?.context, view?.context?.getString(R.string.live_ranking_card_click))
        listener.startLiveRankingFragment(registration.get(), liveRankingSummary)
    }

    fun onPersonalVideoCardClick() {
        // Passes the current registration and video response straight to the video screen.
        PersonalVideoActivity.newInstance(listener.participantActivity, registration.get(), videoModel.get())
    }

    fun unconnectBibCardClick(view: View?) {
        // Works only when the clicked view is an UnconnectBibCard and a bib claim exists for this
        // event. Otherwise nothing happens.
        val card = view as? UnconnectBibCard ?: return
        val eventApp = EventApp.getApp()
        val bibClaim = BibClaimManager.getBibClaim(card.context, eventApp.eventId)
        if (bibClaim != null) {
            card.showProgress(true)
            EventApiClient.getTrackMeService().unconnectBib(bibClaim.eventId, bibClaim.externalId).enqueue(object : Callback<GenericModel?> {
                // Retrofit calls onResponse for any HTTP answer, including error codes. So the
                // local claim is removed, notifications are set up again, and userHasClaimedBib is
                // re-read whenever the server replies.
                override fun onResponse(call: Call<GenericModel?>, response: Response<GenericModel?>) {
                    card.showProgress(false)
                    BibClaimManager.removeBibClaim(card.context, bibClaim.eventId, bibClaim.externalId)
                    NotificationWrapper.getInstance().setupNotifications(true)
                    notifyPropertyChanged(BR.userHasClaimedBib)
                }

                override fun onFailure(call: Call<GenericModel?>, t: Throwable) {
                    card.showProgress(false)
                    Timber.e(t)
                }
            })
        }
    }

    fun setListener(listener: participantDetailFragmentListener) {
        this.listener = listener
    }

    /**
     * Order matters here. setRegistration(null) runs setPhotos while the old state is still set.
     * In results state with no result photos, this calls the fetch, which then sends nothing
     * because a result is still loaded or there is no external id or bibtag. setParticipantResult(null) does nothing, so the
     * field is cleared directly. The state is reset last.
     */
    fun reset() {
        setRegistration(null)
        setParticipantResult(null)
        // With null, neither privacy case matches, so the position is cleared without touching the
        // listener.
        setLiveRacePosition(null)
        participantResult.set(null)
        setCurrentRace(null)
        photoModel.set(null)
        videoModel.set(null)
        removeParticipantOnPause = false
        currentDisplayState = PARTICIPANT_STATE_LIVETRACKING
    }

    fun startBibClaimActivity(pageToStart: Int) {
        // The number must map to a BibClaimStep; a null from fromInt throws NullPointerException
        // at the !!.
        val step = BibClaimStep.fromInt(pageToStart)
        listener.startBibClaimActivity(step!!)
    }
}
