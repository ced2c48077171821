package com.dornevik.eventapp.livetracking.personalvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.livetracking.RunnerPages;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal finish video, opened from the video card of a runner's result. */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoTest {

    @Before
    public void startHost() {
        TestHost.start();
    }

    @Test
    public void videoCardPlaysTheRunnersClipsWithTheirCaptions() throws Exception {
        MainActivity2 main = AppDriver.startApp();
        // As the results list does: the participant page with the runner's result.
        ParticipantDetailFragment.Companion.start(main, RunnerPages.registration("R1001-201"), false, RunnerPages.result("R1001-201"));
        TestHost.settle();

        PersonalVideoCard card = AppDriver.find(main.getWindow().getDecorView(), PersonalVideoCard.class);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalVideoActivity.class.getName(), started.getComponent().getClassName());

        PersonalVideoActivity video = AppDriver.launch(PersonalVideoActivity.class, started);
        assertEquals("#CH0201", ((TextView) video.findViewById(R.id.personalVideoOverlayChipcode)).getText().toString());

        video.findViewById(R.id.videoControlPlayList).performClick();
        LinearLayout contents = video.findViewById(R.id.contentLayout);
        // header + one row per clip (5 km and finish camera)
        assertEquals(3, contents.getChildCount());
        String firstClip = ((TextView) contents.getChildAt(1)).getText().toString();
        assertEquals(firstClip, ((TextView) video.findViewById(R.id.personalVideoOverlayParticipantResult)).getText().toString());
        contents.getChildAt(2).performClick();
        TestHost.settle();
        assertEquals(((TextView) contents.getChildAt(2)).getText().toString(),
                ((TextView) video.findViewById(R.id.personalVideoOverlayParticipantResult)).getText().toString());
    }
}
