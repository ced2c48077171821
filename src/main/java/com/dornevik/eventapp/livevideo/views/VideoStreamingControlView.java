/*
 * Draws a round translucent black button holding either a play triangle or a square stop mark. The
 * icon shapes are rebuilt from the view size in onSizeChanged, so nothing but the circle is drawn
 * before the first layout, and set switches the icon and triggers a redraw.
 */
package com.dornevik.eventapp.livevideo.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class VideoStreamingControlView extends View {

    private boolean showPlayIcon = true;
    private Path playPath;
    private Path pausePath;
    private Paint blackPaint;
    private Paint whitePaint;
    public static final int BG_ALPHA = 200;

    /**
     * The paints are created with zero alpha, so onDraw applies these two alphas on every draw;
     * without that, both the circle and the icon would be invisible.
     */
    private int bgAlpha = 200;
    private int iconAlpha = 255;

    public VideoStreamingControlView(Context context) {
        super(context);
        init();
    }

    public VideoStreamingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStreamingControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoStreamingControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.TRANSPARENT);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(0xFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        playPath = new Path();
        // Triangle pointing right, with its tip at 75% of the width and its flat side at 35%.
        playPath.moveTo(w * 0.75f, h * 0.5f);
        playPath.lineTo(w * 0.35f, h * 0.25f);
        playPath.lineTo(w * 0.35f, h * 0.75f);
        playPath.lineTo(w * 0.75f, h * 0.5f);

        // Insets the square by 0.275·h on every side; with h = 100 it spans 27.5 to 72.5
        // vertically.
        float dp = (h - h * 0.45f) * 0.5f;
        pausePath = new Path();
        pausePath.moveTo(dp, dp);
        pausePath.lineTo(w - dp, dp);
        pausePath.lineTo(w - dp, h - dp);
        pausePath.lineTo(dp, h - dp);
        pausePath.lineTo(dp, dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        blackPaint.setAlpha(bgAlpha);
        whitePaint.setAlpha(iconAlpha);

        // The radius is half the height, so on a square view the circle fills the bounds.
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2 , canvas.getHeight()/2, blackPaint);

        if (playPath != null) {
            canvas.drawPath(showPlayIcon ? playPath : pausePath, whitePaint);
        }
    }

    public void set(boolean showPlayIcon) {
        // Returns early when the icon is unchanged, so any running animation is kept and no redraw
        // happens.
        if (this.showPlayIcon == showPlayIcon) {
            return;
        }

        this.clearAnimation();
        this.showPlayIcon = showPlayIcon;

        this.invalidate();
    }
}
