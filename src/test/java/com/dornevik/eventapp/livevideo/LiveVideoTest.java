/*
 * Robolectric tests that drive the live video panel on the main screen. The tap helper sends one
 * touch pair and then advances the main looper. One test checks that the collapsed panel expands
 * on a tap and that the player starts the stream. The other flips the audio setting and closes the
 * player, then checks that the panel collapses again but stays visible.
 */
package com.dornevik.eventapp.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livevideo.views.DraggablePanel;
import com.dornevik.eventapp.livevideo.views.VideoStreamingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /**
     * Both events share the down time and the point 10,10 inside the view, and the up event comes
     * 50 ms later, so the view sees one short tap rather than a drag. Idling one second of
     * main-looper time lets delayed work finish before the caller asserts.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theEventStreamShowsAsAPanelThatPlaysWhenTapped() throws Exception {
        MainActivity2 activity = AppDriver.startApp();

        DraggablePanel panel = activity.findViewById(R.id.draggable_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.isCollapsed());

        tap(panel);
        VideoStreamingView player = activity.findViewById(R.id.video_streaming_view);
        assertEquals(false, panel.isCollapsed());
        // The URL is read by field name through reflection, so renaming the player's videoUrl
        // field breaks this assertion.
        assertEquals("http://localhost:8089/media/live/stream.m3u8", ReflectionHelpers.getField(player, "videoUrl"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void closingThePlayerStopsTheStreamAndTheAudioButtonRemembersItsChoice() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        DraggablePanel panel = activity.findViewById(R.id.draggable_panel);
        tap(panel);
        VideoStreamingView player = activity.findViewById(R.id.video_streaming_view);
        // The starting value is read rather than assumed, so the toggle is checked as a flip
        // whatever value was stored before.
        boolean audioOn = LiveVideoSettingsHelper.getAudioOn(activity);

        activity.findViewById(R.id.toggle_audio_button).performClick();
        assertEquals(!audioOn, LiveVideoSettingsHelper.getAudioOn(activity));

        activity.findViewById(R.id.close_video_streaming_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.isCollapsed());
        assertEquals(false, player.isPlaying());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
