package nl.jalnedex.core.settings;

/**
 * Event-level defaults that the unit settings fall back to when the user keeps "event default".
 */
public interface EventAppConfigProvider {

    boolean isEventDefaultMetric();

    UnitSettings.TemperatureUnit eventDefaultTemperatureUnit();
}
