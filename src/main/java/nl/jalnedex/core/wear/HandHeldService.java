/*
 * Bridges the wearable API and EventBus on the phone. Incoming wearable messages become
 * WearMessageEvent or WearActivityHeartrateEvent posts. WearActivityDataEvent posts are turned
 * into a DataMap and sent to the watch on a background thread, and WearMessageEvent posts flagged
 * for other devices are sent as wearable messages. The service is registered on EventBus only
 * between onCreate and onDestroy, and it announces each change with a WearEnabledEvent.
 */
package nl.jalnedex.core.wear;

import android.app.Service;
import android.content.Intent;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import nl.jalnedex.core.interfaces.events.WearActivityDataEvent;
import nl.jalnedex.core.interfaces.events.WearActivityHeartrateEvent;
import nl.jalnedex.core.interfaces.events.WearEnabledEvent;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * This is the handheld app, that is the android system app running on the phone.
 * <p/>
 * It converts wear app data received via the wearable api to an EventBus event.
 * And it transforms EventBus event to wearable api events.
 */
public class HandHeldService extends ServiceBase {

    public static final String ACTIVITY_DATA_PATH = "/tijdmeten";

// ------------------------------ FIELDS ------------------------------

    private static final String DISTANCE = "Distance";
    private static final String DISTANCE_UNIT = "DistanceUnit";
    private static final String HEARTRATE = "HeartRate";
    private static final String PAUSED_STATE = "PausedState";

    private static final String RUNNING_TIME = "RunningTime";
    private static final String SPEED = "Speed";
    private static final String SPEED_UNIT = "SpeedUnit";
    private static final String STATE = "State";

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("OnCreate called");
        // Registering enables the onEvent handlers below. The WearEnabledEvent(true) tells
        // listeners the bridge is present, and onDestroy posts false after unregistering.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new WearEnabledEvent(true));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Timber.d("OnDestroy called");
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new WearEnabledEvent(false));

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // The payload is decoded with the platform default charset. On the heart-rate path it must
        // be number text such as 72.5, or Float.parseFloat throws NumberFormatException.
        String messageString = new String(messageEvent.getData());

        Timber.d("MessageReceived " + messageString);


        if (messageEvent.getPath().equals(WearConstants.MESSAGE_PATH)) {
            // SendToOtherDevices is false, so this service's own WearMessageEvent handler does not
            // send the watch's message straight back to the watch.
            EventBus.getDefault().post(new WearMessageEvent(messageString, false));
        } else if (messageEvent.getPath().equals(WearConstants.MESSAGE_CONTAINING_HEARTRATE_VALUE)) {
            EventBus.getDefault().post(new WearActivityHeartrateEvent(Float.parseFloat(messageString)));
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
    }

// -------------------------- OTHER METHODS --------------------------


    /**
     * Sent time data over the Data Layer
     *
     * @param config DataMap containing time data
     */
    public void sendActivityDataToWearable(DataMap config) {

        // Nothing is sent while mNodeId is null. Each send gets a new thread because that thread
        // blocks for up to two seconds waiting for the result.
        if (mNodeId != null) {
            new SendToDataLayerThread(ACTIVITY_DATA_PATH, config, mGoogleApiClient).start();
        }


    }

    /**
     * Copies every event field under a fixed key, so the key names and value types (long running
     * time, int state, strings for speed and distance) make up the format that reaches the watch.
     */
    private DataMap getDataMapFromEvent(WearActivityDataEvent e) {

        DataMap config = new DataMap();

        config.putLong(RUNNING_TIME, e.RunningTime);
        config.putString(SPEED, e.Speed);
        config.putString(SPEED_UNIT, e.SpeedUnit);
        config.putString(DISTANCE, e.Distance);
        config.putString(DISTANCE_UNIT, e.DistanceUnit);
        config.putInt(STATE, e.State);
        config.putInt(PAUSED_STATE, e.PausedState);
        config.putInt(HEARTRATE, e.HeartRate);

        config.putLong(WearConstants.INTERVAL_PROGRESS, e.IntervalProgress);
        config.putInt(WearConstants.INTERVAL_PROGRESS_MAX, e.IntervalProgressMax);
        config.putString(WearConstants.INTERVAL_BIG_COUNTER_TEXT, e.IntervalBigCounterText);
        config.putString(WearConstants.INTERVAL_SMALL_COUNTER_SUBTEXT, e.IntervalSmallCounterSubText);
        config.putString(WearConstants.INTERVAL_OF_OEFENING_TEXT, e.IntervalOfOefeningText);


        return config;
    }

    /**
     * Receives data events, such as the ones HandHeldWrapper posts on each timer tick, and
     * forwards them to the watch.
     */
    @Subscribe
    public void onEvent(WearActivityDataEvent event) {

        sendActivityDataToWearable(getDataMapFromEvent(event));
    }

    @Subscribe
    public void onEvent(WearMessageEvent event) {


        // Only messages flagged for other devices are sent, which keeps messages that came from
        // the watch from looping back.
        if (event.Message != null) {
            if (event.SendToOtherDevices) {
                sendMessage(event.Message, WearConstants.MESSAGE_PATH);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY;

    }
}
