/*
 * Opens the debug screen through its navigation action from home and exercises its controls. It
 * checks that a checkbox is stored in DebugSettings at once, that two buttons start the onboarding
 * and workout activities, and that the leaderboard button places a LeaderboardFragment in the main
 * container.
 */
package com.dornevik.eventapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.dornevik.eventapp.onboarding.OnboardingActivity;

import nl.jalnedex.core.util.DebugSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    @Test
    public void debugScreenStoresItsSwitchesAndOpensScreensDirectly() throws Exception {
        MainActivity2 main = AppDriver.startApp();
        Navigation.findNavController(main, R.id.nav_host).navigate(R.id.action_homeFragment_to_debugFragment);
        // Runs the main looper until idle, so the navigation transaction has finished before the
        // destination and its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.debugFragment, Navigation.findNavController(main, R.id.nav_host).getCurrentDestination().getId());

        ((CheckBox) main.findViewById(R.id.debugLiveRanking)).setChecked(true);
        assertTrue(DebugSettings.getForceLiveRanking(main));

        main.findViewById(R.id.forceOnboarding).performClick();
        // getNextStartedActivity removes the intent it returns, so the next click's assertion sees
        // only that click's intent.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.debugWorkoutActivity).performClick();
        assertEquals(WorkoutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.debug_leaderboard).performClick();
        com.dornevik.eventapp.TestHost.settle();
        // The leaderboard is swapped into the activity's container by the fragment manager, not
        // reached as a navigation destination, so it is checked there.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container)
                instanceof com.dornevik.eventapp.livetracking.leaderboard.view.LeaderboardFragment);
    }
}
