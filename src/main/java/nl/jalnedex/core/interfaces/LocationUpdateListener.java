package nl.jalnedex.core.interfaces;

import android.location.Location;
import android.location.LocationListener;

/**
 * Receives the fixes LocationManagerWrapper accepts. onSignalReceived comes for every usable fix,
 * on the GPS thread; onLocationChanged only for fixes recorded into the run, on the main thread.
 */
public interface LocationUpdateListener extends LocationListener {

    void onSignalReceived(Location location);
}
