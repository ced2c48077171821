package com.dornevik.eventapp.util.databinding.recyclerview;

/**
 * Tells a bound RecyclerView which layout shows an item and under which binding variable the item
 * is set.
 */
public interface ItemBinder<T> {
    int getLayoutRes(T model);

    int getBindingVariable(T model);
}
