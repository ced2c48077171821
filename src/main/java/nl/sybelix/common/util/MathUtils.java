/*
 * Rounding helpers: roundWithDecimals turns 3.14159 with 2 places into 3.14, and roundTo rounds up
 * to a multiple, so 23 with base 5 gives 25.
 */
package nl.sybelix.common.util;

public class MathUtils {

    public static int round(float value) {
        return Math.round(value);
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }

    public static double roundWithDecimals(double value, int places) {
        final int f = (int) Math.pow(10, places);
        return ((double) Math.round(value * f)) / Math.pow(10, places);
    }

    public static int roundTo(int number, int roundingBase) {
        return ((number + (roundingBase - 1)) / roundingBase) * roundingBase;
    }

}
