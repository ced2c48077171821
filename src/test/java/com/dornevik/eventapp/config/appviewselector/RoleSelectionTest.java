/*
 * Checks the role choice that decides the home tiles and menu. Tests walk from MainActivity2's
 * menu or the series picker to AppViewSelectionActivity, pick or skip a role, and check the role
 * AppViewTypeSettings stores and what the next screen shows. Views are found by their text:
 * texts() collects every non-empty TextView in a tree, and the RecyclerViews are measured and laid
 * out by hand so their rows exist before they are searched. The teardown calls
 * ConfigFixture.restore because two tests change the configuration ConfigManager holds.
 */
package com.dornevik.eventapp.config.appviewselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.appviewselector.view.AppViewSelectionActivity;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.series.SeriesAppActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Choosing spectator, participant or volunteer, which decides the home tiles and menu. */
@RunWith(RobolectricTestRunner.class)
public class RoleSelectionTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @After
    public void restoreConfig() {
        ConfigFixture.restore();
    }

    private static List<String> texts(View view, List<String> into) {
        // Empty texts are skipped so blank labels do not fill the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Parent before children and children in order, so texts come in the tree's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static RecyclerView menu(MainActivity2 main) {
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        // 1080 wide exactly and up to 20000 high: a RecyclerView creates row views only during
        // layout, and the tall limit lets every menu row be bound.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        return menu;
    }

    private static View menuRow(MainActivity2 main, String title) {
        RecyclerView menu = menu(main);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A row matches when any TextView in it carries the title.
            if (texts(menu.getChildAt(i), new ArrayList<>()).contains(title)) {
                return menu.getChildAt(i);
            }
        }
        // The message lists the menu's texts to show what was there instead.
        throw new AssertionError(title + " not in menu " + texts(menu, new ArrayList<>()));
    }

    /** The role rows of the selection screen, in their order: participant, spectator, volunteer. */
    private static List<View> roleRows(AppViewSelectionActivity screen) {
        // The role rows are siblings of the logo; the clickable LinearLayouts among them are the
        // rows, in layout order.
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.appViewSelectionLogo).getParent();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof LinearLayout && child.hasOnClickListeners()) {
                rows.add(child);
            }
        }
        return rows;
    }

    @Test
    public void choosingParticipantFromTheMenuGivesTheParticipantTilesAndMenu() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        // Spectator is the starting role here: the home shows the event-name tile, not My race.
        List<String> spectatorHome = texts(main.findViewById(R.id.eventHomeGridLayout), new ArrayList<>());
        assertTrue(spectatorHome.toString(), spectatorHome.contains("Harbour Marathon"));
        assertFalse(spectatorHome.contains("My race"));

        // The menu row names the current role, and tapping it opens the role screen.
        menuRow(main, "Spectator").performClick();
        Intent toRoles = shadowOf(main).getNextStartedActivity();
        assertEquals(AppViewSelectionActivity.class.getName(), toRoles.getComponent().getClassName());

        AppViewSelectionActivity screen = AppDriver.launch(AppViewSelectionActivity.class, toRoles);
        // The choice is stored before the screen finishes and starts MainActivity2.
        roleRows(screen).get(0).performClick();

        assertEquals(EventTileViewType.Participant,
                AppViewTypeSettings.INSTANCE.getEventTileViewType(RuntimeEnvironment.getApplication()));
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());

        MainActivity2 again = AppDriver.launch(MainActivity2.class, back);
        List<String> participantHome = texts(again.findViewById(R.id.eventHomeGridLayout), new ArrayList<>());
        assertTrue(participantHome.toString(), participantHome.contains("My race"));
        // The participant home swaps the event-name tile for My race.
        assertFalse(participantHome.contains("Harbour Marathon"));
        // menuRow throws if Participant is missing, so this call is the check.
        menuRow(again, "Participant");
    }

    @Test
    public void aSeriesPickAsksForTheRoleUntilAnsweredAndSkipMeansSpectator() throws Exception {
        // The same two-event series as the router tests; the role checked below is that of
        // sub-event 2001.
        ConfigFixture.receive(ConfigFixture.series(
                ConfigFixture.subEvent(2001, "Harbour 10K", "Rotterdam", 51.92, 4.48, 30),
                ConfigFixture.subEvent(2002, "Dune Trail", "Scheveningen", 52.11, 4.28, 60)));

        SeriesAppActivity picker = AppDriver.launch(SeriesAppActivity.class);
        firstEvent(picker).performClick();
        Intent toRoles = shadowOf(picker).getNextStartedActivity();
        assertEquals(AppViewSelectionActivity.class.getName(), toRoles.getComponent().getClassName());

        AppViewSelectionActivity screen = AppDriver.launch(AppViewSelectionActivity.class, toRoles);
        // Skipping stores Spectator for 2001, so the role screen counts as answered for that
        // event.
        screen.findViewById(R.id.appViewSelectionSkipButton).performClick();
        assertEquals(EventTileViewType.Spectator,
                AppViewTypeSettings.INSTANCE.getEventTileViewTypeForEvent(RuntimeEnvironment.getApplication(), 2001));
        assertEquals(MainActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        SeriesAppActivity pickerAgain = AppDriver.launch(SeriesAppActivity.class);
        firstEvent(pickerAgain).performClick();
        // Once answered, the same pick goes straight to MainActivity2 without the role screen.
        assertEquals(MainActivity2.class.getName(), shadowOf(pickerAgain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withRoleSelectionDisabledTheMenuOffersNoRole() throws Exception {
        JsonObject m = ConfigFixture.bundledJson();
        // Disabled is given as the enum name, which is how the configuration parser reads it.
        ConfigFixture.conf(m).addProperty("FeatureAppViewSelectionMode", "Disabled");
        ConfigFixture.receive(m);

        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        List<String> menu = texts(menu(main), new ArrayList<>());
        assertTrue(menu.toString(), menu.contains("Settings"));
        // Settings still shows, so the menu was built, while no role row does.
        assertFalse(menu.toString(), menu.contains("Spectator"));
    }

    private static View firstEvent(SeriesAppActivity picker) {
        RecyclerView rv = picker.findViewById(R.id.recyclerViewPromoted);
        // Laid out like the menu so the promoted list has row views; child 0 is the first event
        // shown, or null if none is laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getChildAt(0);
    }
}
