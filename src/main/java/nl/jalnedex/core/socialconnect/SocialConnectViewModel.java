/*
 * Checks and requests the user's Facebook and Twitter links, and publishes the outcome as STATE_*
 * values in one shared SocialConnectModel. Callers take the single instance and call init with an
 * activity, plus an event id for Twitter, before using the request methods, which need that
 * activity. doCheckFacebook and doCheckTwitter ask the server about an existing link, while the
 * request methods start a login flow first. Server checks and Facebook login callbacks end in
 * STATE_VERIFIED or STATE_RETRY, and the Twitter browser flow only ever sets STATE_VERIFIED.
 */
package nl.jalnedex.core.socialconnect;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import nl.jalnedex.core.AccountManager;
import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.FacebookConnectionModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.facebook.FacebookWrapper;
import nl.sybelix.common.fragments.BrowserDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SocialConnectViewModel {

    /**
     * No method here sets STATE_LOGIN, so the state fields stay null until a check or login first
     * sets them.
     */
    public static final int STATE_LOGIN = 0;
    public static final int STATE_RETRY = 1;
    public static final int STATE_CHECKING = 2;
    public static final int STATE_VERIFIED = 3;

    /**
     * Every user of the singleton shares this model, so state set from one screen is still there
     * on the next.
     */
    public SocialConnectModel model;

    private FragmentActivity activity;
    /**
     * Goes into the Twitter connect URL; the one-argument init leaves it at 0 or at its last
     * value.
     */
    private int eventId;

    /**
     * The instance is created when LazyHolder is first loaded, which the JVM does once, so
     * concurrent first calls get the same object.
     */
    public static SocialConnectViewModel getInstance() {
        return SocialConnectViewModel.LazyHolder.INSTANCE;
    }

    private SocialConnectViewModel() {
        model = new SocialConnectModel();
    }

    public void init(final FragmentActivity activity) {
        this.activity = activity;
    }

    public void init(final FragmentActivity activity, int eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    /**
     * On an OK answer the access token is stored before the state becomes STATE_VERIFIED, so an
     * observer reacting to the state already finds the token; a not-OK answer keeps any earlier
     * token.
     */
    public void doCheckFacebook() {
        // The state goes to checking at once. An empty response body moves it to STATE_RETRY.
        model.FacebookState.set(STATE_CHECKING);
        RetrofitApiClient.getAccountService().IsValidFacebookConnection().enqueue(new Callback<FacebookConnectionModel>() {
            @Override
            public void onResponse(Call<FacebookConnectionModel> call, Response<FacebookConnectionModel> response) {
                FacebookConnectionModel data = response.body();
                if (data != null) {
                    if (data.IsOk) {
                        model.FacebookAccesToken.set(data.AccessToken);
                        model.FacebookState.set(STATE_VERIFIED);
                        Timber.d("Facebook STATE_VERIFIED");
                    } else {
                        model.FacebookState.set(STATE_RETRY);
                        Timber.d("Facebook STATE_RETRY");
                    }
                } else {
                    model.FacebookState.set(STATE_RETRY);
                    Timber.d("Facebook STATE_RETRY");
                }
            }

            @Override
            public void onFailure(Call<FacebookConnectionModel> call, Throwable t) {
                Timber.d("Facebook STATE_RETRY");
                model.FacebookState.set(STATE_RETRY);
            }
        });
    }

    public void doCheckTwitter() {
        model.TwitterState.set(STATE_CHECKING);
        RetrofitApiClient.getAccountService().IsValidTwitterConnection().enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                GenericModel data = response.body();
                // A missing body moves the state to STATE_RETRY.
                if (data != null) {
                    Timber.d("Twitter verified: " + data.IsOk);
                    if (data.IsOk) {
                        model.TwitterState.set(STATE_VERIFIED);
                    } else {
                        model.TwitterState.set(STATE_RETRY);
                    }
                } else {
                    model.TwitterState.set(STATE_RETRY);
                }
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                model.TwitterState.set(STATE_RETRY);
            }
        });

    }

    /**
     * Only result code 12 changes state, and it goes straight to STATE_VERIFIED without asking the
     * server. Other codes, or a dialog that fails to show and is only logged, leave TwitterState
     * as it was.
     */
    public void doRequestTwitterPublishPermissions() {
        String url = "https://live.racetimer.example/twitter/starttwitterconnect" + BaseApplication.getBaseApp().getUrlUserCredentials() + "&eventid=" + eventId + "&inapp=true";
        final BrowserDialog twitterLoginDialogFragment = new BrowserDialog(activity, url);
        twitterLoginDialogFragment.setDialogResultListener(new BrowserDialog.DialogResultListener() {
            @Override
            public void onDialogResult(int resultCode, String data) {
                // 12: the social connect flow in the browser has finished
                if (resultCode == 12) {
                    // The dialog may already be closed when the result arrives.
                    if (twitterLoginDialogFragment.isShowing())
                        twitterLoginDialogFragment.dismiss();
                    model.TwitterState.set(STATE_VERIFIED);
                }
            }
        });
        try {
            twitterLoginDialogFragment.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A successful login sends its token to the server, and only after the server accepts it does
     * doCheckFacebook confirm the link and load the token into the model. Cancel, login error or
     * sync failure all give STATE_RETRY.
     */
    public void doRequestFacebookPublishPermissions() {
        FacebookWrapper.INSTANCE.logInWithPublishPermissions(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                model.FacebookState.set(STATE_CHECKING);
                AccountManager.syncPublishAccessTokenWithServer(loginResult.getAccessToken(), new ApiCallback<GenericModel>() {
                    @Override
                    public void onSuccess(GenericModel result) {
                        doCheckFacebook();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        model.FacebookState.set(STATE_RETRY);
                    }
                });
            }

            @Override
            public void onCancel() {
                model.FacebookState.set(STATE_RETRY);

            }

            @Override
            public void onError(FacebookException error) {
                model.FacebookState.set(STATE_RETRY);
            }
        });


    }

    private static class LazyHolder {
        static final SocialConnectViewModel INSTANCE = new SocialConnectViewModel();
    }
}
