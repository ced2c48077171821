package nl.sybelix.common.api.models.fundrunner;

/**
 * The sponsoring behind a fundrunner workout: the sport, the charity (goed doel) and the sponsor
 * campaign paying per kilometre up to a maximum.
 */
public class FundrunnerSummary
{
	public ActiviteitSummary activiteitSummary;
	public CampagneSummary campagneSummary;
	public GoedDoelSummary goedDoelSummary;

	/**
	 * False for the empty summary a workout without sponsoring carries.
	 */
	public boolean hasFundrunnerSummary()
	{
		return activiteitSummary != null && campagneSummary != null && goedDoelSummary != null;
	}

	public static class ActiviteitSummary
	{
		public int Id;
	}

	public static class CampagneSummary
	{
		public int Id;
		public String Naam;
		public double KilometerPrijs;
		public double MaxPrijs;
		public String LogoUrl;
		public String TagOnNaam;
		public String TagOnOmschrijving;
		public String TagOnWebsite;
	}

	public static class GoedDoelSummary
	{
		public int Id;
		public String NaamOpTwitter;
	}
}
