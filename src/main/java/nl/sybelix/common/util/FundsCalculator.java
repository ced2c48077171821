package nl.sybelix.common.util;

/**
 * Simple utility to calculate the funds based on the amount and per-mille amount.
 */

public class FundsCalculator {

    /**
     * Calculate the fundrunner yield
     */
    public static double getFundrunnerYield(double amount, int permilPerFundrunner, double max) {
        // Per-mille share of amount, capped at max, e.g. 50.0 at 25 per mille gives 1.25.
        return Math.min((amount * ((double) permilPerFundrunner / 1000)), max);
    }
}
