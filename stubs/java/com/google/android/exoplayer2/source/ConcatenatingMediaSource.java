// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): plays its child sources one after another, one or more windows each.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    /**
     * isAtomic is stored but never read here, whereas ExoPlayer treats an atomic concatenation as
     * one unit for repeat and shuffle.
     */
    private final boolean isAtomic;
    private final List<MediaSource> sources;

    public ConcatenatingMediaSource(boolean isAtomic, MediaSource... sources) {
        for (MediaSource source : sources) {
            if (source == null) {
                throw new NullPointerException("media source");
            }
        }
        this.isAtomic = isAtomic;
        this.sources = new ArrayList<>(Arrays.asList(sources));
    }

    /** One window per child window, in order. */
    @Override
    public Timeline getTimeline() {
        List<Long> durations = new ArrayList<>();
        Timeline.Window window = new Timeline.Window();
        for (MediaSource source : sources) {
            Timeline child = source.getTimeline();
            for (int i = 0; i < child.getWindowCount(); i++) {
                durations.add(child.getWindow(i, window).durationUs);
            }
        }
        return new Timeline(durations);
    }

    @Override
    public void prepareSource() {
        for (MediaSource source : sources) {
            source.prepareSource();
        }
    }

    @Override
    public void releaseSource() {
        for (MediaSource source : sources) {
            source.releaseSource();
        }
    }
}
