/*
 * Binds the activity-save screen's views to two view models: a social-connect one whose Facebook
 * and Twitter integer states choose which login, retry, progress or share control is shown, and an
 * activity-save one whose two boolean toggles drive the share switches in both directions. Setters
 * and observable-field callbacks OR bits into mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits and refreshes only the views whose bits are set. Bit 0x40
 * stands for everything and is set by the constructor through invalidateAll, so the first pass
 * also attaches the click and switch listeners. Button clicks arrive at _internalCallbackOnClick
 * keyed by a source id and call into whichever view model is current at that moment.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.dornevik.eventapp.R;

import nl.jalnedex.core.socialconnect.SocialConnectModel;
import nl.jalnedex.core.workout.save.ActivitySaveModel;

/**
 * Implements the click callback listener interface so each of the five per-button OnClickListener
 * objects can forward its source id back to _internalCallbackOnClick.
 */
public class ActivitySaveActivityFragmentBindingImpl extends ActivitySaveActivityFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that need a field but carry no binding expression are looked up by id; the values
        // 10 to 13 are their slots in the bindings array, after the ten tagged views in slots 0 to
        // 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lblHoeGingHet, 10);
        sViewsWithIds.put(R.id.btnCommentaar, 11);
        sViewsWithIds.put(R.id.txtCommentaar, 12);
        sViewsWithIds.put(R.id.spacer, 13);
    }
    /**
     * One click listener per button, each built with a distinct source id; the constructor shows
     * which id goes with which button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Bits 0x1, 0x2, 0x4, 0x8 and 0x10 match observable slots 0 to 4, with 0x8 also raised when
     * the activity-save view model is replaced; 0x20 means the social-connect view model was
     * replaced, and 0x40 forces every view to refresh. The starting value of -1 marks everything
     * pending until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;
    // Inverse Binding Event Handlers
    // Writes the switch state back to activitySaveViewModel.model.facebookToggle
    private InverseBindingListener activitySaveToggleShareFacebookandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Walks the view model, model and field references one at a time, so a null anywhere
            // in the chain drops the user's change without writing it anywhere.
            boolean checked = activitySaveToggleShareFacebook.isChecked();
            nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
            if (activitySaveViewModel != null) {
                ActivitySaveModel activitySaveViewModelModel = activitySaveViewModel.model;
                if (activitySaveViewModelModel != null) {
                    ObservableBoolean modelFacebookToggle = activitySaveViewModelModel.facebookToggle;
                    if (modelFacebookToggle != null) {
                        // Setting the field calls back into onFieldChange with slot 0, raising bit
                        // 0x1 and a rebind; the adapter's setChecked skips the view when its state
                        // already matches, so the round trip does not loop.
                        modelFacebookToggle.set(checked);
                    }
                }
            }
        }
    };
    // Writes the switch state back to activitySaveViewModel.model.twitterToggle
    private InverseBindingListener activitySaveToggleShareTwitterandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same null-guarded write-back as the Facebook listener, here into twitterToggle,
            // which raises bit 0x2.
            boolean checked = activitySaveToggleShareTwitter.isChecked();
            nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
            if (activitySaveViewModel != null) {
                ActivitySaveModel activitySaveViewModelModel = activitySaveViewModel.model;
                if (activitySaveViewModelModel != null) {
                    ObservableBoolean modelTwitterToggle = activitySaveViewModelModel.twitterToggle;
                    if (modelTwitterToggle != null) {
                        modelTwitterToggle.set(checked);
                    }
                }
            }
        }
    };

    public ActivitySaveActivityFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the 14 views of the layout into an array, finding slots 0 to 9 by their binding
        // tags and slots 10 to 13 through the sViewsWithIds table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySaveActivityFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 tells the base class how many observable registrations to keep; their indices 0 to
        // 4 are the localFieldId values handled in onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.Switch) bindings[1]
            , (android.widget.Switch) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[13]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        // The tags served only mapBindings to locate these views, so they are cleared and the
        // views keep no binding markers.
        this.activitySaveToggleShareFacebook.setTag(null);
        this.activitySaveToggleShareTwitter.setTag(null);
        this.btnOpslaan.setTag(null);
        this.facebookButtonLogin.setTag(null);
        this.facebookButtonRetry.setTag(null);
        this.facebookProgressIndicator.setTag(null);
        this.pnlMain.setTag(null);
        this.twitterButtonLogin.setTag(null);
        this.twitterButtonRetry.setTag(null);
        this.twitterProgressIndicator.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding for that view
        // returns this instance.
        setRootTag(root);
        // listeners
        mCallback6 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        // Source ids: 1 Facebook login, 2 Facebook retry, 3 Twitter login, 4 Twitter retry, 5
        // save. The listeners are attached to those buttons only when executeBindings sees bit
        // 0x40.
        mCallback5 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback7 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // Marks every view dirty so the first pass fills all views and attaches all listeners even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x40 is part of every mask tested in
                // executeBindings and so already implies every other bit.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings rather than running it now, so several changes in a row are
        // applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change not yet applied; this layout has no included bindings
            // that would also need asking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for the two variable ids this layout declares, and false for any other
        // so the caller can tell it was not accepted; the value is cast without a check, so an
        // object of the wrong type throws ClassCastException.
        if (42 == variableId) {
            setSocialConnectViewModel((nl.jalnedex.core.socialconnect.SocialConnectViewModel) variable);
        }
        else if (40 == variableId) {
            setActivitySaveViewModel((nl.jalnedex.core.workout.save.ActivitySaveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSocialConnectViewModel(@Nullable nl.jalnedex.core.socialconnect.SocialConnectViewModel SocialConnectViewModel) {
        // The social-connect view model itself is not registered as an observable, so only its
        // FacebookState and TwitterState fields, registered during executeBindings, trigger later
        // updates; replacing it raises 0x20, which refreshes both state-driven groups.
        this.mSocialConnectViewModel = SocialConnectViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setActivitySaveViewModel(@Nullable nl.jalnedex.core.workout.save.ActivitySaveViewModel ActivitySaveViewModel) {
        // Registers the new view model in slot 3, replacing any earlier one, so its own change
        // notifications raise 0x8 just as a replacement does; passing null only drops the
        // registration.
        updateRegistration(3, ActivitySaveViewModel);
        this.mActivitySaveViewModel = ActivitySaveViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from registration slot 0 to 4 to the handler that raises that slot's
        // dirty bit; returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeActivitySaveViewModelModelFacebookToggle((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeActivitySaveViewModelModelTwitterToggle((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSocialConnectViewModelModelFacebookState((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeActivitySaveViewModel((nl.jalnedex.core.workout.save.ActivitySaveViewModel) object, fieldId);
            case 4 :
                return onChangeSocialConnectViewModelModelTwitterState((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means any property of the observable changed
    private boolean onChangeActivitySaveViewModelModelFacebookToggle(androidx.databinding.ObservableBoolean ModelFacebookToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Raises bit 0x2 for a whole-object change of twitterToggle; any other field id is ignored.
     */
    private boolean onChangeActivitySaveViewModelModelTwitterToggle(androidx.databinding.ObservableBoolean ModelTwitterToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes the four Facebook controls.
     */
    private boolean onChangeSocialConnectViewModelModelFacebookState(androidx.databinding.ObservableField<java.lang.Integer> ModelFacebookState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a whole-object change (field id 0) of the activity-save view model raises 0x8; a change
     * to one named property returns false and causes no rebind.
     */
    private boolean onChangeActivitySaveViewModel(nl.jalnedex.core.workout.save.ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes the four Twitter controls.
     */
    private boolean onChangeSocialConnectViewModelModelTwitterState(androidx.databinding.ObservableField<java.lang.Integer> ModelTwitterState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the pending bits under the lock, so a change that arrives while
            // views are updated sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer modelTwitterStateGet = null;
        java.lang.Integer modelFacebookStateGet = null;
        ObservableBoolean modelFacebookToggle = null;
        ObservableBoolean modelTwitterToggle = null;
        ObservableField<java.lang.Integer> modelFacebookState = null;
        ObservableField<java.lang.Integer> modelTwitterState = null;
        nl.jalnedex.core.socialconnect.SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
        nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
        SocialConnectModel socialConnectViewModelModel = null;
        ActivitySaveModel activitySaveViewModelModel = null;
        boolean activitySaveViewModelModelFacebookToggleGet = false;
        boolean activitySaveViewModelModelTwitterToggleGet = false;
        int modelFacebookButtonLoginVisibility = 0;
        int modelFacebookButtonRetryVisibility = 0;
        int modelFacebookShareVisibility = 0;
        int modelFacebookProgressIndicatorVisibility = 0;
        int modelTwitterButtonLoginVisibility = 0;
        int modelTwitterButtonRetryVisibility = 0;
        int modelTwitterShareVisibility = 0;
        int modelTwitterProgressIndicatorVisibility = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 = 0;
        boolean modelFacebookStateEquals0 = false;
        boolean modelFacebookStateEquals1 = false;
        boolean modelFacebookStateEquals2 = false;
        boolean modelFacebookStateEquals3 = false;
        boolean modelTwitterStateEquals0 = false;
        boolean modelTwitterStateEquals1 = false;
        boolean modelTwitterStateEquals2 = false;
        boolean modelTwitterStateEquals3 = false;

        // 0x74 is 0x4, 0x10, 0x20 and 0x40, all the social-connect bits; nothing in this block
        // runs when only activity-save state changed.
        if ((dirtyFlags & 0x74L) != 0) {



                if (socialConnectViewModel != null) {
                    // read socialConnectViewModel.model
                    socialConnectViewModelModel = socialConnectViewModel.model;
                }
            // 0x64 is 0x4, 0x20 and 0x40: the Facebook state field changed, the social-connect
            // view model was replaced, or everything is dirty.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (socialConnectViewModelModel != null) {
                        // read socialConnectViewModel.model.FacebookState
                        modelFacebookState = socialConnectViewModelModel.FacebookState;
                    }
                    // Re-registers slot 2 on whichever field is current, so a replaced model's old
                    // field stops driving this binding; a null field just clears the slot.
                    updateRegistration(2, modelFacebookState);

                    if (modelFacebookState != null) {
                        // read socialConnectViewModel.model.FacebookState.get()
                        modelFacebookStateGet = modelFacebookState.get();
                    }

                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.FacebookState.get())
                        androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 = androidx.databinding.ViewDataBinding.safeUnbox(modelFacebookStateGet);
                        // safeUnbox turns a null state into 0, so a missing view model, model or
                        // field counts as state 0 and shows the login button.
                        modelFacebookStateEquals1 = androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 == 1;
                        modelFacebookStateEquals3 = androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 == 3;
                        modelFacebookStateEquals2 = androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 == 2;
                        modelFacebookStateEquals0 = androidxDatabindingViewDataBindingSafeUnboxModelFacebookStateInt1 == 0;
                if ((dirtyFlags & 0x64L) != 0) {
                    if (modelFacebookStateEquals1) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    if (modelFacebookStateEquals3) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    if (modelFacebookStateEquals2) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    if (modelFacebookStateEquals0) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            }
            // 0x70 is 0x10, 0x20 and 0x40, the Twitter counterpart of the Facebook test above.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (socialConnectViewModelModel != null) {
                        // read socialConnectViewModel.model.TwitterState
                        modelTwitterState = socialConnectViewModelModel.TwitterState;
                    }
                    // Same re-registration as for Facebook, this time in slot 4.
                    updateRegistration(4, modelTwitterState);

                    if (modelTwitterState != null) {
                        // read socialConnectViewModel.model.TwitterState.get()
                        modelTwitterStateGet = modelTwitterState.get();
                    }

                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.TwitterState.get())
                        androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 = androidx.databinding.ViewDataBinding.safeUnbox(modelTwitterStateGet);
                        // At most one of these four comparisons is true; a value outside 0 to 3
                        // makes all four false.
                        modelTwitterStateEquals1 = androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 == 1;
                        modelTwitterStateEquals3 = androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 == 3;
                        modelTwitterStateEquals0 = androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 == 0;
                        modelTwitterStateEquals2 = androidxDatabindingViewDataBindingSafeUnboxModelTwitterStateInt0 == 2;
                if ((dirtyFlags & 0x70L) != 0) {
                    if (modelTwitterStateEquals1) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    if (modelTwitterStateEquals3) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    if (modelTwitterStateEquals0) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    if (modelTwitterStateEquals2) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
        }
        // Example: FacebookState 2 makes the progress indicator VISIBLE and the login button,
        // retry button and share switch GONE; state 3 shows only the share switch; a value such as
        // 5 hides all four controls.
        if ((dirtyFlags & 0x64L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.FacebookState.get()) == 0 ? View.VISIBLE : View.GONE
                modelFacebookButtonLoginVisibility = ((modelFacebookStateEquals0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.FacebookState.get()) == 1 ? View.VISIBLE : View.GONE
                modelFacebookButtonRetryVisibility = ((modelFacebookStateEquals1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.FacebookState.get()) == 3 ? View.VISIBLE : View.GONE
                modelFacebookShareVisibility = ((modelFacebookStateEquals3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.FacebookState.get()) == 2 ? View.VISIBLE : View.GONE
                modelFacebookProgressIndicatorVisibility = ((modelFacebookStateEquals2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The Twitter controls follow the same mapping: 0 login, 1 retry, 2 progress, 3 share
        // switch.
        if ((dirtyFlags & 0x70L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.TwitterState.get()) == 1 ? View.VISIBLE : View.GONE
                modelTwitterButtonRetryVisibility = ((modelTwitterStateEquals1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.TwitterState.get()) == 3 ? View.VISIBLE : View.GONE
                modelTwitterShareVisibility = ((modelTwitterStateEquals3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.TwitterState.get()) == 0 ? View.VISIBLE : View.GONE
                modelTwitterButtonLoginVisibility = ((modelTwitterStateEquals0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(socialConnectViewModel.model.TwitterState.get()) == 2 ? View.VISIBLE : View.GONE
                modelTwitterProgressIndicatorVisibility = ((modelTwitterStateEquals2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // 0x4b is 0x1, 0x2, 0x8 and 0x40, the bits for the activity-save view model and its two
        // toggles.
        if ((dirtyFlags & 0x4bL) != 0) {



                if (activitySaveViewModel != null) {
                    // read ActivitySaveViewModel.model
                    activitySaveViewModelModel = activitySaveViewModel.model;
                }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (activitySaveViewModelModel != null) {
                        // read ActivitySaveViewModel.model.facebookToggle
                        modelFacebookToggle = activitySaveViewModelModel.facebookToggle;
                    }
                    // Slot 0 must follow the current facebookToggle field so that later set calls,
                    // including the switch's own write-back, raise bit 0x1.
                    updateRegistration(0, modelFacebookToggle);

                    // With any null in the chain the value stays false, so the switch is shown
                    // unchecked.
                    if (modelFacebookToggle != null) {
                        // read ActivitySaveViewModel.model.facebookToggle.get()
                        activitySaveViewModelModelFacebookToggleGet = modelFacebookToggle.get();
                    }
            }
            if ((dirtyFlags & 0x4aL) != 0) {

                    if (activitySaveViewModelModel != null) {
                        // read ActivitySaveViewModel.model.twitterToggle
                        modelTwitterToggle = activitySaveViewModelModel.twitterToggle;
                    }
                    // Slot 1 tracks the current twitterToggle field in the same way.
                    updateRegistration(1, modelTwitterToggle);

                    if (modelTwitterToggle != null) {
                        // read ActivitySaveViewModel.model.twitterToggle.get()
                        activitySaveViewModelModelTwitterToggleGet = modelTwitterToggle.get();
                    }
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Runs for 0x49: the Facebook toggle field changed, the activity-save view model
            // changed, or everything is dirty.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.activitySaveToggleShareFacebook, activitySaveViewModelModelFacebookToggleGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // All four Facebook controls are set together from the one state value read above, so
            // their display always agrees.
            this.activitySaveToggleShareFacebook.setVisibility(modelFacebookShareVisibility);
            this.facebookButtonLogin.setVisibility(modelFacebookButtonLoginVisibility);
            this.facebookButtonRetry.setVisibility(modelFacebookButtonRetryVisibility);
            this.facebookProgressIndicator.setVisibility(modelFacebookProgressIndicatorVisibility);
        }
        // The listeners depend on no variable, so they are attached only when bit 0x40 is set, on
        // the constructor's pass and after invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

            // Passing null as the plain checked listener and the inverse listener as the
            // attribute-changed listener means a user toggle does nothing but write back to the
            // model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.activitySaveToggleShareFacebook, (android.widget.CompoundButton.OnCheckedChangeListener)null, activitySaveToggleShareFacebookandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.activitySaveToggleShareTwitter, (android.widget.CompoundButton.OnCheckedChangeListener)null, activitySaveToggleShareTwitterandroidCheckedAttrChanged);
            // The save button gets source id 5, which calls doSave on the activity-save view
            // model.
            this.btnOpslaan.setOnClickListener(mCallback7);
            this.facebookButtonLogin.setOnClickListener(mCallback3);
            this.facebookButtonRetry.setOnClickListener(mCallback4);
            this.twitterButtonLogin.setOnClickListener(mCallback5);
            this.twitterButtonRetry.setOnClickListener(mCallback6);
        }
        // 0x4a is 0x2, 0x8 and 0x40, the Twitter counterpart of the 0x49 test.
        if ((dirtyFlags & 0x4aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.activitySaveToggleShareTwitter, activitySaveViewModelModelTwitterToggleGet);
        }
        // All four Twitter controls are set together from the one TwitterState value.
        if ((dirtyFlags & 0x70L) != 0) {

            this.activitySaveToggleShareTwitter.setVisibility(modelTwitterShareVisibility);
            this.twitterButtonLogin.setVisibility(modelTwitterButtonLoginVisibility);
            this.twitterButtonRetry.setVisibility(modelTwitterButtonRetryVisibility);
            this.twitterProgressIndicator.setVisibility(modelTwitterProgressIndicatorVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Dispatches by the source id given to each listener in the constructor; each case reads
        // its view model field once into a local, and a click made while that view model is null
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // socialConnectViewModel
                nl.jalnedex.core.socialconnect.SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                // socialConnectViewModel != null
                boolean socialConnectViewModelJavaLangObjectNull = false;



                socialConnectViewModelJavaLangObjectNull = (socialConnectViewModel) != (null);
                if (socialConnectViewModelJavaLangObjectNull) {


                    // Id 1, the Facebook login button.
                    socialConnectViewModel.doCheckFacebook();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // socialConnectViewModel
                nl.jalnedex.core.socialconnect.SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                // socialConnectViewModel != null
                boolean socialConnectViewModelJavaLangObjectNull = false;



                socialConnectViewModelJavaLangObjectNull = (socialConnectViewModel) != (null);
                if (socialConnectViewModelJavaLangObjectNull) {


                    // Id 2, the Facebook retry button.
                    socialConnectViewModel.doRequestFacebookPublishPermissions();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // socialConnectViewModel
                nl.jalnedex.core.socialconnect.SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                // socialConnectViewModel != null
                boolean socialConnectViewModelJavaLangObjectNull = false;



                socialConnectViewModelJavaLangObjectNull = (socialConnectViewModel) != (null);
                if (socialConnectViewModelJavaLangObjectNull) {


                    // Id 3, the Twitter login button.
                    socialConnectViewModel.doCheckTwitter();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // socialConnectViewModel
                nl.jalnedex.core.socialconnect.SocialConnectViewModel socialConnectViewModel = mSocialConnectViewModel;
                // socialConnectViewModel != null
                boolean socialConnectViewModelJavaLangObjectNull = false;



                socialConnectViewModelJavaLangObjectNull = (socialConnectViewModel) != (null);
                if (socialConnectViewModelJavaLangObjectNull) {


                    // Id 4, the Twitter retry button.
                    socialConnectViewModel.doRequestTwitterPublishPermissions();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // ActivitySaveViewModel
                nl.jalnedex.core.workout.save.ActivitySaveViewModel activitySaveViewModel = mActivitySaveViewModel;
                // ActivitySaveViewModel != null
                boolean activitySaveViewModelJavaLangObjectNull = false;



                activitySaveViewModelJavaLangObjectNull = (activitySaveViewModel) != (null);
                if (activitySaveViewModelJavaLangObjectNull) {


                    // Id 5, the save button.
                    activitySaveViewModel.doSave();
                }
                break;
            }
        }
    }
}
