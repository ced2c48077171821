// Stand-in for RxBinding2 design (the served one is built on com.android.support): Observables of a material TabLayout.
package com.jakewharton.rxbinding2.support.design.widget;

import android.os.Handler;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;

public final class RxTabLayout {
    private RxTabLayout() {
    }

    /**
     * Emits a SELECTED event for the currently selected tab at once (if any), then every
     * selection, unselection and reselection. Subscribe on the main thread.
     */
    public static Observable<TabLayoutSelectionEvent> selectionEvents(final TabLayout view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return Observable.create(emitter -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                emitter.onError(new IllegalStateException(
                        "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
                return;
            }
            final TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    emit(TabLayoutSelectionEvent.Kind.SELECTED, tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    emit(TabLayoutSelectionEvent.Kind.UNSELECTED, tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    emit(TabLayoutSelectionEvent.Kind.RESELECTED, tab);
                }

                private void emit(TabLayoutSelectionEvent.Kind kind, TabLayout.Tab tab) {
                    if (!emitter.isDisposed()) {
                        // Each event here is one class with a kind, whereas RxBinding2 emits
                        // separate subclasses such as TabLayoutSelectionSelectedEvent.
                        emitter.onNext(new TabLayoutSelectionEvent(view, kind, tab));
                    }
                }
            };
            view.addOnTabSelectedListener(listener);
            emitter.setCancellable(() -> {
                Runnable remove = () -> view.removeOnTabSelectedListener(listener);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    remove.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(remove);
                }
            });
            int index = view.getSelectedTabPosition();
            if (index != -1) {
                emitter.onNext(new TabLayoutSelectionEvent(view, TabLayoutSelectionEvent.Kind.SELECTED, view.getTabAt(index)));
            }
        });
    }
}
