package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;

import nl.jalnedex.core.settings.UnitSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class RunDataFormatterTest {

    @Test
    public void unitsFollowTheEventUntilTheUserChooses() {
        // the bundled event counts in metric units
        assertEquals("5.00km", RunDataFormatter.getFormattedDistanceInKmOrMile(5000, true, new DecimalFormat("0.00")));
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        assertEquals("3.11mi", RunDataFormatter.getFormattedDistanceInKmOrMile(5000, true, new DecimalFormat("0.00")));
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        assertEquals("5.00km", RunDataFormatter.getFormattedDistanceInKmOrMile(5000, true, new DecimalFormat("0.00")));
    }

    @Test
    public void durationsShowHoursOnlyWhenNeeded() {
        assertEquals("12:34", RunDataFormatter.secondesToDisplay(754, false));
        assertEquals("00:12:34", RunDataFormatter.secondesToDisplay(754, true));
        assertEquals("25:01:01", RunDataFormatter.secondesToDisplay(90061, false));
        // 12 km/h is a pace of five minutes a kilometre
        assertEquals("05:00", RunDataFormatter.getFormattedPace(12, false));
    }
}
