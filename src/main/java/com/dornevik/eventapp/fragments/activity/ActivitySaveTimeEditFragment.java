/*
 * Screen for correcting the time and distance of an activity being saved, bound to the same
 * ActivitySaveViewModel singleton as the save screen. After inflation, the unit setting and the
 * current activity type decide the distance unit label and whether the distance picker accepts a
 * decimal separator. It clears any options menu items contributed by others and handles only Up.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.ActivitySaveTimeEditFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.ui.NumberPicker;

public class ActivitySaveTimeEditFragment extends BaseFragment {

    private ActivitySaveViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of super.onCreateView is discarded; the data-bound root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_activity_save_edit_time));
        ActivitySaveTimeEditFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_save_time_edit_fragment, container, false);

        binding.setActivitySaveViewModel(ActivitySaveViewModel.getInstance());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The unit label is miles when speed is not metric. Otherwise it is kilometers for
        // ACTIVITEIT_FIETSEN and meters for any other activity.
        TextView distanceSuffix = view.findViewById(R.id.lblEenheid);

        if (UnitSettings.speedUnitIsMetric()) {
            int activity = BaseAppSettings.get().getActiviteit();

            distanceSuffix.setText(getString(
                    activity == BaseAppSettings.ACTIVITEIT_FIETSEN
                    ? R.string.kilometers_short
                    : R.string.meters_short));
        } else {
            distanceSuffix.setText(getString(R.string.miles_short));
        }

        NumberPicker distancePicker = view.findViewById(R.id.txtEditDistance);
        // Decimals are allowed exactly when the label is kilometers or miles, so meter distances
        // stay whole numbers. For example, a metric ACTIVITEIT_FIETSEN activity gets kilometers
        // with decimals, while any other metric activity gets meters without them.
        distancePicker.setAllowDecimalSeparator(
                BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN ||
                !UnitSettings.speedUnitIsMetric());
        distancePicker.increment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.activity_edit_time);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing removes items added by the activity or other fragments, so this screen shows no
        // menu items.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed to the activity's back handling.
            getActivity().onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
