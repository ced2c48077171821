package com.dornevik.eventapp.livetracking.models;

/**
 * A status text from the server, remembered so a dismissed text is not shown again.
 */
public class StatusMessageHolder {
    public String statusMessage;
    public boolean hasBeenDismissed = false;

    public StatusMessageHolder(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
