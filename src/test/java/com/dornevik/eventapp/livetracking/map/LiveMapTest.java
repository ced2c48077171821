/*
 * Checks that following a runner from the overview search puts a marker titled with his name on
 * the overview's map fragment, and that the marker moves between server polls. The test reads the
 * fragment's private marker table by reflection. It therefore depends on the field name and on
 * each entry being a pair whose first element is the marker. It reuses the follow tests' search
 * and tap helpers, which need the shared host started before each test.
 */
package com.dornevik.eventapp.livetracking.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.util.Pair;

import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.overview.FollowRunnersTest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** The overview's map shows a named marker for each followed runner, moved along the course between polls. */
@RunWith(RobolectricTestRunner.class)
public class LiveMapTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @SuppressWarnings("unchecked")
    static Marker marker(LiveTrackingMapFragment map, String externalId) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, so every caller
        // fails rather than silently finding no marker.
        Field f = LiveTrackingMapFragment.class.getDeclaredField("mapItemsHashMap");
        f.setAccessible(true);
        Object pair = ((Map<String, ?>) f.get(map)).get(externalId);
        // Gives null when the runner has no entry, so the caller's assertNotNull reports a missing
        // marker instead of a cast error.
        return pair == null ? null : (Marker) ((Pair<?, ?>) pair).first;
    }

    @Test
    public void aFollowedRunnersMarkerMovesAlongTheCourseBetweenPolls() throws Exception {
        MainActivity2 activity = FollowRunnersTest.search("Verbeek");
        FollowRunnersTest.tapSearchRow(activity, "Jonas Verbeek");
        TestHost.settle();
        // The map is a child fragment of the overview, and get() throws if none is attached.
        LiveTrackingMapFragment map = (LiveTrackingMapFragment) FollowRunnersTest.overview(activity)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveTrackingMapFragment).findFirst().get();
        Marker marker = marker(map, "R1001-001");
        assertNotNull(marker);
        assertEquals("Jonas Verbeek", marker.getTitle());
        // The same marker object is read again after the wait, so its later position can be
        // compared with this one.
        LatLng first = marker.getPosition();

        // the next poll is 15 s away: in between, LiveInterpolator moves him at his speed (185 s/km, 5.4 m/s)
        Thread.sleep(3000);
        TestHost.settle();
        float[] moved = new float[1];
        Location.distanceBetween(first.latitude, first.longitude, marker.getPosition().latitude, marker.getPosition().longitude, moved);
        // At 5.4 m/s the 3 s wait gives about 16 m, so the 8 to 40 m window allows timing slack
        // but rejects a marker that stood still or jumped; the message carries the measured
        // metres.
        assertTrue(moved[0] + " m", moved[0] > 8 && moved[0] < 40);
    }
}
