/*
 * Shows the generated training plan on a calendar and lets the user change how many workouts per
 * week it has and shift its start by a day either way. Each such change resubmits the plan options
 * through TrainingServiceApi.submitTrainingPlan, stores the returned schedule and redraws the
 * calendar from it. The ApiCallback built by getCallback handles a schedule from elsewhere: it
 * draws the calendar and also fills the workouts-per-week spinner. Two flags guard the flow:
 * mIsResumed stops late replies from touching the UI, and mSpinnerListenerEnabled stops selections
 * made in code from sending a request.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.api.TrainingServiceApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanSchedule;
import nl.sybelix.common.api.models.trainingplans.WorkoutSummary;

import timber.log.Timber;

public class WizardSaveTrainingPlanFragment extends WizardBaseFragment {

    private static final TrainingPlanSchedule fakeSchedule = new TrainingPlanSchedule();

    /**
     * Keyed by the Time "%x" date string, not by Date, so a tapped calendar day finds its workout
     * whatever time of day either holds. loadCalendar rebuilds it.
     */
    private HashMap<String, WorkoutSummary> mReceivedWorkouts = new HashMap<>();

    private static final int OtherTrainingType = 3;

    private LinearLayout mProgressLayout;
    private Spinner spinner;

    /**
     * True from onResume until onStop; updateSchedule's callbacks change the UI only while it is
     * true.
     */
    private boolean mIsResumed = false;
    /**
     * Cleared just before each setSelection made in code, so the onItemSelected call that follows
     * only re-arms it instead of submitting the plan.
     */
    private boolean mSpinnerListenerEnabled = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_plan_schedule_fragment, container, false);
        spinner = (Spinner) view.findViewById(R.id.plan_summary_workouts_per_week_spinner);
        mProgressLayout = (LinearLayout) view.findViewById(R.id.wizard_plan_schedule_progress_container);

        final Button shiftLeftButton = (Button) view.findViewById(R.id.summary_button_shift_left);
        final Button shiftRightButton = (Button) view.findViewById(R.id.summary_button_shift_right);

        // Moves the preferred day back one, wrapping 0 to 6, and the start date back one day, then
        // resubmits the plan.
        shiftLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing day counts as 0, so the unboxing below cannot throw.
                if (mTrainingPlanModel.Options.PreferredTrainingDay == null) {
                    mTrainingPlanModel.Options.PreferredTrainingDay = 0;
                }

                int day = mTrainingPlanModel.Options.PreferredTrainingDay;
                int newday;
                if (day == 0) {
                    newday = 6;
                } else {
                    newday = day - 1;
                }

                Timber.d("newday = " + newday);
                mTrainingPlanModel.Options.PreferredTrainingDay = newday;

                // StartDate must be non-null. The shift is a fixed 86,400,000 ms, not a calendar
                // day.
                long currentStartDateInMs = mTrainingPlanModel.Options.StartDate.getTime();
                long newDateMinus1Day = currentStartDateInMs - TimeUnit.DAYS.toMillis(1);
                Date newDate = new Date();
                newDate.setTime(newDateMinus1Day);
                mTrainingPlanModel.Options.StartDate = newDate;
                updateSchedule();


            }
        });
        shiftRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // change preferred training day of the week
                if (mTrainingPlanModel.Options.PreferredTrainingDay == null) {
                    mTrainingPlanModel.Options.PreferredTrainingDay = 0;
                }

                // Wraps forward, for example 6 + 1 = 7 becomes 0.
                int day = mTrainingPlanModel.Options.PreferredTrainingDay + 1;
                int newday;
                if (day == 7) {
                    newday = 0;
                } else {
                    newday = day;
                }
                mTrainingPlanModel.Options.PreferredTrainingDay = newday;

                // Moves the start date forward by the same fixed 24 hours used by the left button.
                long currentStartDateInMs = mTrainingPlanModel.Options.StartDate.getTime();
                long newDateInMilis = currentStartDateInMs + TimeUnit.DAYS.toMillis(1);
                Date newDate = new Date();
                newDate.setTime(newDateInMilis);
                mTrainingPlanModel.Options.StartDate = newDate;
                updateSchedule();
            }
        });
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_training_plan_summary));
        return view;
    }

    /**
     * Fills the spinner with every count from the schedule's minimum to its maximum, selects the
     * current WorkoutsPerWeek or the first entry, and then attaches the listener. Does nothing
     * without a schedule, and expects Options to be non-null.
     */
    private void loadDataIntoUi() {
        if (mTrainingPlanModel != null && mTrainingPlanModel.Schedule != null) {

            int minWorkouts = mTrainingPlanModel.Schedule.MinWorkoutsPerWeek;
            int maxWorkouts = mTrainingPlanModel.Schedule.MaxWorkoutsPerWeek;

            final int[] workouts = getWorkoutsArray(minWorkouts, maxWorkouts);

            List<String> workoutsList = new ArrayList<>();
            for (int workout : workouts) {
                workoutsList.add(Integer.toString(workout));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, workoutsList);

            dataAdapter.setDropDownViewResource(R.layout.shared_spinner_dropdown_item);

            spinner.setAdapter(dataAdapter);
            // If WorkoutsPerWeek is not in the range, no entry is selected here and the flag keeps
            // its previous value.
            if (mTrainingPlanModel.Options.WorkoutsPerWeek != null) {
                for (int i = 0; i < workouts.length; i++) {
                    int workout = workouts[i];
                    if (workout == mTrainingPlanModel.Options.WorkoutsPerWeek) {
                        mSpinnerListenerEnabled = false;
                        spinner.setSelection(i, false);
                        break;
                    }
                }
            } else {
                mSpinnerListenerEnabled = false;
                spinner.setSelection(0, false);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int idx, long id) {
                    if (mSpinnerListenerEnabled) {
                        // Resubmits only when the count really changes, so picking the current
                        // value again sends no request.
                        if (mTrainingPlanModel.Options.WorkoutsPerWeek == null || mTrainingPlanModel.Options.WorkoutsPerWeek != workouts[idx]) {
                            mTrainingPlanModel.Options.WorkoutsPerWeek = workouts[idx];
                            updateSchedule();
                        }
                    } else {
                        // This branch runs for the callback caused by a selection made in code. It
                        // only re-arms the flag.
                        mSpinnerListenerEnabled = true;
                        Timber.w("Tried changing trainingplan from spinner, but trainingplan not loaded yet!");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Builds the inclusive range. For example, min 2 and max 4 give [2, 3, 4]. A max one less than
     * min gives an empty array, and a smaller max throws NegativeArraySizeException.
     */
    private int[] getWorkoutsArray(int minWorkouts, int maxWorkouts) {

        int[] container = new int[maxWorkouts - minWorkouts + 1];

        int i = 0;
        while (minWorkouts <= maxWorkouts) {
            container[i] = minWorkouts;
            i++;
            minWorkouts++;
        }
        return container;
    }

    /**
     * Shows progress and sends the current Options. On an OK reply that has workouts, it replaces
     * the Schedule and redraws the calendar. The spinner is not rebuilt, so its range stays as
     * loadDataIntoUi last set it.
     */
    private void updateSchedule() {
        showProgress(true);
        TrainingServiceApi.submitTrainingPlan(mTrainingPlanModel.Options, new ApiCallback<TrainingPlanModel>() {
            @Override
            public void onSuccess(TrainingPlanModel model) {
                // Progress is hidden before the resume check, so the indicator does not stay
                // visible if the reply arrives after onStop.
                showProgress(false);

                if (mIsResumed) {
                    if (model.IsOk) {
                        if (model.Schedule != null && model.Schedule.Workouts != null) {
                            mTrainingPlanModel.Schedule = model.Schedule;
                            loadCalendar();
                        } else {
                            Timber.d("Received Schedule workouts is NULL!");
                        }
                    } else {
                        DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), model.Message);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Timber.d("onFailure: " + throwable.getMessage());
                showProgress(false);
                // isAdded is checked as well, because getString throws IllegalStateException on a
                // fragment that is not attached.
                if (mIsResumed && isAdded()) {
                    DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), getString(R.string.training_plan_error));
                }
            }
        });
    }

    /**
     * Colours each workout day by its phase, indexes the workouts by date string, and puts a new
     * CaldroidFragment, opened at the first workout's month, into the calendar container. An empty
     * list returns early, which leaves the previous calendar and map in place.
     */
    private void loadCalendar() {
        TrainingPlanSchedule schedule = mTrainingPlanModel.Schedule;
        Timber.d("workouts.size(): " + String.valueOf(schedule.Workouts.size()));
        Timber.d("model message:" + schedule.Message);

        if (schedule.Workouts.size() == 0)
            return;

        HashMap<Date, Drawable> dates = new HashMap<>();
        mReceivedWorkouts.clear();
        final Time time = new Time();

        for (WorkoutSummary wo : schedule.Workouts) {

            // A missing phase is written back as 0, so the workout falls to the grey default and
            // stays non-null.
            if (wo.Phase == null) {
                wo.Phase = 0;
            }

            int colorId;
            switch (wo.Phase) {
                case 1:
                    colorId = R.color.training_plan_phase_1;
                    break;
                case 2:
                    colorId = R.color.training_plan_phase_2;
                    break;
                case 3:
                    colorId = R.color.training_plan_phase_3;
                    break;
                default:
                    colorId = R.color.sportHiveGrey;
                    break;
            }

            // Two workouts on the same day share one date key, so the later one replaces the
            // earlier in mReceivedWorkouts.
            dates.put(wo.Date, new ColorDrawable(getResources().getColor(colorId)));
            time.set(wo.Date.getTime());
            mReceivedWorkouts.put(time.format("%x"), wo);
        }

        // The calendar opens at the month of the first workout in list order.
        final Time firstDateTime = new Time();
        firstDateTime.set(schedule.Workouts.get(0).Date.getTime());

        CaldroidFragment calendarFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        // Time.month counts from 0 while Caldroid's MONTH counts from 1, so January (0) is passed
        // as 1.
        args.putInt(CaldroidFragment.MONTH, firstDateTime.month + 1);
        args.putInt(CaldroidFragment.YEAR, firstDateTime.year);
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
        calendarFragment.setArguments(args);
        calendarFragment.setBackgroundDrawableForDates(dates);
        calendarFragment.setCaldroidListener(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                Timber.d("onSelectDate: " + date);

                // The shared Time is reset to the tapped date, so both the lookup key and the
                // dialog title below use that day.
                time.set(date.getTime());
                WorkoutSummary summary = mReceivedWorkouts.get(time.format("%x"));
                if (summary != null) {
                    new AlertDialog.Builder(getActivity())
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitle("Workout " + time.format("%x"))
                            .setMessage(summary.Summary)
                            .show();
                }
            }
        });

        // Replace rather than add, so each reload swaps out the earlier calendar instead of
        // stacking a new one on it.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar_view_container, calendarFragment);
        t.commit();
    }

    @Override
    protected String validateInput() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, replies from updateSchedule may update the UI.
        mIsResumed = true;
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so that replies arriving later skip their UI updates.
        mIsResumed = false;
        super.onStop();
    }

    /**
     * Builds a fresh callback for a schedule request made elsewhere. Unlike updateSchedule, it
     * checks isAdded rather than mIsResumed. On an OK reply it dereferences model.Schedule without
     * a null check, then draws the calendar and fills the spinner. Progress is hidden after every
     * outcome.
     */
    public ApiCallback<TrainingPlanModel> getCallback() {
        return new ApiCallback<TrainingPlanModel>() {
            @Override
            public void onSuccess(TrainingPlanModel model) {
                Timber.d("Training plan schedule received");
                if (!isAdded()) {
                    Timber.d("Fragment not added, schedule not shown");
                } else if (model.IsOk) {
                    Timber.d("TrainingPlanModel Message: " + model.IsOk);
                    Timber.d("TrainingPlanModel message: " + model.Schedule.Message);
                    if (model.Schedule.Workouts != null) {
                        mTrainingPlanModel.Schedule = model.Schedule;
                        // The calendar is drawn first. loadDataIntoUi then reads the new
                        // Schedule's minimum and maximum to build the spinner.
                        loadCalendar();
                        loadDataIntoUi();
                    } else {
                        Timber.d("Received Schedule workouts is NULL!");
                    }
                } else {
                    Timber.d("Training plan schedule is not OK");
                    Timber.d("Training plan schedule message: " + model.Message);
                    // Shows the server's own message when the reply is not OK.
                    DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), model.Message);
                }
                showProgress(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Timber.e(throwable);
                if (isAdded()) {
                    // The error dialog is skipped when the fragment is detached, because getString
                    // and getActivity need it attached.
                    DialogHelpers.showFoutMelding(getActivity(), getString(R.string.error), getString(R.string.training_plan_error));
                }
                showProgress(false);
            }
        };
    }

    /**
     * The null check lets callbacks call this before onCreateView has set the layout.
     */
    public void showProgress(final boolean show) {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
