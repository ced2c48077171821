/*
 * Sets up push notifications and shows in-app notification dialogs through one lazily created
 * shared instance. setupNotifications first creates the Android notification channels, then checks
 * the app configuration for a messaging sender ID, hub key and hub name. If all three are present,
 * it registers a handler and starts a registration task, unless a registration ID is already
 * stored and the caller is not a new user. showNotificationDialog is separate from that path: it
 * builds a dialog view from a Notification and picks its buttons from the notification type or
 * link.
 */
package com.dornevik.eventapp.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.onboarding.OnboardingActivity;

import nl.jalnedex.core.settings.Prefs;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.ui.AspectRatioImageView;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

/**
 * Wrapper for the notification framework
 */
public class NotificationWrapper {

    private static final String PROPERTY_APP_VERSION = "property_app_version";
    /**
     * Channel IDs are public so code that posts notifications can target the channels created in
     * setupNotificationChannels; changing an ID creates a new channel rather than renaming the old
     * one.
     */
    public static final String NOTIFICATION_CHANNEL_GENERAL_ID = "general";
    public static final String NOTIFICATION_CHANNEL_LIVE_TRACKING_ID = "livetracking";

    public static NotificationWrapper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NotificationWrapper() {
        // Singleton
    }

    /**
     * With newUser true a fresh registration is always requested; with false an existing stored
     * registration ID is reused. Channels are created on every call, whether or not push is
     * configured.
     */
    public void setupNotifications(boolean newUser) {
        // Create notification channels for Android
        setupNotificationChannels();

        // Initialize
        AppConfigModel appConfigModel = ConfigManager.INSTANCE.getParentModel().Configuration;
        // If the configuration or any of the three hub values is null or empty, only an error is
        // logged and nothing is registered.
        if ( ( appConfigModel != null &&
                StringUtil.isNotNullOrEmpty( appConfigModel.AndroidMessagingSenderID ) &&
                StringUtil.isNotNullOrEmpty( appConfigModel.NotificationHubKey ) &&
                StringUtil.isNotNullOrEmpty( appConfigModel.NotificationHubName) ) ) {

            // Example: a stored ID "abc" with newUser false skips registration, while the same ID
            // with newUser true, or a null or empty stored ID, registers again.
            if(!StringUtil.isNullOrEmpty(getRegistrationId()) && !newUser) {
                Timber.d("Not requesting new notification registration, we already have one.");
            } else {
                Timber.d("Push notification configuration loaded, setting up...");

                // The handler class is registered with the configured sender ID before the
                // registration task starts.
                NotificationsManager.handleNotifications( EventApp.getApp(), appConfigModel.AndroidMessagingSenderID, EventNotificationHandler.class );

                // Register
                new NotificationRegistrationTask().execute(newUser);
            }
        } else {
            Timber.e("No push notification setup.");
        }
    }

