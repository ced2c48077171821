/*
 * Collects the wizard's preference step: workouts per week from a spinner, workout type from two
 * radio buttons and training day from a radio group, all stored in the shared model's Options.
 * onCreateView first restores each control from any values already in Options. After that,
 * listeners write every change straight back, so the choices are kept when the user leaves the
 * page and returns.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.adapters.WizardPlanSpinnerAdapter;

import nl.sybelix.common.AnalyticsWrapper;

public class WizardPreferencesFragment extends WizardBaseFragment implements NumberPicker.OnValueChangeListener, RadioGroup.OnCheckedChangeListener
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wizard_plan_preferences_fragment, container, false);

        // Gives the value for each spinner row, so it must match the displayed string array in
        // order and length.
        final int[] workoutsPerWeek = getResources().getIntArray(R.array.training_plan_times_per_week_ints);

        Spinner spinnerWorkoutsPerWeek = (Spinner) view.findViewById(R.id.training_plan_how_often_train_spinner);
        spinnerWorkoutsPerWeek.setAdapter(new WizardPlanSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.training_plan_times_per_week), workoutsPerWeek));
        // Restores the row whose value equals the stored one. If no row matches, the spinner keeps
        // its current selection.
        if (mTrainingPlanModel.Options.WorkoutsPerWeek != null)
        {
            // check previously selected selection
            for (int i = 0; i < workoutsPerWeek.length; i++)
            {
                if (workoutsPerWeek[i] == mTrainingPlanModel.Options.WorkoutsPerWeek)
                {
                    spinnerWorkoutsPerWeek.setSelection(i);
                    break;
                }
            }
        }
        else
        {
            spinnerWorkoutsPerWeek.setSelection(0);
        }

        spinnerWorkoutsPerWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Row i stores workoutsPerWeek[i]; for example, selecting row 0 stores the first
                // int in the array.
                mTrainingPlanModel.Options.WorkoutsPerWeek = workoutsPerWeek[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        // Radio buttons
        RadioButton radioButtonHIIT = (RadioButton) view.findViewById(R.id.training_plan_radio_hiit);
        radioButtonHIIT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Only the button becoming checked writes, so unchecking the other button cannot
                // overwrite the type. The HIIT button stores 1 and the endurance button stores 2.
                if (checked)
                    mTrainingPlanModel.Options.PreferredWorkoutType = 1;
            }
        });

        RadioButton radioButtonEndurance = (RadioButton) view.findViewById(R.id.training_plan_radio_endurance);
        radioButtonEndurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                if (checked)
                    mTrainingPlanModel.Options.PreferredWorkoutType = 2;
            }
        });

        // The listeners are already attached, so restoring a stored type writes the same value
        // back. With no stored type, both buttons stay unchecked and Options is left unchanged.
        radioButtonHIIT.setChecked(mTrainingPlanModel.Options.PreferredWorkoutType != null && mTrainingPlanModel.Options.PreferredWorkoutType == 1);
        radioButtonEndurance.setChecked(mTrainingPlanModel.Options.PreferredWorkoutType != null && mTrainingPlanModel.Options.PreferredWorkoutType == 2);

        // radio group days of week
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.training_plan_radio_group_preferred_day);
        radioGroup.setOnCheckedChangeListener(this);

        // The stored day is a child index within the group, the same index onCheckedChanged
        // stores. A null or negative value leaves no day checked.
        if (mTrainingPlanModel.Options.PreferredTrainingDay != null && mTrainingPlanModel.Options.PreferredTrainingDay >= 0)
            radioGroup.check(radioGroup.getChildAt(mTrainingPlanModel.Options.PreferredTrainingDay).getId());

        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_training_plan_wizard_prefs));
        return view;
    }

    /**
     * Always returns null, so it never reports an error. It only normalizes a workouts value of 0
     * to null, meaning unset.
     */
    @Override
    public String validateInput()
    {
        if (mTrainingPlanModel.Options.WorkoutsPerWeek != null && mTrainingPlanModel.Options.WorkoutsPerWeek.intValue() == 0)
            mTrainingPlanModel.Options.WorkoutsPerWeek = null;

        return null;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // Stores the picked value, then lets validateInput clear a 0 to null.
        mTrainingPlanModel.Options.WorkoutsPerWeek = newVal;
        validateInput();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // The stored value is the button's position among the group's children; for example, the
        // third child gives 2. This is the index the restore in onCreateView uses.
        View radioButton = radioGroup.findViewById(checkedId);
        int idx = radioGroup.indexOfChild(radioButton);
        mTrainingPlanModel.Options.PreferredTrainingDay = idx;
        validateInput();
    }
}
