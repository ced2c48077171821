package nl.sybelix.common;

/**
 * Preference keys for the last known location.
 */
public class Constants {
    /**
     * Latitude and longitude are kept under separate keys; both are needed to restore a location.
     */
    public static final String PREF_LAT = "app_last_location_lat";
    public static final String PREF_LNG = "app_last_location_lng";
}
