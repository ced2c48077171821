/*
 * Robolectric tests of the selfie flow, run with native graphics so camera frames and framing work
 * on real bitmaps. The tests open SelfieActivity from the home tile or the runner page and step
 * through the camera, confirm and share fragments in selfieFragmentContainer. HttpTrace checks
 * which requests went out. One test collects main-thread crashes while the screen is torn down
 * during framing, and the last checks that a refused camera permission closes the screen.
 */
package com.dornevik.eventapp.selfies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.homescreen.tilefragment.tiles.TakeSelfieTile;
import com.dornevik.eventapp.selfies.fragments.SelfieConfirmFragment;
import com.dornevik.eventapp.selfies.fragments.SelfieShareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The selfie tile opens the camera with the event frames; the framed picture is uploaded (on real graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieTest {

    @Before
    public void setUp() {
        TestHost.start();
        // Camera and storage permissions are granted here; the refusal test denies the camera one
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void selfieTileTakesAFramedPictureAndUploadsIt() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        // find locates the tile in the view tree by its class.
        AppDriver.find(main.getWindow().getDecorView(), TakeSelfieTile.class).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfieActivity.class.getName(), started.getComponent().getClassName());

        SelfieActivity selfie = AppDriver.launch(SelfieActivity.class, started);
        ViewPager overlays = selfie.findViewById(R.id.overlayViewPager);
        // The adapter count is the number of frames offered, and the message states which frame
        // that is.
        assertEquals("only the plain event frame is offered", 1, overlays.getAdapter().getCount());

        selfie.findViewById(R.id.takePictureImageView).performClick();
        TestHost.settle();
        assertTrue(current(selfie) instanceof SelfieConfirmFragment);
        // The second settle lets the confirm step finish its work before confirm is tapped.
        TestHost.settle();
        selfie.findViewById(R.id.confirmImageView).performClick();
        TestHost.settle();
        assertTrue(current(selfie) instanceof SelfieShareFragment);

        // Tracing starts only here, so the text holds just the Done step's requests and answers.
        // start() also makes the app debuggable and initializes the API client again.
        HttpTrace http = HttpTrace.start();
        ((SwitchCompat) selfie.findViewById(R.id.allowPhotoUsageSwitch)).setChecked(true);
        selfie.findViewById(R.id.doneButton).performClick();
        TestHost.settle();
        assertTrue(selfie.isFinishing());
        // Checks for the upload's POST line and for parts of its answer. On failure, the whole
        // trace is the message.
        assertTrue(http.text(), http.text().contains("POST http://localhost:8089/event/uploadselfie/")
                && http.text().contains("\"Selfie ") && http.text().contains(" stored ("));
    }

    @Test
    public void closingTheShareStepWhileThePictureIsBeingFramedDoesNotCrash() throws Exception {
        MainActivity2 main = AppDriver.launch(MainActivity2.class);
        AppDriver.find(main.getWindow().getDecorView(), TakeSelfieTile.class).performClick();
        ActivityController<SelfieActivity> controller =
                Robolectric.buildActivity(SelfieActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestHost.settle();
        SelfieActivity selfie = controller.get();
        selfie.findViewById(R.id.takePictureImageView).performClick();
        TestHost.settle();
        TestHost.settle();
        selfie.findViewById(R.id.confirmImageView).performClick();
        // Runs the pending transaction at once without idling the looper, so framing has started
        // but not finished when Done is pressed.
        selfie.getSupportFragmentManager().executePendingTransactions(); // the share step opens and starts framing the picture
        assertTrue(current(selfie) instanceof SelfieShareFragment);

        // a crash on the main thread, as Android would report it
        List<Throwable> crashes = new ArrayList<>();
        // The thread's handler is kept so the finally block restores it for later tests.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Any exception passed to the handler is collected rather than ending the run, so the
        // assertion after the finally block reports it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Done before the framed picture is ready: the selfie screen closes and is destroyed
            selfie.findViewById(R.id.doneButton).performClick();
            assertTrue(selfie.isFinishing());
            // The controller drives the screen to destroyed, then settle lets pending framing work
            // run after it is gone.
            controller.pause().stop().destroy();
            TestHost.settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list prints any collected throwables in the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aPersonalSelfieOffersTheDataFrameAndLoadsTheRunnersOverlay() throws Exception {
        // the runner page starts it from its activity
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The static start method builds the intent with the registration id. It is launched only
        // after tracing starts, so the overlay requests are captured.
        SelfieActivity.start(main, "R1001-001");
        Intent started = shadowOf(main).getNextStartedActivity();
        HttpTrace http = HttpTrace.start();
        SelfieActivity selfie = AppDriver.launch(SelfieActivity.class, started);
        ViewPager overlays = selfie.findViewById(R.id.overlayViewPager);
        assertEquals("only the data frame is offered", 1, overlays.getAdapter().getCount());
        // Both the personalized overlay request and the download of that registration's overlay
        // image must appear in the trace.
        assertTrue(http.text(), http.text().contains("/registration/R1001-001/selfiepersonalizedoverlay")
                && http.text().contains("/media/overlay/personal/R1001-001-"));
    }

    @Test
    public void refusingTheCameraPermissionClosesTheSelfieScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Built without an intent and with the camera denied, the activity shows no selfie step
        // yet.
        SelfieActivity selfie = Robolectric.buildActivity(SelfieActivity.class).setup().get();
        assertEquals(null, current(selfie));
        // The result is delivered directly with request code 1, the camera denied and storage
        // granted.
        selfie.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(selfie.isFinishing());
    }

    static Fragment current(FragmentActivity a) {
        // Returns null while no selfie step is in the container.
        return a.getSupportFragmentManager().findFragmentById(R.id.selfieFragmentContainer);
    }
}
