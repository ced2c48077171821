// Stand-in for Play services Maps (the client needs the Play services APK): what a map does when one of its markers, polylines or polygons changes or is removed (implemented by GoogleMap).
package com.google.android.gms.maps.model;

public interface MapOverlayHost {
    void onOverlayChanged();

    void onOverlayRemoved(Object overlay);
}
