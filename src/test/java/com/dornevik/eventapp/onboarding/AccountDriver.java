package com.dornevik.eventapp.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity2;

import org.robolectric.util.ReflectionHelpers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test helper: starts activities as Android does and signs in or up through the app's own screens. */
public final class AccountDriver {
    private AccountDriver() {
    }

    /** Like buildActivity(..).setup(), with the drawable class loader fixed before fragments inflate. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        sandboxDrawables(controller.get().getResources());
        controller.start().postCreate(null).resume().visible();
        TestHost.settle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) throws InterruptedException {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * android-all is also on the host's class path, so a Resources object that loads drawable classes by
     * name (ProgressBar's default indeterminate drawable) gets an un-sandboxed class; point it at the sandbox.
     */
    public static void sandboxDrawables(Resources resources) {
        ReflectionHelpers.setField(Resources.class, resources, "mClassLoader", Drawable.class.getClassLoader());
        ReflectionHelpers.setField(Resources.class, resources, "mDrawableInflater", null);
    }

    /** Starts the app at its launcher screen. */
    public static MainActivity2 startApp() throws InterruptedException {
        TestHost.start();
        sandboxDrawables(RuntimeEnvironment.getApplication().getResources());
        return launch(MainActivity2.class);
    }

    /** Taps the row of the home menu whose text is {@code title}. */
    public static void tapMenuItem(MainActivity2 activity, String title) throws InterruptedException {
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 5000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(title)) {
                menu.getChildAt(i).performClick();
                TestHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + texts(menu));
    }

    /** Opens the login screen as a login prompt does, types the credentials and presses the button. */
    public static OnboardingActivity logIn(String email, String password) throws InterruptedException {
        OnboardingActivity activity = launch(OnboardingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnboardingActivity.class).putExtra(OnboardingActivity.START_LOGIN, true));
        ((EditText) activity.findViewById(R.id.login_username)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.mmtFragmentLoginButton).performClick();
        TestHost.settle();
        return activity;
    }

    /** Creates a new account (no plan or profile left by earlier runs) through the sign-up screen. */
    public static String signUpNewRunner() throws InterruptedException {
        String email = "runner-" + UUID.randomUUID().toString().substring(0, 8) + "@example.org";
        OnboardingActivity activity = launch(OnboardingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnboardingActivity.class).putExtra(OnboardingActivity.START_REGISTER, true));
        ((EditText) activity.findViewById(R.id.signUpFullName)).setText("New Runner");
        ((EditText) activity.findViewById(R.id.signUpEmailAddress)).setText(email);
        ((EditText) activity.findViewById(R.id.signUpPassword)).setText("secret123");
        ((CheckBox) activity.findViewById(R.id.checkbox_terms_privacy)).setChecked(true);
        activity.findViewById(R.id.onboardingRegisterButtonSubmit).performClick();
        TestHost.settle();
        return email;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
