package nl.sybelix.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import timber.log.Timber;

/**
 * Custom Tab Wrapper to be used internally.
 */
public class CustomTabWrapper extends CustomTabsServiceConnection {

    /**
     * Single shared instance, so the client and session below are process-wide; unbinding or a
     * disconnect clears them for every caller.
     */
    private static CustomTabWrapper instance;

    private CustomTabsClient customTabsClient;
    private CustomTabsSession mCustomTabsSession;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CustomTabWrapper getInstance() {
        if (instance == null) {
            synchronized (CustomTabWrapper.class) {
                if (instance == null) {
                    instance = new CustomTabWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Warm up the client so we can make a session
     * and then use it to pre-load any urls
     * that the user might click.
     *
     * @param context The Android context.
     */
    public void warmup(Context context) {
        // Binding is asynchronous: customTabsClient stays null until onCustomTabsServiceConnected
        // runs, so mayLaunchUrl returns false until then.
        String packageName = CustomTabsClient.getPackageName(context, null);
        if (packageName == null) {
            return;
        }
        CustomTabsClient.bindCustomTabsService(context, packageName, this);
    }

    /**
     * Opens the url in a Custom Tab.
     *
     * @param context      The Android context
     * @param url          The url to load
     * @param colorPrimary the primary color of the app
     */
    public void openTab(Context context, String url, int colorPrimary) {
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        customTabsIntentBuilder.setToolbarColor(colorPrimary);
        customTabsIntentBuilder.enableUrlBarHiding();
        customTabsIntentBuilder.setShowTitle(true);

        CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
        // No session is attached to the intent, so the tab opens whether or not warmup has
        // connected.
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Signal to the Custom Tabs implementation that a navigation which is likely to be loaded
     * in the near future.
     *
     * @param uri the Uri of the resource the user is likely to visit.
     * @return false if there is no client or session, else the result of the session's mayLaunchUrl.
     */
    public boolean mayLaunchUrl(Uri uri) {
        if (customTabsClient == null) {
            return false;
        }

        final CustomTabsSession session = getSession();
        if (session == null) {
            return false;
        }

        // Passes no extras and no list of other likely urls, so only this one uri is hinted.
        return session.mayLaunchUrl(uri, null, null);
    }

    /**
     * Retrieve a {@link CustomTabsSession} to be used for launching Custom Tabs.
     * A session represents a relationship between your application and an
     * instance of the browser.
     *
     * @return the current {@link CustomTabsSession}, or null if there is no client
     */
    private CustomTabsSession getSession() {
        // Dropping the cached session when there is no client means a session from a disconnected
        // client is never returned.
        if (customTabsClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = customTabsClient.newSession(null);
        }
        return mCustomTabsSession;
    }

    /**
     * Unbind the Custom Tabs Service from the given activity.
     */
    public void unbindCustomTabsService(Activity activity) {
        // Unbinding a connection that is not bound throws; the error is logged and the fields are
        // cleared either way.
        try {
            activity.unbindService(this);
        } catch (Exception e) {
            Timber.e(e);
        }
        customTabsClient = null;
        mCustomTabsSession = null;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
        customTabsClient = client;
        // 0L passes no flags.
        customTabsClient.warmup(0L);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The session is left here; getSession discards it the next time it finds no client.
        customTabsClient = null;
    }
}
