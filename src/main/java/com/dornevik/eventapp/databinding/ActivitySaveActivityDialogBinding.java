/*
 * Defines the abstract binding for the save-dialog layout, exposing its comment button, its
 * comment input and a bindable ActivitySaveViewModel reference. Every static factory passes the
 * layout id R.layout.activity_save_activity_dialog to ViewDataBinding; the short overloads add
 * DataBindingUtil.getDefaultComponent() and call the longer ones. Subclasses supply the view model
 * setter, while the getter here reads the shared protected field.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public abstract class ActivitySaveActivityDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button saveCommentsButton;

  @NonNull
  public final EditText txtCommentaarInput;

  /**
   * Read by getActivitySaveViewModel and by subclass binding code; this class itself never assigns
   * it.
   */
  @Bindable
  protected ActivitySaveViewModel mActivitySaveViewModel;

  /**
   * The view references arrive already located in the inflated hierarchy and are stored final, so
   * they stay fixed for the life of the binding.
   */
  protected ActivitySaveActivityDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button saveCommentsButton, EditText txtCommentaarInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveCommentsButton = saveCommentsButton;
    this.txtCommentaarInput = txtCommentaarInput;
  }

  public abstract void setActivitySaveViewModel(@Nullable ActivitySaveViewModel activitySaveViewModel);

  @Nullable
  public ActivitySaveViewModel getActivitySaveViewModel() {
    return mActivitySaveViewModel;
  }

  /**
   * Inflates with the default binding component; when attachToRoot is true the new hierarchy is
   * added to root.
   */
  @NonNull
  public static ActivitySaveActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySaveActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_save_activity_dialog, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates without a parent: the delegate passes a null root and attachToRoot false, so the view
   * is left unattached.
   */
  @NonNull
  public static ActivitySaveActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySaveActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivitySaveActivityDialogBinding>inflateInternal(inflater, R.layout.activity_save_activity_dialog, null, false, bindingComponent);
  }

  public static ActivitySaveActivityDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated view for this layout id and casts the base-class result to this
   * type.
   */
  @Deprecated
  public static ActivitySaveActivityDialogBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivitySaveActivityDialogBinding)bind(bindingComponent, view, R.layout.activity_save_activity_dialog);
  }
}
