package com.dornevik.eventapp.util;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import timber.log.Timber;

public class MapUtil {
    /**
     * Length in metres of the diagonal of the bounds, used as the distance the map shows.
     */
    public static float getMeasuredDistance(LatLngBounds bounds) {
        float[] results = new float[1];
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, results);
        return results[0];
    }

    public static void tryMoveCamera(MapView mapView, LatLng position, int zoom, boolean animate) {
        if (mapView == null) {
            return;
        }
        mapView.getMapAsync(map -> {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);
            if (animate) {
                map.animateCamera(update);
            } else {
                map.moveCamera(update);
            }
        });
    }

    /**
     * A map that cannot fit the bounds in the given size (too small, or not laid out) keeps its
     * camera; the failure is only logged.
     */
    public static void tryMoveCameraToBounds(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
