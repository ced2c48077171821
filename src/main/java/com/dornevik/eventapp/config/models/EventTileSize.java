/*
 * Tile size from the config; Gson accepts each constant's name or the digit listed with it.
 */
package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

public enum EventTileSize {
    @SerializedName(value = "Small", alternate = {"0"})
    Small,
    @SerializedName(value = "Medium", alternate = {"1"})
    Medium,
    @SerializedName(value = "Large", alternate = {"2"})
    Large
}
