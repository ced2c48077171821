package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

/**
 * How the event app treats user accounts. The config sends either the name or its number.
 */
public enum AccountMode {
    @SerializedName(value = "Default", alternate = {"0"})
    Default,
    @SerializedName(value = "Required", alternate = {"1"})
    Required,
    @SerializedName(value = "Accountless", alternate = {"2"})
    Accountless
}
