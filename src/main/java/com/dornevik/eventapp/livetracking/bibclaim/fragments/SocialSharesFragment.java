/*
 * Wizard step for Facebook and Twitter sharing. The switches start from the flags stored in
 * BibClaimManager. A follow-status request for the event and the listener's external id then
 * updates them: success turns on the switches the server reports as enabled, and failure turns
 * both off. The switch listeners are attached only after either result, so those programmatic
 * changes never start a connect flow. Once attached, turning a switch on opens a BrowserDialog on
 * that service's connect URL, and the dialog's result code decides the stored flag and the switch
 * state. Done finishes the wizard and sets the comingFromWizard preference.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.FollowStatusResponse;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.fragments.BrowserDialog;

import retrofit2.Call;

public class SocialSharesFragment extends BibClaimBaseFragment {
    private SwitchCompat mFacebookSwitch;
    private SwitchCompat mTwitterSwitch;
    /**
     * The call is kept so onDestroyView can cancel it before its callbacks touch the switches of a
     * destroyed view.
     */
    private Call<FollowStatusResponse> getFollowStatusCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.race_onboarding_social_shares_fragment, null);

        LinearLayout facebookContainer = layout.findViewById(R.id.race_onboarding_share_facebook_container);
        LinearLayout twitterContainer = layout.findViewById(R.id.race_onboarding_share_twitter_container);

        mFacebookSwitch = layout.findViewById(R.id.race_onboarding_share_facebook_switch);
        mTwitterSwitch = layout.findViewById(R.id.race_onboarding_share_twitter_switch);

        // Tapping a row toggles its switch. While the follow-status request is pending, this only
        // changes the switch and opens no dialog.
        facebookContainer.setOnClickListener(v -> mFacebookSwitch.setChecked(!mFacebookSwitch.isChecked()));
        twitterContainer.setOnClickListener(v -> mTwitterSwitch.setChecked(!mTwitterSwitch.isChecked()));


        mFacebookSwitch.setChecked(BibClaimManager.INSTANCE.getFacebookEnabled(getContext()));
        mTwitterSwitch.setChecked(BibClaimManager.INSTANCE.getTwitterEnabled(getContext()));

        // With social shares enabled and privacy disabled, max is 4 and the title reads "3 of 4".
        // With privacy also enabled, it reads "3 of 5".
        setStep(3);
        setToolbar(layout.findViewById(R.id.race_onboarding_toolbar));

        checkSocialConnections();

        Button doneButton = layout.findViewById(R.id.race_onboarding_done_button);
        doneButton.setOnClickListener(v -> {
            tryGoToNextScreen();
            AnalyticsWrapper.sendButtonPressEvent(getContext(), "bib_claim_social_share_click_on_next");
        });

        AnalyticsWrapper.reportStartScreen(getContext(), "Bib claim - social shares");

        return layout;
    }

    /**
     * Only turning a switch on has an effect. Turning one off neither saves a flag nor calls the
     * service.
     */
    private void setSwitchListeners() {
        mFacebookSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                connectFacebook();
        });

        mTwitterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                connectTwitter();
        });
    }

    private void connectFacebook() {
        // The connect URL carries the event id, user guid and device guid, with inapp=true.
        final String url = "https://live.racetracker.example/facebook/startfacebookconnect?eventid="
                + EventApp.getApp().getEventId()
                + "&inapp=true"
                + "&userguid=" + EventApp.getApp().getUserGuid()
                + "&uniquedeviceid=" + EventApp.getApp().getDeviceGuid();

        final BrowserDialog facebookLoginDialogFragment = new BrowserDialog(getActivity(), url);
        facebookLoginDialogFragment.setDialogResultListener((resultCode, redir) -> {
            // Code 11 closes the dialog and stores Facebook as enabled. 721077 stores it as
            // disabled and turns the switch off. Any other code leaves the switch on and the flag
            // unchanged.
            if (resultCode == 11) {
                if (facebookLoginDialogFragment.isShowing())
                    facebookLoginDialogFragment.dismiss();
                BibClaimManager.INSTANCE.saveFacebookEnabled(getContext(), true);
            } else if (resultCode == 721077) {
                BibClaimManager.INSTANCE.saveFacebookEnabled(getContext(), false);
                mFacebookSwitch.setChecked(false);
            }
        });
        // If show throws, the switch turns off. That setChecked fires the listener with false, so
        // no new dialog opens, and the stored flag is left as it was.
        try {
            facebookLoginDialogFragment.show();
        } catch (Exception ex) {
            mFacebookSwitch.setChecked(false);
        }
    }

    private void connectTwitter() {
        final String url = "https://live.racetracker.example/twitter/starttwitterconnect?eventid="
                + EventApp.getApp().getEventId()
                + "&inapp=true"
                + "&userguid=" + EventApp.getApp().getUserGuid()
                + "&uniquedeviceid=" + EventApp.getApp().getDeviceGuid();

        final BrowserDialog twitterLoginDialogFragment = new BrowserDialog(getActivity(), url);
        twitterLoginDialogFragment.setDialogResultListener(new BrowserDialog.DialogResultListener() {
            public void onDialogResult(int resultCode, String redir) {
                // Code 12 closes the dialog and stores Twitter as enabled. Unlike the Facebook
                // flow, 721077 leaves everything as it is, and every other code turns the switch
                // off and stores the flag as disabled.
                if (resultCode == 12) {
                    if (twitterLoginDialogFragment.isShowing())
                        twitterLoginDialogFragment.dismiss();

                    BibClaimManager.INSTANCE.saveTwitterEnabled(SocialSharesFragment.this.getContext(), true);
                } else if (resultCode == 721077) {
                    //Do nothing
                } else {
                    mTwitterSwitch.setChecked(false);
                    BibClaimManager.INSTANCE.saveTwitterEnabled(SocialSharesFragment.this.getContext(), false);
                }
            }
        });
        try {
            twitterLoginDialogFragment.show();
        } catch (Exception ex) {
            mTwitterSwitch.setChecked(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getFollowStatusCall != null){
            getFollowStatusCall.cancel();
        }
    }

    private void checkSocialConnections() {
//        set social connections for user
        getFollowStatusCall = EventLiveServiceApi.getFollowStatus(EventApp.getApp().getEventId(), bibClaimListener.getExternalId(), new ApiCallback<FollowStatusResponse>() {
            @Override
            public void onFailure(Throwable t) {
                // Failure turns both switches off even if the stored flags had turned them on.
                mFacebookSwitch.setChecked(false);
                mTwitterSwitch.setChecked(false);
                setSwitchListeners();
            }

            @Override
            public void onSuccess(FollowStatusResponse data) {
                // Success only turns switches on. A service reporting false leaves a switch that
                // the stored flag turned on still on.
                if (data.FacebookEnabled)
                    mFacebookSwitch.setChecked(true);
                if (data.TwitterEnabled)
                    mTwitterSwitch.setChecked(true);

                // Attaching the listeners only after the setChecked calls keeps those calls from
                // opening a connect dialog.
                setSwitchListeners();
            }
        });


    }

    @Override
    public void tryGoToNextScreen() {
        // The wizard is finished first, and the flag is written afterwards. Both the preference
        // file and the key are named comingFromWizard, and apply writes asynchronously.
        bibClaimListener.finishWizard();

        SharedPreferences preferences = getActivity().getSharedPreferences("comingFromWizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("comingFromWizard", true).apply();
    }
}
