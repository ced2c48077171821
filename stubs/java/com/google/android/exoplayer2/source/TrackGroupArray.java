// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): the track groups of the prepared media (none are exposed by this stand-in).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;

    private TrackGroupArray() {
    }

    public boolean isEmpty() {
        return length == 0;
    }
}
