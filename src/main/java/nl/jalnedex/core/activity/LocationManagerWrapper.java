/*
 * Receives raw GPS fixes from the platform location service, filters out unusable or implausible
 * ones, and turns accepted fixes into run distance, smoothed speed and data points.
 * onLocationChanged drives this: it updates a raw-speed average, drops fixes with negative
 * accuracy, zero coordinates, an unchanged position or a sudden jump, optionally smooths the fix
 * with a Kalman filter, then checks position, timing and speed. While the run is active, an
 * accepted fix feeds RunData, the game manager, the live tracker, registered listeners and the
 * waypoint manager, in that order. tryStartListening starts updates; stopListening ends them and
 * also drops the last fix, so the next fix reseeds the filter.
 */
package nl.jalnedex.core.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.correction.KalmanLatLongFilter;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.PermissionsManager;

import timber.log.Timber;

@SuppressWarnings("unused")
public class LocationManagerWrapper implements LocationListener {
    /**
     * Signal grades in increasing quality; isGpsStrengthOk relies on this ordering.
     */
    public static final int GPS_NONE = 0;
    public static final int GPS_VERYBAD = 1;
    public static final int GPS_BAD = 2;
    public static final int GPS_OK = 3;
    public static final int GPS_GOOD = 4;
    public static final int GPS_VERYGOOD = 5;

    public static final int WARM_UP_TIME_S = 20;
    final Random random = new Random();
    BaseApplication app;
    double lastUsedSpeed = 0;
    double _speedAvg = 0;
    /**
     * Listeners are held weakly, so registration does not keep them alive. Cleared references are
     * skipped during dispatch but are removed only by removeListener.
     */
    List<WeakReference<LocationUpdateListener>> listeners = new ArrayList<>();
    LocationManager locationManager;
    boolean _hasSignal = false;
    boolean _hasAcceptedMeasurement = false;
    /**
     * Ring buffer of the last five accepted speeds in km/h. Its index counts 0 to 4 while the
     * buffer fills, then stays within 5 to 9. Index modulo 5 then rotates the write slot, while
     * the full-buffer branch keeps being taken.
     */
    double[] speedList = new double[5];
    int speedListIterator = 0;
    boolean isStarted = false;
    /**
     * Same ring buffer scheme for the platform-reported speed of every fix. rawSpeedCurrent holds
     * the latest valid average and is the baseline for the jump and speed checks.
     */
    double[] rawSpeedList = new double[5];
    int rawSpeedListIterator = 0;
    double rawSpeedCurrent = 0;
    private WaypointManager _waypointManager;
    private LiveTrackManager _liveTrackManager;
    private AutoPauseListener autoPauseListener = new AutoPauseListener();
    /**
     * lastLocation is the last fix seen, including rejected ones. lastUsedLocation is the last
     * accepted fix and, when set, the reference for distance and time.
     */
    Location lastLocation;
    Location lastUsedLocation;
    KalmanLatLongFilter _kalmanFilter;

    /**
     * The context must be an Activity or a Service; anything else fails the Service cast. The
     * Kalman filter gets the maximum acceptable speed converted from km/h to m/s. The context
     * itself is registered as a listener when it implements LocationUpdateListener.
     */
    public LocationManagerWrapper(ContextWrapper context) {
        if (context instanceof Activity) {
            app = (BaseApplication) ((Activity) context).getApplication();
        } else {
            app = (BaseApplication) ((Service) context).getApplication();
        }
        _waypointManager = new WaypointManager(app);
        _liveTrackManager = app.getRunData().getLiveTrackManager();
        _kalmanFilter = new KalmanLatLongFilter(app.getMaxAcceptableSpeed() / 3.6f);
        if (context instanceof LocationUpdateListener) {
            listeners.add(new WeakReference<>(((LocationUpdateListener) context)));
        }
        if (locationManager == null)
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Timber.d("Initializing");
    }

    public void addListener(LocationUpdateListener locationUpdateListener) {
        listeners.add(new WeakReference<>(locationUpdateListener));
    }

    public void removeListener(LocationUpdateListener locationUpdateListener) {
        for (Iterator<WeakReference<LocationUpdateListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            if (iterator.next().get() == locationUpdateListener) {
                iterator.remove();
            }
        }
    }

