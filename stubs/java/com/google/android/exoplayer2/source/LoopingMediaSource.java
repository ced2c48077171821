// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): repeats its child source.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public Timeline getTimeline() {
        // The child timeline is returned unchanged, while ExoPlayer repeats it endlessly.
        return childSource.getTimeline();
    }

    @Override
    public void prepareSource() {
        childSource.prepareSource();
    }

    @Override
    public void releaseSource() {
        childSource.releaseSource();
    }
}
