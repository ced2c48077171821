/*
 * Robolectric tests of navigation and layouts on a started MainActivity2. The first test uses
 * reflection to find every generated action ID from the home destination and every global action,
 * then checks that each one resolves to a graph node whose fragment or activity class loads. The
 * second test inflates each layout from the app's own resource folder and collects every failure
 * before asserting.
 */
package com.dornevik.eventapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.fragment.FragmentNavigator;

import com.dornevik.eventapp.activities.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The navigation graph and the layouts that the home screen and every other screen are built from. */
@RunWith(RobolectricTestRunner.class)
public class NavigationGraphTest {
    /**
     * Recreated before each test, so one test's navigation state does not carry over to the other.
     */
    private MainActivity2 activity;

    @Before
    public void start() {
        TestHost.start();
        // setup drives the activity through create, start and resume, so the nav host and its
        // graph exist.
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @Test
    public void everyActionFromHomeAndEveryGlobalActionReachesAScreenThatExists() throws Exception {
        NavController controller = Navigation.findNavController(activity, R.id.nav_host);
        NavGraph graph = controller.getGraph();
        NavDestination home = graph.findNode(R.id.homeFragment);
        int checked = 0;
        for (Field field : R.id.class.getFields()) {
            String name = field.getName();
            // The selection depends only on the generated ID names, so an action named outside
            // these prefixes is not checked.
            if (name.startsWith("action_homeFragment_to_") || name.startsWith("action_global_")) {
                // NavDestination.getAction also searches the parent graphs, which is how the home
                // node resolves the global actions.
                NavAction action = home.getAction(field.getInt(null));
                assertNotNull(name, action);
                NavDestination target = graph.findNode(action.getDestinationId());
                assertNotNull(name, target);
                // Destinations of other kinds, such as nested graphs, yield null and are counted
                // without a class check.
                String className = target instanceof FragmentNavigator.Destination
                        ? ((FragmentNavigator.Destination) target).getClassName()
                        : target instanceof ActivityNavigator.Destination
                        ? ((ActivityNavigator.Destination) target).getComponent().getClassName() : null;
                if (className != null) {
                    // A missing class throws ClassNotFoundException, which fails the test with
                    // that name.
                    Class.forName(className);
                }
                checked++;
            }
        }
        // The lower bound fails the test if reflection matched too few actions, for example after
        // a renaming.
        assertTrue(checked >= 20);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // The path is relative to the working directory, so only layouts present in the
            // module's own res folder are tried.
            if (!new java.io.File("src/main/res/layout/" + field.getName() + ".xml").exists()
                    || field.getName().equals("main_activity2")) {
                continue; // a library's layout, or the one this activity shows already
            }
            try {
                // Inflating into a fresh parent lets the layout's root params resolve as they
                // would in a real container.
                View view = inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
                assertNotNull(view);
            } catch (RuntimeException e) {
                // The deepest cause is kept because inflation wraps the real error, often several
                // times.
                Throwable root = e;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                broken.add(field.getName() + ": " + root);
            }
        }
        // All broken layouts are reported together in one failure message.
        assertTrue(broken.toString(), broken.isEmpty());
    }
}
