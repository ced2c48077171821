/*
 * Base class for the workout target displays, connecting them to ActivitySubscriptionManager as a
 * WorkoutActivityListener. It subscribes in onCreate and unsubscribes in onDestroy, so events
 * arrive for the whole fragment lifetime, not just while a view exists. Each onResume calls
 * prepareTraining, and each updateDisplay calls updateTarget and then
 * updatePossibleTrainingPlanWorkout. The other listener callbacks are empty defaults that
 * subclasses may override.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;

public abstract class TargetBaseFragment extends Fragment implements WorkoutActivityListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unsubscribe in onDestroy. Moving one of them without the other would
        // leave the manager holding a destroyed fragment or never delivering events.
        ActivitySubscriptionManager.getInstance().subscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reruns prepareTraining, so the titles and captions match
        // whatever target is current at that moment.
        prepareTraining();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivitySubscriptionManager.getInstance().unsubscribe(this);
    }

    @Override
    public void onStatusMessageChanged() {

    }

    @Override
    public void locationChanged(Location location) {

    }

    @Override
    public void clearAndRemoveAllSessionData() {

    }

    @Override
    public void createMapPin(IntervalBucket bucket) {

    }

    @Override
    public void pushTestData(Activity activity, String message) {

    }

    @Override
    public void onSignalReceived(Location location) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void updateDisplay() {
        // Refreshes the target display before the training-plan workout on every update the
        // manager pushes.
        updateTarget();
        updatePossibleTrainingPlanWorkout();
    }

    @Override
    public void updateGpsSignal(BaseApplication app) {


    }

    @Override
    public void updateLiveTab() {

    }

    /**
     * Called on every updateDisplay. Subclasses read the live run from the app's RunData here.
     */
    public abstract void updateTarget();

    public abstract void updatePossibleTrainingPlanWorkout();

    /**
     * Redeclared abstract so every subclass must supply its own prepareTraining, even an empty
     * one, since onResume always calls it.
     */
    @Override
    public abstract void prepareTraining();
}
