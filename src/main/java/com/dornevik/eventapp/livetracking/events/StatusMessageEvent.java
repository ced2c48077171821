package com.dornevik.eventapp.livetracking.events;

/**
 * A status text sent by the server with the positions.
 */
public class StatusMessageEvent {
    public final String message;

    public StatusMessageEvent(String message) {
        this.message = message;
    }
}
