/*
 * Schedule answer: a message, min and max workouts per week, and the workouts.
 */
package nl.sybelix.common.api.models.trainingplans;

import java.util.List;

public class TrainingPlanSchedule
{
	public String Message;
	public int MinWorkoutsPerWeek;
	public int MaxWorkoutsPerWeek;
	public List<WorkoutSummary> Workouts;
}
