/*
 * Colour helpers that read the theme's primary colour and make a colour darker or lighter by a
 * shared factor, keeping its alpha.
 */
package nl.sybelix.common.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import nl.sybelix.common.R;

public class ColorUtil
{
	private static final float FACTOR = 0.8f;

	/**
	 * The theme's colorPrimary (AppCompat attribute).
	 */
	@ColorInt
	public static int getThemePrimaryColor(Context context)
	{
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		// With resolveRefs set to true, a reference is followed, so data holds the final colour
		// value.
		return value.data;
	}

	/**
	 * 20% darker, e.g. for the status bar over a primary-coloured toolbar.
	 */
	@ColorInt
	public static int darken(@ColorInt int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Only brightness is scaled; hue and saturation are kept.
		hsv[2] *= FACTOR;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/**
	 * 20% of the way to white.
	 */
	@ColorInt
	public static int lighten(@ColorInt int color)
	{
		// Each channel moves 20% of its distance to 255. Example: red 55 becomes 55 + 200 × 0.2 =
		// 95.
		int red = Math.round(Color.red(color) + (255 - Color.red(color)) * (1 - FACTOR));
		int green = Math.round(Color.green(color) + (255 - Color.green(color)) * (1 - FACTOR));
		int blue = Math.round(Color.blue(color) + (255 - Color.blue(color)) * (1 - FACTOR));
		return Color.argb(Color.alpha(color), red, green, blue);
	}
}
