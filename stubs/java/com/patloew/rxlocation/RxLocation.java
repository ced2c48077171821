// Stand-in for RxLocation (its Play services location client needs the Play services APK): reads the fused stand-in.
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import io.reactivex.Maybe;

public class RxLocation {
    private final Context context;

    public RxLocation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public FusedLocation location() {
        return new FusedLocation();
    }

    public class FusedLocation {
        /** The last known location, or empty when none is known. */
        public Maybe<Location> lastLocation() {
            return Maybe.fromCallable(() -> {
                Task<Location> task = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
                if (task.getException() != null) {
                    throw task.getException();
                }
                return task.getResult();
            });
        }
    }
}
