/*
 * Tests the runner detail page opened from the overview: its stats, rank and splits, posting a
 * comment when signed in and as a guest, and going back right after opening. openRunner is shared
 * with other tests. It searches, follows the runner from the results and then taps his row in the
 * followed list, so each page here belongs to a followed runner. Each test starts the shared host
 * first.
 */
package com.dornevik.eventapp.livetracking.participant;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.onboarding.AccountDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.overview.FollowRunnersTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParticipantPageTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    /**
     * The same name is tapped twice: in the search results to follow, then in the overview list to
     * open the page.
     */
    public static MainActivity2 openRunner(String query, String name) throws InterruptedException {
        MainActivity2 activity = FollowRunnersTest.search(query);
        FollowRunnersTest.tapSearchRow(activity, name);
        AppDriver.layout(activity);
        AppDriver.tapRow(activity.findViewById(R.id.liveTrackingOverviewRecyclerView), name);
        TestHost.settle();
        TestHost.settle();
        AppDriver.layout(activity);
        return activity;
    }

    @Test
    public void tappingAFollowedRunnerShowsLiveStatsRanksAndSplits() throws Exception {
        MainActivity2 activity = openRunner("Verbeek", "Jonas Verbeek");
        assertEquals(R.id.participantDetailFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        List<String> texts = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Bib 1 NL"));
        // Values follow their labels in text order: the overall rank is the next entry, a split's
        // time is two entries after its name.
        int overall = texts.indexOf("Overall");
        assertTrue(texts.toString(), overall > 0 && texts.get(overall + 1).equals("1"));
        // his pace is 3:05 a kilometre, so the 5 km split is 15:25
        int split = texts.indexOf("5 km");
        assertTrue(texts.toString(), split > 0 && texts.get(split + 2).equals("00:15:25"));
    }

    @Test
    public void aSignedInUserPostsACommentThatShowsOnTheRunnersPage() throws Exception {
        // Logs in before the page opens so the post is accepted; nanoTime makes the text unique,
        // so an earlier comment cannot satisfy the check.
        AccountDriver.logIn("runner@example.org", "secret123");
        MainActivity2 activity = openRunner("Haddad", "Amira Haddad");
        String text = "Go Amira " + System.nanoTime();
        ((android.widget.EditText) activity.findViewById(R.id.messageEditText)).setText(text);
        activity.findViewById(R.id.messagePostButton).performClick();
        TestHost.settle();
        TestHost.settle();
        AppDriver.layout(activity);
        List<String> texts = AppDriver.texts(activity.findViewById(R.id.socialCard));
        assertTrue(texts.toString(), texts.contains(text));
    }

    @Test
    public void aGuestsCommentIsNotPostedButAsksForAnAccount() throws Exception {
        MainActivity2 activity = openRunner("Haddad", "Amira Haddad");
        // A unique text again, so its absence afterwards proves this post was not shown.
        String text = "Guest cheer " + System.nanoTime();
        ((android.widget.EditText) activity.findViewById(R.id.messageEditText)).setText(text);
        activity.findViewById(R.id.messagePostButton).performClick();
        TestHost.settle();
        AppDriver.layout(activity);
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // For a guest the page opens the onboarding prompt as its own child fragment instead of
        // posting.
        assertTrue(page.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment));
        assertTrue(!AppDriver.texts(activity.findViewById(R.id.socialCard)).contains(text));
    }

    @Test
    public void backRightAfterOpeningARunnerReturnsToTheOverviewAndStaysThere() throws Exception {
        MainActivity2 activity = FollowRunnersTest.search("Verbeek");
        FollowRunnersTest.tapSearchRow(activity, "Jonas Verbeek");
        AppDriver.layout(activity);
        // findText returns the text view, so the loop climbs to the RecyclerView's direct child,
        // the row that takes the click.
        android.view.View row = AppDriver.findText(activity.findViewById(R.id.liveTrackingOverviewRecyclerView), "Jonas Verbeek");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performClick();
        // idle runs only tasks due now, so the page's delayed steps are still pending when back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.currentFragment(activity).getView() != null);
        // Back at once, before the page's delayed comment bar step (1400 ms after it opened) is due
        activity.onBackPressed();
        TestHost.settle();
        // Advancing 1500 ms lets the 1400 ms step fire after the page is gone, and the destination
        // must still be the overview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.id.liveTrackingOverviewFragment, AppDriver.currentDestination(activity));
    }
}
