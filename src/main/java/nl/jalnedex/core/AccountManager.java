/*
 * Static helpers that send a Facebook access token to the account service over Retrofit and report
 * the outcome through an ApiCallback once the asynchronous call returns. The register path maps
 * the app variant to a UserSource, and on an accepted login writes the user GUID and both name
 * fields into BaseApplication's preferences before calling onSuccess. The publish path wraps the
 * token as a single profile-field update and hands the response body back without checks.
 */
package nl.jalnedex.core;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.signup.UserSource;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LoginModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AccountManager {
    /**
     * The analytics event fires before the request, so it is recorded whether or not the
     * connection later succeeds.
     */
    public static void syncFacebookAccesTokenOnRegister(final BaseApplication appContext, String accessToken, final ApiCallback<LoginModel> onSyncSuccess)
    {
        AnalyticsWrapper.sendProfileEvent(appContext.getBaseContext(), appContext.getString(R.string.analytics_account_facebook_connect));
        // Maps the app variant to the source sent to the server. JALNEDEX and any unknown
        // variant both become Android.
        UserSource source =
        appContext.getApplicationVariant() == BaseApplication.APP_VARIANT_SPORTHIVE ? UserSource.Sporthive :
        appContext.getApplicationVariant() == BaseApplication.APP_VARIANT_EVENT_APP ? UserSource.Event :
        appContext.getApplicationVariant() == BaseApplication.APP_VARIANT_FUNDRUNNER ? UserSource.Fundrunner :
        appContext.getApplicationVariant() == BaseApplication.APP_VARIANT_JALNEDEX ? UserSource.Android
         : UserSource.Android;

        // enqueue returns at once; onSuccess or onFailure is called on onSyncSuccess later, from
        // the Retrofit callback.
        Call<LoginModel> connect = RetrofitApiClient.getAccountService().ConnectFacebook(accessToken, source);
        connect.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginModel> call, @NonNull Response<LoginModel> response) {
                LoginModel loginResultResponse = response.body();
                // A null body, which Retrofit gives for non-2xx responses, is reported the same
                // way as a refused login, as onFailure(null), so callers can't tell the two apart.
                if (loginResultResponse != null) {

                    if (loginResultResponse.IsOk) {
                        // The identity is saved before onSuccess runs, so code in the callback
                        // already sees isLoggedIn return true.
                        appContext.setUserGuid(loginResultResponse.UserGuid);
                        appContext.setUserNaam(loginResultResponse.Naam);
                        appContext.setUserName(loginResultResponse.UserName);

                        onSyncSuccess.onSuccess(loginResultResponse);
                    } else {
                        onSyncSuccess.onFailure(null);
                    }
                } else {
                    onSyncSuccess.onFailure(null);
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Timber.d("Error: " + t.getMessage());
                // Network and conversion errors reach the caller with their Throwable, unlike the
                // two null-argument failures above.
                onSyncSuccess.onFailure(t);
            }
        });
    }

    /**
     * accessToken must be non-null, since getToken is called on it before any request is made.
     */
    public static void syncPublishAccessTokenWithServer(AccessToken accessToken, final ApiCallback<GenericModel> onSyncSuccess) {
        List<UserProfileUpdate> userProfileData = new ArrayList<>();
        // Only the FacebookAccessToken field is sent; the list holds this one update.
        userProfileData.add(new UserProfileUpdate(UserProfileUpdate.UserProfileField.FacebookAccessToken, accessToken.getToken()));

        Call<GenericModel> uploadData = RetrofitApiClient.getAccountService().UpdateUserProfile(userProfileData);

        uploadData.enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                // The body is passed on unchecked, so onSuccess can receive null for a non-2xx
                // response and callers must handle that.
                onSyncSuccess.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                onSyncSuccess.onFailure(t);
            }
        });
    }
}
