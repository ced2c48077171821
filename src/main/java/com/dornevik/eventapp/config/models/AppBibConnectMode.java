/*
 * Gson maps each constant from its name or from the digit listed with it.
 */
package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

public enum AppBibConnectMode {
    @SerializedName(value = "Disabled", alternate = {"0"})
    Disabled,
    @SerializedName(value = "VerifyBibDobAndEmail", alternate = {"1"})
    VerifyBibDobAndEmail
}
