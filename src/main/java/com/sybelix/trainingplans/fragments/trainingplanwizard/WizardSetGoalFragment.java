/*
 * Collects the goal of a training plan in one wizard step: the race distance from a spinner, a
 * start date and a goal race date from date pickers, and a goal time from a seconds-capable time
 * picker dialog. Each choice is written straight into mTrainingPlanModel.Options, which this
 * fragment shares with its wizard base class, and then mirrored in a text view. onCreateView
 * builds the views and restores any values already held in the model. prefillUserData fills
 * distance and race date from the application's TrainingPlanConfigProvider, onResume defaults the
 * start date to today, and validateInput returns an error string or null.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.adapters.WizardPlanSpinnerAdapter;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.SecondsToDisplay;
import nl.sybelix.common.ui.TimePickerWithSecondsDialog;
import nl.sybelix.common.ui.TimeWithSecondsPicker;
import nl.sybelix.common.util.DateUtil;

import timber.log.Timber;

public class WizardSetGoalFragment extends WizardBaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Meter values for each distance choice, read from the same resource array as the spinner;
     * onCheckedChanged indexes it by radio button position.
     */
    private int[] mDistanceMeters;

    private TextView mSecondsText;
    private TextView mStartDateText;
    private TextView mGoalDateText;
    private Spinner mDistanceSpinner;
    private View mSetGoalTimeContainer;
    private TimePickerWithSecondsDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_set_goal_fragment, container, false);

        // Spinner positions line up with this array because the adapter is given the same text and
        // meter arrays, so a position can be used directly as an index.
        final int[] selectedDistances = getResources().getIntArray(R.array.training_plan_wizard_distances_meters);

        WizardPlanSpinnerAdapter adapter = new WizardPlanSpinnerAdapter(getActivity(),
                getResources().getStringArray(R.array.training_plan_wizard_distances_text),
                getResources().getIntArray(R.array.training_plan_wizard_distances_meters));

        mDistanceSpinner = (Spinner) view.findViewById(R.id.training_plan_wizard_distance_spinner);

        mDistanceSpinner.setAdapter(adapter);

        mDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTrainingPlanModel.Options.GoalRaceDistanceInM = selectedDistances[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores a stored distance; the loop does not break, so if the array held the same value
        // twice the last matching position would be selected, and a value not in the array leaves
        // the spinner's default selection.
        if(mTrainingPlanModel.Options.GoalRaceDistanceInM != null) {
            for (int i = 0; i < selectedDistances.length; ++i) {
                if (selectedDistances[i] == mTrainingPlanModel.Options.GoalRaceDistanceInM) {
                    mDistanceSpinner.setSelection(i);
                }
            }
        }
        else{
            // With no stored distance the first entry is selected, and once the spinner reports
            // that selection the listener writes its meter value into the model.
            mDistanceSpinner.setSelection(0);
        }

        mSecondsText = (TextView)  view.findViewById(R.id.training_plan_wizard_time);
        mStartDateText = (TextView)  view.findViewById(R.id.training_plan_start_date);
        mGoalDateText = (TextView)  view.findViewById(R.id.training_plan_goal_date);
        mSetGoalTimeContainer = view.findViewById(R.id.wizard_set_goal_time_container);

        view.findViewById(R.id.wizard_plan_preferences_start_date_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        R.style.TrainingPlans_DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, as are Time months, so
                                // monthOfYear is passed on unchanged; the day set this way
                                // converts to midnight local time via toMillis.
                                Time chosenDate = new Time();
                                chosenDate.set(dayOfMonth, monthOfYear, year);

                                mTrainingPlanModel.Options.StartDate = new Date(chosenDate.toMillis(false));
                                mStartDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.StartDate, mAppConfig.getLocale()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        view.findViewById(R.id.wizard_set_goal_date_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar cal = Calendar.getInstance();

                // The goal date picker opens 85 days after the start date, or 85 days after now
                // when no start date is set yet.
                long _28daysAsMillis = TimeUnit.DAYS.toMillis(85);
                long todayTimeInMillis = cal.getTimeInMillis();

                if(mTrainingPlanModel.Options.StartDate == null){
                    cal.setTimeInMillis(todayTimeInMillis + _28daysAsMillis);
                }else{
                    cal.setTimeInMillis(mTrainingPlanModel.Options.StartDate.getTime() + _28daysAsMillis);
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.TrainingPlans_DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Time chosenDate = new Time();
                                chosenDate.set(dayOfMonth, monthOfYear, year);

                                mTrainingPlanModel.Options.GoalRaceDate = new Date(chosenDate.toMillis(false));
                                mGoalDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.GoalRaceDate, mAppConfig.getLocale()));
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        mDistanceMeters = getResources().getIntArray(R.array.training_plan_wizard_distances_meters);

        // The watcher ignores its three separate fields and reads the total duration from the
        // picker; a total of zero or less is shown as the not-selected text.
        mDialog = TimePickerWithSecondsDialog.newInstance(new TimeWithSecondsPicker.TimeWatcher() {
            @Override
            public void onTimeChanged(int uur, int minuut, int secondes) {

                mTrainingPlanModel.Options.GoalRaceTimeInS = mDialog.getTimePicker().getDuurInSecondes();

                if (mTrainingPlanModel.Options.GoalRaceTimeInS > 0) {
                    mSecondsText.setText(SecondsToDisplay.secondesToDisplay(
                            mTrainingPlanModel.Options.GoalRaceTimeInS, false));
                } else {
                    mSecondsText.setText(getString(R.string.training_plan_not_selected));
                }

                validateInput();
            }
        }, mTrainingPlanModel.Options.GoalRaceTimeInS == null ? 0
                : mTrainingPlanModel.Options.GoalRaceTimeInS);

        String sHumanRead = mTrainingPlanModel.Options.GoalRaceTimeInS == null ? getString(R.string.training_plan_not_selected) :
                SecondsToDisplay.secondesToDisplay(mTrainingPlanModel.Options.GoalRaceTimeInS, false);


        mSecondsText.setText(sHumanRead);

        view.findViewById(R.id.wizard_set_goal_time_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getDialog is null before the first show, and the isShowing check stops repeated
                // taps from showing the same dialog twice.
                if (mDialog.getDialog() == null || !mDialog.getDialog().isShowing()) {
                    mDialog.show(getFragmentManager(), null);
                }
            }
        });

        if(mTrainingPlanModel.Options.StartDate != null){
            mStartDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.StartDate, mAppConfig.getLocale()));
        }else{
            mStartDateText.setText(getString(R.string.training_plan_not_selected));
        }

        if(mTrainingPlanModel.Options.GoalRaceDate != null){
            mGoalDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.GoalRaceDate, mAppConfig.getLocale()));
        }else{
            mGoalDateText.setText(getString(R.string.training_plan_not_selected));
        }

        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_training_plan_wizard_goal));

        return view;
    }

    @Override
    protected void prefillUserData() {
        // The hosting application must implement TrainingPlanConfigProvider, or this cast throws.
        TrainingPlanConfigProvider api = (TrainingPlanConfigProvider) getActivity().getApplication();

        final int[] selectedDistances = getResources().getIntArray(R.array.training_plan_wizard_distances_meters);

        int goalRaceDistanceInMeters = api.getRaceDistanceMeters();

        // A distance of zero or less means none is known, and the spinner is left as it is.
        if(goalRaceDistanceInMeters > 0){
            int lowestDifference = Integer.MAX_VALUE;
            int currentDifference;
            int lowestDifferenceIndex = 0;

            // Picks the choice nearest the known distance; for example, with choices 5000, 10000
            // and 21097 and a known 8000, the differences 3000, 2000 and 13097 select index 1. The
            // strict comparison keeps the earlier index on ties.
            for(int i=0; i<selectedDistances.length; i++){
                currentDifference = Math.abs(selectedDistances[i]-goalRaceDistanceInMeters);

                if(currentDifference < lowestDifference){
                    lowestDifference = currentDifference;
                    lowestDifferenceIndex = i;
                }
            }

            mDistanceSpinner.setSelection(lowestDifferenceIndex);
        }

        long goalRaceDateMsSinceEpochUtc = api.getRaceDateMsUtc();

        // Only a race date still in the future is copied into the model; a past or zero timestamp
        // leaves the goal date untouched.
        if(goalRaceDateMsSinceEpochUtc > System.currentTimeMillis()){
            mTrainingPlanModel.Options.GoalRaceDate = new Date(goalRaceDateMsSinceEpochUtc);
            mGoalDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.GoalRaceDate, mAppConfig.getLocale()));

            // The hint plays only when the distance was also prefilled and the time text still
            // shows the not-selected string, meaning no goal time has been chosen.
            if(goalRaceDistanceInMeters > 0
                    && mSecondsText.getText().toString().equals(getString(R.string.training_plan_not_selected))){
                // fade the time container's background from the primary color to give the user a hint that
                // the goal/race time still needs to be entered (the rest of the inputs are auto completed).

                final int rgb = getResources().getColor(R.color.colorPrimary) & 0xffffff;

                final Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {

                        // Alpha runs from 255 down to 0 as interpolatedTime goes from 0 to 1; at
                        // 0.5 it is 127, giving 0x7F000000 plus the RGB bits.
                        int alfaValueIterationStep = (int) ((1.0 - (double) interpolatedTime) * 255d);

                        // At 255 the shift sets the sign bit, but adding the 24-bit rgb still
                        // yields the intended ARGB bit pattern.
                        int actualColorWithValue = alfaValueIterationStep << 24;

                        mSetGoalTimeContainer.setBackgroundColor(actualColorWithValue + rgb);
                    }
                };

                animation.setDuration(1500);
                animation.setInterpolator(new DecelerateInterpolator());

                // The animation starts 200 ms after this call instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSetGoalTimeContainer.startAnimation(animation);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaulting the start date here means validateInput's both-dates check, once the screen
        // has resumed, depends only on a goal date being chosen.
        if(mTrainingPlanModel.Options.StartDate == null) {
            mTrainingPlanModel.Options.StartDate = new Date();
            mStartDateText.setText(DateUtil.formatSimpleDate(mTrainingPlanModel.Options.StartDate, mAppConfig.getLocale()));
        }
    }

    @Override
    protected String validateInput() {
        String validationMsg = null;

        // Without both dates the fields message is returned; with both, the date gap is checked
        // before the distance and time fields.
        if(mTrainingPlanModel.Options.StartDate != null && mTrainingPlanModel.Options.GoalRaceDate != null){
            // ensure goal date and start date still have at least 12-week difference, if not new plan can't be generated

            long fourteenWeeksInMilliseconds = TimeUnit.DAYS.toMillis(84);

            long timeDifferenceInMilliseconds =
                    mTrainingPlanModel.Options.GoalRaceDate.getTime() - mTrainingPlanModel.Options.StartDate.getTime();

            Timber.d("goal, start = " + mTrainingPlanModel.Options.GoalRaceDate.toString() + ", " + mTrainingPlanModel.Options.StartDate.toString());
            Timber.d("timeDifference (start and goal): " + timeDifferenceInMilliseconds);

            // A goal date before the start date gives a negative difference and fails like any gap
            // under 84 days; for example, a gap of 83 days gives 7,171,200,000 ms, below
            // 7,257,600,000.
            if(timeDifferenceInMilliseconds < 0 || timeDifferenceInMilliseconds < fourteenWeeksInMilliseconds){
                validationMsg = getString(R.string.training_plan_your_goal_date_verification);
            }
            else if (mTrainingPlanModel.Options.GoalRaceDate == null
                    || mTrainingPlanModel.Options.GoalRaceDistanceInM == null || mTrainingPlanModel.Options.GoalRaceDistanceInM <= 0
                    || mTrainingPlanModel.Options.GoalRaceTimeInS == null || mTrainingPlanModel.Options.GoalRaceTimeInS <= 0) {
                validationMsg = getString(R.string.training_plan_your_goal_fields_verification);
            }
        }
        else{
            validationMsg = getString(R.string.training_plan_your_goal_fields_verification);
        }


        // Null means the inputs are acceptable; any other value is the message to show.
        return validationMsg;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Assumes the radio buttons are direct children of the group, in the same order as the
        // meter array, so a child's position maps to its distance.
        View radioButton = radioGroup.findViewById(id);
        int index = radioGroup.indexOfChild(radioButton);
        mTrainingPlanModel.Options.GoalRaceDistanceInM = mDistanceMeters[index];
        validateInput();
    }
}
