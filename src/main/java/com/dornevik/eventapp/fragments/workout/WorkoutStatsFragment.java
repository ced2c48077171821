/*
 * Shows live workout statistics bound to the shared WorkoutViewModel, plus either a bar chart or a
 * goal panel depending on whether the run has a registration. A Handler loop redraws the display
 * every 2000 ms from onViewCreated until onDestroyView removes its callback. On each resume, the
 * goal panel's child fragment is chosen from the registration's exercises or goal type. It is then
 * placed in the target container through the host's ActivityListener. Tapping a stat tile opens
 * the target dialog for that stat, except when the host WorkoutActivity was started from a
 * training plan.
 */
package com.dornevik.eventapp.fragments.workout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.databinding.WorkoutStatsFragmentBinding;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment;
import com.dornevik.eventapp.fragments.workout.target.BarChartTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.CountdownAdvancedTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.CountdownSimpleTargetFragment;
import com.dornevik.eventapp.fragments.workout.target.TargetBaseFragment;
import com.dornevik.eventapp.fragments.workout.target.TrainingPlanTargetFragment;
import com.dornevik.eventapp.interfaces.ActivityListener;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.ui.chart.MPAndroidChartWrapper;
import nl.jalnedex.core.workout.WorkoutViewModel;

public class WorkoutStatsFragment extends Fragment {
    private BarChart mBarChart;
    private FrameLayout mTargetContainer;
    private LinearLayout mHeartRateContainer;

    private TargetBaseFragment mTargetFragment;
    /**
     * Both listeners are the host activity, cast in onAttach, so a host that does not implement
     * these interfaces fails with ClassCastException on attach.
     */
    private ActivityListener activityListener;
    private WorkoutSetTargetDialogFragment.TargetDialogListener mSetTargetListener;
    /**
     * Kept so onDestroyView can cancel the self-rescheduling refresh runnable.
     */
    private Handler mRefreshHandler;
    private Runnable mRefreshRunnable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityListener = (ActivityListener) getActivity();
        mSetTargetListener = (WorkoutSetTargetDialogFragment.TargetDialogListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references leaves no link to the detached activity.
        activityListener = null;
        mSetTargetListener = null;
    }

