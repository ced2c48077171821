/*
 * performLogin reads the bound LoginModel and checks that both fields are filled. It then sends
 * them to the account service asynchronously. The callback stores the returned user identity on
 * the application and reports to the current LoginListener. The single instance outlives any one
 * screen, so each screen must call init to install its host and reset the form flags. A response
 * reports to whichever listener is bound when it arrives.
 */
package nl.jalnedex.core.onboarding.login;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Signs a user in with e-mail address and password. One instance is shared by every login screen.
 */
public class LoginViewModel extends BaseObservable {

    /**
     * Created lazily in getInstance; synchronization means concurrent first calls still produce
     * one instance.
     */
    private static LoginViewModel instance;

    public final LoginModel dataModel = new LoginModel();
    /**
     * Stays null until init is called; every callback checks for null before reporting.
     */
    private LoginListener mLoginListener;

    private LoginViewModel() {
    }

    public static synchronized LoginViewModel getInstance() {
        if (instance == null) {
            instance = new LoginViewModel();
        }
        return instance;
    }

    /**
     * Binds the screen's host and clears what a previous screen left behind.
     */
    public void init(LoginListener loginListener) {
        mLoginListener = loginListener;
        dataModel.validation.set(null);
        dataModel.showProgress.set(false);
    }

    public void performLogin() {
        final BaseApplication app = BaseApplication.getBaseApp();
        // The user name is trimmed, so a name of only spaces counts as empty. The password is sent
        // exactly as typed.
        String userName = dataModel.userName == null ? null : dataModel.userName.trim();
        String password = dataModel.password;

        if (StringUtil.isNullOrEmpty(userName) || StringUtil.isNullOrEmpty(password)) {
            dataModel.validation.set(app.getString(R.string.onboarding_validation_fields_required));
            return;
        }

        dataModel.validation.set(null);
        // Progress is shown before the request is queued, and both callback paths hide it again.
        dataModel.showProgress.set(true);

        RetrofitApiClient.getAccountService().Login(userName, password).enqueue(new Callback<nl.sybelix.common.api.models.LoginModel>() {
            @Override
            public void onResponse(@NonNull Call<nl.sybelix.common.api.models.LoginModel> call, @NonNull Response<nl.sybelix.common.api.models.LoginModel> response) {
                dataModel.showProgress.set(false);
                nl.sybelix.common.api.models.LoginModel result = response.body();

                // A non-2xx response has a null body in Retrofit, so it falls into the else branch
                // along with rejected credentials.
                if (result != null && result.IsOk) {
                    app.setUserGuid(result.UserGuid);
                    app.setUserNaam(result.Naam);
                    app.setUserName(result.UserName);
                    // The photo URL is stored only when the server sends one, so a URL stored
                    // earlier is otherwise kept.
                    if (result.AccountStatus != null && StringUtil.isNotNullOrEmpty(result.AccountStatus.PasfotoUrl)) {
                        BaseAppSettings.get().setPasFotoUrl(result.AccountStatus.PasfotoUrl);
                    }

                    if (mLoginListener != null) {
                        // Passes IsNewUser as flowHasNextScreen, so only new users continue to
                        // profile setup.
                        mLoginListener.onLoginSuccess(result.IsNewUser);
                    }
                } else {
                    // A successful HTTP response without IsOk means the credentials were rejected;
                    // any other status shows the request-failed text. The message is already on
                    // screen, so the listener gets reason 0.
                    dataModel.validation.set(app.getString(response.isSuccessful() ? R.string.onboarding_log_in_error_dialog_wrong : R.string.onboarding_validation_request_failed));
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed(0);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<nl.sybelix.common.api.models.LoginModel> call, @NonNull Throwable t) {
                // Covers network errors and unreadable responses; the user sees the same
                // request-failed text as for a non-2xx status.
                Timber.w(t, "Login request failed");
                dataModel.showProgress.set(false);
                dataModel.validation.set(app.getString(R.string.onboarding_validation_request_failed));
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed(0);
                }
            }
        });
    }
}
