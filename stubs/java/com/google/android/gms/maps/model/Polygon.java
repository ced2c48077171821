// Stand-in for Play services Maps (the client needs the Play services APK): a polygon on a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape and colors stay fixed in this stub, unlike the public Polygon, which can change them after
 * adding.
 */
public final class Polygon {
    private final MapOverlayHost host;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(MapOverlayHost host, PolygonOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        host.onOverlayRemoved(this);
    }
}
