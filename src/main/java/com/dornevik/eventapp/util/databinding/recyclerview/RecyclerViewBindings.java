/*
 * Connects data-binding attributes to a RecyclerView. Each row is inflated from the layout the
 * item binder names and gets its model through that binder's variable id. A single adapter
 * instance listens for every row's clicks and passes the tapped model to the current handler.
 */
package com.dornevik.eventapp.util.databinding.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binding adapters that fill a RecyclerView from a collection of item view models. The adapter
 * is created when the item binder is set; items and click handler set before that are kept on the
 * view and handed over then.
 */
public class RecyclerViewBindings {
    /**
     * Keys under which items and handler wait on the view until an adapter exists; they must
     * differ so neither overwrites the other.
     */
    private static final int KEY_ITEMS = -123;
    private static final int KEY_CLICK_HANDLER = -124;

    @SuppressWarnings("unchecked")
    @BindingAdapter("items")
    public static <T> void setItems(RecyclerView recyclerView, Collection<T> items) {
        BindingRecyclerViewAdapter<T> adapter = (BindingRecyclerViewAdapter<T>) recyclerView.getAdapter();
        if (adapter != null) {
            // Replaces the whole list and redraws every row; null leaves the list empty.
            adapter.setItems(items);
        } else {
            recyclerView.setTag(KEY_ITEMS, items);
        }
    }

    @SuppressWarnings("unchecked")
    @BindingAdapter("clickHandler")
    public static <T> void setHandler(RecyclerView recyclerView, ClickHandler<T> handler) {
        BindingRecyclerViewAdapter<T> adapter = (BindingRecyclerViewAdapter<T>) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setClickHandler(handler);
        } else {
            recyclerView.setTag(KEY_CLICK_HANDLER, handler);
        }
    }

    @SuppressWarnings("unchecked")
    @BindingAdapter("itemViewBinder")
    public static <T> void setItemViewBinder(RecyclerView recyclerView, ItemBinder<T> itemBinder) {
        // Without a binder no adapter is built, and items and handler keep waiting in the tags.
        if (itemBinder == null) {
            return;
        }
        Collection<T> items = (Collection<T>) recyclerView.getTag(KEY_ITEMS);
        ClickHandler<T> clickHandler = (ClickHandler<T>) recyclerView.getTag(KEY_CLICK_HANDLER);

        // Each call builds a new adapter from the tagged values only, so items or a handler given
        // straight to an earlier adapter are not carried over.
        BindingRecyclerViewAdapter<T> adapter = new BindingRecyclerViewAdapter<>(itemBinder, items);
        adapter.setClickHandler(clickHandler);
        // A layout manager set elsewhere, for example in XML, is kept; otherwise rows are stacked
        // by a linear layout manager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(adapter);
    }

    private static class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
        private static final int KEY_ITEM_MODEL = -125;

        private final ItemBinder<T> itemBinder;
        /**
         * The adapter keeps its own copy, so later changes to the caller's collection show only
         * after setItems is called again.
         */
        private final List<T> items = new ArrayList<>();
        private ClickHandler<T> clickHandler;

        BindingRecyclerViewAdapter(ItemBinder<T> itemBinder, Collection<T> items) {
            this.itemBinder = itemBinder;
            setItems(items);
        }

        void setItems(Collection<T> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        void setClickHandler(ClickHandler<T> clickHandler) {
            this.clickHandler = clickHandler;
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource doubles as the view type, so onCreateViewHolder receives the
            // layout to inflate and rows with the same layout share recycled holders.
            return itemBinder.getLayoutRes(items.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            T item = items.get(position);
            holder.binding.setVariable(itemBinder.getBindingVariable(item), item);
            // Stored on every bind, so a recycled row reports the item it shows now and the shared
            // listener can tell rows apart.
            holder.binding.getRoot().setTag(KEY_ITEM_MODEL, item);
            holder.binding.getRoot().setOnClickListener(this);
            // Applies the bindings at once, so the row shows its new item before it is drawn.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // The handler is read at tap time, so a new handler applies to rows already bound;
            // with none, taps do nothing.
            if (clickHandler != null) {
                clickHandler.onClick((T) view.getTag(KEY_ITEM_MODEL));
            }
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ViewDataBinding binding;

            ViewHolder(ViewDataBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
