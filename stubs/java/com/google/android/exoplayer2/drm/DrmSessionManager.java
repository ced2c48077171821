// Stand-in for ExoPlayer 2.8 (no API-compatible version is served): the DRM session manager a renderers factory may be given.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
}
