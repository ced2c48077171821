package nl.jalnedex.core.gis;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

/**
 * Douglas-Peucker simplification of a recorded track with a fixed tolerance in meters.
 */
public class PolylineSimplifier {

    private static final double TOLERANCE_METERS = 5.0;

    /**
     * Returns the kept points in the order they were chosen: first, last, then each split point.
     * Lists with fewer than three points come back unchanged.
     */
    public static List<DataPoint> DouglasPeuckerReduction(List<DataPoint> points) {
        if (points == null || points.size() < 3) {
            return points;
        }

        int firstPoint = 0;
        int lastPoint = points.size() - 1;
        List<Integer> pointIndexesToKeep = new ArrayList<>();
        pointIndexesToKeep.add(firstPoint);
        pointIndexesToKeep.add(lastPoint);

        // a closed loop has no line to measure against, so the end moves back to a different point
        while (lastPoint > 0 && samePosition(points.get(firstPoint), points.get(lastPoint))) {
            lastPoint--;
        }

        reduce(points, firstPoint, lastPoint, pointIndexesToKeep);

        List<DataPoint> result = new ArrayList<>(pointIndexesToKeep.size());
        for (Integer index : pointIndexesToKeep) {
            result.add(points.get(index));
        }
        return result;
    }

    private static void reduce(List<DataPoint> points, int firstPoint, int lastPoint, List<Integer> pointIndexesToKeep) {
        double maxDistance = 0;
        int indexFurthest = 0;

        for (int index = firstPoint + 1; index < lastPoint; index++) {
            double distance = perpendicularDistance(points.get(firstPoint), points.get(lastPoint), points.get(index));
            if (distance > maxDistance) {
                maxDistance = distance;
                indexFurthest = index;
            }
        }

        if (maxDistance > TOLERANCE_METERS && indexFurthest != 0) {
            pointIndexesToKeep.add(indexFurthest);
            reduce(points, firstPoint, indexFurthest, pointIndexesToKeep);
            reduce(points, indexFurthest, lastPoint, pointIndexesToKeep);
        }
    }

    private static boolean samePosition(DataPoint a, DataPoint b) {
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    /**
     * Distance in meters from point to the line through start and end, on a local flat projection.
     */
    private static double perpendicularDistance(DataPoint start, DataPoint end, DataPoint point) {
        double metersPerDegreeLat = 111320.0;
        double metersPerDegreeLng = 111320.0 * Math.cos(Math.toRadians(start.latitude));

        double x1 = 0;
        double y1 = 0;
        double x2 = (end.longitude - start.longitude) * metersPerDegreeLng;
        double y2 = (end.latitude - start.latitude) * metersPerDegreeLat;
        double x = (point.longitude - start.longitude) * metersPerDegreeLng;
        double y = (point.latitude - start.latitude) * metersPerDegreeLat;

        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            return Math.hypot(x - x1, y - y1);
        }
        return Math.abs((x2 - x1) * (y1 - y) - (x1 - x) * (y2 - y1)) / length;
    }
}
