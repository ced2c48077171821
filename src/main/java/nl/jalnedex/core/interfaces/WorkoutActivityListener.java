/*
 * These are the callbacks a workout screen receives during a session: training preparation,
 * display and live-tab refreshes, GPS fixes and signal, status messages, interval map pins, pause
 * and resume, clearing session data, and injected test data.
 */
package nl.jalnedex.core.interfaces;

import android.app.Activity;
import android.location.Location;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.IntervalBucket;

/**
 * Workout screens subscribed through ActivitySubscriptionManager.
 */
public interface WorkoutActivityListener {

    void prepareTraining();

    void updateDisplay();

    void updateGpsSignal(BaseApplication application);

    void locationChanged(Location location);

    void onSignalReceived(Location location);

    void onStatusMessageChanged();

    void createMapPin(IntervalBucket intervalBucket);

    void clearAndRemoveAllSessionData();

    void pause();

    void resume();

    void updateLiveTab();

    void pushTestData(Activity activity, String testData);
}
