/*
 * The three audiences a tile view can target, serialized as "0" to "2". It offers a number lookup
 * and a lowercase name used for notifications.
 */
package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public enum EventTileViewType {
    @SerializedName("0")
    Spectator(0),
    @SerializedName("1")
    Participant(1),
    @SerializedName("2")
    Volunteer(2);

    private final int value;

    EventTileViewType(int value) {
        this.value = value;
    }

    @NotNull
    public static EventTileViewType valueOf(int value) {

        switch (value) {
            case 0:
                return Spectator;
            case 1:
                return Participant;
            case 2:
                return Volunteer;
        }

        return Spectator;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks the constant up again from its own value, which yields the same constant. The default
     * branch, returning null, is never reached by the three constants.
     */
    public String toNotificationString() {
        switch (EventTileViewType.valueOf(this.value)) {
            case Spectator:
                return "spectator";
            case Volunteer:
                return "volunteer";
            case Participant:
                return "participant";
            default:
                return null;
        }
    }
}
