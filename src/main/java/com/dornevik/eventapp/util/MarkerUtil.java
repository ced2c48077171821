/*
 * Builds a marker icon for a map distance label as a new bitmap. The background drawable is
 * stretched over a square whose side is fixed in dp, and bold sans-serif text is centred over it.
 * The text colour depends only on the colour passed in, not on the drawable's own pixels.
 */
package com.dornevik.eventapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import nl.sybelix.common.converters.DpConverter;

public class MarkerUtil {
    private static final int DISTANCE_MARKER_SIZE_DP = 24;

    /**
     * A round distance label: the background drawable with the text centred on it, in black or
     * white, whichever reads better on the given background colour.
     */
    public static Bitmap createDistanceBitmap(Context context, Drawable background, String text, int color) {
        int size = DpConverter.dpToPx(DISTANCE_MARKER_SIZE_DP);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.setBounds(0, 0, size, size);
        background.draw(canvas);

        float scale = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Luminance runs from 0 to 1, so white (1.0) gets black text and black (0.0) gets white
        // text.
        paint.setColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
        // Scaled by screen density only, so the user's font size setting does not enlarge the
        // label.
        paint.setTextSize(10 * scale);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText positions the baseline, so half the text height is added to centre the glyphs,
        // e.g. a 72 px side and 21 px high text put the baseline at 46.5.
        canvas.drawText(text, size / 2f, size / 2f + textBounds.height() / 2f, paint);
        return bitmap;
    }
}
