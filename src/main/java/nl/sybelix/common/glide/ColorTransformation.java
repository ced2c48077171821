/*
 * Glide bitmap transformation that tints an image. It draws the source onto a pooled bitmap of the
 * same size through an SRC_IN colour filter, so each drawn pixel takes mColor while keeping the
 * source's alpha. The colour is part of equals, hashCode and the disk cache key, so copies tinted
 * differently are cached apart.
 */
package nl.sybelix.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Paints every visible pixel in one colour, keeping the alpha: tints an icon.
 */
public class ColorTransformation extends BitmapTransformation
{
	private static final String ID = "nl.sybelix.common.glide.ColorTransformation";
	private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

	private final int mColor;

	public ColorTransformation(Context context, @ColorInt int color)
	{
		mColor = color;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
	{
		// getConfig() can return null for some bitmaps; ARGB_8888 is then used so the result has
		// an alpha channel.
		Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
		// The result keeps the source's size; outWidth and outHeight are not applied.
		Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
		// Marked as having alpha so areas that are transparent in the source stay transparent
		// after tinting.
		result.setHasAlpha(true);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
		return result;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ColorTransformation && ((ColorTransformation) o).mColor == mColor;
	}

	@Override
	public int hashCode()
	{
		return ID.hashCode() * 31 + mColor;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update(ID_BYTES);
		// Adds the colour's four bytes, big-endian, to the key: 0xFFFF0000 adds FF FF 00 00.
		messageDigest.update(ByteBuffer.allocate(4).putInt(mColor).array());
	}
}
