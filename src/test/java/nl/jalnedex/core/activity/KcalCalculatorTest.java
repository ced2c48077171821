package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KcalCalculatorTest {

    @Test
    public void heartRateDecidesWhenKnown() {
        // male, 150 bpm, 80 kg, 40 years: about 15.18 kcal a minute, 455 over 30 minutes
        assertEquals(455, KcalCalculator.CalculateKcal(1, 10, 1800, 150, true, 40, 80, 20f, 180));
        // a bpm below 80 counts as 80
        assertEquals(KcalCalculator.CalculateBasedOnHeartRate(true, 40, 80, 80, 1800),
                KcalCalculator.CalculateKcal(1, 10, 1800, 50, true, 40, 80, null, null));
    }

    @Test
    public void zeroValuesCountAsUnknown() {
        // bpm 0 moves to the body-fat branch; weight 0 takes the default of 80 kg
        assertEquals(KcalCalculator.CalculateBasedOnBodyFat(80, 20, 1, 10, 1800),
                KcalCalculator.CalculateKcal(1, 10, 1800, 0, true, 40, 0, 20f, 180));
        // without bpm and body fat the generic Harris-Benedict estimate applies, with the defaults
        assertEquals(KcalCalculator.CalculateGeneric(true, 80, 170, 40, 1, 10, 1800),
                KcalCalculator.CalculateKcal(1, 10, 1800, null, null, null, null, null, null));
    }
}
