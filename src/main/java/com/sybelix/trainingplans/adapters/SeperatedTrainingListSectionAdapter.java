/*
 * Holds one TrainingPlanOverviewSectionModel per section, appended in order by addSection, and
 * draws each as a header row with the plan name, a week x of y line and a progress bar. A model's
 * list index is the section number that the overview adapter passes to getView.
 */
package com.sybelix.trainingplans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybelix.trainingplans.R;

import java.util.ArrayList;
import java.util.List;

import nl.sybelix.common.StringFormatter;

public class SeperatedTrainingListSectionAdapter extends BaseAdapter {

    private final Context mContext;
    private List<TrainingPlanOverviewSectionModel> sectionModels = new ArrayList<>();

    public SeperatedTrainingListSectionAdapter(Context context) {
        mContext = context;
    }

    public void addSection(TrainingPlanOverviewSectionModel sectionModel) {
        sectionModels.add(sectionModel);
    }

    @Override
    public int getCount() {
        return sectionModels.size();
    }

    @Override
    public Object getItem(int i) {
        return sectionModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new header layout is inflated on every call and the recycled view argument is ignored,
        // so each header row gets its own views.
        View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.training_plan_overview_list_section, null);

        TextView lblTrainingPlanName = (TextView) inflatedView.findViewById(R.id.training_plan_overview_list_section_plan_name);
        TextView lblCurrentWeekIndicator = (TextView) inflatedView.findViewById(R.id.training_plan_overview_list_section_week_indicator);

        ProgressBar progressBarCurrentWeek = (ProgressBar) inflatedView.findViewById(R.id.training_plan_overview_list_section_progressbar);

        TrainingPlanOverviewSectionModel section = sectionModels.get(position);

        // Training Plan Name
        lblTrainingPlanName.setText(section.TrainingPlanName);

        // Week X of Y
        String weekIndicator = StringFormatter.from(mContext.getString(R.string.training_plan_overview_week_x_of_y_template))
                .with("Week", mContext.getString(R.string.training_plan_overview_week))
                .with("x", section.WeekCurrentWeekNumber)
                .with("of", mContext.getString(R.string.training_plan_overview_of))
                .with("y", section.WeekTotalWeeks).format();
        // The template string resource is filled by key: Week and of take localized words, x the
        // current week number and y the total weeks, which is AmountOfWeeks + 1 when the overview
        // adapter builds the model.
        lblCurrentWeekIndicator.setText(weekIndicator);

        // Progressbar
        progressBarCurrentWeek.setMax(section.CurrentWeekProgressMaxValue);
        // Max is set first because ProgressBar clamps progress to the current max; with max 5 and
        // 3 completed, the bar is three fifths full.
        progressBarCurrentWeek.setProgress(section.CurrentWeekProgressCurrentValue);

        return inflatedView;
    }

}
