package nl.jalnedex.core.gis;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

/**
 * Encoded polyline decoding and distances along routes. Distances are in meters.
 */
public class PolylineUtil {

    /**
     * Decodes a path in the encoded polyline format (5 decimals).
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    public static float distance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static float distance(LatLng from, LatLng to) {
        return distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    public static float distance(DataPoint from, DataPoint to) {
        return distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * Length of the path through the points in list order.
     */
    public static float distance(List<DataPoint> points) {
        float total = 0;
        DataPoint previous = null;
        for (DataPoint point : points) {
            if (previous != null) {
                total += distance(previous, point);
            }
            previous = point;
        }
        return total;
    }

    /**
     * Returns a new, modifiable list with the points in recording order (by time), as the
     * simplifiers return the kept points in the order they were chosen.
     */
    public static List<DataPoint> sort(List<DataPoint> points) {
        List<DataPoint> sorted = new ArrayList<>(points);
        Collections.sort(sorted, new Comparator<DataPoint>() {
            @Override
            public int compare(DataPoint a, DataPoint b) {
                return Float.compare(a.tijdInSecondes, b.tijdInSecondes);
            }
        });
        return sorted;
    }

    /**
     * Linear interpolation between two points; fraction 0 gives from, 1 gives to.
     */
    public static LatLng interpolate(LatLng from, LatLng to, double fraction) {
        double lat = from.latitude + (to.latitude - from.latitude) * fraction;
        double lng = from.longitude + (to.longitude - from.longitude) * fraction;
        return new LatLng(lat, lng);
    }
}
