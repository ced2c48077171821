/*
 * Shows progress toward a combined distance-and-time target on two circular bars. The outer bar is
 * measured against the target time, and the inner bar against the expected finish time from
 * getStreefEindTijd. onCreateView caches the views. updateTarget, called through the base class's
 * updateDisplay, rereads the run data and refreshes every label and both bars on each call.
 * prepareTraining and the training-plan hook do nothing.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.ui.CircularProgressBar;

public class CountdownAdvancedTargetFragment extends TargetBaseFragment {

    private final static String TAG = "AdvancedTargetFragment";
    protected TextView mActualTarget;
    protected TextView mTargetTime;
    private TextView mTargetExpectedTime;
    private CircularProgressBar mInnerBar;
    private CircularProgressBar mOuterBar;
    private View mParentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mParentView = inflater.inflate(R.layout.workout_target_advanced_countdown_fragment, container, false);

        AnalyticsWrapper.reportStartScreen(this.getContext(), getString(R.string.analytics_screen_activity_target_display));

        mActualTarget = mParentView.findViewById(R.id.workout_target_advanced_actual_target);

        mInnerBar = mParentView.findViewById(R.id.workout_target_advanced_inner_bar);
        mOuterBar = mParentView.findViewById(R.id.workout_target_advanced_outer_bar);

        mTargetTime = mParentView.findViewById(R.id.workout_target_advanced_target_time);
        mTargetExpectedTime = mParentView.findViewById(R.id.workout_target_advanced_expected_time);

        return mParentView;
    }


    @Override
    public void updateTarget() {

        // A new formatter is built on each call with the default locale's symbols, giving
        // distances at most two fraction digits.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        final DecimalFormat mDecimalFormatter = new DecimalFormat("#.##", symbols);

        RunData runData = EventApp.getApp().getRunData();
        Inschrijving inschrijving = runData.getInschrijving();

        // With no Inschrijving, the labels and bars keep the values from the last successful
        // update.
        if (inschrijving == null)
            return;

        // Shows the target distance with the target time and expected finish time beside it, the
        // last computed from the current run.
        mActualTarget.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(inschrijving.AfstandInMeters,true, mDecimalFormatter));
        mTargetTime.setText(RunDataFormatter.secondesToDisplay(inschrijving.StreeftijdInSecondes,false));
        mTargetExpectedTime.setText(RunDataFormatter.secondesToDisplay(inschrijving.getStreefEindTijd(runData),false));

        // Both bars take the running time as progress, so they move together and differ only in
        // their maximum. getStreefEindTijd is evaluated again here with the same runData.
        mInnerBar.setProgress(runData.getRunningTime());
        mInnerBar.setMax(inschrijving.getStreefEindTijd(runData));

        mOuterBar.setProgress(runData.getRunningTime());
        // The outer bar's maximum is the fixed target time in seconds, the same scale
        // CountdownSimpleTargetFragment uses when comparing running time with
        // StreeftijdInSecondes.
        mOuterBar.setMax(inschrijving.StreeftijdInSecondes);

    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }

    @Override
    public void prepareTraining() {

    }

}
