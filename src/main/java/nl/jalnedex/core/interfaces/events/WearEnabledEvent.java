package nl.jalnedex.core.interfaces.events;

/**
 * Posted when the wear service starts (true) or stops (false).
 */
public class WearEnabledEvent {

    public final boolean Enabled;

    public WearEnabledEvent(boolean enabled) {
        Enabled = enabled;
    }
}
