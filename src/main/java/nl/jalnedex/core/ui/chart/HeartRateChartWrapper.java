/*
 * Fills a line chart with the average heart rate of each recorded interval, plotted against
 * distance.
 */
package nl.jalnedex.core.ui.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.ui.chart.formatter.DistanceFormatter;
import nl.jalnedex.core.ui.chart.formatter.HeartRateZoneFormatter;
import nl.sybelix.common.converters.DpConverter;

public class HeartRateChartWrapper {

    /**
     * Sets up the axes on every call and replaces the chart data. The x axis shows distances at
     * the bottom, and the right axis labels its values through HeartRateZoneFormatter.
     */
    public static void setChartData(final BaseApplication baseApplication, LineChart chart) {
        chart.setPinchZoom(false);

        chart.getXAxis().setValueFormatter(new DistanceFormatter());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisRight().setValueFormatter(new HeartRateZoneFormatter(baseApplication));
        chart.getAxisRight().setDrawAxisLine(true);
        chart.getAxisLeft().setDrawGridLines(false);

        // Adds one point per interval, at the distance where that interval ends: a bucket starting
        // at 1000 with 250 in it plots at x = 1250, with getGemiddeldeHartslag as y.
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (IntervalBucket bucket : DataPointSafe.getCopyOfIntervals()) {
            entries.add(new Entry(bucket.startDistance + bucket.distanceInBucket, bucket.getGemiddeldeHartslag()));
        }

        LineDataSet dataSet = new LineDataSet(entries, "Heart rate"); // add entries to dataset
        // Draws straight segments without markers, value labels or highlighting, with a line width
        // of 1 dp converted to pixels.
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setLineWidth(DpConverter.dpToPx(1));
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setHighlightEnabled(false);
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
    }

}
