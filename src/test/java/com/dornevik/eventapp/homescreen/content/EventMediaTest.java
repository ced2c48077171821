/*
 * Opens the event's photo and video screens from the side menu and checks the grid shows items. A
 * tap on an item must start an ACTION_VIEW intent for that item's link. The photo test reads its
 * expectations from the fragment's own loaded result, mResult, so it follows whatever the server
 * currently returns instead of fixed titles.
 */
package com.dornevik.eventapp.homescreen.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventMediaTest {

    @Test
    public void menuPhotosShowsTheGridAndATapOpensThePhoto() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.event_photos));

        // The destination is checked before the cast, so a wrong screen fails as an assertion and
        // not as a ClassCastException.
        assertEquals(R.id.eventPhotosFragment, AppDriver.currentDestination(activity));
        EventPhotosFragment photos = (EventPhotosFragment) AppDriver.currentFragment(activity);
        RecyclerView grid = photos.requireView().findViewById(R.id.event_media_recycler_view);
        AppDriver.layout(grid);
        // the stand-in publishes photos as the race goes on: at least the first three are out
        assertTrue(grid.getAdapter().getItemCount() >= 3);
        // The first item of mResult must be the first cell, and that cell's first text must be the
        // item's title.
        String newest = photos.mResult.Items.get(0).Title;
        assertEquals(newest, AppDriver.texts(grid.getChildAt(0)).get(0));

        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(photos.mResult.Items.get(0).LinkUrl, opened.getDataString());
        // The prefix confirms the link points at the media path on localhost:8089, whatever
        // follows it.
        assertTrue(opened.getDataString().startsWith("http://localhost:8089/media/event/photo-"));
    }

    @Test
    public void menuVideosShowsTheListAndATapOpensYoutube() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.event_videos));

        assertEquals(R.id.eventVideosFragment, AppDriver.currentDestination(activity));
        RecyclerView grid = AppDriver.currentFragment(activity).requireView().findViewById(R.id.event_media_recycler_view);
        AppDriver.layout(grid);
        List<String> texts = AppDriver.texts(grid);
        assertTrue(texts.toString(), texts.contains("Race preview"));

        // Taps the Race preview cell, which must open that video's YouTube watch URL in another
        // app.
        grid.getChildAt(texts.indexOf("Race preview")).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.youtube.com/watch?v=vA1b2C3d4E5", opened.getDataString());
    }
}
