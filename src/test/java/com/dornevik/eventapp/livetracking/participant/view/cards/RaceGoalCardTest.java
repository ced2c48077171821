/*
 * Drives the race goal card on the runner page that this phone has claimed, inside a Robolectric
 * app. The test claims a bib, opens that runner's participant page, taps the card, fills in the
 * time dialog and checks that the card's label and text change. The bib claim is cleared before
 * each test and released after it, so a claim from one test cannot carry into another.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The race goal card on the own runner page sets a target time for the race. */
@RunWith(RobolectricTestRunner.class)
public class RaceGoalCardTest {

    @Before
    public void startHost() {
        TestHost.start();
        // a fresh phone: no bib claimed on it yet
        com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager.INSTANCE.clearTrackMe(com.dornevik.eventapp.EventApp.getApp());
    }

    @After
    public void releaseBib() {
        // JUnit runs this even when an assertion in the test fails, so bib R1001-106 never stays
        // claimed on the shared host.
        RunnerPages.releaseBib("R1001-106");
    }

    @Test
    public void goalTimeSetInTheDialogShowsOnTheCard() throws Exception {
        // Claiming bib 106 with its birth date makes R1001-106 this phone's own runner, and the
        // goal card is expected to be visible on that page.
        RunnerPages.claimBib("106", "1986-04-04");
        MainActivity2 main = AppDriver.startApp();
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-106"), false, null);
        // Settling lets the queued work of opening the page finish before the window is searched
        // for the card.
        TestHost.settle();

        RaceGoalCard card = AppDriver.find(main.getWindow().getDecorView(), RaceGoalCard.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        TextView goal = card.findViewById(R.id.raceGoalCardText);
        // With no goal set yet, the card text is the no-goal string.
        assertEquals(main.getString(R.string.event_timing_card_race_goal_no_goal), goal.getText().toString());

        card.performClick();
        TestHost.settle();
        // The dialog is found by its fragment tag, so if the card used another tag this would be
        // null and the next assert would fail.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timeAndSpeed");
        assertNotNull(dialog);
        View form = dialog.requireView();
        // The title is built from the event name in the test data.
        assertEquals("Set a goal to get the best result for the Harbour Marathon",
                ((TextView) form.findViewById(R.id.workout_set_target_fragment_title)).getText().toString());
        // A goal of 3 hours and 45 minutes is picked; the seconds picker is left at its starting
        // value.
        spin(form.findViewById(R.id.workout_set_time_hours), 3);
        spin(form.findViewById(R.id.workout_set_time_minutes), 45);
        form.findViewById(R.id.workout_set_target_dialog_buttons_go).performClick();
        TestHost.settle();

        assertEquals(main.getString(R.string.event_timing_card_race_goal_change),
                ((TextView) card.findViewById(R.id.raceGoalCardLabel)).getText().toString());
        // 3 hours and 45 minutes with zero seconds are shown as 03:45:00, with each part padded to
        // two digits.
        assertEquals("03:45:00", goal.getText().toString());
    }

    /**
     * NumberPicker.setValue does not notify the change listener, so this calls the picker's
     * registered listener by hand, just as a user's scroll would.
     */
    private static void spin(NumberPicker picker, int value) {
        // The old value is read first so the listener gets the real before and after pair.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
