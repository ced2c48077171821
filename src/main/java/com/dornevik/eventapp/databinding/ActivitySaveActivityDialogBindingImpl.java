/*
 * Connects the save-dialog views to an ActivitySaveViewModel in both directions. Text typed into
 * the input is pushed into viewModel.model.comments, and changes to that field or to the view
 * model mark dirty bits that executeBindings later applies to the input. Bit 0x1 tracks the
 * comments field, 0x2 the view model and 0x4 a full rebind, which also installs the click listener
 * and text watcher. Every read and write of the bits happens under a lock on this object. A button
 * click calls saveComment on the current view model.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dornevik.eventapp.generated.callback.OnClickListener;

import nl.jalnedex.core.workout.save.ActivitySaveModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;

public class ActivitySaveActivityDialogBindingImpl extends ActivitySaveActivityDialogBinding implements
    OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @Nullable
  private final android.view.View.OnClickListener mCallback9;

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Runs on every text change in the input once the watcher is installed, copying the text into
   * model.comments; if the view model, model or comments field is null the text is dropped.
   * Setting the field marks bit 0x1 and triggers a rebind, which writes the same text back.
   */
  private InverseBindingListener txtCommentaarInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String txtCommentaarInputText = TextViewBindingAdapter
          .getTextString(txtCommentaarInput);
      ActivitySaveViewModel viewModel = mActivitySaveViewModel;
      if (viewModel != null) {
        ActivitySaveModel model = viewModel.model;
        if (model != null) {
          ObservableField<String> modelComments = model.comments;
          if (modelComments != null) {
            modelComments.set(txtCommentaarInputText);
          }
        }
      }
    }
  };

  /**
   * Starts with every bit set; the constructor then replaces it with 0x4 through invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ActivitySaveActivityDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Locates 3 views: index 0 is the root LinearLayout, 1 the EditText and 2 the Button, matching
    // the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivitySaveActivityDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 2: id 0 is the comments ObservableField and id 1 the view model, as
    // dispatched in onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[2]
        , (android.widget.EditText) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.saveCommentsButton.setTag(null);
    this.txtCommentaarInput.setTag(null);
    setRootTag(root);
    // listeners
    mCallback9 = new OnClickListener(this, 1);
    // Sets bit 0x4 so the first executeBindings installs the listeners and reads the model.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs because 0x4 already makes executeBindings take every path under
        // the 0x7 mask.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 40 is the only variable this layout accepts, the same id notifyPropertyChanged uses
    // below; any other id returns false and changes nothing.
    if (40 == variableId) {
      setActivitySaveViewModel((ActivitySaveViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivitySaveViewModel(@Nullable ActivitySaveViewModel ActivitySaveViewModel) {
    // Registers the view model as local field 1 so its own change notifications reach
    // onChangeActivitySaveViewModel.
    updateRegistration(1, ActivitySaveViewModel);
    this.mActivitySaveViewModel = ActivitySaveViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(40);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeActivitySaveViewModelModelComments((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeActivitySaveViewModel((ActivitySaveViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeActivitySaveViewModelModelComments(ObservableField<String> ActivitySaveViewModelModelComments, int fieldId) {
    // Only fieldId 0 marks the field dirty; other property ids return false and cause no rebind.
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    return true;
  }
  private boolean onChangeActivitySaveViewModel(ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the bits together under the lock, so a change arriving during this pass
      // sets fresh bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String activitySaveViewModelModelCommentsGet = null;
    nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
    nl.jalnedex.core.workout.save.ActivitySaveModel activitySaveViewModelModel = null;
    androidx.databinding.ObservableField<java.lang.String> activitySaveViewModelModelComments = null;

    // Walks viewModel.model.comments, stopping at the first null link; the text then stays null.
    if ((dirtyFlags & 0x7L) != 0) {



        if (activitySaveViewModel != null) {
          // read activitySaveViewModel.model
          activitySaveViewModelModel = activitySaveViewModel.model;
        }


        if (activitySaveViewModelModel != null) {
          // read activitySaveViewModel.model.comments
          activitySaveViewModelModelComments = activitySaveViewModelModel.comments;
        }
        // Moves observation to the current comments field, so a replaced model or field stops
        // notifying this binding.
        updateRegistration(0, activitySaveViewModelModelComments);


        if (activitySaveViewModelModelComments != null) {
          // read activitySaveViewModel.model.comments.get()
          activitySaveViewModelModelCommentsGet = activitySaveViewModelModelComments.get();
        }
    }
    // Only on a full rebind are the click listener and the text watcher attached.
    if ((dirtyFlags & 0x4L) != 0) {

      this.saveCommentsButton.setOnClickListener(mCallback9);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.txtCommentaarInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, txtCommentaarInputandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // TextViewBindingAdapter.setText skips the write when the content is unchanged, which stops
      // the watcher and model from looping.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCommentaarInput, activitySaveViewModelModelCommentsGet);
    }
  }

  /**
   * Copies the field to a local first, so a concurrent setter cannot null it between the check and
   * the call; with no view model the click does nothing.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // activitySaveViewModel
    nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
    // activitySaveViewModel != null
    boolean activitySaveViewModelJavaLangObjectNull = false;



    activitySaveViewModelJavaLangObjectNull = (activitySaveViewModel) != (null);
    if (activitySaveViewModelJavaLangObjectNull) {



      activitySaveViewModel.saveComment();
    }
  }

}
