/*
 * Static helpers show and hide the soft keyboard through InputMethodManager. An instance is bound
 * to an activity's decor view: between enable() and disable() it recomputes the keyboard height on
 * every global layout and applies it as the content view's bottom padding. enable and disable must
 * be called on the same instance, because they add and remove the same listener object.
 */
package com.dornevik.eventapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers to show and hide the soft keyboard. An instance keeps a content view above the
 * keyboard by giving it a bottom padding of the keyboard height while enabled.
 */
public class KeyboardUtil {
    private final View decorView;
    private final View contentView;

    /**
     * Keeping one listener in a field lets disable remove exactly the object that enable added; a
     * new method reference would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this::adaptScreenToKeyboard;

    public KeyboardUtil(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void disable() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * The keyboard height is the part of the screen below the visible window frame; zero when the
     * keyboard is closed.
     */
    public void adaptScreenToKeyboard() {
        if (contentView == null) {
            return;
        }
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        // Example: with a 2400 px screen and a visible bottom of 1500, the padding becomes 900.
        // The clamp keeps the padding from going negative.
        int keyboardHeight = Math.max(0, screenHeight - visibleFrame.bottom);

        // setPadding triggers a new layout, which calls this listener again. Changing the padding
        // only when it differs stops that loop of relayouts.
        if (contentView.getPaddingBottom() != keyboardHeight) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), keyboardHeight);
        }
    }

    /**
     * Null arguments are ignored, and the keyboard is hidden through the view's window token.
     */
    public static void hideKeyboardFromFragment(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        hideKeyboardFromFragment(activity, view);
    }

    public static void openKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is focused first, because showSoftInput works on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
