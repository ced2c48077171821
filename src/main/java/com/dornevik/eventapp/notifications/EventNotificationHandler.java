/*
 * Turns incoming push payloads into Notification objects, drops repeats and shows the rest.
 * onReceive reads the bundle and checks receivedNotifications, a list shared by all calls that
 * remembers recent notifications. handleNotification then records analytics by type and honours
 * the general notifications setting. It either posts the notification on the EventBus as a dialog
 * while an activity is active, or builds a system notification. The system notification gets a
 * random id shared by its launch intent, its dismiss intent and the Glide image loader, a title
 * from the event configuration and a channel by type.
 */
package com.dornevik.eventapp.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EventNotificationHandler extends NotificationsHandler {

    /**
     * Extra key under which the notification is put as a Parcelable into the intent that launches
     * MainActivity2.
     */
    public static final String NOTIFICATION = "notification";
    /**
     * Recent notifications used to detect repeats; entries are pruned in isAlreadyReceived once
     * isOld reports true.
     */
    private List<Notification> receivedNotifications = new ArrayList<>();

    @Override
    public void onReceive(final Context context, final Bundle bundle) {

        String nhMessage = bundle.getString("msg");
        String nhRegistrationExternalId = bundle.getString("registrationExternalId");
        String strNotificationType = bundle.getString("type");
        NotificationType type = NotificationType.Companion.getEnum(strNotificationType);
        String strEventId = bundle.getString("eventId");
        String nhImgUrl = bundle.getString("imageUrl");
        String nhNavigateUrl = bundle.getString("navigateUrl");

        String message = null;

        Timber.d(String.format("onReceive() message = %s", nhMessage));

        // The text comes from "msg" and, when that is null or empty, from "message".
        if (StringUtil.isNullOrEmpty(nhMessage)) {
            message = bundle.getString("message");
        } else {
            message = nhMessage;
        }

        // A missing event id becomes 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        if (strEventId == null) {
            strEventId = "0";
        }

        Notification notification = new Notification(Integer.valueOf(strEventId), message, type, nhRegistrationExternalId, nhNavigateUrl, nhImgUrl, System.currentTimeMillis(), false);
        // A repeat of a notification still remembered is dropped without analytics or display.
        if (!isAlreadyReceived(notification)) {
            receivedNotifications.add(notification);
            handleNotification(context, notification);
        }
    }

    /**
     * Returns true when a remembered, not yet old notification is sameAs the new one, and in the
     * same pass forgets every old entry, all under the list's lock.
     */
    private boolean isAlreadyReceived(Notification notification) {
        boolean result = false;
        synchronized (receivedNotifications) {
            List<Notification> listToRemove = new ArrayList<>();
            for (Notification notif : receivedNotifications) {
                if (notif.isOld()) {
                    //Remove this old notification
                    listToRemove.add(notif);
                } else if (notif.sameAs(notification)) {
                    result = true;
                }
            }
            // Old entries are removed after the loop because removing during the for-each
            // iteration would throw ConcurrentModificationException.
            while (listToRemove.size() > 0) {
                Notification old = listToRemove.remove(0);
                receivedNotifications.remove(old);
            }
        }
        return result;
    }

    // When instantly showing notifications use the following structure below.
    // This way a notification can be shown + navigating towards a specific action.

    private void handleNotification(final Context context, final Notification notification) {
        // Notifications without text are neither counted nor shown.
        if (StringUtil.isNullOrEmpty(notification.getMessage())) { return; }

        // Each type records a received event, and Geofence also records a geofence event; unknown
        // types are logged and counted as global.
        switch (notification.getType()) {
            case General:
                AnalyticsWrapper.sendNotificationEvent(context, "notification_received_global");
                break;
            case Geofence:
                AnalyticsWrapper.sendNotificationEvent(context, "notification_received_geofence");
                AnalyticsWrapper.sendGeofenceEvent(context, "notification_received");
                break;
            case LiveTracking:
                AnalyticsWrapper.sendNotificationEvent(context, "notification_received_live_tracking");
                break;
            case LivePhoto:
                AnalyticsWrapper.sendNotificationEvent(context, "notification_received_live_photo");
                break;
            default:
                Timber.e("Received notification with unknown Type.");
                AnalyticsWrapper.sendNotificationEvent(context, "notification_received_global");
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting defaults to true, so notifications show until the user turns them off.
        boolean showGeneralNotifications = sharedPref.getBoolean(context.getString(R.string.settings_general_notifications_key), true);

        // Notifications disabled: show nothing.
        if (!showGeneralNotifications) { return; }

        // While an activity is active, the notification goes to EventBus subscribers as a dialog
        // instead of being posted to the system.
        if (BaseActivity.Companion.appHasActiveActivity()) {
            AnalyticsWrapper.sendNotificationEvent(context, "notification_shown_as_dialog");
            notification.setShowDialog(true);
            EventBus.getDefault().post(notification);
        } else {
            AnalyticsWrapper.sendNotificationEvent(context, "notification_shown_as_notification");
            // True when the notification belongs to neither the current event nor the parent; that
            // event is then stored as the current multi-event id.
            boolean isDifferentEvent = notification.getEventId() != ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id && notification.getEventId() != ConfigManager.INSTANCE.getParentModel().Configuration.Id;
            if (isDifferentEvent) {
                SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(context, notification.getEventId());
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Build the notification to show
            if (notification.getType() == NotificationType.General) {
                // Only General notifications get the showDialog flag here, before being put into
                // the launch intent.
                notification.setShowDialog(true);
            }
            final Intent intent = new Intent(context, MainActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(NOTIFICATION, notification);
            intent.putExtras(bundle);

            // So that all notifications are launched and not overwritten when clicked.
            int notificationId = new Random().nextInt(Integer.MAX_VALUE);

            // Using the random id as request code keeps each PendingIntent distinct; intents that
            // differ only in extras would otherwise match and reuse the first one's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 0);

            // Set notification Title as subEvent Title or mainEvent title
            String notificationTitle = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name;
            // Starts from the current event name, takes the name of a matching sub-event, and
            // finally the parent name if the parent id matches.
            for (EventConfigurationModel subEvent : ConfigManager.INSTANCE.getParentModel().SubEvents) {
                if (subEvent.Configuration.Id == notification.getEventId()) {
                    notificationTitle = subEvent.Configuration.Name;
                }
            }
            if ((ConfigManager.INSTANCE.getParentModel() != null) && (ConfigManager.INSTANCE.getParentModel().Configuration.Id == notification.getEventId())) {
                notificationTitle = ConfigManager.INSTANCE.getParentModel().Configuration.Name;
            }

            // On Android o > chanells need to be set per notification.
            String channelId;
            // Live photo and live tracking share the "livetracking" channel; all other types use
            // "general".
            if (notification.getType() == NotificationType.LivePhoto ||
                    notification.getType() == NotificationType.LiveTracking) {
                channelId = "livetracking";
            } else {
                channelId = "general";
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.lightbulb)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(notificationTitle)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()));

            // On Android o > chanells need to be set per notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O, so the id is applied on those versions only.
                builder.setChannelId(channelId);
            }

            android.app.Notification newNotification;
            // If the notification has an image we need to use a custom layout.
            if (StringUtil.isNotNullOrEmpty(notification.getImgUrl())) {
                RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
                bigView.setTextViewText(R.id.text_view_title, notificationTitle);
                // body
                bigView.setTextViewText(R.id.text_view_msg, notification.getMessage());

                builder.setCustomBigContentView(bigView);
                builder.setCustomContentView(bigView);

                // The notification is built before the image is loaded; the NotificationTarget
                // later puts the bitmap into image_view of bigView and posts the notification
                // again under notificationId.
                newNotification = builder.build();

                NotificationTarget notificationTarget = new NotificationTarget(
                        context,
                        R.id.image_view,
                        bigView,
                        newNotification,
                        notificationId);

                // using Glide to handle image loading
                Glide.with(context)
                        .asBitmap()
                        .load(notification.getImgUrl())
                        .into(notificationTarget);
            } else {
                // Without an image the message is set as plain content text; the custom layout
                // path shows it in text_view_msg instead.
                builder.setContentText(notification.getMessage());
                newNotification = builder.build();
            }

            // Append handling for tracking notification dismissal
            newNotification.deleteIntent = createOnDismissedIntent(context, notificationId);

            // Display the notification
            if (notificationManager != null) {
                // Uses the same id the NotificationTarget posts under, so the loaded image updates
                // this notification rather than adding another.
                notificationManager.notify(notificationId, newNotification);
            }
        }
    }

    /**
     * Builds the broadcast to NotificationDismissedReceiver with the notification id as request
     * code, so every notification keeps its own dismiss intent.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        return PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, 0);
    }
}
