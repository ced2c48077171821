/*
 * Fills a list of workout targets, each row showing the target's name and icon. The row whose
 * target id equals the target of the app's current run registration is drawn as selected: bold
 * text, the dark primary colour, a visible indicator and a history line built from the stored
 * setting for that target. Every other row is set back to normal type, grey and a hidden history
 * line, so a recycled view keeps no styling from the row it showed before.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetupWorkoutFragment.targetViewProperties;

import java.text.DecimalFormat;
import java.util.List;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSelectTargetAdapter extends BaseAdapter {

    private Context mContext;
    private final List<targetViewProperties> mTargetlist;
    /**
     * Source of the current run data, whose registration target decides which row is drawn as
     * selected.
     */
    private final EventApp mApp;


    public WorkoutSelectTargetAdapter(EventApp app,Context context, List<targetViewProperties> alTargets) {
        mApp = app;
        mContext=context;
        mTargetlist =alTargets;
    }

    @Override
    public int getCount() {
        return mTargetlist.size();
    }

    @Override
    public targetViewProperties getItem(int i) {
        return mTargetlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;
        // Reuses the recycled row when one is given; otherwise a new row is inflated without a
        // parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.workout_select_target_list_item, null);

        } else {
            rowView = convertView;
        }

        View selectedIndicatorView= rowView.findViewById(R.id.workout_select_target_list_item_selected_indicator);
        TextView textView= (TextView) rowView.findViewById(R.id.target_list_textview);
        TextView historyTextView= (TextView) rowView.findViewById(R.id.target_list_textview_history);
        ImageView imageView= (ImageView) rowView.findViewById(R.id.target_icon);

        // The name, history and icon views are each null-checked, but the selected indicator is
        // used unchecked, so the layout must contain it.
        if (textView != null) {
            textView.setText(mTargetlist.get(position).getName());
        }

        if (imageView != null) {
            Glide.with(mContext).load(mTargetlist.get(position).getImageResourceId()).into(imageView);
        }

        // Each step of the chain is checked for null first, so with no run data or no registration
        // every row takes the unselected branch.
        if (mApp.getRunData()!=null && mApp.getRunData().getInschrijving()!=null &&
                mApp.getRunData().getInschrijving().getDoel()==mTargetlist.get(position).getTargetId()){
            // Only the selected row calls this, and the call decides whether its history line is
            // shown or hidden.
            trySetHistoryText(historyTextView,mTargetlist.get(position).getTargetId());

            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (historyTextView != null) {
                historyTextView.setTypeface(Typeface.DEFAULT_BOLD);
                historyTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }
            selectedIndicatorView.setVisibility(View.VISIBLE);

            // The icon tint is applied only on API 21 or later, and the same check guards the grey
            // tint in the unselected branch.
            if (android.os.Build.VERSION.SDK_INT >= 21 ) {
                if (imageView != null) {
                    imageView.setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark));
                }
            }

        }else{
            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            if (historyTextView != null) {
                historyTextView.setTypeface(Typeface.DEFAULT);
                historyTextView.setTextColor(mContext.getResources().getColor(R.color.sportHiveGrey));
                // Hiding the history line here clears text left by a row that was selected before
                // this view was recycled.
                historyTextView.setVisibility(View.GONE);
            }

            selectedIndicatorView.setVisibility(View.INVISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 21 ) {
                if (imageView != null) {
                    imageView.setColorFilter(mContext.getResources().getColor(R.color.sportHiveGrey));
                }
            }
        }


        return rowView;

    }




    /**
     * If there is a recorded value for the configured target type show it in the description
     * If there is no recorded value display nothing
     * @param historyTextView view that displays the history text
     * @param target the id of the configured target
     */
    private void trySetHistoryText(TextView historyTextView, int target){


        // Stored setting for this target. For any target other than the combined distance-and-time
        // one, zero means nothing is recorded: a time target with setting 0 hides the line and
        // returns before the switch.
        float limit = TargetSettingsHelper.getTargetSetting(mContext, target);
        if(target != Inschrijving.DOEL_AFSTAND_TIJD && limit == 0){
            historyTextView.setVisibility(View.GONE);
            return;
        } else {
            switch(target){
                case Inschrijving.DOEL_AFSTAND_TIJD:
                    // no target: show the last distance together with its duration
                        float distance = TargetSettingsHelper.getTargetSetting(mContext, Inschrijving.DOEL_AFSTAND);
                        // The combined case ignores limit and reads the separate distance and time
                        // settings instead.
                        float duration = TargetSettingsHelper.getTargetSetting(mContext, Inschrijving.DOEL_TIJD);
                    // Both values must be non-zero: with distance 5 and duration 0 the line is
                    // hidden and the method returns.
                    if(distance != 0 && duration != 0){
                            // The pattern "#.##" allows at most two fraction digits, and the cast
                            // to long drops the duration's fraction before it is formatted.
                            historyTextView.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(distance, true, new DecimalFormat("#.##")) + " in " + RunDataFormatter.secondesToDisplay((long)duration, false));
                            historyTextView.setVisibility(View.VISIBLE);
                        }
                    else {
                        historyTextView.setVisibility(View.GONE);
                        return;
                    }
                    break;
                case Inschrijving.DOEL_HARTSLAG:
                    historyTextView.setText("Zone  " + MathUtils.round(limit));
                    break;
                case Inschrijving.DOEL_CALORIEEN:
                    historyTextView.setText("" + MathUtils.round(limit));
                    break;
                case Inschrijving.DOEL_SNELHEID:
                    historyTextView.setText(RunDataFormatter.getFormattedSpeed(limit, true, true));
                    break;
                case Inschrijving.DOEL_TIJD:
                    historyTextView.setText(RunDataFormatter.secondesToDisplay((long)limit, false));
                    break;
                case Inschrijving.DOEL_AFSTAND:
                    historyTextView.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(limit, true, new DecimalFormat("#.##")));
                    break;
            }
        }
        // Only the two hiding paths return early, so every other path ends with the history line
        // visible.
        historyTextView.setVisibility(View.VISIBLE);

    }
}
