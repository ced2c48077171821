/*
 * Defines the three participant privacy levels, each with an int code that Gson reads and writes
 * as the string "0", "1" or "2"; fromInt maps a code back to its level.
 */
package com.dornevik.eventapp.livetracking.models.privacy;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public enum PrivacyLevel {
    @SerializedName("0") Default(0),
    @SerializedName("1") RequirePin(1),
    @SerializedName("2") Hidden(2);

    private final int value;

    PrivacyLevel(int value) {
        this.value = value;
    }

    @NotNull
    public static PrivacyLevel fromInt(int value) {
        switch (value) {
            case 0:
                return Default;
            case 1:
                return RequirePin;
            case 2:
                return Hidden;
            // Any other code, such as 7 or -1, falls back to Default instead of failing.
            default:
                return Default;
        }
    }

    public int getValue() {
        return value;
    }
}
