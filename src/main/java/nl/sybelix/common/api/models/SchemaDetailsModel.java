package nl.sybelix.common.api.models;

/**
 * The plan the user follows; SchemaUserId identifies the user's copy of it.
 */
public class SchemaDetailsModel
{
	public SchemaModel.SchemaSamenvatting Schema;
	public int SchemaUserId;
}
