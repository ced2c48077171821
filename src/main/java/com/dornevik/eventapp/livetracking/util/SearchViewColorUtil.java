/*
 * Styles a search field by finding its AutoCompleteTextView in a view hierarchy and tinting the
 * text cursor white. findAutoCompleteTextView walks the tree depth first, and its result can be
 * passed to changeColor. changeColor reaches into TextView and its editor through reflection on
 * private fields. If that reflection fails, the error is logged and otherwise ignored, and the
 * cursor stays unchanged.
 */
package com.dornevik.eventapp.livetracking.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;

import java.lang.reflect.Field;

import timber.log.Timber;

public class SearchViewColorUtil {

    /**
     * Recursively search the view hierarchy looking for AutoCompleteTextViews until the first one is found
     */
    public static AutoCompleteTextView findAutoCompleteTextView(View view)
    {
        if(view == null)
        {
            return null;
        }
        if(view instanceof AutoCompleteTextView)
        {
            return (AutoCompleteTextView) view;
        }
        if(view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, and each subtree is searched fully before the
            // next sibling, so the first match in depth-first order wins.
            for(int i=0; i<group.getChildCount(); i++)
            {
                View next = group.getChildAt(i);
                if(next instanceof AutoCompleteTextView)
                {
                    return (AutoCompleteTextView) next;
                }

                AutoCompleteTextView result = findAutoCompleteTextView(next);
                // A null result means this subtree has no match, so the loop moves on to the next
                // sibling.
                if(result != null && result instanceof AutoCompleteTextView)
                {
                    return result;
                }
            }
        }
        return null;
    }




    /**
     * Colors the cursor of the AutoCompleteTextView white, using reflection on TextView internals.
     */

        @SuppressLint("NewApi")
    public static void changeColor(AutoCompleteTextView textView)
    {
        try {
            // Reads the cursor drawable resource id the TextView was given, so the tinted cursor
            // keeps the same drawable.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);

            int cursorDrawableRes = mCursorDrawableRes.getInt(textView);
            // The cursor drawables live on the TextView's private editor object, so that object is
            // fetched first and its own class is searched for mCursorDrawable.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(textView);

            Class<?> editorClass = editorObject.getClass();
            Field mCursorDrawable = editorClass.getDeclaredField("mCursorDrawable");
            mCursorDrawable.setAccessible(true);

            // Two drawables are loaded from the same resource, because the editor field takes a
            // two-element array.
            Drawable[] cursorDrawables = new Drawable[2];
            // Context.getDrawable exists from Lollipop on; older versions fall back to
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cursorDrawables[0] = EventApp.getApp().getContext().getDrawable(cursorDrawableRes);
                cursorDrawables[1] = EventApp.getApp().getContext().getDrawable(cursorDrawableRes);
            }
            else {
                cursorDrawables[0] = EventApp.getApp().getResources().getDrawable(cursorDrawableRes);
                cursorDrawables[1] = EventApp.getApp().getResources().getDrawable(cursorDrawableRes);
            }

            // SRC_IN keeps the drawable's alpha shape and replaces its colour with white.
            cursorDrawables[0].setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            cursorDrawables[1].setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            mCursorDrawable.set(editorObject, cursorDrawables);
        }
        catch (Exception e) {
            // Every failure ends here: a missing field, an access error, or a null editor that
            // throws on getClass(). The exception is logged and the cursor keeps its default look.
            Timber.e(e);
        }
    }
}
