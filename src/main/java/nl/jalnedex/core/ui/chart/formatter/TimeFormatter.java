/*
 * Chart axis formatter that truncates each axis value to a long and passes it to
 * RunDataFormatter.secondesToDisplay to produce the time label.
 */
package nl.jalnedex.core.ui.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.jalnedex.core.activity.RunDataFormatter;

public class TimeFormatter implements IAxisValueFormatter {

    public TimeFormatter() {

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return RunDataFormatter.secondesToDisplay((long)value, false);
    }
}
