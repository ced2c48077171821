// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): selects tracks for a player.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
