/*
 * Shows a bar chart for a speed or heart-rate target. onCreateView inflates the layout and
 * configures the chart through MPAndroidChartWrapper. prepareTraining, run by the base class on
 * each resume, fills the title and target text from the current Inschrijving. updateTarget, driven
 * by the base class's updateDisplay, redraws the chart while a target is set.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.BarChart;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.ui.chart.MPAndroidChartWrapper;

public class BarChartTargetFragment extends TargetBaseFragment {

    private TextView mTitle;
    private TextView mTarget;
    private BarChart mBarChart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.workout_target_bar_chart_fragment, container, false);
        mTitle = view.findViewById(R.id.workout_target_advanced_title);
        mTarget = view.findViewById(R.id.workout_target_advanced_target_in_title);
        mBarChart = view.findViewById(R.id.workout_target_bar_chart);
        MPAndroidChartWrapper.setupWorkoutDetailChart(mBarChart);
        return view;
    }

    @Override
    public void prepareTraining() {
        // Only speed and heart-rate targets change the labels. For any other target, or with no
        // Inschrijving, both texts keep their previous or layout values.
        Inschrijving inschrijving = EventApp.getApp().getRunData().getInschrijving();

        if (inschrijving != null) {
            if (inschrijving.getDoel() == Inschrijving.DOEL_SNELHEID) {


                mTitle.setText(getString(R.string.speed) + " " + getString(R.string.activity_target_target));
                mTarget.setText(RunDataFormatter.getFormattedSpeed(inschrijving.DoelSnelheid,true,false));
            } else if (inschrijving.getDoel() == Inschrijving.DOEL_HARTSLAG) {

                mTitle.setText(getString(R.string.heart_rate) + " " + getString(R.string.activity_target_target));
                // The zone number is prefixed with a fixed "Zone " string, so zone 3 shows as
                // "Zone 3".
                mTarget.setText("Zone " + Integer.toString(inschrijving.DoelHartslagZone));
            }
        }
    }

    @Override
    public void updateTarget() {
        RunData data = EventApp.getApp().getRunData();
        // hasInschrijving is checked before getInschrijving is used. Only the chart is passed on,
        // and the wrapper gets the app to read the run itself.
        if (data.hasInschrijving() && data.getInschrijving().hasDoel()) {
            MPAndroidChartWrapper.updateTargetBarChart(EventApp.getApp(), mBarChart);
        }
    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }

}
