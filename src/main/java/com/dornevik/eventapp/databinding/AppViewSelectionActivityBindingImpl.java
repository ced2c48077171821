/*
 * Binds the app-view selection screen to an AppSelectionViewModel: it colours the texts and icons,
 * loads the logo and background image, shows or hides the volunteer row, and routes four click
 * targets back to the model. Changes arrive through setAppSelectionViewModel or as property
 * notifications from the registered model, and each one sets a bit in mDirtyFlags under the lock.
 * A later executeBindings calls only the getters whose bits are set and updates only the matching
 * views. Clicks go through four listener objects, each carrying an id from 1 to 4 that
 * _internalCallbackOnClick turns into a tile type for onItemClick.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

public class AppViewSelectionActivityBindingImpl extends AppViewSelectionActivityBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The guideline and the button container take slots 14 and 15 of the 16-slot array. The
        // constructor reads slots 0 to 13 for the remaining views.
        sViewsWithIds.put(R.id.guideline, 14);
        sViewsWithIds.put(R.id.appViewSelectionButtonContainer, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These views, like the root above, have no public field. Each one is cast from the bindings
     * slot that its number names.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;

    public AppViewSelectionActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AppViewSelectionActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            );
        this.appViewSelectionLogo.setTag(null);
        this.appViewSelectionParticipantText.setTag(null);
        this.appViewSelectionSkipButton.setTag(null);
        this.appViewSelectionSpectatorText.setTag(null);
        this.appViewSelectionVolunteerText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        // The second argument is the source id that _internalCallbackOnClick switches on. The
        // executeBindings assignments give 1 to mboundView3, 2 to mboundView6, 3 to mboundView9
        // and 4 to the skip button.
        mCallback28 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback29 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        mCallback30 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        // The listeners are built before invalidateAll, so the first executeBindings, which
        // attaches them under bit 0x20, never attaches a null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, setting only the full-refresh bit 0x20. Every mask
                // in executeBindings includes 0x20, so the first pass updates every view even when
                // no model has been set yet.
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
        // Only variable id 44 is accepted, and the setter's notifyPropertyChanged uses the same
        // id. Any other id returns false.
        if (44 == variableId) {
            setAppSelectionViewModel((com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppSelectionViewModel(@Nullable com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel AppSelectionViewModel) {
        // Registering the model as local field 0 routes its property changes to onFieldChange with
        // localFieldId 0. Passing a new model replaces the earlier registration.
        updateRegistration(0, AppSelectionViewModel);
        this.mAppSelectionViewModel = AppSelectionViewModel;
        synchronized(this) {
            // Bit 0x1 appears in every read mask below, so replacing the model refreshes all four
            // model-driven groups. It does not reattach the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppSelectionViewModel((com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppSelectionViewModel(com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel AppSelectionViewModel, int fieldId) {
        // Field id 0 marks the whole model dirty. Each other id sets the one bit that a single
        // read mask tests; for example, 80 sets 0x2, which only the 0x23 background-image group
        // checks. An unknown id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel appSelectionViewModel = mAppSelectionViewModel;
        int appSelectionViewModelTextColor = 0;
        java.lang.String appSelectionViewModelBackgroundImage = null;
        boolean appSelectionViewModelShowVolunteer = false;
        java.lang.String appSelectionViewModelEventLogo = null;

        // 0x3f is the union of all six bits, so this skips every getter when nothing relevant is
        // dirty.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each mask is one property bit ORed with 0x1 (model replaced) and 0x20 (full
            // refresh); for example, 0x23 = 0x20 | 0x2 | 0x1. With a null model the defaults stay:
            // null strings, colour 0 and visibility false.
            if ((dirtyFlags & 0x23L) != 0) {

                    if (appSelectionViewModel != null) {
                        // read appSelectionViewModel.backgroundImage
                        appSelectionViewModelBackgroundImage = appSelectionViewModel.getBackgroundImage();
                    }
            }
            // 0x31 = 0x20 | 0x10 | 0x1, so showVolunteer is reread only after its own change, a
            // new model or a full refresh.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (appSelectionViewModel != null) {
                        // read appSelectionViewModel.showVolunteer
                        appSelectionViewModelShowVolunteer = appSelectionViewModel.getShowVolunteer();
                    }
            }
            if ((dirtyFlags & 0x29L) != 0) {

                    if (appSelectionViewModel != null) {
                        // read appSelectionViewModel.textColor
                        appSelectionViewModelTextColor = appSelectionViewModel.getTextColor();
                    }
            }
            if ((dirtyFlags & 0x25L) != 0) {

                    if (appSelectionViewModel != null) {
                        // read appSelectionViewModel.eventLogo
                        appSelectionViewModelEventLogo = appSelectionViewModel.getEventLogo();
                    }
            }
        }
        // This uses the same 0x25 mask as the read above, so the logo view is touched only when
        // the value was actually reread. Otherwise the null default would overwrite the current
        // image.
        if ((dirtyFlags & 0x25L) != 0) {
            com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.centerCrop(this.appViewSelectionLogo, appSelectionViewModelEventLogo);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // One colour drives all four texts and, further down, the three icon tints. With no
            // model it stays 0.
            this.appViewSelectionParticipantText.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionSkipButton.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionSpectatorText.setTextColor(appSelectionViewModelTextColor);
            this.appViewSelectionVolunteerText.setTextColor(appSelectionViewModelTextColor);
            // setImageTintList is only called when the build SDK is 21 or higher, so on older
            // builds the three icons keep their tint while the texts still change colour.
            if(getBuildSdkInt() >= 21) {
                this.mboundView11.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));
                this.mboundView5.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));
                this.mboundView8.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(appSelectionViewModelTextColor));
            }
        }
        // The listeners depend on no model property, so only the full-refresh bit reattaches them.
        // Each one reads the current model at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.appViewSelectionSkipButton.setOnClickListener(mCallback30);
            this.mboundView3.setOnClickListener(mCallback27);
            this.mboundView6.setOnClickListener(mCallback28);
            this.mboundView9.setOnClickListener(mCallback29);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.centerCrop(this.mboundView1, appSelectionViewModelBackgroundImage);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Both the mboundView12 view and the mboundView9 row follow showVolunteer, which stays
            // false while the model is null.
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView12, appSelectionViewModelShowVolunteer);
            com.dornevik.eventapp.util.databinding.BindingAdapters.setIsVisible(this.mboundView9, appSelectionViewModelShowVolunteer);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel appSelectionViewModel = mAppSelectionViewModel;
        boolean appSelectionViewModelJavaLangObjectNull = false;

        // A null model turns every click into a no-op. Source ids 2 and 4 both pass Spectator, so
        // mboundView6 and the skip button reach onItemClick with the same tile type and differ
        // only in the view passed along.
        switch(sourceId) {
            case 1: {
                appSelectionViewModelJavaLangObjectNull = (appSelectionViewModel != null);
                if (appSelectionViewModelJavaLangObjectNull) {



                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Participant);
                }
                break;
            }
            case 2: {
                appSelectionViewModelJavaLangObjectNull = (appSelectionViewModel != null);
                if (appSelectionViewModelJavaLangObjectNull) {



                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Spectator);
                }
                break;
            }
            case 3: {
                appSelectionViewModelJavaLangObjectNull = (appSelectionViewModel != null);
                if (appSelectionViewModelJavaLangObjectNull) {



                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Volunteer);
                }
                break;
            }
            case 4: {
                appSelectionViewModelJavaLangObjectNull = (appSelectionViewModel != null);
                if (appSelectionViewModelJavaLangObjectNull) {



                    appSelectionViewModel.onItemClick(callbackArg_0, com.dornevik.eventapp.config.models.EventTileViewType.Spectator);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appSelectionViewModel
        flag 1 (0x2L): appSelectionViewModel.backgroundImage
        flag 2 (0x4L): appSelectionViewModel.eventLogo
        flag 3 (0x8L): appSelectionViewModel.textColor
        flag 4 (0x10L): appSelectionViewModel.showVolunteer
        flag 5 (0x20L): null
    flag mapping end*/
}
