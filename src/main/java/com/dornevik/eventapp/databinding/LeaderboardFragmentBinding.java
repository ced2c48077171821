/*
 * Base binding for the leaderboard_fragment layout. It exposes eleven views as public final
 * fields: the toolbar, a race spinner, header texts, list, progress bar, login button, error and
 * disclaimer views. It also holds a bindable LeaderboardViewModel that a subclass sets through
 * setViewModel. The static inflate and bind factories all resolve to
 * R.layout.leaderboard_fragment, and each overload without a component passes DataBindingUtil's
 * default component to the matching overload that takes one.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel;

public abstract class LeaderboardFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView leaderboardDisclaimerTextview;

  @NonNull
  public final LinearLayout leaderboardErrorLayout;

  @NonNull
  public final TextView leaderboardErrorTextView;

  @NonNull
  public final FrameLayout leaderboardHeaderContainer;

  @NonNull
  public final TextView leaderboardHeaderRaceName;

  @NonNull
  public final TextView leaderboardHeaderTimeLineName;

  @NonNull
  public final RecyclerView leaderboardListView;

  @NonNull
  public final MaterialButton leaderboardLoginButton;

  @NonNull
  public final ContentLoadingProgressBar leaderboardProgressBar;

  @NonNull
  public final Spinner leaderboardRacesSpinner;

  @NonNull
  public final Toolbar leaderboardToolbar;

  /**
   * Returned by getViewModel; it stays null until a subclass stores a model here.
   */
  @Bindable
  protected LeaderboardViewModel mViewModel;

  /**
   * The views arrive in a fixed order; several arguments share a type (five TextViews), so
   * swapping them still compiles but assigns the wrong view to a field.
   */
  protected LeaderboardFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView leaderboardDisclaimerTextview,
      LinearLayout leaderboardErrorLayout, TextView leaderboardErrorTextView,
      FrameLayout leaderboardHeaderContainer, TextView leaderboardHeaderRaceName,
      TextView leaderboardHeaderTimeLineName, RecyclerView leaderboardListView,
      MaterialButton leaderboardLoginButton, ContentLoadingProgressBar leaderboardProgressBar,
      Spinner leaderboardRacesSpinner, Toolbar leaderboardToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leaderboardDisclaimerTextview = leaderboardDisclaimerTextview;
    this.leaderboardErrorLayout = leaderboardErrorLayout;
    this.leaderboardErrorTextView = leaderboardErrorTextView;
    this.leaderboardHeaderContainer = leaderboardHeaderContainer;
    this.leaderboardHeaderRaceName = leaderboardHeaderRaceName;
    this.leaderboardHeaderTimeLineName = leaderboardHeaderTimeLineName;
    this.leaderboardListView = leaderboardListView;
    this.leaderboardLoginButton = leaderboardLoginButton;
    this.leaderboardProgressBar = leaderboardProgressBar;
    this.leaderboardRacesSpinner = leaderboardRacesSpinner;
    this.leaderboardToolbar = leaderboardToolbar;
  }

  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Fragment-style inflation: pass the container with attachToRoot false, and attach the root
   * yourself.
   */
  @NonNull
  public static LeaderboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeaderboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LeaderboardFragmentBinding>inflateInternal(inflater, R.layout.leaderboard_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LeaderboardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and goes through the component overload below, which has no
    // parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeaderboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the returned root view has no
    // container.
    return ViewDataBinding.<LeaderboardFragmentBinding>inflateInternal(inflater, R.layout.leaderboard_fragment, null, false, component);
  }

  public static LeaderboardFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LeaderboardFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from leaderboard_fragment.
    return (LeaderboardFragmentBinding)bind(component, view, R.layout.leaderboard_fragment);
  }
}
