/*
 * A view that paints itself in onDraw from fields set by its setters, each of which stores its
 * value and calls invalidate to redraw. The photo loads asynchronously through Glide. imageUrl
 * holds the most recently requested URL, and a result for any other URL is dropped. Each draw
 * paints a full faint track, a progress arc starting at the top, the coloured disc, and then
 * either the photo or the centred initials.
 */
package com.dornevik.eventapp.ui.views.fabprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import nl.sybelix.common.converters.DpConverter;

/**
 * Round participant button: a disc in the participant's colour showing the initials, or the
 * profile photo once loaded, with a ring around it filled to the progress along the course.
 */
public class FabButton extends View {
    /**
     * Converted to pixels once in the constructor and set as the stroke width of both ring paints;
     * onDraw reads it back from ringPaint.
     */
    private static final int RING_WIDTH_DP = 3;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both objects are reused on every draw so that onDraw does not allocate them.
     */
    private final RectF ringBounds = new RectF();
    private final Rect textBounds = new Rect();

    /**
     * Never null, because setText maps null to "", so getTextBounds and drawText in onDraw always
     * get a string.
     */
    private String text = "";
    private Bitmap image;
    private String imageUrl;
    /**
     * With the default of 100, progress is read as a percentage until setMaxProgress changes the
     * scale.
     */
    private float maxProgress = 100;
    private float progress = 0;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int ringWidth = DpConverter.dpToPx(RING_WIDTH_DP);

        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(Color.GRAY);
        ringBackgroundPaint.setStyle(Paint.Style.STROKE);
        ringBackgroundPaint.setStrokeWidth(ringWidth);
        // A translucent black track (alpha 60 of 255) shows the part of the ring that progress has
        // not yet filled.
        ringBackgroundPaint.setColor(Color.argb(60, 0, 0, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int color) {
        discPaint.setColor(color);
        ringPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * Loads the photo into the disc; until it arrives, or if it fails, the initials stay visible.
     */
    public void setImageUrl(String url) {
        // Asking again for the current URL does nothing. Null clears the photo and redraws, but
        // only if one was set.
        if (url == null || url.equals(imageUrl)) {
            if (url == null && imageUrl != null) {
                imageUrl = null;
                image = null;
                invalidate();
            }
            return;
        }
        imageUrl = url;
        // The old photo is dropped at once, so the initials show while the new one loads instead
        // of the previous participant's face.
        image = null;
        invalidate();
        Glide.with(getContext()).asBitmap().load(url).circleCrop().into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The URL is compared with the latest request. If setImageUrl was called with
                // another URL, or null, before this load finished, the older result is ignored.
                if (!url.equals(imageUrl)) {
                    return;
                }
                image = resource;
                invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide needs the target to stop using the bitmap here, so the disc falls back to
                // the initials.
                image = null;
                invalidate();
            }
        });
    }

    /**
     * The value is stored as a float, so progress / maxProgress in onDraw divides in floating
     * point rather than truncating to 0.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ringWidth = ringPaint.getStrokeWidth();
        // The smaller padded side is used so the button stays round in a non-square view, centred
        // in the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A stroke is centred on its path, so this radius keeps the ring's outer edge inside size.
        // Example: size 100 and ring 9 give a ring radius of 45.5 (edges 41 to 50) and a disc
        // radius of 36.5, leaving a 4.5 px gap.
        float ringRadius = (size - ringWidth) / 2f;
        float discRadius = ringRadius - ringWidth;
        // A view too small to hold both the ring and the disc draws nothing.
        if (discRadius <= 0) {
            return;
        }

        ringBounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        canvas.drawOval(ringBounds, ringBackgroundPaint);
        // The fraction is clamped to 0..1, and a max of zero or less gives an empty arc. Example:
        // 25 of 100 sweeps 90 degrees clockwise from -90, which is 12 o'clock.
        float fraction = maxProgress > 0 ? Math.max(0f, Math.min(1f, progress / maxProgress)) : 0f;
        canvas.drawArc(ringBounds, -90, 360 * fraction, false, ringPaint);

        canvas.drawCircle(centerX, centerY, discRadius, discPaint);
        if (image != null) {
            RectF imageBounds = new RectF(centerX - discRadius, centerY - discRadius, centerX + discRadius, centerY + discRadius);
            // The photo is stretched into the disc's bounding square; because circleCrop left its
            // corners transparent, it appears round.
            canvas.drawBitmap(image, null, imageBounds, null);
        } else {
            // drawText's y is the baseline, so moving it down by half the glyph bounds height
            // centres the text vertically. Example: a disc radius of 36.5 gives a text size of
            // 29.2 px.
            textPaint.setTextSize(discRadius * 0.8f);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
        }
    }
}
