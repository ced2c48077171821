package nl.sybelix.common.api.models;

import java.util.List;

/**
 * Details of one planned workout (inschrijving). Its JSON is read back as
 * nl.jalnedex.core.activity.Inschrijving by the workout screen, so the names match that class.
 */
public class InschrijvingModel
{
	public String Omschrijving;
	public Integer TrainingId;
	public List<OefeningSamenvatting> Oefeningen;
}