    /**
     * Matches by reference identity against any object, so callers can pass a value not typed as a
     * listener.
     */
    public <T> void removeListener(T o) {
        for (Iterator<WeakReference<LocationUpdateListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<LocationUpdateListener> listener = iterator.next();
            LocationUpdateListener listenerObj = listener.get();
            if (listenerObj == o) {
                iterator.remove();
            }
        }
    }

    /**
     * On a first start the location service is fetched again, because stopListening clears it.
     * Without GPS permission, a request is shown only when the context is an Activity; a Service
     * simply does not start. When already started, updates are requested again with the same
     * listener.
     */
    public void tryStartListening(ContextWrapper context) {
        if (!isStarted) {
            if (locationManager == null)
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Timber.d("START");
            if (PermissionsManager.hasGPSPermissions(app)) {
                startListening();
            } else {
                if (context instanceof Activity) {
                    PermissionsManager.requestGPSPermissions((Activity) context);
                }
            }
        } else {
            startListening();
        }
    }

    /**
     * Asks for every GPS fix, with no minimum time or distance. isStarted becomes true even if the
     * request throws SecurityException.
     */
    private void startListening() {
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, this);
        } catch (SecurityException ex) {
            Timber.e(ex);
        }
        isStarted = true;
    }

    /**
     * Clearing lastLocation makes the next fix after a restart take the first-fix path in
     * onLocationChanged.
     */
    public void stopListening() {
        if (isStarted) {
            Timber.d("STOP");
            // Remove the listener you previously added
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException ex) {
                Timber.e(ex);
            }
            PermissionsManager.resetAskingForPermissions();
            locationManager = null;
            lastLocation = null;
            isStarted = false;
        }
    }

    /**
     * Returns false after stopListening, because the service reference is then null.
     */
    public boolean isServiceEnabled() {
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Synthesizes a fix and feeds it through the normal pipeline. The first coordinate pair is
     * overwritten by the second, and both are replaced by a copy of lastLocation once one exists,
     * so successive calls step on from the previous fix. Subtracting 0.3, 0.2 and 0.45 from a
     * value in [0, 1) biases the random steps toward positive offsets. The cycling activity uses a
     * smaller step factor.
     */
    public void pushTestLocation() {
        Location testloc = new Location(LocationManager.GPS_PROVIDER);

        testloc.setLatitude(52.085450);
        testloc.setLongitude(5.168510);

        testloc.setLatitude(52.101014);
        testloc.setLongitude(5.185547);

        testloc.setAltitude(100);

        if (lastLocation != null)
            testloc = new Location(lastLocation);

        float wandel = 20.85f;

        if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN) {
            wandel = 1.5f;
        }

        testloc.setLongitude(testloc.getLongitude() + (wandel * 0.0002f) * (random.nextDouble() - 0.3f));
        testloc.setLatitude(testloc.getLatitude() + (wandel * 0.00008f) * (random.nextDouble() - 0.2f));
        testloc.setAltitude(testloc.getAltitude() + (wandel * 1.0f) * (random.nextDouble() - 0.45f));
        testloc.setTime(new Date().getTime());
        testloc.setAccuracy((float) ((random.nextDouble()) * 20.0));
        // Speed is the distance from the previous fix over the elapsed time, converted from
        // milliseconds to seconds.
        if (lastLocation != null) {
            double distance = testloc.distanceTo(lastLocation);
            double tijd = (testloc.getTime() - lastLocation.getTime());
            double snelheid = distance / (tijd * 0.001); // m per seconde
            snelheid *= 3.6; // m per seconde * 3600sec / 1000 meters
            testloc.setSpeed((float) snelheid);
        }
        onLocationChanged(testloc);
    }

    /**
     * On an emulator the grade is random from 0 to 4. Otherwise both the age of lastLocation and
     * its accuracy must fall below a tier's limits. For example, a fix 15 s old with 8 m accuracy
     * fails the first tier on age and returns GPS_GOOD. Because lastLocation also holds rejected
     * fixes, the grade reflects the newest fix received, not the newest accepted.
     */
    public int getGpsStrength() {
        if (app.isEmulator()) {
            return new Random().nextInt(5);
        } else {
            if (lastLocation != null) {
                long tijdMillisec = new Date().getTime() - lastLocation.getTime();
                float tijd = tijdMillisec / 1000f;
                float acc = lastLocation.getAccuracy();

                // Taking the absolute value means a fix stamped ahead of the device clock is
                // graded by the size of the offset instead of counting as fresh.
                float absTime = Math.abs(tijd);
                if (absTime < 10 && acc < 10) {
                    return GPS_VERYGOOD;
                } else if (absTime < 20 && acc < 25) {
                    return GPS_GOOD;
                } else if (absTime < 30 && acc < 50) {
                    return GPS_OK;
                } else if (absTime < 60 && acc < 100) {
                    return GPS_BAD;
                }
                return GPS_VERYBAD;
            }
            return GPS_NONE;
        }
    }

    public boolean isGpsStrengthOk() {
        return getGpsStrength() >= GPS_OK;
    }

    @Override
    public void onLocationChanged(Location locRaw) {
        Location loc = locRaw;
        // The raw-speed average is updated for every fix, including the first and any rejected
        // below. The platform speed is converted from m/s to km/h.
        updateMovingAverageRawSpeed(locRaw.getSpeed() * 3.6);

        if (lastLocation != null) {
            Location ref;
            // Distance and time are measured against the last accepted fix, or against the last
            // seen fix until one has been accepted.
            if (lastUsedLocation == null) {
                ref = lastLocation;
            } else {
                ref = lastUsedLocation;
            }

            // These three early rejections store the unfiltered fix as lastLocation, so a repeated
            // identical position keeps being rejected.
            if (locRaw.getAccuracy() < 0) {
                logGpsEvent("acc<0 | ");
                lastLocation = locRaw;
                return;
            }
            if (locRaw.getLatitude() == 0 && locRaw.getLongitude() == 0) {
                logGpsEvent("lat==lng==0 | ");
                lastLocation = locRaw;
                return;
            }
            if (locRaw.getLatitude() == lastLocation.getLatitude() && locRaw.getLongitude() == lastLocation.getLongitude()) {
                logGpsEvent("identical latlng | ");
                lastLocation = locRaw;
                return;
            }


            // From here on, loc may be the Kalman-filtered position; all later checks and the
            // stored data use it.
            if (BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 2) {
                loc = _kalmanFilter.Process(locRaw);
            }


            float distance = loc.distanceTo(ref);


            // Until the first fix is accepted, any fix more than 100 m from the reference is
            // treated as a jump and only remembered.
            if (!_hasAcceptedMeasurement && distance > 100) {
                logGpsEvent("too jumpie |");
                lastLocation = loc;
                return;
            }

            long timeDifferenceMs = loc.getTime() - ref.getTime();
            timeDifferenceMs = Math.abs(timeDifferenceMs);
            float timeDifferenceMsAbs = timeDifferenceMs / 1000f;
            //noinspection UnnecessaryLocalVariable
            float timeDifferenceS = timeDifferenceMsAbs;
            // Speed in km/h over the absolute time gap. A zero gap with zero distance gives NaN,
            // which is reset to 0.
            double speed_ms = (distance / timeDifferenceS);
            speed_ms *= 3.6;
            speed_ms = Math.max(speed_ms, 0);

            if (Double.isNaN(speed_ms)) {
                speed_ms = 0.0;
            }

            // Converted from km/h to m/s, with a floor of 1 so the division below never uses zero
            // or a negative speed.
            float maxReasonableSpeed = app.getMaxReasonableSpeed() / 3.6f;
            maxReasonableSpeed = Math.max(1f, maxReasonableSpeed);

            // Jump check: distanceToLast divided by the reasonable speed is compared with the fix
            // accuracy. For example, with a reasonable speed of 36 km/h (10 m/s) and 200 m moved,
            // the value 20 exceeds a 10 m accuracy. The fix is then dropped if the gap is under 60
            // s or the speed exceeds 1.25 times the raw average.
            float distanceToLast = loc.distanceTo(lastLocation);
            float timeAdjVal = distanceToLast / maxReasonableSpeed;
            if (timeAdjVal > loc.getAccuracy()) {
                // With a raw average of 0, any positive speed gives an infinite ratio, so such a
                // fix is rejected whatever the gap.
                if (timeDifferenceMsAbs < 60 || Math.abs(speed_ms / rawSpeedCurrent) > 1.25) {
                    logGpsEvent("dist>acc (" + speed_ms + ") | ");
                    lastLocation = loc;
                    return;
                }
            }

            // A fix that reaches here counts as signal only if it came within 60 s of the
            // reference. Listeners hear about it on the calling thread, before the acceptance
            // checks below.
            _hasSignal = timeDifferenceMsAbs < 60;
            _hasAcceptedMeasurement = true;

            if (_hasSignal && listeners != null) {
                for (WeakReference<LocationUpdateListener> listener : listeners) {
                    LocationUpdateListener listenerObj = listener.get();
                    if (listenerObj != null) {
                        listenerObj.onSignalReceived(loc);
                    }
                }
            }

            // Auto-pause sees every fix that passed the pre-filters, whether or not it is accepted
            // below.
            autoPauseListener.handleLocationChanged(loc, speed_ms);
            RunData runDataObj = app.getRunData();
            // A fix is accepted when its position is away from the 0,0 area and either at least 10
            // s passed since the reference, or it is at least 900 ms after the last accepted fix
            // with a plausible speed. The gap passed to these checks is in seconds.
            if (isPositionAcceptable(loc) && (isLongTimeNoData(timeDifferenceMsAbs) || (isTimeAcceptable(loc) && isSpeedOk(speed_ms, runDataObj.getRunningTime(), timeDifferenceMsAbs)))) {

                // While the run is not running, an accepted fix only moves the reference forward,
                // so ground covered meanwhile is never added to the distance.
                if (runDataObj.isRunning()) {
                    double avgSpeed = updateMovingAverageSpeed(speed_ms);
                    float afstandTotMeters = runDataObj.getDistance();
                    // The total including this step is computed locally for the data point,
                    // alongside the increaseDistance call.
                    afstandTotMeters += distance;

                    runDataObj.increaseDistance(distance);
                    runDataObj.setSpeed(avgSpeed);

                    DataPoint currentDataPoint = new DataPoint(loc.getLatitude(), //lat
                            loc.getLongitude(), //lng
                            loc.getAltitude(), //alt
                            loc.getAccuracy(), //acc
                            runDataObj.getRunningTime(), //tijd
                            afstandTotMeters, //afstand
                            runDataObj.getSpeed() ///kmu
                    );

                    // The data point is recorded before the live tracker sees it; the tracker may
                    // store it as its previous upload point.
                    runDataObj.addDataPoint(currentDataPoint);
                    app.getHardloopspelManager().handleNewDataPoint(currentDataPoint, distance);

                    _liveTrackManager.handleLocationUpdate(loc, currentDataPoint);
                    // Listeners get the fix on the main thread through posted runnables, so they
                    // may run after this method returns.
                    postLocationToListeners(loc);
                    _waypointManager.handleLocationUpdate(currentDataPoint);
                }
                lastUsedLocation = loc;
                lastUsedSpeed = speed_ms;
            } else {
                // Only time and speed rejections are logged; a fix refused for its position leaves
                // no debug entry.
                if (!isTimeAcceptable(loc)) {
                    logGpsEvent("time not ok |");
                    Timber.v("Location rejected due to time (" + loc.getTime() + " vs. " + ref.getTime() + ").");
                } else if (!isSpeedOk(speed_ms, runDataObj.getRunningTime(), timeDifferenceMsAbs)) {
                    logGpsEvent("speed not ok |");
                    Timber.v("Location rejected due to speed (" + speed_ms + ").");
                }
            }
        } else {
            // The first fix only seeds the Kalman filter and becomes lastLocation; it produces no
            // distance or data point.
            _kalmanFilter.SetState(locRaw.getLatitude(), locRaw.getLongitude(), locRaw.getAccuracy(), locRaw.getTime());
        }
        // Stores the possibly filtered fix, which the next call uses for the duplicate and jump
        // checks.
        lastLocation = loc;
    }

    private void logGpsEvent(String value) {
        app.getRunData().appendDebugLogToComments(value);
    }

    /**
     * Rejects any fix within half a degree of latitude 0 and longitude 0.
     */
    private boolean isPositionAcceptable(final Location loc) {
        if (loc.getLatitude() <= 0.5 && loc.getLatitude() >= -.5 &&
                loc.getLongitude() <= 0.5 && loc.getLongitude() >= -0.5) {
            return false;
        }
        return true;
    }

    /**
     * The speed passes in any of these cases: no accepted speed exists yet, it is at or below the
     * configured reasonable speed, it is under half the raw average, it is under 1.5 times the
     * last accepted speed, or the gap is at least 10 s. For example, with a last speed of 12 km/h,
     * 17 km/h passes because it is below 18. A raw average of 0 makes the half-average test fail
     * for positive speeds.
     */
    private boolean isSpeedOk(double speedKmH, long i, float timeDifferenceMs) {
        if (lastUsedSpeed == 0.0) return true;
        if (speedKmH <= BaseAppSettings.get().getMaxReasonableSpeed()) return true;

        if (Math.abs(speedKmH / rawSpeedCurrent) < 0.5) {
            return true;
        }
        if (speedKmH < lastUsedSpeed * 1.5) {
            return true;
        }

        if (isLongTimeNoData(timeDifferenceMs)) {
            return true;
        }

        return false;
    }

    /**
     * Clears the accepted reference, the last and averaged speeds and the raw buffer index, so the
     * next fix skips the time test and its speed is accepted unconditionally. lastLocation, the
     * Kalman state and the accepted-speed buffer keep their values.
     */
    public void reset() {

        lastUsedLocation = null;
        lastUsedSpeed = 0;
        _speedAvg = 0;
        rawSpeedListIterator = 0;
        rawSpeedCurrent = 0;
    }

    /**
     * A fix that is earlier than, or less than 900 ms after, the last accepted one is refused.
     * With no accepted fix, any time passes.
     */
    private boolean isTimeAcceptable(Location loc) {
        if (lastUsedLocation == null) {
            return true;
        }
        long diffTime = loc.getTime() - lastUsedLocation.getTime();
        if (diffTime >= 900) {
            return true;
        }
        return false;
    }

    /**
     * Returns the mean of the samples held so far: after speeds 10 and 12 it returns 11, and from
     * the sixth call on it averages the last five. An average below 0 or above 1000, NaN or
     * infinite returns 0 and leaves _speedAvg unchanged, though the sample stays in the buffer.
     */
    private double updateMovingAverageSpeed(double newSpeedKmh) {
        speedList[speedListIterator % speedList.length] = newSpeedKmh;
        double avg = 0;
        if (speedListIterator < speedList.length) {
            for (int i = 0; i <= speedListIterator; i++) {
                avg += speedList[i];
            }
            avg /= speedListIterator + 1;
            speedListIterator++;
        } else {
            for (int i = 0; i < speedList.length; i++) {
                avg += speedList[i];
            }
            avg /= speedList.length;
            speedListIterator = speedListIterator + 1;
            speedListIterator = speedListIterator % speedList.length;
            speedListIterator += speedList.length;
        }
        if (avg < 0 || avg > 1000 || Double.isNaN(avg) || Double.isInfinite(avg)) {
            return 0.0;
        }
        _speedAvg = avg;
        return avg;
    }

    private double getMovingAverageSpeed() {
        return _speedAvg;
    }

    /**
     * Same scheme with an upper bound of 150. An invalid average returns 0 and keeps
     * rawSpeedCurrent at its previous value.
     */
    private double updateMovingAverageRawSpeed(double newSpeedKmh) {
        rawSpeedList[rawSpeedListIterator % rawSpeedList.length] = newSpeedKmh;
        double avg = 0;
        if (rawSpeedListIterator < rawSpeedList.length) {
            for (int i = 0; i <= rawSpeedListIterator; i++) {
                avg += rawSpeedList[i];
            }
            avg /= (rawSpeedListIterator + 1);
            rawSpeedListIterator++;
        } else {
            for (int i = 0; i < rawSpeedList.length; i++) {
                avg += rawSpeedList[i];
            }
            avg /= rawSpeedList.length;
            rawSpeedListIterator = rawSpeedListIterator + 1;
            rawSpeedListIterator = rawSpeedListIterator % rawSpeedList.length;
            rawSpeedListIterator += rawSpeedList.length;
        }
        if (avg < 0 || avg > 150 || Double.isNaN(avg) || Double.isInfinite(avg)) {
            return 0.0;
        }
        rawSpeedCurrent = avg;
        return avg;
    }

    /**
     * Reflects the most recent fix that passed the pre-filters in onLocationChanged; neither
     * stopListening nor reset clears it.
     */
    public boolean hasSignal() {
        return _hasSignal;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Each posted runnable holds a strong reference to its listener until it runs, so a queued fix
     * is still delivered to it.
     */
    private void postLocationToListeners(final Location loc) {
        if (listeners != null) {
            for (final WeakReference<LocationUpdateListener> listener : listeners) {
                final LocationUpdateListener impl = listener.get();
                if (impl != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            impl.onLocationChanged(loc);
                        }
                    });
                }
            }
        }
    }

    /**
     * The threshold is 10 seconds; callers pass the gap already in seconds.
     */
    private boolean isLongTimeNoData(float timeDifferenceMs) {
        return (timeDifferenceMs >= 10);
    }
}
