/*
 * Hosts the training plan screens and picks which fragment fills the container. A sticky summary
 * event shows the overview directly; otherwise, on a fresh start, the user's plan is fetched and
 * either the overview or goal selection is shown. Fragments reach the shared `TrainingPlanModel`,
 * the loaded `SchemaDetailsModel` and the navigation helpers through the `TrainingPlanHost`
 * methods. Login and bib-claim progress is kept as flags on the Application, which must implement
 * `TrainingPlanConfigProvider`, and `onResume` moves that flow forward each time the activity
 * comes back. The `mIsRunning` flag, true between `onStart` and `onStop`, keeps asynchronous API
 * callbacks from changing fragments or showing dialogs while the activity is not visible.
 */
package com.sybelix.trainingplans.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.sybelix.trainingplans.R;
import com.sybelix.trainingplans.api.TrainingServiceApi;
import com.sybelix.trainingplans.fragments.TrainingPlanOverviewFragment;
import com.sybelix.trainingplans.fragments.selectplan.SelectPlanGoalFragment;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;
import com.sybelix.trainingplans.interfaces.TrainingPlanHost;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.InschrijvingModel;
import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.api.models.trainingplans.TrainingPlanModel;
import nl.sybelix.common.fragments.SocialShareDialogFragment;
import nl.sybelix.common.interfaces.SocialShareConfigProvider;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class TrainingPlanActivity extends BaseActivity implements TrainingPlanHost, SocialShareConfigProvider {

    public final static String KEY_INSCHRIJVING = "key_inschrijving";

    /**
     * A fresh instance is created again in every `onCreate`, so wizard choices stored here do not
     * survive recreation.
     */
    private TrainingPlanModel mTrainingPlanModel = new TrainingPlanModel();
    /**
     * Stays null until `loadCorrectFragment` succeeds with a plan that has a name;
     * `showShareDialog` relies on this.
     */
    private SchemaDetailsModel mSchemaDetailsModel;

    private boolean mIsRunning;

    private TrainingPlanConfigProvider mProvider;

    @Override
    protected void onStart() {
        super.onStart();
        mIsRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsRunning = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.training_plan_activity);

        // This cast throws ClassCastException if the Application class does not implement the
        // provider interface.
        mProvider = (TrainingPlanConfigProvider) getApplication();

        // Must run after `setContentView`, because it looks up the toolbar in that layout.
        setupActionBar();

        mTrainingPlanModel = new TrainingPlanModel();

        // Removing the sticky event both reads and consumes it. A later recreation therefore falls
        // through to the saved state or a fresh load instead of reusing the summary.
        StatistiekenVoorGebruikerModel.InschrijvingSamenvatting samenvatting = EventBus.getDefault().removeStickyEvent(StatistiekenVoorGebruikerModel.InschrijvingSamenvatting.class);
        if(samenvatting != null) {
            TrainingPlanOverviewFragment f = new TrainingPlanOverviewFragment();
            // Not added to the back stack, so back leaves this screen rather than returning to an
            // empty container.
            replaceFragment(R.id.container,f, false);

            f.setSamenvatting(this, samenvatting);
        } else if (savedInstanceState == null) {
            loadCorrectFragment();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment f = fm.findFragmentById(R.id.container);

        // Goal selection is treated as the root screen: back closes the activity and skips
        // `BaseActivity`'s fragment removal.
        if(f != null && f instanceof SelectPlanGoalFragment) {
            finish();
        } else  {
            super.onBackPressed();
        }
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarConfig(BaseActivity.ACTION_BAR_BACK_BUTTON);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume so home-button handling stays enabled after the bar was
        // changed elsewhere.
        setActionBarConfig(BaseActivity.ACTION_BAR_BACK_BUTTON);

        TrainingPlanConfigProvider app = (TrainingPlanConfigProvider) getApplication();

        // This branch runs when a bib claim has finished. The flag is cleared first so the branch
        // runs only once per claim.
        if(app.isBibClaimedForTrainingPlans()) {
            app.setBibClaimedForTrainingPlans(false);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment instanceof SelectPlanGoalFragment) {
                // Refresh the fragment after the bib claim by detaching and attaching it
                getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }

            if(!app.isBibClaimForTrainingPlansMandatory()) {
                Intent wizard = new Intent(this, TrainingPlanWizardActivity.class);
                wizard.putExtra(TrainingPlanWizardActivity.EXTRA_FILL_USER_DATA, true);
                // The result comes back through `BaseActivity.onActivityResult` and is posted on
                // the EventBus with request code 0.
                startActivityForResult(wizard,0);
            }
        } else {
            // A pending login is only acted on once the user is actually logged in, in which case
            // the bib claim may follow.
            if(app.isLoginForTrainingPlans() && app.isLoggedIn()) {
                app.loginForTrainingPlans(false);

                if(app.shouldContinueToBibClaim()) {
                    app.startBibClaimForTrainingPlans(this);
                }

                app.setContinueToBibClaim(false);
            } else {
                // Returning without being logged in also clears the pending-login flag, so that
                // attempt is dropped.
                app.loginForTrainingPlans(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Workaround for Android bug 19917
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);
    }

    public void loadCorrectFragment() {
        // Asynchronous: the result may arrive after the activity has stopped or is finishing,
        // hence the checks in both callbacks.
        TrainingServiceApi.getMijnSchema(new ApiCallback<SchemaDetailsModel>() {
            @Override
            public void onSuccess(SchemaDetailsModel schemaDetailsModel) {
                Timber.d("onSuccess");

                if(isFinishing() || !mIsRunning) {
                    // The activity is not visible; leave the fragments untouched.
                } else if (schemaDetailsModel != null &&
                        schemaDetailsModel.Schema != null &&
                        schemaDetailsModel.Schema.Naam != null) {
                        // A plan counts as existing only when the model, its Schema and its Naam
                        // are all non-null; any other response, null included, leads to goal
                        // selection.
                        setTitle(schemaDetailsModel.Schema.Naam);
                        mSchemaDetailsModel = schemaDetailsModel;
                        TrainingPlanOverviewFragment f = new TrainingPlanOverviewFragment();
                        replaceFragment(R.id.container,f, false);
                } else {
                    SelectPlanGoalFragment f = new SelectPlanGoalFragment();
                    replaceFragment(R.id.container,f, false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Timber.d("onFailure: " + e.getMessage());
                if (!isFinishing() && mIsRunning) {
                    // Not cancelable, so the user must choose retry, which calls this method
                    // again, or cancel, which closes the activity.
                    new AlertDialog.Builder(TrainingPlanActivity.this)
                            .setMessage(R.string.dialog_shared_network_error_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadCorrectFragment();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public void downloadSchemaModel(ApiCallback<SchemaDetailsModel> callback) {
        // The response is handed straight to the caller and is not stored in
        // `mSchemaDetailsModel`.
        TrainingServiceApi.getMijnSchema(callback);
    }

    @Override
    public TrainingPlanModel getTrainingPlanModel() {
        return mTrainingPlanModel;
    }

    @Override
    public SchemaDetailsModel getSchemaDetailsModel() {
        return mSchemaDetailsModel;
    }

    @Override
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();

        if(fm.getBackStackEntryCount() > 0) {
            // Popping inclusively up to the first entry's id empties the whole back stack; with no
            // entries nothing happens.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

    @Override
    public void redirectToWorkoutActivity(InschrijvingModel inschrijvingModel) {
        TrainingPlanConfigProvider app = (TrainingPlanConfigProvider) getApplication();
        final Class workoutActivity = app.getWorkoutActivity();
        Intent intent = new Intent(this, workoutActivity);
        // The registration is passed as a Gson JSON string, so the receiving activity must parse
        // it back with matching field names.
        intent.putExtra(TrainingPlanActivity.KEY_INSCHRIJVING,new Gson().toJson(inschrijvingModel));
        intent.putExtra("fromTrainingPlan", true);

        startActivity(intent);

        // Finishing means back from the workout screen does not return here.
        finish();
    }

    @Override
    public void showShareDialog() {
        if(mSchemaDetailsModel == null) {
            // Nothing to share without a loaded schema.
            return;
        }

        String screenName = getString(R.string.analytics_screen_training_plan_share);
        AnalyticsWrapper.reportStartScreen(this,screenName);

        // `Naam` is non-null here because `mSchemaDetailsModel` is only assigned after that check
        // in `loadCorrectFragment`.
        SocialShareDialogFragment.newTrainingPlanInstance(this, mSchemaDetailsModel.Schema.Naam).show(getSupportFragmentManager(), "SocialShareDialog");
    }

    @Override
    public String getUserName(){
        // The share-config getters below delegate to the Application provider captured in
        // `onCreate`.
        return mProvider.getUserName();
    }

    @Override
    public String getAppName(){
        return mProvider.getAppName();
    }

    @Override
    public Integer getEventId(){
        return mProvider.getEventId();
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity, so callers cannot use it for
        // activity-scoped UI.
        return getApplicationContext();
    }
}
