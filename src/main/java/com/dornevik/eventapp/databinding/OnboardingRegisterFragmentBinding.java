/*
 * Declares the abstract binding for the registration layout, holding final references to the ten
 * views it exposes and the SignupViewModel bound to it. Its factories either inflate the layout or
 * attach to a view already inflated from it, always passing R.layout.onboarding_register_fragment
 * to the ViewDataBinding helpers. Assigning the view model is left to setSignupViewModel in a
 * subclass.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.dornevik.eventapp.R;

import nl.jalnedex.core.onboarding.signup.SignupViewModel;

public abstract class OnboardingRegisterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView buttonPrivacy;

  @NonNull
  public final AppCompatTextView buttonTerms;

  @NonNull
  public final CheckBox checkboxNieuwsbrief;

  @NonNull
  public final CheckBox checkboxTermsPrivacy;

  @NonNull
  public final FrameLayout onboardingRegisterButtonSubmit;

  @NonNull
  public final TextInputEditText signUpEmailAddress;

  @NonNull
  public final TextInputEditText signUpFullName;

  @NonNull
  public final ImageView signUpImage;

  @NonNull
  public final TextInputEditText signUpPassword;

  @NonNull
  public final TextView signupMessage;

  /**
   * Only a subclass can assign this; getSignupViewModel returns it and gives null until one is
   * set.
   */
  @Bindable
  protected SignupViewModel mSignupViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register;
   * the view arguments are stored as given.
   */
  protected OnboardingRegisterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView buttonPrivacy, AppCompatTextView buttonTerms,
      CheckBox checkboxNieuwsbrief, CheckBox checkboxTermsPrivacy, FrameLayout onboardingRegisterButtonSubmit,
      TextInputEditText signUpEmailAddress, TextInputEditText signUpFullName, ImageView signUpImage,
      TextInputEditText signUpPassword, TextView signupMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPrivacy = buttonPrivacy;
    this.buttonTerms = buttonTerms;
    this.checkboxNieuwsbrief = checkboxNieuwsbrief;
    this.checkboxTermsPrivacy = checkboxTermsPrivacy;
    this.onboardingRegisterButtonSubmit = onboardingRegisterButtonSubmit;
    this.signUpEmailAddress = signUpEmailAddress;
    this.signUpFullName = signUpFullName;
    this.signUpImage = signUpImage;
    this.signUpPassword = signUpPassword;
    this.signupMessage = signupMessage;
  }

  public abstract void setSignupViewModel(@Nullable SignupViewModel signupViewModel);

  @Nullable
  public SignupViewModel getSignupViewModel() {
    return mSignupViewModel;
  }

  @NonNull
  public static OnboardingRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which may be null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OnboardingRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<OnboardingRegisterFragmentBinding>inflateInternal(inflater, R.layout.onboarding_register_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OnboardingRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OnboardingRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view gets no layout parameters from a
    // container.
    return ViewDataBinding.<OnboardingRegisterFragmentBinding>inflateInternal(inflater, R.layout.onboarding_register_fragment, null, false, component);
  }

  public static OnboardingRegisterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingRegisterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from onboarding_register_fragment.
    return (OnboardingRegisterFragmentBinding)bind(component, view, R.layout.onboarding_register_fragment);
  }
}
