// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a bandwidth meter; no data is transferred by this stand-in, so it has no estimate.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
