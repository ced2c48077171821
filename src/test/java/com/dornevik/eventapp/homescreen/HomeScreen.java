/*
 * Helpers that find the dashboard tiles and Menu tab rows on the home screen, tap them and read
 * their texts, plus a date builder for configuration edits. Tiles come from the grid's children
 * and are matched by the EventTileSummary in their tag. Menu rows are bound one at a time by
 * scrolling, measuring and laying out the RecyclerView before the holder is fetched. Each tap
 * settles before returning, so callers can read the resulting destination or started intent
 * directly.
 */
package com.dornevik.eventapp.homescreen;

import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** Test helper of the home screen tests: finds the tiles and menu rows a user sees on the home screen. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /**
     * Returns the grid's children in layout order, one per tile shown.
     */
    public static List<View> tiles(MainActivity2 activity) {
        GridLayout grid = activity.findViewById(R.id.eventHomeGridLayout);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    /** The dashboard tile configured with this title. */
    public static View tile(MainActivity2 activity, String title) {
        for (View tile : tiles(activity)) {
            // Each tile carries its configured EventTileSummary as its tag. The first tile whose
            // title equals the argument is returned, and an AssertionError is thrown if none
            // matches.
            if (title.equals(((EventTileSummary) tile.getTag()).getTitle())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Opens the Menu tab and taps the row with this text. */
    public static void tapMenuItem(MainActivity2 activity, String text) throws InterruptedException {
        // Rows are scanned top to bottom, and the first row whose texts include the argument is
        // clicked.
        RecyclerView menu = openMenu(activity);
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            View row = row(menu, position);
            if (AppDriver.texts(row).contains(text)) {
                row.performClick();
                TestHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The texts of the Menu tab's rows, top to bottom. */
    public static List<String> menuTexts(MainActivity2 activity) throws InterruptedException {
        RecyclerView menu = openMenu(activity);
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            // A row's texts are joined with single spaces, so a one-caption row yields just that
            // caption.
            texts.add(String.join(" ", AppDriver.texts(row(menu, position))));
        }
        return texts;
    }

    private static RecyclerView openMenu(MainActivity2 activity) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.homeTabs)).getTabAt(1).select();
        TestHost.settle();
        return activity.findViewById(R.id.menuRecyclerView);
    }

    private static View row(RecyclerView menu, int position) {
        // Scrolls to the position, then measures and lays out the list at 1080×1500 exactly, so a
        // holder is bound for that position. Without the layout pass,
        // findViewHolderForAdapterPosition finds no holder for rows that were never laid out.
        menu.scrollToPosition(position);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1500);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A configuration date (UTC, as the server writes them) this many hours from now. */
    public static String hoursFromNow(double hours) {
        // Offsets now by whole seconds: for example, -1.5 hours becomes -5400 s, and the long cast
        // drops any fraction of a second. The result is formatted in UTC with milliseconds and a
        // literal Z.
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)
                .format(java.time.Instant.now().plusSeconds((long) (hours * 3600)));
    }

    public static Toolbar toolbar(MainActivity2 activity) {
        return activity.findViewById(R.id.homeToolbar);
    }
}