    /**
     * Runs only on API 26 and up, where channels exist. Both channels share the light color and
     * vibration pattern; the general channel uses default importance and the live tracking one
     * high importance. Creating a channel whose ID already exists does not reset settings the user
     * changed, so calling this on every setup keeps user choices.
     */
    private void setupNotificationChannels() {
        // Create Android notification channels for 8.0 upwards:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) EventApp.getApp().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence generalChannelName = "General notifications.";
            String descriptionText = "General notifications.";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_GENERAL_ID, generalChannelName, importance);
            mChannel.setDescription(descriptionText);
            mChannel.enableLights(true);
            mChannel.setLightColor(EventApp.getApp().getContext().getColor(R.color.colorPrimary));
            mChannel.enableVibration(true);
            // The pattern alternates pause and vibrate durations in milliseconds, starting with a
            // 100 ms pause; the nine values add up to 2800 ms.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            CharSequence liveTrackingChannelName = "LiveTracking notifications.";
            String liveTrackingDescriptionText = "LiveTracking notifications.";
            int liveTrackingChannelImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel ltChannel = new NotificationChannel(NOTIFICATION_CHANNEL_LIVE_TRACKING_ID, liveTrackingChannelName, liveTrackingChannelImportance);
            ltChannel.setDescription(liveTrackingDescriptionText);
            ltChannel.enableLights(true);
            ltChannel.setLightColor(EventApp.getApp().getContext().getColor(R.color.colorPrimary));
            ltChannel.enableVibration(true);
            ltChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.createNotificationChannel(ltChannel);
        }
    }

    /**
     * Returns null only when the key is absent; an empty stored string is returned as is, and
     * setupNotifications treats both as no registration.
     */
    @Nullable
    private String getRegistrationId() {
        String registrationId = Prefs.getString("registrationID");
        if (registrationId == null) {
            Timber.d("Registration not found.");
            return null;
        }

        return registrationId;
    }

    /**
     * The message parameter becomes the dialog title, while the notification's own message is the
     * body text. onClickListener is used only for the plain OK button, shown when the notification
     * is neither a live photo nor live tracking and has no link.
     */
    public void showNotificationDialog(BaseActivity activity, String message, Notification notification, DialogInterface.OnClickListener onClickListener) {
        String imageUrl = notification.getImgUrl();
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int horizontalPadding = (int)activity.getResources().getDimension(R.dimen.margin_medium);

        // The image is placed above the text only when an image URL is set.
        if(StringUtil.isNotNullOrEmpty(imageUrl)) {
            AspectRatioImageView image = new AspectRatioImageView(activity);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
            // The 150 dp minimum keeps room in the wrap-content view while Glide loads the image
            // in the background.
            image.setMinimumHeight(DpConverter.dpToPx(150));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image);

            Glide.with(activity)
                    .load(imageUrl)
                    .into(image);
        }

        // The text gets 25 dp padding on the left and right and the large margin above and below.
        int officialMessageWidth = (int) DpConverter.dpToPx( 25 );
        int officialMessagePadding = (int)activity.getResources().getDimension(R.dimen.margin_large);
        final TextView officialMessageField = new TextView( activity );
        officialMessageField.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        officialMessageField.setPadding(officialMessageWidth, officialMessagePadding, officialMessageWidth, officialMessagePadding);
        container.addView(officialMessageField);

        officialMessageField.setText(notification.getMessage());
        officialMessageField.setTextColor(activity.getResources().getColor(R.color.text_primary_dark));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        builder.setView(container);

        // Type checks come before the link check, so a live photo or live tracking notification
        // never shows OPEN LINK, even when it carries a link URL.
        if(notification.getType() == NotificationType.LivePhoto) {
            builder.setNegativeButton("CANCEL", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setPositiveButton("VIEW", (dialog, which) -> {
                activity.getRegistrationFromPhotoNotification(notification);
            });
        }
        else if(notification.getType() == NotificationType.LiveTracking) {
            builder.setPositiveButton("VIEW", (dialog, which) -> {
                // A logged-out user is sent to onboarding instead of following the participant.
                if(EventApp.getApp().isLoggedIn()) {
                    activity.followParticipantFromExternalId(notification.getExternalId(), true);
                }
                else {
                    Intent intent = new Intent(activity, OnboardingActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
        else if(StringUtil.isNotNullOrEmpty(notification.getLinkUrl())) {
            builder.setPositiveButton("OPEN LINK", (dialog, which) -> {
                AnalyticsWrapper.sendNotificationEvent(activity, "notification_link_clicked");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(notification.getLinkUrl()));
                activity.startActivity(browserIntent);
            });
        }
        else {
            builder.setPositiveButton(android.R.string.ok, onClickListener);
        }
        builder.show();
    }


    /**
     * The JVM initializes INSTANCE once, on the first getInstance call, without explicit locking.
     */
    private static class LazyHolder {
        static final NotificationWrapper INSTANCE = new NotificationWrapper();
    }
}
