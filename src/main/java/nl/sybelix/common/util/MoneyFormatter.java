/*
 * Formats euro amounts with a euro sign and two decimals, and meters as kilometers with two
 * decimals, in the default locale, so 1500 meters gives 1.50 or 1,50.
 */
package nl.sybelix.common.util;

/**
 * Formats euro amounts and distances as readable text.
 */
public class MoneyFormatter {

    public static final String EURO = Character.toString('\u20AC');

    public static String getFormattedDistance(int meters) {
        return String.format("%.2f", (float) meters / (float) (1000));
    }

    public static String getFormattedEuro(double euro) {
        return EURO + String.format("%.2f", euro);
    }

    public static String getFormattedEuroPerKm(double euro, String measure) {
        return getFormattedEuro(euro) + " " + measure;
    }

    public static String getFormattedEuroMax(double euro, String measure) {
        return getFormattedEuro(euro) + " " + measure;
    }

}
