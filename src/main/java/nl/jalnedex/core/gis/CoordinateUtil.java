package nl.jalnedex.core.gis;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances and positions along a route of coordinates. Distances are in meters.
 */
public class CoordinateUtil {

    private static final double EARTH_RADIUS_METERS = 6371000.0;

    public static float distance(Coordinate from, Coordinate to) {
        return PolylineUtil.distance(from.Latitude, from.Longitude, to.Latitude, to.Longitude);
    }

    /**
     * The coordinate reached from center after the given distance in the given compass bearing
     * (degrees, 0 is north, 90 is east), over a great circle.
     */
    public static Coordinate Offset(Coordinate center, double bearingDegrees, double distanceMeters) {
        double angularDistance = distanceMeters / EARTH_RADIUS_METERS;
        double bearing = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(center.Latitude);
        double lng1 = Math.toRadians(center.Longitude);

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
                + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2));

        return new Coordinate(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    public static List<Coordinate> convertLatLngToCoordinate(List<LatLng> latLngs) {
        List<Coordinate> coordinates = new ArrayList<>(latLngs.size());
        for (LatLng latLng : latLngs) {
            coordinates.add(new Coordinate(latLng.latitude, latLng.longitude));
        }
        return coordinates;
    }

    public static List<LatLng> convertCoordinateToLatLng(List<Coordinate> coordinates) {
        List<LatLng> latLngs = new ArrayList<>(coordinates.size());
        for (Coordinate coordinate : coordinates) {
            latLngs.add(new LatLng(coordinate.Latitude, coordinate.Longitude));
        }
        return latLngs;
    }

    /**
     * The position at the given distance from the start of the route. Distances before the start
     * give the first coordinate, distances past the end the last one; an empty route gives null.
     */
    public static Coordinate coordinateAtDistance(List<Coordinate> route, double distanceMeters) {
        if (route == null || route.isEmpty()) {
            return null;
        }
        if (distanceMeters <= 0) {
            return route.get(0);
        }

        double travelled = 0;
        for (int i = 1; i < route.size(); i++) {
            Coordinate from = route.get(i - 1);
            Coordinate to = route.get(i);
            double segment = distance(from, to);
            if (segment > 0 && travelled + segment >= distanceMeters) {
                return between(from, to, (distanceMeters - travelled) / segment);
            }
            travelled += segment;
        }
        return route.get(route.size() - 1);
    }

    public static Coordinate coordinateAtDistance(List<Coordinate> route, float distanceMeters) {
        return coordinateAtDistance(route, (double) distanceMeters);
    }

    /**
     * Positions at every whole multiple of the interval along the route (interval, 2 x interval,
     * ...), up to the route length. The start itself is not included.
     */
    public static List<Coordinate> coordinatesWithDistanceInBetween(List<Coordinate> route, double intervalMeters) {
        List<Coordinate> result = new ArrayList<>();
        if (route == null || route.size() < 2 || intervalMeters <= 0) {
            return result;
        }

        double nextMark = intervalMeters;
        double travelled = 0;
        for (int i = 1; i < route.size(); i++) {
            Coordinate from = route.get(i - 1);
            Coordinate to = route.get(i);
            double segment = distance(from, to);
            while (segment > 0 && travelled + segment >= nextMark) {
                result.add(between(from, to, (nextMark - travelled) / segment));
                nextMark += intervalMeters;
            }
            travelled += segment;
        }
        return result;
    }

    /**
     * The part of the route between two distances from the start, including the interpolated end
     * points. Returns an empty list for a missing route or an empty range.
     */
    public static List<Coordinate> pathBetweenDistances(List<Coordinate> route, double fromMeters, double toMeters) {
        List<Coordinate> result = new ArrayList<>();
        if (route == null || route.isEmpty() || toMeters < fromMeters) {
            return result;
        }
        double from = Math.max(0, fromMeters);

        result.add(coordinateAtDistance(route, from));
        double travelled = 0;
        for (int i = 1; i < route.size(); i++) {
            travelled += distance(route.get(i - 1), route.get(i));
            if (travelled > from && travelled < toMeters) {
                result.add(route.get(i));
            }
        }
        result.add(coordinateAtDistance(route, toMeters));
        return result;
    }

    public static List<Coordinate> pathBetweenDistances(List<Coordinate> route, float fromMeters, float toMeters) {
        return pathBetweenDistances(route, (double) fromMeters, (double) toMeters);
    }

    private static Coordinate between(Coordinate from, Coordinate to, double fraction) {
        return new Coordinate(from.Latitude + (to.Latitude - from.Latitude) * fraction,
                from.Longitude + (to.Longitude - from.Longitude) * fraction);
    }
}
