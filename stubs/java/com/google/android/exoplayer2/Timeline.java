// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): the windows (one per clip) of the prepared media.
package com.google.android.exoplayer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(Collections.<Long>emptyList());

    /** Duration of each window in microseconds, or C.TIME_UNSET. */
    private final List<Long> windowDurationsUs;

    public Timeline(List<Long> windowDurationsUs) {
        this.windowDurationsUs = new ArrayList<>(windowDurationsUs);
    }

    public boolean isEmpty() {
        return windowDurationsUs.isEmpty();
    }

    public int getWindowCount() {
        return windowDurationsUs.size();
    }

    /** Fills the given window with the data of window windowIndex and returns it. */
    public Window getWindow(int windowIndex, Window window) {
        window.durationUs = windowDurationsUs.get(windowIndex);
        window.defaultPositionUs = 0;
        window.isSeekable = true;
        window.isDynamic = window.durationUs == C.TIME_UNSET;
        return window;
    }

    public static final class Window {
        public long durationUs = C.TIME_UNSET;
        public long defaultPositionUs;
        public boolean isSeekable;
        public boolean isDynamic;

        public Window() {
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }

        public long getDefaultPositionMs() {
            return C.usToMs(defaultPositionUs);
        }
    }
}
