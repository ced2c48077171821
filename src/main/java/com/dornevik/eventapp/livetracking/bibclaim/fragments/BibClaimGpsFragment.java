/*
 * Wizard step where the user turns GPS tracking on or off. Each switch change stores the choice in
 * BibClaimSettings and shows either the warning text or the tracking-is-off text. If the switch is
 * turned on without the location permission, the step asks the activity for that permission. When
 * the permission is held, the step sends the choice to the track-me service with connectBib, using
 * the stored bib tag, birth date and email for the current event. permissionsCallback moves the
 * switch to the grant result. Next goes, in priority order, to finishing the wizard, social
 * shares, privacy, or finishing the wizard.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings;
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.EmptyCallback;
import nl.sybelix.common.util.PermissionsManager;

import org.joda.time.format.ISODateTimeFormat;

public class BibClaimGpsFragment extends BibClaimBaseFragment {
    private TextView mErrorText;
    private Switch mGpsPermissionsSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.race_onboarding_gps_fragment, null);
        Button nextButton = layout.findViewById(R.id.race_onboarding_bib_next_button);
        nextButton.setOnClickListener(v -> tryGoToNextScreen());
        nextButton.setEnabled(true);
        nextButton.setText(getString(bibClaimListener.singleStep() ? R.string.done : R.string.training_plan_button_next));
        mGpsPermissionsSwitch = layout.findViewById(R.id.race_onboarding_gps_switch);

        // The stored setting drives both the first error text and the switch state set further
        // down.
        final boolean hasGpsPermissions = BibClaimSettings.getGpsTrackingPermission();

        mErrorText = layout.findViewById(R.id.race_onboarding_error_textview);
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(getString(hasGpsPermissions ? R.string.race_onboarding_gps_warning : R.string.race_onboarding_gps_tracking_is_off));
        // The listener is registered before the initial setChecked. When the stored setting is
        // true, setChecked flips the unchecked switch and fires this listener at once, so each
        // view creation can ask for permission or call connectBib. When it is false, nothing
        // fires.
        mGpsPermissionsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mErrorText.setVisibility(View.VISIBLE);
            mErrorText.setText(getString(isChecked ? R.string.race_onboarding_gps_warning : R.string.race_onboarding_gps_tracking_is_off));
            BibClaimSettings.setGpsTrackingPermission(isChecked);

            PermissionsManager.resetAskingForPermissions();
            boolean hasPermissions = PermissionsManager.hasGPSPermissions(getContext());

//            if the user switches on the gps permissions switch, but don't have gps permissions we ask for permissions
            if (isChecked && !hasPermissions) {
                requestGPSPermissions();
            } else if (hasPermissions) {
                String externalId = BibClaimManager.INSTANCE.getBibTag(getContext(), EventApp.getApp().getEventId());
                // getBirthDate must return a date here. It is sent as a year-month-day ISO string,
                // for example 1980-01-01.
                String birthDate = BibClaimManager.INSTANCE.getBirthDate(getContext(), EventApp.getApp().getEventId()).toString(ISODateTimeFormat.yearMonthDay());
                String email = BibClaimManager.INSTANCE.getEmail(getContext(), EventApp.getApp().getEventId());

                // The EmptyCallback discards the response, so a failed call leaves the stored
                // setting unchanged.
                EventApiClient.getTrackMeService().connectBib(EventApp.getApp().getEventId(), externalId, birthDate, isChecked, email).enqueue(new EmptyCallback<>());
            }
        });
        mGpsPermissionsSwitch.setChecked(hasGpsPermissions);

        // With neither social shares nor privacy enabled, max is 3 and the title reads "2 of 3".
        setStep(2);
        setToolbar(layout.findViewById(R.id.race_onboarding_toolbar));
        AnalyticsWrapper.reportStartScreen(getContext(), "Bib claim - gps permission");
        return layout;
    }

    private void requestGPSPermissions() {
        PermissionsManager.requestGPSPermissions(getActivity());
    }


    /**
     * setChecked fires the switch listener only when the state actually changes. A grant while the
     * switch is already on therefore sends nothing.
     */
    public void permissionsCallback(boolean granted) {
        mGpsPermissionsSwitch.setChecked(granted);
    }

    @Override
    public void tryGoToNextScreen() {
        AnalyticsWrapper.sendButtonPressEvent(getContext(), "bib_claim_gps_permission_click_on_next");

        // Single-step mode takes precedence over the other flags, and social shares take
        // precedence over privacy.
        if (bibClaimListener.singleStep()) {
            bibClaimListener.finishWizard();
        } else if (bibClaimListener.getSocialSharesEnabled()) {
            activityListener.replaceFragment(R.id.race_onboarding_container, new SocialSharesFragment(),
                    R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true);
        } else if (bibClaimListener.getPrivacyEnabled()) {
            activityListener.replaceFragment(R.id.race_onboarding_container, new BibClaimPrivacyFragment(),
                    R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_right, true);
        }else{
            bibClaimListener.finishWizard();
        }
    }
}
