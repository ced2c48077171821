/*
 * Base type for the workout activity layout's binding. It holds public references to the layout's
 * views and a bindable WorkoutViewModel. The views are given to the constructor by a concrete
 * subclass. That subclass must implement setWorkoutViewModel. The static inflate and bind
 * overloads without a component pass the default component from DataBindingUtil, while the
 * overloads that take one hand both layout R.layout.workout_activity and the component to
 * ViewDataBinding.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dornevik.eventapp.R;

import nl.jalnedex.core.workout.WorkoutViewModel;

public abstract class WorkoutActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout activityButtonsHolder;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnEnableGPS;

  @NonNull
  public final FrameLayout btnPauze;

  @NonNull
  public final LinearLayout btnStart;

  @NonNull
  public final ImageView buttonSetupRun;

  @NonNull
  public final LinearLayout finishPanel;

  @NonNull
  public final TextView homeWorkoutSetupRunText;

  @NonNull
  public final LinearLayout pnlGpsUit;

  @NonNull
  public final LinearLayout pnlGpsZoeken;

  @NonNull
  public final LinearLayout pnlStart;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final ImageView workoutButtonPausePauseImage;

  @NonNull
  public final TextView workoutButtonPauseRunText;

  /**
   * Holds the model that setWorkoutViewModel is to bind. It stays null until a model is set, and
   * getWorkoutViewModel returns it unchanged.
   */
  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;

  /**
   * Each view argument is stored as given. _localFieldCount is passed to the base class to size
   * its table of observable registrations.
   */
  protected WorkoutActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout activityButtonsHolder, AppBarLayout appbar, Button btnEnableGPS,
      FrameLayout btnPauze, LinearLayout btnStart, ImageView buttonSetupRun,
      LinearLayout finishPanel, TextView homeWorkoutSetupRunText, LinearLayout pnlGpsUit,
      LinearLayout pnlGpsZoeken, LinearLayout pnlStart, TabLayout tabs, ViewPager viewpager,
      ImageView workoutButtonPausePauseImage, TextView workoutButtonPauseRunText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityButtonsHolder = activityButtonsHolder;
    this.appbar = appbar;
    this.btnEnableGPS = btnEnableGPS;
    this.btnPauze = btnPauze;
    this.btnStart = btnStart;
    this.buttonSetupRun = buttonSetupRun;
    this.finishPanel = finishPanel;
    this.homeWorkoutSetupRunText = homeWorkoutSetupRunText;
    this.pnlGpsUit = pnlGpsUit;
    this.pnlGpsZoeken = pnlGpsZoeken;
    this.pnlStart = pnlStart;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.workoutButtonPausePauseImage = workoutButtonPausePauseImage;
    this.workoutButtonPauseRunText = workoutButtonPauseRunText;
  }

  /**
   * Concrete subclasses decide how the model is stored and how the views are refreshed. Passing
   * null is allowed by the annotation.
   */
  public abstract void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel);

  @Nullable
  public WorkoutViewModel getWorkoutViewModel() {
    return mWorkoutViewModel;
  }

  @NonNull
  public static WorkoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WorkoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root. If attachToRoot is false, root only supplies layout
    // parameters and the view comes back unattached.
    return ViewDataBinding.<WorkoutActivityBinding>inflateInternal(inflater, R.layout.workout_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WorkoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WorkoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the returned root view has no layout parameters from a
    // parent.
    return ViewDataBinding.<WorkoutActivityBinding>inflateInternal(inflater, R.layout.workout_activity, null, false, component);
  }

  public static WorkoutActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkoutActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of workout_activity, because the result is cast to this
    // type.
    return (WorkoutActivityBinding)bind(component, view, R.layout.workout_activity);
  }
}
