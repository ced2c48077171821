/*
 * Sends layout inflation through a DynamicColorLayoutInflater by wrapping a base context.
 * getSystemService intercepts the layout inflater service and returns one lazily built inflater
 * per wrapper. The static helpers fetch an activity's inflater as a DynamicColorActivityFactory
 * and delegate view creation to it. They only work after the activity's base context was wrapped
 * with wrap.
 */
package com.dornevik.eventapp.customizations.dynamiccolors;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class DynamicColorContextWrapper extends ContextWrapper {
    private DynamicColorLayoutInflater mInflater;

    /**
     * Wrap a context to support dynamic colors
     */
    public static ContextWrapper wrap(Context baseContext) {
        return new DynamicColorContextWrapper(baseContext);
    }

    /**
     * Helper that can be used inside your own ContextWrapper
     */
    public static View onActivityCreateView(Activity originalActivity, View parent, View view, String name, Context context, AttributeSet attrs) {
        return get(originalActivity).onActivityCreateView(parent, view, name, context, attrs);
    }

    /**
     * Helper that can be used inside your own ContextWrapper
     */
    public static DynamicColorActivityFactory get(Activity originalActivity) {
        // Fails fast with a RuntimeException when the activity's inflater is some other type,
        // meaning its context was never wrapped.
        if (!(originalActivity.getLayoutInflater() instanceof DynamicColorLayoutInflater)) {
            throw new RuntimeException("This activity does not wrap the Base Context! See CalligraphyContextWrapper.wrap(Context)");
        }

        return (DynamicColorActivityFactory) originalActivity.getLayoutInflater();
    }

    DynamicColorContextWrapper(Context base) {
        super(base);
    }

    /**
     * @deprecated use {@link #wrap(Context)} instead
     */
    @Deprecated
    public DynamicColorContextWrapper(Context base, int attributeId) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Built on first request and reused, so every inflation through this wrapper shares
            // one inflater.
            if (mInflater == null) {
                // The inflater is cloned from the base context, not this wrapper.
                // LayoutInflater.from(this) would call this same getSystemService override and
                // recurse forever.
                mInflater = new DynamicColorLayoutInflater(LayoutInflater.from(getBaseContext()), this, 0, false);
            }
            return mInflater;
        }

        // Every service other than the layout inflater goes to the wrapped context unchanged.
        return super.getSystemService(name);
    }
}
