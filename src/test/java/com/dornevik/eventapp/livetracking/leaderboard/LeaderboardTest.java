/*
 * Opens Leaderboards from the home menu, checks that the first board lists Jonas Verbeek and
 * Pieter van Dam but not Amira Haddad, and that tapping Jonas Verbeek's row navigates to
 * participantDetailFragment.
 */
package com.dornevik.eventapp.livetracking.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The leaderboards from the home menu; a tap on a runner opens the runner's page. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @Test
    public void theFirstLeaderboardRanksTheMenAndATapOpensTheRunner() throws Exception {
        MainActivity2 activity = AppDriver.openFromMenu("Leaderboards");
        // Settled twice before layout, and the rows are read only after that.
        TestHost.settle();
        TestHost.settle();
        AppDriver.layout(activity);
        List<String> texts = AppDriver.texts(activity.findViewById(R.id.leaderboardListView));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Jonas Verbeek")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Pieter van Dam")));
        // Amira Haddad's absence is what shows this first board ranks only the men.
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.contains("Amira Haddad")));

        AppDriver.tapRow(activity.findViewById(R.id.leaderboardListView), "Jonas Verbeek");
        assertEquals(R.id.participantDetailFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
    }
}
