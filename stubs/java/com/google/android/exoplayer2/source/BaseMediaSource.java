// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a single-window source of one URI that reports its period to its listener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.Collections;

public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;
    private final Handler eventHandler;
    private final MediaSourceEventListener eventListener;
    private MediaPeriodId periodId;

    protected BaseMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public Timeline getTimeline() {
        // Always one window of unknown duration in this stub, while ExoPlayer sources report the
        // real duration once their media has loaded.
        return new Timeline(Collections.singletonList(C.TIME_UNSET));
    }

    @Override
    public void prepareSource() {
        if (periodId == null) {
            final MediaPeriodId id = new MediaPeriodId(0);
            periodId = id;
            post(() -> eventListener.onMediaPeriodCreated(0, id));
        }
    }

    @Override
    public void releaseSource() {
        if (periodId != null) {
            final MediaPeriodId id = periodId;
            periodId = null;
            post(() -> eventListener.onMediaPeriodReleased(0, id));
        }
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
