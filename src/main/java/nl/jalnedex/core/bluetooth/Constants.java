/*
 * Holds a shared settings name constant in a holder class that cannot be instantiated directly.
 */
package nl.jalnedex.core.bluetooth;

public abstract class Constants {
    protected Constants() { }


    public static final String SETTINGS_NAME = "SettingsActivity";
}
