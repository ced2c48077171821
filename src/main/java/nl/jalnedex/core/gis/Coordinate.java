/*
 * A mutable plain holder; CoordinateUtil creates these and reads them through the public fields.
 */
package nl.jalnedex.core.gis;

/**
 * A latitude/longitude pair in degrees.
 */
public class Coordinate {

    public double Latitude;
    public double Longitude;

    public Coordinate(double latitude, double longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }
}
