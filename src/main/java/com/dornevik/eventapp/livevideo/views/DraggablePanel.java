/*
 * Implements a panel the user drags between a small collapsed icon and a full-screen view, over a
 * black backdrop that darkens as the panel grows. Touch moves update a shared expansion fraction,
 * percent, and resizePercent turns that fraction into layout size, margins, background alpha and a
 * listener callback. On release the panel snaps with an animation to 0 or 1, treats a fast flick
 * as a swipe, or plays the video and expands on a tap. While collapsed the panel intercepts all
 * touches from its children, and while an animation runs it swallows touches.
 */
package com.dornevik.eventapp.livevideo.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.util.AnimationListenerAdapter;
import com.dornevik.eventapp.util.Point;

public class DraggablePanel extends FrameLayout{

    public static final String TAG = "DraggablePanel";
    /**
     * Longest gesture, in milliseconds, that similSwipe still counts as a flick; the tap test in
     * ACTION_UP uses its own 250 ms limit.
     */
    public static final long SIMIL_SWIPE_MAX_TIME = 200;
    /**
     * init multiplies this by display density, so density 3 gives a 30 px flick threshold.
     */
    public static final int SIMIL_SWIPE_MIN_DISTANCE_DP = 10;


    public static final int MAX_BG_ALPHA = 240;

    /**
     * An animation lasts the base time plus this many milliseconds per whole unit of fraction
     * travelled.
     */
    public static final int EXPAND_ANIMATION_PERCENT_DURATION = 150;
    public static final int EXPAND_ANIMATION_BASE_DURATION = 150;

    /**
     * Pixel size of the fully expanded panel, taken from display metrics and replaceable through
     * setScreenSize.
     */
    private float screenW;
    private float screenH;
    private float collapsedW;
    private float collapsedH;
    /**
     * Bottom and right margin in the collapsed state; it shrinks linearly to zero at full size.
     */
    private float margin;

    public interface OnStateChangeListener {
        void onPercentageChange(float percent);

        void onTouch();

        void onExpanded();

        void onCollapsed();

        void onOnlyHandledClickClick();

    }

    /**
     * Settled state, changed only at animation end or on restore; it drives touch interception and
     * how calcPercent maps a drag.
     */
    private boolean collapsed = true;

    private boolean dragging = false;
    /**
     * True from release until the animation ends; touches are consumed and ignored meanwhile.
     */
    private boolean animating = false;

    private long draggingStartTime;
    private Point draggingStartPoint;
    /**
     * Holds pixels despite the name: density times SIMIL_SWIPE_MIN_DISTANCE_DP.
     */
    private float similSwipeMinDistanceDp;
    /**
     * 0 means collapsed size and 1 means screen size; calcPercent sets it during a drag and
     * animation end snaps it, while resizePercent leaves it alone, so during an animation it still
     * holds the start value.
     */
    private float percent = 0;

    /**
     * When set, drags are ignored and only short taps are reported through
     * onOnlyHandledClickClick.
     */
    private boolean onlyHandleClick = false;

