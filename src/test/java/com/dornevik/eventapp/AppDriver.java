package com.dornevik.eventapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper of every job test: starts the app as Android does, taps its menu and lists, and reads its screens. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the app at its launcher screen. */
    public static MainActivity2 startApp() throws InterruptedException {
        TestHost.start();
        return launch(MainActivity2.class);
    }

    /** Starts the app and taps the home menu row with this label. */
    public static MainActivity2 openFromMenu(String label) throws InterruptedException {
        MainActivity2 activity = startApp();
        tapMenuItem(activity, label);
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestHost.settle();
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type) throws InterruptedException {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Taps the home menu row with this label (the home screen is showing). */
    public static void tapMenuItem(MainActivity2 activity, String label) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        layout(menu);
        tapRow(menu, label);
    }

    /** Taps the row of a list that shows this text. */
    public static void tapRow(RecyclerView list, String text) throws InterruptedException {
        View row = findText(list, text);
        if (row == null) row = find(list, text);
        if (row == null) throw new AssertionError("No row " + text + " in " + texts(list));
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        TestHost.settle();
        // lets the screen's short delayed steps (fades, list padding) run as they would before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    public static int currentDestination(MainActivity2 activity) {
        return Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId();
    }

    public static Fragment currentFragment(MainActivity2 activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Lays the screen out at phone size (and tall) so lists bind their rows. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** The texts of the visible TextViews, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first visible TextView whose text contains this part. */
    public static TextView find(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of this type. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The TextView whose whole text is this one. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
