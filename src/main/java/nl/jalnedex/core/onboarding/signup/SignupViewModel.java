/*
 * registerAccount validates the SignupModel in a fixed order: all fields filled, then e-mail
 * format, then terms accepted. Only the first failing rule is shown. It then posts the account
 * request asynchronously. On success the returned identity is stored on the application and the
 * listener always gets onLoginSuccess(true), so sign-up goes on to profile setup. Every failure
 * path sets a message and reports onLoginFailed(0).
 */
package nl.jalnedex.core.onboarding.signup;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.sybelix.common.api.models.LoginModel;
import nl.sybelix.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Creates an account from name, e-mail address and password. One instance is shared by every
 * sign-up screen.
 */
public class SignupViewModel extends BaseObservable {

    private static SignupViewModel instance;

    public final SignupModel signupModel = new SignupModel();
    /**
     * Holds the application context of the first getInstance call; contexts passed in later calls
     * are ignored.
     */
    private final Context mContext;
    /**
     * Stays null until init is called; both callbacks check for null before reporting.
     */
    private LoginListener mLoginListener;

    private SignupViewModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SignupViewModel getInstance(Context context) {
        if (instance == null) {
            instance = new SignupViewModel(context);
        }
        return instance;
    }

    /**
     * Binds the screen's host and clears what a previous screen left behind.
     */
    public void init(LoginListener loginListener) {
        mLoginListener = loginListener;
        signupModel.ValidationMessage.set(null);
        signupModel.showProgress.set(false);
    }

    public void registerAccount() {
        // Name and e-mail are trimmed, so input of only spaces counts as empty. The password is
        // not trimmed.
        String name = signupModel.Name == null ? null : signupModel.Name.trim();
        String email = signupModel.Email == null ? null : signupModel.Email.trim();
        String password = signupModel.Password;

        if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(email) || StringUtil.isNullOrEmpty(password)) {
            signupModel.ValidationMessage.set(mContext.getString(R.string.onboarding_validation_fields_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            signupModel.ValidationMessage.set(mContext.getString(R.string.onboarding_validation_invalid_email));
            return;
        }
        // The terms check runs last, so a user with empty fields sees the required-fields message
        // first.
        if (!signupModel.TermsAndConditions) {
            signupModel.ValidationMessage.set(mContext.getString(R.string.onboarding_validation_accept_terms));
            return;
        }

        // Clears any earlier message only once every rule has passed.
        signupModel.ValidationMessage.set(null);
        signupModel.showProgress.set(true);

        // no newsletter opt-in on this screen; an existing account for the address is not duplicated
        RetrofitApiClient.getAccountService().Aanmelden(email, password, name, false, true, 0).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginModel> call, @NonNull Response<LoginModel> response) {
                signupModel.showProgress.set(false);
                LoginModel result = response.body();

                // A non-2xx response has a null body in Retrofit and is reported as a failed
                // sign-up.
                if (result != null && result.IsOk) {
                    BaseApplication app = BaseApplication.getBaseApp();
                    app.setUserGuid(result.UserGuid);
                    app.setUserNaam(result.Naam);
                    app.setUserName(result.UserName);

                    if (mLoginListener != null) {
                        // Always true, unlike login, because a freshly created account always goes
                        // on to profile setup.
                        mLoginListener.onLoginSuccess(true);
                    }
                } else {
                    // The same text is shown whether the server refused the account or answered
                    // with an error status.
                    signupModel.ValidationMessage.set(mContext.getString(R.string.onboarding_validation_sign_up_failed));
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed(0);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginModel> call, @NonNull Throwable t) {
                // Network errors and unreadable responses show the generic request-failed text,
                // not the sign-up failure text.
                Timber.w(t, "Sign-up request failed");
                signupModel.showProgress.set(false);
                signupModel.ValidationMessage.set(mContext.getString(R.string.onboarding_validation_request_failed));
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed(0);
                }
            }
        });
    }
}
