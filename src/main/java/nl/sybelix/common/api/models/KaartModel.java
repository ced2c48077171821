package nl.sybelix.common.api.models;

/**
 * Holder of the map (kaart) answers of the general service.
 */
public class KaartModel
{
	public static class KaartMarkersModel
	{
	}

	public static class KaartMarkerInfoModel
	{
	}

	public static class KaartSamenvattingModel
	{
	}
}
