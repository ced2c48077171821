package nl.sybelix.common.api.models;

import java.util.List;

/**
 * The training plans (schema's) on offer, ordered by level (niveau).
 */
public class SchemaModel
{
	public List<SchemaSamenvatting> Schemas;

	public static class SchemaSamenvatting
	{
		public int Id;
		public String Naam;
		public String Omschrijving;
		public int Niveau;
		public String NiveauForDisplay;
		public Double AfstandInM;
		public String AfstandForDisplay;
		public int AmountOfWeeks;
		public int AmountOfWorkouts;
		public String ImageUrl;
	}
}
