package com.dornevik.eventapp.onboarding;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Test helper: signs in or up through the app's own screens. */
public final class AccountDriver {
    private AccountDriver() {
    }

    /** Opens the login screen as a login prompt does, types the credentials and presses the button. */
    public static OnboardingActivity logIn(String email, String password) throws InterruptedException {
        OnboardingActivity activity = AppDriver.launch(OnboardingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnboardingActivity.class).putExtra(OnboardingActivity.START_LOGIN, true));
        ((EditText) activity.findViewById(R.id.login_username)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();
        return activity;
    }

    /** Creates a new account (no plan or profile left by earlier runs) through the sign-up screen. */
    public static String signUpNewRunner() throws InterruptedException {
        String email = "runner-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        OnboardingActivity activity = AppDriver.launch(OnboardingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnboardingActivity.class).putExtra(OnboardingActivity.START_REGISTER, true));
        ((EditText) activity.findViewById(R.id.signUpFullName)).setText("New Runner");
        ((EditText) activity.findViewById(R.id.signUpEmailAddress)).setText(email);
        ((EditText) activity.findViewById(R.id.signUpPassword)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.checkbox_terms_privacy)).setChecked(true);
        activity.findViewById(R.id.onboardingRegisterButtonSubmit).performClick();
        TestHost.settle();
        return email;
    }
}
