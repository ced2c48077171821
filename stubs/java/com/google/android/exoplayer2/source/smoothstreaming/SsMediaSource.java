// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a SmoothStreaming stream at a manifest URI.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {
    private final DataSource.Factory manifestDataSourceFactory;
    private final SsChunkSource.Factory chunkSourceFactory;
    /**
     * The retry count and live delay are only stored; ExoPlayer applies them to manifest loading,
     * which never happens here.
     */
    private final int minLoadableRetryCount;
    private final long livePresentationDelayMs;

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, SsChunkSource.Factory chunkSourceFactory,
                         int minLoadableRetryCount, long livePresentationDelayMs, Handler eventHandler,
                         MediaSourceEventListener eventListener) {
        super(manifestUri, eventHandler, eventListener);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.livePresentationDelayMs = livePresentationDelayMs;
    }
}
