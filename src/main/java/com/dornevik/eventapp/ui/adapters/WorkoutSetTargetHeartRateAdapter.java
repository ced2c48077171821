package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dornevik.eventapp.R;

/**
 * Single-choice list of heart-rate zone names; position 0 is zone 1.
 */
public class WorkoutSetTargetHeartRateAdapter extends ArrayAdapter<String> {
    public WorkoutSetTargetHeartRateAdapter(Context context, String[] zoneNames) {
        super(context, R.layout.workout_set_target_heart_rate_list_item, zoneNames);
    }
}
