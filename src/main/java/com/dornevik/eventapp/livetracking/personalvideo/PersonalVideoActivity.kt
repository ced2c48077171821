/*
 * Plays a participant's personal video by joining its clips, in order, into one ExoPlayer, while a
 * second ExoPlayer plays a separate audio track kept in step with it. The companion's newInstance
 * stores the registration and video response in static fields and then starts the activity.
 * onCreate and onResume build both players from those fields, and onPause releases them. The video
 * player's state drives the audio: READY while playing seeks the audio to the position summed
 * across clips and plays it, and buffering, end or a paused video stop it. Track changes refresh
 * the overlay (identifier, name, caption, countdown), the clip markers on the time bar and the
 * highlighted row of a tappable clip list.
 */
package com.dornevik.eventapp.livetracking.personalvideo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import com.dornevik.eventapp.livetracking.personalvideo.util.PersonalVideoSettings
import com.dornevik.eventapp.livetracking.personalvideo.util.SourceCreator
import com.dornevik.eventapp.livetracking.personalvideo.views.IntervalTimeBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import nl.sybelix.common.converters.DpConverter

import timber.log.Timber

/**
 * The activity is the video player's Player.EventListener, and it is also handed to SourceCreator
 * for every clip source. The MediaSourceEventListener overrides at the end only log.
 */
class PersonalVideoActivity : AppCompatActivity(), Player.EventListener, MediaSourceEventListener {

    /**
     * Video player.
     */
    private var videoPlayer: SimpleExoPlayer? = null

    /**
     * Audio player.
     */
    private var audioPlayer: SimpleExoPlayer? = null

    /**
     * Default bandwidth meter.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()

    /**
     * Created in initVideoPlayer and shared by every clip source and by the audio source in
     * tryPlayAudioPlayer. initVideoPlayer must therefore run before composeVideo and before the
     * first READY event.
     */
    private var mediaDataSourceFactory: DefaultDataSourceFactory? = null
    /**
     * Holds only the video player's selector; initAudioPlayer builds its own local one. It is set
     * to null together with the video player in releasePlayers.
     */
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Built once, on the first READY-while-playing; after that tryPlayAudioPlayer only resumes.
     * releasePlayers keeps it, so after a pause and resume, resumeAudioPlayer prepares it on the
     * new audio player.
     */
    private var audioSource: ExtractorMediaSource? = null
    /**
     * Created in initVideoPlayer on the calling thread and passed to SourceCreator with each clip.
     */
    private var videoHandler: Handler? = null
    /**
     * Created with the audio source and passed to it as its event handler.
     */
    private var audioHandler: Handler? = null
    /**
     * Written in releasePlayers from the video player's playWhenReady and applied again in
     * onResume after rebuilding. It starts false, but the first video player sets playWhenReady to
     * true itself.
     */
    private var shouldAutoPlay: Boolean = false

