/*
 * Holds the ActivityFeeling enum, the type of ActivitySaveModel.feeling; it lists no constants.
 */
package nl.sybelix.common.api.models;

public class TijdSamenvatting
{
	public enum ActivityFeeling
	{
	}
}
