package nl.jalnedex.core.interfaces.events;

/**
 * A heart rate reported by the watch; -1 means the watch has no reading.
 */
public class WearActivityHeartrateEvent {

    public final float heartRate;

    public WearActivityHeartrateEvent(float heartRate) {
        this.heartRate = heartRate;
    }
}
