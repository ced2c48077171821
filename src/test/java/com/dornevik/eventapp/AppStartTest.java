/*
 * Robolectric test that launches the launcher activity, checks that navigation has landed on the
 * home destination, and checks the visible screen texts for the event name. It then draws the
 * window's decor view into a bitmap and writes it as a PNG, printing the texts and the file path
 * along the way.
 */
package com.dornevik.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.activities.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Starts the app as Android does (EventApp from the manifest, then the launcher MainActivity2) with the
 * stand-in server running, prints the texts of the screen it lands on and saves it as target/app-start.png.
 * The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startHost() {
        // This runs before each test so the host server is up and earlier tests' static state is
        // reset.
        TestHost.start();
    }

    @Test
    public void startLandsOnTheHomeScreenOfTheBundledEvent() throws Exception {
        // launch builds the activity through its lifecycle and lets network callbacks run before
        // returning.
        MainActivity2 activity = AppDriver.launch(MainActivity2.class);

        assertEquals(R.id.homeFragment,
                Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        // The whole text list is the failure message, so a miss shows what the screen held
        // instead.
        assertTrue(texts.toString(), texts.contains("Harbour Marathon"));

        // This uses the decor view's laid-out size; it is only valid because launch ran the
        // activity through layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality argument, since it is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped entirely, so their texts never reach the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
