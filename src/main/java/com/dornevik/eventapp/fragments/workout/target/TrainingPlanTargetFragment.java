/*
 * Shows training-plan progress: the current exercise's description, its number out of the total, a
 * circular meter and the seconds left. prepareTraining sets the initial state, and hands over to
 * updatePossibleTrainingPlanWorkout once the run is running or paused. That method picks the
 * current exercise from the running time plus RunData's correction offset. It starts the audio
 * coach when the exercise number changes and stops the coach once that time passes the exercise's
 * end. RunData's previousOefeningNumber and isTrainingVoltooid carry this state between calls.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.InschrijvingOefening;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.ui.CircularProgressBar;

import timber.log.Timber;

public class TrainingPlanTargetFragment extends TargetBaseFragment {
    protected TextView textOefening;
    protected ProgressBar progressTarget;

    private CircularProgressBar progressOefening;
    private TextView textOefeningCounter;
    private TextView mTimerText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are bound here, so prepareTraining and the update method must only run after
        // onCreateView.
        View view = inflater.inflate(R.layout.workout_target_training_plan_layout, container, false);

        textOefeningCounter = view.findViewById(R.id.lblOefeningCounter);
        progressOefening = view.findViewById(R.id.barOefening);
        textOefening = view.findViewById(R.id.lblOefening);
        mTimerText = view.findViewById(R.id.workout_target_training_plan_timer);
        return view;
    }

    @Override
    public void prepareTraining() {
        // Before the run starts, the counter reads 1 / N with an empty meter; once running or
        // paused, the full update works out the real position.
        if (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().getInschrijving().hasOefeningen()) {
            ArrayList<InschrijvingOefening> oefeningen = EventApp.getApp().getRunData().getInschrijving().Oefeningen;

            // Display initial message and progress meter
            InschrijvingOefening oefening = oefeningen.get(0);
            textOefening.setText(oefening.Titel);
            if (!EventApp.getApp().getRunData().isRunning() && !EventApp.getApp().getRunData().isPaused()) {
                textOefeningCounter.setText("1 / " + oefeningen.size());
                progressOefening.setProgress(0.0F);
            } else {
                updatePossibleTrainingPlanWorkout();
            }
        }
        else if (EventApp.getApp().getRunData().hasInschrijving() && EventApp.getApp().getRunData().isStopped()) {
            // Display the training title
            textOefening.setText(EventApp.getApp().getRunData().getInschrijving().Titel);
        }
    }

    @Override
    public void updateTarget() {
        // Nothing to update for a training plan
    }

    @Override
    public void updatePossibleTrainingPlanWorkout() {
        RunData raceData = EventApp.getApp().getRunData();
        long runningTime = raceData.getRunningTime();

        Timber.d("updatePossibleTrainingPlanWorkout()");

        if (!raceData.hasInschrijving() || !raceData.getInschrijving().hasOefeningen()) {
            return; // Early exit as plan has no workouts
        }

        ArrayList<InschrijvingOefening> oefeningen = raceData.getInschrijving().Oefeningen;

        // Get current workout and its 1-based number from the running time plus correction offset
        int i = 1;
        // Starts from the first exercise with number 1, which is what remains when the offset time
        // is still before every start time.
        InschrijvingOefening oefening = oefeningen.get(0);
        // Keeps the last exercise whose start is at or before the offset time; the break relies on
        // Oefeningen being ordered by StartTijdInSecondes. Example: starts 0, 60 and 180 with
        // offset time 100 give index 1, so i is 2.
        for (int index = 0; index < oefeningen.size(); index++) {
            if (oefeningen.get(index).StartTijdInSecondes <= runningTime + raceData.oefeningCorrectieOffsetTime) {
                oefening = oefeningen.get(index);
                i = index + 1;
            } else {
                break;
            }
        }

        long workoutEindtijd = oefening.StartTijdInSecondes + oefening.DuurInSecondes;
        // Inside the chosen exercise's window; otherwise the time is past its end, as after the
        // last exercise.
        if (runningTime + raceData.oefeningCorrectieOffsetTime < workoutEindtijd) {
            // Comparing with the stored number makes the coach switch happen once per exercise
            // instead of on every update call.
            if (i != raceData.previousOefeningNumber) {
                // Workout has changed, switch workout in AudioCoach (only when running)
                if (raceData.isRunning()) {
                    IntervalBucket oefeningState = null;
                    List<IntervalBucket> oefeningBuckets = DataPointSafe.getOefeningen();
                    // Reads the bucket at i - 2, the 0-based index of the exercise before the
                    // current one; for the first exercise, or when that many buckets do not exist
                    // yet, null is passed.
                    if (i - 2 >= 0 && oefeningBuckets.size() > i - 2) {
                        Timber.i("Getting state for oefening at index " + (i - 2));
                        oefeningState = oefeningBuckets.get(i - 2);
                    }
                    EventApp.getApp().getAudioCoach().startBezigheid(
                            oefening.DuurInSecondes,
                            oefening.Intensiteit,
                            oefening.Type,
                            i, oefeningen.size(), oefeningState);
                }
                raceData.previousOefeningNumber = i;
            }
            showOefeningProgress(raceData.oefeningCorrectieOffsetTime + runningTime, oefening);
            textOefening.setText(RunDataFormatter.secondesToDisplay(oefening.DuurInSecondes, false) + " " + oefening.oefeningForDisplay(EventApp.getApp()).toLowerCase());
            textOefeningCounter.setText(i + " / " + oefeningen.size());

            // Remaining time is the duration minus the seconds since the exercise start. Example:
            // start 60, duration 120 and offset time 100 give 40 elapsed and 80 left.
            long nu = runningTime + raceData.oefeningCorrectieOffsetTime;
            long oefeningStart = oefening.StartTijdInSecondes;
            long secondenIntervalVerstreken = nu - oefeningStart;
            long secondenTeGaanIntervalTotaal = oefening.DuurInSecondes - secondenIntervalVerstreken;
            String oefeningDisplayText = RunDataFormatter.secondesToDisplay(secondenTeGaanIntervalTotaal, false);
            mTimerText.setText(oefeningDisplayText);
        } else {
            // Training voltooid, alleen van toepassing op lopend
            if (raceData.isRunning() && !raceData.isTrainingVoltooid) {
                // The isTrainingVoltooid flag makes this run once: the meter gets the final time,
                // the coach stops and the counter shows N / N.
                showOefeningProgress(runningTime + raceData.oefeningCorrectieOffsetTime, oefening);
                EventApp.getApp().getAudioCoach().stopTraining();
                raceData.isTrainingVoltooid = true;
                textOefeningCounter.setText(oefeningen.size() + " / " + oefeningen.size());
            } else if (raceData.isTrainingVoltooid) {
                Timber.wtf("Training voltooid");
            }
        }
    }

    /**
     * Toon aan de gebruiker de huidige voortgang voor de oefening (alleen UI, geen tijdlogica).
     *
     * @param secondenVerstreken  Tijdstip binnen de training (s)
     * @param oefening          Huidige oefening
     */
    public void showOefeningProgress(long secondenVerstreken, InschrijvingOefening oefening) {
        Timber.d("current time = " + String.valueOf(secondenVerstreken));
        // Skipped when the bar is not bound. The max is the exercise duration and the progress is
        // the seconds since its start, cast to int, so 100 s into an exercise starting at 60 shows
        // 40.
        if (progressOefening != null) {
            progressOefening.setMax(oefening.DuurInSecondes);
            progressOefening.setProgress((int) (secondenVerstreken - oefening.StartTijdInSecondes));
        }
    }
}
