package nl.sybelix.common.api.models;

/**
 * One exercise (oefening) of a workout.
 */
public class OefeningSamenvatting
{
	public String Titel;
	public int DuurInSecondes;
	public int Type;
	public int Intensiteit;
}
