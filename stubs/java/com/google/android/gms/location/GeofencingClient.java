// Stand-in for Play services Location (the client needs the Play services APK): keeps the registered geofences and watches them with the platform's LocationManager proximity alerts; a transition is sent to the app's PendingIntent with the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class GeofencingClient {
    private static final String TAG = "GeofencingClient";
    private static final String ACTION_PROXIMITY = "com.google.android.gms.location.standin.PROXIMITY";
    private static final String SCHEME = "geofence";

    /** Registered geofences by request id, with the PendingIntent that receives their transitions. */
    private static final Map<String, Registration> registry = new HashMap<>();
    private static boolean receiverRegistered;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static final class Registration {
        final CircularGeofence fence;
        final PendingIntent target;
        final PendingIntent proximityIntent;
        Runnable pendingDwell;

        Registration(CircularGeofence fence, PendingIntent target, PendingIntent proximityIntent) {
            this.fence = fence;
            this.target = target;
            this.proximityIntent = proximityIntent;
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
        ensureReceiver();
        try {
            synchronized (GeofencingClient.class) {
                for (Geofence g : request.getGeofences()) {
                    CircularGeofence fence = (CircularGeofence) g;
                    Registration old = registry.remove(fence.requestId);
                    if (old != null) {
                        manager.removeProximityAlert(old.proximityIntent);
                    }
                    Intent proximity = new Intent(ACTION_PROXIMITY)
                            .setPackage(context.getPackageName())
                            .setData(new Uri.Builder().scheme(SCHEME).opaquePart(fence.requestId).build());
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                    PendingIntent proximityIntent = PendingIntent.getBroadcast(context, 0, proximity, flags);
                    long expiration = fence.expirationTime == Geofence.NEVER_EXPIRE ? -1
                            : Math.max(1, fence.expirationTime - SystemClock.elapsedRealtime());
                    manager.addProximityAlert(fence.latitude, fence.longitude, fence.radius, expiration, proximityIntent);
                    registry.put(fence.requestId, new Registration(fence, pendingIntent, proximityIntent));
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private void ensureReceiver() {
        synchronized (GeofencingClient.class) {
            if (receiverRegistered) {
                return;
            }
            IntentFilter filter = new IntentFilter(ACTION_PROXIMITY);
            filter.addDataScheme(SCHEME);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onProximity(c, intent);
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        }
    }

    /** A platform proximity alert: ENTER (and later DWELL) on entering, EXIT on leaving. */
    private static void onProximity(Context context, Intent intent) {
        Uri data = intent.getData();
        String requestId = data != null ? data.getSchemeSpecificPart() : null;
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        final Registration r;
        synchronized (GeofencingClient.class) {
            r = requestId != null ? registry.get(requestId) : null;
        }
        if (r == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (entering) {
            if ((r.fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                deliver(context, r, Geofence.GEOFENCE_TRANSITION_ENTER);
            }
            if ((r.fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_DWELL) != 0 && r.pendingDwell == null) {
                r.pendingDwell = () -> {
                    r.pendingDwell = null;
                    deliver(context, r, Geofence.GEOFENCE_TRANSITION_DWELL);
                };
                main.postDelayed(r.pendingDwell, r.fence.loiteringDelayMs);
            }
        } else {
            if (r.pendingDwell != null) {
                main.removeCallbacks(r.pendingDwell);
                r.pendingDwell = null;
            }
            if ((r.fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                deliver(context, r, Geofence.GEOFENCE_TRANSITION_EXIT);
            }
        }
    }

    private static void deliver(Context context, Registration r, int transition) {
        Intent fillIn = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{r.fence.requestId});
        try {
            r.target.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "The geofence PendingIntent was cancelled; dropping " + r.fence.requestId);
            synchronized (GeofencingClient.class) {
                registry.remove(r.fence.requestId);
            }
        }
    }
}
