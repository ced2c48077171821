package com.dornevik.eventapp.livetracking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helper of the live-tracking tests: starts the app and opens a home menu item like a user. */
public final class LiveScreens {
    private LiveScreens() {
    }

    public static MainActivity2 openFromMenu(String title) throws InterruptedException {
        TestHost.start();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestHost.settle();
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        layout(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (texts(row).contains(title)) {
                row.performClick();
                TestHost.settle();
                return activity;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + texts(menu));
    }

    public static void layout(MainActivity2 activity) {
        layout(activity.getWindow().getDecorView());
    }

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
