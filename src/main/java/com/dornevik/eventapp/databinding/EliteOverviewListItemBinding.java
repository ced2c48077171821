/*
 * Base binding for the elite_overview_list_item layout. It exposes the row's four views as final
 * fields and holds the bindable EliteItemViewModel, which a subclass sets through
 * setEliteItemViewModel. The static inflate and bind factories all resolve to
 * R.layout.elite_overview_list_item. Each overload without a component passes DataBindingUtil's
 * default component to the matching overload that takes one.
 */
package com.dornevik.eventapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteItemViewModel;

public abstract class EliteOverviewListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView eliteArrow;

  @NonNull
  public final TextView eliteBib;

  @NonNull
  public final TextView eliteDisplayName;

  @NonNull
  public final ImageView eliteItemProfilePic;

  /**
   * Written by the subclass setter; getEliteItemViewModel returns null until a model has been set.
   */
  @Bindable
  protected EliteItemViewModel mEliteItemViewModel;

  protected EliteOverviewListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView eliteArrow, TextView eliteBib, TextView eliteDisplayName,
      ImageView eliteItemProfilePic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eliteArrow = eliteArrow;
    this.eliteBib = eliteBib;
    this.eliteDisplayName = eliteDisplayName;
    this.eliteItemProfilePic = eliteItemProfilePic;
  }

  public abstract void setEliteItemViewModel(@Nullable EliteItemViewModel eliteItemViewModel);

  @Nullable
  public EliteItemViewModel getEliteItemViewModel() {
    return mEliteItemViewModel;
  }

  @NonNull
  public static EliteOverviewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers do not need to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EliteOverviewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EliteOverviewListItemBinding>inflateInternal(inflater, R.layout.elite_overview_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static EliteOverviewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EliteOverviewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container.
    return ViewDataBinding.<EliteOverviewListItemBinding>inflateInternal(inflater, R.layout.elite_overview_list_item, null, false, component);
  }

  public static EliteOverviewListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EliteOverviewListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from elite_overview_list_item.
    return (EliteOverviewListItemBinding)bind(component, view, R.layout.elite_overview_list_item);
  }
}
