// Stand-in for Play services Location (the client needs the Play services APK): a geofence transition, read from the Intent that GeofencingClient delivered.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.geofence.error_code";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.geofence.transition";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.geofence.request_ids";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.geofence.location";
    /** Error code of an intent that carries no geofence event. */
    static final int ERROR_NOT_A_GEOFENCE_EVENT = 1000;

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences, Location location) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = location;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        if (errorCode == -1 && (transition == -1 || ids == null)) {
            errorCode = ERROR_NOT_A_GEOFENCE_EVENT;
        }
        List<Geofence> fences = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                Geofence registered = GeofencingClient.registered(id);
                // An id not registered in this process gives a geofence with only that id and a
                // zero region, whereas Play services reads each geofence from the intent itself.
                fences.add(registered != null ? registered : new CircularGeofence(id, 0, 0, 0, Geofence.NEVER_EXPIRE, transition, 0));
            }
        }
        return new GeofencingEvent(errorCode, transition, fences, intent.getParcelableExtra(EXTRA_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