    companion object {

        /**
         * The data for the screen travels through these static fields, not through intent extras.
         * Each newInstance call overwrites them, and every instance of the activity reads the
         * latest values. The saved instance state keeps them for a process that is started again.
         */
        private var registration: Registration? = null
        private var participantVideoResponse: ParticipantVideoResponse? = null

        /**
         * Writes both fields before starting the activity, even when the arguments are null, so
         * they replace any earlier values. With a null activity it only stores the data.
         */
        fun newInstance(activity: BaseActivity?, registration: Registration?, model: ParticipantVideoResponse?) {
            this.registration = registration
            this.participantVideoResponse = model

            if (activity != null) {
                val intent = Intent(activity, PersonalVideoActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After the process was killed the static fields are empty; the saved state fills them.
        if (participantVideoResponse == null) {
            // The keys match the ones written in onSaveInstanceState; with no saved state both
            // fields stay null.
            registration = savedInstanceState?.getParcelable("registration")
            participantVideoResponse = savedInstanceState?.getParcelable("participantVideoResponse")
        }
        setContentView(R.layout.personal_video_activity)

        val toolbar = findViewById<Toolbar>(R.id.personalVideoToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // setOverlayInfo runs before any player exists, so no clip caption is found yet and the
        // caption view is hidden until onTracksChanged calls it again.
        setupCustomControls()

        setOverlayInfo()

        if (videoPlayer == null) {
            initVideoPlayer()

        }

        if (audioPlayer == null) {
            initAudioPlayer()
        }

        // Needs the data source factory and handler that initVideoPlayer has just created.
        composeVideo()

        // The overlay image is loaded once per creation, only when the response has a URL.
        if (participantVideoResponse?.overlayImageUrl != null) {
            Glide.with(this)
                    .load(participantVideoResponse!!.overlayImageUrl)
                    .into(findViewById<ImageView>(R.id.personalVideoOverlayImage))
        }
    }

    private fun setupCustomControls() {
        // The icon reflects the same stored mute setting that initAudioPlayer turns into a volume
        // of 0 or 1.
        findViewById<ImageView>(R.id.personalVideoMuteButton).setImageDrawable(if (PersonalVideoSettings.getMuteAudio(this)) resources.getDrawable(R.drawable.ic_volume_off_white_48dp) else resources.getDrawable(R.drawable.ic_volume_up_white_48dp))

        findViewById<ImageView>(R.id.personalVideoMuteButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips between exactly 1 and 0, and any other volume becomes 1. The video player
                // stays at volume 0, so this is the only sound the user hears. With no audio
                // player the assignment does nothing, and false is stored.
                audioPlayer?.volume = if (audioPlayer?.volume == 1f) 0f else 1f
                PersonalVideoSettings.setMuteAudio(this@PersonalVideoActivity, audioPlayer?.volume == 0f)
                findViewById<ImageView>(R.id.personalVideoMuteButton).setImageDrawable(if (audioPlayer?.volume == 1f) resources.getDrawable(R.drawable.ic_volume_up_white_48dp) else resources.getDrawable(R.drawable.ic_volume_off_white_48dp))
            }
        })

        // Toggles the clip list. Hiding it restores a 3 s controller timeout and removes the rows,
        // so they are built again from the response the next time it opens. Showing it sets a
        // negative timeout, which keeps the controller from hiding itself while the list is open.
        findViewById<ImageView>(R.id.videoControlPlayList).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val linearLayout = findViewById<LinearLayout>(R.id.contentLayout)
                if (linearLayout.visibility == View.VISIBLE) {
                    findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer)?.controllerShowTimeoutMs = 3000
                    findViewById<LinearLayout>(R.id.contentLayout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.contentLayout)?.removeAllViews()
                } else {
                    findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer)?.controllerShowTimeoutMs = -1
                    createAndShowContentTable()
                    setContentTableIndexTextColor()
                }
            }
        })

        // The toolbar takes the controller's visibility value directly, so both show and hide
        // together.
        findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer).setControllerVisibilityListener(object : com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {

            override fun onVisibilityChange(visibility: Int) {
                findViewById<Toolbar>(R.id.personalVideoToolbar).visibility = visibility
            }
        })
    }

    private fun initVideoPlayer() {

        // Set mutiple window
        findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer).setShowMultiWindowTimeBar(true)

        // Gives the player view focus
        findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer)?.requestFocus()

        // Set up video handler
        videoHandler = Handler()

        // Setup media source factory
        mediaDataSourceFactory = DefaultDataSourceFactory(this,
                Util.getUserAgent(this, null))

        // Create video player
        if (videoPlayer == null) {

            // The adaptive factory lets the selector switch between the qualities a clip offers.
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()

            trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            // Forbids adaptation that needs a non-seamless switch, allows switching between MIME
            // types, and selects tracks beyond the renderer's reported capabilities when nothing
            // else fits.
            trackSelector?.parameters = trackSelector?.parameters?.buildUpon()
                    ?.setAllowNonSeamlessAdaptiveness(false)
                    ?.setExceedRendererCapabilitiesIfNecessary(true)
                    ?.setAllowMixedMimeAdaptiveness(true)
                    ?.build()

            // Extension renderers are preferred over the built-in ones whenever both can play a
            // format.
            val renderersFactory = DefaultRenderersFactory(this, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            videoPlayer =
                    ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector!!)

            // The video's own sound is muted; the separate audio player carries the audible track.
            videoPlayer?.volume = 0f
            // With playWhenReady already true, the first READY state starts the audio through
            // tryPlayAudioPlayer.
            videoPlayer?.playWhenReady = true
            videoPlayer?.addListener(this)
            findViewById<SimpleExoPlayerView>(R.id.personalVideoPlayer)?.setPlayer(videoPlayer)
        }
    }

    /**
     * Creates the audio player with no source; tryPlayAudioPlayer prepares it later. Its volume
     * comes from the stored mute setting.
     */
    private fun initAudioPlayer() {
        val renderersFactory = DefaultRenderersFactory(this)

        val trackSelector = DefaultTrackSelector(
                AdaptiveTrackSelection.Factory(DefaultBandwidthMeter()))

        audioPlayer = ExoPlayerFactory.newSimpleInstance(
                this, renderersFactory, trackSelector)

        audioPlayer?.volume = if (PersonalVideoSettings.getMuteAudio(this)) 0f else 1f
        audioPlayer?.playWhenReady = true
    }

    private fun composeVideo() {
        // Requires newInstance or the saved instance state to have set a response before the
        // activity is created; a null response throws here.
        val response = participantVideoResponse!!
        // One slot per clip in response order, so window index i is clip i. setOverlayInfo, the
        // countdown and the clip list all rely on this.
        val sources: Array<MediaSource?> = arrayOfNulls(response.clips.size)
        for (i in 0 until response.clips.size) {
            if (!response.clips[i].noSeek) {
                val sourceCreator = SourceCreator()
                val source = sourceCreator.buildDashVideoSource(response.clips[i].streamUrl,
                        mediaDataSourceFactory, videoHandler, this)
                sources[i] = source
            } else {
                // noSeek clips are built as regular DASH sources
                val sourceCreator = SourceCreator()
                val source = sourceCreator.buildDashVideoSource(response.clips[i].streamUrl,
                        mediaDataSourceFactory, videoHandler, this)
                sources[i] = source
            }
        }

        // Create provider for stitching multiple media files together.
        val concatenatedSource = ConcatenatingMediaSource(true, *sources)
        // The sources are joined as one atomic item, so repeat and shuffle treat all clips as a
        // single unit. Preparing starts loading; progress then arrives through
        // onPlayerStateChanged and onTracksChanged.
        videoPlayer?.prepare(concatenatedSource)
    }

    /**
     * Builds the audio source lazily on the first call and only resumes on later calls.
     */
    private fun tryPlayAudioPlayer() {
        if (audioSource == null) {

            val extractorsFactory = DefaultExtractorsFactory()
            audioHandler = Handler()
            // A fixed URI that is the same for every response; nothing from the participant data
            // is used here.
            val uri = Uri.parse("https://media-streaming.example/00000000-0000-0000-0000-000000000000/audiotrack.mp3")
            // Reuses the video's data source factory and passes no event listener, so audio load
            // events reach no callback.
            audioSource = ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, audioHandler, null)
            // resumeAudioPlayer then seeks, plays and prepares again with the same arguments.
            audioPlayer?.prepare(audioSource, false, true)
            resumeAudioPlayer()

        } else {
            resumeAudioPlayer()
        }
    }

    public override fun onPause() {
        super.onPause()

        // Both players are released on pause and their fields set to null; onResume builds them
        // again.
        releasePlayers()
    }

    /**
     * After onCreate the player already exists, so this branch runs only when onPause has released
     * the players. It rebuilds both players and the clip sources, then restores the saved
     * playWhenReady.
     */
    public override fun onResume() {
        super.onResume()

        if (videoPlayer == null) {
            initVideoPlayer()
            initAudioPlayer()
            composeVideo()
            videoPlayer?.playWhenReady = shouldAutoPlay
        }
    }

    /**
     * Saves the static fields so that onCreate can restore them after the process is started
     * again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("registration", registration)
        outState.putParcelable("participantVideoResponse", participantVideoResponse)
    }

    /**
     * playWhenReady is read before release, because a released and nulled player can no longer
     * report it. audioSource and the handlers are kept.
     */
    private fun releasePlayers() {
        if (videoPlayer != null) {
            shouldAutoPlay = videoPlayer!!.playWhenReady
            videoPlayer!!.release()
            videoPlayer = null
            trackSelector = null
        }

        if (audioPlayer != null) {
            audioPlayer!!.release()
            audioPlayer = null
        }
    }

