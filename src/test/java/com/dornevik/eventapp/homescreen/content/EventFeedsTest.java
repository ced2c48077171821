/*
 * Opens the news, social and notifications feeds through the side menu or the nav graph, then
 * checks the rows shown in eventUpdatesRecyclerView. The static feed helper, which is
 * package-visible, finds that list in the current fragment and lays it out so child rows exist
 * before their texts are read. Each navigation or posted event is followed by TestHost.settle so
 * loading and navigation finish before the assertions.
 */
package com.dornevik.eventapp.homescreen.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.homescreen.HomeScreenSettings;
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventFeedsTest {

    /**
     * Reads from whichever fragment is current, so callers must navigate and settle first.
     */
    static RecyclerView feed(MainActivity2 activity) {
        RecyclerView list = AppDriver.currentFragment(activity).requireView().findViewById(R.id.eventUpdatesRecyclerView);
        // A RecyclerView creates its row views only during layout, so without this step getChildAt
        // would find no rows.
        AppDriver.layout(list);
        return list;
    }

    @Test
    public void menuNewsItemListsTheEventNews() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.latest_updates));

        assertEquals(R.id.newsFragment, AppDriver.currentDestination(activity));
        RecyclerView list = feed(activity);
        List<String> texts = AppDriver.texts(list);
        // Three news items are expected. The first two collected texts are the top item's heading
        // and message.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Weather update", texts.get(0));
        assertEquals("Dry and cool: ideal racing weather.", texts.get(1));
    }

    @Test
    public void facebookPostsShowWithoutHeaderAndTweetsAsTweetCardsThatOpenTheirLink() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.facebook));
        View post = feed(activity).getChildAt(0);
        // Facebook posts hide the header title view of the card.
        assertEquals(View.GONE, post.findViewById(R.id.card_event_news_header_title).getVisibility());
        assertTrue(AppDriver.texts(post).toString(), AppDriver.texts(post).contains("The elite field is complete."));

        // Goes back to home first, so the twitter entry is reached from the menu again.
        activity.onBackPressed();
        TestHost.settle();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.twitter));
        View tweet = feed(activity).getChildAt(0);
        List<String> texts = AppDriver.texts(tweet);
        assertTrue(texts.toString(), texts.contains("@harbourrun"));
        assertTrue(texts.toString(), texts.contains("Leaders at the half in 1:05. #harbourrun"));
        assertTrue(texts.toString(), texts.contains("22"));
        ((android.view.ViewGroup) tweet).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8089/site/twitter", opened.getDataString());
    }

    @Test
    public void notificationsInboxListsThePushMessagesAndRemembersHowManyWereSeen() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        Navigation.findNavController(activity, R.id.nav_host)
                .navigate(HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(EventUpdatesFragmentKt.NOTIFICATIONS));
        TestHost.settle();

        RecyclerView list = feed(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> texts = AppDriver.texts(list.getChildAt(0));
        assertTrue(texts.toString(), texts.contains("The leading group passed 21 km."));

        activity.onBackPressed();
        TestHost.settle();
        // Leaving the inbox stores the number seen, here all 3, which the bell's badge compares
        // with the server's count.
        assertEquals(3, HomeScreenSettings.getNotificationsCount());
    }

    @Test
    public void aPushMessageWhileTheNewsFeedIsOpenKeepsTheNewsShown() throws Exception {
        MainActivity2 activity = AppDriver.startApp();
        AppDriver.tapMenuItem(activity, activity.getString(R.string.latest_updates));

        // as EventNotificationHandler hands a push on while the app is open
        EventBus.getDefault().post(new Notification(EventApp.getApp().getEventId(), "The leaders passed 30 km.",
                NotificationType.General, null, null, null, System.currentTimeMillis(), true));
        // Settles so that whatever the posted Notification triggers runs before the list is read
        // again.
        TestHost.settle();

        List<String> texts = AppDriver.texts(feed(activity));
        // The news rows are still at the top, so a push that arrives while the feed is open must
        // not replace the news.
        assertEquals("Weather update", texts.get(0));
        assertEquals("Dry and cool: ideal racing weather.", texts.get(1));
    }
}
