/*
 * Connects the time-edit layout's views to a binding object and tracks in one flag word whether a
 * rebind is pending. The constructor maps the inflated tree into an eight-slot array and hands the
 * views to the superclass in its constructor order. It then calls invalidateAll so the first bind
 * is queued. The view model can be stored through setVariable or its setter, but executeBindings
 * only takes and clears the flags and pushes no value to any view.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

public class ActivitySaveTimeEditFragmentBindingImpl extends ActivitySaveTimeEditFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is paired with the array slot that mapBindings fills for it. Slot 0 is left for
        // the root, which the constructor casts to LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lblEditDistanceQuestion, 1);
        sViewsWithIds.put(R.id.txtEditDistance, 2);
        sViewsWithIds.put(R.id.lblEenheid, 3);
        sViewsWithIds.put(R.id.lblEditTime, 4);
        sViewsWithIds.put(R.id.btnDuur, 5);
        sViewsWithIds.put(R.id.viewEditTimeSpacer, 6);
        sViewsWithIds.put(R.id.btnEditTimeDone, 7);
    }

    public ActivitySaveTimeEditFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the root at index 0 plus the seven ids above at indices 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySaveTimeEditFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields. Local field 0 is the view model, matching the
        // single case in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (nl.sybelix.common.ui.NumberPicker) bindings[2]
            , (android.view.View) bindings[6]
            );
        // The root panel's tag is cleared before setRootTag attaches this binding to the root.
        this.pnlEditTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so the all-ones start value is replaced by bit 0x2
                // alone.
                mDirtyFlags = 0x2L;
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
        // Only variable id 40 is accepted. Any other id returns false and leaves the model
        // untouched.
        if (40 == variableId) {
            setActivitySaveViewModel((nl.jalnedex.core.workout.save.ActivitySaveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivitySaveViewModel(@Nullable nl.jalnedex.core.workout.save.ActivitySaveViewModel ActivitySaveViewModel) {
        // Only the reference is stored. No flag is set and no rebind is requested, so this call
        // alone does not refresh the views.
        this.mActivitySaveViewModel = ActivitySaveViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivitySaveViewModel((nl.jalnedex.core.workout.save.ActivitySaveViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivitySaveViewModel(nl.jalnedex.core.workout.save.ActivitySaveViewModel ActivitySaveViewModel, int fieldId) {
        // Only field id 0 sets bit 0x1. Any other id returns false, meaning nothing was
        // invalidated.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed inside one lock, so a flag set during the bind is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activitySaveViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
