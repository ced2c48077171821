/*
 * Runs location fixes in short bursts: a repeating wakeup alarm broadcasts an intent every 15
 * minutes, the registered receiver asks the application's location manager to start listening, and
 * the first location or signal delivered back to this listener stops it again. The alarm's intent
 * and the receiver's filter use the same action string, which is what routes each alarm to the
 * receiver. startListening must come before stopListening, since unregistering a receiver that was
 * never registered throws IllegalArgumentException.
 */
package nl.jalnedex.core.activity.gpstracking.batteryfriendly;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.LocationUpdateListener;

import timber.log.Timber;

public class LocationAlarmManager implements LocationUpdateListener {
    private static final String INTENT_FILTER = "nl.jalnedex.locationalarm";

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private ContextWrapper mOwner;
    private BaseApplication mApp = BaseApplication.getBaseApp();

    public LocationAlarmManager(ContextWrapper owner) {
        alarmManager = (AlarmManager) owner.getSystemService(Context.ALARM_SERVICE);

        // The intent carries the action string that startListening registers the receiver for;
        // without that match the alarm would fire but nothing here would react.
        pendingIntent = PendingIntent.getBroadcast(owner, 0, new Intent(INTENT_FILTER), 0);
        mOwner = owner;
    }

    public void startListening(Context context) {
        Timber.i("start listener");
        context.registerReceiver(receiver, new IntentFilter(INTENT_FILTER));

        // Wakeup alarm on the boot-relative clock: the first trigger is now, then every 15 * 60 *
        // 1000 = 900000 ms, i.e. 15 minutes, waking the device if it sleeps.
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                15 * 60 * 1000,
                pendingIntent);

        mApp.getLocationManager().addListener(this);
    }

    public void stopListening() {
        Timber.i("stop listener");
        alarmManager.cancel(pendingIntent);
        mOwner.unregisterReceiver(receiver);

        mApp.getLocationManager().stopListening();
    }

    /**
     * Each alarm broadcast lands here; the null check skips the attempt while the application has
     * no location manager.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Received intent " + intent.toString());
            if (mApp.getLocationManager() != null) {
                mApp.getLocationManager().tryStartListening(mOwner);
            }
        }
    };

    @Override
    public void onSignalReceived(Location location) {
        Timber.i("Signal received.");
        processLocation(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.i("Location changed.");
        processLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Timber.i("Status changed: " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Timber.i("Provider enabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Timber.i("Provider disabled: " + provider);
    }

    private void processLocation(Location location) {
        // The location itself is ignored; receiving one just stops listening
        mApp.getLocationManager().stopListening();
    }
}
