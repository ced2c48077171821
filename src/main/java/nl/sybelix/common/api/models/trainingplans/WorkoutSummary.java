package nl.sybelix.common.api.models.trainingplans;

import java.util.Date;

/**
 * One workout day of a schedule; Phase selects how the day is marked in the calendar.
 */
public class WorkoutSummary
{
	public Date Date;
	public Integer Phase;
	public String Summary;
}
