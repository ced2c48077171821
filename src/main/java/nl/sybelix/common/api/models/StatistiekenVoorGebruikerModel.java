package nl.sybelix.common.api.models;

import java.util.Date;
import java.util.List;

/**
 * The user's planned workouts. InschrijvingSamenvatting is an inner class: the overview creates
 * rest-day placeholders through an instance of this model.
 */
public class StatistiekenVoorGebruikerModel
{
	public List<InschrijvingSamenvatting> Inschrijvingen;

	public class InschrijvingSamenvatting
	{
		public int Id;
		public String Titel;
		public Date Date;
		public boolean IsCompleted;
		public boolean IsAvailable;
		public int WeekInPlan;
	}
}
