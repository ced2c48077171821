/*
 * Maps the tile layout style, serialized as the strings "1" to "4", to enum constants. For each
 * style it gives two pixel spacings: a margin around each tile and one around the whole grid. Both
 * margins are converted from dp with DpConverter.
 */
package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

import nl.sybelix.common.converters.DpConverter;

public enum AppTilesDesignMode {
    @SerializedName("1")
    Medium(1),
    @SerializedName("2")
    Gapless(2),
    @SerializedName("3")
    Large(3),
    @SerializedName("4")
    Thin(4);

    private final int value;

    AppTilesDesignMode(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers fall back to Medium; for example, valueOfInt(7) returns Medium.
     */
    public static AppTilesDesignMode valueOfInt(int value) {

        switch (value) {
            case 1:
                return Medium;
            case 2:
                return Gapless;
            case 3:
                return Large;
            case 4:
                return Thin;
        }

        return Medium;
    }

    public int getValue() {
        return value;
    }

    /**
     * Medium gives 3dp, Gapless 0, Large 6dp and Thin 1dp. The trailing return cannot be reached,
     * since the switch covers all four constants.
     */
    public int getTileMargin() {
        switch (this) {
            case Medium:
                return DpConverter.dpToPx(3);
            case Gapless:
                return 0;
            case Large:
                return DpConverter.dpToPx(6);
            case Thin:
                return DpConverter.dpToPx(1);
        }
        return DpConverter.dpToPx(6);
    }

    /**
     * The grid margin is twice the tile margin for Medium and Large: 6dp and 12dp.
     */
    public int getGridMargin() {
        switch (this) {
            case Medium:
                return DpConverter.dpToPx(6);
            case Gapless:
                return DpConverter.dpToPx(0);
            case Large:
                return DpConverter.dpToPx(12);
            case Thin:
                // Thin passes -1 dp through dpToPx, like the other constants.
                return DpConverter.dpToPx(-1);
        }
        return DpConverter.dpToPx(6);
    }
}