//region SimplePlayer EventListeners

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        Timber.d("onPlaybackParametersChanged")
    }

    /**
     * Each track change refreshes the caption, starts a countdown poll and recolours the clip list
     * for the current window index.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        Timber.d("onTracksChanged")

        setOverlayInfo()
        setOverlayTimeStamp()
        setContentTableIndexTextColor()
    }

    /**
     * Errors are only logged; the audio player is not paused here.
     */
    override fun onPlayerError(error: ExoPlaybackException?) {
        Timber.d("onPlayerError")
        Timber.e(error)
    }

    /**
     * The video player's state decides the audio state, so the two tracks stop and start together.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                Timber.d("onPlayerStateChanged: BUFFERING")
                pauseAudioPlayer()
            }
            Player.STATE_ENDED -> {
                Timber.d("onPlayerStateChanged: ENDED")
                pauseAudioPlayer()
            }
            // IDLE leaves the audio player as it is.
            Player.STATE_IDLE -> Timber.d("onPlayerStateChanged: IDLE")
            Player.STATE_READY -> {
                showTimeLines()
                Timber.d("onPlayerStateChanged: READY")
                // Every READY while playing, including the one after a seek or a buffering pause,
                // realigns the audio position; a paused video pauses the audio.
                if (playWhenReady) tryPlayAudioPlayer() else pauseAudioPlayer()
            }
        }
    }

    /**
     * Places time-bar markers at the start of every clip after the first. With durations 10000,
     * 20000 and 5000 ms, i=0 sums 10000; i=1 stores 10000 and sums 30000; i=2 stores 30000. The
     * result is [10000, 30000, 0], since the array has one entry per window but only windowCount-1
     * are written. A window of unknown duration ends the loop, and the remaining entries stay 0.
     */
    private fun showTimeLines() {
        val player = videoPlayer ?: return

        val timeline = player.currentTimeline
        val adGroupTimesMs = LongArray(timeline.windowCount)

        var adGroupTimeMs = 0L
        for (i in 0 until timeline.windowCount) {
            // A fresh Window is filled for each index.
            val window = Timeline.Window()
            timeline.getWindow(i, window)
            if (window.durationUs == C.TIME_UNSET) {
                break
            } else {
                if (i == 0) {
                    adGroupTimeMs += C.usToMs(window.durationUs)
                } else {
                    adGroupTimesMs[i - 1] = adGroupTimeMs
                    adGroupTimeMs += C.usToMs(window.durationUs)
                }
            }
        }
        (findViewById<IntervalTimeBar>(R.id.exo_progress))
                .setTimelineMarkerPositionsInMs(adGroupTimesMs)
    }


    override fun onLoadingChanged(isLoading: Boolean) {
        Timber.d("onLoadingChanged: %s", isLoading)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Timber.d("onRepeatModeChanged")
    }

    override fun onSeekProcessed() {
        Timber.d("onSeekProcessed")
    }

    /**
     * Discontinuities are only logged; clip changes reach the overlay through onTracksChanged.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        when (reason) {
            Player.DISCONTINUITY_REASON_AD_INSERTION -> Timber.d("onPositionDiscontinuity, ad insertion")
            Player.DISCONTINUITY_REASON_INTERNAL -> Timber.d("onPositionDiscontinuity, internal reason")
            Player.DISCONTINUITY_REASON_PERIOD_TRANSITION -> Timber.d("onPositionDiscontinuity; period transition")
            Player.DISCONTINUITY_REASON_SEEK -> Timber.d("onPositionDiscontinuity; seeking..")
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> Timber.d("onPositionDiscontinuity, seek adjustment")
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Timber.d("onShuffleModeEnabledChanged: %s", shuffleModeEnabled)
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        Timber.d("onTimelineChanged")
    }
//endregion

//region Action bar

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up navigation behaves like Back; the call still falls through to the superclass result.
        if (item != null) {
            when (item.itemId) {
                (android.R.id.home) -> onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

//endregion

//region Content table

    private fun createAndShowContentTable() {
        // Shared by the header and every captioned row: 40 dp tall with 12 dp side margins.
        val linearLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpConverter.dpToPx(40f))
        linearLayoutParams.setMargins(DpConverter.dpToPx(12f), 0, DpConverter.dpToPx(12f), 0)

        if (participantVideoResponse != null && participantVideoResponse!!.clips != null) {
            // The header is child 0, so clip i is child i+1. The colouring and click handlers
            // below depend on this offset.
            val contentHeader = TextView(this)
            contentHeader.setTextColor(contentHeader.resources.getColor(R.color.text_secondary_light))
            contentHeader.setAllCaps(true)
            contentHeader.gravity = Gravity.CENTER_VERTICAL
            contentHeader.text = "Video contents"
            contentHeader.layoutParams = linearLayoutParams

            findViewById<LinearLayout>(R.id.contentLayout).addView(contentHeader)

            for (clip in participantVideoResponse!!.clips) {
                val contentTextView = TextView(this)
                contentTextView.setTextColor(resources.getColor(R.color.text_primary_light))
                contentTextView.text = clip.caption ?: ""
                contentTextView.gravity = Gravity.CENTER_VERTICAL

                // Rows without a caption wrap their empty text, so they collapse but still keep
                // their position in the list.
                if (clip.caption.isNullOrEmpty()) {
                    contentTextView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    contentTextView.layoutParams = linearLayoutParams
                }

                contentTextView.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        onContentTableTextClick(v as TextView)
                    }
                })

                findViewById<LinearLayout>(R.id.contentLayout).addView(contentTextView)
            }
        }
        // The list is shown even when the response has no clips.
        findViewById<LinearLayout>(R.id.contentLayout).visibility = View.VISIBLE
    }

    /**
     * Highlights child playingIndex+1 in the primary colour; the header is never recoloured. With
     * clip 2 playing, child 3 is highlighted. The range reaches childCount, and getChildAt returns
     * null there, so the null check skips it. When the list is hidden it has no children and the
     * range 1..0 is empty.
     */
    private fun setContentTableIndexTextColor() {
        val playingIndex = videoPlayer?.currentWindowIndex

        if (playingIndex != null) {
            Timber.d("onPositionDiscontinuity, playing index number %s", playingIndex)

            for (i in 1..findViewById<LinearLayout>(R.id.contentLayout).childCount) {
                val textView = (findViewById<LinearLayout>(R.id.contentLayout).getChildAt(i))
                if (textView != null) {
                    (textView as TextView).setTextColor(
                            if (i == playingIndex + 1)
                                resources.getColor(R.color.colorPrimary) else
                                resources.getColor(R.color.text_primary_light))
                }
            }
        }
    }

    /**
     * Subtracts the header slot: tapping child 3 seeks to window 2 at 0 ms. The header has no
     * click listener, so the index is at least 1.
     */
    private fun onContentTableTextClick(v: TextView) {
        val index = findViewById<LinearLayout>(R.id.contentLayout).indexOfChild(v)
        Timber.d("clicked index #%s", index-1)
        videoPlayer?.seekTo(index-1, 0)
    }

