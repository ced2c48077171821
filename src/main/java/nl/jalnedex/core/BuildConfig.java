package nl.jalnedex.core;

/**
 * Build constants of the core module, matching the app's release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
