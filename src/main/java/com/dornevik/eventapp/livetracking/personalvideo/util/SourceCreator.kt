/*
 * Builds ExoPlayer media sources for HLS, DASH and Smooth Streaming from a stream URL. The HLS and
 * DASH builders first append a format specifier through UrlUtil, while Smooth Streaming uses the
 * URL unchanged. Every source reports its load events to the given listener on the given handler.
 */
package com.dornevik.eventapp.livetracking.personalvideo.util

import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource

import timber.log.Timber

class SourceCreator {
    fun buildHlsVideoSource(url: String, mediaDataSourceFactory: DataSource.Factory?, videoHandler: Handler?, listener: MediaSourceEventListener): HlsMediaSource {
        // The URL is rewritten to request the m3u8-aapl format before it is parsed, and the result
        // is logged for debugging.
        val videoUri = Uri.parse(UrlUtil.prepareHlsString(url))
        Timber.d(videoUri.toString())

        return HlsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(videoUri, videoHandler, listener)
    }

    fun buildDashVideoSource(url: String, mediaDataSourceFactory: DataSource.Factory?, videoHandler: Handler?, listener: MediaSourceEventListener): DashMediaSource {
        val videoUri = Uri.parse(UrlUtil.prepareDashString(url))
        Timber.d(videoUri.toString())

        // One data source factory serves both the chunk source that loads media segments and the
        // manifest loading.
        return DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                mediaDataSourceFactory)
                .createMediaSource(videoUri, videoHandler, listener)
    }

    fun buildSSVideoSource(url : String, mediaDataSourceFactory: DataSource.Factory?, videoHandler: Handler?, listener: MediaSourceEventListener): SsMediaSource {
        val videoUri = Uri.parse(url)
        Timber.d(videoUri.toString())
        // The constructor takes the manifest URI, the manifest data source factory and a chunk
        // source factory built on that same factory; 5 and 0L fill its minimum loadable retry
        // count and its live presentation delay in milliseconds.
        return SsMediaSource(
                videoUri,
                mediaDataSourceFactory,
                DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                5,
                0L,
                videoHandler,
                listener)
    }
}
