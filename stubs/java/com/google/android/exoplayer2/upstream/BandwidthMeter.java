// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): estimates the available bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    long getBitrateEstimate();
}
