/*
 * Robolectric tests for push handling: the phone's token is registered with tags when a runner is
 * followed, a background push becomes a system notification whose tap opens a dialog with a link,
 * and live pushes go to their channel or to an in-app dialog. phoneHasItsPushToken writes a token
 * into the Firebase instance-id store by reflection. Because that store is static and outlives a
 * test, the @After step removes the entry again. The @Before step empties the static set of active
 * activities, so only activities started in the current test count as open.
 */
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

import com.dornevik.eventapp.AppDriver;
import com.dornevik.eventapp.TestHost;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.onboarding.AccountDriver;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.livetracking.overview.FollowRunnersTest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        // The last test depends on this: its first push must be delivered while no activity is
        // open, and its second while the app is open.
        BaseActivity.Companion.getActiveActivities().clear();
    }

    private SharedPreferences tokenStore;
    private String tokenKey;

    /** The token put into firebase-iid's store is a static of the library; take it out again. */
    @After
    public void forgetTheReceivedToken() {
        // commit() writes synchronously, so the entry is gone before the next test starts.
        if (tokenStore != null) tokenStore.edit().remove(tokenKey).commit();
    }

    /**
     * Puts the push token where firebase-iid 20.0.1 keeps a token it has received (as on a phone that
     * already has one, since no Google server hands one out here): its store (a static of
     * FirebaseInstanceId) keeps it in SharedPreferences under "|T|&lt;sender id&gt;|*" as
     * {"token", "appVersion", "timestamp"}.
     */
    private void phoneHasItsPushToken(String token) throws Exception {
        FirebaseInstanceId.getInstance(); // the library makes its store with its first instance
        // Scans every non-primitive static field of FirebaseInstanceId. For each non-null value,
        // any field of SharedPreferences type on its class is taken as the token store, and if
        // several match, the last one found wins. If none match, tokenStore stays null and the
        // edit below throws a NullPointerException.
        for (Field f : FirebaseInstanceId.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
            f.setAccessible(true);
            Object store = f.get(null);
            if (store == null) continue;
            for (Field p : store.getClass().getDeclaredFields()) {
                if (p.getType() == SharedPreferences.class) {
                    p.setAccessible(true);
                    tokenStore = (SharedPreferences) p.get(store);
                }
            }
        }
        // The key is built from the default FirebaseApp's sender id in the layout described above,
        // so it matches the entry the library reads back.
        tokenKey = "|T|" + FirebaseApp.getInstance().getOptions().getGcmSenderId() + "|*";
        Application app = RuntimeEnvironment.getApplication();
        // The versionCode of the running app is stored as a string alongside the token, so the
        // entry matches the installed app.
        String appVersion = Integer.toString(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        tokenStore.edit().putString(tokenKey, new JSONObject().put("token", token).put("appVersion", appVersion)
                .put("timestamp", System.currentTimeMillis()).toString()).commit();
    }

    /** Following a runner re-registers the phone's push token on the hub, tagged with the runner, event, role and device. */
    @Test
    public void followingARunnerRegistersThePushTokenWithItsTagsOnTheHub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.start();
        phoneHasItsPushToken("fcm-token-of-this-phone");
        MainActivity2 activity = FollowRunnersTest.search("Verbeek");
        FollowRunnersTest.tapSearchRow(activity, "Jonas Verbeek");
        TestHost.settle();
        CountDownLatch registrationsDone = new CountDownLatch(1); // NotificationRegistrationTask runs on AsyncTask's serial executor
        // This queues a countdown behind whatever is already on the serial executor. That executor
        // runs tasks one at a time in order, so the latch opens only after the earlier
        // registration tasks have finished. The 20-second limit turns a hung registration into a
        // failure instead of a hang.
        AsyncTask.SERIAL_EXECUTOR.execute(registrationsDone::countDown);
        assertTrue(registrationsDone.await(20, TimeUnit.SECONDS));

        // Reads what the hub's client saved after registering: the push handle and the tag set,
        // under keys that name the hub.
        SharedPreferences hub = app.getSharedPreferences("windowsazure.messaging.hub", Context.MODE_PRIVATE);
        assertEquals("fcm-token-of-this-phone", hub.getString("hub:eventapp-1001:pnsHandle", null));
        Set<String> tags = hub.getStringSet("hub:eventapp-1001:tags", Collections.emptySet());
        // containsAll allows extra tags. The set's text is the failure message, so a mismatch
        // shows what was actually registered.
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("event:1001", "role:1001:spectator",
                "participant:1001:R1001-001:", "device:" + EventApp.getApp().getDeviceGuid())));
    }

    /**
     * Builds the extras a push arrives with. type selects the handling (global, live tracking or
     * geofence in these tests), msg is the text, and eventId and navigateUrl go with every push
     * built here.
     */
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
        // setup() followed by pause and stop leaves the main activity created but in the
        // background, so the push below arrives while the app is not in front.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        TestHost.settle();
        controller.pause().stop();

        assertTrue(NotificationsManager.deliverNotification(app, push("notification_received_global", "Bag drop closes at 8:30")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one whose channel, title and text are checked.
        android.app.Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("general", posted.getChannelId());
        assertEquals("Harbour Marathon", shadowOf(posted).getContentTitle().toString());
        assertEquals("Bag drop closes at 8:30", shadowOf(posted).getContentText().toString());

        // the tap: MainActivity2 receives the notification and shows it as a dialog with its link
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The PendingIntent's saved intent carries the parsed Notification as a parcelable under
        // the handler's key. Building an activity from that intent replays the tap.
        assertTrue(tap.getExtras().getParcelable(EventNotificationHandler.NOTIFICATION) instanceof Notification);
        ActivityController<MainActivity2> opened = Robolectric.buildActivity(MainActivity2.class, tap).setup();
        TestHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OPEN LINK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted. The started activity must view the push's
        // navigateUrl.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/bagdrop", shadowOf(app).getNextStartedActivity().getDataString());
        // back from the link: the message is not shown again
        int shown = ShadowDialog.getShownDialogs().size();
        // The dialog count is taken before the full pause, stop, restart and resume cycle and
        // compared after it. Any second showing is caught, however many dialogs earlier steps
        // opened.
        opened.pause().stop().restart().resume();
        TestHost.settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void livePushesGoToTheLiveTrackingChannelAndShowAsADialogWhileTheAppIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Names EventNotificationHandler as the class NotificationsManager hands pushes to, before
        // any activity is open.
        NotificationsManager.handleNotifications(app, "sender", EventNotificationHandler.class);
        NotificationsManager.deliverNotification(app, push("livetrackingupdate", "Sam passed 10 km"));
        assertEquals("livetracking", shadowOf(nm).getAllNotifications().get(0).getChannelId());

        MainActivity2 open = AppDriver.startApp();
        NotificationsManager.deliverNotification(app, push("geofence-enter", "Welcome to the expo"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("Welcome to the expo"));
        // The geofence push showed as a dialog, and the count staying at one shows it was not also
        // posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
