/*
 * Both choices are kept in Prefs as integer strings, turned into the enums by lookups that give
 * eventDefault for unknown numbers, and eventDefault is resolved through the application's event
 * settings. Prefs must be built before any method here runs.
 */
package nl.jalnedex.core.settings;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;

/**
 * Speed/distance and temperature units chosen by the user. Both are stored as the integer string
 * the settings list preferences use, so the preference screen and this class share one key.
 */
public class UnitSettings {

    private static final String SETTINGS_SpeedUnit = "speedUnitSetting";
    private static final String SETTINGS_TemperatureUnit = "tempUnitSetting";

    public enum SpeedUnit {
        /**
         * These numbers are what is stored, so changing one would change the meaning of choices
         * users already saved.
         */
        eventDefault(0),
        metric(1),
        imperial(2);

        private final int value;

        SpeedUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values fall back to eventDefault.
         */
        public static SpeedUnit valueOf(int value) {
            // A stored number matching no constant, e.g. 7, ends the loop and gives eventDefault.
            for (SpeedUnit unit : values()) {
                if (unit.value == value) {
                    return unit;
                }
            }
            return eventDefault;
        }
    }

    public enum TemperatureUnit {
        eventDefault(0),
        celsius(1),
        fahrenheit(2);

        private final int value;

        TemperatureUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TemperatureUnit valueOf(int value) {
            for (TemperatureUnit unit : values()) {
                if (unit.value == value) {
                    return unit;
                }
            }
            return eventDefault;
        }
    }

    public static SpeedUnit getSpeedUnitSetting() {
        // An absent key reads as "0", which is eventDefault; a stored "2" gives imperial. A stored
        // text that is not an integer makes parseInt throw NumberFormatException.
        return SpeedUnit.valueOf(Integer.parseInt(Prefs.getString(SETTINGS_SpeedUnit, "" + SpeedUnit.eventDefault.getValue())));
    }

    public static void setSpeedUnitSetting(SpeedUnit speedUnit) {
        // The value is stored as its decimal text, e.g. imperial as "2", the form the getter
        // parses.
        Prefs.putString(SETTINGS_SpeedUnit, "" + speedUnit.getValue());
    }

    public static TemperatureUnit getTemperatureUnitSetting() {
        return TemperatureUnit.valueOf(Integer.parseInt(Prefs.getString(SETTINGS_TemperatureUnit, "" + TemperatureUnit.eventDefault.getValue())));
    }

    public static void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        Prefs.putString(SETTINGS_TemperatureUnit, "" + temperatureUnit.getValue());
    }

    /**
     * eventDefault follows the event's unit system.
     */
    public static boolean speedUnitIsMetric() {
        switch (getSpeedUnitSetting()) {
            case metric:
                return true;
            case imperial:
                return false;
            default:
                // Reached for eventDefault, so the event's unit system decides.
                return BaseApplication.getBaseApp().isEventDefaultMetric();
        }
    }

    /**
     * Resolves eventDefault to the event's unit; an event without one gives celsius.
     */
    public static TemperatureUnit getTemperatureUnitCelsiusOrFahrenheit() {
        TemperatureUnit unit = getTemperatureUnitSetting();
        if (unit == TemperatureUnit.eventDefault) {
            unit = BaseApplication.getBaseApp().eventDefaultTemperatureUnit();
        }
        // Anything but fahrenheit, including eventDefault if the event returns it, comes out as
        // celsius.
        return unit == TemperatureUnit.fahrenheit ? TemperatureUnit.fahrenheit : TemperatureUnit.celsius;
    }

    public static String getDistanceUnit() {
        return BaseApplication.getBaseApp().getString(speedUnitIsMetric() ? R.string.kilometers_short : R.string.miles_short);
    }
}
