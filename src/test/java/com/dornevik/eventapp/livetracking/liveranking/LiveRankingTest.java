/*
 * Opens Amira Haddad's runner page through ParticipantPageTest.openRunner, taps the live ranking
 * card, and checks that the app navigates to liveRankingFragment and lists rankings whose gaps are
 * whole seconds. findCard searches the view tree depth first for the first LiveRankingCard and
 * returns null when there is none.
 */
package com.dornevik.eventapp.livetracking.liveranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.participant.ParticipantPageTest;
import com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The live ranking card of a runner's page opens the ranking per category. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankingTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    static View findCard(View view) {
        if (view instanceof LiveRankingCard) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCard(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theRankingCardOpensTheRankingListOfTheRunnersCategories() throws Exception {
        MainActivity2 activity = ParticipantPageTest.openRunner("Haddad", "Amira Haddad");
        findCard(activity.getWindow().getDecorView()).performClick();
        TestHost.settle();
        // Settled twice after the tap before the destination and texts are read.
        TestHost.settle();
        assertEquals(R.id.liveRankingFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        AppDriver.layout(activity);
        List<String> texts = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Jonas Verbeek")));
        // gaps are whole seconds: "3 min 20 s", never "20.0 s"
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.matches(".*\\d\\.\\d s")));
        // At least one text must be a gap such as "20 s" or "3 min 20 s", so the check above
        // cannot pass on a list without gaps.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("(\\d+ min )?\\d+ s")));
    }
}
