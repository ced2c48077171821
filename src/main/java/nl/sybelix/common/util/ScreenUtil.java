package nl.sybelix.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil
{
	/**
	 * The size in pixels available to the app, without system decorations such as a navigation
	 * bar.
	 */
	public static Point getScreenSize(Context context)
	{
		Point size = new Point();
		getDisplay(context).getSize(size);
		return size;
	}

	public static int getScreenWidth(Activity activity)
	{
		return getScreenSize(activity).x;
	}

	/**
	 * True when on-screen navigation keys take part of the display.
	 */
	public static boolean hasSoftNavigation(Context context)
	{
		Display display = getDisplay(context);
		Point realSize = new Point();
		Point size = new Point();
		display.getRealSize(realSize);
		display.getSize(size);
		return realSize.x > size.x || realSize.y > size.y;
	}

	private static Display getDisplay(Context context)
	{
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
