package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel;

/**
 * Base type for app_view_selection_activity. It holds the views the layout gives ids to and the
 * view model. The setter is left to the implementing class, which registers the model for change
 * events.
 */
@SuppressWarnings("unchecked")
public abstract class AppViewSelectionActivityBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Marked bindable so that replacing the model can be announced by property id.
     */
    @Bindable
    protected AppSelectionViewModel mAppSelectionViewModel;

    @Nullable
    public AppSelectionViewModel getAppSelectionViewModel() {
        return mAppSelectionViewModel;
    }

    /**
     * Null is allowed. The bound views then take the default values used when no model is present.
     */
    public abstract void setAppSelectionViewModel(@Nullable AppSelectionViewModel appSelectionViewModel);
    @NonNull
    public final LinearLayout appViewSelectionButtonContainer;

    @NonNull
    public final ImageView appViewSelectionLogo;

    @NonNull
    public final TextView appViewSelectionParticipantText;

    @NonNull
    public final TextView appViewSelectionSkipButton;

    @NonNull
    public final TextView appViewSelectionSpectatorText;

    @NonNull
    public final TextView appViewSelectionVolunteerText;

    @NonNull
    public final Guideline guideline;

    /**
     * The views arrive already cast from the mapped bindings array. Each field is non-null, so the
     * layout has to keep every one of these ids.
     */
    protected AppViewSelectionActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout appViewSelectionButtonContainer, ImageView appViewSelectionLogo, TextView appViewSelectionParticipantText, TextView appViewSelectionSkipButton, TextView appViewSelectionSpectatorText, TextView appViewSelectionVolunteerText, Guideline guideline) {
        super(_bindingComponent, _root, _localFieldCount);

        this.appViewSelectionButtonContainer = appViewSelectionButtonContainer;
        this.appViewSelectionLogo = appViewSelectionLogo;
        this.appViewSelectionParticipantText = appViewSelectionParticipantText;
        this.appViewSelectionSkipButton = appViewSelectionSkipButton;
        this.appViewSelectionSpectatorText = appViewSelectionSpectatorText;
        this.appViewSelectionVolunteerText = appViewSelectionVolunteerText;
        this.guideline = guideline;
    }

    @NonNull
    public static AppViewSelectionActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, because the overload that takes a component is deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - app_view_selection_activity.xml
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
     * @return AppViewSelectionActivityBinding
     * @see DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @Deprecated
    @NonNull
    public static AppViewSelectionActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<AppViewSelectionActivityBinding>inflateInternal(inflater, com.dornevik.eventapp.R.layout.app_view_selection_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AppViewSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root gets no layout params from a
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - app_view_selection_activity.xml
     *
     * @param inflater The LayoutInflater used to inflate the View.
     * @param bindingComponent The DataBindingComponent to associate with this binding.
     *                         This method is deprecated.
     *                         Use {@link DataBindingUtil#getDefaultComponent()}
     *
     * @return AppViewSelectionActivityBinding
     */
    @Deprecated
    @NonNull
    public static AppViewSelectionActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<AppViewSelectionActivityBinding>inflateInternal(inflater, com.dornevik.eventapp.R.layout.app_view_selection_activity, null, false, bindingComponent);
    }
    /**
     * The view must be the root of a tree inflated from app_view_selection_activity.
     */
    public static AppViewSelectionActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This identifier must match layout file - app_view_selection_activity.xml
     *
     * @param view The view that have this layout.
     * @param bindingComponent The DataBindingComponent to associate with this binding.
     *                         This method is deprecated.
     *                         Use {@link DataBindingUtil#getDefaultComponent()}
     *
     * @return AppViewSelectionActivityBinding bound to {@code view}.
     */
    @Deprecated
    public static AppViewSelectionActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (AppViewSelectionActivityBinding)bind(bindingComponent, view, com.dornevik.eventapp.R.layout.app_view_selection_activity);
    }
}
