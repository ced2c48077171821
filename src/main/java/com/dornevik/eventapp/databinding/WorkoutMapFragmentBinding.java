/*
 * Declares the workout map fragment's binding, holding public references to the map view and the
 * three labels it exposes plus the bindable WorkoutViewModel. Static factories either inflate
 * layout workout_map_fragment or bind a view that already holds it, and the concrete subclass
 * supplies setWorkoutViewModel and the update logic.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;

public abstract class WorkoutMapFragmentBinding extends ViewDataBinding {
    @NonNull
    public final nl.jalnedex.core.ui.controls.ActivityMapView activityMapView;
    @NonNull
    public final TextView lblSnelheid;
    @NonNull
    public final TextView lblSnelheidUnit;
    @NonNull
    public final TextView lblTijd;
    @Bindable
    protected nl.jalnedex.core.workout.WorkoutViewModel mWorkoutViewModel;

    /**
     * _localFieldCount goes straight to the superclass as the number of observable slots the
     * subclass will register.
     */
    protected WorkoutMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , nl.jalnedex.core.ui.controls.ActivityMapView activityMapView
        , TextView lblSnelheid
        , TextView lblSnelheidUnit
        , TextView lblTijd
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityMapView = activityMapView;
        this.lblSnelheid = lblSnelheid;
        this.lblSnelheidUnit = lblSnelheidUnit;
        this.lblTijd = lblTijd;
    }
    public abstract void setWorkoutViewModel(@Nullable nl.jalnedex.core.workout.WorkoutViewModel workoutViewModel);

    @Nullable
    public nl.jalnedex.core.workout.WorkoutViewModel getWorkoutViewModel() {
        return mWorkoutViewModel;
    }

    /**
     * The overloads without a component pass DataBindingUtil.getDefaultComponent(); with
     * attachToRoot true the new layout is added to root.
     */
    @NonNull
    public static WorkoutMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WorkoutMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WorkoutMapFragmentBinding>inflateInternal(inflater, R.layout.workout_map_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static WorkoutMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WorkoutMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<WorkoutMapFragmentBinding>inflateInternal(inflater, R.layout.workout_map_fragment, null, false, component);
    }
    /**
     * Binds a view that is already inflated from workout_map_fragment instead of inflating a new
     * one.
     */
    public static WorkoutMapFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WorkoutMapFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (WorkoutMapFragmentBinding)bind(component, view, R.layout.workout_map_fragment);
    }
}
