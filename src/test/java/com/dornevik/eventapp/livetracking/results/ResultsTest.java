/*
 * Tests the results screen that the main menu offers once live tracking is over, as well as how
 * ResultsAdapter slots in a followed runner's result. Setup starts the app and moves the event's
 * LiveTrackingAvailableTillUtc one minute into the past. It saves the old value and restores it
 * afterwards, because ConfigManager.INSTANCE holds the configuration outside any single test. The
 * screen tests read row texts through AppDriver after a layout pass; the adapter test works on a
 * hand-built RaceResults without the app's screens.
 */
package com.dornevik.eventapp.livetracking.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.onboarding.OnboardingActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** Results by race after the event, and the signed-in search. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    private Date liveTill;

    @Before
    public void afterTheEvent() throws InterruptedException {
        TestHost.start();
        Robolectric.buildActivity(MainActivity2.class).setup();
        TestHost.settle();
        // the menu offers results once live tracking is over (ConfigManager.getShowResults)
        liveTill = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc;
        // The current time minus 60000 ms is one minute ago, so live tracking counts as finished
        // and the menu shows Results.
        ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc = new Date(System.currentTimeMillis() - 60000);
    }

    @After
    public void restore() {
        ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.LiveTrackingAvailableTillUtc = liveTill;
    }

    @Test
    public void overallResultsPerRaceOpenTheRunnersPage() throws Exception {
        MainActivity2 activity = AppDriver.openFromMenu("Results");
        // A layout pass is needed so the list rows exist as child views before their texts are
        // read.
        AppDriver.layout(activity);
        List<String> texts = AppDriver.texts(activity.findViewById(R.id.results_list));
        assertTrue(texts.toString(), texts.contains("City 10K"));
        int noah = texts.indexOf("Noah de Vries");
        // In the flat list of texts, the one before Noah's name is his position 1 and the one two
        // after it is his time 0:33:20; the whole list goes into the failure message.
        assertTrue(texts.toString(), noah > 0 && texts.get(noah - 1).equals("1") && texts.get(noah + 2).equals("0:33:20"));

        ListView list = activity.findViewById(R.id.results_list);
        int row = 0;
        // Walks through the adapter positions until it finds the ParticipantResult for R1001-201,
        // skipping every item that is not a ParticipantResult.
        while (!(list.getAdapter().getItem(row) instanceof com.dornevik.eventapp.api.models.results.ParticipantResult)
                || !"R1001-201".equals(((com.dornevik.eventapp.api.models.results.ParticipantResult) list.getAdapter().getItem(row)).getRegistration().getExternalId())) {
            row++;
        }
        // The child at index row stands for adapter position row only while the list is scrolled
        // to the top, as it is here.
        list.performItemClick(list.getChildAt(row), row, row);
        TestHost.settle();
        // The click moves the navigation host to the participant detail destination.
        assertEquals(R.id.participantDetailFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
    }

    @Test
    public void searchByNameShowsOnlyTheMatchingResults() throws Exception {
        MainActivity2 activity = AppDriver.openFromMenu("Results");
        Toolbar toolbar = activity.findViewById(R.id.shared_toolbar);
        // The search item is expanded before the query is set, and passing true submits the query
        // so the search runs.
        toolbar.getMenu().findItem(R.id.search_results).expandActionView();
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.search_results).getActionView()).setQuery("Bakker", true);
        TestHost.settle();
        AppDriver.layout(activity);
        List<String> found = AppDriver.texts(activity.findViewById(R.id.results_search_list));
        assertTrue(found.toString(), found.contains("Fleur Bakker"));
        // Noah does not match Bakker, so he must be absent from the search list.
        assertTrue(found.toString(), !found.contains("Noah de Vries"));
    }

    /**
     * Builds a minimal ParticipantResult that has only an overall position, an empty split list
     * and a bib equal to that position.
     */
    private static com.dornevik.eventapp.api.models.results.ParticipantResult result(int position) {
        return new com.google.gson.Gson().fromJson("{\"OverallPosition\":" + position + ",\"Splits\":[],\"Registration\":{\"Bibtag\":\"" + position + "\"}}",
                com.dornevik.eventapp.api.models.results.ParticipantResult.class);
    }

    /** A followed runner's result (ResultsFragment.getLiveTrackingParticipantsResults) slots in by overall position, once. */
    @Test
    public void aFollowedRunnersResultSlotsInByOverallPositionWithTheGapMarked() {
        com.dornevik.eventapp.api.models.results.RaceResults race = new com.dornevik.eventapp.api.models.results.RaceResults();
        // The list is copied into an ArrayList because the adapter inserts into race.Results,
        // which the assert below reads.
        race.Results = new java.util.ArrayList<>(List.of(result(1), result(2), result(9)));
        ResultsAdapter adapter = new ResultsAdapter(org.robolectric.RuntimeEnvironment.getApplication(), race);
        adapter.insert(result(5));
        // Inserting position 5 a second time adds nothing, and 12, beyond the last position, goes
        // at the end, giving 1, 2, 5, 9, 12.
        adapter.insert(result(5));
        adapter.insert(result(12));
        assertEquals(List.of(1, 2, 5, 9, 12), race.Results.stream().map(r -> r.getOverallPosition()).collect(java.util.stream.Collectors.toList()));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication());
        // Row 1 holds position 2, right after 1, so no gap marker shows; row 2 holds position 5
        // after 2, and positions 3 and 4 are missing, so the marker shows.
        assertEquals(android.view.View.GONE, adapter.getView(1, null, parent).findViewById(R.id.position_gap_indicator).getVisibility());
        assertEquals(android.view.View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.position_gap_indicator).getVisibility());
    }
}
