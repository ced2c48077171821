package com.dornevik.eventapp.livetracking.models.privacy;

/**
 * The server's answer on the privacy of a position: shown, PIN missing or wrong, or hidden.
 */
public enum PrivacyResponse {
    Ok,
    WrongPin,
    Hidden
}
