/*
 * Binds one elite list row to an EliteItemViewModel, filling the bib text, display name and a
 * circular profile image. The setter and the model's change events set bits in mDirtyFlags and
 * request a rebind. executeBindings takes a snapshot of those bits, clears them, and reads and
 * applies only the properties whose masks match. Every access to mDirtyFlags after construction
 * happens inside synchronized(this).
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

public class EliteOverviewListItemBindingImpl extends EliteOverviewListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The arrow has no binding expression, so it is found by id and placed in slot 4; slots 0
        // to 3 come from binding tags.
        sViewsWithIds.put(R.id.eliteArrow, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EliteOverviewListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the length of the bindings array, covering slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EliteOverviewListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, which holds the item view model; the arrow, bib, name and
        // picture come from slots 4, 3, 2 and 1.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.eliteBib.setTag(null);
        this.eliteDisplayName.setTag(null);
        this.eliteItemProfilePic.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 appears in every mask in executeBindings, so a full invalidation refreshes
                // all three bound views.
                mDirtyFlags = 0x20L;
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
        // 89 is the only variable id accepted here, and the setter notifies the same id.
        if (89 == variableId) {
            setEliteItemViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEliteItemViewModel(@Nullable com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel EliteItemViewModel) {
        updateRegistration(0, EliteItemViewModel);
        this.mEliteItemViewModel = EliteItemViewModel;
        synchronized(this) {
            // Bit 0x1 appears in the masks for the profile picture, display name and bib, so a new
            // model refreshes all three.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEliteItemViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEliteItemViewModel(com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel EliteItemViewModel, int fieldId) {
        // The ids map to bits as follows: 0 to 0x1 (all three views), 28 to 0xe (picture, name and
        // bib together), 39 to 0x2 (picture), 32 to 0x4 (name) and 68 to 0x8 (bib); unknown ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0xeL;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

                java.lang.String eliteItemViewModelBibTag = null;
                java.lang.String eliteItemViewModelDisplayName = null;
                com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel eliteItemViewModel = mEliteItemViewModel;
                java.lang.String eliteItemViewModelProfilePic = null;
        // 0x3f covers all six bits; if none are set, nothing is read or applied.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    if (eliteItemViewModel != null) {
                        // read eliteItemViewModel.registration
                        eliteItemViewModel.getRegistration();
                    }
            }
            // Example: an event with id 28 leaves dirtyFlags at 0xe; 0xe & 0x29 is 0x8, 0xe & 0x25
            // is 0x4 and 0xe & 0x23 is 0x2, so the bib, name and picture are all read and applied.
            if ((dirtyFlags & 0x29L) != 0) {
                    if (eliteItemViewModel != null) {
                        // read eliteItemViewModel.bibTag
                        eliteItemViewModelBibTag = eliteItemViewModel.getBibTag();
                    }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                    if (eliteItemViewModel != null) {
                        // read eliteItemViewModel.displayName
                        eliteItemViewModelDisplayName = eliteItemViewModel.getDisplayName();
                    }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                    if (eliteItemViewModel != null) {
                        // read eliteItemViewModel.profilePic
                        eliteItemViewModelProfilePic = eliteItemViewModel.getProfilePic();
                    }
            }
        }
        // Applies each value under the same mask used to read it; with a null model, each adapter
        // receives null.
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eliteBib, eliteItemViewModelBibTag);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eliteDisplayName, eliteItemViewModelDisplayName);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The profile picture string is passed to loadCircleImage rather than to a plain text
            // setter.
            com.dornevik.eventapp.util.databinding.BindingAdapters.loadCircleImage(this.eliteItemProfilePic, eliteItemViewModelProfilePic);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
