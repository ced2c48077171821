/*
 * Builds the wizard step that collects the runner's previous race distance and time, years of
 * running experience, gender, age and weight, and writes each choice straight into the training
 * plan model that the base class gets from the host activity. onCreateView first reads that model
 * to preselect the spinners, radio buttons and text fields, and then attaches listeners that copy
 * later changes back into it. The race time is set through a time picker dialog, and its callback,
 * onTimeChanged, reads the total seconds from that dialog and refreshes the shown text.
 * validateInput checks only that a previous race distance is set.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.adapters.WizardPlanSpinnerAdapter;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.SecondsToDisplay;
import nl.sybelix.common.ui.TimePickerWithSecondsDialog;
import nl.sybelix.common.ui.TimeWithSecondsPicker;

public class WizardAboutYouFragment extends WizardBaseFragment implements TimeWithSecondsPicker.TimeWatcher, CompoundButton.OnCheckedChangeListener {

    private static final int MAX_AGE = 120;
    private static final int MIN_AGE = 8;
    private static final int MAX_WEIGHT = 200;
    private static final int MIN_WEIGHT = 30;

    /**
     * Kept in a field because onTimeChanged reads the duration from this dialog's picker; it is
     * assigned only when the time row is clicked.
     */
    private TimePickerWithSecondsDialog mTimePickerDialog;

    private TextView mTimeText;

    private EditText mAge;
    private EditText mWeight;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wizard_about_you_fragment, container, false);
        // This meter array runs parallel to the spinner items, so a spinner position maps directly
        // to a distance in meters.
        final int[] selectedDistances = getResources().getIntArray(R.array.training_plan_wizard_distances_meters);

        //////////////////////////////////
        //previous race setup
        final Spinner distanceSpinner = view.findViewById(R.id.training_plan_previous_distance_spinner);
        distanceSpinner.setAdapter(new WizardPlanSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.training_plan_wizard_distances_text), getResources().getIntArray(R.array.training_plan_wizard_distances_meters)));
        if (mTrainingPlanModel.Options.PreviousRaceDistanceInM != null) {
            // If the stored distance matches none of the values, the spinner keeps the selection
            // it got from its adapter.
            for (int i = 0; i < selectedDistances.length; i++) {
                if (selectedDistances[i] == mTrainingPlanModel.Options.PreviousRaceDistanceInM) {
                    distanceSpinner.setSelection(i);
                }
            }
        } else
            distanceSpinner.setSelection(0);

        // A Spinner also reports its initial selection once it is laid out, so the model can end
        // up holding the shown distance even if the user never touches the spinner.
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTrainingPlanModel.Options.PreviousRaceDistanceInM = selectedDistances[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mTimeText = view.findViewById(R.id.training_plan_wizard_previous_time);
        // A null, zero or negative time counts as not selected and shows the placeholder text.
        if (mTrainingPlanModel.Options.PreviousRaceTimeInS != null && mTrainingPlanModel.Options.PreviousRaceTimeInS > 0) {
            mTimeText.setText(SecondsToDisplay.secondesToDisplay(mTrainingPlanModel.Options.PreviousRaceTimeInS, false));
        } else
            mTimeText.setText(getString(R.string.training_plan_not_selected));

        view.findViewById(R.id.wizard_about_you_previous_time_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click and seeded with the stored seconds, or 0 when
                // none is stored. The fragment itself is passed as the watcher, so the result
                // arrives in onTimeChanged.
                mTimePickerDialog = TimePickerWithSecondsDialog.newInstance(WizardAboutYouFragment.this,
                        mTrainingPlanModel.Options.PreviousRaceTimeInS == null ? 0 : mTrainingPlanModel.Options.PreviousRaceTimeInS);

                mTimePickerDialog.show(getChildFragmentManager(), null);
            }
        });

        //////////////////////////////////
        //setup years running spinner
        final TypedArray years = getResources().obtainTypedArray(R.array.years_running_experience_values);
        // The TypedArray stays in use after this method returns, because the listener below reads
        // from it on every selection.
        Spinner yearsRunningSpinner = view.findViewById(R.id.training_plan_how_long_running_spinner);
        // the adapter must be set first, setting it resets the selection
        yearsRunningSpinner.setAdapter(new WizardPlanSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.years_running_experience), getResources().getIntArray(R.array.years_running_experience_values)));
        // A null experience is compared as 0, so an unset value selects the entry whose value is
        // 0, if there is one.
        for (int i = 0; i < years.length(); i++) {
            if (years.getInt(i, 0) == (mTrainingPlanModel.Options.YearsTrainingExperience == null ? 0 : mTrainingPlanModel.Options.YearsTrainingExperience))
                yearsRunningSpinner.setSelection(i);
        }
        yearsRunningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same values array that fed the adapter; 0 is the
                // fallback if an entry is not an integer.
                mTrainingPlanModel.Options.YearsTrainingExperience = years.getInt(position, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //////////////////////////////////
        //setup gender radio button group
        final RadioGroup radioGenderGroup = view.findViewById(R.id.training_plan_radio_group_gender);
        final RadioButton radioMale = view.findViewById(R.id.training_plan_radio_male);
        final RadioButton radioFemale = view.findViewById(R.id.training_plan_radio_female);

        // Gender codes are 1 for male and 2 for female, and null or 0 leaves both buttons
        // unchecked. The listeners are attached only after this, so restoring a stored value does
        // not pass through onCheckedChanged.
        if (mTrainingPlanModel.Options.Gender != null && mTrainingPlanModel.Options.Gender > 0) {
            boolean isMale = mTrainingPlanModel.Options.Gender == 1;
            radioMale.setChecked(isMale);
            radioFemale.setChecked(!isMale);
        }

        radioMale.setOnCheckedChangeListener(this);
        radioFemale.setOnCheckedChangeListener(this);

        //////////////////////////////////
        //age/weight selection
        mAge = view.findViewById(R.id.training_plan_age_number_picker);
        mWeight = view.findViewById(R.id.training_plan_weight_number_picker);

        // A null or zero age leaves the field empty instead of showing 0.
        if (mTrainingPlanModel.Options.AgeInYears != null && mTrainingPlanModel.Options.AgeInYears > 0) {
            mAge.setText(Integer.toString(mTrainingPlanModel.Options.AgeInYears));
        }

        if (mTrainingPlanModel.Options.WeightInKg != null && mTrainingPlanModel.Options.WeightInKg > 0) {
            mWeight.setText(Integer.toString(mTrainingPlanModel.Options.WeightInKg));
        }

        mAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field leaves the previous model value in place, so clearing the text
                // does not reset the age. Text that is not a valid int, such as one beyond int
                // range, makes Integer.parseInt throw.
                if (!s.toString().isEmpty())
                    mTrainingPlanModel.Options.AgeInYears = Integer.parseInt(mAge.getText().toString());
            }
        });

        mWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as age: clearing the field keeps the last weight, and non-int text
                // makes parseInt throw.
                if (!s.toString().isEmpty())
                    mTrainingPlanModel.Options.WeightInKg = Integer.parseInt(mWeight.getText().toString());
            }
        });


        // Reported each time the view is created, so returning to this step reports the screen
        // again.
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_training_plan_wizard_about));
        return view;
    }

    @Override
    protected String validateInput() {
        // A non-null result is shown by inputIsValid as a toast and blocks the step.
        if (mTrainingPlanModel.Options.PreviousRaceDistanceInM == null) {
            return getString(R.string.training_plan_your_goal_fields_verification);
        }
        return null;
    }

    @Override
    public void onTimeChanged(int hours, int minutes, int seconds) {
        // The hour, minute and second arguments are ignored; the total comes from the dialog's
        // picker instead.
        mTrainingPlanModel.Options.PreviousRaceTimeInS = mTimePickerDialog.getTimePicker().getDuurInSecondes();

        if (mTrainingPlanModel.Options.PreviousRaceTimeInS > 0) {
            mTimeText.setText(SecondsToDisplay.secondesToDisplay(mTrainingPlanModel.Options.PreviousRaceTimeInS, false));
        } else
            mTimeText.setText(getString(R.string.training_plan_not_selected));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button writes the model; the uncheck event from the other button
        // in the group is ignored.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.training_plan_radio_male) {
                mTrainingPlanModel.Options.Gender = 1;
            } else if (id == R.id.training_plan_radio_female) {
                mTrainingPlanModel.Options.Gender = 2;
            }
        }
    }

    /**
     * Left empty, so enabling prefill has no effect on this step.
     */
    @Override
    protected void prefillUserData() {

    }
}