//endregion

//region Video overlay

    private fun setOverlayInfo() {
        // Setup person information
        if (registration != null) {

            // The chip code takes precedence over the bib tag; either is shown with a "#" prefix,
            // and with neither the view is hidden.
            if (registration!!.chipcode != null) {
                findViewById<TextView>(R.id.personalVideoOverlayChipcode).visibility = View.VISIBLE
                findViewById<TextView>(R.id.personalVideoOverlayChipcode).text = String.format("#%s", registration!!.chipcode)
            } else if (registration!!.bibtag != null) {
                findViewById<TextView>(R.id.personalVideoOverlayChipcode).visibility = View.VISIBLE
                findViewById<TextView>(R.id.personalVideoOverlayChipcode).text = String.format("#%s", registration!!.bibtag)
            } else {
                findViewById<TextView>(R.id.personalVideoOverlayChipcode).visibility = View.GONE
            }

            // Uses the display name when present, otherwise the given and family names joined by a
            // space.
            findViewById<TextView>(R.id.personalVideoOverlayName).text =
                    registration!!.displayName ?: String.format("%s %s",
                            registration!!.givenName, registration!!.familyName)

            // Setup timings
            val clipIndex = videoPlayer?.currentWindowIndex
            // The caption comes from the clip at the current window index. Before a video player
            // exists, the index is null and the caption view is hidden.
            val clip =
                    if (clipIndex != null && participantVideoResponse != null) {
                        if (participantVideoResponse!!.clips != null) {
                            participantVideoResponse?.clips?.get(clipIndex)
                        } else {
                            null
                        }
                    } else null

            val caption = clip?.caption

            if(caption != null) {
                findViewById<TextView>(R.id.personalVideoOverlayParticipantResult).visibility = View.VISIBLE
                findViewById<TextView>(R.id.personalVideoOverlayParticipantResult).text = clip?.caption
            }
            else {
                findViewById<TextView>(R.id.personalVideoOverlayParticipantResult).visibility = View.GONE
            }
        }
    }

    /**
     * Polls every 250 ms, starting at once, to show seconds remaining in the current clip. It
     * computes countdownToS minus the whole seconds played: a countdown of 10 at 3500 ms shows 7.
     * A negative result, a clip without a countdown or an error sets the flag, and takeWhile ends
     * the poll on the next tick.
     */
    private fun setOverlayTimeStamp() {
        val shouldRun = Ref.BooleanRef()
        shouldRun.element = true

        Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .takeWhile { shouldRun.element }
                .map {
                    videoPlayer!!.currentWindowIndex
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ index ->
                    val countdownToS = participantVideoResponse?.clips?.get(index)?.countdownToS
                    if (countdownToS != null) {
                        val t = countdownToS.toLong() -
                                (videoPlayer!!.currentPosition / 1000)
                        // Zero is still shown, so the countdown displays 0 before it hides.
                        if (t >= 0) {
                            findViewById<TextView>(R.id.personalVideoOverlayTimeStamp).text = String.format("%s", t)
                            findViewById<TextView>(R.id.personalVideoOverlayTimeStamp).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.personalVideoOverlayTimeStamp).visibility = View.GONE
                            shouldRun.element = false
                        }
                    } else {
                        findViewById<TextView>(R.id.personalVideoOverlayTimeStamp).visibility = View.GONE
                        shouldRun.element = false
                    }
                }, {
                    shouldRun.element = false
                })
    }

