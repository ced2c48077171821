/*
 * Hosts the training plan wizard inside a single `WizardContainerFragment`. The fragment is
 * created on a fresh start, with a fill-user-data flag read from the launching intent, and looked
 * up again after recreation. Back presses from the toolbar or the device go to the fragment first,
 * and the activity finishes when the fragment does not consume them. Only `getTrainingPlanModel`
 * and `clearBackStack` do real work among the `TrainingPlanHost` methods.
 */
package com.sybelix.trainingplans.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.fragments.trainingplanwizard.WizardContainerFragment;
import com.sybelix.trainingplans.interfaces.TrainingPlanHost;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.InschrijvingModel;
import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;

public class TrainingPlanWizardActivity extends BaseActivity implements TrainingPlanHost {

    /**
     * Kept so back presses can be forwarded. It is re-fetched from the fragment manager after
     * recreation, because fields are not restored.
     */
    private WizardContainerFragment mWizardContainerFragment;
    /**
     * Not written to the saved state, so a recreated activity starts with an empty model.
     */
    private TrainingPlanModel mTrainingPlanModel = new TrainingPlanModel();

    public static final String EXTRA_FILL_USER_DATA = "fillUserData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_activity_training_plan);

        setupActionBar();

        if(savedInstanceState == null) {
            // A missing intent or extra defaults to false.
            mWizardContainerFragment =
                    WizardContainerFragment.newInstance(getIntent() != null &&
                            getIntent().getBooleanExtra(EXTRA_FILL_USER_DATA, false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mWizardContainerFragment, null)
                    .commit();
        } else {
            // Assumes the container still holds the wizard fragment; anything else makes this cast
            // throw.
            mWizardContainerFragment = (WizardContainerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.container);
        }

        String screen = getString(R.string.analytics_screen_training_plan_wizard);
        // Reported on every `onCreate`, including recreation after a configuration change.
        AnalyticsWrapper.reportStartScreen(this,screen);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Workaround for Android bug 19917
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarConfig(BaseActivity.ACTION_BAR_BACK_BUTTON);
        setTitle(getString(R.string.training_plan_wizard));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Unlike `BaseActivity`, home is handled regardless of `mActionbarBackButtonEnabled`.
            onBackPressed();
            return true;
        }

        if (id == R.id.action_settings) {
            return true;
        }

        return false;
    }


    @Override
    public void onBackPressed() {

        // `super` is never called, so `BaseActivity`'s fragment removal does not run, and back
        // does nothing when no wizard fragment is known.
        if(mWizardContainerFragment != null){
            boolean b = mWizardContainerFragment.onBackPressed();
            // False means the fragment did not consume the press, so the wizard closes.
            if(!b){
                finish();
            }
        }
    }


    @Override
    public TrainingPlanModel getTrainingPlanModel() {
        return mTrainingPlanModel;
    }

    @Override
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();

        if(fm.getBackStackEntryCount() > 0) {
            // Empties the back stack by popping inclusively up to its first entry.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void downloadSchemaModel(ApiCallback<SchemaDetailsModel> callback) {
        // Not supported
    }

    @Override
    public SchemaDetailsModel getSchemaDetailsModel() {
        // Not supported
        return null;
    }

    @Override
    public void redirectToWorkoutActivity(InschrijvingModel inschrijvingModel) {
        // Not supported
    }

    @Override
    public void showShareDialog() {
        // Not supported
    }
}
