/*
 * Hosts the login and sign-up flow. It picks the first fragment from the launch intent extras and,
 * as the LoginListener its fragments hand to their view models, receives the login outcome. A
 * successful login requests a new push registration and closes the progress dialog, then either
 * shows the welcome fragment or leaves the flow. Leaving either opens the main screen as a fresh
 * task or, when the screen was opened straight to login or sign-up, finishes with a result code so
 * the caller resumes.
 */
package com.dornevik.eventapp.onboarding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.notifications.NotificationWrapper;
import com.dornevik.eventapp.onboarding.fragments.LoginFragment;
import com.dornevik.eventapp.onboarding.fragments.RegisterFragment;
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment;
import com.dornevik.eventapp.onboarding.fragments.WelcomeFragment;
import com.dornevik.eventapp.ui.MmtDialogHelpers;
import com.dornevik.eventapp.util.KeyboardUtil;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.sybelix.common.facebook.FacebookWrapperKt;

import timber.log.Timber;

public class OnboardingActivity extends BaseActivity implements LoginListener {

    public static final String START_LOGIN = "start_login";
    public static final String START_REGISTER = "start_register";
    protected ConnectionResult result;
    /**
     * Set when the screen is launched with START_LOGIN or START_REGISTER; it makes
     * startMainActivity return to the caller instead of opening the main screen.
     */
    private boolean doNotContinueToMainActivity = false;
    protected ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.onboarding_login_activity);

        ImageView backgroundImage = (ImageView)findViewById(R.id.onboarding_bg_image);

        Glide.with(this)
                .load(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.TopPhotoUrl)
                .into(backgroundImage);

        mProgressDialog = new ProgressDialog( this );

        // Any exception while choosing the first fragment is only logged, leaving the container as
        // it was.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Extras are checked in order, so the Facebook login flag wins over START_LOGIN,
                // which in turn wins over START_REGISTER.
                if (intent.getBooleanExtra(FacebookWrapperKt.EXTRA_FACEBOOK_LOGGED_IN, false)) {
                    Timber.i("Facebook login reported OK");
                    replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance());
                } else if (intent.getBooleanExtra(START_LOGIN, false)) {
                    doNotContinueToMainActivity = true;
                    replaceFragment(R.id.login_activity_container, new LoginFragment(), false);
                } else if (intent.getBooleanExtra(START_REGISTER, false)) {
                    doNotContinueToMainActivity = true;
                    replaceFragment(R.id.login_activity_container, new RegisterFragment(), false);
                } else if(intent.getStringExtra(MainActivity2.RETURN_AFTER_LOGIN_TO_KEY) != null) {
                    replaceFragment(R.id.login_activity_container, StartOnboardingFragment.Companion.newInstance(false, null), false);
                }
                else if (savedInstanceState == null) {
                    replaceFragment(R.id.login_activity_container, StartOnboardingFragment.Companion.newInstance(false, null), false);
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a visible progress dialog whenever the screen pauses.
        if (mProgressDialog != null && mProgressDialog.isShowing() ) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The Up arrow acts like Back, and the item is still passed to the base class.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startMainActivity() {
        if(doNotContinueToMainActivity) {
            // Returns result code 1337 to the starting activity and closes, instead of opening the
            // main screen.
            setResult(1337);
            finish();
        }
        else {
            Intent intent = new Intent(this, MainActivity2.class);
            // NEW_TASK with CLEAR_TASK removes onboarding and any other activity from the task, so
            // Back from the main screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setTitle(String title) {
        // Title changes are ignored on this screen.
    }

    public void hideProgress() {
        try {
            // Dismiss errors are logged rather than thrown.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch(Exception ex) {
             Timber.e(ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoginSuccess(boolean flowHasNextScreen) {
        KeyboardUtil.hideKeyboardFromActivity(this);

        // Request a new notification registration when the user logs in.
        NotificationWrapper.getInstance().setupNotifications(true);

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
        // When the flow has a next screen, the welcome fragment is shown; otherwise the flow ends
        // here through startMainActivity.
        if(flowHasNextScreen) {
            replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance());
        }
        else {
            startMainActivity();
        }
    }

    @Override
    public void onLoginFailed(int responseCode) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Response code 0 only closes the dialog; any other code shows the same login error
        // message, whatever its value.
        if (responseCode != 0) {
            String errorTitle = getString(R.string.error);

            // Show error message
            String errorMessage = getString(R.string.onboarding_log_in_error_dialog_wrong);
            MmtDialogHelpers.showFoutMelding(this, errorTitle, errorMessage);
        }
    }

    @Override
    public void onSetupFinished() {
        // Ends the flow the same way as a login with no next screen.
        startMainActivity();
    }

}
