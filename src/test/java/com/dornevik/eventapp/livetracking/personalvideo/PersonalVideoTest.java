/*
 * Tests the personal finish video screen. tapVideoCard reaches it from a runner's result page the
 * way the app does and returns the captured Intent. The tests then launch that Intent and check
 * three things: the clip list and caption, that a separate sound player follows the video player
 * through pause, seek and a stop-and-restart, and that the screen rebuilds from saved state after
 * its static fields are cleared. Private fields are read and reset by reflection, so renaming
 * audioPlayer, registration or participantVideoResponse in PersonalVideoActivity breaks these
 * tests only at run time.
 */
package com.dornevik.eventapp.livetracking.personalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The personal finish video, opened from the video card of a runner's result. */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @Test
    public void videoCardPlaysTheRunnersClipsWithTheirCaptions() throws Exception {
        PersonalVideoActivity video = AppDriver.launch(PersonalVideoActivity.class, tapVideoCard());
        // The overlay shows the runner's chip code CH0201 with a leading #.
        assertEquals("#CH0201", ((TextView) video.findViewById(R.id.personalVideoOverlayChipcode)).getText().toString());

        // Opening the play list fills contentLayout with the rows counted below.
        video.findViewById(R.id.videoControlPlayList).performClick();
        LinearLayout contents = video.findViewById(R.id.contentLayout);
        // header + one row per clip (5 km and finish camera)
        assertEquals(3, contents.getChildCount());
        // Before any tap, the overlay caption matches the first clip's row, which shows that the
        // first clip is the one playing.
        String firstClip = ((TextView) contents.getChildAt(1)).getText().toString();
        assertEquals(firstClip, ((TextView) video.findViewById(R.id.personalVideoOverlayParticipantResult)).getText().toString());
        // Tapping the second clip row, at index 2, switches the caption to that row's text.
        contents.getChildAt(2).performClick();
        TestHost.settle();
        assertEquals(((TextView) contents.getChildAt(2)).getText().toString(),
                ((TextView) video.findViewById(R.id.personalVideoOverlayParticipantResult)).getText().toString());
    }

    /** The sound track follows the video: pause, a seek within a clip, and a return to the screen. */
    @Test
    public void theSoundFollowsPauseSeekAndAReturnToTheScreen() throws Exception {
        // The screen is built through an ActivityController rather than AppDriver.launch, so that
        // the test can drive its lifecycle later.
        ActivityController<PersonalVideoActivity> controller = Robolectric.buildActivity(PersonalVideoActivity.class, tapVideoCard()).setup();
        TestHost.settle();
        PersonalVideoActivity video = controller.get();
        // The video player is read from its view, while the sound player is only reachable by
        // reflection through audio().
        SimpleExoPlayer player = ((SimpleExoPlayerView) video.findViewById(R.id.personalVideoPlayer)).getPlayer();
        assertTrue(audio(video).getPlayWhenReady());

        // The first ImageButton inside the player view is taken as the play/pause control, and the
        // same lookup on the next click toggles playback back on.
        AppDriver.find(video.findViewById(R.id.personalVideoPlayer), ImageButton.class).performClick(); // pause
        TestHost.settle();
        assertFalse(audio(video).getPlayWhenReady());

        AppDriver.find(video.findViewById(R.id.personalVideoPlayer), ImageButton.class).performClick(); // play
        // seekTo(0, 3000) moves to 3000 ms in window 0; the sound player's position must then be
        // at least 3000 ms, which shows that the seek reached the sound as well.
        player.seekTo(0, 3000);
        TestHost.settle();
        assertTrue(audio(video).getPlayWhenReady());
        assertTrue(audio(video).getCurrentPosition() >= 3000);

        // Pause, stop, restart and resume imitate leaving the screen and coming back to it. The
        // player is fetched from the view again afterwards, so that a player replaced on return is
        // the one that gets checked.
        controller.pause().stop().restart().resume();
        TestHost.settle();
        player = ((SimpleExoPlayerView) video.findViewById(R.id.personalVideoPlayer)).getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertTrue(audio(video).getPlayWhenReady());
    }

    /** The screen comes back with the runner's video after the process was ended in the background. */
    @Test
    public void theScreenComesBackAfterTheProcessWasEnded() throws Exception {
        Intent started = tapVideoCard();
        ActivityController<PersonalVideoActivity> controller = Robolectric.buildActivity(PersonalVideoActivity.class, started).setup();
        TestHost.settle();
        Bundle state = new Bundle();
        // State is saved between stop and destroy, as the system does before it ends a process in
        // the background.
        controller.pause().stop().saveInstanceState(state).destroy();
        // a new process: the state comes back from a parcel, and the screen's static fields are empty
        Parcel parcel = Parcel.obtain();
        // Writing the bundle into a parcel and reading it back from position 0 leaves only what
        // survives parceling, as in a new process.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        state = parcel.readBundle(getClass().getClassLoader());
        // Setting both static fields to null by reflection removes what the first instance left in
        // memory, so the new instance has to rebuild from the Intent and the saved bundle.
        for (String name : new String[]{"registration", "participantVideoResponse"}) {
            Field field = PersonalVideoActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }

        // The same Intent, together with the restored bundle, starts the new instance.
        PersonalVideoActivity video = Robolectric.buildActivity(PersonalVideoActivity.class, started).setup(state).get();
        TestHost.settle();
        assertEquals("#CH0201", ((TextView) video.findViewById(R.id.personalVideoOverlayChipcode)).getText().toString());
        assertEquals(Player.STATE_READY, ((SimpleExoPlayerView) video.findViewById(R.id.personalVideoPlayer)).getPlayer().getPlaybackState());
    }

    /** Opens the runner's page with his result, as the results list does, and taps its video card. */
    private static Intent tapVideoCard() throws Exception {
        MainActivity2 main = AppDriver.startApp();
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-201"), false, RunnerPages.result("R1001-201"));
        TestHost.settle();

        PersonalVideoCard card = AppDriver.find(main.getWindow().getDecorView(), PersonalVideoCard.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        // The card's tap must start PersonalVideoActivity. The Intent is returned without being
        // launched, so each test can start it in its own way.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalVideoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The screen's separate sound player. */
    private static SimpleExoPlayer audio(PersonalVideoActivity video) throws Exception {
        // The cast to SimpleExoPlayer fails if the audioPlayer field holds another type.
        Field field = PersonalVideoActivity.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(video);
    }
}
