/*
 * Checks the unread badge on the home toolbar's bell against the notifications the server lists,
 * and checks that opening the inbox clears the badge. Expected values are read from localhost:8089
 * while the test runs, so they follow whatever the server currently lists rather than fixed
 * counts. The badge compares the server's count with the seen count kept by HomeScreenSettings.
 */
package com.dornevik.eventapp.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.homescreen.content.EventUpdatesFragmentKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The bell on the home screen, its unread badge and the notifications inbox it opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsInboxTest {

    @Test
    public void badgeCountsUnreadNotificationsAndOpeningTheInboxReadsThem() throws Exception {
        JsonArray onServer = serverNotifications();
        MainActivity2 activity = AppDriver.startApp();

        View bell = bell(activity);
        TextView counter = bell.findViewById(R.id.notifs_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // On a fresh start nothing has been seen yet, so the badge shows the full number of server
        // notifications.
        assertEquals(String.valueOf(onServer.size()), counter.getText().toString());

        bell.performClick();
        TestHost.settle();
        assertEquals(R.id.newsFragment, AppDriver.currentDestination(activity));
        // The bell opens the same newsFragment as the news tile, but with the NOTIFICATIONS type
        // argument.
        assertEquals(EventUpdatesFragmentKt.NOTIFICATIONS, Navigation.findNavController(activity, R.id.nav_host)
                .getCurrentBackStackEntry().getArguments().getInt("type"));
        // The first item of the server's list must appear somewhere in the inbox's window.
        String newest = onServer.get(0).getAsJsonObject().get("Summary").getAsString();
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains(newest));

        activity.onBackPressed();
        TestHost.settle();
        // After the inbox is left, the seen count matches the server, so the counter is made
        // invisible rather than showing a zero.
        assertEquals(View.INVISIBLE, bell(activity).findViewById(R.id.notifs_counter).getVisibility());
    }

    @Test
    public void moreSeenThanOnTheServerShowsNoBadge() throws Exception {
        // Stores more as seen than the server lists, for example 5 against 3. The badge must then
        // stay invisible instead of showing a count.
        HomeScreenSettings.setNotificationsCount(RuntimeEnvironment.getApplication(), serverNotifications().size() + 2);

        MainActivity2 activity = AppDriver.startApp();

        assertEquals(View.INVISIBLE, bell(activity).findViewById(R.id.notifs_counter).getVisibility());
    }

    private static View bell(MainActivity2 activity) {
        // The bell is the action view of the notifications menu item, and the counter is inside
        // that view.
        return HomeScreen.toolbar(activity).getMenu().findItem(R.id.action_home_notifications).getActionView();
    }

    private static JsonArray serverNotifications() throws Exception {
        // Fetches the notifications for event 1001 over plain HTTP and returns its Items array.
        // try-with-resources closes the stream even if parsing fails.
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://localhost:8089/event/notifications/1001").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Items");
        }
    }
}
