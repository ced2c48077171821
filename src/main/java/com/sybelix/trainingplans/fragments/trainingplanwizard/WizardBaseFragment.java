/*
 * Base for the wizard step fragments: on attach it takes the shared training plan model from the
 * host activity and the config from the application, so every step edits the same model.
 * inputIsValid wraps each subclass's validateInput and shows failures in one reused toast.
 * onViewCreated runs prefillUserData only when setPrefillUserData enabled it earlier.
 */
package com.sybelix.trainingplans.fragments.trainingplanwizard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;
import com.sybelix.trainingplans.interfaces.TrainingPlanHost;

import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;

public abstract class WizardBaseFragment extends Fragment {
    protected Context mContext;
    protected TrainingPlanModel mTrainingPlanModel;
    protected TrainingPlanConfigProvider mAppConfig;
    protected Toast mInputErrorToast;
    protected boolean mShouldPrefillUserData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the activity implements TrainingPlanHost and
        // its application implements TrainingPlanConfigProvider.
        mTrainingPlanModel = ((TrainingPlanHost) getActivity()).getTrainingPlanModel();
        mAppConfig = (TrainingPlanConfigProvider) getActivity().getApplication();
        mContext = context;
    }

    /**
     * Returns a message for the user, or null when the step's input is acceptable.
     */
    protected abstract String validateInput();

    @SuppressLint("ShowToast")
    public boolean inputIsValid() {
        // A detached fragment has no activity for the toast, so it reports invalid without
        // validating.
        if ( ! isAdded()) {
            return false;
        }
        String error = validateInput();
        if (error != null) {
            // The single toast is reused so that repeated failures replace its text instead of
            // stacking, and a valid result cancels any toast still showing.
            if (mInputErrorToast == null) {
                mInputErrorToast = Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT);
            } else {
                mInputErrorToast.setText(error);
            }
            mInputErrorToast.show();
        } else if (mInputErrorToast != null) {
            mInputErrorToast.cancel();
        }

        return error == null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mShouldPrefillUserData) {
            prefillUserData();
        }
    }

    /**
     * Must be called before the view is created, since the flag is read only in onViewCreated.
     */
    protected void setPrefillUserData(boolean doPrefill) {
        this.mShouldPrefillUserData = doPrefill;
    }

    protected void prefillUserData() {
    }
}
