package nl.jalnedex.core.ui.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

/**
 * Labels heart-rate axis values with zone names. Each zone label is returned at most once per
 * pass over the axis labels; a pass runs from the lowest value up, so a value that is not higher
 * than the previous one starts a new pass and clears hasReturned.
 */
public class HeartRateZoneFormatter implements IAxisValueFormatter {

    private final BaseApplication mApp;
    private boolean[] hasReturned = new boolean[6];
    private float previousValue = Float.MAX_VALUE;

    public HeartRateZoneFormatter(BaseApplication app) {
        mApp = app;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (value <= previousValue) {
            hasReturned = new boolean[6];
        }
        previousValue = value;
        BaseAppSettings settings = BaseAppSettings.get();
        // A null lower bound skips that zone. The value is truncated to int before the strict
        // comparison.
        if (settings.getHartslagzone5Lower() != null && (int)value > settings.getHartslagzone5Lower()) {
            if (!hasReturned[5]) {
                hasReturned[5] = true;
                return "Zone 5";
            }
            return "";
        }
        if (settings.getHartslagzone4Lower() != null && (int)value > settings.getHartslagzone4Lower()) {
            if (!hasReturned[4]) {
                hasReturned[4] = true;
                return "Zone 4";
            }
            return "";
        }
        if (settings.getHartslagzone3Lower() != null && (int)value > settings.getHartslagzone3Lower()) {
            if (!hasReturned[3]) {
                hasReturned[3] = true;
                return "Zone 3";
            }
            return "";
        }
        if (settings.getHartslagzone2Lower()!= null && (int)value > settings.getHartslagzone2Lower()) {
            if (!hasReturned[2]) {
                hasReturned[2] = true;
                return "Zone 2";
            }
            return "";
        }
        if (settings.getHartslagzone1Lower()!= null && (int)value > settings.getHartslagzone1Lower()) {
            if (!hasReturned[1]) {
                hasReturned[1] = true;
                return "Zone 1";
            }
            return "";
        }
        // Zone 0 has a fixed threshold of 40 instead of a setting.
        if ((int)value > 40) {
            if (!hasReturned[0]) {
                hasReturned[0] = true;
                return "Zone 0";
            }
        }
        return "";
    }
}
