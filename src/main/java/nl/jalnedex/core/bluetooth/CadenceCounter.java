package nl.jalnedex.core.bluetooth;

/**
 * Turns a running event count (e.g. crank revolutions) with event times into events per minute.
 */
public class CadenceCounter {

    private int lastCount;
    private long lastTimeMs = -1;
    private int eventsPerMinute;

    /**
     * The first reading only sets the reference. A reading without a later time keeps the previous
     * result, so several events within one time unit are counted once time moves on.
     */
    public int getEventsPerMinute(int count, long eventTimeMs) {
        if (lastTimeMs < 0) {
            lastCount = count;
            lastTimeMs = eventTimeMs;
        } else if (eventTimeMs > lastTimeMs) {
            eventsPerMinute = (int) Math.round((count - lastCount) * 60000.0 / (eventTimeMs - lastTimeMs));
            lastCount = count;
            lastTimeMs = eventTimeMs;
        }
        return eventsPerMinute;
    }
}
