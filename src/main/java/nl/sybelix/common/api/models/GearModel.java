/*
 * Nests GearSummary, which pairs an int Id with a Name.
 */
package nl.sybelix.common.api.models;

public class GearModel
{
	public static class GearSummary
	{
		public int Id;
		public String Name;
	}
}
