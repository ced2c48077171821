/*
 * Tests whether a coordinate lies in a pointy-topped hexagon, working directly in degree
 * differences from the tile centre.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.api.models.HexagonTile;
import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;

public class HexagonMap {
    public static boolean CoordInHex(Coordinate coordinate, HexagonTile hexagon) {
        double centerLat = hexagon.lat;
        double centerLng = hexagon.lng;
        double radius = hexagon.getRadius();
        double kantLengte = hexagon.getRadius() * Math.cos(Math.PI / 6d);
        double halfHoogte = CoordinateUtil.Offset(hexagon.getCenter(), 0, radius * 0.5).Latitude - centerLat;
        double halfBreedte = CoordinateUtil.Offset(hexagon.getCenter(), 90, kantLengte - hexagon.ratio * kantLengte).Longitude - centerLng;

        double x = Math.abs(coordinate.Longitude - centerLng);
        double y = Math.abs(coordinate.Latitude - centerLat);
        if(x > halfBreedte || y > 2 * halfHoogte) return false;

        // With x and y folded into one quadrant, the slanted edge runs from (halfBreedte,
        // halfHoogte) to (0, 2*halfHoogte); the test is x/halfBreedte + y/halfHoogte <= 2, so a
        // point exactly on that edge counts as inside.
        return (2 * halfHoogte * halfBreedte - halfHoogte * x - halfBreedte * y) >= 0;
    }

}
