// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a player that keeps its state (play/pause, window, position, playback state, volume) and reports changes to its listeners. It decodes no media: a prepared source becomes READY and its position runs on the clock.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * READY follows BUFFERING after one message on a handler for the creating thread's looper, or the
 * main looper if that thread has none. In ExoPlayer, READY instead comes once media is buffered. A
 * later prepare, stop or release drops that pending message.
 */
public class SimpleExoPlayer implements Player {
    private final RenderersFactory renderersFactory;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private boolean released;
    private float volume = 1f;
    private int windowIndex;
    /** Position in the current window at positionTimeMs. */
    private long positionMs;
    /** Clock time (SystemClock.elapsedRealtime) at which positionMs was taken. */
    private long positionTimeMs;

    SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (resetState) {
            if (this.mediaSource != null) {
                this.mediaSource.releaseSource();
            }
            if (!timeline.isEmpty()) {
                timeline = Timeline.EMPTY;
                for (EventListener l : listeners) {
                    l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_RESET);
                }
            }
        }
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        } else {
            positionMs = getCurrentPosition();
        }
        positionTimeMs = SystemClock.elapsedRealtime();
        this.mediaSource = mediaSource;
        mediaSource.prepareSource();
        setLoading(true);
        setPlaybackState(STATE_BUFFERING);

        final MediaSource prepared = mediaSource;
        handler.post(() -> {
            if (released || this.mediaSource != prepared) {
                return;
            }
            // Listeners always get a null manifest here, where ExoPlayer passes the manifest of
            // the prepared source.
            timeline = prepared.getTimeline();
            if (windowIndex >= timeline.getWindowCount()) {
                windowIndex = 0;
                positionMs = 0;
            }
            for (EventListener l : listeners) {
                l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
            }
            notifyTracksChanged();
            setLoading(false);
            positionTimeMs = SystemClock.elapsedRealtime();
            setPlaybackState(STATE_READY);
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        if (!released) {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        if (windowIndex < 0 || (!timeline.isEmpty() && windowIndex >= timeline.getWindowCount())) {
            // ExoPlayer throws IllegalSeekPositionException for a window outside the timeline.
            // This stub throws IllegalArgumentException instead, so code that catches the former
            // will not see it.
            throw new IllegalArgumentException("No window " + windowIndex + " in the timeline");
        }
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        this.positionTimeMs = SystemClock.elapsedRealtime();
        for (EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (windowChanged) {
            notifyTracksChanged();
        }
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setPlaybackState(STATE_BUFFERING);
            handler.post(() -> {
                if (released || playbackState != STATE_BUFFERING) {
                    return;
                }
                this.positionTimeMs = SystemClock.elapsedRealtime();
                setPlaybackState(STATE_READY);
                for (EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            });
        } else {
            for (EventListener l : listeners) {
                l.onSeekProcessed();
            }
        }
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        setLoading(false);
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        playbackState = STATE_IDLE;
        loading = false;
        listeners.clear();
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Position in the current window; it advances with the clock while READY and playing. */
    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - positionTimeMs;
        }
        if (!timeline.isEmpty() && windowIndex < timeline.getWindowCount()) {
            long durationMs = timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
            if (durationMs != C.TIME_UNSET) {
                // The position stops at the window's duration, but no code here moves to
                // STATE_ENDED. A finished window therefore stays READY, unlike in ExoPlayer, which
                // ends playback.
                position = Math.min(position, durationMs);
            }
        }
        return position;
    }

    /** Duration of the current window, or C.TIME_UNSET. */
    public long getDuration() {
        if (timeline.isEmpty() || windowIndex >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
    }

    private void notifyTracksChanged() {
        TrackSelectionArray selections = new TrackSelectionArray();
        for (EventListener l : listeners) {
            // Track groups are always empty here, where ExoPlayer reports the tracks of the
            // prepared source.
            l.onTracksChanged(TrackGroupArray.EMPTY, selections);
        }
    }

    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            for (EventListener l : listeners) {
                l.onLoadingChanged(loading);
            }
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
