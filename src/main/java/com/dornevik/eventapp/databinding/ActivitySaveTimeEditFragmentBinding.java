/*
 * Declares typed references to the views of the activity_save_time_edit_fragment layout and a
 * bindable activity-save view model, leaving the binding logic to a subclass that implements
 * setActivitySaveViewModel. Each static inflate and bind method ends in ViewDataBinding's
 * inflateInternal or bind with that layout id, using the default binding component when none is
 * passed.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.ui.NumberPicker;

public abstract class ActivitySaveTimeEditFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDuur;

  @NonNull
  public final Button btnEditTimeDone;

  @NonNull
  public final TextView lblEditDistanceQuestion;

  @NonNull
  public final TextView lblEditTime;

  @NonNull
  public final TextView lblEenheid;

  @NonNull
  public final LinearLayout pnlEditTime;

  /**
   * Typed as the common UI library's NumberPicker, so distance input goes through that widget's
   * own API.
   */
  @NonNull
  public final NumberPicker txtEditDistance;

  @NonNull
  public final View viewEditTimeSpacer;

  /**
   * Only a subclass's setActivitySaveViewModel assigns this, so getActivitySaveViewModel returns
   * null until a view model is set.
   */
  @Bindable
  protected ActivitySaveViewModel mActivitySaveViewModel;

  protected ActivitySaveTimeEditFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDuur, Button btnEditTimeDone, TextView lblEditDistanceQuestion,
      TextView lblEditTime, TextView lblEenheid, LinearLayout pnlEditTime,
      NumberPicker txtEditDistance, View viewEditTimeSpacer) {
    // _localFieldCount sizes the base class's table of observable registrations.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDuur = btnDuur;
    this.btnEditTimeDone = btnEditTimeDone;
    this.lblEditDistanceQuestion = lblEditDistanceQuestion;
    this.lblEditTime = lblEditTime;
    this.lblEenheid = lblEenheid;
    this.pnlEditTime = pnlEditTime;
    this.txtEditDistance = txtEditDistance;
    this.viewEditTimeSpacer = viewEditTimeSpacer;
  }

  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);

  @Nullable
  public ActivitySaveViewModel getActivitySaveViewModel() {
    return mActivitySaveViewModel;
  }

  @NonNull
  public static ActivitySaveTimeEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySaveTimeEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySaveTimeEditFragmentBinding>inflateInternal(inflater, R.layout.activity_save_time_edit_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySaveTimeEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySaveTimeEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<ActivitySaveTimeEditFragmentBinding>inflateInternal(inflater, R.layout.activity_save_time_edit_fragment, null, false, component);
  }

  public static ActivitySaveTimeEditFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySaveTimeEditFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general binding for the layout, cast here to this type.
    return (ActivitySaveTimeEditFragmentBinding)bind(component, view, R.layout.activity_save_time_edit_fragment);
  }
}
