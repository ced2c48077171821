/*
 * Shows the sign-up form bound to the shared SignupViewModel, whose listener is the host activity.
 * It then loads the event menu photo and wires the privacy, terms and consent controls. Each of
 * the two buttons logs an analytics event and opens its page in a custom tab, while the consent
 * checkbox text embeds the same two pages as HTML links.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.databinding.OnboardingRegisterFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.onboarding.signup.SignupViewModel;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.CustomTabWrapper;

public class RegisterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        OnboardingRegisterFragmentBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.onboarding_register_fragment, container, false);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_mmt_signup));
        FragmentActivity activity = getActivity();
        // The host must implement LoginListener or this cast throws; a detached fragment passes
        // null.
        LoginListener loginListener = activity != null ? (LoginListener) activity : null;
        SignupViewModel.getInstance(getContext()).init(loginListener);
        binding.setSignupViewModel(SignupViewModel.getInstance(getContext()));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView signUpImage = view.findViewById(R.id.sign_up_image);

        // Loading is skipped when the layout has no sign-up image view.
        if(signUpImage != null) {
            Glide.with(getContext())
                    .load(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.MenuPhotoUrl)
                    .into(signUpImage);
        }

        view.findViewById(R.id.button_privacy).setOnClickListener(v -> {
            AnalyticsWrapper.sendOnboardingEvent(this.getContext(), "privacy_policy");
            // Opens the privacy policy in a custom tab colored with the dark brand background.
            CustomTabWrapper.getInstance().openTab(getActivity(), "https://www.vendor.example/privacypolicy", getResources().getColor(R.color.brand_background_dark));
        });

        view.findViewById(R.id.button_terms).setOnClickListener(v -> {
            AnalyticsWrapper.sendOnboardingEvent(this.getContext(), "terms_and_conditions");
            CustomTabWrapper.getInstance().openTab(getActivity(), "https://www.vendor.example/termsandconditions", getResources().getColor(R.color.brand_background_dark));
        });

        CheckBox checkBox = view.findViewById(R.id.checkbox_terms_privacy);

        // StringFormatter fills the "terms" and "policy" placeholders in the localized template
        // with anchor tags wrapping the localized labels.
        String checkboxContent = StringFormatter.from( getString(R.string.onboarding_accept_terms_template) ).
                with("terms", "<a href='https://www.vendor.example/termsandconditions'>" + getString( R.string.onboarding_accept_terms_terms ) + "</a>").
                with("policy", "<a href='https://www.vendor.example/privacypolicy'>" + getString( R.string.onboarding_accept_terms_privacy ) + "</a>").toString();

        // Html.fromHtml turns the anchors into link spans.
        checkBox.setText(Html.fromHtml(checkboxContent));

        // Without LinkMovementMethod the spans would not react to taps. A tapped link opens its
        // page through a view intent rather than the custom tab, and sends no analytics event.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.onboarding_sign_up);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
