package com.dornevik.eventapp.homescreen;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.models.EventTileSummary;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Test helper of the home screen tests: starts the app on its home screen and finds what a user sees there. */
public final class HomeScreen {
    private HomeScreen() {
    }

    public static MainActivity2 start() throws InterruptedException {
        TestHost.start();
        sandboxDrawables(RuntimeEnvironment.getApplication().getResources());
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).create();
        sandboxDrawables(controller.get().getResources());
        controller.start().postCreate(null).resume().visible();
        TestHost.settle();
        return controller.get();
    }

    /**
     * The test class path also holds android-all, so ProgressBar's default drawable class would be
     * loaded outside the sandbox; point the Resources at the sandbox's class loader.
     */
    public static void sandboxDrawables(Resources resources) {
        ReflectionHelpers.setField(Resources.class, resources, "mClassLoader", Drawable.class.getClassLoader());
        ReflectionHelpers.setField(Resources.class, resources, "mDrawableInflater", null);
    }

    public static List<View> tiles(MainActivity2 activity) {
        GridLayout grid = activity.findViewById(R.id.eventHomeGridLayout);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    /** The dashboard tile configured with this title. */
    public static View tile(MainActivity2 activity, String title) {
        for (View tile : tiles(activity)) {
            if (title.equals(((EventTileSummary) tile.getTag()).getTitle())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Opens the Menu tab and taps the row with this text. */
    public static void tapMenuItem(MainActivity2 activity, String text) throws InterruptedException {
        RecyclerView menu = openMenu(activity);
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            View row = row(menu, position);
            if (texts(row).contains(text)) {
                row.performClick();
                TestHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The texts of the Menu tab's rows, top to bottom. */
    public static List<String> menuTexts(MainActivity2 activity) throws InterruptedException {
        RecyclerView menu = openMenu(activity);
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            texts.add(String.join(" ", texts(row(menu, position))));
        }
        return texts;
    }

    private static RecyclerView openMenu(MainActivity2 activity) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.homeTabs)).getTabAt(1).select();
        TestHost.settle();
        return activity.findViewById(R.id.menuRecyclerView);
    }

    private static View row(RecyclerView menu, int position) {
        menu.scrollToPosition(position);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1500);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A configuration date (UTC, as the server writes them) this many hours from now. */
    public static String hoursFromNow(double hours) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)
                .format(java.time.Instant.now().plusSeconds((long) (hours * 3600)));
    }

    public static Toolbar toolbar(MainActivity2 activity) {
        return activity.findViewById(R.id.homeToolbar);
    }

    public static int destination(MainActivity2 activity) {
        return Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
