/*
 * Holds typed references to the views of the workout stats layout and the bindable workout view
 * model, and offers static factories that create or attach a binding for that layout. The inflate
 * overloads without a component fetch DataBindingUtil's default component and forward to the
 * deprecated overloads, which hand R.layout.workout_stats_fragment to
 * ViewDataBinding.inflateInternal. The bind overloads do the same lookup over a view that is
 * already inflated. A concrete subclass passes the located views to the protected constructor,
 * which keeps each in a final field, and implements setWorkoutViewModel to store the model and
 * schedule a rebind.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.dornevik.eventapp.R;

import nl.jalnedex.core.workout.WorkoutViewModel;

public abstract class WorkoutStatsFragmentBinding extends ViewDataBinding {
  /**
   * The view fields below are assigned once in the constructor from the views the subclass hands
   * in, and being final they never change afterwards.
   */
  @NonNull
  public final TextView labelCaloriesUnit;

  @NonNull
  public final TextView labelDistanceUnit;

  @NonNull
  public final TextView labelDuration;

  @NonNull
  public final TextView labelHeartrateUnit;

  @NonNull
  public final TextView labelSpeedUnit;

  @NonNull
  public final FrameLayout targetContainer;

  @NonNull
  public final TextView textCalories;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textHeartrate;

  @NonNull
  public final TextView textSpeed;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView workoutStatsFragmentAutoPaused;

  @NonNull
  public final BarChart workoutStatsFragmentBarchart;

  @NonNull
  public final LinearLayout workoutStatsFragmentDistanceContainer;

  @NonNull
  public final LinearLayout workoutStatsFragmentHeartrateContainer;

  @NonNull
  public final LinearLayout workoutStatsFragmentKcalContainer;

  @NonNull
  public final LinearLayout workoutStatsFragmentSpeedContainer;

  @NonNull
  public final FrameLayout workoutStatsFragmentTimeContainer;

  @NonNull
  public final LinearLayout workoutStatsHeartratePanel;

  /**
   * Current view model; it stays null until setWorkoutViewModel runs, and getWorkoutViewModel
   * returns it as is.
   */
  @Bindable
  protected WorkoutViewModel mWorkoutViewModel;

  /**
   * _root and _localFieldCount go straight to ViewDataBinding; the subclass passes the number of
   * observables it tracks, each under its own local field id.
   */
  protected WorkoutStatsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelCaloriesUnit, TextView labelDistanceUnit, TextView labelDuration,
      TextView labelHeartrateUnit, TextView labelSpeedUnit, FrameLayout targetContainer,
      TextView textCalories, TextView textDistance, TextView textHeartrate, TextView textSpeed,
      TextView textTime, TextView workoutStatsFragmentAutoPaused, BarChart workoutStatsFragmentBarchart,
      LinearLayout workoutStatsFragmentDistanceContainer,
      LinearLayout workoutStatsFragmentHeartrateContainer,
      LinearLayout workoutStatsFragmentKcalContainer,
      LinearLayout workoutStatsFragmentSpeedContainer,
      FrameLayout workoutStatsFragmentTimeContainer,
      LinearLayout workoutStatsHeartratePanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelCaloriesUnit = labelCaloriesUnit;
    this.labelDistanceUnit = labelDistanceUnit;
    this.labelDuration = labelDuration;
    this.labelHeartrateUnit = labelHeartrateUnit;
    this.labelSpeedUnit = labelSpeedUnit;
    this.targetContainer = targetContainer;
    this.textCalories = textCalories;
    this.textDistance = textDistance;
    this.textHeartrate = textHeartrate;
    this.textSpeed = textSpeed;
    this.textTime = textTime;
    this.workoutStatsFragmentAutoPaused = workoutStatsFragmentAutoPaused;
    this.workoutStatsFragmentBarchart = workoutStatsFragmentBarchart;
    this.workoutStatsFragmentDistanceContainer = workoutStatsFragmentDistanceContainer;
    this.workoutStatsFragmentHeartrateContainer = workoutStatsFragmentHeartrateContainer;
    this.workoutStatsFragmentKcalContainer = workoutStatsFragmentKcalContainer;
    this.workoutStatsFragmentSpeedContainer = workoutStatsFragmentSpeedContainer;
    this.workoutStatsFragmentTimeContainer = workoutStatsFragmentTimeContainer;
    this.workoutStatsHeartratePanel = workoutStatsHeartratePanel;
  }

  /**
   * Implementations store the model in mWorkoutViewModel and schedule a rebind, so passing null
   * makes the next rebind read null or default values for every bound view.
   */
  public abstract void setWorkoutViewModel(@Nullable WorkoutViewModel workoutViewModel);

  @Nullable
  public WorkoutViewModel getWorkoutViewModel() {
    return mWorkoutViewModel;
  }

  @NonNull
  public static WorkoutStatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkoutStatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the root is used only for layout parameters and the inflated view
    // is not added to it, following LayoutInflater's rules.
    return ViewDataBinding.<WorkoutStatsFragmentBinding>inflateInternal(inflater, R.layout.workout_stats_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static WorkoutStatsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkoutStatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is not attached anywhere and the caller must
    // add it to a hierarchy itself.
    return ViewDataBinding.<WorkoutStatsFragmentBinding>inflateInternal(inflater, R.layout.workout_stats_fragment, null, false, component);
  }

  public static WorkoutStatsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkoutStatsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the base lookup for R.layout.workout_stats_fragment returns this binding
    // type for the given view.
    return (WorkoutStatsFragmentBinding)bind(component, view, R.layout.workout_stats_fragment);
  }
}
