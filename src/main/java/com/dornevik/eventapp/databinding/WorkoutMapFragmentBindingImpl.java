/*
 * Pushes a WorkoutViewModel's live workout figures into the map fragment's labels: speed, speed
 * unit, running time, distance and distance unit each come from an observable field on the view
 * model's dataModel. Each field owns one dirty bit (0x1 SpeedUnit, 0x2 Speed, 0x4 RunningTime, 0x8
 * DistanceUnit, 0x10 Distance), with 0x20 for the view model and 0x40 for a full invalidation.
 * setWorkoutViewModel and onFieldChange set bits and request a rebind, and executeBindings clears
 * them and refreshes only the labels whose mask matches. The map view is held but never written
 * here.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornevik.eventapp.R;

public class WorkoutMapFragmentBindingImpl extends WorkoutMapFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the map view has an id without a binding expression; it goes to slot 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.activity_map_view, 6);
    }
    /**
     * Every bit is set until the constructor's invalidateAll replaces them with 0x40; reads and
     * writes happen under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public WorkoutMapFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 7 slots: the root at 0, the five labels at 1 to 5 and the map view at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WorkoutMapFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observable slots, one per ObservableField plus the view model, matching cases 0 to 5
        // in onFieldChange. Index to label: 1 is lblTijd, 4 lblSnelheid and 5 lblSnelheidUnit,
        // while 2 and 3 stay private as mboundView2 and mboundView3.
        super(bindingComponent, root, 6
            , (nl.jalnedex.core.ui.controls.ActivityMapView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.lblSnelheid.setTag(null);
        this.lblSnelheidUnit.setTag(null);
        this.lblTijd.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x40 alone is enough because it falls inside every mask used in
                // executeBindings (0x61, 0x62, 0x64, 0x68, 0x70).
                mDirtyFlags = 0x40L;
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
        // Slot 5 holds the view model, and re-registering replaces the observation of the previous
        // one.
        updateRegistration(5, WorkoutViewModel);
        this.mWorkoutViewModel = WorkoutViewModel;
        synchronized(this) {
            // 0x20 is in every per-label mask, so a new view model refreshes all five labels.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWorkoutViewModelDataModelSpeedUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeWorkoutViewModelDataModelSpeed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeWorkoutViewModelDataModelRunningTime((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 3 :
                return onChangeWorkoutViewModelDataModelDistanceUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeWorkoutViewModelDataModelDistance((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeWorkoutViewModel((nl.jalnedex.core.workout.WorkoutViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelSpeedUnit(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelSpeedUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelSpeed(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelRunningTime(androidx.databinding.ObservableField<java.lang.Long> WorkoutViewModelDataModelRunningTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelDistanceUnit(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelDistanceUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelDistance(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelDistance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModel(nl.jalnedex.core.workout.WorkoutViewModel WorkoutViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each label's mask is its own bit plus 0x20 and 0x40. For example, Speed's mask is 0x62, so a
     * changed Speed re-reads and re-registers only the Speed field and rewrites only lblSnelheid.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so bits set during this pass are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String workoutViewModelDataModelSpeedUnitGet = null;
        java.lang.String workoutViewModelDataModelSpeedGet = null;
        long workoutViewModelDataModelRunningTimeGet = 0;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelSpeedUnit = null;
        java.lang.String workoutViewModelDataModelDistanceGet = null;
        nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = this.mWorkoutViewModel;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelSpeed = null;
        androidx.databinding.ObservableField<java.lang.Long> workoutViewModelDataModelRunningTime = null;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelDistanceUnit = null;
        java.lang.String workoutViewModelDataModelDistanceUnitGet = null;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelDistance = null;
        nl.jalnedex.core.workout.WorkoutModel WorkoutViewModelDataModel = null;

        // 0x7f is the union of all seven bits.
        if ((dirtyFlags & 0x7fL) != 0) {



                if (workoutViewModel != null) {
                    // read workoutViewModel.dataModel
                    WorkoutViewModelDataModel = workoutViewModel.dataModel;
                }


                if ((dirtyFlags & 0x61L) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.SpeedUnit
                            workoutViewModelDataModelSpeedUnit = WorkoutViewModelDataModel.SpeedUnit;
                        }
                        // Re-registering slot 0 each time drops the old SpeedUnit field if the
                        // dataModel was swapped, and leaves the slot empty when the dataModel is
                        // null.
                        updateRegistration(0, workoutViewModelDataModelSpeedUnit);


                        if (workoutViewModelDataModelSpeedUnit != null) {
                            // read workoutViewModel.dataModel.SpeedUnit.get()
                            workoutViewModelDataModelSpeedUnitGet = workoutViewModelDataModelSpeedUnit.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.Speed
                            workoutViewModelDataModelSpeed = WorkoutViewModelDataModel.Speed;
                        }
                        updateRegistration(1, workoutViewModelDataModelSpeed);


                        if (workoutViewModelDataModelSpeed != null) {
                            // read workoutViewModel.dataModel.Speed.get()
                            workoutViewModelDataModelSpeedGet = workoutViewModelDataModelSpeed.get();
                        }
                }
                if ((dirtyFlags & 0x64L) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.RunningTime
                            workoutViewModelDataModelRunningTime = WorkoutViewModelDataModel.RunningTime;
                        }
                        updateRegistration(2, workoutViewModelDataModelRunningTime);


                        // read ViewDataBinding.safeUnbox(workoutViewModel.dataModel.RunningTime.get())
                        workoutViewModelDataModelRunningTimeGet = androidx.databinding.ViewDataBinding.safeUnbox((workoutViewModelDataModelRunningTime != null) ? workoutViewModelDataModelRunningTime.get() : null);
                }
                if ((dirtyFlags & 0x68L) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.DistanceUnit
                            workoutViewModelDataModelDistanceUnit = WorkoutViewModelDataModel.DistanceUnit;
                        }
                        updateRegistration(3, workoutViewModelDataModelDistanceUnit);


                        if (workoutViewModelDataModelDistanceUnit != null) {
                            // read workoutViewModel.dataModel.DistanceUnit.get()
                            workoutViewModelDataModelDistanceUnitGet = workoutViewModelDataModelDistanceUnit.get();
                        }
                }
                if ((dirtyFlags & 0x70L) != 0) {

                        if (WorkoutViewModelDataModel != null) {
                            // read workoutViewModel.dataModel.Distance
                            workoutViewModelDataModelDistance = WorkoutViewModelDataModel.Distance;
                        }
                        updateRegistration(4, workoutViewModelDataModelDistance);


                        if (workoutViewModelDataModelDistance != null) {
                            // read workoutViewModel.dataModel.Distance.get()
                            workoutViewModelDataModelDistanceGet = workoutViewModelDataModelDistance.get();
                        }
                }
        }
        // A missing field or value reaches setText as null.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblSnelheid, workoutViewModelDataModelSpeedGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lblSnelheidUnit, workoutViewModelDataModelSpeedUnitGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Running time goes through WorkoutModel's static getFormattedTime, which receives the
            // label and the raw long rather than a prepared string.
            nl.jalnedex.core.workout.WorkoutModel.getFormattedTime(this.lblTijd, workoutViewModelDataModelRunningTimeGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // mboundView2 and mboundView3 show the distance and its unit; they have no public
            // field in the binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, workoutViewModelDataModelDistanceGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, workoutViewModelDataModelDistanceUnitGet);
        }
    }
}