    @Override
    public void onDestroyView() {
        // Removing the callback ends the 2000 ms loop; otherwise the runnable keeps rescheduling
        // itself after the view is gone.
        if (mRefreshHandler != null) {
            mRefreshHandler.removeCallbacks(mRefreshRunnable);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkoutStatsFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.workout_stats_fragment, container, false);
        // Binds the process-wide WorkoutViewModel instance, so every bound stat field reads the
        // same shared values.
        binding.setWorkoutViewModel(WorkoutViewModel.getInstance());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mBarChart = (BarChart) v.findViewById(R.id.workout_stats_fragment_barchart);
        // The chart is configured once per view; its data is loaded later by updateDisplay.
        MPAndroidChartWrapper.setupWorkoutDetailChart(mBarChart);
        mTargetContainer = (FrameLayout) v.findViewById(R.id.target_container);
        mHeartRateContainer = (LinearLayout) v.findViewById(R.id.workout_stats_heartrate_panel);

        // Tapping the goal panel reopens the dialog for the registration's current goal, but only
        // outside training-plan sessions and only when a goal exists.
        mTargetContainer.setOnClickListener(view -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) { return; }

            boolean isTrainingSession = activity instanceof WorkoutActivity && ((WorkoutActivity) activity).fromTrainingPlan;
            if (isTrainingSession) { return; }

            boolean canSetTarget = EventApp.getApp().getRunData().getInschrijving() != null && EventApp.getApp().getRunData().getInschrijving().hasDoel();
            if (!canSetTarget) { return; }

            WorkoutSetTargetDialogFragment fragment = WorkoutSetTargetDialogFragment.newInstance(activity, EventApp.getApp().getRunData().getInschrijving().getDoel());
            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "a");
            }
        });

        // Refreshes every 2000 ms by rescheduling itself until onDestroyView removes the callback.
        final Handler handler = new Handler();
        mRefreshHandler = handler;
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateDisplay();
                handler.postDelayed(this, 2000);
            }
        };
        // The first scheduled refresh comes after 2000 ms; the direct updateDisplay call below
        // fills the view at once.
        handler.postDelayed(mRefreshRunnable, 2000);

        setupTargetClickListeners(v);

        updateDisplay();
    }

    private void setupTargetClickListeners(View v) {
        LinearLayout speedContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_speed_container);
        LinearLayout distanceContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_distance_container);
        LinearLayout heartRateContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_heartrate_container);
        LinearLayout kcalContainer = (LinearLayout) v.findViewById(R.id.workout_stats_fragment_kcal_container);
        FrameLayout timeContainer = (FrameLayout) v.findViewById(R.id.workout_stats_fragment_time_container);

        // Tag each container with the target type passed to the target dialog
        speedContainer.setTag(3);
        distanceContainer.setTag(1);
        heartRateContainer.setTag(6);
        kcalContainer.setTag(4);
        timeContainer.setTag(2);

        View.OnClickListener l = view -> {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) { return; }
            // Unboxes the Integer tag set above; every container given this listener carries one.
            int targetType = (int) view.getTag();

            boolean isTrainingSession = activity instanceof WorkoutActivity && ((WorkoutActivity) activity).fromTrainingPlan;
            if (isTrainingSession) { return; }

            // Unlike the goal-panel tap, this dialog gets the host's TargetDialogListener before
            // it is shown.
            WorkoutSetTargetDialogFragment fragment = WorkoutSetTargetDialogFragment.newInstance(activity, targetType);
            fragment.setTargetListener(mSetTargetListener);
            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "speed");
            }
        };

        speedContainer.setOnClickListener(l);
        distanceContainer.setOnClickListener(l);
        heartRateContainer.setOnClickListener(l);
        kcalContainer.setOnClickListener(l);
        timeContainer.setOnClickListener(l);
    }

    @Override
    public void onResume() {
        // Settings are read again before the target fragment is chosen.
        BaseAppSettings.get().ensureReadSettings();

        // A new target fragment is built on each resume and replaces whatever target_container
        // held. If no goal type matches, the earlier field value is kept and, when non-null,
        // placed again.
        createTargetFragment();
        if ((BaseActivity) this.getActivity() != null && mTargetFragment != null) {
            activityListener.replaceFragment(R.id.target_container, mTargetFragment, false);
        }

        super.onResume();
    }

    /**
     * Returns early when detached.
     */
    public void updateDisplay() {
        if (!isAdded()) {
            return;
        }

        RunData runData = EventApp.getApp().getRunData();
        // The goal panel and the bar chart are exclusive: a registration shows the panel and hides
        // the chart, and no registration shows the chart.
        mHeartRateContainer.setVisibility(runData.hasHeartRateData() ? View.VISIBLE : View.GONE);
        mTargetContainer.setVisibility(runData.hasInschrijving() ? View.VISIBLE : View.GONE);
        mBarChart.setVisibility(runData.hasInschrijving() ? View.GONE : View.VISIBLE);

        // The chart data is reloaded on every refresh tick, not only when the view is created.
        MPAndroidChartWrapper.setBarChartData(EventApp.getApp(), mBarChart, 1);
    }

    private void createTargetFragment() {
        RunData runData = EventApp.getApp().getRunData();

        // Pick the target view that matches the goal type of the registration
        if (runData.hasInschrijving() && runData.getInschrijving().hasOefeningen()) {
            // Exercises take precedence over the goal type, so a registration with exercises
            // always gets the training-plan view.
            mTargetFragment = new TrainingPlanTargetFragment();
        } else if (runData.getInschrijving() != null && (runData.getInschrijving().getDoel() == Inschrijving.DOEL_AFSTAND ||
                runData.getInschrijving().getDoel() == Inschrijving.DOEL_TIJD || runData.getInschrijving().getDoel() == Inschrijving.DOEL_CALORIEEN)) {
            mTargetFragment = new CountdownSimpleTargetFragment();
        } else if (runData.getInschrijving() != null && runData.getInschrijving().getDoel() == Inschrijving.DOEL_AFSTAND_TIJD) {
            // A combined distance-and-time goal uses the advanced countdown, while single
            // distance, time or calorie goals use the simple one above.
            mTargetFragment = new CountdownAdvancedTargetFragment();
        } else if (runData.getInschrijving() != null && (runData.getInschrijving().getDoel() == Inschrijving.DOEL_SNELHEID || runData.getInschrijving().getDoel() == Inschrijving.DOEL_HARTSLAG)) {
            // Speed and heart-rate goals get the bar-chart view; any other goal leaves
            // mTargetFragment unchanged.
            mTargetFragment = new BarChartTargetFragment();
        }
    }

    public void reset() {
        // Guards calls made before onViewCreated has bound the chart.
        if (mBarChart != null) {
            mBarChart.clear();
        }
    }
}
