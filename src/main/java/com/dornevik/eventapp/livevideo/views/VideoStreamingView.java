/*
 * Plays a looping HLS stream in an ExoPlayer surface, stacked under a placeholder image and a
 * buffering spinner in one FrameLayout, and sizes itself to the video's aspect ratio. setVideoUrl
 * or reinitPlayer builds a fresh player through initPlayer. initPlayer prepares the source and
 * attaches a listener that drives the spinner, applies the saved audio setting once ready, and
 * reports end and error events to the VideoStreamingEventListener. play, pause, short taps and
 * control-view clicks toggle playWhenReady and mirror it into the optional control view.
 * stopAndRelease, reset and onVideoEnded tear the player down and leave the field null, and public
 * methods that touch it check for null first.
 */
package com.dornevik.eventapp.livevideo.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livevideo.LiveVideoSettingsHelper;

import nl.sybelix.common.AnalyticsWrapper;

import timber.log.Timber;

public class VideoStreamingView extends FrameLayout {

    /**
     * May be null; every call on it is guarded, so events are dropped when no listener is set.
     */
    private VideoStreamingEventListener listener;
    private SimpleExoPlayerView playerView;
    private ProgressBar progressBar;
    private ImageView imageView;
    /**
     * Optional overlay; its set(boolean) receives true from pause and reset and false from play
     * and stopAndRelease.
     */
    private VideoStreamingControlView controlView;
    private SimpleExoPlayer player;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, used by onTouchEvent to measure how long a
     * press lasted.
     */
    private long lastTouchDown;
    private SurfaceTexture surfaceTexture;
    /**
     * Width at index 0 and height at index 1; onMeasure falls back to 16:9 while this is null, and
     * setVideoEnded clears it.
     */
    private int[] videoSize;
    /**
     * Previous playback state, read only for the state-change log line.
     */
    private int lastPlayerState;
    /**
     * Last URL given to setVideoUrl; comparing against it keeps a repeated URL from restarting the
     * player, and reset clears it.
     */
    private String videoUrl;

    /**
     * Shared by all instances; the adaptive track selection built in initPlayer reads its
     * bandwidth estimates to choose between HLS variants.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    public VideoStreamingView(Context context) {
        this(context, null);
    }

    public VideoStreamingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStreamingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public VideoStreamingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Children draw in add order: the player surface at the bottom, the placeholder image covering
     * it, and the centered spinner on top. The built-in controller is disabled, so playback is
     * controlled only through this class's touch handling and the external control view.
     */
    private void init() {
        playerView = new SimpleExoPlayerView(getContext());
        playerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.setUseController(false);
        playerView.setControllerAutoShow(false);
        addView(playerView);

        imageView = new ImageView(getContext());
        imageView.setId(R.id.video_streaming_image_view);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setBackgroundResource(R.drawable.live_video_brand_bg);
        imageView.setImageResource(R.drawable.icon_live_video);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView);

        progressBar = new ProgressBar(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        setBackgroundColor(Color.BLACK);
    }

