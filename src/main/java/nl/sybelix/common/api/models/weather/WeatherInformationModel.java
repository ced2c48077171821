package nl.sybelix.common.api.models.weather;

import java.util.List;

/**
 * Weather at a location: now (nu), today's forecast (vandaag) and rain chances (neerslag) in
 * percent. Temperatures are in degrees Celsius.
 */
public class WeatherInformationModel
{
	public WeerNu Nu;
	public WeerVandaag Vandaag;
	public List<NeerslagKans> Neerslag;

	public static class WeerNu
	{
		public double Temperatuur;
	}

	public static class WeerVandaag
	{
		public double TemperatuurMin;
		public double TemperatuurMax;
		public Weather WeerType;
	}

	public static class NeerslagKans
	{
		public int Kans;
	}
}