//endregion

//region Audio player

    /**
     * Currently sleeps (pauses) the player.
     * */
    private fun pauseAudioPlayer() {
        // Only clears playWhenReady; the position is kept, and resumeAudioPlayer seeks again
        // before the audio plays.
        audioPlayer?.playWhenReady = false

        when (audioPlayer?.playbackState) {
            Player.STATE_BUFFERING -> {
            }
            Player.STATE_ENDED -> {
            }
            Player.STATE_IDLE -> {
            }
            Player.STATE_READY -> {
            }
        }
    }

    /**
     * Puts the audio track at the video's position across all clips: the durations of the windows
     * before the current one, plus the position in the current window. With windows of 10000 and
     * 20000 ms and window 1 playing at 3000 ms, the seek target is 13000.
     */
    private fun resumeAudioPlayer() {
        // Called only from tryPlayAudioPlayer, which runs on a video READY event, so the video
        // player exists here.
        val player = videoPlayer!!

        val timeline = player!!.currentTimeline
        val count = timeline.windowCount
        var playerPosition: Long = 0

        val playerIndex = player.currentWindowIndex

        // A negative window index skips the sum, and the audio is seeked to 0.
        if(playerIndex >= 0) {
            for (i in 0..playerIndex) {
                val window = Timeline.Window()
                player.currentTimeline.getWindow(i, window)

                if (player.currentWindowIndex != i) {
                    playerPosition += window.durationMs
                } else {
                    playerPosition += player.currentPosition
                }
            }
        }

        Timber.d("Seeking audioplayer to position %s", playerPosition)
        audioPlayer?.seekTo(playerPosition)
        audioPlayer?.playWhenReady = true
        // Preparing with resetPosition false keeps the position just set by the seek.
        audioPlayer?.prepare(audioSource, false, true)
    }
//endregion

//region ExoPlayer EventListeners

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadStarted")
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onDownstreamFormatChanged")
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onUpstreamDiscarded")
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadCompleted")
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadCanceled")
    }

    /**
     * Load errors are only logged; no retry happens and nothing is shown to the user.
     */
    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        Timber.d("onLoadError")
        Timber.e(error)
    }

    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onMediaPeriodCreated")
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onMediaPeriodReleased")
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onReadingStarted")
    }

//endregion
}
