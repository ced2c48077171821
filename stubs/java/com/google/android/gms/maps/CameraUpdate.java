// Stand-in for Play services Maps (the client needs the Play services APK): a change of the camera, computed against the map's current camera and size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, int[] padding, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
