/*
 * Null-or-empty string checks and a web-address test built on them.
 */
package nl.sybelix.common.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public class StringUtil
{
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	public static boolean isNotNullOrEmpty(String value)
	{
		return !isNullOrEmpty(value);
	}

	/**
	 * True for a web address, with or without scheme.
	 */
	public static boolean isUrl(String value)
	{
		// The value is trimmed before both checks, and a match by either one is enough.
		return isNotNullOrEmpty(value)
				&& (Patterns.WEB_URL.matcher(value.trim()).matches() || URLUtil.isNetworkUrl(value.trim()));
	}
}
