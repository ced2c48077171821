// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): supplies the chunks of a DASH stream, made by its Factory.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
    interface Factory {
    }
}
