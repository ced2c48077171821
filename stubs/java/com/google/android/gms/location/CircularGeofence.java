// Stand-in for Play services Location (the client needs the Play services APK): the Geofence built by Geofence.Builder.
package com.google.android.gms.location;

final class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    /** SystemClock.elapsedRealtime at which it expires, or NEVER_EXPIRE. */
    final long expirationTime;
    final int transitionTypes;
    final int loiteringDelayMs;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, long expirationTime,
                     int transitionTypes, int loiteringDelayMs) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
        this.transitionTypes = transitionTypes;
        this.loiteringDelayMs = loiteringDelayMs;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " @" + latitude + "," + longitude + " r=" + radius + "m]";
    }
}
