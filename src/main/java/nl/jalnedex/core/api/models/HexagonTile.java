/*
 * Turns a tile's center and ratio into six coordinates around it. getVertices offsets the center
 * along bearings 0 to 300 degrees in steps of 60, with the fixed radius for the north and south
 * vertices and a radius shrunk by ratio for the other four. OffsetWithBearing converts each offset
 * into latitude and longitude deltas with a scale measured at the center.
 */
package nl.jalnedex.core.api.models;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;

public class HexagonTile {
    public int id;
    public String name;
    public float lat;
    public float lng;
    public float ratio;

    public Coordinate getCenter() {
        return new Coordinate(lat, lng);
    }

    public Iterable<Coordinate> getVertices() {
        Coordinate center = this.getCenter();

        List<Coordinate> vertices = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            vertices.add(GetHexagonVertex(center, this.getRadius(), ratio, i));
        }

        return vertices;
    }


    /**
     * Example with radius 2500 and ratio 0.2: vertices 1 and 4 lie 2500 out, vertices 2, 3, 5 and
     * 6 at 2500 - 0.2 * 2500 = 2000. Ids outside 1 to 6 return null; getVertices passes only 1 to
     * 6.
     */
    private static Coordinate GetHexagonVertex(Coordinate center, double outerRadius,  double ratio, int vertexId)
    {
        if (vertexId == 1) { return OffsetWithBearing(center, outerRadius, 0); }
        else if (vertexId == 2) { return OffsetWithBearing(center, outerRadius - ratio * outerRadius, 60); }
        else if (vertexId == 3) { return OffsetWithBearing(center, outerRadius - ratio * outerRadius, 120); }
        else if (vertexId == 4) { return OffsetWithBearing(center, outerRadius, 180); }
        else if (vertexId == 5) { return OffsetWithBearing(center, outerRadius - ratio * outerRadius, 240); }
        else if (vertexId == 6) { return OffsetWithBearing(center, outerRadius - ratio * outerRadius, 300); }

        return null;

    }

    private static Coordinate OffsetWithBearing(Coordinate center, double radius, int bearing)
    {
        // The scale comes from the distance of a 0.001-degree step north and east of this very
        // center, so the longitude scale follows the center's latitude.
        double latReferenceMetersPerDegree =
                CoordinateUtil.distance(center, new Coordinate(center.Latitude + 0.001, center.Longitude)) * 1000;
        double lonReferenceMetersPerDegree =
                CoordinateUtil.distance(center, new Coordinate(center.Latitude, center.Longitude + 0.001)) * 1000;

        // Bearing 0 points north and 90 east, since cos feeds latitude and sin longitude; at 60
        // degrees dy = 0.5 * radius and dx is about 0.866 * radius.
        double dy = radius * Math.cos((double)bearing * Math.PI / 180);
        double dx = radius * Math.sin((double)bearing * Math.PI / 180);

        double deltaLat = dy / latReferenceMetersPerDegree;
        double deltaLon = dx / lonReferenceMetersPerDegree;

        return new Coordinate(center.Latitude + deltaLat, center.Longitude + deltaLon);
    }

    public float getRadius() {
        return 2500f;
    }
}
