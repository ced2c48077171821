/*
 * Holds one followed participant as a JSON-serialisable record (event id, external id and an
 * optional PIN), converted both ways with Gson.
 */
package com.dornevik.eventapp.livetracking.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

public class SaveableRegistration {
    public int eventId;
    public String externalId;
    @Nullable
    public String pin;
    public SaveableRegistration(int eventId, String externalId) {
        this.eventId = eventId;
        this.externalId = externalId;
    }
    public SaveableRegistration(int eventId, String externalId,String pin) {
        this.eventId = eventId;
        this.externalId = externalId;
        this.pin = pin;
    }
    /**
     * This overloads Object.equals rather than overriding it, so it runs only when the argument's
     * static type is SaveableRegistration. pin is not compared, and a null externalId throws.
     */
    public boolean equals(SaveableRegistration other) {
        return eventId == other.eventId && externalId.equals(other.externalId);
    }
    public static SaveableRegistration fromString(String json) {
        return new Gson().fromJson(json,SaveableRegistration.class);
    }
    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
