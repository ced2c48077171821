/*
 * Static helpers for selfie images: turning a drawable into a bitmap, decoding a file scaled down
 * and centre-cropped to a target size, and layering overlays on a base image. Each method builds a
 * new ARGB_8888 bitmap, except that drawableToBitmap returns a BitmapDrawable's own bitmap. The
 * methods share no state and can be called in any order.
 */
package com.dornevik.eventapp.selfies.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class BitMapUtils {

    /**
     * A BitmapDrawable's backing bitmap is returned as is, so the caller shares it with the
     * drawable. Any other drawable is drawn into a new bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, for example colour drawables; clamping to
        // 1 gives them a 1x1 bitmap, because createBitmap rejects sizes below 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would paint at whatever bounds it had before, which
        // may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps it at least the
     * requested size, then centre-crops it to exactly reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int inSampleSize = 1;
        // The loop tests the next doubling, so the decoded image never drops below the requested
        // size. Example: 4000x3000 at 1080x1080 gives 2000x1500 >= 1080, so 2; the next step gives
        // 1000 < 1080 and stops at 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (sampled == null) {
            return null;
        }

        // Taking the larger ratio makes the image cover both dimensions. Example: 2000x1500 to
        // 1080x1080 gives ratios 0.54 and 0.72, so 0.72 and 1440x1080; the x shift of -180 crops
        // 180 px from each side.
        float scale = Math.max((float) reqWidth / sampled.getWidth(), (float) reqHeight / sampled.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((reqWidth - sampled.getWidth() * scale) / 2f, (reqHeight - sampled.getHeight() * scale) / 2f);

        Bitmap result = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(sampled, matrix, null);
        return result;
    }

    /**
     * Draws the overlays, stretched to the base size, on top of a copy of the base. Null overlays
     * are skipped.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay, Bitmap personalizedOverlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);

        // A null source rect stretches each whole overlay into the base's size, ignoring its
        // aspect ratio. The personalized overlay is drawn last and ends up on top.
        Rect target = new Rect(0, 0, base.getWidth(), base.getHeight());
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, target, null);
        }
        if (personalizedOverlay != null) {
            canvas.drawBitmap(personalizedOverlay, null, target, null);
        }
        return result;
    }
}
