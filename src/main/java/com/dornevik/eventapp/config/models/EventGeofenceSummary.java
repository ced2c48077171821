package com.dornevik.eventapp.config.models;

import java.util.Date;

public class EventGeofenceSummary {
    public String Id;
    public double Latitude;
    public double Longitude;
    public float RadiusInM;
    public Date EnabledFrom;
    public Date EnabledTill;

    /**
     * Not part of the JSON: the event whose configuration listed this geofence, set when the list
     * is collected.
     */
    public transient int eventId;
}
