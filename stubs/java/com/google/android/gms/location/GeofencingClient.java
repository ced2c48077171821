// Stand-in for Play services Location (the client needs the Play services APK): keeps the registered geofences and watches them, as Play services does, against the locations that Android's LocationManager reports (its passive provider sees every fix); a transition is sent to the app's PendingIntent with the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeofencingClient {
    private static final String TAG = "GeofencingClient";

    /** Registered geofences by request id, with the PendingIntent that receives their transitions. */
    private static final Map<String, Registration> registry = new HashMap<>();
    /** The LocationManager whose fixes are watched (one per process, as on a phone). */
    private static LocationManager watched;
    private static final LocationListener watcher = GeofencingClient::onLocation;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static final class Registration {
        final CircularGeofence fence;
        final PendingIntent target;
        final Context context;
        final int initialTrigger;
        /** Whether the last fix was inside; null before the first fix after adding. */
        Boolean inside;
        Runnable pendingDwell;

        Registration(CircularGeofence fence, PendingIntent target, Context context, int initialTrigger) {
            this.fence = fence;
            this.target = target;
            this.context = context;
            this.initialTrigger = initialTrigger;
        }
    }

    static synchronized Geofence registered(String requestId) {
        Registration r = registry.get(requestId);
        return r != null ? r.fence : null;
    }

    /** Adds (or replaces, by request id) the request's geofences; transitions go to pendingIntent. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("Geofencing needs ACCESS_FINE_LOCATION"));
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forException(new IllegalStateException("No location service"));
        }
        final Location last;
        try {
            synchronized (GeofencingClient.class) {
                if (watched != manager) {
                    manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, watcher, Looper.getMainLooper());
                    watched = manager;
                }
                for (Geofence g : request.getGeofences()) {
                    CircularGeofence fence = (CircularGeofence) g;
                    Registration old = registry.remove(fence.requestId);
                    if (old != null && old.pendingDwell != null) {
                        new Handler(Looper.getMainLooper()).removeCallbacks(old.pendingDwell);
                    }
                    registry.put(fence.requestId, new Registration(fence, pendingIntent, context, request.getInitialTrigger()));
                }
            }
            last = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        if (last != null) {
            // fixes are watched on the main thread
            new Handler(Looper.getMainLooper()).post(() -> onLocation(last));
        }
        return Tasks.forResult(null);
    }

    /** A location fix: each geofence whose side (inside or outside) changed reports its transition. */
    private static void onLocation(Location location) {
        ArrayList<Registration> all;
        synchronized (GeofencingClient.class) {
            all = new ArrayList<>(registry.values());
        }
        for (Registration r : all) {
            if (r.fence.expirationTime != Geofence.NEVER_EXPIRE && SystemClock.elapsedRealtime() >= r.fence.expirationTime) {
                synchronized (GeofencingClient.class) {
                    registry.remove(r.fence.requestId);
                }
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), r.fence.latitude, r.fence.longitude, distance);
            boolean inside = distance[0] <= r.fence.radius;
            // on the first fix after adding, a device already inside gets only the request's initial triggers
            int allowed = r.inside == null ? r.initialTrigger : ~0;
            boolean wasInside = r.inside != null && r.inside;
            r.inside = inside;
            if (inside != wasInside) {
                onTransition(r, inside, allowed, location);
            }
        }
    }

    /** ENTER (and later DWELL) on entering, EXIT on leaving. */
    private static void onTransition(Registration r, boolean entering, int allowed, Location location) {
        Handler main = new Handler(Looper.getMainLooper());
        if (entering) {
            if ((r.fence.transitionTypes & allowed & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                deliver(r, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            }
            if ((r.fence.transitionTypes & allowed & Geofence.GEOFENCE_TRANSITION_DWELL) != 0 && r.pendingDwell == null) {
                r.pendingDwell = () -> {
                    r.pendingDwell = null;
                    deliver(r, Geofence.GEOFENCE_TRANSITION_DWELL, location);
                };
                main.postDelayed(r.pendingDwell, r.fence.loiteringDelayMs);
            }
        } else {
            if (r.pendingDwell != null) {
                main.removeCallbacks(r.pendingDwell);
                r.pendingDwell = null;
            }
            if ((r.fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                deliver(r, Geofence.GEOFENCE_TRANSITION_EXIT, location);
            }
        }
    }

    private static void deliver(Registration r, int transition, Location location) {
        Intent fillIn = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{r.fence.requestId})
                .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        try {
            r.target.send(r.context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "The geofence PendingIntent was cancelled; dropping " + r.fence.requestId);
            synchronized (GeofencingClient.class) {
                registry.remove(r.fence.requestId);
            }
        }
    }
}
