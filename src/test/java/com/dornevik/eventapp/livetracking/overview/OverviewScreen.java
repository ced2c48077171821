package com.dornevik.eventapp.livetracking.overview;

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

/** Test support of the live tracking tests (jobs 22-30): starts the app, reads and taps its screen. */
public final class OverviewScreen {
    private OverviewScreen() {
    }

    /** Starts the app and taps the home menu row with this label. */
    public static MainActivity2 openFromMenu(String label) throws InterruptedException {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestHost.settle();
        tapMenu(activity, label);
        return activity;
    }

    /** Taps the home menu row with this label (the home screen is showing). */
    public static void tapMenu(MainActivity2 activity, String label) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        layout(menu);
        tapRow(menu, label);
    }

    /** Taps the row of a list that shows this text. */
    public static void tapRow(RecyclerView list, String text) throws InterruptedException {
        View row = find(list, text);
        if (row == null) throw new AssertionError("No row " + text + " in " + texts(list));
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        TestHost.settle();
        // lets the screen's short delayed steps (fades, list padding) run as they would before the next tap
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
    }

    /** Signs in through the app's own login screen, as a login prompt opens it. */
    public static void signIn(String email, String password) throws InterruptedException {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dornevik.eventapp.onboarding.OnboardingActivity.class)
                .putExtra(com.dornevik.eventapp.onboarding.OnboardingActivity.START_LOGIN, true);
        android.app.Activity login = Robolectric.buildActivity(com.dornevik.eventapp.onboarding.OnboardingActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_username)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();
    }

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

    /** Lays the screen out at phone size so lists bind their rows. */
    public static void layout(android.app.Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
