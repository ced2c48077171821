/*
 * Pairs a numeric error code with the throwable that caused it, both fixed at construction.
 */
package com.dornevik.eventapp.livetracking.events;

public class LiveErrorEvent {
    public final int code;
    public final Throwable error;

    public LiveErrorEvent(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }
}
