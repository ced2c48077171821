package nl.sybelix.common.api.models.trainingplans;

import java.util.Date;

/**
 * What the user told about goal, past performance and preferences. Unanswered questions stay
 * null. Gender: 1 male, 2 female. PreferredWorkoutType: 1 interval (HIIT), 2 endurance.
 * PreferredTrainingDay: 0-based day index.
 */
public class TrainingPlanOptions
{
	public Integer SchemaId;
	public Date StartDate;
	public Date GoalRaceDate;
	public Integer GoalRaceDistanceInM;
	public Integer GoalRaceTimeInS;
	public Integer PreviousRaceDistanceInM;
	public Integer PreviousRaceTimeInS;
	public Integer YearsTrainingExperience;
	public Integer Gender;
	public Integer AgeInYears;
	public Integer WeightInKg;
	public Integer WorkoutsPerWeek;
	public Integer PreferredWorkoutType;
	public Integer PreferredTrainingDay;

	public TrainingPlanOptions()
	{
	}

	/**
	 * Options for following an existing plan.
	 */
	public TrainingPlanOptions(int schemaId)
	{
		SchemaId = schemaId;
	}
}
