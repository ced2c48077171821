// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a source of media data, made by its Factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
