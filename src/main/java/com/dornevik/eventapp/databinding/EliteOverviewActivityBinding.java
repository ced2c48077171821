package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel;

/**
 * Base type for elite_overview_activity. It exposes the views that have ids and the view model.
 * The setter is abstract, so the implementing class controls change tracking.
 */
@SuppressWarnings("unchecked")
public abstract class EliteOverviewActivityBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Bindable so that replacing the model can be announced to observers by property id.
     */
    @Bindable
    protected EliteOverviewViewModel mEliteOverviewViewModel;

    /**
     * Returns null until a model has been set.
     */
    @Nullable
    public EliteOverviewViewModel getEliteOverviewViewModel() {
        return mEliteOverviewViewModel;
    }

    public abstract void setEliteOverviewViewModel(@Nullable EliteOverviewViewModel eliteOverviewViewModel);
    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final CollapsingToolbarLayout eliteOverviewActivityCollapsingToolbar;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CoordinatorLayout mainContent;

    @NonNull
    public final Toolbar toolbar;

    /**
     * _localFieldCount tells the base class how many observable slots to reserve. The views must
     * already be cast from the mapped bindings, and none may be null, so the layout must keep all
     * five ids.
     */
    protected EliteOverviewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appbar, CollapsingToolbarLayout eliteOverviewActivityCollapsingToolbar, RecyclerView list, CoordinatorLayout mainContent, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);

        this.appbar = appbar;
        this.eliteOverviewActivityCollapsingToolbar = eliteOverviewActivityCollapsingToolbar;
        this.list = list;
        this.mainContent = mainContent;
        this.toolbar = toolbar;
    }

    @NonNull
    public static EliteOverviewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, because the overload that takes one is deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - elite_overview_activity.xml
     *
     * @param inflater The LayoutInflater used to inflate the View.
     * @param root The parent view that the View will be attached to. This value may be null.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter?
     *                     If false, root is only used to create the correct subclass of LayoutParams
     *                     for the root view in the XML.
     * @param bindingComponent The DataBindingComponent to associate with this binding.
     *                         This method is deprecated.
     *                         Use {@link DataBindingUtil#getDefaultComponent()}
     *
     * @return EliteOverviewActivityBinding
     * @see DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @Deprecated
    @NonNull
    public static EliteOverviewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<EliteOverviewActivityBinding>inflateInternal(inflater, com.dornevik.eventapp.R.layout.elite_overview_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static EliteOverviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - elite_overview_activity.xml
     *
     * @param inflater The LayoutInflater used to inflate the View.
     * @param bindingComponent The DataBindingComponent to associate with this binding.
     *                         This method is deprecated.
     *                         Use {@link DataBindingUtil#getDefaultComponent()}
     *
     * @return EliteOverviewActivityBinding
     */
    @Deprecated
    @NonNull
    public static EliteOverviewActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<EliteOverviewActivityBinding>inflateInternal(inflater, com.dornevik.eventapp.R.layout.elite_overview_activity, null, false, bindingComponent);
    }
    public static EliteOverviewActivityBinding bind(@NonNull View view) {
        // Binds an existing view, which must be the root of a tree inflated from
        // elite_overview_activity.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - elite_overview_activity.xml
     *
     * @param view The view that have this layout.
     * @param bindingComponent The DataBindingComponent to associate with this binding.
     *                         This method is deprecated.
     *                         Use {@link DataBindingUtil#getDefaultComponent()}
     *
     * @return EliteOverviewActivityBinding bound to {@code view}.
     */
    @Deprecated
    public static EliteOverviewActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (EliteOverviewActivityBinding)bind(bindingComponent, view, com.dornevik.eventapp.R.layout.elite_overview_activity);
    }
}
