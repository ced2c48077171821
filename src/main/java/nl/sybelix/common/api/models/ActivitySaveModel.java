package nl.sybelix.common.api.models;

/**
 * A finished activity as uploaded, and as kept in a local backup until the upload succeeds.
 * Ids that may be absent are sent as text, empty when unknown.
 */
public class ActivitySaveModel
{
	public String userGuid;
	public String tijdId;
	public String parcoursId;
	public String trainingId;
	public String uitrustingId;
	public String starttijd;
	public int startTijdOffsetMinuten;
	public long tijdInSecondes;
	public int afstandInMeters;
	public int activiteit;
	public String emi;
	public String metingen;
	public String tussentijden;
	public String opmerkingen;
	public TijdSamenvatting.ActivityFeeling feeling;
	public boolean postToFacebook;
	public boolean postToTwitter;
	public String facebookMessage;
	public int goedDoelId;
	public int sponsorCampaignId;
	public String campagneNaam;
	public String campagneOmschrijving;
	public String campagneWebsite;
	public String campagneLogoUrl;
}