    public DraggablePanel (@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggablePanel (@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * During construction the layout params are usually absent, so the resize triggered by
     * setCollapsedSize only paints the background.
     */
    private void init() {
        this.setBackgroundColor(0);

        screenW = this.getContext().getResources().getDisplayMetrics().widthPixels;
        screenH = this.getContext().getResources().getDisplayMetrics().heightPixels;

        final Resources res = getResources();
        this.setCollapsedSize(
                res.getDimensionPixelSize(R.dimen.draggable_panel_collapsed_icon_width),
                res.getDimensionPixelSize(R.dimen.draggable_panel_collapsed_icon_height));

        margin = this.getContext().getResources().getDimensionPixelSize(R.dimen.draggable_panel_margin);

        similSwipeMinDistanceDp = getResources().getDisplayMetrics().density * SIMIL_SWIPE_MIN_DISTANCE_DP;
    }

    public void setCollapsedSize(int width, int height) {
        Log.d(TAG, String.format("setCollapsedSize() %s x %s", width, height));
        this.collapsedW = width;
        this.collapsedH = height;
        // Reapplies the layout at the current fraction so the new minimum size takes effect right
        // away.
        resizePercent(percent);
    }

    public void setScreenSize(float screenW, float screenH) {
        Log.d(TAG, String.format("setScreenSize() %s x %s", screenW, screenH));
        this.screenW = screenW;
        this.screenH = screenH;
        resizePercent(percent);
    }

    private OnStateChangeListener onStateChangeListener = null;

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // A collapsed panel takes every touch, so its children can't be clicked; once expanded,
        // touches reach the children first.
        return collapsed;
    }

    /**
     * Persists only the collapsed flag, as int 1 or 0; the read in the Parcel constructor must
     * match the write order.
     */
    static class SavedState extends View.BaseSavedState {
        boolean collapsed;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            collapsed = (in.readInt() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(collapsed? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    @Override
    public boolean onTouchEvent (MotionEvent motionEvent) {
        Log.d(TAG, "onTouchEvent()");
        if (animating) {
            return true;
        }

        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                // Recorded even in click-only mode, because the tap test on ACTION_UP needs it.
                draggingStartTime = System.currentTimeMillis();

                if (!onlyHandleClick) {
                    dragging = true;
                    draggingStartPoint = new Point(motionEvent.getRawX(), motionEvent.getRawY());
                    if (onStateChangeListener != null) {
                        onStateChangeListener.onTouch();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (onlyHandleClick){
                    break;
                }
                // percent changes only when calcPercent accepts the delta; a rejected move
                // reapplies the previous value.
                if (dragging) {
                    calcPercent(draggingStartPoint.diff(motionEvent.getRawX(), motionEvent.getRawY()));
                }
                resizePercent(percent);
                break;
            case MotionEvent.ACTION_UP:
                // A press shorter than 250 ms counts as a tap.
                boolean touchTap = System.currentTimeMillis() - draggingStartTime < 250;
                if (dragging && !onlyHandleClick) {
                    // When similSwipe returns true it has already started its own animation, so
                    // nothing else runs here.
                    if (!similSwipe(motionEvent.getRawX(), motionEvent.getRawY())) {
                        if (collapsed && touchTap) {
                            // Expects a VideoStreamingView child with id video_streaming_view and
                            // starts playback before expanding.
                            final VideoStreamingView swfMoviePlayerView = (VideoStreamingView) findViewById(R.id.video_streaming_view);
                            swfMoviePlayerView.play();
                            expand();
                        } else {
                            startResizeAnimation();
                        }
                    }
                    dragging = false;
                    // Cleared again by the end listener in startResizeAnimation.
                    animating = true;
                } else if (onlyHandleClick) {
                    if (touchTap && onStateChangeListener != null) {
                        onStateChangeListener.onOnlyHandledClickClick();
                    }
                }
                break;
            // A cancelled drag snaps to whichever end is nearer.
            case MotionEvent.ACTION_CANCEL:
                if (dragging && !onlyHandleClick) {
                    startResizeAnimation();
                    dragging = false;
                    animating = true;
                }
                break;
        }
        return true;
    }
    public void setOnlyHandleClick(boolean onlyHandleClick){
        this.onlyHandleClick = onlyHandleClick;
    }

    /**
     * A release counts as a flick only within 200 ms and beyond the pixel threshold; the direction
     * then picks the target and starts the animation.
     */
    private boolean similSwipe(float x, float y) {
        if (System.currentTimeMillis() - draggingStartTime > SIMIL_SWIPE_MAX_TIME) {
            return false;
        }

        if (Math.sqrt(Math.pow(x - draggingStartPoint.x, 2) + Math.pow(y - draggingStartPoint.y, 2)) < similSwipeMinDistanceDp) {
            return false;
        }

        Log.d(TAG, "similSwipe()");

        // The angle is measured with the start point minus the release point, where y grows
        // downward. A straight upward move of 100 px gives atan2(100, 0) ≈ 1.57, which expands. A
        // move 100 px right and 50 px up gives atan2(50, -100) ≈ 2.68, which is past 2.5 and
        // collapses.
        double p = Math.atan2(draggingStartPoint.y - y, draggingStartPoint.x - x);

        boolean similTop = p > 0 && p < 2.5;

        if (similTop) {
            startResizeAnimation(false);
        } else {
            startResizeAnimation(true);
        }

        return true;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * The vertical drag is scaled by 1.3 over screen height; with screenH 2000 and delta.y 500, p
     * is 0.325. A collapsed panel accepts p in [0,1] as the fraction, while an expanded one
     * accepts p ≤ 0 and sets the fraction to 1 + p.
     */
    private boolean calcPercent(Point delta) {
        float p = (float) (1.3f * delta.y / screenH);

        if (collapsed) {
            if (p >= 0 && p <= 1) {
                percent = p;
                return true;
            }
        } else {
            if (p <= 0) {
                percent = p + 1;
                return true;
            }
        }

        return false;
    }

    private void startResizeAnimation() {
        // Picks the nearer end: a fraction of 0.4 collapses and 0.5 expands.
        startResizeAnimation(percent < 0.5f);
    }

    private void startResizeAnimation(final boolean collapsed) {
        final float startPercent = percent;
        // Signed distance from the start fraction to the target 0 or 1; each frame applies start
        // plus this distance times the interpolated time.
        final float animationPercent = collapsed ? -startPercent : (1 - startPercent);

        Log.d(TAG, String.format("startResizeAnimation() animationPercent = %.2f", animationPercent));

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                resizePercent(startPercent + animationPercent * interpolatedTime);
            }
        };

        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                DraggablePanel.this.animating = false;
                DraggablePanel.this.collapsed = collapsed;
                // Snaps the stored fraction to the exact end value, since the frames never wrote
                // the field.
                DraggablePanel.this.percent = collapsed ? 0 : 1;
                if (DraggablePanel.this.onStateChangeListener != null) {
                    if (DraggablePanel.this.collapsed) {
                        DraggablePanel.this.onStateChangeListener.onCollapsed();
                    } else {
                        DraggablePanel.this.onStateChangeListener.onExpanded();
                    }
                }
            }
        });

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Starting at 0.3 and expanding covers 0.7, so the animation lasts 150 + 105 = 255 ms.
        animation.setDuration((long) (EXPAND_ANIMATION_BASE_DURATION + EXPAND_ANIMATION_PERCENT_DURATION * Math.abs(animationPercent)));

        this.startAnimation(animation);
    }

    /**
     * Width and height follow the fraction of screen size but never go below the collapsed size.
     */
    private void resizePercent(float percent) {
        float w = Math.max(screenW * percent, collapsedW);
        float h = Math.max(screenH * percent, collapsedH);

        // At fraction 0.5 with a 20 px margin, each margin becomes 10 px.
        int m = (int) (margin * (1 - percent));

        // The cast requires a FrameLayout-style parent; the params are null before the view is
        // attached, in which case only the backdrop and listener update.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = (int) w;
            layoutParams.height = (int) h;
            layoutParams.bottomMargin = m;
            layoutParams.rightMargin = m;

            this.setLayoutParams(layoutParams);
            Log.d(TAG, String.format("resizePercent() new size = %s x %s", w, h));
        }

        // Black background whose alpha grows with the expansion
        double p = Math.pow(percent, 4);
        // Multiplying by 0x1000000 puts the alpha in the top byte with RGB zero; at fraction 0.5,
        // 0.0625 × 240 = 15 gives 0x0F000000.
        this.setBackgroundColor(((int) (p * MAX_BG_ALPHA)) * 0x1000000);

        if (onStateChangeListener != null) {
            onStateChangeListener.onPercentageChange(percent);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void collapse() {
        startResizeAnimation(true);
    }

    public void expand() {
        startResizeAnimation(false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.collapsed = collapsed;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        collapsed = savedState.collapsed;
        // Only the expanded state needs a resize, and it forces full size because the saved state
        // holds no fraction.
        if (!collapsed) {
            percent = 1;
            resizePercent(1);
        }

        Log.d(TAG, String.format("onRestoreInstanceState() collapsed = %s", collapsed));
    }
}
