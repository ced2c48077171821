package nl.sybelix.common.converters;

public class WeatherConverter
{
	/**
	 * Rounded to whole degrees: 21 gives 70.
	 */
	public static int CelciusToFahrenheit(int celsius)
	{
		return Math.round(celsius * 9 / 5f + 32);
	}
}
