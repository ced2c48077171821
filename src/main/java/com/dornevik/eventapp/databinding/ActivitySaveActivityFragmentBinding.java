/*
 * Defines the abstract binding for the save-activity fragment layout, holding final references to
 * its switches, buttons, progress bars, text views and containers. It carries two bindable view
 * models, an ActivitySaveViewModel and a SocialConnectViewModel, with protected fields read by the
 * getters. Their setters are abstract, so how those models drive the views belongs to a subclass.
 * Every static factory hands R.layout.activity_save_activity_fragment to ViewDataBinding; the
 * short overloads add DataBindingUtil.getDefaultComponent().
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public abstract class ActivitySaveActivityFragmentBinding extends ViewDataBinding {
  /**
   * The two switches, one per network, sit alongside that network's login button, retry button and
   * progress indicator below.
   */
  @NonNull
  public final Switch activitySaveToggleShareFacebook;

  @NonNull
  public final Switch activitySaveToggleShareTwitter;

  @NonNull
  public final LinearLayout btnCommentaar;

  @NonNull
  public final Button btnOpslaan;

  @NonNull
  public final Button facebookButtonLogin;

  @NonNull
  public final Button facebookButtonRetry;

  @NonNull
  public final ProgressBar facebookProgressIndicator;

  @NonNull
  public final TextView lblHoeGingHet;

  @NonNull
  public final LinearLayout pnlMain;

  @NonNull
  public final View spacer;

  @NonNull
  public final Button twitterButtonLogin;

  @NonNull
  public final Button twitterButtonRetry;

  @NonNull
  public final ProgressBar twitterProgressIndicator;

  @NonNull
  public final TextView txtCommentaar;

  /**
   * The getter returns whatever was last stored here; this class never writes it, so it stays null
   * until a subclass does.
   */
  @Bindable
  protected ActivitySaveViewModel mActivitySaveViewModel;

  /**
   * Held independently of mActivitySaveViewModel, so either model may be bound without the other.
   */
  @Bindable
  protected SocialConnectViewModel mSocialConnectViewModel;

  /**
   * The view arguments come in a fixed order and each is stored in the matching final field;
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivitySaveActivityFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch activitySaveToggleShareFacebook,
      Switch activitySaveToggleShareTwitter, LinearLayout btnCommentaar, Button btnOpslaan,
      Button facebookButtonLogin, Button facebookButtonRetry,
      ProgressBar facebookProgressIndicator, TextView lblHoeGingHet, LinearLayout pnlMain,
      View spacer, Button twitterButtonLogin, Button twitterButtonRetry,
      ProgressBar twitterProgressIndicator, TextView txtCommentaar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySaveToggleShareFacebook = activitySaveToggleShareFacebook;
    this.activitySaveToggleShareTwitter = activitySaveToggleShareTwitter;
    this.btnCommentaar = btnCommentaar;
    this.btnOpslaan = btnOpslaan;
    this.facebookButtonLogin = facebookButtonLogin;
    this.facebookButtonRetry = facebookButtonRetry;
    this.facebookProgressIndicator = facebookProgressIndicator;
    this.lblHoeGingHet = lblHoeGingHet;
    this.pnlMain = pnlMain;
    this.spacer = spacer;
    this.twitterButtonLogin = twitterButtonLogin;
    this.twitterButtonRetry = twitterButtonRetry;
    this.twitterProgressIndicator = twitterProgressIndicator;
    this.txtCommentaar = txtCommentaar;
  }

  /**
   * Subclasses decide how setting this model updates the views; the base class only declares it.
   */
  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);

  @Nullable
  public ActivitySaveViewModel getActivitySaveViewModel() {
    return mActivitySaveViewModel;
  }

  public abstract void setSocialConnectViewModel(@Nullable SocialConnectViewModel socialConnectViewModel);

  @Nullable
  public SocialConnectViewModel getSocialConnectViewModel() {
    return mSocialConnectViewModel;
  }

  /**
   * Inflates with the default component; attachToRoot decides whether the hierarchy is added to
   * root.
   */
  @NonNull
  public static ActivitySaveActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySaveActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_save_activity_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent: the delegate passes a null root and false, so the view is left
   * unattached.
   */
  @NonNull
  public static ActivitySaveActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component, the only difference from the default-component overload
   * above.
   */
  @Deprecated
  @NonNull
  public static ActivitySaveActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySaveActivityFragmentBinding>inflateInternal(inflater, R.layout.activity_save_activity_fragment, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated view with the default component.
   */
  public static ActivitySaveActivityFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Asks ViewDataBinding to bind the view for this layout id and casts the result to this type.
   */
  @Deprecated
  public static ActivitySaveActivityFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivitySaveActivityFragmentBinding)bind(bindingComponent, view, R.layout.activity_save_activity_fragment);
  }
}
