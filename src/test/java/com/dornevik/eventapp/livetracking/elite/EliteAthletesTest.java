/*
 * Tests the elite athletes list: opening it from its home tile, opening a bio from a row, and
 * filtering by name or bib with the search action. findTile walks the view tree depth first for
 * the view whose tag is an EventTileSummary with the given title, so tiles are found by their tag
 * rather than their text. Only the search test calls TestHost.start itself; the tile test begins
 * with AppDriver.startApp.
 */
package com.dornevik.eventapp.livetracking.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.BrowserActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.elite.view.EliteOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EliteAthletesTest {

    /**
     * Returns the first match in depth-first order, or null when no view carries the title; the
     * caller clicks the result without a null check.
     */
    static View findTile(View view, String title) {
        if (view.getTag() instanceof com.dornevik.eventapp.config.models.EventTileSummary
                && title.equals(((com.dornevik.eventapp.config.models.EventTileSummary) view.getTag()).getTitle())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTile(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eliteTileListsTheEliteBiosAndATapOpensTheBio() throws Exception {
        MainActivity2 home = AppDriver.startApp();
        findTile(home.getWindow().getDecorView(), "Elite athletes").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EliteOverviewActivity.class.getName(), started.getComponent().getClassName());

        EliteOverviewActivity elites = AppDriver.launch(EliteOverviewActivity.class, started);
        RecyclerView list = elites.findViewById(R.id.list);
        AppDriver.layout(list);
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("Jonas Verbeek"));

        // Each row yields two texts, name then bib, as the search test shows, so halving a text
        // index gives the row: a name at index 2 is row 1.
        list.getChildAt(texts.indexOf("Jonas Verbeek") / 2).performClick();
        Intent bio = shadowOf(elites).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), bio.getComponent().getClassName());
        // The bio opens in BrowserActivity with a url extra that ends in the runner's external id
        // R1001-001.
        assertEquals("http://localhost:8089/site/bio/R1001-001", bio.getStringExtra("url"));
    }

    @Test
    public void searchKeepsAthletesMatchingNameOrBibAndClosingItShowsAllAgain() throws Exception {
        TestHost.start();
        EliteOverviewActivity elites = AppDriver.launch(EliteOverviewActivity.class);
        RecyclerView list = elites.findViewById(R.id.list);
        android.view.Menu menu = shadowOf(elites).getOptionsMenu();
        // Called by hand so the menu holds the search item before findItem looks it up.
        elites.onPrepareOptionsMenu(menu);
        android.view.MenuItem search = menu.findItem(R.id.elite_overview_search);
        search.expandActionView();
        androidx.appcompat.widget.SearchView query = (androidx.appcompat.widget.SearchView) search.getActionView();

        // "HADD" matches Haddad regardless of case; the query "1" then keeps only bib 1.
        query.setQuery("HADD", false);
        TestHost.settle();
        AppDriver.layout(list);
        assertEquals(List.of("Amira Haddad", "Bib 2"), AppDriver.texts(list));

        query.setQuery("1", false);
        TestHost.settle();
        AppDriver.layout(list);
        assertEquals(List.of("Jonas Verbeek", "Bib 1"), AppDriver.texts(list));

        // Back closes the search, and the list returns to both athletes.
        elites.onBackPressed();
        TestHost.settle();
        AppDriver.layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
