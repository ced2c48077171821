// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): builds the extractors of progressive media.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
