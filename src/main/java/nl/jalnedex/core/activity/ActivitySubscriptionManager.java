/*
 * Fans activity events out to workout screens: registered listeners receive display, GPS,
 * location, pause/resume and session callbacks when callers invoke the notify methods. The
 * singleton also hooks itself into ActivityNotificationHub when it is built. A goal change then
 * becomes prepareTraining and a new interval bucket becomes createMapPin for every subscriber.
 * Callbacks run on the caller's thread, in the order the listeners were subscribed.
 */
package nl.jalnedex.core.activity;

import android.app.Activity;
import android.location.Location;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;

public class ActivitySubscriptionManager {

    private static final ActivitySubscriptionManager instance = new ActivitySubscriptionManager();
    /**
     * Ordered list that every notify method iterates; subscribe keeps equal entries out of it.
     */
    private LinkedList<WorkoutActivityListener> subscribers = new LinkedList<>();
    /**
     * Holds the most recently subscribed listener for each concrete class; subscribing a second
     * instance of the same class replaces the entry here, while both stay in subscribers.
     */
    private HashMap<Class, WorkoutActivityListener> subscriptionMap = new HashMap<>();
    private String measure="";

    public static ActivitySubscriptionManager getInstance() {
        return instance;
    }
    private ActivitySubscriptionManager() {
        // The hub listener is registered only once, for the life of the process, when the static
        // instance is built.
        ActivityNotificationHub.getInstance().subscribe(new ActivityNotificationHub.ActivityNotificationListener() {
            @Override
            public void onGoalChanged() {
                // getInstance is resolved when the event fires, by which time the static field has
                // been assigned.
                ActivitySubscriptionManager.getInstance().notifyPrepareTraining();
            }

            @Override
            public void onIntervalBucketCreated(IntervalBucket intervalBucket) {
                ActivitySubscriptionManager.getInstance().notifyCreateMapPin(intervalBucket);
            }

            @Override
            public void onLiveStatusUpdated() {
                // nop
            }

            @Override
            public void onActivityStateChanged() {
                // nop
            }
        });
    }

    public String getMeasure() {
        return measure;
    }

    /**
     * A listener already present by equals is ignored, so repeated subscribe calls do not cause
     * double notifications.
     */
    public void subscribe(WorkoutActivityListener fragment) {
        if(!subscribers.contains(fragment)) {
            subscribers.add(fragment);
            if(subscriptionMap.containsKey(fragment.getClass())) {
                subscriptionMap.remove(fragment.getClass());
            }
            subscriptionMap.put(fragment.getClass(), fragment);
        }
    }

    /**
     * Removes whatever entry the map holds for the fragment's class; a fragment that was never
     * subscribed leaves the list unchanged.
     */
    public void unsubscribe(Fragment fragment) {
        subscriptionMap.remove(fragment.getClass());
        subscribers.remove(fragment);
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void notifyUpdateDisplay() {
        for(WorkoutActivityListener l : subscribers) {
            l.updateDisplay();
        }
    }

    public void notifyUpdateGpsSignal(BaseApplication application) {
        for(WorkoutActivityListener l : subscribers) {
            l.updateGpsSignal(application);
        }
    }

    public void notifyStatusMessageChanged() {
        for(WorkoutActivityListener l : subscribers) {
            l.onStatusMessageChanged();
        }
    }

    public void onSignalReceived(Location lastLocation) {
        for(WorkoutActivityListener l : subscribers) {
            l.onSignalReceived(lastLocation);
        }
    }

    public void notifyLocationChanged(Location location) {
        for(WorkoutActivityListener l : subscribers) {
            l.locationChanged(location);
        }
    }

    public void notifyResume() {
        for(WorkoutActivityListener l : subscribers) {
            l.resume();
        }
    }

    public void notifyPause() {
        for(WorkoutActivityListener l : subscribers) {
            l.pause();
        }
    }

    public void notifyUpdateLiveTab() {
        for(WorkoutActivityListener l : subscribers) {
            l.updateLiveTab();
        }
    }

    public void notifyPushTestData(Activity activity, String testData) {
        // With a null activity, no listener is called at all.
        if(activity!=null) {
            for(WorkoutActivityListener l : subscribers) {
                l.pushTestData(activity, testData);
            }
        }
    }

    public void notifyRemoveRoute() {
        for(WorkoutActivityListener l : subscribers) {
            l.clearAndRemoveAllSessionData();
        }
    }

    public void notifyPrepareTraining() {
        for(WorkoutActivityListener l : subscribers) {
            l.prepareTraining();
        }
    }

    public void notifyCreateMapPin(IntervalBucket intervalBucket) {
        for(WorkoutActivityListener l : subscribers) {
            l.createMapPin(intervalBucket);
        }
    }

}
