// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a piece of media the player prepares; gives the player its timeline.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public interface MediaSource {
    /** The windows of this source. No media is loaded by this stand-in, so durations are C.TIME_UNSET. */
    Timeline getTimeline();

    /** Called by the player when it prepares this source. */
    void prepareSource();

    /** Called by the player when it drops this source. */
    void releaseSource();

    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }
}
