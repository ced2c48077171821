/*
 * Keeps the workout stats views in step with the observables hung off the view model's dataModel,
 * using a bitmask of dirty flags as the single shared state. A change arrives either through
 * setWorkoutViewModel or through onFieldChange, whose per-field handlers each OR one bit into
 * mDirtyFlags under the lock and let a rebind be scheduled. executeBindings then takes and clears
 * the mask, and for each section whose mask hits it re-reads one dataModel field, re-registers the
 * listener for it and writes the matching view. Bits 7 (the model itself) and 10 (invalidate all)
 * are in every section mask, so they refresh every view.
 */
package com.dornevik.eventapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

import nl.jalnedex.core.workout.WorkoutModel;

public class WorkoutStatsFragmentBindingImpl extends WorkoutStatsFragmentBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 10 to 19 for views found by id; slots 0 to 9 are the views
     * the layout binds values to.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.workout_stats_fragment_time_container, 10);
        sViewsWithIds.put(R.id.label_duration, 11);
        sViewsWithIds.put(R.id.workout_stats_fragment_distance_container, 12);
        sViewsWithIds.put(R.id.workout_stats_fragment_speed_container, 13);
        sViewsWithIds.put(R.id.workout_stats_fragment_kcal_container, 14);
        sViewsWithIds.put(R.id.label_calories_unit, 15);
        sViewsWithIds.put(R.id.workout_stats_fragment_heartrate_container, 16);
        sViewsWithIds.put(R.id.label_heartrate_unit, 17);
        sViewsWithIds.put(R.id.workout_stats_fragment_barchart, 18);
        sViewsWithIds.put(R.id.target_container, 19);
    }
    /**
     * Slot 0 of the bindings array; it is kept here because the base class has no field for the
     * root.
     */
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public WorkoutStatsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 20-slot array: slot 0 is the root, slots 1 to 9 are the bound views,
        // and slots 10 to 19 follow sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private WorkoutStatsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of local field ids, 0 to 9, that match the cases in onFieldChange.
        // Each cast pulls a slot in base constructor order. For example, label_calories_unit was
        // put at 15, so bindings[15] becomes labelCaloriesUnit, the first view parameter.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.github.mikephil.charting.charts.BarChart) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Tags are cleared only on the views from slots 0 to 9; the views found by id in slots 10
        // to 19 keep theirs.
        this.labelDistanceUnit.setTag(null);
        this.labelSpeedUnit.setTag(null);
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.textCalories.setTag(null);
        this.textDistance.setTag(null);
        this.textHeartrate.setTag(null);
        this.textSpeed.setTag(null);
        this.textTime.setTag(null);
        this.workoutStatsFragmentAutoPaused.setTag(null);
        this.workoutStatsHeartratePanel.setTag(null);
        // Records this binding on the root view so later bind calls on that view can find it.
        setRootTag(root);
        // Marks everything dirty and schedules a pass, so the first executeBindings fills every
        // view even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. In the constructor this replaces the all-ones initial
                // value with bit 10 alone, which is enough because 0x400 is part of every section
                // mask in executeBindings.
                mDirtyFlags = 0x400L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row fold
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including bit 10 left by invalidateAll before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 52 and leaves the binding unchanged.
        boolean variableSet = true;
        // 52: binding id of the workoutViewModel variable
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
        // Registers the model under local field 7, so its own change notifications reach
        // onChangeWorkoutViewModel; the listener on the previous model is dropped.
        updateRegistration(7, WorkoutViewModel);
        this.mWorkoutViewModel = WorkoutViewModel;
        synchronized(this) {
            // Bit 7 is in every section mask, so the next pass re-reads each dataModel field from
            // the new model and re-registers all listeners against it.
            mDirtyFlags |= 0x80L;
        }
        // Tells anyone observing this binding that the workoutViewModel property changed.
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings; for example id 8 is
        // Speed because 7 is taken by the model itself. Unknown ids return false, and false asks
        // for no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeWorkoutViewModelDataModelSpeedUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeWorkoutViewModelDataModelHeartrate((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeWorkoutViewModelDataModelPausedState((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeWorkoutViewModelDataModelDistanceUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeWorkoutViewModelDataModelHasHeartrateData((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeWorkoutViewModelDataModelCalories((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeWorkoutViewModelDataModelDistance((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeWorkoutViewModel((nl.jalnedex.core.workout.WorkoutViewModel) object, fieldId);
            case 8 :
                return onChangeWorkoutViewModelDataModelSpeed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeWorkoutViewModelDataModelRunningTime((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole observable changed
    private boolean onChangeWorkoutViewModelDataModelSpeedUnit(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelSpeedUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0 lies only in mask 0x481, so a speed unit change rewrites
                    // labelSpeedUnit and nothing else.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelHeartrate(androidx.databinding.ObservableInt WorkoutViewModelDataModelHeartrate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 1 lies only in mask 0x482, which covers just textHeartrate.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelPausedState(androidx.databinding.ObservableField<java.lang.Integer> WorkoutViewModelDataModelPausedState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 2 lies only in mask 0x484, which drives the auto-paused view's
                    // visibility.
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
    private boolean onChangeWorkoutViewModelDataModelHasHeartrateData(androidx.databinding.ObservableField<java.lang.Boolean> WorkoutViewModelDataModelHasHeartrateData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 4 lies only in mask 0x490, which drives the heart rate panel's
                    // visibility.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelCalories(androidx.databinding.ObservableInt WorkoutViewModelDataModelCalories, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelDistance(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelDistance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModel(nl.jalnedex.core.workout.WorkoutViewModel WorkoutViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Unlike the other handlers, bit 7 lies in every section mask, so a change to
                    // the model object refreshes all ten bound values.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelSpeed(androidx.databinding.ObservableField<java.lang.String> WorkoutViewModelDataModelSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWorkoutViewModelDataModelRunningTime(androidx.databinding.ObservableField<java.lang.Long> WorkoutViewModelDataModelRunningTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 9 lies only in mask 0x680, which covers just textTime.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared in one locked step. A change that lands during this pass
        // sets a fresh bit and leads to another pass, instead of being wiped out when the pass
        // ends.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so a concurrent setWorkoutViewModel cannot swap the model
        // halfway through this pass.
        nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel = mWorkoutViewModel;
        // These defaults (null, 0, false after unboxing) are what the views get when the model,
        // its dataModel or one of the observables is null.
        java.lang.String workoutViewModelDataModelSpeedUnit = null;
        androidx.databinding.ObservableInt workoutViewModelDataModelHeartrate = null;
        java.lang.Boolean workoutViewModelDataModelHasHeartrateData = null;
        int workoutViewModelDataModelHeartrateInt = 0;
        nl.jalnedex.core.workout.WorkoutModel workoutViewModelDataModel = null;
        java.lang.String workoutViewModelDataModelDistanceUnit = null;
        java.lang.String workoutViewModelDataModelDistance = null;
        java.lang.Integer workoutViewModelDataModelPausedStateGetValue = null;
        int workoutViewModelDataModelCaloriesInt = 0;
        java.lang.String workoutViewModelDataModelSpeed = null;
        androidx.databinding.ObservableInt workoutViewModelDataModelCalories = null;
        int workoutViews = 0;
        androidx.databinding.ObservableField<java.lang.Integer> workoutViewModelDataModelPausedState = null;
        java.lang.Long workoutViewModelDataModelRunningTimeGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelSpeed1 = null;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelDistance1 = null;
        int workoutViewModelDataModelHasHeartrateDataInt = 0;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelDistanceUnit1 = null;
        androidx.databinding.ObservableField<java.lang.String> workoutViewModelDataModelSpeedUnit1 = null;
        androidx.databinding.ObservableField<java.lang.Boolean> workoutViewModelDataModelHasHeartrateData1 = null;
        long workoutViewModelDataModelRunningTimeGetValueInt = 0;
        androidx.databinding.ObservableField<java.lang.Long> workoutViewModelDataModelRunningTime = null;

        // 0x7ff covers bits 0 to 10 of the mapping, the ones set by the handlers,
        // setWorkoutViewModel and invalidateAll.
        if ((dirtyFlags & 0x7ffL) != 0) {


                // With a null model, dataModel stays null and every section below reads null and
                // registers null.
                if (workoutViewModel != null) {
                    // read workoutViewModel.dataModel
                    workoutViewModelDataModel = workoutViewModel.dataModel;
                }
            // 0x481 is SpeedUnit (0x1), the model (0x80) and invalidate all (0x400). For example,
            // a speed unit change leaves only 0x1 set, which runs this section and skips the other
            // seven.
            if ((dirtyFlags & 0x481L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.SpeedUnit
                        workoutViewModelDataModelSpeedUnit1 = workoutViewModelDataModel.SpeedUnit;
                    }
                    // Registering on each pass keeps the listener on whatever observable dataModel
                    // holds now; registering null drops the listener for slot 0.
                    updateRegistration(0, workoutViewModelDataModelSpeedUnit1);


                    if (workoutViewModelDataModelSpeedUnit1 != null) {
                        // read workoutViewModel.dataModel.SpeedUnit.get()
                        workoutViewModelDataModelSpeedUnit = workoutViewModelDataModelSpeedUnit1.get();
                    }
            }
            // 0x482 is Heartrate (0x2) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x482L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.Heartrate
                        workoutViewModelDataModelHeartrate = workoutViewModelDataModel.Heartrate;
                    }
                    updateRegistration(1, workoutViewModelDataModelHeartrate);


                    // The int stays 0 when there is no observable, so textHeartrate is formatted
                    // from 0.
                    if (workoutViewModelDataModelHeartrate != null) {
                        // read workoutViewModel.dataModel.Heartrate.get()
                        workoutViewModelDataModelHeartrateInt = workoutViewModelDataModelHeartrate.get();
                    }
            }
            // 0x484 is PausedState (0x4) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x484L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.PausedState
                        workoutViewModelDataModelPausedState = workoutViewModelDataModel.PausedState;
                    }
                    updateRegistration(2, workoutViewModelDataModelPausedState);


                    if (workoutViewModelDataModelPausedState != null) {
                        // read workoutViewModel.dataModel.PausedState.get()
                        workoutViewModelDataModelPausedStateGetValue = workoutViewModelDataModelPausedState.get();
                    }


                    if((dirtyFlags & 0x484L) != 0) {
                        // safeUnbox turns a null Integer into 0, so a missing PausedState value
                        // counts as not 3.
                        if(androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelPausedStateGetValue) == 3) {
                                // Records which side of the test holds as bit 14 or 13 of the
                                // mapping, in the local copy only.
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }

                    // read (safeUnbox(workoutViewModel.dataModel.PausedState.get())) == (3) ? View.VISIBLE : View.GONE
                    workoutViews = (androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelPausedStateGetValue) == 3) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0x488 is DistanceUnit (0x8) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x488L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.DistanceUnit
                        workoutViewModelDataModelDistanceUnit1 = workoutViewModelDataModel.DistanceUnit;
                    }
                    updateRegistration(3, workoutViewModelDataModelDistanceUnit1);


                    if (workoutViewModelDataModelDistanceUnit1 != null) {
                        // read workoutViewModel.dataModel.DistanceUnit.get()
                        workoutViewModelDataModelDistanceUnit = workoutViewModelDataModelDistanceUnit1.get();
                    }
            }
            // 0x490 is hasHeartrateData (0x10) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x490L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.hasHeartrateData
                        workoutViewModelDataModelHasHeartrateData1 = workoutViewModelDataModel.hasHeartrateData;
                    }
                    updateRegistration(4, workoutViewModelDataModelHasHeartrateData1);


                    if (workoutViewModelDataModelHasHeartrateData1 != null) {
                        // read workoutViewModel.dataModel.hasHeartrateData.get()
                        workoutViewModelDataModelHasHeartrateData = workoutViewModelDataModelHasHeartrateData1.get();
                    }


                    if((dirtyFlags & 0x490L) != 0) {
                        // safeUnbox turns a null Boolean into false, so the heart rate panel is
                        // GONE until the model reports data.
                        if(androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelHasHeartrateData)) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                    // read safeUnbox(workoutViewModel.dataModel.hasHeartrateData.get()) ? View.VISIBLE : View.GONE
                    workoutViewModelDataModelHasHeartrateDataInt = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelHasHeartrateData) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0x4a0 is Calories (0x20) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x4a0L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.Calories
                        workoutViewModelDataModelCalories = workoutViewModelDataModel.Calories;
                    }
                    updateRegistration(5, workoutViewModelDataModelCalories);


                    if (workoutViewModelDataModelCalories != null) {
                        // read workoutViewModel.dataModel.Calories.get()
                        workoutViewModelDataModelCaloriesInt = workoutViewModelDataModelCalories.get();
                    }
            }
            // 0x4c0 is Distance (0x40) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x4c0L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.Distance
                        workoutViewModelDataModelDistance1 = workoutViewModelDataModel.Distance;
                    }
                    updateRegistration(6, workoutViewModelDataModelDistance1);


                    if (workoutViewModelDataModelDistance1 != null) {
                        // read workoutViewModel.dataModel.Distance.get()
                        workoutViewModelDataModelDistance = workoutViewModelDataModelDistance1.get();
                    }
            }
            // 0x580 is Speed (0x100) plus the model and invalidate-all bits; this section
            // registers under local id 8.
            if ((dirtyFlags & 0x580L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.Speed
                        workoutViewModelDataModelSpeed1 = workoutViewModelDataModel.Speed;
                    }
                    updateRegistration(8, workoutViewModelDataModelSpeed1);


                    if (workoutViewModelDataModelSpeed1 != null) {
                        // read workoutViewModel.dataModel.Speed.get()
                        workoutViewModelDataModelSpeed = workoutViewModelDataModelSpeed1.get();
                    }
            }
            // 0x680 is RunningTime (0x200) plus the model and invalidate-all bits.
            if ((dirtyFlags & 0x680L) != 0) {


                    if (workoutViewModelDataModel != null) {
                        // read workoutViewModel.dataModel.RunningTime
                        workoutViewModelDataModelRunningTime = workoutViewModelDataModel.RunningTime;
                    }
                    updateRegistration(9, workoutViewModelDataModelRunningTime);


                    if (workoutViewModelDataModelRunningTime != null) {
                        // read workoutViewModel.dataModel.RunningTime.get()
                        workoutViewModelDataModelRunningTimeGetValue = workoutViewModelDataModelRunningTime.get();
                    }


                    // read safeUnbox(workoutViewModel.dataModel.RunningTime.get())
                    workoutViewModelDataModelRunningTimeGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(workoutViewModelDataModelRunningTimeGetValue);
            }
        }
        // The write phase reuses the read masks, so each view is written only in a pass that just
        // read its value, and each view is written at most once.
        if ((dirtyFlags & 0x488L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelDistanceUnit, workoutViewModelDataModelDistanceUnit);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelSpeedUnit, workoutViewModelDataModelSpeedUnit);
        }
        if ((dirtyFlags & 0x4a0L) != 0) {

            // getFormattedNumber is given the view itself and the int, so formatting and setting
            // the text both happen inside WorkoutModel.
            WorkoutModel.getFormattedNumber(this.textCalories, workoutViewModelDataModelCaloriesInt);
        }
        if ((dirtyFlags & 0x4c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDistance, workoutViewModelDataModelDistance);
        }
        if ((dirtyFlags & 0x482L) != 0) {

            WorkoutModel.getFormattedNumber(this.textHeartrate, workoutViewModelDataModelHeartrateInt);
        }
        if ((dirtyFlags & 0x580L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSpeed, workoutViewModelDataModelSpeed);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            // The time is passed as an unboxed long, never null.
            WorkoutModel.getFormattedTime(this.textTime, workoutViewModelDataModelRunningTimeGetValueInt);
        }
        if ((dirtyFlags & 0x484L) != 0) {

            // workoutViews holds the result of the PausedState test above.
            this.workoutStatsFragmentAutoPaused.setVisibility(workoutViews);
        }
        if ((dirtyFlags & 0x490L) != 0) {

            // Hides or shows the whole heart rate panel rather than only its text.
            this.workoutStatsHeartratePanel.setVisibility(workoutViewModelDataModelHasHeartrateDataInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): workoutViewModel.dataModel.SpeedUnit
        flag 1 (0x2L): workoutViewModel.dataModel.Heartrate
        flag 2 (0x4L): workoutViewModel.dataModel.PausedState
        flag 3 (0x8L): workoutViewModel.dataModel.DistanceUnit
        flag 4 (0x10L): workoutViewModel.dataModel.hasHeartrateData
        flag 5 (0x20L): workoutViewModel.dataModel.Calories
        flag 6 (0x40L): workoutViewModel.dataModel.Distance
        flag 7 (0x80L): workoutViewModel
        flag 8 (0x100L): workoutViewModel.dataModel.Speed
        flag 9 (0x200L): workoutViewModel.dataModel.RunningTime
        flag 10 (0x400L): invalidate all
        flag 11 (0x800L): workoutViewModel.dataModel.hasHeartrateData.get() is false
        flag 12 (0x1000L): workoutViewModel.dataModel.hasHeartrateData.get() is true
        flag 13 (0x2000L): workoutViewModel.dataModel.PausedState.get() != 3
        flag 14 (0x4000L): workoutViewModel.dataModel.PausedState.get() == 3
    flag mapping end*/
}
