/*
 * Process-wide broadcaster for activity events. Callers publish goal, interval-bucket, live-status
 * and state changes, and each registered listener gets the matching callback at once on the
 * calling thread, in the order it subscribed.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;

public class ActivityNotificationHub {
    /**
     * Duplicates are allowed, so a listener added twice is called twice per event, and unsubscribe
     * removes only one occurrence.
     */
    private final ArrayList<ActivityNotificationListener> listeners = new ArrayList<>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityNotificationHub instance = new ActivityNotificationHub();

    public static ActivityNotificationHub getInstance() {
        return instance;
    }

    public void subscribe(ActivityNotificationListener listener) {
        listeners.add(listener);
    }
    public void unsubscribe(ActivityNotificationListener listener) {
        listeners.remove(listener);
    }

    public void notifyGoalChanged() {
        for (ActivityNotificationListener l : listeners) {
            l.onGoalChanged();
        }
    }
    public void notifyIntervalBucketCreated(IntervalBucket intervalBucket) {
        for (ActivityNotificationListener l : listeners) {
            l.onIntervalBucketCreated(intervalBucket);
        }
    }

    public void notifyLiveStatusUpdate() {
        for (ActivityNotificationListener l : listeners) {
            l.onLiveStatusUpdated();
        }
    }

    public void notifyActivityStateChanged() {
        for (ActivityNotificationListener l : listeners) {
            l.onActivityStateChanged();
        }
    }

    /**
     * Implementers must handle all four events, even if only as no-ops.
     */
    public interface ActivityNotificationListener {
        void onGoalChanged();
        void onIntervalBucketCreated(IntervalBucket intervalBucket);
        void onLiveStatusUpdated();
        void onActivityStateChanged();
    }
}
