/*
 * Connects an elite overview screen to an EliteOverviewViewModel: its list, two images and a
 * progress container. The constructor maps the inflated view tree into an eight-slot array, passes
 * five views to the superclass, keeps three more and marks everything dirty. Setting the view
 * model, or a change event from it or from its showProgress ObservableBoolean, ORs bits into
 * mDirtyFlags and requests a rebind. executeBindings then takes a snapshot of those bits, clears
 * them, and reads and applies only the properties whose masks match. After construction,
 * mDirtyFlags is read and written only inside synchronized(this).
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.blombankbeirutmarathon2017.R;
import com.dornevik.eventapp.util.databinding.recyclerview.ClickHandler;
import com.dornevik.eventapp.util.databinding.recyclerview.ItemBinder;

public class EliteOverviewActivityBindingImpl extends EliteOverviewActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have no binding expressions, so they are looked up by id and placed in slots
        // 5, 6 and 7 of the bindings array; slots 0 to 4 are filled from their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 5);
        // This id comes from com.dornevik.eventapp.R, while the appbar and toolbar ids come from
        // the imported R class.
        sViewsWithIds.put(com.dornevik.eventapp.R.id.eliteOverviewActivityCollapsingToolbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
    }
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView4;

    public EliteOverviewActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array and covers slots 0 to 7, so it must grow if
        // another view is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EliteOverviewActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots used by onFieldChange: slot 0 is showProgress and
        // slot 1 is the view model itself; bindings[0] is the root CoordinatorLayout.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        // The tags used to find the bound views are cleared once the views are mapped.
        this.list.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Sets the 0x80 bit, which every mask in executeBindings contains, so the first pass fills
        // every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because 0x80 already forces every binding and makes
                // any other pending bits redundant.
                mDirtyFlags = 0x80L;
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
        // 2 is the only variable id this layout accepts; any other id returns false and leaves the
        // binding unchanged.
        if (2 == variableId) {
            setEliteOverviewViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEliteOverviewViewModel(@Nullable com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel EliteOverviewViewModel) {
        // Registers the new model in observable slot 1, so its change events reach onFieldChange
        // with localFieldId 1.
        updateRegistration(1, EliteOverviewViewModel);
        this.mEliteOverviewViewModel = EliteOverviewViewModel;
        synchronized(this) {
            // Bit 0x2 appears in all six property masks, so a new model refreshes the list, both
            // images and the progress container.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEliteOverviewViewModelShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEliteOverviewViewModel((com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEliteOverviewViewModelShowProgress(androidx.databinding.ObservableBoolean EliteOverviewViewModelShowProgress, int fieldId) {
        // Only fieldId 0 sets bit 0x1, and only mask 0x83 (progress visibility) contains that bit;
        // any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEliteOverviewViewModel(com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel EliteOverviewViewModel, int fieldId) {
        // Each id maps to one bit: 0 to 0x2 (everything), 65 to 0x4 (toolbar background), 74 to
        // 0x8 (event logo), 78 to 0x10 (click handler), 3 to 0x20 (item binder) and 20 to 0x40
        // (item list).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so bits set by events during this pass
            // are kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String eliteOverviewViewModelToolbarBackground = null;
        com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel eliteOverviewViewModel = mEliteOverviewViewModel;
        androidx.databinding.ObservableBoolean eliteOverviewViewModelShowProgress = null;
        java.util.List<com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel> eliteOverviewViewModelEliteItemViewModels = null;
        java.lang.String eliteOverviewViewModelEventLogo = null;
        ClickHandler eliteOverviewViewModelClickHandler = null;
        ItemBinder eliteOverviewViewModelItemBinder = null;
        boolean eliteOverviewViewModelShowProgressGet = false;

        // 0xff covers all eight bits; when none are set, the locals keep their null or false
        // defaults and every apply block below is skipped too.
        if ((dirtyFlags & 0xffL) != 0) {


            // Example: an event with id 65 leaves dirtyFlags at 0x4; 0x4 & 0x86 is nonzero while
            // 0x4 ANDed with every other mask is zero, so only the toolbar background is read and
            // applied.
            if ((dirtyFlags & 0x86L) != 0) {
                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.toolbarBackground
                        eliteOverviewViewModelToolbarBackground = eliteOverviewViewModel.getToolbarBackground();
                    }
            }
            if ((dirtyFlags & 0xa2L) != 0) {
                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.itemBinder
                        eliteOverviewViewModelItemBinder = eliteOverviewViewModel.getItemBinder();
                    }
            }
            if ((dirtyFlags & 0x83L) != 0) {


                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.showProgress
                        eliteOverviewViewModelShowProgress = eliteOverviewViewModel.getShowProgress();
                    }
                    // Re-registers slot 0 on the model's current ObservableBoolean on each pass,
                    // so later flips of the flag set bit 0x1; with a null model it registers null
                    // and the flag stays false.
                    updateRegistration(0, eliteOverviewViewModelShowProgress);


                    if (eliteOverviewViewModelShowProgress != null) {
                        // read eliteOverviewViewModel.showProgress.get()
                        eliteOverviewViewModelShowProgressGet = eliteOverviewViewModelShowProgress.get();
                    }
            }
            if ((dirtyFlags & 0x92L) != 0) {
                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.clickHandler
                        eliteOverviewViewModelClickHandler = eliteOverviewViewModel.getClickHandler();
                    }
            }
            if ((dirtyFlags & 0x8aL) != 0) {
                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.eventLogo
                        eliteOverviewViewModelEventLogo = eliteOverviewViewModel.getEventLogo();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (eliteOverviewViewModel != null) {
                        // read eliteOverviewViewModel.eliteItemViewModels
                        eliteOverviewViewModelEliteItemViewModels = eliteOverviewViewModel.getEliteItemViewModels();
                    }
            }
        }
        // The apply phase uses the same masks as the read phase, so a view is updated only when
        // its value was just read; with a null model, each adapter receives null.
        if ((dirtyFlags & 0x92L) != 0) {

            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setHandler(this.list, eliteOverviewViewModelClickHandler);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setItemViewBinder(this.list, eliteOverviewViewModelItemBinder);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            com.dornevik.eventapp.util.databinding.recyclerview.RecyclerViewBindings.setItems(this.list, eliteOverviewViewModelEliteItemViewModels);
        }
        if ((dirtyFlags & 0x86L) != 0) {

            // The toolbar background string goes to the first ImageView and the event logo to the
            // second, both through the same centerCrop adapter.
            com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.centerCrop(this.mboundView1, eliteOverviewViewModelToolbarBackground);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

            com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.centerCrop(this.mboundView2, eliteOverviewViewModelEventLogo);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            // Receives false whenever the model or its showProgress is null.
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView4, eliteOverviewViewModelShowProgressGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
