/*
 * Shows the login form bound to the shared LoginViewModel, whose listener is the host activity.
 * Shortly after the view appears, it focuses the username field and raises the keyboard.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.databinding.OnboardingLoginFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.onboarding.login.LoginViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class LoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        OnboardingLoginFragmentBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.onboarding_login_fragment, container, false);
        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_onboarding_mmtlogin));
        FragmentActivity activity = getActivity();
        // The host must implement LoginListener or this cast throws; a detached fragment passes
        // null.
        LoginListener loginListener = activity != null ? (LoginListener) activity : null;
        // init runs before the binding receives the view model, so the listener is set before the
        // form is shown.
        LoginViewModel.getInstance().init(loginListener);
        binding.setLoginViewModel(LoginViewModel.getInstance());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs 300 ms later, when the fragment may already be detached, so a null context ends the
        // task without touching the view.
        new Handler().postDelayed(() -> {
            Context context = getContext();
            if(context == null) {
                return;
            }
            EditText editText = view.findViewById(R.id.login_username);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requires focus to force keyboard to show.
            editText.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        }, 300);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.onboarding_log_in);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
