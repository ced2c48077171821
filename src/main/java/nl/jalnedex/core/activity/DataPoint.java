/*
 * Holds one recorded sample of a workout track: position plus elapsed time and distance, with
 * optional heart rate and cadence. It can convert itself to an Android Location for map and
 * distance APIs.
 */
package nl.jalnedex.core.activity;

import android.location.Location;

public class DataPoint implements Comparable<DataPoint> {
    public static final int NO_DATA = -1;

    public double latitude;
    public double longitude;
    public double altitude;
    public int accuracy;
    public float tijdInSecondes;
    public int afstandInMeters;
    /**
     * Heart rate and cadence stay at NO_DATA until a caller assigns a reading.
     */
    public int hartslag = NO_DATA;
    public int cadence = NO_DATA;
    public double speed;
    public boolean isFake;

    public DataPoint(double latitude, double longitude, double altitude, float accuracy, float tijdInSeconds, float afstandInMeters, double speed) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.tijdInSecondes = tijdInSeconds;
        // Distance and accuracy are truncated toward zero, so 152.9 metres is stored as 152.
        this.afstandInMeters = (int)afstandInMeters;
        this.accuracy = (int)accuracy;
        this.speed = speed;
    }


    /**
     * Orders by distance; points with equal distances compare as equal.
     */
    @Override
    public int compareTo(DataPoint dataPoint) {
        // Sorts ascending by distance: this point at 100 compared with one at 250 gives -1.
        if (dataPoint.afstandInMeters > afstandInMeters) {
            return -1;
        } else if (dataPoint.afstandInMeters == afstandInMeters) {
            return 0;
        } else {
            return 1;
        }
    }


    public Location toLocation() {
        Location result = new Location("gps");
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        result.setAltitude(altitude);
        result.setAccuracy(accuracy);
        result.setSpeed((float) speed);
        // Elapsed seconds go in truncated to a whole number, so 12.7 becomes 12.
        result.setTime((long) tijdInSecondes);
        return result;
    }

}