    private void setPlayerListeners() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Shows the spinner only when a loading change happens while the player is
                // buffering; the null check keeps this from reading a released player.
                progressBar.setVisibility(player != null && player.getPlaybackState() == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Timber.d(String.format("() state = %s - prev state = %s", getStateString(playbackState), getStateString(lastPlayerState)));
                // READY re-applies the stored audio preference so a newly created player follows
                // it. ENDED hands off to onVideoEnded, which also releases the player.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        progressBar.setVisibility(View.GONE);
                        onVideoEnded();
                        break;
                    case Player.STATE_READY:
                        setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));
                        progressBar.setVisibility(View.GONE);
                        break;
                    case Player.STATE_IDLE:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
                lastPlayerState = playbackState;
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Timber.d("onPlayerError()");
                // Deferred to the view's message queue so the listener call and the spinner change
                // run on the UI thread.
                post(() -> {
                    if (listener != null) {
                        listener.onVideoStreamingError();
                    }
                    progressBar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        if (surfaceTexture != null && controlView != null) {
            controlView.set(!player.getPlayWhenReady());
        }
        // Hiding the placeholder as soon as a player is attached reveals the player surface
        // beneath it.
        imageView.setVisibility(GONE);
    }

    public void setListener(VideoStreamingEventListener listener) {
        this.listener = listener;
    }

    public void setVideoUrl(String videoUrl) {
        Timber.d("setVideoUrl(%s) videoUrl = %s", videoUrl, this.videoUrl);
        // Null-safe comparison. For example, old "a" and new "a" gives false. Old "a" and new null
        // gives true, but only the stored URL is cleared, because a null URL never starts a
        // player.
        boolean videoUrlChanged = videoUrl != null ? !videoUrl.equals(this.videoUrl) : this.videoUrl != null;
        this.videoUrl = videoUrl;
        if (videoUrlChanged && videoUrl != null) {
            reinitPlayer(videoUrl);
        }
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Captures playWhenReady before releasing, so a playing view keeps playing and a paused one
     * stays paused. With no previous player the value is false: initPlayer's true is overridden,
     * the stream prepares paused, and the control view gets set(true).
     */
    public void reinitPlayer(String url) {
        boolean playWhenReady = player != null && player.getPlayWhenReady();
        stopAndRelease();
        initPlayer(url);
        player.setPlayWhenReady(playWhenReady);
        if (controlView != null) {
            controlView.set(!playWhenReady);
        }
    }

    public int getState() {
        if (player == null) {
            // ExoPlayer's state constants start at STATE_IDLE = 1, so 0 stands apart from every
            // real state.
            return 0;
        }
        return player.getPlaybackState();
    }

    /**
     * Overwrites the player field, so any previous player must be released first; reinitPlayer
     * does this. The HLS source is wrapped in LoopingMediaSource so a finite playlist repeats.
     * playWhenReady is set to true here, and callers may override it afterwards.
     */
    private void initPlayer(String url) {
        Timber.d(String.format("initPlayer() url = %s", url));

        imageView.setBackgroundResource(R.drawable.live_video_brand_bg);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        Uri uri = Uri.parse(url);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "EventAppAndroid");
        HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        MediaSource videoSource = new LoopingMediaSource(hlsMediaSource);
        player.prepare(videoSource);
        setPlayerListeners();
    }

    /**
     * Returns to the idle placeholder with a cleared URL, so a later setVideoUrl with the same URL
     * builds a new player.
     */
    public void reset() {
        stopAndRelease();
        videoUrl = null;
        if (controlView != null) {
            controlView.set(true);
        }
        setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.icon_live_video);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Can be called repeatedly; with no player it only updates the control view.
     */
    public void stopAndRelease() {
        if (controlView != null) {
            controlView.set(false);
        }
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
    }

    /**
     * The argument must be non-null because a click listener is set on it unconditionally; clicks
     * toggle playback just like a short tap.
     */
    public void setControlView(VideoStreamingControlView controlView) {
        this.controlView = controlView;
        controlView.setOnClickListener(v -> {
            togglePlay();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Timber.d(String.format("onTouchEvent() ev = %s", ev.getAction()));
        // A press counts as a tap when ACTION_UP follows ACTION_DOWN within 200 ms. For example,
        // down at 1000 and up at 1150 gives 150, which toggles; up at 1250 gives 250, which is
        // ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchDown = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long totalTime = System.currentTimeMillis() - lastTouchDown;
                if (totalTime < 200) { // Adjust this value for sensitivity
                    togglePlay();
                }
                break;
        }
        return false;
    }

    /**
     * Decides by playWhenReady rather than playback state, so a buffering player that intends to
     * play counts as playing. The analytics event names the action being taken.
     */
    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.getPlayWhenReady()) {
            pause();
            AnalyticsWrapper.sendButtonPressEvent(getContext(), "live_video_pause");
        } else {
            play();
            AnalyticsWrapper.sendButtonPressEvent(getContext(), "live_video_play");
        }
    }

    public void play() {
        Timber.d("play()");
        // Keep-screen-on is set before the null check, so it applies even when no player exists.
        setKeepScreenOn(true);
        if (player == null) {
            return;
        }
        setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));
        player.setPlayWhenReady(true);
        if (controlView != null) {
            controlView.set(false);
        }
        // Restarts from position 0 of the current window instead of resuming where pause stopped.
        player.seekTo(0);
        imageView.setVisibility(GONE);
    }

    /**
     * Keeps the player alive so play can reuse it; only playWhenReady, the screen flag and the
     * control view change.
     */
    public void pause() {
        setKeepScreenOn(false);
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
        if (controlView != null) {
            controlView.set(true);
        }
    }

    public void setImageViewBackgroundEnabled() {
        imageView.setBackgroundResource(R.drawable.live_video_brand_bg);
    }

    public void setShowIcon(boolean visible) {
        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Switches the placeholder to the grey background and hides the control view; it does not
     * release the player itself.
     */
    public void setVideoEnded() {
        imageView.setBackgroundResource(R.drawable.live_video_grey_bg);
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        if (controlView != null) {
            controlView.setVisibility(GONE);
        }
        videoSize = null;
    }

    /**
     * The UI is updated and the listener notified before the player is released, so the player is
     * still set during the listener callback.
     */
    public void onVideoEnded() {
        setVideoEnded();
        if (listener != null) {
            listener.onVideoStreamingEnded();
        }
        stopAndRelease();
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    /**
     * Maps the flag to full (1) or zero gain; does nothing without a player.
     */
    public void setVolume(boolean isOn) {
        if (player == null) {
            return;
        }
        player.setVolume(isOn ? 1f : 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from width. For example, width 1080 with no videoSize gives 1080 ×
        // 0.5625 = 607.5, truncated to 607; videoSize {1280, 720} gives the same ratio. Sizes of
        // zero or less are clamped to 1.
        float ratio = videoSize != null ? (float) videoSize[1] / videoSize[0] : 9.0f / 16.0f;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * ratio);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width > 0 ? width : 1, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height > 0 ? height : 1, MeasureSpec.EXACTLY));
    }

    /**
     * The view itself calls only onVideoStreamingError and onVideoStreamingEnded.
     */
    public interface VideoStreamingEventListener {
        void onVideoUrlError();
        void onVideoStreamingError();
        void onVideoStreamingEnded();
    }

    /**
     * Log labels only; any unknown value, including the initial lastPlayerState of 0, maps to "?".
     */
    private String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_READY:
                return "READY";
            case Player.STATE_ENDED:
                return "ENDED";
            case Player.STATE_IDLE:
                return "IDLE";
        }
        return "?";
    }

}
