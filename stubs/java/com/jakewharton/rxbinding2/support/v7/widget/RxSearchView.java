// Stand-in for RxBinding2 (the served one is built on com.android.support): Observables of an androidx SearchView's query text.
package com.jakewharton.rxbinding2.support.v7.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxSearchView {
    private RxSearchView() {
    }

    /**
     * Emits the current query at once, then every change and submit. The SearchView's query text
     * listener is taken over while subscribed. Subscribe on the main thread.
     */
    public static Observable<SearchViewQueryTextEvent> queryTextChangeEvents(final SearchView view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return Observable.create(emitter -> {
            if (!onMainThread(emitter)) {
                return;
            }
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new SearchViewQueryTextEvent(view, view.getQuery(), true));
                    }
                    // false keeps the SearchView's own submit handling (it hides the keyboard).
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new SearchViewQueryTextEvent(view, newText, false));
                        return true;
                    }
                    return false;
                }
            });
            emitter.setCancellable(() -> onMain(() -> view.setOnQueryTextListener(null)));
            emitter.onNext(new SearchViewQueryTextEvent(view, view.getQuery(), false));
        });
    }

    /** Emits the current query text at once, then every change. */
    public static Observable<CharSequence> queryTextChanges(final SearchView view) {
        return queryTextChangeEvents(view)
                .filter(event -> !event.isSubmitted())
                .map(SearchViewQueryTextEvent::queryText);
    }

    static boolean onMainThread(ObservableEmitter<?> emitter) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            emitter.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }
        return true;
    }

    static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
