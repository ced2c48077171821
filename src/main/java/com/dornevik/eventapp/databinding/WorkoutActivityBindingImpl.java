/*
 * Keeps the workout screen's panels and buttons in step with a WorkoutViewModel. The view model's
 * dataModel exposes two observable integers, State and PausedState; this binding shows or hides
 * views by their values and routes five button clicks back to view model methods. Changes arrive
 * through setWorkoutViewModel or onFieldChange, which set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits and recomputes only the visibilities
 * whose inputs changed. The bits are 0x1 for PausedState, 0x2 for State, 0x4 for the view model
 * itself and 0x8 for a full invalidation, and only a full invalidation attaches the click
 * listeners.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.blombankbeirutmarathon2017.R;

public class WorkoutActivityBindingImpl extends WorkoutActivityBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 10);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.tabs, 11);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.viewpager, 12);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.activityButtonsHolder, 13);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.button_setup_run, 14);
        sViewsWithIds.put(com.dornevik.eventapp.R.id.home_workout_setup_run_text, 15);
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x8 before
     * any pass runs. Reads and writes happen under synchronized(this) so a bit set by a
     * notification isn't lost while executeBindings takes its snapshot.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    @Nullable
    private final android.view.View.OnClickListener mCallback36;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    /**
     * mapBindings walks the inflated root and fills a 16-slot array (indices 0 to 15), putting
     * bound views at their binding indices and the views listed in sViewsWithIds at 10 to 15.
     */
    public WorkoutActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private WorkoutActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots, matching local field ids 0 to 2 in onFieldChange.
        // The casts assume the layout put each view type at its index, so a layout change that
        // moves a view fails here with ClassCastException.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (androidx.viewpager.widget.ViewPager) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tag on each bound view once mapBindings has located it.
        this.btnEnableGPS.setTag(null);
        this.btnPauze.setTag(null);
        this.btnStart.setTag(null);
        this.finishPanel.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pnlGpsUit.setTag(null);
        this.pnlGpsZoeken.setTag(null);
        this.pnlStart.setTag(null);
        this.workoutButtonPausePauseImage.setTag(null);
        this.workoutButtonPauseRunText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback35 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        // Like mCallback35 above, each listener gets this binding and a source id that
        // _internalCallbackOnClick switches on, so the id, not the field name, decides which view
        // model method a click calls.
        mCallback36 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 5);
        mCallback32 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        mCallback33 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback34 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty and schedules the first binding pass, which is also the pass that
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (52 == variableId) {
            setWorkoutViewModel((nl.jalnedex.core.workout.WorkoutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorkoutViewModel(@Nullable nl.jalnedex.core.workout.WorkoutViewModel WorkoutViewModel) {
        // Registers the new view model as observable slot 2 in place of the previous one, so its
        // change notifications reach onFieldChange case 2; a null argument just leaves the slot
        // empty.
        updateRegistration(2, WorkoutViewModel);
        this.mWorkoutViewModel = WorkoutViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new view model makes both visibility groups
            // recompute.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWorkoutViewModelDataModelPausedState((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeWorkoutViewModelDataModelState((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeWorkoutViewModel((nl.jalnedex.core.workout.WorkoutViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelPausedState(androidx.databinding.ObservableField<java.lang.Integer> WorkoutViewModelDataModelPausedState, int fieldId) {
        // Only a whole-object notification (field id 0), which is what an ObservableField sends
        // when set, marks PausedState dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelState(androidx.databinding.ObservableField<java.lang.Integer> WorkoutViewModelDataModelState, int fieldId) {
        // Same rule for State, which marks bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModel(nl.jalnedex.core.workout.WorkoutViewModel WorkoutViewModel, int fieldId) {
        // Only field id 0 counts here; a change reported for a single named property of the view
        // model returns false and doesn't trigger a rebind of these views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes view state from a snapshot of the dirty bits. Each State or PausedState value is
     * compared with fixed integers after safeUnbox, which turns a null Integer into 0. So a
     * missing view model, dataModel or field value leaves every State-driven view GONE and shows
     * the pause-run text instead of the pause image.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so a change arriving during this pass sets
            // a fresh bit and gets its own pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Integer> workoutViewModelDataModelPausedState = null;
        java.lang.Integer workoutViewModelDataModelPausedStateGet = null;
        int workoutViewModelDataModelPausedStateViewVISIBLEViewGONE = 0;
        int workoutViewModelDataModelPausedStateViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.Integer> workoutViewModelDataModelState = null;
        java.lang.Integer workoutViewModelDataModelStateGet = null;
        int workoutViewModelDataModelStateInt1ViewVISIBLEViewGONE = 0;
        int workoutViewModelDataModelStateInt2ViewVISIBLEViewGONE = 0;
        int workoutViewModelDataModelStateInt3ViewVISIBLEViewGONE = 0;
        int workoutViewModelDataModelStateInt4ViewVISIBLEViewGONE = 0;
        nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;
        nl.jalnedex.core.workout.WorkoutModel WorkoutViewModelDataModel = null;
        boolean workoutViewModelDataModelPausedStateInt1Boolean = false;
        boolean workoutViewModelDataModelStateInt1Boolean = false;
        boolean workoutViewModelDataModelStateInt2Boolean = false;
        boolean workoutViewModelDataModelStateInt3Boolean = false;
        boolean workoutViewModelDataModelStateInt4Boolean = false;

        // 0xf covers all four inputs; with no bit set nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {



                // dataModel is read whenever anything is dirty, since both groups below depend on
                // it.
                if (workoutViewModel != null) {
                    // read workoutViewModel.dataModel
                    WorkoutViewModelDataModel = workoutViewModel.dataModel;
                }


                // 0xd = 0x1 | 0x4 | 0x8: the pause views need updating when PausedState, the view
                // model or everything has changed, but not for a State change alone.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.PausedState
                            workoutViewModelDataModelPausedState = WorkoutViewModelDataModel.PausedState;
                        }
                        // Re-registers slot 0 on every run of this branch, so if the view model or
                        // its dataModel was replaced, the old PausedState stops being observed and
                        // the new one, or none when null, is watched.
                        updateRegistration(0, workoutViewModelDataModelPausedState);


                        if (workoutViewModelDataModelPausedState != null) {
                            // read workoutViewModel.dataModel.PausedState.get()
                            workoutViewModelDataModelPausedStateGet = workoutViewModelDataModelPausedState.get();
                        }


                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.PausedState.get()) == 1
                        workoutViewModelDataModelPausedStateInt1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelPausedStateGet) == 1;
                    if((dirtyFlags & 0xdL) != 0) {
                        if(workoutViewModelDataModelPausedStateInt1Boolean) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x4000L;
                        }
                    }


                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.PausedState.get()) == 1 ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelPausedStateViewVISIBLEViewGONE = ((workoutViewModelDataModelPausedStateInt1Boolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.PausedState.get()) == 1 ? View.GONE : View.VISIBLE
                    workoutViewModelDataModelPausedStateViewGONEViewVISIBLE = ((workoutViewModelDataModelPausedStateInt1Boolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }


                // 0xe = 0x2 | 0x4 | 0x8, the same idea for State. Example: setting State to 3
                // gives only bit 0x2, so this branch runs and the 0xd one doesn't; btnPauze
                // becomes VISIBLE and pnlGpsUit, pnlGpsZoeken and pnlStart become GONE, while the
                // pause image and text keep their last values.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.State
                            workoutViewModelDataModelState = WorkoutViewModelDataModel.State;
                        }
                        // Slot 1 follows the current State field the same way slot 0 follows
                        // PausedState.
                        updateRegistration(1, workoutViewModelDataModelState);


                        if (workoutViewModelDataModelState != null) {
                            // read workoutViewModel.dataModel.State.get()
                            workoutViewModelDataModelStateGet = workoutViewModelDataModelState.get();
                        }


                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 2
                        workoutViewModelDataModelStateInt2Boolean = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelStateGet) == 2;
                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 4
                        workoutViewModelDataModelStateInt4Boolean = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelStateGet) == 4;
                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 1
                        workoutViewModelDataModelStateInt1Boolean = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelStateGet) == 1;
                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 3
                        workoutViewModelDataModelStateInt3Boolean = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelStateGet) == 3;
                    if((dirtyFlags & 0xeL) != 0) {
                        if(workoutViewModelDataModelStateInt2Boolean) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(workoutViewModelDataModelStateInt4Boolean) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(workoutViewModelDataModelStateInt1Boolean) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xeL) != 0) {
                        if(workoutViewModelDataModelStateInt3Boolean) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 2 ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelStateInt2ViewVISIBLEViewGONE = ((workoutViewModelDataModelStateInt2Boolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 1 ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelStateInt1ViewVISIBLEViewGONE = ((workoutViewModelDataModelStateInt1Boolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 4 ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelStateInt4ViewVISIBLEViewGONE = ((workoutViewModelDataModelStateInt4Boolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.State.get()) == 3 ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelStateInt3ViewVISIBLEViewGONE = ((workoutViewModelDataModelStateInt3Boolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Each State value from 1 to 4 shows exactly one of these four views (1 pnlGpsUit, 2
        // pnlGpsZoeken, 3 btnPauze, 4 pnlStart); any other value, including 0 from a null, hides
        // all four.
        if ((dirtyFlags & 0xeL) != 0) {

            this.btnPauze.setVisibility(workoutViewModelDataModelStateInt3ViewVISIBLEViewGONE);
            this.pnlGpsUit.setVisibility(workoutViewModelDataModelStateInt1ViewVISIBLEViewGONE);
            this.pnlGpsZoeken.setVisibility(workoutViewModelDataModelStateInt2ViewVISIBLEViewGONE);
            this.pnlStart.setVisibility(workoutViewModelDataModelStateInt4ViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full invalidation. They don't depend on the view model,
        // because each click reads mWorkoutViewModel when it happens.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btnEnableGPS.setOnClickListener(mCallback32);
            this.btnPauze.setOnClickListener(mCallback36);
            this.btnStart.setOnClickListener(mCallback34);
            this.finishPanel.setOnClickListener(mCallback35);
            this.pnlGpsZoeken.setOnClickListener(mCallback33);
        }
        // The two pause views always take opposite visibilities: PausedState 1 shows the image and
        // hides the text, and any other value does the reverse.
        if ((dirtyFlags & 0xdL) != 0) {

            this.workoutButtonPausePauseImage.setVisibility(workoutViewModelDataModelPausedStateViewVISIBLEViewGONE);
            this.workoutButtonPauseRunText.setVisibility(workoutViewModelDataModelPausedStateViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Maps a source id to a view model action: 1 (btnEnableGPS) calls
        // askToStartWithNoGpsSignal, 2 (pnlGpsZoeken) askToStartWithBadGPSSignal, 3 (btnStart)
        // doStartTime, 4 (finishPanel) doStop and 5 (btnPauze) doPause. The view model is read at
        // click time, and a click with none set does nothing; an unknown id is also ignored.
        switch(sourceId) {
            case 1: {
                // workoutViewModel != null
                boolean workoutViewModelJavaLangObjectNull = false;
                // workoutViewModel
                nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;



                workoutViewModelJavaLangObjectNull = (workoutViewModel) != (null);
                if (workoutViewModelJavaLangObjectNull) {
                    workoutViewModel.askToStartWithNoGpsSignal();
                }
                break;
            }
            case 4: {
                // workoutViewModel != null
                boolean workoutViewModelJavaLangObjectNull = false;
                // workoutViewModel
                nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;



                workoutViewModelJavaLangObjectNull = (workoutViewModel) != (null);
                if (workoutViewModelJavaLangObjectNull) {
                    workoutViewModel.doStop();
                }
                break;
            }
            case 5: {
                // workoutViewModel != null
                boolean workoutViewModelJavaLangObjectNull = false;
                // workoutViewModel
                nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;



                workoutViewModelJavaLangObjectNull = (workoutViewModel) != (null);
                if (workoutViewModelJavaLangObjectNull) {
                    workoutViewModel.doPause();
                }
                break;
            }
            case 2: {
                // workoutViewModel != null
                boolean workoutViewModelJavaLangObjectNull = false;
                // workoutViewModel
                nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;



                workoutViewModelJavaLangObjectNull = (workoutViewModel) != (null);
                if (workoutViewModelJavaLangObjectNull) {
                    workoutViewModel.askToStartWithBadGPSSignal();
                }
                break;
            }
            case 3: {
                // workoutViewModel != null
                boolean workoutViewModelJavaLangObjectNull = false;
                // workoutViewModel
                nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;



                workoutViewModelJavaLangObjectNull = (workoutViewModel) != (null);
                if (workoutViewModelJavaLangObjectNull) {
                    workoutViewModel.doStartTime();
                }
                break;
            }
        }
    }
}
