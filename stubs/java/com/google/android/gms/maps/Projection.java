// Stand-in for Play services Maps (the client needs the Play services APK): converts between map coordinates and screen pixels (Web Mercator, 256 dp tiles) for a camera and view size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double cameraX;
    private final double cameraY;
    private final double worldSize;
    private final int width;
    private final int height;

    /**
     * Unlike the Maps SDK, whose projection follows the camera's tilt and bearing, this stub reads
     * only the target and zoom, so points map as on a flat map with north up even when the camera
     * is tilted or rotated.
     */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.width = width;
        this.height = height;
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.worldSize = worldSize(camera.zoom, density);
        this.cameraX = mercatorX(camera.target.longitude) * worldSize;
        this.cameraY = mercatorY(camera.target.latitude) * worldSize;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** 0..1 from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0..1 from north to south. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public Point toScreenLocation(LatLng location) {
        double x = mercatorX(location.longitude) * worldSize - cameraX;
        if (x > worldSize / 2) x -= worldSize;
        if (x < -worldSize / 2) x += worldSize;
        double y = mercatorY(location.latitude) * worldSize - cameraY;
        return new Point((int) Math.round(centerX + x), (int) Math.round(centerY + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double mx = (cameraX + point.x - centerX) / worldSize;
        double my = Math.max(0, Math.min(1, (cameraY + point.y - centerY) / worldSize));
        return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude),
                new LatLng(farRight.latitude, nearRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
