/*
 * Sends Google Analytics event and screen hits through one static Tracker. Each helper fixes the
 * category and action and passes the caller's label. init must run first: it creates the tracker
 * and stores the event id, and every send method dereferences the tracker. Each hit carries the
 * event id as custom dimension 1 and, when AnalyticsSettings holds a non-empty role, the user role
 * as dimension 3. init also reports an app start and, while the preference flag is unset, a first
 * launch.
 */
package nl.sybelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class AnalyticsWrapper {
    private final static String ACTION_NOTIFICATIONS = "notifications";
    private final static String ACTION_GEOFENCE = "geofence";
    private final static String ACTION_BUTTON_PRESS = "button_press";
    private final static String ACTION_APP_STATE = "app_state";
    private final static String ACTION_SETTING_CHANGED = "setting_changed";
    private final static String ACTION_ONBOARDING = "onboarding";
    private final static String ACTION_PREMIUM = "premium_flow";
    private final static String ACTION_BROWSER = "browser";

    private final static String CATEGORY_UI_APP = "app";
    private final static String CATEGORY_UI_ACTION = "ui_action";
    private final static String CATEGORY_UI_PROFILE = "profiel";
    private final static String ACTION_EVENT = "event";

    private static final String FIRST_START_LOGGED = "firststartlogged";

    private static Tracker tracker;
    /**
     * Set by init and sent as custom dimension 1 on every hit; it is 0 until init runs.
     */
    private static int mEventId;

    public static void init(Context context, int eventId, String appName) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mEventId = eventId;

        String trackerId = context.getString(R.string.analytics_code);
        // The placeholder value only logs an error; the tracker is still created with it.
        if (trackerId.equals("TODO")) {
            Timber.e("Define analytics tracker ID!!");
        } else {
            Timber.d("Analytics tracker ID = %s.", trackerId);
        }
        // The tracker is created once. A repeated init reuses it but still updates mEventId and
        // the app name and sends another start event.
        if (tracker == null) {
            tracker = analytics.newTracker(trackerId);
        }
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(true);

        if (StringUtil.isNotNullOrEmpty(appName)) {
            tracker.setAppName(appName);
        }

        // Track the app start and log the first launch once.
        sendEvent(context, CATEGORY_UI_APP, "start", "android" + Build.VERSION.SDK_INT);
        // Runs after the start event, so a first launch records both a start event and a
        // first_launch_android event.
        tryLogFirstStart(context);
    }

    public static void sendButtonPressEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_BUTTON_PRESS, componentName);
    }

    public static void sendButtonPressEvent(Context context, String componentName, Long componentValue) {
        // Works like the one-argument form but routes to the private overload, which also attaches
        // a numeric value.
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_BUTTON_PRESS, componentName, componentValue);
    }

    public static void sendProfileEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_PROFILE, ACTION_EVENT, componentName);
    }

    public static void sendAppStateEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_APP, ACTION_APP_STATE, componentName);
    }

    public static void sendSettingChangedEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_SETTING_CHANGED, componentName);
    }

    public static void sendNotificationEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_APP, ACTION_NOTIFICATIONS, componentName);
    }

    public static void sendGeofenceEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_GEOFENCE, componentName);
    }

    public static void sendOnboardingEvent(Context context, String componentName) {
        // Only this helper skips the hit when the context is null; the others pass the context on
        // to AnalyticsSettings as given.
        if (context != null) {
            sendEvent(context, CATEGORY_UI_ACTION, ACTION_ONBOARDING, componentName);
        }
    }

    public static void sendInAppPhotoEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, "inapp", componentName);
    }

    public static void sendAppRatingCardEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, "apprating", componentName);
    }

    public static void sendPremiumEvent(Context context, String componentName) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_PREMIUM, componentName);
    }

    public static void sendBrowserUrl(Context context, String url) {
        // The full URL is sent as the event label.
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_BROWSER, url);
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        Timber.d("Track event called. Category: " + category + ", action: " + action + ", label: " + label);
        // Dimension indexes 1 and 3 are fixed here and in the other builders; no builder in this
        // class sets dimension 2.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .setCustomDimension(1, String.valueOf(mEventId));

        String userRole = AnalyticsSettings.getUserRole(context);
        if (StringUtil.isNotNullOrEmpty(userRole)) {
            // A null or empty role leaves dimension 3 off the hit instead of sending an empty
            // value.
            builder.setCustomDimension(3, userRole);
        }

        tracker.send(builder.build());
    }

    public static void sendWorkoutEvent(Context context, String label, Long value) {
        Timber.d("Track event called. Category: workout, action: save, label: " + label + ", value: " + value);
        // Category and action are fixed to workout and save; the label and value come from the
        // caller.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory("workout").setAction("save").setLabel(label)
                .setCustomDimension(1, String.valueOf(mEventId)).setValue(value);

        String userRole = AnalyticsSettings.getUserRole(context);
        if (StringUtil.isNotNullOrEmpty(userRole)) {
            builder.setCustomDimension(3, userRole);
        }

        tracker.send(builder.build());
    }

    /**
     * Same body as the public four-argument sendEvent, plus setValue; only the
     * sendButtonPressEvent overload that takes a value calls it.
     */
    private static void sendEvent(Context context, String category, String action, String label, Long value) {
        Timber.d("Track event called. Category: " + category + ", action: " + action + ", label: " + label + ", value: " + value);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .setCustomDimension(1, String.valueOf(mEventId)).setValue(value);

        String userRole = AnalyticsSettings.getUserRole(context);
        if (StringUtil.isNotNullOrEmpty(userRole)) {
            builder.setCustomDimension(3, userRole);
        }

        tracker.send(builder.build());
    }

    public static void reportStartScreen(Context context, String screenName) {
        Timber.i(screenName);
        // The screen name is set on the tracker itself, so it also applies to later hits until
        // another screen is reported.
        tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setCustomDimension(1, String.valueOf(mEventId));

        String userRole = AnalyticsSettings.getUserRole(context);
        if (StringUtil.isNotNullOrEmpty(userRole)) {
            builder.setCustomDimension(3, userRole);
        }

        tracker.send(builder.build());
    }

    private static void tryLogFirstStart(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The flag is written only after the event is sent, so the first launch is logged once for
        // as long as the preference survives.
        if (prefs.getBoolean(FIRST_START_LOGGED, false)) {
            return;
        }

        sendAppStateEvent(ctx, "first_launch_android");
        prefs.edit().putBoolean(FIRST_START_LOGGED, true).apply();
    }
}
