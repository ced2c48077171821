package nl.jalnedex.core.session;

import android.graphics.Color;

/**
 * Colours a route by speed: red at or below the slow band, yellow at the average speed, green at
 * or above the fast band, blended in between.
 */
public class SpeedColorizator {

    public static int colorFromSpeed(double speed, double fastBand, double slowBand, double averageSpeed) {
        if (speed >= fastBand) {
            return Color.GREEN;
        }
        if (speed <= slowBand) {
            return Color.RED;
        }
        if (speed >= averageSpeed) {
            // yellow to green: red fades out
            float fraction = (float) ((speed - averageSpeed) / (fastBand - averageSpeed));
            return Color.rgb(Math.round(255 * (1 - fraction)), 255, 0);
        }
        // red to yellow: green fades in
        float fraction = (float) ((speed - slowBand) / (averageSpeed - slowBand));
        return Color.rgb(255, Math.round(255 * fraction), 0);
    }
}
