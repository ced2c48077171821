package com.dornevik.eventapp.homescreen.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helper of the media/feeds tests: starts the app and works its home menu and screens like a user. */
public final class HomeDriver {
    private HomeDriver() {
    }

    public static MainActivity2 startApp() throws InterruptedException {
        TestHost.start();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestHost.settle();
        return activity;
    }

    /** Taps the row of the home menu tab whose text is {@code title}. */
    public static void tapMenuItem(MainActivity2 activity, String title) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        layout(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (texts(row).contains(title)) {
                row.performClick();
                TestHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + texts(menu));
    }

    public static int currentDestination(MainActivity2 activity) {
        return Navigation.findNavController(activity, R.id.nav_host).getCurrentDestination().getId();
    }

    public static Fragment currentFragment(MainActivity2 activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Measures and lays out a list so that its rows exist, as a phone screen would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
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
