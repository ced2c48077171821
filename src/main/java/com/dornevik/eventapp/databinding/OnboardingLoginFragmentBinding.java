/*
 * Base binding for the onboarding_login_fragment layout. It exposes a message TextView, username
 * and password TextInputEditTexts and a FrameLayout used as the login button, and holds a bindable
 * LoginViewModel that a subclass sets. The static inflate and bind factories all resolve to
 * R.layout.onboarding_login_fragment, and each overload without a component passes
 * DataBindingUtil's default component to the matching overload that takes one.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.dornevik.eventapp.R;

import nl.jalnedex.core.onboarding.login.LoginViewModel;

public abstract class OnboardingLoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView loginMessage;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final FrameLayout mmtFragmentLoginButton;

  /**
   * getLoginViewModel returns this field, which is null until a subclass stores a model.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * Both text inputs have the same type, so swapping loginPassword and loginUsername here still
   * compiles but reverses the fields.
   */
  protected OnboardingLoginFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView loginMessage, TextInputEditText loginPassword,
      TextInputEditText loginUsername, FrameLayout mmtFragmentLoginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginMessage = loginMessage;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.mmtFragmentLoginButton = mmtFragmentLoginButton;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static OnboardingLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OnboardingLoginFragmentBinding>inflateInternal(inflater, R.layout.onboarding_login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OnboardingLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the caller must place the root view.
    return ViewDataBinding.<OnboardingLoginFragmentBinding>inflateInternal(inflater, R.layout.onboarding_login_fragment, null, false, component);
  }

  public static OnboardingLoginFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingLoginFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from onboarding_login_fragment.
    return (OnboardingLoginFragmentBinding)bind(component, view, R.layout.onboarding_login_fragment);
  }
}
