/*
 * Builds workout bar charts from the intervals in DataPointSafe. setupWorkoutDetailChart strips a
 * BarChart down to bare bars. setBarChartData plots one metric chosen by an OPTION_* value with a
 * line at its average. updateTargetBarChart plots speed or heart-rate zone according to the
 * current run's Inschrijving, with a line at its DoelSnelheid or DoelHartslagZone, and colours the
 * bars through TargetBarDataSet. Both data methods pad the chart to at least ten bars and then
 * move the view toward the latest interval.
 */
package nl.jalnedex.core.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

public class MPAndroidChartWrapper {

    /**
     * Selects the metric for setBarChartData; any other value leaves the bar list empty.
     */
    public static final int OPTION_PACE = 1;
    public static final int OPTION_HEART_RATE = 2;
    public static final int OPTION_ELEVATION = 3;

    /**
     * Turns off pinch and double-tap zoom, borders, grid background, every axis line, label and
     * grid line, the legend and the description text, so only the bars remain.
     */
    public static void setupWorkoutDetailChart(BarChart chart) {
        chart.setKeepPositionOnRotation(true);
        chart.setPinchZoom(false);

        chart.setDoubleTapToZoomEnabled(false);
        chart.setFitBars(true);
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.setContentDescription("");
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);

        chart.getLegend().setEnabled(false);
    }

    public static void setBarChartData(final BaseApplication baseApplication, BarChart chart, int option) {
        List<IntervalBucket> intervals = DataPointSafe.getCopyOfIntervals();
        ArrayList<BarEntry> entries = new ArrayList<>();
        int totalForAverage = 0;
        int averageEntriesCount = 0;
        // Always builds at least ten entries so a short workout still fills the ten-bar window:
        // with 4 intervals, indices 4 to 9 become zero-height bars, while the average counts only
        // the 4 real ones.
        for (int i = 0; i < (intervals.size() < 10 ? 10 : intervals.size()); i++) {
            IntervalBucket iv = null;
            if (i < intervals.size()) {
                iv = intervals.get(i);
                totalForAverage += option == OPTION_PACE ? intervals.get(i).speed : option == OPTION_HEART_RATE ? intervals.get(i).getGemiddeldeHartslag() : intervals.get(i).getGemiddeldeHoogte();
                averageEntriesCount++;
            }

            if (option == OPTION_PACE) {
                entries.add(iv != null ? new BarEntry(i, (float) iv.speed) : new BarEntry(i, 0));
            } else if (option == OPTION_ELEVATION) {
                entries.add(iv != null ? new BarEntry(i, iv.getGemiddeldeHoogte()) : new BarEntry(i, 0));
            } else if (option == OPTION_HEART_RATE) {
                entries.add(iv != null ? new BarEntry(i, iv.getGemiddeldeHartslag()) : new BarEntry(i, 0));
            }
        }
        BarDataSet dataSet = new BarDataSet(entries, "yDataSet");
        dataSet.setHighlightEnabled(false);
        dataSet.setColor(baseApplication.getResources().getColor(R.color.colorPrimary));
        dataSet.setHighLightColor(baseApplication.getResources().getColor(R.color.colorPrimary));

        // Pace bars get a formatter that turns the bar's speed into a rounded pace with
        // RunData.calculatePaceFromSpeed and adds the metric or imperial unit from UnitSettings,
        // but value drawing is then switched off for them.
        if (option == OPTION_PACE) {
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    int pace = MathUtils.round(RunData.calculatePaceFromSpeed(value));
                    // A pace of 1200 or more prints as a dash instead of a time.
                    if (pace < 1200) {
                        if (UnitSettings.speedUnitIsMetric())
                            return "" + RunDataFormatter.secondesToDisplay(pace, false) + " " + BaseApplication.getBaseApp().getString(R.string.pace_metric);
                        else
                            return "" + RunDataFormatter.secondesToDisplay(pace, false) + " " + BaseApplication.getBaseApp().getString(R.string.pace_imperial);
                    } else {
                        return "-";
                    }
                }
            });
            dataSet.setDrawValues(false);
        } else if (option == OPTION_ELEVATION) {
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Padded bars have value 0 and get no label; elevation is shown rounded with
                    // an m. suffix.
                    if (value == 0) return "";
                    return MathUtils.round(value) + "m.";
                }
            });
        } else if (option == OPTION_HEART_RATE) {
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (value == 0) return "";
                    return String.valueOf(MathUtils.round(value));
                }
            });
        }

        BarData lineData = new BarData(dataSet);
        // Each bar occupies one x unit, so 0.85 leaves a small gap between neighbours.
        lineData.setBarWidth(0.85f);
        chart.setData(lineData);
        // With no recorded interval there is no average and no line, only the zero bars.
        if (averageEntriesCount != 0) {
            // Example: heart rates 140, 150 and 160 sum to 450 over 3 entries, which puts the line
            // at 150.
            float averageValue = totalForAverage / averageEntriesCount;
            // Clearing first keeps repeated calls from stacking average lines.
            chart.getAxisLeft().removeAllLimitLines();
            LimitLine upper_limit = new LimitLine(averageValue);
            upper_limit.setLineColor(baseApplication.getResources().getColor(R.color.white));
            upper_limit.setLineWidth(1f);
            chart.getAxisLeft().addLimitLine(upper_limit);
            chart.notifyDataSetChanged();
            // Animates over 200 ms toward x equal to the interval count, the slot after the last
            // real bar, at the average height.
            chart.centerViewToAnimated(intervals.size(), averageValue, YAxis.AxisDependency.RIGHT, 200);
        }
        chart.notifyDataSetChanged();
        // Caps the visible window at ten bars, so longer workouts scroll instead of squeezing the
        // bars.
        chart.setVisibleXRangeMaximum(10);
    }

    /**
     * With getDoel() DOEL_SNELHEID the bars are interval speeds against DoelSnelheid. With
     * DOEL_HARTSLAG they are zones from BaseAppSettings.getHartslagzone against DoelHartslagZone.
     * Returns without touching the chart when there is no run data, no Inschrijving, or another
     * getDoel() value.
     */
    public static void updateTargetBarChart(final BaseApplication baseApplication, BarChart chart) {
        RunData data = baseApplication.getRunData();
        if (data == null) return;
        Inschrijving inschrijving = data.getInschrijving();
        if (inschrijving == null) return;

        List<IntervalBucket> intervals = DataPointSafe.getCopyOfIntervals();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int totalForAverage = 0;
        int averageEntriesCount = 0;

        for (int i = 0; i < (intervals.size() < 10 ? 10 : intervals.size()); i++) {
            xVals.add("" + i);
            IntervalBucket iv = null;
            if (i < intervals.size()) {
                iv = intervals.get(i);

                if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {
                    totalForAverage += iv.speed;
                } else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                    // A heart rate with no zone counts as zone 0, both in the average and in the
                    // bar.
                    Integer zone = BaseAppSettings.get().getHartslagzone(iv.getGemiddeldeHartslag());
                    totalForAverage += (zone != null) ? zone : 0;
                }

                averageEntriesCount++;
            }

            if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {
                yVals.add(iv != null ? new BarEntry(i, (float) iv.speed) : new BarEntry(i, 0));
            } else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                if (iv != null) {
                    Integer zone = BaseAppSettings.get().getHartslagzone(iv.getGemiddeldeHartslag());
                    yVals.add(new BarEntry(i, (zone != null) ? zone : 0));
                } else {
                    yVals.add(new BarEntry(i, 0));
                }
            }

        }

        TargetBarDataSet dataSet = null;
        if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {
            dataSet = new TargetBarDataSet(yVals, "yDataSet", inschrijving.DoelSnelheid);
        } else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
            dataSet = new TargetBarDataSet(yVals, "yDataSet", inschrijving.DoelHartslagZone);
        }

        if (dataSet != null) {
            // The first colour is used for bars below the target and the second for bars at or
            // above it, so this order sets which bars stand out.
            dataSet.setColors(new int[]{baseApplication.getResources().getColor(R.color.sportHiveRed), baseApplication.getResources().getColor(R.color.colorPrimary)});
            dataSet.setHighlightEnabled(false);
            dataSet.setDrawValues(false);
        }

        // dataSet is null only for a getDoel() value other than the two handled.
        if (dataSet == null || dataSet.getEntryCount() == 0 || xVals.size() == 0) return;

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData lineData = new BarData(dataSets);
        chart.setData(lineData);

        // Removes any earlier target line so only the current target is drawn.
        chart.getAxisLeft().removeAllLimitLines();
        LimitLine targetLine = null;
        if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
            targetLine = new LimitLine(inschrijving.DoelHartslagZone);
        } else if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {
            targetLine = new LimitLine(inschrijving.DoelSnelheid);
        }

        if (targetLine != null) {
            targetLine.setTextSize(12);
            targetLine.setLineColor(baseApplication.getResources().getColor(R.color.colorPrimaryDark));
            targetLine.setLineWidth(1f);
            // Speed targets are labelled with RunDataFormatter's speed text, and zone targets with
            // "Zone" followed by the number.
            if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID)
                targetLine.setLabel(RunDataFormatter.getFormattedSpeed(inschrijving.DoelSnelheid, true, false));
            else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG)
                targetLine.setLabel("Zone " + inschrijving.DoelHartslagZone);
            chart.getAxisLeft().addLimitLine(targetLine);
        }
        chart.notifyDataSetChanged();

        int total = 0;

        // The view's y is the mean of the real intervals, or the target itself when there are none
        // yet: with no intervals and DoelHartslagZone 3, the view moves to y = 3.
        if (averageEntriesCount != 0) {
            total = totalForAverage / averageEntriesCount;
        } else {
            if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                total = inschrijving.DoelHartslagZone;
            } else {
                total = (int) inschrijving.DoelSnelheid;
            }
        }

        // x is the interval count but at least 10, the right end of the padded bar range, and the
        // move is animated over 300 ms.
        chart.moveViewToAnimated(intervals.size() >= 10 ? intervals.size() : 10.0f, total, YAxis.AxisDependency.RIGHT, 300);
    }
}
