/*
 * Draws two centered white lines of text, a bold label above a smaller sub-label, onto a copy of
 * an icon bitmap scaled to 40 by 50 dp. Returns the new bitmap and leaves the icon's bitmap as it
 * was.
 */
package nl.sybelix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import nl.sybelix.common.converters.DpConverter;

public class MarkerUtil {
    public static Bitmap writeOnDrawable(Context context, Drawable icon, String text1, String text2) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // The icon must be a BitmapDrawable or the cast throws; the copy is mutable so the Canvas
        // can draw on it.
        Bitmap bm = ((BitmapDrawable) icon).getBitmap();
        Bitmap bitmapIcon = bm.copy(Bitmap.Config.ARGB_8888, true);
        bitmapIcon = Bitmap.createScaledBitmap(bitmapIcon,
                DpConverter.dpToPx(40),
                DpConverter.dpToPx(50),
                false);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // 12 dp is converted to pixels by the display density, plus 0.5; the sub-label uses 6 dp.
        paint.setTextSize((12 * scale) + 0.5f);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        Paint subPaint = new Paint();
        subPaint.setAntiAlias(true);
        subPaint.setStyle(Paint.Style.FILL);
        subPaint.setColor(Color.WHITE);
        subPaint.setTextSize((6 * scale) + 0.5f);
        subPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        float textWidth = paint.measureText(text1);
        float subTextWidth = subPaint.measureText(text2);

        Canvas canvas = new Canvas(bitmapIcon);
        // x centers the text by subtracting half its measured width from half the bitmap width;
        // baselines sit at 1.2 and 1.7 times a third of the height, the third taken by integer
        // division.
        canvas.drawText(text1, (bitmapIcon.getWidth() / 2) - (textWidth / 2f), (bitmapIcon.getHeight() / 3) * 1.2f, paint);
        canvas.drawText(text2, (bitmapIcon.getWidth() / 2) - (subTextWidth / 2f), (bitmapIcon.getHeight() / 3) * 1.7f, subPaint);
        return bitmapIcon;
    }
}
