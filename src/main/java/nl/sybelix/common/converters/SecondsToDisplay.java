package nl.sybelix.common.converters;

import java.util.Locale;

public class SecondsToDisplay
{
	/**
	 * "mm:ss", or "HH:mm:ss" from one hour on or when includeHours is set: 75 gives "01:15",
	 * 3725 gives "01:02:05".
	 */
	public static String secondesToDisplay(int seconds, boolean includeHours)
	{
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;

		if(includeHours || hours > 0)
		{
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}
}
