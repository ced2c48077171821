/*
 * Abstract fragment that wires itself to its host when attached. It uses the BaseActivity as
 * action bar and fragment listener, and the activity's Application as config provider. On every
 * resume it pushes the subclass's title and action bar config to the host. The host must be a
 * BaseActivity, and its Application a TrainingPlanConfigProvider, or the casts throw
 * ClassCastException.
 */
package com.sybelix.trainingplans.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.sybelix.trainingplans.activities.BaseActivity;
import com.sybelix.trainingplans.interfaces.ActionBarFragmentListener;
import com.sybelix.trainingplans.interfaces.FragmentListener;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import timber.log.Timber;

/**
 * Base class for Fragments that interact with an activity.
 */
public abstract class BaseFragment extends Fragment {

    protected ActionBarFragmentListener mActionBarFragmentListener;

    protected FragmentListener mFragmentListener;

    public TrainingPlanConfigProvider mAppConfig;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host is read through getActivity rather than the context argument. When it is null,
        // all three fields stay null.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            mActionBarFragmentListener = activity;
            mFragmentListener = activity;
            // Public so that code outside the fragment can read the same provider.
            mAppConfig = (TrainingPlanConfigProvider) activity.getApplication();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is null only if no activity was available at attach. The error is logged
        // and the title update is skipped.
        if (mActionBarFragmentListener != null) {
            mActionBarFragmentListener.setTitle(getActionBarTitle());
            mActionBarFragmentListener.setActionBarConfig(getActionBarConfig());
        } else {
            Timber.e("BaseFragment should be used with Activity that implements ActionBarFragmentListener");
        }
    }

    public abstract String getActionBarTitle();

    public abstract int getActionBarConfig();
}
