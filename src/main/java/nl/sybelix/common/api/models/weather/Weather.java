/*
 * Maps the API's numeric weather codes to constants: Gson matches each incoming code through
 * @SerializedName, and value keeps the same number for use in code.
 */
package nl.sybelix.common.api.models.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Weather type as the API sends it: a number.
 */
public enum Weather
{
	@SerializedName("0") SUNNY(0),
	@SerializedName("1") SLIGHTLY_OVERCAST(1),
	@SerializedName("2") CLOUDED(2),
	@SerializedName("3") RAINY(3),
	@SerializedName("4") THUNDER(4),
	@SerializedName("5") SNOW(5),
	@SerializedName("6") HAIL(6),
	@SerializedName("7") FOG(7),
	@SerializedName("8") WINDY(8);

	public final int value;

	Weather(int value)
	{
		this.value = value;
	}
}
