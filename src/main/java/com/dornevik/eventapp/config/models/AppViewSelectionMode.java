package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user picks a role (spectator, participant, volunteer) that selects the tiles and menu.
 */
public enum AppViewSelectionMode {
    @SerializedName(value = "Disabled", alternate = {"0"})
    Disabled,
    @SerializedName(value = "SpectatorParticipantVolunteer", alternate = {"1"})
    SpectatorParticipantVolunteer
}
