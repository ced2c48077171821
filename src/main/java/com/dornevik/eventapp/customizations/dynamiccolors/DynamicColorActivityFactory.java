package com.dornevik.eventapp.customizations.dynamiccolors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Implemented by the inflater that DynamicColorContextWrapper hands out; get casts to it.
 */
interface DynamicColorActivityFactory {
    /**
     * You can use this method to delegate the onCreateActivity
     */
    View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
