// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): a DASH stream at a manifest URI.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends BaseMediaSource {
    /**
     * Both factories are held but never used, so no manifest or chunk is fetched; ExoPlayer loads
     * the manifest when preparing.
     */
    private final DashChunkSource.Factory chunkSourceFactory;
    private final DataSource.Factory manifestDataSourceFactory;

    private DashMediaSource(Uri uri, DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory,
                            Handler handler, MediaSourceEventListener listener) {
        super(uri, handler, listener);
        this.chunkSourceFactory = chunkSourceFactory;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public static final class Factory {
        private final DashChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri manifestUri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new DashMediaSource(manifestUri, chunkSourceFactory, manifestDataSourceFactory, eventHandler, eventListener);
        }
    }
}
