/*
 * Adds zoom and pan to an image view with two matrices: a base matrix that fits the drawable
 * centred in the view, and a supplementary matrix that holds the user's zoom and drag. Gesture
 * callbacks change only the supplementary matrix and then call applyMatrix. That call snaps the
 * resulting rectangle back into bounds and sets base followed by supplementary as the view's image
 * matrix. update refits the base matrix and clears the supplementary one on each real layout
 * change and on each new drawable from PhotoView. The zoom factor is read from the supplementary
 * matrix, so 1 means fitted.
 */
package com.dornevik.eventapp.livetracking.personalphoto.photoview;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds pinch zoom, drag, double-tap zoom and photo taps to an ImageView by driving its image
 * matrix. Zoom is kept between the fitted size and {@link #MAX_SCALE} times that.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /**
         * A tap on the photo; x and y are relative to the photo, from 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);

        /**
         * Called for a confirmed single tap that misses the drawn photo.
         */
        void onOutsidePhotoTap();
    }

    /**
     * Limits are relative to the fitted size: 3 means three times the fitted size, not three times
     * the bitmap's pixels.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * A scratch matrix and rectangle that are reused, so getDisplayRect returns the same shared
     * RectF on every call and its contents change with the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for reading the nine values of the supplementary matrix.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The scale type must stay MATRIX for setImageMatrix to take effect, and a touch listener
        // set on the view later would replace this one.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Acts only when the zoom can move in the asked direction: at 3 it still allows
                // zooming out, and at 1 it still allows zooming in. For example, scale 2.5 and
                // factor 1.5 give 3.75, which is clamped to 3, so the matrix is scaled by 3 / 2.5
                // = 1.2 about the pinch focus.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
                    float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                    // Dividing by the current scale turns the absolute target into a relative
                    // step, because postScale multiplies the zoom already applied.
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });

        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored during a pinch, so a two-finger gesture does not also pan the
                // photo.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The scroll distances are the finger's movement since the last event with the
                // sign reversed, so negating them moves the photo with the finger; applyMatrix
                // then pulls it back if it leaves the view.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above fitted returns to fitted, and otherwise the photo zooms
                // to 2 about the tapped point.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                float scale = getScale();
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null) {
                    return false;
                }
                // Tap positions become fractions of the drawn photo rectangle: with the photo
                // drawn from x 100 to 500, a tap at x 300 gives (300 - 100) / 400 = 0.5. Taps
                // outside it, including the empty bands around a fitted photo, go to
                // onOutsidePhotoTap.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else {
                    photoTapListener.onOutsidePhotoTap();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * Fits the drawable in the view again and drops any zoom; call after the drawable changed.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Padding is subtracted so that the fitted image fills only the content area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable of known size or a laid-out view, the base matrix stays identity;
        // onLayoutChange calls update again once the view's bounds change.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly to fit inside the view and centres the result: a 2000 by 1000
            // image in a 1000 by 1000 view is scaled by 0.5 to 1000 by 500 and moved down by 250.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            // Returning false passes the event on to the view's own touch handling.
            return false;
        }
        // When the photo is zoomed or being pinched, the parent is told not to take over the
        // gesture, so drags pan the photo instead of scrolling the parent; at fitted size a
        // one-finger drag stays free for the parent.
        if (getScale() > 1f || event.getPointerCount() > 1) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector sees each event first, so isInProgress is already current when
        // onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every event while a drawable is set, so the detectors receive the rest of each
        // gesture.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the bounds really changed, and that refit also drops any zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // This class only scales evenly, so the X scale alone gives the zoom factor.
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's own bounds through the base matrix and then the supplementary one,
        // giving where the photo is drawn in view coordinates.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the zoomed photo covering the view where it is larger than the view, and centred
     * where it is smaller, then draws it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Per axis, a photo no wider than the view is centred, and a wider one may not leave a
            // gap: a left edge past 0 or a right edge short of the view width is pulled back. For
            // example, in a view 1000 wide, a photo drawn from 50 to 2050 gives dx = -50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into the supplementary matrix itself, so the clamp carries over
            // into the next gesture.
            suppMatrix.postTranslate(dx, dy);
            // Recomputed because getDisplayRect filled drawMatrix before the correction was added.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        // Without a drawable there is no rectangle to clamp, so the view gets the base matrix as
        // it stands.
        imageView.setImageMatrix(rect != null ? drawMatrix : baseMatrix);
    }
}
