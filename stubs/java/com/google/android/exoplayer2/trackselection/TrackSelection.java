// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a selection of tracks, made by its Factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
