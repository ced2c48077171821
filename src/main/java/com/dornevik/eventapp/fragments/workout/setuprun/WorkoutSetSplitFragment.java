/*
 * Lets the user choose how often split times are taken, either by time (1, 5 or 10 minutes) or by
 * distance (500, 1000 or 5000 meters, or 500 yd, 1 mi and 5 mi under an English default locale).
 * It highlights the choice stored in the app settings. A tap stores the new interval key, resets
 * the shared IntervalCalculator to the new type and value, and replays the recorded data points
 * through it on a background AsyncTask. The calculator's isRebuilding flag is set before the
 * replay and cleared after it, so taps arriving during a rebuild do nothing. Each accepted tap
 * also sets a reload flag in a preferences file.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.util.List;
import java.util.Locale;

import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.AnimationHelper;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSetSplitFragment extends Fragment {

    private EventApp mApp;
    private Context mContext;
    private View oneMin, fiveMin, tenMin, halfKm, oneKm, fiveKm;
    private IntervalCalculator intervalCalculator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity != null) {
            mApp = (EventApp) activity.getApplication();
        }
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.workout_select_target_split_fragment, container, false);
        // Depends on mApp having been set in onAttach. The calculator comes from the run data
        // rather than being created here, so the changes below act on the run's own calculator.
        intervalCalculator = mApp.getRunData().getIntervalCalculator();

        // Assigns the six option fields, which the highlighting below dereferences.
        setSplitsSelectors(view);
        // Use imperial labels for English locale
        if (Locale.getDefault().getLanguage().equals("en")) {
            final String label500m = "500 yd";
            final String label1km = "1 mi";
            final String label5km = "5 mi";
            ((TextView) view.findViewById(R.id.text_view_distance_small)).setText(label500m);
            ((TextView) view.findViewById(R.id.text_view_distance_meidum)).setText(label1km);
            ((TextView) view.findViewById(R.id.text_view_distance_big)).setText(label5km);
        }

        // Only the first matching key is highlighted, and an unknown key highlights none. Metric
        // and imperial keys share a row, so a stored 1mi still marks the middle distance row under
        // a non-English locale, where that row keeps its default label.
        String audioCoachInterval = BaseAppSettings.get().getAudioCoachInterval();
        if (BaseAppSettings.get().getAudioCoachInterval().equals("1min")) {
            oneMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) oneMin.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else if (BaseAppSettings.get().getAudioCoachInterval().equals("5min")) {
            fiveMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) fiveMin.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else if (BaseAppSettings.get().getAudioCoachInterval().equals("10min")) {
            tenMin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) tenMin.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else if (audioCoachInterval.equals("500m") ||
                audioCoachInterval.equals("500yd")) {
            halfKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) halfKm.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else if (audioCoachInterval.equals("1km") ||
                audioCoachInterval.equals("1mi")) {
            oneKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) oneKm.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        } else if (audioCoachInterval.equals("5km") ||
                audioCoachInterval.equals("5mi")) {
            fiveKm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            View checkmark = ((View) fiveKm.getParent()).findViewById(R.id.checkmark);
            checkmark.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void setSplitsSelectors(View view) {
        oneMin = view.findViewById(R.id.workout_select_target_split_minute);
        fiveMin = view.findViewById(R.id.workout_select_target_split_5_minutes);
        tenMin = view.findViewById(R.id.workout_select_target_split_10_minutes);
        halfKm = view.findViewById(R.id.workout_select_target_split_500_meters);
        oneKm = view.findViewById(R.id.workout_select_target_split_1000_meters);
        fiveKm = view.findViewById(R.id.workout_select_target_split_5000_meters);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Ignore taps until the running table rebuild has finished
                    if (intervalCalculator.isRebuilding) {
                        // Returning false leaves the current selection and highlight untouched.
                        return false;
                    }
                    // Reset background colors and checkmark visibilities
                    oneMin.setBackgroundColor(getResources().getColor(R.color.white));
                    View checkmark = ((View) oneMin.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    fiveMin.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) fiveMin.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    tenMin.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) tenMin.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    halfKm.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) halfKm.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    oneKm.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) oneKm.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    fiveKm.setBackgroundColor(getResources().getColor(R.color.white));
                    checkmark = ((View) fiveKm.getParent()).findViewById(R.id.checkmark);
                    checkmark.setVisibility(View.GONE);
                    // Every row has just been reset to white, so the reveal in the primary color
                    // from the touch point leaves only the touched row highlighted.
                    AnimationHelper.animateRevealColorFromCoordinates(v, MathUtils.round(event.getX()), MathUtils.round(event.getY()), R.id.checkmark, getResources().getColor(R.color.colorPrimary));
                    boolean isLocaleSpecificSplits = Locale.getDefault().getLanguage().equals("en");
                    final String audioCoachIntervalDistance500m = isLocaleSpecificSplits ? "500yd" : "500m";
                    final String audioCoachIntervalDistance1km = isLocaleSpecificSplits ? "1mi" : "1km";
                    final String audioCoachIntervalDistance5km = isLocaleSpecificSplits ? "5mi" : "5km";
                    // Imperial distances are given in whole meters: 500 yd is about 457 m, 1 mi
                    // about 1609 m and 5 mi about 8047 m. The stored keys keep their yd and mi
                    // names.
                    final int intervalDistance500m = isLocaleSpecificSplits ? 457 : 500;
                    final int intervalDistance1km = isLocaleSpecificSplits ? 1609 : 1000;
                    final int intervalDistance5km = isLocaleSpecificSplits ? 8047 : 5000;
                    int id = v.getId();
                    if (id == R.id.workout_select_target_split_minute) {
                        // Time intervals are passed in seconds; for example, 1 minute is 60 and 10
                        // minutes is 600.
                        selectInterval(IntervalCalculator.TYPE_TIME, 60, "1min");
                    } else if (id == R.id.workout_select_target_split_5_minutes) {
                        selectInterval(IntervalCalculator.TYPE_TIME, 5 * 60, "5min");
                    } else if (id == R.id.workout_select_target_split_10_minutes) {
                        selectInterval(IntervalCalculator.TYPE_TIME, 10 * 60, "10min");
                    } else if (id == R.id.workout_select_target_split_500_meters) {
                        selectInterval(IntervalCalculator.TYPE_DISTANCE, intervalDistance500m, audioCoachIntervalDistance500m);
                    } else if (id == R.id.workout_select_target_split_1000_meters) {
                        selectInterval(IntervalCalculator.TYPE_DISTANCE, intervalDistance1km, audioCoachIntervalDistance1km);
                    } else if (id == R.id.workout_select_target_split_5000_meters) {
                        selectInterval(IntervalCalculator.TYPE_DISTANCE, intervalDistance5km, audioCoachIntervalDistance5km);
                    }
                    // The reload flag is written on every accepted tap, including taps on the
                    // option already selected, where selectInterval returns early.
                    String fileName = "asd";
                    final String PREF_RELOAD = "reloadsplits";
                    SharedPreferences preferences = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(PREF_RELOAD, true);
                    editor.apply();
                    // false on ACTION_UP, and true for earlier events so the gesture stays with
                    // this view.
                    return false;
                }
                return true;
            }
        };
        oneMin.setOnTouchListener(onTouchListener);
        fiveMin.setOnTouchListener(onTouchListener);
        tenMin.setOnTouchListener(onTouchListener);
        halfKm.setOnTouchListener(onTouchListener);
        oneKm.setOnTouchListener(onTouchListener);
        fiveKm.setOnTouchListener(onTouchListener);
    }

    /**
     * Does nothing when both type and value equal the calculator's current ones, so re-tapping the
     * selected option starts no rebuild and saves nothing. Otherwise the steps run in this order:
     * block taps via isRebuilding, switch the type, move the checkpoint, save the key, set the
     * value, and only then start the rebuild. This way the background replay sees the finished
     * settings.
     */
    private void selectInterval(int typeInterval, int value, String coachInterval) {
        if (typeInterval == intervalCalculator.getIntervalType() &&
                value == intervalCalculator.getIntervalValue()) {
            return;
        }

        intervalCalculator.isRebuilding = true;
        switchToIntervalType(typeInterval);

        if (typeInterval == IntervalCalculator.TYPE_TIME) {
            // The previous checkpoint is set to the run's current running time for time splits and
            // to its current distance for distance splits, matching the type just switched to.
            intervalCalculator.getState().prevCheckpoint = mApp.getRunData().getRunningTime();
        } else {
            intervalCalculator.getState().prevCheckpoint = mApp.getRunData().getDistance();
        }

        BaseAppSettings.get().setAudioCoachInterval(coachInterval);
        intervalCalculator.setIntervalValue(value);

        new RebuildTableTask().execute();
    }


    /**
     * doInBackground replays the data off the UI thread. onPostExecute runs on the UI thread and
     * clears isRebuilding, so taps are accepted again. The returned value is not used.
     */
    private class RebuildTableTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            rebuildTable();
            return true;
        }

        @Override
        protected void onPostExecute(Object o) {
            intervalCalculator.isRebuilding = false;
            super.onPostExecute(o);
        }
    }

    /**
     * Clears the calculator, then walks the recorded data points and interval buckets in step.
     * Before each data point, every not-yet-injected bucket whose startTime is below that point's
     * tijdInSecondes is injected, and then the point updates the table. For example, with buckets
     * starting at 0 and 120 and points at 60 and 180, bucket 0 is injected before point 60 and
     * bucket 120 before point 180. Each bucket is injected at most once, and buckets starting at
     * or after the last point's time are never injected.
     */
    private void rebuildTable() {
        intervalCalculator.clear(true);
        List<DataPoint> dataPoints = DataPointSafe.getCopyOfDataPoints();
        List<IntervalBucket> intervalBuckets = DataPointSafe.getCopyOfTussentijden();

        int currentBucket = 0;
        for (DataPoint dataPoint : dataPoints)
        {
            while (currentBucket < intervalBuckets.size() &&
                    intervalBuckets.get(currentBucket).startTime < dataPoint.tijdInSecondes) {
                DataPointSafe.injectTussentijdInIntervalList(intervalBuckets.get(currentBucket));
                currentBucket++;
            }
            intervalCalculator.updateTable(dataPoint, true);
        }
    }

    /**
     * The registration's exercises, if any, are loaded into the calculator as intervals first;
     * setIntervalType runs after that in every case.
     */
    private void switchToIntervalType(int newType) {
        if (mApp.getRunData().hasInschrijving() && mApp.getRunData().getInschrijving().hasOefeningen()) {
            intervalCalculator.initOefeningenAlsIntervallen(mApp.getRunData().getInschrijving().Oefeningen, true);
        }
        intervalCalculator.setIntervalType(newType);
    }
}
