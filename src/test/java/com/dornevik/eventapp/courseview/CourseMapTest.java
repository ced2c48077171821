/*
 * Drives the app from launch through the menu to the course map and checks what the screen shows.
 * It checks the race picker, the course line and markers read from the map's private fields, and
 * the pager of points. It also covers the detail screen that a point opens and going back home.
 * Each test starts a fresh app with AppDriver.startApp and then calls openCourseMap, which leaves
 * the screen laid out and settled. Marker assertions pass the list's text as the failure message,
 * so a failing run shows what was drawn.
 */
package com.dornevik.eventapp.courseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseMapTest {

    /**
     * Reads the map's private "markers" list by reflection and returns the titles in list order.
     * Tests can then check what the map holds without rendering it.
     */
    static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : ReflectionHelpers.<List<Marker>>getField(map, "markers")) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * Taps the menu row by its string resource and asserts that navigation reached the course
     * view. It then lays out the fragment's view and settles, so the map and pager hold content
     * before the caller queries them. requireView throws if the fragment has no view yet.
     */
    static View openCourseMap(MainActivity2 activity) throws InterruptedException {
        AppDriver.tapMenuItem(activity, activity.getString(R.string.course_map));
        assertEquals(R.id.courseViewFragment, AppDriver.currentDestination(activity));
        View screen = AppDriver.currentFragment(activity).requireView();
        AppDriver.layout(screen);
        TestHost.settle();
        return screen;
    }

    @Test
    public void menuCourseMapDrawsTheCourseWithItsPointsAndATapOpensThePoiDetail() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        View screen = openCourseMap(activity);

        Spinner races = screen.findViewById(R.id.courseViewSpinner);
        assertEquals(2, races.getAdapter().getCount());
        assertEquals("Harbour Marathon", races.getSelectedItem());
        // The map view keeps its GoogleMap in a field named "map", read here directly by
        // reflection.
        GoogleMap map = ReflectionHelpers.getField(screen.findViewById(R.id.courseMapView), "map");
        assertFalse(ReflectionHelpers.<List<Polyline>>getField(map, "polylines").isEmpty());
        List<String> markers = markerTitles(map);
        // the whole marathon in view: only start, finish and the timelines; zoomed in, every point of interest
        assertTrue(markers.toString(), markers.containsAll(List.of("Start", "Finish", "Half", "30 km")));
        assertFalse(markers.toString(), markers.contains("Cheering zone"));
        // Moves the camera to zoom 16 around the current centre. The markers are read again only
        // after settle, once the screen has reacted to the new zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 16));
        TestHost.settle();
        markers = markerTitles(map);
        assertTrue(markers.toString(), markers.containsAll(List.of("Refreshments 10 km", "Cheering zone")));
        ViewPager pager = screen.findViewById(R.id.course_view_viewpager);
        // The marathon's point list holds six pages; the second race shows three.
        assertEquals(6, pager.getAdapter().getCount());

        // Page 0 is the first point, the start, so its detail text is the start's description.
        pager.getChildAt(0).performClick();
        TestHost.settle();
        assertEquals(R.id.courseViewDetailFragment, AppDriver.currentDestination(activity));
        View detail = AppDriver.currentFragment(activity).requireView();
        assertEquals("Start on the quay", ((android.widget.TextView) detail.findViewById(R.id.courseViewDetailText)).getText().toString());
    }

    @Test
    public void pickingAnotherRaceRedrawsTheMapWithThatRacesPoints() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        View screen = openCourseMap(activity);
        Spinner races = screen.findViewById(R.id.courseViewSpinner);

        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // select as Android does: after layout
        try {
            races.setSelection(1);
            AppDriver.layout(screen);
            TestHost.settle();
        } finally {
            // System properties are shared by the whole process, so the flag is cleared in finally
            // to keep it from reaching later tests even if selection throws.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        GoogleMap map = ReflectionHelpers.getField(screen.findViewById(R.id.courseMapView), "map");
        List<String> markers = markerTitles(map);
        assertTrue(markers.toString(), markers.contains("Water"));
        assertFalse(markers.toString(), markers.contains("Cheering zone"));
        ViewPager pager = screen.findViewById(R.id.course_view_viewpager);
        // Three pages for the second race, against six for the marathon, show that the pager was
        // refilled for the new selection.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void backFromTheCourseMapReturnsHome() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        openCourseMap(activity);

        activity.onBackPressed();
        // The back press only pops the navigation stack once the queued work runs, so the
        // destination is read after settle.
        TestHost.settle();
        assertEquals(R.id.homeFragment, AppDriver.currentDestination(activity));
    }
}
