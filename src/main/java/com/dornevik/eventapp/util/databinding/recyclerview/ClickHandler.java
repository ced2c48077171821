/*
 * Callback for a tap on a bound list row, given that row's model.
 */
package com.dornevik.eventapp.util.databinding.recyclerview;

public interface ClickHandler<T> {
    void onClick(T item);
}
