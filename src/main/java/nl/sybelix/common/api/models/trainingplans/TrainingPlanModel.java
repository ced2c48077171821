package nl.sybelix.common.api.models.trainingplans;

/**
 * The wizard fills Options; the server answers with the Schedule those options give.
 */
public class TrainingPlanModel
{
	public boolean IsOk;
	public String Message;
	public TrainingPlanOptions Options = new TrainingPlanOptions();
	public TrainingPlanSchedule Schedule;
}
