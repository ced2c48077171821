package nl.sybelix.common.converters;

import android.content.res.Resources;

/**
 * Converts with the screen density of the system, so no Context is needed.
 */
public class DpConverter
{
	public static int dpToPx(int dp)
	{
		return dpToPx((float) dp);
	}

	public static int dpToPx(float dp)
	{
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(int px)
	{
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}
}
