package com.dornevik.eventapp.livetracking.events;

/**
 * A connection warning to show; a null message clears it.
 */
public class NetworkMessageEvent {
    public final String message;

    public NetworkMessageEvent(String message) {
        this.message = message;
    }
}
