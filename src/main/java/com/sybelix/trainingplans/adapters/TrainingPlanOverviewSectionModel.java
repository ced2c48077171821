/*
 * Plain data holder for one section header (plan name, week numbers and progress values), read by
 * SeperatedTrainingListSectionAdapter.getView.
 */
package com.sybelix.trainingplans.adapters;

public class TrainingPlanOverviewSectionModel {

    public String TrainingPlanName;
    public int WeekCurrentWeekNumber;
    public int CurrentWeekProgressMaxValue;
    /**
     * The overview adapter sets this to the schema's AmountOfWeeks plus one.
     */
    public int WeekTotalWeeks;
    public int CurrentWeekProgressCurrentValue;

    /**
     * The progress maximum comes before the current value in the arguments, which differs from the
     * field order.
     */
    public TrainingPlanOverviewSectionModel(String trainingPlanName, int currentWeekNumber, int totalWeeks, int currentWeekProgressMaxValue, int currentWeekProgressCurrentValue) {
        TrainingPlanName = trainingPlanName;
        WeekCurrentWeekNumber = currentWeekNumber;
        WeekTotalWeeks = totalWeeks;
        CurrentWeekProgressCurrentValue = currentWeekProgressCurrentValue;
        CurrentWeekProgressMaxValue = currentWeekProgressMaxValue;
    }
}
