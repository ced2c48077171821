package com.dornevik.eventapp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import com.dornevik.eventapp.activities.BaseActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /** Activities of earlier tests in this JVM are still counted as open (a static map); start from none. */
    @Before
    public void noOpenActivities() {
        BaseActivity.Companion.getActiveActivities().clear();
    }

    static Bundle push(String type, String message) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("msg", message);
        b.putString("eventId", "1001");
        b.putString("navigateUrl", "https://example.org/bagdrop");
        return b;
    }

    /** With the app in the background a push becomes a system notification that opens the app on a tap. */
    @Test
    public void aPushInTheBackgroundIsPostedAndItsTapShowsTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.start();
        AccountDriver.sandboxDrawables(app.getResources());
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        TestHost.settle();
        controller.pause().stop();

        assertTrue(NotificationsManager.deliverNotification(app, push("notification_received_global", "Bag drop closes at 8:30")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("general", posted.getChannelId());
        assertEquals("Harbour Marathon", shadowOf(posted).getContentTitle().toString());
        assertEquals("Bag drop closes at 8:30", shadowOf(posted).getContentText().toString());

        // the tap: MainActivity2 receives the notification and shows it as a dialog with its link
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertTrue(tap.getExtras().getParcelable(EventNotificationHandler.NOTIFICATION) instanceof Notification);
        MainActivity2 opened = AccountDriver.launch(MainActivity2.class, tap);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OPEN LINK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/bagdrop", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void livePushesGoToTheLiveTrackingChannelAndShowAsADialogWhileTheAppIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationsManager.handleNotifications(app, "sender", EventNotificationHandler.class);
        NotificationsManager.deliverNotification(app, push("livetrackingupdate", "Sam passed 10 km"));
        assertEquals("livetracking", shadowOf(nm).getAllNotifications().get(0).getChannelId());

        MainActivity2 open = AccountDriver.startApp();
        NotificationsManager.deliverNotification(app, push("geofence-enter", "Welcome to the expo"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AccountDriver.texts(dialog.getWindow().getDecorView()).contains("Welcome to the expo"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
