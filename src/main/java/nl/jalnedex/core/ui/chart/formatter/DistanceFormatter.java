/*
 * Chart axis formatter that truncates each axis value to a long and formats it through
 * RunDataFormatter's km-or-mile distance formatting, using the pattern "#.#" (at most one
 * decimal).
 */
package nl.jalnedex.core.ui.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

import nl.jalnedex.core.activity.RunDataFormatter;

public class DistanceFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return RunDataFormatter.getFormattedDistanceInKmOrMile((long)value, false, new DecimalFormat("#.#"));
    }
}
