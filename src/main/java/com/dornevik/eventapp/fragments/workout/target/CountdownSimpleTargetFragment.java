/*
 * Shows one countdown ring for a distance, time or calorie target, with the target value, the
 * amount remaining and the amount done. prepareTraining sets the title and caption for the target
 * kind and then calls updateTarget. updateTarget also runs on each updateDisplay from the base
 * class. It recomputes target and actual, and once actual reaches target it shows "Done!", calls
 * the audio coach and clears the target on the Inschrijving. clearAndRemoveAllSessionData hides
 * the whole view, and only a later update that has not reached the target makes it visible again.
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

import timber.log.Timber;

public class CountdownSimpleTargetFragment extends TargetBaseFragment {

    protected TextView mActualTarget;
    protected TextView mTargetRemaining;
    protected TextView mTargetRemainingCaption;
    protected TextView mTargetTitle;
    private TextView mTargetCompleted;
    protected CircularProgressBar mCircularProgressBarTarget;
    private View mParentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mParentView = inflater.inflate(R.layout.workout_target_simple_countdown_fragment, container, false);

        AnalyticsWrapper.reportStartScreen(this.getContext(), getString(R.string.analytics_screen_activity_target_display));

        mTargetTitle = mParentView.findViewById(R.id.workout_target_simple_title);
        mActualTarget = mParentView.findViewById(R.id.workout_target_simple_actual_target);
        mCircularProgressBarTarget = mParentView.findViewById(R.id.workout_target_circular_progress_bar);
        mTargetRemaining = mParentView.findViewById(R.id.workout_target_simple_remaining);
        mTargetRemainingCaption = mParentView.findViewById(R.id.workout_target_simple_remaining_togo);
        mTargetCompleted = mParentView.findViewById(R.id.workout_target_simple_completed);

        return mParentView;
    }

    @Override
    public void prepareTraining() {
        final RunData data = EventApp.getApp().getRunData();

        // The ring is shown only when a target exists. Only distance, time and calorie targets set
        // the title and caption; any other kind leaves them as they were.
        if (data.hasInschrijving() && data.getInschrijving().hasDoel()) {
            mCircularProgressBarTarget.setVisibility(View.VISIBLE);
            switch (data.getInschrijving().getDoel()) {
                case Inschrijving.DOEL_AFSTAND:
                    mTargetTitle.setText(getResources().getString(R.string.distance) + " " + getResources().getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_distance));
                    break;
                case Inschrijving.DOEL_TIJD:
                    mTargetTitle.setText(getResources().getString(R.string.time) + " " + getResources().getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_distance));
                    break;
                case Inschrijving.DOEL_CALORIEEN:
                    mTargetTitle.setText(getString(R.string.calories) + " " + getString(R.string.activity_target_target));
                    mTargetRemainingCaption.setText(getString(R.string.activity_target_remaining_kcal));
                    break;
            }
        }

        // Runs even when no target is set, because updateTarget has its own guard.
        updateTarget();
    }

    @Override
    public void updateTarget() {
        RunData runData = EventApp.getApp().getRunData();
        if (runData.hasInschrijving() && runData.getInschrijving().hasDoel()) {
            Inschrijving r = runData.getInschrijving();

            // These defaults apply to target kinds the switch does not handle. With 0 below 100,
            // such a target takes the normal path, showing empty texts and a ring at 0 of 100.
            int target=100,actual=0;
            String st, sr, sc;

            switch (r.getDoel()) {
                // Distance target, actual distance and the remainder are all in meters before
                // formatting. For example, a 5000 target with 3200 run shows 5000, 1800 and 3200
                // as km or miles.
                case Inschrijving.DOEL_AFSTAND:
                    target = r.AfstandInMeters;
                    actual = runData.getDistance();
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                    final DecimalFormat mDecimalFormatter = new DecimalFormat("#.##", symbols);
                    st = RunDataFormatter.getFormattedDistanceInKmOrMile(target,true, mDecimalFormatter);
                    sr = RunDataFormatter.getFormattedDistanceInKmOrMile(target - actual,true, mDecimalFormatter);
                    sc = RunDataFormatter.getFormattedDistanceInKmOrMile(actual,true, mDecimalFormatter);
                    break;
                case Inschrijving.DOEL_TIJD:
                    target = r.StreeftijdInSecondes;
                    // The running time is cast to int so it can be compared and subtracted in the
                    // same int seconds as StreeftijdInSecondes.
                    actual = (int) runData.getRunningTime();
                    st = RunDataFormatter.secondesToDisplay(target,false);
                    sr = RunDataFormatter.secondesToDisplay(target - actual,false);
                    sc = RunDataFormatter.secondesToDisplay(actual,false);
                    break;
                case Inschrijving.DOEL_CALORIEEN:
                    target = r.DoelKcal;
                    actual = runData.getKcal();
                    // Calories are shown as plain integers. A target of 500 with 320 burned gives
                    // "500", "180" and "320".
                    st = ""+target;
                    sr = ""+(target - actual);
                    sc = ""+actual;
                    break;
                default:
                    st = "";
                    sr = "";
                    sc = "";
            }

            // target is reached
            if (actual >= target) {
                mActualTarget.setText("Done!");
                mTargetRemaining.setText(sr);
                mCircularProgressBarTarget.setMax(target);
                mCircularProgressBarTarget.setProgress(actual);
                mTargetCompleted.setText(sc);
                Timber.d(getString(R.string.activity_target_target_completed));
                EventApp.getApp().getAudioCoach().doelGehaald();
                r.clearDoel();
                return;
            }

            // Restores a view hidden by clearAndRemoveAllSessionData, but only while the target is
            // not yet reached.
            mParentView.setVisibility(View.VISIBLE);

            mActualTarget.setText(st);
            mTargetRemaining.setText(sr);
            mCircularProgressBarTarget.setMax(target);
            mCircularProgressBarTarget.setProgress(actual);
            mTargetCompleted.setText(sc);
        }
    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {

    }

    /**
     * Hides the whole fragment view rather than clearing individual fields. The next
     * not-yet-reached update shows it again.
     */
    @Override
    public void clearAndRemoveAllSessionData() {
        mParentView.setVisibility(View.GONE);
    }

}
