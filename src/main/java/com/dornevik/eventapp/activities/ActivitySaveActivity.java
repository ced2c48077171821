package com.dornevik.eventapp.activities;

import android.os.Bundle;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.fragments.activity.ActivitySaveFragment;

import nl.jalnedex.core.interfaces.ActivitySaveListener;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

/**
 * Save screen after a workout. It hosts ActivitySaveFragment, which swaps in the time editor and
 * opens the comments dialog. A successful save returns RESULT_OK to the workout screen; a failed
 * one keeps the screen open so the user can try again.
 */
public class ActivitySaveActivity extends BaseActivity implements ActivitySaveListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            replaceFragment(R.id.activity_save_activity_container, new ActivitySaveFragment(), false);
        }
    }

    @Override
    public void activitySavedSucces() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void activitySavedFailed() {
        ActivitySaveViewModel.getInstance().showAlertDialog(getString(R.string.shared_save_backup_failure_dialog_title), getString(R.string.dialog_shared_network_error_message));
    }
}
