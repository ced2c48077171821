// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): what builds a player's renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
