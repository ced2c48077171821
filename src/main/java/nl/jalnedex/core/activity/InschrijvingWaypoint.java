/*
 * Holds a named waypoint with a position, a radius in metres, a distance from the start and an
 * audio fragment key.
 */
package nl.jalnedex.core.activity;

public class InschrijvingWaypoint {
    public String AudioFragmentKey;
    public int AfstandVanafStartInMeters;
    public int RadiusInMeters;
    public String Titel;
    public double Latitude;
    public double Longitude;

    /**
     * The argument order differs from the field order: the key comes second and the distance
     * third.
     */
    public InschrijvingWaypoint(String titel, String audioFragmentKey, int afstandInMeters, int radius, double latitude, double longitude) {
        Titel = titel;
        AfstandVanafStartInMeters = afstandInMeters;
        AudioFragmentKey = audioFragmentKey;
        RadiusInMeters = radius;
        Latitude = latitude;
        Longitude = longitude;
    }
}
