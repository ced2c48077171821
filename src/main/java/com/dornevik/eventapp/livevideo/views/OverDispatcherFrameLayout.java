/*
 * Sends each touch event to every child in index order, ignores what the children return, and
 * always reports the event as handled, so this layout keeps receiving the rest of the gesture.
 */
package com.dornevik.eventapp.livevideo.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class OverDispatcherFrameLayout extends FrameLayout{
    public OverDispatcherFrameLayout(Context context) {
        super(context);
    }

    public OverDispatcherFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverDispatcherFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverDispatcherFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Hands every touch event to all children, not only the topmost one
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for(int i=0; i<getChildCount(); i++) {
            Log.d("OverDispatcherFrameLay", String.format("dispatch touch event to %s", getChildAt(i).getClass().getSimpleName()));
            getChildAt(i).dispatchTouchEvent(ev);
        }
        // Because the superclass dispatch is skipped, this layout's own interception and touch
        // handling never run.
        return true;
    }
}
