package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

/**
 * Product tier of the app. Silver shows the "powered by" footer and privacy links; Gold hides them.
 */
public enum AppEditionEnum {
    @SerializedName(value = "AppEditionSilver", alternate = {"0"})
    AppEditionSilver,
    @SerializedName(value = "AppEditionGold", alternate = {"1"})
    AppEditionGold
}
