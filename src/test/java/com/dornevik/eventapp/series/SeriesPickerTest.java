/*
 * Drives the series picker end to end under Robolectric. Each test builds a three-event series,
 * hands it to the app through ConfigFixture, launches MainActivity2 and follows the activity it
 * starts into SeriesAppActivity. The helpers lay out a RecyclerView off screen and read each row's
 * name, so assertions compare on-screen order as plain string lists. Tests that change the series
 * edit the shared JSON in m and call ConfigFixture.receive again, and the After hook restores the
 * configuration afterwards.
 */
package com.dornevik.eventapp.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigFixture;
import com.dornevik.eventapp.config.ConfigManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The series picker that MainActivity2 opens for a series without a chosen event. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPickerTest {
    /**
     * The series JSON built in setup. Tests add sub-events or properties to it and pass it to
     * ConfigFixture.receive again after each change, as the tests below do.
     */
    private JsonObject m;

    @Before
    public void series() {
        TestHost.start();
        // Of the three sub-events, the two with positive last arguments are the ones the tests
        // expect among upcoming events, 10K before Dune Trail. The one given -100 is expected only
        // in the past list.
        m = ConfigFixture.series(
                ConfigFixture.subEvent(2001, "Harbour 10K", "Rotterdam", 51.92, 4.48, 30),
                ConfigFixture.subEvent(2002, "Dune Trail", "Scheveningen", 52.11, 4.28, 60),
                ConfigFixture.subEvent(2003, "Harbour Night Run", "Rotterdam", 51.91, 4.47, -100));
        // Both properties are added to the configuration object before the receive call below, so
        // the configuration the app receives already carries them.
        ConfigFixture.conf(m).addProperty("SeriesNumberPromotedEvents", 0);
        ConfigFixture.conf(m).addProperty("FeatureAppViewSelectionMode", "Disabled");
        ConfigFixture.receive(m);
    }

    @After
    public void restoreConfig() {
        // Runs after every test, including failed ones, so edits to the received configuration do
        // not carry into the next test.
        ConfigFixture.restore();
    }

    /** Starts the app and follows it into the picker. */
    private SeriesAppActivity openPicker() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        // MainActivity2 does not show the picker itself. The test takes the intent it started and
        // launches the picker from it, so the picker gets the same intent the app built.
        Intent toSeries = shadowOf(main).getNextStartedActivity();
        SeriesAppActivity picker = AppDriver.launch(SeriesAppActivity.class, toSeries);
        return picker;
    }

    private static List<View> rows(SeriesAppActivity picker, int recyclerId) {
        RecyclerView rv = picker.findViewById(recyclerId);
        // Measuring at a fixed 1080-pixel width and up to 20000 pixels tall, then laying out,
        // makes the RecyclerView attach a view for every row of these short lists. Without a
        // layout pass, getChildCount reports only views already attached, which can be none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        // Children are read in layout order, which is the order the assertions compare against.
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(SeriesAppActivity picker, int recyclerId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(picker, recyclerId)) {
            // Each row must hold a TextView with id text_view_name; a row without one throws a
            // NullPointerException here.
            names.add(((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
        }
        return names;
    }

    private static void openSearch(SeriesAppActivity picker) {
        EditText box = picker.findViewById(R.id.seriesSearchBox);
        // A single ACTION_DOWN at (1, 1) with zero times and zero meta state. Every test that
        // searches or sorts calls this first, before typing into the box or pressing a sort
        // button.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void upcomingEventsAreListedByDateAndPickingOneOpensItsApp() throws Exception {
        SeriesAppActivity picker = openPicker();

        assertEquals("Harbour Series", ((TextView) picker.findViewById(R.id.seriesPageTitle)).getText().toString());
        // Harbour Night Run is left out because it is the past event, and the past layout stays
        // hidden until it is requested.
        assertEquals(Arrays.asList("Harbour 10K", "Dune Trail"), names(picker, R.id.recyclerViewUpcomingEvents));
        assertEquals(View.GONE, picker.findViewById(R.id.pastEventsLayout).getVisibility());

        // Row index 1 is Dune Trail, id 2002, given the order asserted above.
        rows(picker, R.id.recyclerViewUpcomingEvents).get(1).performClick();

        Context app = RuntimeEnvironment.getApplication();
        // Choosing an event stores it as the current event, swaps the loaded configuration to it
        // and records it first among visited events. It also starts MainActivity2 again and
        // finishes the picker.
        assertEquals(2002, SeriesAppSettingsHelper.INSTANCE.getCurrentEventId(app));
        assertEquals("Dune Trail", ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name);
        assertEquals(2002, (int) SeriesAppSettingsHelper.INSTANCE.getVisitedEvents(app).get(0).getEventId());
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pastEventsAreShownOnRequest() throws Exception {
        SeriesAppActivity picker = openPicker();
        View switchButton = picker.findViewById(R.id.buttonSwitchViews);
        assertEquals(View.VISIBLE, switchButton.getVisibility());

        switchButton.performClick();

        assertEquals(View.VISIBLE, picker.findViewById(R.id.pastEventsLayout).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.upcomingEventsLayout).getVisibility());
        assertEquals(Arrays.asList("Harbour Night Run"), names(picker, R.id.recyclerViewPastEvents));
    }

    @Test
    public void searchMatchesNameOrCityAndShowsTheEmptyNoticeWhenNothingMatches() throws Exception {
        SeriesAppActivity picker = openPicker();
        openSearch(picker);
        EditText box = picker.findViewById(R.id.seriesSearchBox);

        // Matching ignores case, so lowercase "dune" finds Dune Trail by name. The past layout
        // stays gone because no past event matches.
        box.setText("dune");
        assertEquals(Arrays.asList("Dune Trail"), names(picker, R.id.recyclerViewUpcomingEvents));
        assertEquals(View.GONE, picker.findViewById(R.id.pastEventsLayout).getVisibility());

        box.setText("rotterdam");
        // The city Rotterdam matches one upcoming and one past event, so both lists fill, each
        // with its own match.
        assertEquals(Arrays.asList("Harbour 10K"), names(picker, R.id.recyclerViewUpcomingEvents));
        assertEquals(Arrays.asList("Harbour Night Run"), names(picker, R.id.recyclerViewPastEvents));

        box.setText("zzz");
        // No event contains "zzz", so the empty notice is shown.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.seriesEmptyView).getVisibility());
    }

    /** Sort by date lists an event without a date last; a configuration update while searching keeps the search. */
    @Test
    public void dateSortPutsAnUndatedEventLastAndAnUpdateKeepsTheSearch() throws Exception {
        // Event 2004 is built like the others and then loses its EventDateUtc key, leaving it
        // without a date. It is added to the SubEvents array and the series is received again
        // before the picker opens.
        JsonObject undated = ConfigFixture.subEvent(2004, "Harbour Fun Run", "Rotterdam", 51.90, 4.46, 0);
        ConfigFixture.conf(undated).remove("EventDateUtc");
        m.getAsJsonArray("SubEvents").add(undated);
        ConfigFixture.receive(m);
        SeriesAppActivity picker = openPicker();
        openSearch(picker);

        picker.findViewById(R.id.sortDate).performClick();
        // Under date sort the dated events keep their order, 30 before 60, and the undated one
        // follows them. It is counted as upcoming, not past.
        assertEquals(Arrays.asList("Harbour 10K", "Dune Trail", "Harbour Fun Run"), names(picker, R.id.recyclerViewUpcomingEvents));

        ((EditText) picker.findViewById(R.id.seriesSearchBox)).setText("harbour");
        // The series is stamped with a LastModifiedUtc one day after now and received again while
        // "harbour" is in the box. Afterwards the list still holds only the two upcoming Harbour
        // events, since Night Run is past.
        ConfigFixture.conf(m).addProperty("LastModifiedUtc", Instant.now().plus(1, ChronoUnit.DAYS).toString());
        ConfigFixture.receive(m);
        assertEquals(Arrays.asList("Harbour 10K", "Harbour Fun Run"), names(picker, R.id.recyclerViewUpcomingEvents));
    }

    @Test
    public void nearMeSortsTheSearchListByDistanceFromThePhone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location permission, location services and the GPS provider are all enabled before
        // the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location atTheDunes = new Location(LocationManager.GPS_PROVIDER);
        // The fix lies about 0.01 degrees from Dune Trail (52.11, 4.28) but about 0.18 and 0.21
        // degrees from Harbour 10K (51.92, 4.48). Distance order therefore puts Dune Trail first,
        // reversing the date order asserted below.
        atTheDunes.setLatitude(52.10);
        atTheDunes.setLongitude(4.27);
        atTheDunes.setTime(System.currentTimeMillis());
        // Both time bases a Location carries, wall clock and elapsed realtime, are set to now.
        atTheDunes.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, atTheDunes);

        SeriesAppActivity picker = openPicker();
        openSearch(picker);
        assertEquals(Arrays.asList("Harbour 10K", "Dune Trail"), names(picker, R.id.recyclerViewUpcomingEvents));

        picker.findViewById(R.id.sortNearMe).performClick();
        // settle is called before the list is read so that work started by the click can finish.
        TestHost.settle();

        assertEquals(Arrays.asList("Dune Trail", "Harbour 10K"), names(picker, R.id.recyclerViewUpcomingEvents));
        // The app stores the phone's position, and its latitude reads back as 52.10 within 1e-9.
        assertEquals(52.10, ((com.dornevik.eventapp.EventApp) app).getLatLngFromSettings().latitude, 1e-9);
    }
}
